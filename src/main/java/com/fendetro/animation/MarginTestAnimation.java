/*
 * Animates a view sideways by rewriting its RelativeLayout left and right margins on every frame.
 * The constructor stores the margin difference, and applyTransformation scales it by the
 * interpolated time. It then sets the left margin to a value and the right margin to its negation.
 */
package com.fendetro.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.fendetro.MainApplication;

public class MarginTestAnimation extends Animation {
	private int mStart;
	private int mEnd;
	private int mChange;
	private View mView;

	public MarginTestAnimation(View v, int marginStart, int marginEnd, Interpolator i) {
		mStart = marginStart;
		mEnd = marginEnd;
		mView = v;
		mChange = mEnd - mStart;
		setInterpolator(i);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float change = mChange * interpolatedTime;
		RelativeLayout.LayoutParams lp =  ((RelativeLayout.LayoutParams)mView.getLayoutParams());
		// Shift the view horizontally by moving left and right margins in opposite directions
		if (mStart == 0){
			// Starting from 0, the margins run from mEnd back to 0. For example, with mEnd 100 at
			// time 0.25, change is 25 and the margins are -75 and 75; a change of 0 skips the
			// update.
			if (change != 0){
			MainApplication.trace("CALC ", "Change = " + change + "  A = "
					+ -(mEnd - change) + " B = " + (mEnd - change));
				lp.setMargins(-(int)(mEnd - change), 0, (int)(mEnd - change), 0);
			}
		}else{
			MainApplication.trace("CALC ", "Change = " + change + "  A = "
					+ (change) + " B = " + (-change));
			// Here the margins move from 0 by the difference alone, with mStart not added, so
			// start 100 and end 0 finish at -100 and 100.
			lp.setMargins((int)change, 0, -(int)change, 0);
		}
		mView.setLayoutParams(lp);
		super.applyTransformation(interpolatedTime, t);
	}
}
