package com.fendetro.utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Watches the touches an activity dispatches and reports each fling to the listener as a swipe:
 * 1 up, 2 down, 3 left (next), 4 right (previous), with the horizontal distance covered. It never
 * consumes a touch, so the views still get every event.
 */
public class SimpleGestureFilter
{
	private static final int		SWIPE_MIN_DISTANCE	= 100;

	private SimpleGestureListener	mListener;
	private GestureDetector			mDetector;

	public SimpleGestureFilter(Activity activity, SimpleGestureListener listener)
	{
		mListener = listener;
		mDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				if (e1 == null)
				{
					return false;
				}
				float deltaX = e2.getX() - e1.getX();
				float deltaY = e2.getY() - e1.getY();
				if (Math.abs(deltaX) >= Math.abs(deltaY) && Math.abs(deltaX) > SWIPE_MIN_DISTANCE)
				{
					mListener.onSwipe(deltaX < 0 ? 3 : 4, deltaX);
				}
				else if (Math.abs(deltaY) > SWIPE_MIN_DISTANCE)
				{
					mListener.onSwipe(deltaY < 0 ? 1 : 2, deltaX);
				}
				return false;
			}
		});
	}

	public boolean onTouchEvent(MotionEvent me)
	{
		mDetector.onTouchEvent(me);
		return false;
	}
}
