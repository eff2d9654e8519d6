/*
 * Row of four AnimatedBarViews sharing one AudioWaveStyle, built only through create, aligned to
 * the bottom, with each bar overlapping the one before. onTick bounces every bar once more than
 * 190 ms have passed and reasserts the last requested visibility. setLayoutParams rescales the
 * bars whenever the layout's own size changes. updateTopBars and updateBottomBars swap the bitmap
 * drawn in each bar's middle segment.
 */
package com.elderix.sdk.view.tutorial;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elderix.sdk.card.DisplayMode;
import com.elderix.sdk.card.GeoProvider;
import com.elderix.sdk.card.TimerListener;

public final class CarouselLayout extends RelativeLayout
	implements TimerListener, GeoProvider{
	
	private final AnimatedBarView[] items = new AnimatedBarView[4];
	private long lastVisibilityCheck = 0L;
	private long lastFrameTime = 0L;
	/**
	 * Holds the last visibility passed to setVisibility, which onTick reapplies.
	 */
	private boolean visibleFlag = true;
	private DisplayMode scaleMode = DisplayMode.NORMAL;
	private int baseWidth = 0;
	private int baseHeight = 0;
	
	private CarouselLayout(
			Context context) {
		super(context);
	}
	
	private CarouselLayout(
			Context context,
			DisplayMode scaleMode){
		this(context);
		this.scaleMode = scaleMode;
	}

	/**
	 * Restores each bar's bottomBitmap from the style's on drawable (sound on), while
	 * updateBottomBars swaps in the off drawable.
	 */
	public synchronized void updateTopBars(){
		
		for(int i=0; i<this.items.length; ++i){
			
			if(this.items[i] != null){
				AnimatedBarView item = this.items[i];
				
				if(item.source != null)
					item.bottomBitmap = AnimatedBarView.toBitmap(item.source.getOnDrawable());
			}
		}
	}
	
	/**
	 * No redraw is requested here; the new bitmap shows at the bar's next draw, such as the next
	 * bounce frame.
	 */
	public synchronized void updateBottomBars(){
		
		for(int i=0; i<this.items.length; ++i){
			
			if(this.items[i] != null){
				AnimatedBarView item = this.items[i];
				
				if(item.source != null)
					item.bottomBitmap = AnimatedBarView.toBitmap(item.source.getOffDrawable());
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public static CarouselLayout create(
			Context context,
			AudioWaveStyle style,
			RelativeLayout.LayoutParams params,
			DisplayMode scaleMode){
		
		RelativeLayout.LayoutParams barParams;
		AnimatedBarView item;
		CarouselLayout v = new CarouselLayout(
				context,
				scaleMode);
		
		// Set before any bar exists, so this call only records the base size.
		v.setLayoutParams(params);
		
		try{
			for(int i=0; i<v.items.length; ++i){
				
				item = new AnimatedBarView(context);
				item.source = style;
				
				if(item.source != null){
					item.topBitmap = AnimatedBarView.toBitmap(item.source.getShadowTop());
					item.middleBitmap = AnimatedBarView.toBitmap(item.source.getShadowBottom());
					item.bottomBitmap = AnimatedBarView.toBitmap(item.source.getOnDrawable());
					item.topRect = new RectF();
					item.middleRect = new RectF();
					item.bottomRect = new RectF();
					item.applyScale(1d);
				}
				
				// style must be non-null here. An exception anywhere in the loop stops adding
				// bars, and the layout is returned with the bars built so far.
				barParams = new RelativeLayout.LayoutParams(
						style.getItemWidth(), style.getItemHeight());
				
				barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				item.setLayoutParams(barParams);
				// Ids start at 1, so bar i's RIGHT_OF i targets the bar before it: the third bar,
				// id 3, sits right of id 2.
				item.setId(i + 1);
				
				// bars after the first overlap the previous one
				if(i > 0){
					barParams.addRule(RelativeLayout.RIGHT_OF, i);
					// The rule and the margin are set after setLayoutParams, but on the same
					// params object, so they still apply.
					barParams.leftMargin = -style.getItemOverlap();
				}
				else{
					barParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				
				v.items[i] = item;
				
				v.addView(v.items[i]);
			}
		}
		catch(Exception e){
			
		}
				
		return v;
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		
		// rescale the bars by the change against the previous size
		if(this.baseWidth != 0){
			
			double scale;
			
			// A height change takes precedence over a width change: height 100 to 150 gives scale
			// 1.5, turning a 40-wide bar 60 wide. Equal or non-positive sizes give 1.
			if(params.height > 0 &&
				this.baseHeight > 0 &&
				params.height != this.baseHeight){
				scale = (double)params.height / (double)this.baseHeight;
			}
			else if(params.width > 0 &&
				this.baseWidth > 0 &&
				params.width != this.baseWidth){
				scale = (double)params.width / (double)this.baseWidth;
			}
			else
				scale = 1d;
			
			for(int i=0; i<this.items.length; ++i){
				AnimatedBarView item = this.items[i];
				
				if(item == null)
					continue;
				
				RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams)item.getLayoutParams();
				
				barParams.width = (int)Math.floor(barParams.width * scale);
				barParams.height = (int)Math.floor(barParams.height * scale);
				
				if(i > 0)
					barParams.leftMargin = (int)Math.floor(barParams.leftMargin * scale);
				
				// applyScale recomputes the bar's drawing sizes from the style's sizes times this
				// ratio.
				item.applyScale(scale);
			}
		}
		
		// Stored after rescaling, so the next call measures its change against this size.
		this.baseWidth = params.width;
		this.baseHeight = params.height;
	}
	
	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		this.visibleFlag = visibility == View.VISIBLE;
	}
	
	@Override
	public void onTick(
			int currentTime) {
		
		long now = System.currentTimeMillis();
		
		// When more than 190 ms have passed since the last round, every bar starts a new bounce.
		if(now - this.lastFrameTime > 190L){
			
			for(int i=0; i<this.items.length; ++i){
				if(this.items[i] != null)
					this.items[i].bounce();
			}
			
			this.lastFrameTime = now;
		}
		
		// At most every 40 ms, forces the actual visibility back to the last one requested.
		if(System.currentTimeMillis() - this.lastVisibilityCheck >= 40L){
			
			if(this.visibleFlag){
				
				if(this.getVisibility() != View.VISIBLE)
					this.setVisibility(View.VISIBLE);
			}
			else{
				
				if(this.getVisibility() != View.GONE)
					this.setVisibility(View.GONE);
			}
			
			this.lastVisibilityCheck = System.currentTimeMillis();
		}
	}
	
	@Override
	public void reset() {
		// Stops each bar's slide, drops it to its minimum level and redraws it.
		for(int i=0; i<this.items.length; ++i){
			if(this.items[i] != null){
				this.items[i].reset();
				this.items[i].invalidate();
			}
		}
	}
	
	@Override
	public void setLocation(
			double useContainer,
			double scalePercentage) {
		// Height and top margin scale by scalePercentage, left margin by useContainer, and width
		// stays. A height of 200 at 0.5 becomes 100, and setLayoutParams then rescales the bars by
		// 0.5.
		RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams)this.getLayoutParams();
		iconParams.height = (int)Math.floor(iconParams.height * scalePercentage);
		iconParams.topMargin = (int)Math.floor(iconParams.topMargin * scalePercentage);
		iconParams.leftMargin = (int)Math.floor(iconParams.leftMargin * useContainer);
		
		this.setLayoutParams(iconParams);
	}
	
	@Override
	public DisplayMode getMode() {
		return this.scaleMode;
	}
}
