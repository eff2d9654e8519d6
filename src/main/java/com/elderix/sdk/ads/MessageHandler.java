/*
 * Callback contract for code that processes Android Message objects.
 */
package com.elderix.sdk.ads;

import android.os.Message;

public interface MessageHandler {
    void handleMessage(Message msg);
}
