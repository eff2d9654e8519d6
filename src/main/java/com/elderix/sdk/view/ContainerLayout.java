/*
 * RelativeLayout that holds a public CardMarker in snapshotView; its window-visibility override
 * only passes the change on to the superclass.
 */
package com.elderix.sdk.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.elderix.sdk.card.CardMarker;

public final class ContainerLayout extends RelativeLayout{

	public CardMarker snapshotView = null;
	
	public ContainerLayout(
			Context context) {
		super(context);
	}
	
	@Override
	protected void onWindowVisibilityChanged(
			int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
}
