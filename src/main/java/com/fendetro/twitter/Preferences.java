/*
 * Stores the Twitter sign-in state in Android shared preferences. An instance reads and writes the
 * access token, its secret and a connected flag in the "app_prefs" file, and commits each change
 * synchronously. Two static helpers read and write a boolean in any named preference file. A
 * session counts as valid only when both stored tokens are non-empty. Clearing the session blanks
 * both tokens but leaves the connected flag as it was, so callers set that flag separately.
 */
package com.fendetro.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Preferences {

	public static final String PREF_APPLICATION = "app_prefs";
	private SharedPreferences sharedPrefs;
	public final static String TWITTER_ACCESS_TOKEN = "access_token";
	public final static String TWITTER_ACCESS_SECRET_TOKEN = "access_secret_token";
	public final static String IS_TWITTER_CONNECTED = "twitter_connected";

	/**
	 * Save the boolean value against a key and a preference name.
	 */
	public static boolean putBoolean(Context context, String pref_name, String key, boolean value) {

		// Null arguments return false without writing, which is the same value a failed commit
		// gives.
		if (context == null || pref_name == null || key == null)
			return false;
		SharedPreferences sharedPref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		if (sharedPref != null) {
			Editor editor = sharedPref.edit();
			editor.putBoolean(key, value);
			// commit() writes synchronously and returns whether the write succeeded, and that
			// result is passed back to the caller.
			return editor.commit();
		}

		return false;
	}

	/**
	 * Return the value of the key in boolean format from shared preference.
	 * False is returned in case of any problem.
	 */
	public static boolean getBoolean(Context context, String pref_name, String key, boolean defValue) {

		// On null arguments this returns false, not defValue, so a caller passing defValue true
		// still gets false here.
		if (context == null || pref_name == null || key == null)
			return false;

		SharedPreferences sharedPref = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		if (sharedPref != null)
			return sharedPref.getBoolean(key, defValue);
		else
			return false;
	}

	public Preferences(Context context) {
		this.sharedPrefs = context.getSharedPreferences(PREF_APPLICATION, Context.MODE_PRIVATE);
	}

	public String getTwitterAccessToken() {
		// Yields an empty string when no token is stored or after clearTwitterSession.
		return sharedPrefs.getString(TWITTER_ACCESS_TOKEN, "");
	}

	public String getTwitterAccessSecretToken() {
		return sharedPrefs.getString(TWITTER_ACCESS_SECRET_TOKEN, "");
	}

	public void setTwitterAccessToken(String accessToken) {
		Editor e = sharedPrefs.edit();
		e.putString(TWITTER_ACCESS_TOKEN, accessToken);
		e.commit(); // save changes
	}

	public void setTwitterAccessSecretToken(String secretToken) {
		Editor e = sharedPrefs.edit();
		e.putString(TWITTER_ACCESS_SECRET_TOKEN, secretToken);
		e.commit(); // save changes
	}

	public boolean isTwitterConnected() {
		return sharedPrefs.getBoolean(IS_TWITTER_CONNECTED, false);
	}

	public void setTwitterStatus(boolean isConnected) {
		Editor e = sharedPrefs.edit();
		e.putBoolean(IS_TWITTER_CONNECTED, isConnected);
		e.commit(); // save changes
	}

	public void clearTwitterSession() {
		Editor e = sharedPrefs.edit();
		// Blanking the keys rather than removing them still makes isValidSession false and makes
		// the getters return empty strings.
		e.putString(TWITTER_ACCESS_SECRET_TOKEN, "");
		e.putString(TWITTER_ACCESS_TOKEN, "");
		e.commit();
	}

	public boolean isValidSession() {
		String token = sharedPrefs.getString(TWITTER_ACCESS_TOKEN, "");
		String tokenSec = sharedPrefs.getString(TWITTER_ACCESS_SECRET_TOKEN, "");
		// Example: token "abc" with secret "" gives false, and a session is valid only when both
		// strings are non-empty.
		return (token != null && tokenSec != null && !token.equals("") && !tokenSec.equals(""));
	}
}
