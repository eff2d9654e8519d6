/*
 * Moves an AnimatedBarView's currentOffset from fromOffset toward toOffset over 150 ms, redrawing
 * the bar on each frame.
 */
package com.elderix.sdk.view.tutorial;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class SlideAnimation extends Animation {
	
	final AnimatedBarView bar;
	private int toOffset = 0;
	private int fromOffset = 0;
	private int distance = 0;
	
	/**
	 * The target offset comes before the start offset in the parameters.
	 */
	public SlideAnimation(
			AnimatedBarView bar,
			int toOffset,
			int fromOffset) {
		this.bar = bar;
		this.setDuration(150L);
		this.toOffset = toOffset;
		this.fromOffset = fromOffset;
		this.distance = this.toOffset - this.fromOffset;
	}
	
	@Override
	protected void applyTransformation(
			float interpolatedTime,
			Transformation transformation) {
		super.applyTransformation(
				interpolatedTime,
				transformation);
		
		// Frames past the end are skipped; the final frame places the bar exactly at
		// toOffset.
		if(interpolatedTime > 1f)
			return;
		
		// A slide from 20 to 60 gives 40 at time 0.5; the cast truncates toward zero.
		this.bar.currentOffset = this.fromOffset + (int)(this.distance * interpolatedTime);
		this.bar.invalidate();
	}
}
