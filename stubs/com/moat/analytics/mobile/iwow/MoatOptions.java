// Stand-in for the Moat SDK's MoatOptions (Moat not served).
package com.moat.analytics.mobile.iwow;

public class MoatOptions {
    public boolean loggingEnabled;
}
