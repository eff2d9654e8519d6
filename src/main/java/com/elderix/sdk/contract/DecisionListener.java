package com.elderix.sdk.contract;

/**
 * Told when a placement group's decision time ran out.
 */
public interface DecisionListener {
    void onDecisionTimeout(String group) throws java.io.IOException;
}
