package com.fendetro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shows and hides itself, either at once or sliding in from above and out
 * upwards.
 */
public class AnimatingRelativeLayout extends RelativeLayout {

	private static final long ANIMATION_DURATION = 300;

	public AnimatingRelativeLayout(Context context) {
		super(context);
	}

	public AnimatingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void show() {
		show(false);
	}

	public void show(boolean withAnimation) {
		setVisibility(View.VISIBLE);
		if (withAnimation)
			startAnimation(slide(-1f, 0f));
	}

	public void hide() {
		hide(false);
	}

	/**
	 * The layout is GONE at once; its parent still draws it while the animation runs.
	 */
	public void hide(boolean withAnimation) {
		if (withAnimation)
			startAnimation(slide(0f, -1f));
		setVisibility(View.GONE);
	}

	/**
	 * A vertical slide between the given offsets, in multiples of the layout's own height.
	 */
	private Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIMATION_DURATION);
		return animation;
	}
}
