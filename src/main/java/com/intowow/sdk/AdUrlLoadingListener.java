package com.intowow.sdk;

/**
 * Lets the app open an ad's click URL itself; true means it was handled.
 */
public interface AdUrlLoadingListener {

    boolean shouldOverrideUrlLoading(String url);
}
