package com.elderix.sdk.model.type;

/**
 * Kinds of timing rule a trigger source holds.
 */
public enum TriggerType {
    DISMISS,
    NON_SKIPPABLE_TIME
}
