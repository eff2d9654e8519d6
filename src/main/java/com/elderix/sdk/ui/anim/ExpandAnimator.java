package com.elderix.sdk.ui.anim;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.elderix.anim.animation.Animator2;
import com.elderix.anim.animation.AnimatorListener;
import com.elderix.anim.view.ViewAnimator;

/**
 * Expands an inline video to full screen when the device is turned sideways: a copy of the view
 * (made by the listener inside anchor, the Activity's window) is turned by the given angle and
 * moved and scaled from the view's place onto the screen's centre; collapsing animates it back
 * to the START_ pose. The caller fills the start/centre/delta/scale fields before animating.
 */
public final class ExpandAnimator
{
	/** Makes the expanded copy of the view and says whether expanding may start. */
	public interface Listener
	{
		View createExpandedView(ViewGroup anchor, View view, Position position);

		boolean canExpand();
	}

	public static final int DURATION = 400;
	public static final float LEFT_ANGLE = 90.0f;
	public static final float RIGHT_ANGLE = -90.0f;
	public static final float START_ANGLE = 0.0f;
	public static final float START_DELTA_X = 0.0f;
	public static final float START_DELTA_Y = 0.0f;
	public static final float START_SCALE_X = 1.0f;
	public static final float START_SCALE_Y = 1.0f;

	public View view;
	public ViewGroup anchor = null;
	public View expandedView = null;
	public Listener listener = null;
	public boolean animating = false;
	public final int targetWidth;
	public final int targetHeight;
	public final int screenCenterX;
	public final int screenCenterY;
	public int startX = 0;
	public int startY = 0;
	public int centerX = 0;
	public int centerY = 0;
	public float deltaX = 0.0f;
	public float deltaY = 0.0f;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;

	/**
	 * The target size is the screen's long and short side, as the view is turned.
	 */
	public ExpandAnimator(Context context, View view, int targetWidth, int targetHeight)
	{
		this.view = view;
		// Turned by 90 degrees, the target's width lies along the screen's height.
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		int screenWidth = Math.min(targetWidth, targetHeight);
		int screenHeight = Math.max(targetWidth, targetHeight);
		if (context != null)
		{
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		}
		this.screenCenterX = screenWidth / 2;
		this.screenCenterY = screenHeight / 2;

		if (context instanceof Activity)
		{
			this.anchor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		}
	}

	public void animate(View target, int duration, float angle, float dx, float dy, float sx, float sy, Interpolator interpolator, final AnimatorListener endListener)
	{
		this.animating = true;
		ViewAnimator.animate(target).setDuration(duration).setInterpolator(interpolator).rotation(angle).translationX(dx).translationY(dy)
				.scaleX(sx).scaleY(sy).setListener(new AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator2 animator)
					{
						if (endListener != null)
						{
							endListener.onAnimationStart(animator);
						}
					}

					@Override
					public void onAnimationEnd(Animator2 animator)
					{
						ExpandAnimator.this.animating = false;
						if (endListener != null)
						{
							endListener.onAnimationEnd(animator);
						}
					}

					@Override
					public void onAnimationCancel(Animator2 animator)
					{
						ExpandAnimator.this.animating = false;
						if (endListener != null)
						{
							endListener.onAnimationCancel(animator);
						}
					}

					@Override
					public void onAnimationRepeat(Animator2 animator)
					{
					}
				});
	}
}
