package com.fendetro.utils;

/**
 * The app's log calls, handed on to android.util.Log.
 */
public class Log
{
	public static void v(String tag, String msg)
	{
		android.util.Log.v(tag, msg);
	}
}
