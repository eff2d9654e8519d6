/*
 * Single-method contract returning a boolean state that callers query before use.
 */
package com.elderix.sdk.contract;

/**
 * 就緒檢查介面
 */
public interface Readiness {
    boolean isReady();
}
