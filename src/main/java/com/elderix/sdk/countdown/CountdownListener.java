/*
 * Callbacks from the countdown view: a click once it has finished, and completion.
 */
package com.elderix.sdk.countdown;

public interface CountdownListener {
    void onClick();

    void onFinish();
}
