/*
 * Draws one animated level bar as three stacked bitmaps anchored to the view's bottom: a cap
 * barHeight tall, a middle segment currentOffset tall, and a final cap barHeight tall. applyScale
 * derives every size from the AudioWaveStyle in source. bounce runs a SlideAnimation that moves
 * currentOffset from targetOffset to a random level, and that level then becomes the next
 * targetOffset.
 */
package com.elderix.sdk.view.tutorial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import java.util.Random;

final class AnimatedBarView extends View{

	int targetOffset = 0;
	private int minOffset = 0;
	private int range = 0;
	private int barWidth = 0;
	private int barHeight = 0;
	private int totalHeight = 0;
	private SlideAnimation slideAnimation = null;
	AudioWaveStyle source = null;
	Bitmap topBitmap = null;
	Bitmap middleBitmap = null;
	Bitmap bottomBitmap = null;
	float currentOffset = 0f;
	private float drawHeight = 0f;
	private float drawTop = 0f;
	RectF topRect = null;
	RectF middleRect = null;
	RectF bottomRect = null;
	
	public AnimatedBarView(
			Context context) {
		super(context);
	}
	
	public void applyScale(
			double scale){
		
		if(this.source == null)
			return;
		
		this.barWidth = (int)Math.floor(this.source.getItemWidth() * scale);
		this.barHeight = (int)Math.floor(this.source.getCapHeight() * scale);
		this.totalHeight = (int)Math.floor(this.source.getItemHeight() * scale);
		this.targetOffset = (int)Math.floor(this.source.getBaseLevel() * scale);
		this.minOffset = (int)Math.floor(this.source.getBaseLevel() * scale);
		
		int barMiddleHeight = (int)Math.floor(this.source.getCapHeight() * scale);
		// Room left for the middle segment. Item height 100, base level 20 and cap 10 at scale 1
		// give range 70, so bounce picks offsets 20 to 89.
		this.range = this.totalHeight - this.minOffset - barMiddleHeight;
		
		this.currentOffset = this.minOffset;
	}
	
	/**
	 * A non-null drawable must be a BitmapDrawable or the cast throws. Null or recycled bitmaps
	 * yield null.
	 */
	static Bitmap toBitmap(
			Drawable drawable){
		
		Bitmap bmp = null;
		
		if(drawable != null){
			
			bmp = ((BitmapDrawable)drawable).getBitmap();
			
			if(bmp == null ||
				bmp.isRecycled())
				bmp = null;
		}
		
		return bmp;
	}

	@Override
	protected void onDraw(
			Canvas canvas) {
		super.onDraw(canvas);
		
		// Cap 10 and offset 30 on a 100-high bar give drawTop 50, so the rects span 50-60, 60-90
		// and 90-100.
		this.drawHeight = this.barHeight * 2 + this.currentOffset;
		this.drawTop = this.totalHeight - this.drawHeight;

		// The rects exist whenever the bitmaps do, because CarouselLayout.create sets both only
		// when source is non-null.
		if(this.topBitmap != null &&
			!this.topBitmap.isRecycled()){
			this.topRect.set(0f, this.drawTop, this.barWidth, this.drawTop + this.barHeight);
			canvas.drawBitmap(this.topBitmap, null, this.topRect, null);
		}
		
		if(this.bottomBitmap != null &&
			!this.bottomBitmap.isRecycled()){
			this.middleRect.set(0f, this.drawTop + this.barHeight, this.barWidth, this.drawTop + this.barHeight + this.currentOffset);
			canvas.drawBitmap(this.bottomBitmap, null, this.middleRect, null);
		}
		
		if(this.middleBitmap != null &&
			!this.middleBitmap.isRecycled()){
			this.bottomRect.set(0f, this.drawTop + this.barHeight + this.currentOffset, this.barWidth, this.totalHeight); 
			canvas.drawBitmap(this.middleBitmap, null, this.bottomRect, null);
		}
	}
	
	public synchronized void reset(){
		this.clearAnimation();
		this.currentOffset = this.minOffset;
	}
	
	public synchronized boolean bounce(){
		
		// range must be positive, since Random.nextInt throws for zero or less.
		final int offset = this.minOffset + new Random().nextInt(this.range);
		this.slideAnimation = new SlideAnimation(
				this,
				offset,
				this.targetOffset);
		
		this.slideAnimation.setAnimationListener(
			new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation animation) {
					// The level reached becomes the start of the next bounce.
					targetOffset = offset;
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			}
		);
		
		this.startAnimation(
			this.slideAnimation);
		
		return true;
	}
}
