/*
 * Pairs a bounds rectangle with a float offset, and gives them value equality and a compact string
 * form.
 */
package com.elderix.sdk.view;

import android.graphics.Rect;

public final class PositionInfo{
	
	public Rect bounds = null;
	public float offset = 0f;
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// Offset 0.5 with bounds (0,0,10,20) prints p[0.5][0,0][10,20]; null bounds print only
		// p[0.5].
		sb.append("p[").append(this.offset).append("]");
		sb.append(this.bounds != null ? this.bounds.toShortString() : "");
		return sb.toString();
	}
	
	@Override
	public boolean equals(
			Object obj){
		
		if((obj == null) ||
			!(obj instanceof PositionInfo))
			return false;
		
		PositionInfo cmp = (PositionInfo)obj;
		
		// Offsets compare with float ==. Bounds match when both are null or when Rect.equals
		// holds.
		return this.offset == cmp.offset &&
			((this.bounds == null && cmp.bounds == null) ||
			(this.bounds != null && this.bounds.equals(cmp.bounds)));
	}
}
