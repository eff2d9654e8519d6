/*
 * Contract pairing a string label with an integer size.
 */
package com.elderix.sdk.contract;

public interface ResourceInfo {

    String getLabel();

    int getSize();
}
