// Stand-in for the Moat SDK's ReactiveVideoTrackerPlugin (Moat not served): names the partner a video tracker reports for.
package com.moat.analytics.mobile.iwow;

public class ReactiveVideoTrackerPlugin {
    final String partnerCode;

    public ReactiveVideoTrackerPlugin(String partnerCode) {
        this.partnerCode = partnerCode;
    }
}
