/*
 * WebView that reports it cannot scroll in either direction. The constructor clears both flags and
 * nothing else sets them, so both canScroll overrides always return false.
 */
package com.elderix.sdk.view;

import android.content.Context;
import android.webkit.WebView;

public final class NonScrollWebView extends WebView{

	private boolean verticalScrollEnabled = true;
	private boolean horizontalScrollEnabled = true;
	
	public NonScrollWebView(
			Context context) {
		super(context);
		
		verticalScrollEnabled = false;
		horizontalScrollEnabled = false;
	}

	@Override
	public boolean canScrollVertically(
			int direction) {
		
		return verticalScrollEnabled ?
				super.canScrollVertically(direction) :
					false;
	}
	
	@Override
	public boolean canScrollHorizontally(
			int direction) {
		return horizontalScrollEnabled ?
				super.canScrollHorizontally(direction) :
					false;
	}
}
