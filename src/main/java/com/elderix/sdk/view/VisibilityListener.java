/*
 * Receives ListVisibilityView's window-visibility changes and its attach and detach events.
 */
package com.elderix.sdk.view;

public interface VisibilityListener{
	
	void onVisibilityChanged(int visibility);
	void onAttached();
	void onDetached();
}
