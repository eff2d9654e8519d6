/*
 * Contract for permission checks against a Context, a cache directory path, and replacing a list
 * of paths.
 */
package com.elderix.sdk.contract;

import android.content.Context;

import java.util.ArrayList;

public interface ConfigProvider {
    boolean hasPermission(Context context, String permission);
    String getCacheDir();
    void setPaths(ArrayList<String> paths);
}
