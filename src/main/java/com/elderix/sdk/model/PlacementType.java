package com.elderix.sdk.model;

/**
 * How a placement serves: NORMAL one ad per request, STREAM ads inside a scrolling stream.
 */
public enum PlacementType {
    NORMAL,
    STREAM;

    static PlacementType parse(String name) {
        return "stream".equalsIgnoreCase(name) ? STREAM : NORMAL;
    }
}
