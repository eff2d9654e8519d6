/*
 * Applies translation, scale, rotation and alpha to a View through a zero-duration Animation that
 * stays in effect after it ends; PRE_HONEYCOMB reports whether the platform's API level is below
 * 11. getInstance keeps one animation per view in a weak map and replaces it when the view's
 * current animation is a different one. The translation and scale setters record the old bounds,
 * change the value and invalidate the union of old and new bounds in the parent.
 * applyTransformation rebuilds the matrix from the fields through transformMatrix, the same
 * routine computeBounds uses, so fields assigned directly take effect only on the next redraw.
 */
package com.elderix.transform.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
	public static final boolean PRE_HONEYCOMB = Integer.valueOf(Build.VERSION.SDK) < 11;
	/**
	 * Keys are weak, and each value holds its view only through a WeakReference, so a cached entry
	 * does not keep the view alive.
	 */
	private static final WeakHashMap<View, ViewTransformAnimation> INSTANCES = new WeakHashMap<View, ViewTransformAnimation>();

	private final Camera camera;
	private boolean hasPivot;
	private float pivotY;
	private float pivotX;

	public float translationY;
	public float translationX;
	public float scaleY;
	public float scaleX;
	public float rotationY;
	public float rotationX;
	public float rotationZ;
	public float alpha;

	public final WeakReference<View> view;

	private final RectF previousRect;
	private final RectF currentRect;

	private final Matrix matrix;

	public static ViewTransformAnimation getInstance(final View target) {
		ViewTransformAnimation animation = INSTANCES.get(target);

		// A new instance starts from identity values, so values set on a replaced animation are
		// lost.
		if ((null == animation) || (animation != target.getAnimation())) {
			animation = new ViewTransformAnimation(target);
			INSTANCES.put(target, animation);
		}

		return animation;
	}

	private ViewTransformAnimation(final View target) {
		this.camera = new Camera();
		this.alpha = 1f;
		this.scaleX = 1f;
		this.scaleY = 1f;
		this.previousRect = new RectF();
		this.currentRect = new RectF();
		this.matrix = new Matrix();

		// A zero duration with fill-after keeps the transformation applied after the animation
		// ends.
		setDuration(0);
		setFillAfter(true);
		target.setAnimation(this);

		this.view = new WeakReference<View>(target);
	}

	/**
	 * Alpha leaves the bounds unchanged, so redrawing the view itself is enough.
	 */
	public final void setAlpha(final float alpha) {
		if (this.alpha != alpha) {
			this.alpha = alpha;

			final View target = this.view.get();

			if (null != target) {
				target.invalidate();
			}
		}
	}

	public final void setScaleX(final float scaleX) {
		if (this.scaleX != scaleX) {
			updatePreviousRect();

			this.scaleX = scaleX;

			invalidateParent();
		}
	}

	public final void setScaleY(final float scaleY) {
		if (this.scaleY != scaleY) {
			updatePreviousRect();

			this.scaleY = scaleY;

			invalidateParent();
		}
	}

	public final void setTranslationX(final float translationX) {
		if (this.translationX != translationX) {
			updatePreviousRect();

			this.translationX = translationX;
			invalidateParent();
		}
	}

	public final void setTranslationY(final float translationY) {
		if (this.translationY != translationY) {
			updatePreviousRect();

			this.translationY = translationY;
			invalidateParent();
		}
	}

	/**
	 * Callers must run this before changing a value, so previousRect holds the bounds before the
	 * change.
	 */
	public final void updatePreviousRect() {
		final View target = this.view.get();

		if (null != target) {
			computeBounds(previousRect, target);
		}
	}

	public final void invalidateParent() {
		final View target = this.view.get();

		if (null != target && null != target.getParent()) {
			final RectF currentRect = this.currentRect;
			computeBounds(currentRect, target);

			// The parent redraws both where the view was and where it is now, clearing stale
			// pixels; floor and ceil round the area outward.
			currentRect.union(previousRect);

			( (View) target.getParent()).invalidate((int) Math.floor(currentRect.left), (int) Math.floor(currentRect.top), (int) Math.ceil(currentRect.right),
					(int) Math.ceil(currentRect.bottom));
		}
	}

	/**
	 * Maps the view's local rectangle through the current transform and shifts it into parent
	 * coordinates by left and top; the swaps keep left at most right and top at most bottom.
	 */
	private void computeBounds(final RectF rect, final View target) {
		rect.set(0f, 0f, target.getWidth(), target.getHeight());

		final Matrix m = this.matrix;

		m.reset();
		transformMatrix(m, target);

		m.mapRect(rect);
		rect.offset(target.getLeft(), target.getTop());

		if (rect.right < rect.left) {
			final float f = rect.right;

			rect.right = rect.left;
			rect.left = f;
		}

		if (rect.bottom < rect.top) {
			final float f = rect.top;

			rect.top = rect.bottom;
			rect.bottom = f;
		}
	}

	/**
	 * Rotation is applied about the pivot, then scale about the pivot, then translation. Example:
	 * width 200, pivot 50, scaleX 2 shift by -(50/200)*200 = -50, so x = 50 maps to 100 - 50 = 50
	 * and stays fixed.
	 */
	private void transformMatrix(final Matrix m, final View target) {
		final float centerX;
		final float centerY;
		final float width = target.getWidth();
		final float height = target.getHeight();

		if (this.hasPivot) {
			centerX = this.pivotX;
			centerY = this.pivotY;
		} else {
			centerX = width / 2f;
			centerY = height / 2f;
		}

		final float rotationX = this.rotationX;
		final float rotationY = this.rotationY;
		final float rotationZ = this.rotationZ;

		if ((0f != rotationX) || (0f != rotationY) || (0f != rotationZ)) {
			final Camera camera = this.camera;

			camera.save();
			camera.rotateX(rotationX);
			camera.rotateY(rotationY);
			camera.rotateZ(-rotationZ);
			camera.getMatrix(m);
			camera.restore();

			// Translating before and after moves the camera rotation's origin to the pivot.
			m.preTranslate(-centerX, -centerY);
			m.postTranslate(centerX, centerY);
		}

		final float scaleX = this.scaleX;
		final float scaleY = this.scaleY;

		if ((1f != scaleX) || (1f != scaleY)) {
			m.postScale(scaleX, scaleY);
			m.postTranslate(-(centerX / width) * ((width * scaleX) - width), -(centerY / height) * ((height * scaleY) - height));
		}

		m.postTranslate(this.translationX, this.translationY);
	}

	@Override
	protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
		final View target = this.view.get();

		if (null != target) {
			t.setAlpha(this.alpha);
			transformMatrix(t.getMatrix(), target);
		}
	}
}
