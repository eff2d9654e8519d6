package com.elderix.sdk.model;

/**
 * Kinds of time rule a card follows.
 */
public enum TimeType {
    DISMISS,
    NON_SKIPPABLE_TIME
}
