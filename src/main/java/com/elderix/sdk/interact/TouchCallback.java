/*
 * Receives the press, release, click and cancel notifications that SwipeDismissListener sends.
 */
package com.elderix.sdk.interact;

import android.view.View;

public interface TouchCallback {
	public void onPress();
	public void onClick(View v);
	public void onRelease();
	public void onCancel();
}
