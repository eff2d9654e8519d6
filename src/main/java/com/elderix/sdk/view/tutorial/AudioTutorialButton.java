/*
 * Starts hidden, and the timer then shows, pulses and fades it. On the first tick after a reset it
 * becomes visible at full alpha, and every 800 ms its scale flips between 1 and 0.8. Once 3 s have
 * passed since it appeared, it fades out over 2 s and stays hidden. hide pauses it until reset
 * clears the pause and the timing, and the next tick then starts the cycle again.
 */
package com.elderix.sdk.view.tutorial;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.elderix.anim.view.AnimationUtil;
import com.elderix.anim.view.ViewAnimator;
import com.elderix.transform.animation.ViewTransformAnimation;
import com.elderix.sdk.dimen.BitmapCache;
import com.elderix.sdk.card.TimerListener;

public final class AudioTutorialButton extends RelativeLayout
	implements TimerListener{
	
	private boolean hidden = false;
	private boolean paused = false;
	private boolean toggle = false;
	private boolean resetting = false;
	private boolean enabled = true;
	private boolean keepVisible = false;
	private View icon = null;
	private long startTime = 0L;
	private long lastTick = 0L;
	
	@SuppressWarnings("unused")
	private AudioTutorialButton(
			Context context){
		super(context);
	}
	
	@SuppressWarnings("deprecation")
	public static AudioTutorialButton create(
			Context context,
			BitmapCache bmpCache,
			RelativeLayout.LayoutParams params){
		
		// The button wraps the icon and centres itself in its parent; params size the icon only.
		RelativeLayout.LayoutParams selfParams =
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		selfParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		AudioTutorialButton v = new AudioTutorialButton(context);
		v.setLayoutParams(selfParams);
		
		v.icon = new View(v.getContext());
		v.icon.setLayoutParams(params);
		v.icon.setBackgroundDrawable(bmpCache.loadDrawable("audio_tutorial_btn.png"));
		
		v.addView(v.icon);
		
		v.setVisibility(View.GONE);
		
		return v;
	}
	
	@Override
	public void onTick(
			int currentTime) {
		
		long now;
				
		// A cleared start time with no pause means a reset happened, so the button may show again.
		if(this.startTime == 0 &&
			!this.paused)
			this.hidden = false;
		
		if(this.paused ||
			this.hidden)
			return;
		
		now = System.currentTimeMillis();
		
		if(this.startTime == 0){
			
			this.resetting = false;
			
			if(!this.keepVisible)
				this.setVisibility(View.VISIBLE);
			
			this.startTime = now;
			AnimationUtil.setAlpha(this.icon, 1f);
		}
		
		// Fading sets hidden without clearing startTime, so the cycle does not restart until reset
		// or hide.
		if(this.enabled &&
			now - this.startTime >= 3000L){
			this.hidden = true;
			this.fadeOut();
		}
		else if(now - this.lastTick >= 800L){
			this.lastTick = now;
			this.toggle = !this.toggle;
			this.pulse(this.toggle);
		}
	}
	
	@Override
	public void reset() {
		this.reset2();
	}
	
	public synchronized void hide(){
		
		if(!this.enabled)
			return;
		
		this.paused = true;
		
		if(this.icon != null)
			this.icon.clearAnimation();
		
		this.setVisibility(View.GONE);
		this.clearTiming();
		this.hidden = true;
	}
	
	public synchronized void pause(){
		this.paused = true;
	}
	
	private synchronized void reset2(){
		
		// Guards against re-entry while a reset is running.
		if(this.resetting)
			return;
		
		this.resetting = true;
		this.hidden = true;
		this.paused = false;
		
		if(this.icon != null)
			this.icon.clearAnimation();
		
		this.setVisibility(View.GONE);
		this.clearTiming();
		this.resetting = false;
	}
	
	private void clearTiming(){
		this.startTime = 0L;
		this.lastTick = 0L;
	}
	
	private synchronized void fadeOut(){
		
		if(this.icon != null){
			this.icon.clearAnimation();
			ViewAnimator.animate(this.icon).setDuration(2000L).alpha(0f);
		}
	}
	
	private synchronized void pulse(
			boolean up){
		
		if(this.icon != null){
			// When up is true the icon shrinks from 1 to 0.8, and on the next toggle it grows
			// back, each over one 800 ms tick.
			float scaleStart = up ? 1f : 0.8f;
			float scaleEnd = up ? 0.8f : 1f;
			
			// Before Honeycomb, View has no scale setters, so ViewTransformAnimation applies the
			// scale instead.
			if(ViewTransformAnimation.PRE_HONEYCOMB)
				ViewTransformAnimation.getInstance(this.icon).setScaleX(scaleStart);
			else
				this.icon.setScaleX(scaleStart);
			
			if(ViewTransformAnimation.PRE_HONEYCOMB)
				ViewTransformAnimation.getInstance(this.icon).setScaleY(scaleStart);
			else
				this.icon.setScaleY(scaleStart);
			
			ViewAnimator.animate(this.icon).setDuration(800L).scaleX(scaleEnd);
			ViewAnimator.animate(this.icon).setDuration(800L).scaleY(scaleEnd);
		}
	}
}
