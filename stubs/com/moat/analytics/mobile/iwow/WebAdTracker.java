// Stand-in for the Moat SDK's WebAdTracker (Moat not served).
package com.moat.analytics.mobile.iwow;

public class WebAdTracker extends MoatTracker {
}
