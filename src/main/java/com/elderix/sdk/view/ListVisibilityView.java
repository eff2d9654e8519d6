/*
 * Tracks whether this view is attached and visible in its window, and, when it sits inside a
 * ListView, whether its row lies in the list's visible range. Attach, detach and window-visibility
 * events are forwarded to listener. attachCallback runs once, on the first attach. isInParent
 * looks for an enclosing ListView and compares this view's list position with the first and last
 * visible positions.
 */
package com.elderix.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.ListView;

import com.elderix.sdk.SdkConfig;
import com.elderix.sdk.net.Logger;

public final class ListVisibilityView extends View{
	
	/**
	 * Never reset, so attachCallback fires at most once per view instance.
	 */
	private boolean notified = false;
	public boolean visibleInWindow = false;
	public boolean attached = false;
	private boolean hasListView = false;
	public VisibilityListener listener = null;
	public AttachCallback attachCallback = null;
	private boolean checked = false;
	private int listPosition = -1;
	private long lastLogTime = 0;
	
	public ListVisibilityView(
			Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		this.attached = true;
		
		if(this.listener != null)
			this.listener.onAttached();
		
		// Once a ListView ancestor has been found, this search is not repeated.
		if(!this.hasListView)
			this.hasListView = this.findListView() != null;
		
		if(!this.notified){
			
			if(this.attachCallback != null)
				this.attachCallback.onFirstAttach();
			
			this.notified = true;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		this.attached = false;
		
		if(this.listener != null)
			this.listener.onDetached();
	}
	
	@Override
	protected void onWindowVisibilityChanged(
			int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		this.visibleInWindow = visibility == View.VISIBLE;
		
		if(this.listener != null)
			this.listener.onVisibilityChanged(visibility);
		
		if(!this.hasListView)
			this.hasListView = this.findListView() != null;
	}
	
	/**
	 * Returns true when no enclosing ListView is found. Otherwise it is true only if first <=
	 * position <= last: first 3 and last 7 give true for position 5 and false for position 9.
	 */
	public boolean isInParent(){
		
		boolean result = true;
		
		// once checked without finding a ListView, the view is treated as visible
		if(!this.hasListView && this.checked)
			return result;
		
		this.checked = true;
		
		ListView listView = this.findListView();
		
		// A check without a ListView reports visible, as later calls do through the early return
		// above.
		if(listView == null)
			return result;
		else
			this.hasListView = true;
		
		// The position is resolved on every call, since rows are recycled as the list scrolls; a -1
		// from getPositionForView reports not visible.
		this.listPosition = listView.getPositionForView(this);
		
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		
		result = first <= this.listPosition && this.listPosition <= last;
		
		// In debug mode the state is logged at most once every 1.5 seconds.
		if(SdkConfig.debugMode &&
			Math.abs(System.currentTimeMillis() - this.lastLogTime) > 1500){
			this.lastLogTime = System.currentTimeMillis();
			Logger.warn("isAttach = " + this.attached + 
					" isWindowVisible = " + this.visibleInWindow + 
					" first = " + this.listPosition +
					" result " + result);
		}
		
		return result;
	}
	
	/**
	 * Walks up the parent chain and returns the nearest ListView ancestor. It returns null on
	 * reaching a parent that is null or is not a View, such as the window root.
	 */
	private ListView findListView(){

		View child = this;
		
		while(true){
			
			ViewParent parent = child.getParent();
			
			if(parent == null)
				return null;
			else if(parent instanceof ListView)
				return (ListView)child.getParent();
			else if(parent instanceof View)
				child = (View)parent;
			else
				return null;
		}
	}
}
