/*
 * Single callback that ListVisibilityView runs on its first window attach.
 */
package com.elderix.sdk.view;

public interface AttachCallback{
	
	void onFirstAttach();
}
