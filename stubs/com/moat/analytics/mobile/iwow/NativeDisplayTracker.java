// Stand-in for the Moat SDK's NativeDisplayTracker (Moat not served).
package com.moat.analytics.mobile.iwow;

public class NativeDisplayTracker extends MoatTracker {
}
