/*
 * ImageView whose measured size is always the stored base width and height, whatever specs the
 * parent passes. setLocation rescales its RelativeLayout parameters and copies the new width and
 * height into that base size, so the next measure pass uses them. The timer callbacks do nothing,
 * and getMode returns the mode given at construction, NORMAL by default.
 */
package com.elderix.sdk.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elderix.sdk.card.DisplayMode;
import com.elderix.sdk.card.GeoProvider;
import com.elderix.sdk.card.TimerListener;

public final class ScalableImageView extends ImageView
	implements TimerListener, GeoProvider{
	
	private int baseWidth = 0;
	private int baseHeight = 0;
	private DisplayMode scaleMode = DisplayMode.NORMAL;
	
	public ScalableImageView(
			Context context,
			int baseWidth,
			int baseHeight){
		super(context);
		
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
	}
	
	public ScalableImageView(
			Context context,
			int baseWidth,
			int baseHeight,
			DisplayMode scaleMode){
		this(context, baseWidth, baseHeight);
		this.scaleMode = scaleMode;
	}
	
	@Override
	protected void onMeasure(
			int widthMeasureSpec,
			int heightMeasureSpec){
		this.setMeasuredDimension(this.baseWidth, this.baseHeight);
	}
	
	@Override
	public void onTick(
			int currentTime) {
	}
	
	@Override
	public void reset() {
	}

	@Override
	public void setLocation(
			double useContainer,
			double scalePercentage) {
		
		// The view must already carry RelativeLayout.LayoutParams, or this cast fails.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
		
		// Width follows useContainer and height follows scalePercentage: width 200 and height 100
		// with factors 0.75 and 0.5 become 150 and 50.
		params.width = (int)Math.floor(params.width * useContainer);
		params.height = (int)Math.floor(params.height * scalePercentage);

		// Left and right margins scale by scalePercentage, top and bottom margins by useContainer,
		// and zero margins stay zero.
		params.leftMargin = params.leftMargin != 0 ?
				(int)Math.floor(params.leftMargin * scalePercentage) : 0;
		params.topMargin = params.topMargin != 0 ?
				(int)Math.floor(params.topMargin * useContainer) : 0;
		params.rightMargin = params.rightMargin != 0 ?
				(int)Math.floor(params.rightMargin * scalePercentage) : 0;
		params.bottomMargin = params.bottomMargin != 0 ?
				(int)Math.floor(params.bottomMargin * useContainer) : 0;

		this.baseWidth = params.width;
		this.baseHeight = params.height;
		
		this.setLayoutParams(params);
	}

	@Override
	public DisplayMode getMode() {
		return this.scaleMode;
	}
}
