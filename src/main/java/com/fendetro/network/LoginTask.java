/*
 * Builds and posts a login or device-check request and writes the server's reply into the shared
 * user profile and stored preferences. The caller constructs the task with an Account whose email
 * and password are sent. It sets the option, the version and, for option 11, the Facebook id and
 * token, and only then lets prepareJSONRequest run. Option 13 targets the device-check endpoint
 * with no form fields from this class, and any other option targets the login endpoint.
 * parseJSONResponse copies UserDetail fields into MainApplication.userProfile, persists the name,
 * user id and Facebook id through mpPrefs, and records paging and unread-notification values.
 */
package com.fendetro.network;

import android.util.Log;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Account;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends NetworkTask {

	private boolean isLogin;
	/**
	 * Supplies Email and Password for the login form; the parsed reply goes to
	 * MainApplication.userProfile, not to this object.
	 */
	Account userProfile;
	String versionName;
	String fbID;
	String fbToken;
	/**
	 * 11 adds Facebook credentials to the login form and 13 switches to the device-check endpoint;
	 * any other value is a plain email login.
	 */
	int option;

	public LoginTask(Account userProfile1, boolean loginTask) {

		userProfile = null;
		isLogin = false;
		versionName = null;
		fbID = null;
		fbToken = null;
		option = 0;

		userProfile = userProfile1;
		isLogin = loginTask;
		// Every option is sent by POST, including the device check.
		usePostMethod = true;

	}

	public void setVersionName(String version) {
		versionName = version;
	}

	public void setFBID(String id) {
		fbID = id;
	}

	public void setFBToken(String token) {
		fbToken = token;
	}

	/**
	 * Must be called before prepareJSONRequest, since the URL and form fields are chosen from this
	 * value there, and parseJSONResponse checks it again for 13.
	 */
	public void setOption(int optionVal) {
		option = optionVal;
	}

	@Override
	public void prepareJSONRequest() {

		if (option == 13) {

			// No nameValuePairs are assigned in this branch, so the device check carries only what
			// the base class already holds.
			requestUrl = "https" + AppConstants.MYPREF_URL
					+ "authentication/index/checkwebviewdevice";

		} else {

			if (option == 11) {
				requestUrl = "https";
			} else {
				requestUrl = "https";
			}

			requestUrl += AppConstants.MYPREF_URL + "authentication/index/login";

			try {

				// Latitude and Longitude are sent only when both are known; if only one is known,
				// neither is sent.
				if (MainApplication.latitude != null
						&& MainApplication.longitude != null) {

					// Capacities follow the field count: 5 common fields, plus 2 for location,
					// plus 2 for Facebook; for example, option 11 with a location gives 2 + 2 + 5
					// = 9.
					if (option == 11) {
						nameValuePairs = new ArrayList<>(9);
					} else {
						nameValuePairs = new ArrayList<>(7);
					}
					nameValuePairs.add(new BasicNameValuePair("Latitude",
							MainApplication.latitude));
					nameValuePairs.add(new BasicNameValuePair("Longitude",
							MainApplication.longitude));

				} else {

					if (option == 11) {
						nameValuePairs = new ArrayList<>(9);
					} else {
						nameValuePairs = new ArrayList<>(5);
					}

				}

				// fbID and fbToken are only read for option 11 and are null if their setters were
				// not called.
				if (option == 11) {
					nameValuePairs
							.add(new BasicNameValuePair("FacebookId", fbID));
					nameValuePairs.add(new BasicNameValuePair("FacebookToken",
							fbToken));
				}

				nameValuePairs.add(new BasicNameValuePair("Email", userProfile
						.getEmail()));
				nameValuePairs.add(new BasicNameValuePair("Password",
						userProfile.getPassword()));
				nameValuePairs.add(new BasicNameValuePair("TimeZone",
						MainApplication.tz));
				nameValuePairs
						.add(new BasicNameValuePair("DeviceName", "Android"));
				// versionName is null unless setVersionName was called first.
				nameValuePairs.add(new BasicNameValuePair("versionName",
						versionName));

			} catch (Exception e) {
				Log.d("exc in prepare JSON....", e.toString());
			}

		}

		Log.i("loginrequest..", requestUrl);

	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {

		// Only the length is logged, which keeps the reply's user details out of the log.
		Log.i("login json response..", "length=" + (strJson == null ? 0 : strJson.length()));
		JSONObject resJson = null;
		try {

			resJson = new JSONObject(strJson);

		} catch (Exception e) {
			// A reply that is not a JSON object ends parsing here without an exception and without
			// touching the profile.
			return;
		}

		// Failures below are rethrown as NetworkServiceException. Fields set before the failure stay set.
		try {

			if (resJson.optJSONObject("Result") != null) {

				JSONObject responseResult = resJson.getJSONObject("Result");

				if (responseResult.has("UserDetail")) {

					JSONArray arrayJson = null;
					try {
						arrayJson = responseResult.getJSONArray("UserDetail");
					} catch (JSONException e) {
					}

					if (arrayJson != null) {

						// Every element writes into the same profile, so with several entries the
						// last one that has a given key wins.
						for (int m = 0; m < arrayJson.length(); m++) {

							JSONObject responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(m);

							if (responseJson.has("email")) {

								MainApplication.userProfile
										.setEmail(responseJson
												.getString("email"));

							}
							if (responseJson.has("firstname")) {

								MainApplication.userProfile
										.setFirstname(responseJson
												.getString("firstname"));

								MainApplication.mpApp.mpPrefs
										.setUSERFNAME(responseJson
												.getString("firstname"));

							}
							if (responseJson.has("lastname")) {

								MainApplication.userProfile
										.setLastname(responseJson
												.getString("lastname"));

								MainApplication.mpApp.mpPrefs
										.setUSERLNAME(responseJson
												.getString("lastname"));

							}
							if (responseJson.has("genderID")) {

								MainApplication.userProfile
										.setgenderID(responseJson
												.getString("genderID"));

							}
							// Checked after genderID, so when both spellings are present the
							// lowercase key's value is kept.
							if (responseJson.has("genderid")) {

								MainApplication.userProfile
										.setgenderID(responseJson
												.getString("genderid"));

							}
							if (responseJson.has("isfriend")) {

								MainApplication.userProfile
										.setFriendStatus(responseJson
												.getString("isfriend"));

							}
							if (responseJson.has("isfriendshiprequestsent")) {

								MainApplication.userProfile
										.setIsFrdReqSent(responseJson
												.getString("isfriendshiprequestsent"));

							}
							if (responseJson.has("isfriendshiprequestreceived")) {

								MainApplication.userProfile
										.setIsFrdReqRec(responseJson
												.getString("isfriendshiprequestreceived"));

							}
							if (responseJson.has("isfollower")) {

								MainApplication.userProfile
										.setIsFollower(responseJson
												.getString("isfollower"));

							}
							if (responseJson.has("isfollowed")) {

								MainApplication.userProfile
										.setIsFollowed(responseJson
												.getString("isfollowed"));

							}
							// userid is written both to preferences, which persist, and to the
							// in-memory profile.
							if (responseJson.has("userid")) {

								MainApplication.mpApp.mpPrefs
										.setUserID(responseJson
												.getString("userid"));

								MainApplication.userProfile
										.setUserID(responseJson
												.getString("userid"));

							}
							if (responseJson.has("userstatusid")) {

								MainApplication.userProfile
										.setUserStatusID(responseJson
												.getString("userstatusid"));

							}
							if (responseJson.has("userimageavailable")) {

								MainApplication.userProfile
										.setUserImageAvl(responseJson
												.getString("userimageavailable"));

							}
							if (responseJson.has("educationid")) {

								MainApplication.userProfile
										.seteducationID(responseJson
												.getString("educationid"));

							}
							if (responseJson.has("occupationid")) {

								MainApplication.userProfile
										.setOccupationID(responseJson
												.getString("occupationid"));

							}
							if (responseJson.has("dateofbirth")) {

								MainApplication.userProfile
										.setDateOfBirth(responseJson
												.getString("dateofbirth"));

							}
							if (responseJson.has("friendcount")) {

								MainApplication.userProfile
										.setFriendsCount(responseJson
												.getString("friendcount"));

							}
							if (responseJson.has("followercount")) {

								MainApplication.userProfile
										.setFollowerCount(responseJson
												.getString("followercount"));

							}
							if (responseJson.has("followingcount")) {

								MainApplication.userProfile
										.setFollowingCount(responseJson
												.getString("followingcount"));

							}
							if (responseJson.has("prefcount")) {

								MainApplication.userProfile
										.setPrefCount(responseJson
												.getString("prefcount"));

							}
							if (responseJson.has("refcount")) {

								MainApplication.userProfile
										.setrefCount(responseJson
												.getString("refcount"));

							}
							if (responseJson.has("checkincount")) {

								MainApplication.userProfile
										.setChkInCount(responseJson
												.getString("checkincount"));

							}
							if (responseJson.has("brandrecognitioncount")) {

								MainApplication.userProfile
										.setBrdRecogCount(responseJson
												.getString("brandrecognitioncount"));

							}
							if (responseJson.has("pointsearned")) {

								MainApplication.userProfile
										.setPointsEarned(responseJson
												.getString("pointsearned"));

							}
							if (responseJson.has("pointsspent")) {

								MainApplication.userProfile
										.setPointsSpent(responseJson
												.getString("pointsspent"));

							}
							if (responseJson.has("pointsinhand")) {

								MainApplication.userProfile
										.setPointsInHand(responseJson
												.getString("pointsinhand"));

							}
							if (responseJson.has("prefsvisible")) {

								MainApplication.userProfile
										.setPrefsVisible(responseJson
												.getString("prefsvisible"));

							}
							if (responseJson.has("friendsvisible")) {

								MainApplication.userProfile
										.setFriendsVisible(responseJson
												.getString("friendsvisible"));

							}
							if (responseJson.has("followersvisible")) {

								MainApplication.userProfile
										.setFollowersVisible(responseJson
												.getString("followersvisible"));

							}
							if (responseJson.has("followedbyvisible")) {

								MainApplication.userProfile
										.setFollowedByVisible(responseJson
												.getString("followedbyvisible"));

							}
							if (responseJson.has("facebookid")) {

								MainApplication.mpApp.mpPrefs
										.setFacebookID(responseJson
												.getString("facebookid"));

								MainApplication.userProfile
										.setFacebookID(responseJson
												.getString("facebookid"));

							}

						}

					}

				}

				if (responseResult.has("AuthToken")) {

					MainApplication.userProfile.setAuthToken(responseResult
							.getString("AuthToken"));

				}

				// Runs after the AuthToken update above, so a token returned by this reply counts;
				// a non-blank token already in the profile also passes the check.
				if (option == 13) {
					if (MainApplication.isStringNotNullorBlank(MainApplication.userProfile
							.getAuthToken())) {
						// The stored account option and the in-memory loginOption are set to 0
						// together so the two agree.
						MainApplication.mpApp.mpPrefs.setAccountOption(0);
						MainApplication.loginOption = 0;

					}
				}

				// Processed after UserDetail, so a top-level UserId overrides the userid taken
				// from the detail entries.
				if (responseResult.has("UserId")) {

					MainApplication.mpApp.mpPrefs.setUserID(responseResult
							.getString("UserId"));

					MainApplication.userProfile.setUserID(responseResult
							.getString("UserId"));

				}
				if (responseResult.has("MoreRecords")) {

					// MoreRecords and RecordCount are handed to the page manager as strings,
					// unparsed.
					getmPageMgr().setmPageHasMoreRecords(
							responseResult.getString("MoreRecords"));

				}
				if (responseResult.has("RecordCount")) {

					getmPageMgr().setmPageRecordCount(
							responseResult.getString("RecordCount"));

				}
				if (responseResult.has("UnReadNotification")) {

					// Kept as the raw string from the reply.
					MainApplication.mUnReadNotifCount = responseResult
							.getString("UnReadNotification");

				}

			}

		} catch (Exception e) {
			throw new NetworkServiceException(e.toString());
		}

	}

}
