/*
 * Sends account requests chosen by an option code: 0 registers an email account, 5 checks whether
 * a Facebook id has an account, 1 logs in with Facebook data, and 2 sends a Facebook id and token
 * for the signed-in user. prepareJSONRequest builds the URL and form fields from the Account
 * passed in and from global location data. parseJSONResponse reads only option 5 and 1 replies,
 * writing option 1 user details into the global MainApplication.userProfile and into mpPrefs.
 * Parse failures are swallowed, so a bad reply can leave state partly updated without raising an
 * error.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Account;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationTask extends NetworkTask
{
	/**
	 * Selects the request; only 0, 1, 2 and 5 add a path or fields, so other values leave
	 * requestUrl at the bare base URL.
	 */
	int optionID				= 0;
	String fbID					= null;
	String fbToken				= null;
	/**
	 * Source of the profile fields sent for options 0 and 1; it is separate from the global
	 * MainApplication.userProfile, which option 2 and the parser use.
	 */
	Account userProfile			= null;
	/**
	 * Sent with the option 0 and 1 requests; null unless setVersionName is called before
	 * prepareJSONRequest.
	 */
	String versionName			= null;
	/**
	 * Holds IsUserExist from an option 5 reply as the server's string, or null if the reply had
	 * none.
	 */
	public String userExist		= null;

	/**
	 * Stores the inputs and sets the global MainApplication.isLogin flag at once, so constructing
	 * a task changes app state even if the task is never run.
	 */
	public RegistrationTask(final Account account, final boolean bLogin, final int option, 
			final String id, final String fbToken) 
	{
		super();
		this.userProfile = account;
		MainApplication.isLogin = bLogin;
		fbID = id;
		this.fbToken = fbToken;
		optionID = option;
		usePostMethod = true;

	}

	public void setVersionName(final String version) 
	{
		versionName = version;
	}

	/**
	 * Overrides the id given to the constructor; it only takes effect if called before
	 * prepareJSONRequest.
	 */
	public void setFacebookID(final String facebookId) 
	{
		fbID = facebookId;
	}

	@Override
	public void prepareJSONRequest() {
		requestUrl = "https" + AppConstants.MYPREF_URL;

		try 
		{
			if (optionID == 0) 
			{
				requestUrl = requestUrl + "useraccount/index/register";
				// Latitude and Longitude are sent only when both globals are set, and the list
				// capacity grows by two to match: 10 with location, 8 without.
				if ((MainApplication.latitude != null)&& (MainApplication.longitude != null)) 
				{
					nameValuePairs = new ArrayList<>(10);
					nameValuePairs.add(new BasicNameValuePair("Latitude",MainApplication.latitude));
					nameValuePairs.add(new BasicNameValuePair("Longitude",MainApplication.longitude));
				}
				else 
				{
					nameValuePairs = new ArrayList<>(8);
				}
				nameValuePairs.add(new BasicNameValuePair("Email", userProfile.getEmail()));
				nameValuePairs.add(new BasicNameValuePair("Password",userProfile.getPassword()));
				nameValuePairs.add(new BasicNameValuePair("FirstName",userProfile.getFirstname()));
				nameValuePairs.add(new BasicNameValuePair("LastName",userProfile.getLastname()));
				nameValuePairs.add(new BasicNameValuePair("DateOfBirth",userProfile.getDateOfBirth()));
				nameValuePairs.add(new BasicNameValuePair("GenderID",userProfile.getgenderID()));
				nameValuePairs.add(new BasicNameValuePair("DeviceName","Android"));
				nameValuePairs.add(new BasicNameValuePair("TimeZone", versionName));
			}
			else if (optionID == 5) 
			{
				// Sends only the Facebook id; the IsUserExist flag in the reply is read by
				// parseJSONResponse.
				requestUrl = requestUrl + "authentication/index/checkfacebookuser";
				nameValuePairs = new ArrayList<>(1);
				nameValuePairs.add(new BasicNameValuePair("FacebookId", fbID));
			}
			else if (optionID == 1) 
			{
				requestUrl = "https" + AppConstants.MYPREF_URL;
				requestUrl = requestUrl + "authentication/index/facebooklogin";
				// Same location rule as option 0: 11 pairs with both coordinates, 9 without.
				if ((MainApplication.latitude != null)&& (MainApplication.longitude != null)) 
				{
					nameValuePairs = new ArrayList<>(11);
					nameValuePairs.add(new BasicNameValuePair("Latitude",MainApplication.latitude));
					nameValuePairs.add(new BasicNameValuePair("Longitude",MainApplication.longitude));
				}
				else
				{
					nameValuePairs = new ArrayList<>(9);
				}
				nameValuePairs.add(new BasicNameValuePair("FacebookId", fbID));
				nameValuePairs.add(new BasicNameValuePair("Email", userProfile.getEmail()));
				nameValuePairs.add(new BasicNameValuePair("FirstName",userProfile.getFirstname()));
				nameValuePairs.add(new BasicNameValuePair("LastName",userProfile.getLastname()));
				nameValuePairs.add(new BasicNameValuePair("DateOfBirth",userProfile.getDateOfBirth()));
				nameValuePairs.add(new BasicNameValuePair("TimeZone", MainApplication.tz));
				nameValuePairs.add(new BasicNameValuePair("DeviceName", "Android"));
				nameValuePairs.add(new BasicNameValuePair("TimeZone", versionName));
				nameValuePairs.add(new BasicNameValuePair("GenderID", userProfile.getgenderID()));
			}
			else if (optionID == 2) 
			{
				requestUrl = requestUrl + "authentication/index/fbdata";
				nameValuePairs = new ArrayList<>(3);
				// Uses the global signed-in user's id rather than the Account passed to the
				// constructor.
				nameValuePairs.add(new BasicNameValuePair("UserId",MainApplication.userProfile.getUserID()));
				nameValuePairs.add(new BasicNameValuePair("FacebookId", fbID));
				nameValuePairs.add(new BasicNameValuePair("FacebookToken",fbToken));
			}

		}
		catch (Exception e)
		{
			// A failure while building fields is only traced, leaving nameValuePairs as far as it
			// had got.
			MainApplication.trace("exc in prepare JSON....", e.toString());

		}

	}

	@Override
	public void parseJSONResponse(final String response) throws NetworkServiceException

	{
		// Any exception is swallowed by the catch below, so fields set before a failure keep their
		// new values and no NetworkServiceException reaches the caller.
		try 
		{
			// Only options 5 and 1 have their replies read; for 0 and 2 nothing is parsed.
			if (optionID == 5) 
			{
				final JSONObject jSonObj5 = new JSONObject(response);
				// A missing or non-object Result ends parsing with no change.
				if(jSonObj5.optJSONObject("Result") == null)
					return;
				final JSONObject responseResult5 = jSonObj5.getJSONObject("Result");
				if (responseResult5.has("IsUserExist")) 
				{
					userExist = responseResult5.getString("IsUserExist");
				}
			}
			else if (optionID == 1) 
			{
				final JSONObject jSonObj1 = new JSONObject(response);
				if(jSonObj1.optJSONObject("Result") == null)
					return;
				final JSONObject responseResult1 = jSonObj1.getJSONObject("Result");
				if (responseResult1.has("UserDetail")) 
				{
					JSONArray resultObj = null;
					try {
						// A UserDetail value that is not an array is ignored, and the rest of
						// Result is still read.
						resultObj = responseResult1.getJSONArray("UserDetail");
					} catch (final JSONException e1) {
						// search string not found
					}
					if (resultObj != null) 
					{
						// Every element writes into the one global profile, so with several
						// entries the last one wins for each key it holds.
						for (int m = 0; m < resultObj.length(); m++) 
						{
							JSONObject jsonObj = new JSONObject();
							jsonObj = resultObj.getJSONObject(m);

							if (jsonObj.has("email")) 
							{
								MainApplication.userProfile.setEmail(jsonObj.getString("email"));
							}
							if (jsonObj.has("firstname")) 
							{
								MainApplication.userProfile.setFirstname(jsonObj.getString("firstname"));
								// First name, last name, user id and Facebook id are written to
								// mpPrefs as well as to the in-memory profile.
								MainApplication.mpApp.mpPrefs.setUSERFNAME(jsonObj.getString("firstname"));
							}
							if (jsonObj.has("lastname")) 
							{
								MainApplication.userProfile.setLastname(jsonObj.getString("lastname"));
								MainApplication.mpApp.mpPrefs.setUSERLNAME(jsonObj.getString("lastname"));
							}
							if (jsonObj.has("genderID")) 
							{
								MainApplication.userProfile.setgenderID(jsonObj.getString("genderID"));
							}
							if (jsonObj.has("isfriend")) 
							{
								MainApplication.userProfile.setFriendStatus(jsonObj.getString("isfriend"));
							}
							if (jsonObj.has("isfriendshiprequestsent")) 
							{
								MainApplication.userProfile.setIsFrdReqSent(jsonObj.getString("isfriendshiprequestsent"));
							}
							if (jsonObj.has("isfriendshiprequestreceived")) 
							{
								MainApplication.userProfile.setIsFrdReqRec(jsonObj.getString("isfriendshiprequestreceived"));
							}
							if (jsonObj.has("isfollower")) 
							{
								MainApplication.userProfile.setIsFollower(jsonObj.getString("isfollower"));
							}
							if (jsonObj.has("isfollowed")) 
							{
								MainApplication.userProfile.setIsFollowed(jsonObj.getString("isfollowed"));
							}
							if (jsonObj.has("userid")) 
							{
								MainApplication.mpApp.mpPrefs.setUserID(jsonObj.getString("userid"));
								MainApplication.userProfile.setUserID(jsonObj.getString("userid"));
							}
							if (jsonObj.has("userstatusid")) 
							{
								MainApplication.userProfile.setUserStatusID(jsonObj.getString("userstatusid"));
							}
							if (jsonObj.has("userimageavailable")) 
							{
								MainApplication.userProfile.setUserImageAvl(jsonObj.getString("userimageavailable"));
							}
							if (jsonObj.has("educationid")) 
							{
								MainApplication.userProfile.seteducationID(jsonObj.getString("educationid"));
							}
							if (jsonObj.has("occupationid")) 
							{
								MainApplication.userProfile.setOccupationID(jsonObj.getString("occupationid"));
							}
							if (jsonObj.has("dateofbirth")) 
							{
								MainApplication.userProfile.setDateOfBirth(jsonObj.getString("dateofbirth"));
							}
							if (jsonObj.has("friendcount")) 
							{
								MainApplication.userProfile.setFriendsCount(jsonObj.getString("friendcount"));
							}
							if (jsonObj.has("followercount")) 
							{
								MainApplication.userProfile.setFollowerCount(jsonObj.getString("followercount"));
							}
							if (jsonObj.has("followingcount")) 
							{
								MainApplication.userProfile.setFollowingCount(jsonObj.getString("followingcount"));
							}
							if (jsonObj.has("prefcount")) 
							{
								MainApplication.userProfile.setPrefCount(jsonObj.getString("prefcount"));
							}
							if (jsonObj.has("refcount")) 
							{
								MainApplication.userProfile.setrefCount(jsonObj.getString("refcount"));
							}
							if (jsonObj.has("checkincount")) 
							{
								MainApplication.userProfile.setChkInCount(jsonObj.getString("checkincount"));
							}
							if (jsonObj.has("brandrecognitioncount")) 
							{
								MainApplication.userProfile.setBrdRecogCount(jsonObj.getString("brandrecognitioncount"));
							}
							if (jsonObj.has("pointsearned")) 
							{
								MainApplication.userProfile.setPointsEarned(jsonObj.getString("pointsearned"));
							}
							if (jsonObj.has("pointsspent")) 
							{
								MainApplication.userProfile.setPointsSpent(jsonObj.getString("pointsspent"));
							}
							if (jsonObj.has("pointsinhand")) 
							{
								MainApplication.userProfile.setPointsInHand(jsonObj.getString("pointsinhand"));
							}
							if (jsonObj.has("prefsvisible")) 
							{
								MainApplication.userProfile.setPrefsVisible(jsonObj.getString("prefsvisible"));
							}
							if (jsonObj.has("friendsvisible")) 
							{
								MainApplication.userProfile.setFriendsVisible(jsonObj.getString("friendsvisible"));
							}
							if (jsonObj.has("followersvisible")) 
							{
								MainApplication.userProfile.setFollowersVisible(jsonObj.getString("followersvisible"));
							}
							if (jsonObj.has("followedbyvisible")) 
							{
								MainApplication.userProfile.setFollowedByVisible(jsonObj.getString("followedbyvisible"));
							}
							if (jsonObj.has("facebookid")) 
							{
								MainApplication.mpApp.mpPrefs.setFacebookID(jsonObj.getString("facebookid"));
								MainApplication.userProfile.setFacebookID(jsonObj.getString("facebookid"));
							}

						}
					}
				}

				if (responseResult1.has("AuthToken")) 
				{
					MainApplication.userProfile.setAuthToken(responseResult1.getString("AuthToken"));
				}
				if (responseResult1.has("MoreRecords")) 
				{
					getmPageMgr().setmPageHasMoreRecords(
							responseResult1.getString("MoreRecords"));
				}
				if (responseResult1.has("RecordCount")) 
				{
					getmPageMgr().setmPageRecordCount(
							responseResult1.getString("RecordCount"));
				}
				// ErrorCode is read from the top-level object, not from Result, yet only when
				// Result was present.
				if (jSonObj1.has("ErrorCode")) 
				{
					MainApplication.userProfile.setErrorCode(jSonObj1
							.getString("ErrorCode"));
				}
				// Runs after the UserDetail loop, so a Result-level UserId overrides any userid
				// set from the details.
				if (responseResult1.has("UserId")) 
				{
					MainApplication.mpApp.mpPrefs.setUserID(responseResult1.getString("UserId"));
					MainApplication.userProfile.setUserID(responseResult1.getString("UserId"));
				}
			}
		} catch (Exception ex) {
			// malformed responses are ignored
		}

	}

}
