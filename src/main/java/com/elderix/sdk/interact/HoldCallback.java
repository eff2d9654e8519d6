/*
 * The single notification HoldTimer sends once its hold delay has elapsed.
 */
package com.elderix.sdk.interact;

public interface HoldCallback {
	public void onHold();
}
