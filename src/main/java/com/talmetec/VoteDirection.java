/*
 * Lowercase constants whose names withVote sends as the "option" parameter.
 */
package com.talmetec;

public enum VoteDirection {
    up, down
}
