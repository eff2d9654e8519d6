package com.elderix.sdk.core;

import com.elderix.sdk.TimeRule;
import com.elderix.sdk.model.type.TriggerType;

import java.util.HashMap;
import java.util.Map;

/**
 * The timing rules a card follows, by kind.
 */
public final class TriggerSource {
    private final Map<TriggerType, TimeRule> rules = new HashMap<>();

    /** The rule of the kind, or null. */
    public final TimeRule getRule(TriggerType type) {
        return this.rules.get(type);
    }
}
