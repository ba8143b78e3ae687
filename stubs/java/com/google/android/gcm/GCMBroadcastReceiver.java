package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's GCMBroadcastReceiver, declared in the manifest: hands each
 * REGISTRATION or RECEIVE intent the push service sends on to the app's GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		startIntentService(context, intent);
	}

	/**
	 * The app's service is <package>.GCMIntentService.
	 */
	static void startIntentService(Context context, Intent intent) {
		String packageName = context.getPackageName();
		intent.setClassName(packageName, packageName + ".GCMIntentService");
		context.startService(intent);
	}
}
