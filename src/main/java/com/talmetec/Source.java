package com.talmetec;

/**
 * Constant names are sent unchanged as the "source" value, so renaming them changes it.
 */
public enum Source {
    organic, deeplink, activity
}
