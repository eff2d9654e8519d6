/*
 * Lets a caller run code after an HTTP request succeeds.
 */
package com.elderix.sdk.net;

public interface Callback
{
    void onSuccess();
}
