package net.opentracker.android;

import android.content.Context;

/**
 * Stand-in for Opentracker's OTLogService (an analytics service, not rebuilt here). Nothing is
 * recorded or sent.
 */
public class OTLogService {

	public static void onCreate(Context appContext, String appName) {
	}

	public static void sendEvent(String event) {
	}

	public static void onPause() {
	}
}
