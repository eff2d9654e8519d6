/*
 * Touch listener that reports press, release and cancel, and reports a click when the finger lifts
 * within slop pixels of where it went down. It consumes every event it receives. A slop of -1
 * turns click detection off, and then only the press, release and cancel calls happen.
 */
package com.elderix.sdk.interact;

import android.view.MotionEvent;
import android.view.View;

public final class SwipeDismissListener implements View.OnTouchListener {
	private int                  downX          = 0;
	private int                  downY          = 0;
	
	private int                  slop           = -1;
	
	public TouchCallback  listener       = null;

	public SwipeDismissListener(int slop, TouchCallback listener) {
		this.slop = slop;
		this.listener = listener;
	}

	@Override
	public final boolean onTouch(View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (listener != null) {
				listener.onPress();
			}
			
			if(slop != -1) {
				downX = (int) (event.getRawX());
				downY = (int) (event.getRawY());
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (listener != null) {
				
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null) {
				listener.onRelease();
			}
			
			if(slop != -1) {
				// Example: a press at (100,100) and a release at (103,104) are 5 pixels apart,
				// which counts as a click when slop is 8.
				int upX = (int) (event.getRawX());
				int upY = (int) (event.getRawY());
				
				// A release closer than slop to the press point counts as a click
				boolean isSamePoint = Math.sqrt(Math.abs(downX - upX)*Math.abs(downX - upX) + Math.abs(downY - upY)*Math.abs(downY - upY)) < slop;
				if(isSamePoint) {
					if (listener != null) {
						listener.onClick(v);
					}
				}
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (listener != null) {
				listener.onCancel();
			}
		}
		
		// Returning true for every action keeps the rest of the gesture, including the UP event,
		// coming to this listener.
		return true;
	}
}
