/*
 * Wraps one Android SharedPreferences file, named by PREF_APPLICATION, behind typed getters and
 * setters for event-database flags, sign-in state, account details, social-network tokens and
 * timestamps. Each instance opens that file once in its constructor, and every instance method
 * reads or writes through it. Each setter opens an editor, writes its keys and commits
 * synchronously. Two static helpers instead take a caller-supplied Context and file name. Getters
 * fall back to "", false, 0 or 8 when a key is absent, so a caller cannot tell a key that was
 * never set from a stored default.
 */
package com.fendetro;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
	public static final String PREF_APPLICATION = "app_prefs";

	/**
	 * Handle on the PREF_APPLICATION file that all instance methods share; it is assigned once in
	 * the constructor.
	 */
	private SharedPreferences sharedPrefs;
	/**
	 * These constants are the stored key names, so renaming one leaves values saved under the old
	 * name unreachable.
	 */
	public static final String SAVED_CURRENT = "current_events_db_status";
	public static final String SAVED_UPCOMING = "upcoming_events_db_status";

	public static final String EVT_DIRTY_DB = "is_event_database_dirty";

	public static final String USER_ID = "USER_ID";
	public static final String AUTH_TOKEN = "AUTH_TOKEN";

	public static final String MYPREF_USER_FBID = "UserFacebookId";
	public static final String FB_USERSTATS_NAME = "FBUserStats_Name";
	public static final String FACEBOOKID = "FACEBOOKID";
	public static final String CURRENT_LOCATION = "CURRENT_LOCATION";

	public static final String USER_FNAME = "USER_FNAME";
	public static final String USER_LNAME = "USER_LNAME";
	public static final String USER_NAME = "USER_NAME";
	public static final String USER_PWD = "USER_PWD";
	public static final String ACCOUNT_INFO = "ACCOUNT_INFO";

	public static final String USER_AUTH_STATUS = "AuthenticationStatus";
	public static final String USER_AUTH_TYPE = "AuthenticationType";

	public static final String IS_MYPREF_TWITTER_CONNECTED = "twitter_connected";
	public static final String IS_MYPREF_FACEBOOK_CONNECTED = "facebook_connected";

	public static final String MYPREF_TWITTER_ACCESS_TOKEN = "access_token";
	public static final String MYPREF_TWITTER_ACCESS_SECRET_TOKEN = "access_secret_token";

	public static final String USERSTATS_NAME = "UserStats_Name";
	public static final String USERSTATS_PROFILEIMAGE = "UserStats_ProfileImage";

	public static final String USERSETTING_POSTTOFB = "FBPost";

	/**
	 * MainApplication.mpApp must already be set, because it supplies the Context used to open the
	 * file in private mode.
	 */
	public Preferences() {

		sharedPrefs = MainApplication.mpApp.getSharedPreferences(
				PREF_APPLICATION, Context.MODE_PRIVATE);

	}

	/**
	 * Writes one boolean to any named preferences file and returns the result of commit; it
	 * returns false without writing when the context, file name or key is null.
	 */
	public static boolean putBoolean(Context appcontext, String filename,
			String key, boolean value) {
		if ((appcontext == null) || (filename == null) || (key == null))
			return false;
		SharedPreferences prefs = appcontext.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		if (prefs == null)
			return false;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	/**
	 * Returns false, not defValue, when the context, file name or key is null or no preferences
	 * object is obtained; defValue applies only after a successful lookup of a missing key.
	 */
	public static boolean getBoolean(Context appcontext, String filename,
			String key, boolean defValue) {
		if ((appcontext == null) || (filename == null) || (key == null))
			return false;
		SharedPreferences prefs = appcontext.getSharedPreferences(filename,
				Context.MODE_PRIVATE);
		if (prefs == null)
			return false;
		return prefs.getBoolean(key, defValue);
	}

	/**
	 * Setters of this form use commit(), which writes to disk on the calling thread before
	 * returning; its success flag is discarded here.
	 */
	public void setCurrentEventsDBStatus(boolean bValue) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putBoolean(SAVED_CURRENT, bValue);
		e.commit();
	}

	public void setUpcomingEventsDBStatus(boolean bValue) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putBoolean(SAVED_UPCOMING, bValue);
		e.commit();
	}

	public boolean getCurrentEventsDBStatus() {
		return sharedPrefs.getBoolean(SAVED_CURRENT, false);
	}

	public boolean getUpcomingEventsDBStatus() {
		return sharedPrefs.getBoolean(SAVED_UPCOMING, false);
	}

	public boolean isEventsDBDirty() {
		return sharedPrefs.getBoolean(EVT_DIRTY_DB, false);
	}

	public void setEventsDBDirty(boolean bValue) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putBoolean(EVT_DIRTY_DB, bValue);
		e.commit();
	}

	public void setUserAuthenticationStatus(boolean bVal) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putBoolean(USER_AUTH_STATUS, bVal);
		e.commit();
	}

	public void setUserAuthenticationType(String type) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(USER_AUTH_TYPE, type);
		e.commit();
	}

	public String getUserAuthenticationType() {
		return sharedPrefs.getString(USER_AUTH_TYPE, "");
	}

	public void setCurrentLoc(String type) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(CURRENT_LOCATION, type);
		e.commit();
	}

	public String getCurrentLoc() {
		return sharedPrefs.getString(CURRENT_LOCATION, "");
	}

	/**
	 * MYPREF_USER_FBID and FACEBOOKID are separate keys, so setUserFBId and setFacebookID do not
	 * update each other.
	 */
	public void setUserFBId(String id) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(MYPREF_USER_FBID, id);
		e.commit();
	}

	public void setPostToFB(boolean bVal) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putBoolean(USERSETTING_POSTTOFB, bVal);
		e.commit();
	}

	public String getUserFBId() {
		return sharedPrefs.getString(MYPREF_USER_FBID, "");
	}

	public void setFBUserWPStatsName(String name) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(FB_USERSTATS_NAME, name);
		e.commit();
	}

	public void setUserWPStatsProfileImagePath(String imagePath) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(USERSTATS_PROFILEIMAGE, imagePath);
		e.commit();
	}

	/**
	 * No setter in this class writes USERSTATS_NAME; the name setter above stores under
	 * FB_USERSTATS_NAME, which getFBUserStatsName reads.
	 */
	public String getUserStatsName() {
		return sharedPrefs.getString(USERSTATS_NAME, "");
	}

	public String getUserStatsProfileImagePath() {
		return sharedPrefs.getString(USERSTATS_PROFILEIMAGE, "");
	}

	/**
	 * The primitive result is autoboxed to Boolean, so this never returns null.
	 */
	public Boolean getPostToFB() {
		return sharedPrefs.getBoolean(USERSETTING_POSTTOFB, false);
	}

	public String getFBUserStatsName() {
		return sharedPrefs.getString(FB_USERSTATS_NAME, "");
	}

	/**
	 * The key comes from the caller, so two callers using the same key overwrite each other's
	 * timestamp in this shared file.
	 */
	public void setLastSyncTime(String key, long lastSyncTime) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putLong(key, lastSyncTime);
		e.commit();

	}

	public void setRecommendUpdateTime(String key, long lastrUpdateTime) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putLong(key, lastrUpdateTime);
		e.commit();
	}

	/**
	 * Returns 0 when nothing has been stored under key.
	 */
	public long getLastSyncTime(String key) {
		return sharedPrefs.getLong(key, 0);
	}

	public long getRecommendUpdateTime(String key) {
		return sharedPrefs.getLong(key, 0);
	}

	public String getTwitterAccessToken() {
		return sharedPrefs.getString(MYPREF_TWITTER_ACCESS_TOKEN, "");
	}

	public String getTwitterAccessSecretToken() {
		return sharedPrefs.getString(MYPREF_TWITTER_ACCESS_SECRET_TOKEN, "");
	}

	public void setTwitterAccessToken(String accessToken) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(MYPREF_TWITTER_ACCESS_TOKEN, accessToken);
		e.commit();
	}

	public String getUserName() {
		return sharedPrefs.getString(USER_NAME, "");
	}

	public void setUserName(String userName) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(USER_NAME, userName);
		e.commit();
	}

	public String getUserPwd() {
		return sharedPrefs.getString(USER_PWD, "");
	}

	public void setUserPwd(String userPwd) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(USER_PWD, userPwd);
		e.commit();
	}

	/**
	 * Defaults to 8 when ACCOUNT_INFO has never been written; the meaning of each option value is
	 * left to callers.
	 */
	public int getAccountOption() {
		return sharedPrefs.getInt(ACCOUNT_INFO, 8);
	}

	public void setAccountOption(int option) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putInt(ACCOUNT_INFO, option);
		e.commit();
	}

	public String getFacebookID() {
		return sharedPrefs.getString(FACEBOOKID, "");
	}

	public void setFacebookID(String facebookID) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(FACEBOOKID, facebookID);
		e.commit();
	}

	public String getUSERFNAME() {
		return sharedPrefs.getString(USER_FNAME, "");
	}

	public void setUSERFNAME(String fname) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(USER_FNAME, fname);
		e.commit();
	}

	public String getUSERLNAME() {
		return sharedPrefs.getString(USER_LNAME, "");
	}

	public void setUSERLNAME(String lname) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(USER_LNAME, lname);
		e.commit();
	}

	public String getAuthToken() {
		return sharedPrefs.getString(AUTH_TOKEN, "");
	}

	/**
	 * A null or blank token is stored as "", so getAuthToken returns "" both after such a call and
	 * when no token was ever set.
	 */
	public void setAuthToken(String authToken) {
		if (!(MainApplication.isStringNotNullorBlank(authToken)))
			authToken = "";
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(AUTH_TOKEN, authToken);
		e.commit();
	}

	public String getUserID() {
		return sharedPrefs.getString(USER_ID, "");
	}

	/**
	 * Unlike setAuthToken, a null or blank id is ignored and the stored USER_ID is kept, so this
	 * setter cannot clear it.
	 */
	public void setUserID(String userID) {
		if (MainApplication.isStringNotNullorBlank(userID)) {
			SharedPreferences.Editor e = sharedPrefs.edit();
			e.putString(USER_ID, userID);
			e.commit();
		}
	}

	public void setTwitterAccessSecretToken(String secretToken) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(MYPREF_TWITTER_ACCESS_SECRET_TOKEN, secretToken);
		e.commit();
	}

	public boolean isTwitterConnected() {
		return sharedPrefs.getBoolean(IS_MYPREF_TWITTER_CONNECTED, false);
	}

	public boolean isFacebookConnected() {
		return sharedPrefs.getBoolean(IS_MYPREF_FACEBOOK_CONNECTED, false);
	}

	public void setTwitterStatus(boolean isConnected) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putBoolean(IS_MYPREF_TWITTER_CONNECTED, isConnected);
		e.commit();
	}

	public void setFacebookStatus(boolean isConnected) {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putBoolean(IS_MYPREF_FACEBOOK_CONNECTED, isConnected);
		e.commit();
	}

	/**
	 * Blanks both tokens in one commit instead of removing the keys, which makes isValidSession
	 * return false; the connected flag set by setTwitterStatus is left as it was.
	 */
	public void clearTwitterSession() {
		SharedPreferences.Editor e = sharedPrefs.edit();
		e.putString(MYPREF_TWITTER_ACCESS_SECRET_TOKEN, "");
		e.putString(MYPREF_TWITTER_ACCESS_TOKEN, "");
		e.commit();
	}

	/**
	 * True only when both tokens are non-empty: for example, token "abc" with secret "" gives
	 * false, and a missing key reads as "".
	 */
	public boolean isValidSession() {
		String token = sharedPrefs.getString(MYPREF_TWITTER_ACCESS_TOKEN, "");
		String tokenSec = sharedPrefs.getString(
				MYPREF_TWITTER_ACCESS_SECRET_TOKEN, "");
		if (token != null && tokenSec != null && !token.equals("")
				&& !tokenSec.equals(""))
			return true;
		else
			return false;
	}
}
