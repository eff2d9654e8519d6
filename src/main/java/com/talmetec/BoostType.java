/*
 * Lowercase constants whose names EventParams sends as the "type" parameter.
 */
package com.talmetec;

public enum BoostType {
    admin, boosted, unboosted
}
