package com.fendetro.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image fits the view and can be zoomed with two fingers and, while zoomed,
 * moved with one. A tap is a click. Swipes are left to the activity, which asks isNormalizedScale
 * before it changes image.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (isNormalizedScale() || mScaleDetector.isInProgress())
					return false;
				mMatrix.postTranslate(-distanceX, -distanceY);
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	/**
	 * True while the image is shown at its fitted size, not zoomed in.
	 */
	public boolean isNormalizedScale() {
		return mScale == 1f;
	}

	/**
	 * A new image is shown at its fitted size.
	 */
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mScale = 1f;
		setScaleType(ScaleType.FIT_CENTER);
	}

	/**
	 * Zooms by factor around the given point, between the fitted size and MAX_SCALE times it.
	 * Zooming back to the fitted size centres the image again.
	 */
	private void zoom(float factor, float focusX, float focusY) {
		if (getDrawable() == null)
			return;
		float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
		if (scale == 1f) {
			mScale = 1f;
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		if (mScale == 1f) {
			// Start from the fitted placement.
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		mMatrix.postScale(scale / mScale, scale / mScale, focusX, focusY);
		mScale = scale;
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
