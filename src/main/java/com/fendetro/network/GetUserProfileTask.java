/*
 * POSTs a target user ID to the profile endpoint and fills an Account from the reply. When the
 * target ID equals the signed-in user's ID, fields go straight into the shared
 * MainApplication.userProfile, and the task's userProfile field is pointed at that object.
 * Otherwise they go into this task's own Account. A Result-level AuthToken always updates the
 * shared profile, and MoreRecords and RecordCount feed the page manager. Unreadable JSON returns
 * silently, and later errors become NetworkServiceException.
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

public class GetUserProfileTask extends NetworkTask {

	/**
	 * Must parse as an int when the reply has entries, because the self check compares
	 * numerically. Null or non-numeric text throws, and the parse fails.
	 */
	String targetUserID = null;
	/**
	 * Starts as a new Account. In the self case it is replaced by the shared profile object.
	 */
	public Account userProfile = new Account();
	public GetUserProfileTask(String userID) {
		// POST, so TargetUserId goes as a form pair while the token stays in the query string.
		usePostMethod = true;
		targetUserID = userID;
	}
	@Override
	public void prepareJSONRequest() {
		requestUrl = "http" + AppConstants.MYPREF_URL + "useractivity/userdata/getprofile";
		// The shared profile's token is appended even when blank.
		requestUrl +="?AuthToken=" + MainApplication.userProfile.getAuthToken();
		try {
			nameValuePairs = new ArrayList<>(1);
			nameValuePairs.add(new BasicNameValuePair("TargetUserId", targetUserID));
		} catch (Exception e) {
			MainApplication.trace("exc in prepare JSON....",e.toString());
		}
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
		MainApplication.trace("Get user profile json response.............", strJson);
		JSONObject resJson = null;
		try{
			resJson = new JSONObject(strJson);
		}catch(Exception e){
			// A body that is not JSON leaves userProfile as an empty Account with no exception,
			// unlike GetUserDetailSelfTask, which throws here.
			return;
		}
		String searchString = "UserDetail";
		try{
			if(resJson.optJSONObject("Result") != null){
			    JSONObject responseResult = resJson.getJSONObject("Result");
			    if(responseResult.has(searchString)){
				JSONArray arrayJson = null;
				try{
					// If UserDetail is not an array, the error is swallowed and only the token and
					// paging below are read.
					arrayJson = responseResult.getJSONArray(searchString);
				}catch(JSONException e){ }
				
				if(arrayJson != null){
					for(int m=0; m<arrayJson.length();m++){				
						
						JSONObject responseJson = new JSONObject();
						responseJson = arrayJson.getJSONObject(m);
						
						// Compared as integers, so "007" and "7" both mean the signed-in user. A
						// null or non-numeric stored user ID throws and fails the parse.
						if(Integer.parseInt(targetUserID) == Integer.parseInt(MainApplication.userProfile.getUserID())) {

							if(responseJson.has("email")){
								MainApplication.userProfile.setEmail(responseJson.getString("email"));
							}
							if(responseJson.has("firstname")){
								MainApplication.userProfile.setFirstname(responseJson.getString("firstname"));
							}
							if(responseJson.has("lastname")){
								MainApplication.userProfile.setLastname(responseJson.getString("lastname"));
							}
							if(responseJson.has("userid")){
								// Preferences get the user ID only in the self branch.
								MainApplication.mpApp.mpPrefs.setUserID(responseJson.getString("userid"));
								MainApplication.userProfile.setUserID(responseJson.getString("userid"));
							}
							if(responseJson.has("userstatusid")){
								MainApplication.userProfile.setUserStatusID(responseJson.getString("userstatusid"));
							}
							if(responseJson.has("userimageavailable")){
								MainApplication.userProfile.setUserImageAvl(responseJson.getString("userimageavailable"));
							}
							if(responseJson.has("educationid")){
								MainApplication.userProfile.seteducationID(responseJson.getString("educationid"));
							}
							if(responseJson.has("occupationid")){
								MainApplication.userProfile.setOccupationID(responseJson.getString("occupationid"));
							}
							if(responseJson.has("dateofbirth")){
								MainApplication.userProfile.setDateOfBirth(responseJson.getString("dateofbirth"));
							}
							if(responseJson.has("friendcount")){
								MainApplication.userProfile.setFriendsCount(responseJson.getString("friendcount"));
							}
							if(responseJson.has("followercount")){
								MainApplication.userProfile.setFollowerCount(responseJson.getString("followercount"));
							}
							if(responseJson.has("followingcount")){
								MainApplication.userProfile.setFollowingCount(responseJson.getString("followingcount"));
							}
							if(responseJson.has("prefcount")){
								MainApplication.userProfile.setPrefCount(responseJson.getString("prefcount"));
							}
							if(responseJson.has("refcount")){
								MainApplication.userProfile.setrefCount(responseJson.getString("refcount"));
							}
							if(responseJson.has("checkincount")){
								MainApplication.userProfile.setChkInCount(responseJson.getString("checkincount"));
							}
							if(responseJson.has("brandrecognitioncount")){
								MainApplication.userProfile.setBrdRecogCount(responseJson.getString("brandrecognitioncount"));
							}
							if(responseJson.has("pointsearned")){
								MainApplication.userProfile.setPointsEarned(responseJson.getString("pointsearned"));
							}
							if(responseJson.has("pointsspent")){
								MainApplication.userProfile.setPointsSpent(responseJson.getString("pointsspent"));
							}
							if(responseJson.has("pointsinhand")){
								MainApplication.userProfile.setPointsInHand(responseJson.getString("pointsinhand"));
							}
							if(responseJson.has("prefsvisible")){
								MainApplication.userProfile.setPrefsVisible(responseJson.getString("prefsvisible"));
							}
							if(responseJson.has("friendsvisible")){
								MainApplication.userProfile.setFriendsVisible(responseJson.getString("friendsvisible"));
							}
							if(responseJson.has("followersvisible")){
								MainApplication.userProfile.setFollowersVisible(responseJson.getString("followersvisible"));
							}
							if(responseJson.has("followedbyvisible")){
								MainApplication.userProfile.setFollowedByVisible(responseJson.getString("followedbyvisible"));
							}
							// reviewcount is read only for the signed-in user, and userrelation
							// only for others.
							if(responseJson.has("reviewcount")){
								MainApplication.userProfile.setreviewCount(responseJson.getString("reviewcount"));
							} 
							// From here on, the task's userProfile and MainApplication.userProfile
							// are one object, so edits through either show in both.
							userProfile = MainApplication.userProfile;
						} else {
							
							// Writes go to the task's own Account. With several entries, later
							// ones overwrite earlier values key by key.
							if(responseJson.has("email")){
								userProfile.setEmail(responseJson.getString("email"));
							}
							if(responseJson.has("firstname")){
								userProfile.setFirstname(responseJson.getString("firstname"));
							}
							if(responseJson.has("lastname")){
								userProfile.setLastname(responseJson.getString("lastname"));
							}
							if(responseJson.has("userid")){
								userProfile.setUserID(responseJson.getString("userid"));
							}
							if(responseJson.has("userstatusid")){
								userProfile.setUserStatusID(responseJson.getString("userstatusid"));
							}
							if(responseJson.has("userimageavailable")){
								userProfile.setUserImageAvl(responseJson.getString("userimageavailable"));
							}
							if(responseJson.has("educationid")){
								userProfile.seteducationID(responseJson.getString("educationid"));
							}
							if(responseJson.has("occupationid")){
								userProfile.setOccupationID(responseJson.getString("occupationid"));
							}
							if(responseJson.has("dateofbirth")){
								userProfile.setDateOfBirth(responseJson.getString("dateofbirth"));
							}
							if(responseJson.has("friendcount")){
								userProfile.setFriendsCount(responseJson.getString("friendcount"));
							}
							if(responseJson.has("followercount")){
								userProfile.setFollowerCount(responseJson.getString("followercount"));
							}
							if(responseJson.has("followingcount")){
								userProfile.setFollowingCount(responseJson.getString("followingcount"));
							}
							if(responseJson.has("prefcount")){
								userProfile.setPrefCount(responseJson.getString("prefcount"));
							}
							if(responseJson.has("refcount")){
								userProfile.setrefCount(responseJson.getString("refcount"));
							}
							if(responseJson.has("checkincount")){
								userProfile.setChkInCount(responseJson.getString("checkincount"));
							}
							if(responseJson.has("brandrecognitioncount")){
								userProfile.setBrdRecogCount(responseJson.getString("brandrecognitioncount"));
							}
							if(responseJson.has("pointsearned")){
								userProfile.setPointsEarned(responseJson.getString("pointsearned"));
							}
							if(responseJson.has("pointsspent")){
								userProfile.setPointsSpent(responseJson.getString("pointsspent"));
							}
							if(responseJson.has("pointsinhand")){
								userProfile.setPointsInHand(responseJson.getString("pointsinhand"));
							}
							if(responseJson.has("prefsvisible")){
								userProfile.setPrefsVisible(responseJson.getString("prefsvisible"));
							}
							if(responseJson.has("friendsvisible")){
								userProfile.setFriendsVisible(responseJson.getString("friendsvisible"));
							}
							if(responseJson.has("followersvisible")){
								userProfile.setFollowersVisible(responseJson.getString("followersvisible"));
							}
							if(responseJson.has("followedbyvisible")){
								userProfile.setFollowedByVisible(responseJson.getString("followedbyvisible"));
							}
							// Present only in this branch, since a relation is read only for other
							// users.
							if(responseJson.has("userrelation")){
								userProfile.setUserRelation(responseJson.getString("userrelation"));
							}
						}
					}
				}
			}				
				// The refreshed token goes to the shared profile in both branches, and also when
				// UserDetail is missing.
				if(responseResult.has("AuthToken")){
					MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
				}
				if(responseResult.has("MoreRecords")){
					getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
				}
				if(responseResult.has("RecordCount")){
					getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));
				}
			}
		}catch(Exception e){
			// Also covers a NumberFormatException from the ID comparison and a non-object array
			// element.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}
}
