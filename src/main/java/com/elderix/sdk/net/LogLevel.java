/*
 * Ranks log verbosity by a numeric code from 1 to 7, which Logger compares against each message
 * kind.
 */
package com.elderix.sdk.net;

public enum LogLevel
{
    V               (1),
    D               (2),
    I               (3),
    W               (4),
    E               (5),
    VL              (6),
    OFF             (7);

    int code;

    LogLevel(int defaultValue)
    {
        this.code = defaultValue;
    }

}
