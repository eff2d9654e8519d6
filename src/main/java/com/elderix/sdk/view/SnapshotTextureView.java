/*
 * Keeps a half-size bitmap copy of the texture's content. The copy is taken on detach when
 * snapshotOnDetach is set, or on demand by getSnapshot, and the view owns it until recycleSnapshot
 * recycles it. release drops that copy and the listeners, then after two seconds on the main
 * looper tears down the surface by reflection if it is still available.
 */
package com.elderix.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.view.TextureView;

import com.elderix.sdk.net.Logger;

import java.lang.reflect.Method;

/**
 * Extends TextureView to store a snapshot of its content.
 */
public final class SnapshotTextureView extends TextureView{
	
	private int fixedWidth = -1;
	private int fixedHeight = -1;
	private boolean fixedSize = false;
	/**
	 * Bound to the main looper. release posts its delayed surface teardown here and the task then
	 * nulls the handler, so a later release posts nothing.
	 */
	Handler handler = null;
	public boolean snapshotOnDetach = false;
	private Bitmap snapshot = null;
	
	public SnapshotTextureView(
			Context context) {
		super(context);
		
		this.handler = new Handler(
				context.getMainLooper());
	}
	
	@SuppressWarnings("unused")
	public SnapshotTextureView(
			Context context,
			int width,
			int height){
		super(context);
		
		this.fixedWidth = width;
		this.fixedHeight = height;
		this.fixedSize = true;
		this.handler = new Handler(
				context.getMainLooper());
	}

	@Override
	protected void onMeasure(
			int widthMeasureSpec,
			int heightMeasureSpec) {
		// With the sized constructor the view measures to exactly width by height, whatever the
		// specs.
		if(this.fixedSize)
			this.setMeasuredDimension(this.fixedWidth, this.fixedHeight);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Captured before super detaches, while the surface can still be read.
		if(this.snapshotOnDetach)
			this.captureSnapshot();
		super.onDetachedFromWindow();
	}
	
	/**
	 * The bitmap is half the view's width and height, for example 640 by 360 for a 1280 by 720
	 * view. It is null when no surface is available.
	 */
	private void captureSnapshot(){
		if(this.isAvailable())
			this.snapshot = this.getBitmap(this.getWidth() / 2, this.getHeight() / 2);
		else
			this.snapshot = null;
	}
	
	/**
	 * Return snapshot, capturing it first if missing.
	 */
	public Bitmap getSnapshot(){
		if(this.snapshot == null)
			this.captureSnapshot();
		
		return this.snapshot;
	}
	
	public void recycleSnapshot(){
		// Callers must not use a bitmap from getSnapshot after this, since it is recycled here.
		if(this.snapshot != null && !this.snapshot.isRecycled())
			this.snapshot.recycle();
		this.snapshot = null;
	}

	/**
	 * Prepare to remove view;
	 */
	public void release(){
		this.recycleSnapshot();
		
		try{
			this.setOnLongClickListener(null);
			this.setOnClickListener(null);
			this.setOnDragListener(null);
			this.setOnFocusChangeListener(null);
			this.setOnTouchListener(null);
		}
		catch(Throwable t){
			Logger.logException(t);
		}
		
		// setOnApplyWindowInsetsListener exists from API 20 and stopNestedScroll from API 21,
		// hence the version checks.
		if(Build.VERSION.SDK_INT >= 20){
			try{
				this.setOnApplyWindowInsetsListener(null);
			}
			catch(Throwable t){
				Logger.logException(t);
			}
		}
		
		if(Build.VERSION.SDK_INT >= 21){
			try{
				this.stopNestedScroll();
			}
			catch(Throwable t){
				Logger.logException(t);
			}
		}
		
		try{
			this.jumpDrawablesToCurrentState();
			this.destroyDrawingCache();
		}
		catch(Throwable t){
			Logger.logException(t);
		}
		
		if(this.handler != null &&
			Build.VERSION.SDK_INT > 14){
			this.handler.postDelayed(
				new Runnable(){

					@Override
					public void run() {
						
						if(isAvailable()){
							// release the surface through the superclass' hidden destroySurface()
							try{
								@SuppressWarnings("rawtypes")
								Class superClass =
									SnapshotTextureView.this.getClass().getSuperclass();
								Method m = superClass.getDeclaredMethod("destroySurface");
								m.setAccessible(true);
								m.invoke(SnapshotTextureView.this);
							}
							catch(Throwable t){
								Logger.logException(t);
							}
						}
						
						SnapshotTextureView.this.handler = null;
					}
				},
				2000L
			);
		}
	}
}
