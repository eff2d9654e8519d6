package com.elderix.sdk.event;

/**
 * What an event is about.
 */
public enum EventTarget {
    APP, AD, ADREQ, NETWORK
}
