/*
 * A TextView driven by TimerListener ticks that slides itself off to the left after a delay and
 * fades a set of companion views in. The first tick starts the clock and hides the companions. At
 * 3000 ms a 1200 ms slide begins, and at 3400 ms the companions fade in over 1000 ms. When the
 * slide ends the view marks itself finished and goes GONE. reset, or hiding an unfinished view,
 * undoes the run so the next tick starts over.
 */
package com.elderix.sdk.interact;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.elderix.anim.animation.Animator2;
import com.elderix.anim.animation.AnimatorListener;
import com.elderix.anim.view.AnimationUtil;
import com.elderix.anim.view.ViewAnimator;
import com.elderix.sdk.card.TimerListener;

public final class SlideOutTextView extends TextView implements TimerListener {

	/**
	 * Once true, onTick does nothing, and neither reset nor setVisibility hides the companions or
	 * moves the view back.
	 */
	public boolean finished      = false;
	public boolean visible       = true;
	public boolean animating     = false;
	public boolean fadePending   = true;
	/**
	 * Set by a cancel or by reset so that a slide ending afterwards does not finish the view; the
	 * tick that starts a new cycle clears it.
	 */
	public boolean fadeCancelled = false;
	
	private long startTime  = 0;

	/**
	 * Companion views that are hidden at the start of each cycle and faded in during the slide.
	 */
	public View[]  views    = null;
	
	public SlideOutTextView(final Context context) {
		super(context);
	}
	
	@Override
	public final void onTick(final int index) {
		// Skip if not visible or finished
		if(!this.visible || this.finished) { return; }

		final long curTime = System.currentTimeMillis();
		// On the first tick startTime is still 0, so diff is huge, but the start branch is checked
		// first and wins.
		final long diff = curTime - this.startTime;

		if(this.startTime == 0) {
			this.fadeCancelled = false;
			this.startTime = curTime;
			
			// Hide
			if(this.views != null) {
				for(final View v : this.views) {
					AnimationUtil.setAlpha(v, 0F);
				}
			}
			
			AnimationUtil.reset(this);
		}
		else if(!this.animating && diff >= 3000) {
			this.animating = true;
			// Translating left by its own width moves the text fully past its original left edge.
			final float toValue = -getWidth();
			ViewAnimator.animate(this)
				.translationX(toValue)
				.setDuration(1200)
				.setInterpolator(new AccelerateInterpolator())
				.setListener(new AnimatorListener() {
					@Override
					public void onAnimationRepeat(final Animator2 animation) {
					
					}
					
					@Override
					public void onAnimationCancel(final Animator2 animation) {
						SlideOutTextView.this.fadeCancelled = true;
					}
					
					@Override
					public void onAnimationEnd(final Animator2 animation) {
						// Hide
						if(!SlideOutTextView.this.fadeCancelled) {
							// finished is set before setVisibility so the override below does not
							// reset the view.
							SlideOutTextView.this.finished = true;
							SlideOutTextView.this.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onAnimationStart(final Animator2 animation) {

					}
				});
		}
		else if(this.animating && this.fadePending && diff >= 3400) {
			this.fadePending = false;
			
			// Fade in
			if(this.views != null) {
				for(final View v : this.views) {
					ViewAnimator.animate(v)
						.alpha(1F)
						.setDuration(1000);
				}
			}
		}
	}
	
	@Override
	public final void reset() {
		this.clearAnimation();
		
		this.animating = false;
		this.startTime = 0;

		this.fadePending = true;
		// A finished view keeps its end state. Otherwise any pending slide end is marked
		// cancelled, the view returns to its start position and the companions are hidden again.
		if(!this.finished) {
			this.fadeCancelled = true;
			
			AnimationUtil.reset(this);
			
			// Hide
			if(this.views != null) {
				for(final View v : this.views) {
					AnimationUtil.setAlpha(v, 0F);
				}
			}
		}
	}
	
	@Override
	public final void setVisibility(final int vis) {
		super.setVisibility(vis);
		
		this.visible = (vis == View.VISIBLE);
		
		// Hiding an unfinished view restarts its cycle through reset; showing it only resets its
		// animation state.
		if(!this.finished) {
			if(!this.visible) {
				reset();
			}
			else {
				AnimationUtil.reset(this);
			}
		}
	}
}
