package com.elderix.sdk.ui.web;

/**
 * Told when a page has handled an event dispatched to it (VideoProgressTracker.dispatch).
 */
public interface TrackerCallback
{
	void onComplete();
}
