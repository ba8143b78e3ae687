package com.fendetro;

import android.content.Context;

/**
 * Holds the push registration id of this device. The device is registered with the app server
 * by task 5123, which sends REGISTRATION_ID as its token.
 */
public class NotificationUtility
{
	public static String	REGISTRATION_ID	= "";

	public static void register(Context context, String regId)
	{
		REGISTRATION_ID = regId;
		MainApplication.trace("NotificationUtility", "registered: " + regId);
	}

	public static void unregister(Context context, String regId)
	{
		REGISTRATION_ID = "";
		MainApplication.trace("NotificationUtility", "unregistered: " + regId);
	}
}
