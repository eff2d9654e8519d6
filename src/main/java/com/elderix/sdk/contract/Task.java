/*
 * Single-method contract for a unit of work started by calling execute with no arguments and no
 * result.
 */
package com.elderix.sdk.contract;

public interface Task {

    void execute();
}
