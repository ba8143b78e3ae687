package com.facebook;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK 3.x UiLifecycleHelper. The app creates it but calls none of its
 * methods, so it holds nothing.
 */
public class UiLifecycleHelper {

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}
}
