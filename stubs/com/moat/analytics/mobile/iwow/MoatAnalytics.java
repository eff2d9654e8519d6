// Stand-in for the Moat SDK's MoatAnalytics (Moat not served): remembers that it was started; there is no Moat service here to report to.
package com.moat.analytics.mobile.iwow;

import android.app.Application;

public class MoatAnalytics {
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();

    boolean started;
    String displayPartnerCode;

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    public void start(MoatOptions options, Application application) {
        started = true;
    }

    public void prepareNativeDisplayTracking(String partnerCode) {
        displayPartnerCode = partnerCode;
    }
}
