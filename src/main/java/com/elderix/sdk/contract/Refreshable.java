/*
 * Single-method contract asking an implementer to refresh itself, taking no input and returning
 * nothing.
 */
package com.elderix.sdk.contract;

public interface Refreshable {
    void refresh();
}
