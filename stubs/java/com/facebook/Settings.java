package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK 3.x Settings. Install tracking belongs to the service, so nothing
 * is published.
 */
public final class Settings {

	public static void publishInstallAsync(Context context, String applicationId) {
	}
}
