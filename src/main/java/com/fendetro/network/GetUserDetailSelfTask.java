/*
 * Fetches the signed-in user's detail record with a GET and fills this task's own Account,
 * userDetail. It also saves the first name, last name and user ID to app preferences.
 * prepareJSONRequest takes the token from userDetail, so the caller sets userDetail's auth token
 * before the task runs. parseJSONResponse copies each present key of every Result.UserDetail entry
 * into userDetail. It then reads AuthToken, MoreRecords and RecordCount from Result itself. Parse
 * failures are rethrown as NetworkServiceException.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserDetailSelfTask extends NetworkTask {
	/**
	 * Both the request token and every parsed field live in this one object. Unlike
	 * GetUserProfileTask, nothing here writes MainApplication.userProfile.
	 */
	public Account userDetail = new Account();
	public GetUserDetailSelfTask() {
		// GET, so the token in the query string is the only thing sent.
		usePostMethod = false;
	}
	@Override
	public void prepareJSONRequest() {
		requestUrl = "http" + AppConstants.MYPREF_URL + "useractivity/userdata/getuserdetail";
		// Traced before the auth token is appended so the token stays out of the log
		MainApplication.trace("GETUSERDETAILSELF_TASK", requestUrl);
		// Appended even when blank, unlike the tasks that check isStringNotNullorBlank first.
		requestUrl +="?AuthToken=" + userDetail.getAuthToken();
	}
	
	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
		MainApplication.trace("login json response..", strJson);
		JSONObject resJson = null;
		try{
			resJson = new JSONObject(strJson);
		}catch(Exception e){
			// A body that is not a JSON object ends the parse here with an exception.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
		String searchString = "UserDetail";
		try{
			// A missing or non-object Result skips all reading and returns normally, leaving
			// userDetail as it was.
			if(resJson.optJSONObject("Result") != null){
			JSONObject responseResult = resJson.getJSONObject("Result");
			if(responseResult.has(searchString)){
				JSONArray arrayJson = null;
				try{
					// If UserDetail is not an array, the error is swallowed and arrayJson stays
					// null. The field loop is skipped, but the token and paging values below are
					// still read.
					arrayJson = responseResult.getJSONArray(searchString);
				}catch(JSONException e){ }
				
				if(arrayJson != null){
				// Every entry writes into the same userDetail, so later entries win key by key.
				// For [{email:a},{email:b, city:x}], the result has email b and city x. A key
				// absent from a later entry keeps its earlier value.
				for(int m=0; m<arrayJson.length();m++){				
					JSONObject responseJson = new JSONObject();
					responseJson = arrayJson.getJSONObject(m);
					// Each key is copied only if present, so missing keys leave the Account's
					// existing value untouched.
					if(responseJson.has("email")){
						userDetail.setEmail(responseJson.getString("email"));
					}
					if(responseJson.has("registrationdate")){
						userDetail.setRegistrationDate(responseJson.getString("registrationdate"));
					}
					if(responseJson.has("country")){
						userDetail.setCountryName(responseJson.getString("country"));
					}
					if(responseJson.has("countryid")){
						userDetail.setCountryID(responseJson.getString("countryid"));
					}
					if(responseJson.has("stateid")){
						userDetail.setStateID(responseJson.getString("stateid"));
					}
					if(responseJson.has("state")){
						userDetail.setStateName(responseJson.getString("state"));
					}
					if(responseJson.has("city")){
						userDetail.setCityName(responseJson.getString("city"));
					}
					if(responseJson.has("cityid")){
						userDetail.setCityID(responseJson.getString("cityid"));
					}
					if(responseJson.has("addressline1")){
						userDetail.setAddressLine1(responseJson.getString("addressline1"));
					}
					if(responseJson.has("addressline2")){
						userDetail.setAddressLine2(responseJson.getString("addressline2"));
					}
					if(responseJson.has("postalcode")){
						userDetail.setPostalCode(responseJson.getString("postalcode"));
					}
					if(responseJson.has("latitude")){
						userDetail.setLatitude(responseJson.getString("latitude"));
					}
					if(responseJson.has("longitude")){
						userDetail.setLongitude(responseJson.getString("longitude"));
					}
					if(responseJson.has("securityquestionid")){
						userDetail.setSecurityQuestionID(responseJson.getString("securityquestionid"));
					}
					if(responseJson.has("securityanswer")){
						userDetail.setSecurityAnswer(responseJson.getString("securityanswer"));
					}
					if(responseJson.has("contactnumber")){
						userDetail.setContactNumber(responseJson.getString("contactnumber"));
					}
					if(responseJson.has("dategenderid")){
						userDetail.setDateGenderid(responseJson.getString("dategenderid"));
					}
					if(responseJson.has("genderid")){
						userDetail.setgenderID(responseJson.getString("genderid"));
					}
					if(responseJson.has("sendnotificationemails")){
						userDetail.setSendNotificationEmails(responseJson.getString("sendnotificationemails"));
					}
					if(responseJson.has("preferedproductsvisibletovendor")){
						userDetail.setPrefdPrdtsVisToV(responseJson.getString("preferedproductsvisibletovendor"));
					}
					if(responseJson.has("signedupformydate")){
						userDetail.setSignedUpForMyDate(responseJson.getString("signedupformydate"));
					}
					if(responseJson.has("friendvisibilityid")){
						userDetail.setFriendVisibilID(responseJson.getString("friendvisibilityid"));
					}
					if(responseJson.has("firstname")){
						// The name is always stored on userDetail. It goes to preferences only
						// when isStringNotNull accepts it, so preferences keep the old name
						// otherwise.
						userDetail.setFirstname(responseJson.getString("firstname"));
						if(MainApplication.isStringNotNull(responseJson.getString("firstname"))){
							MainApplication.mpApp.mpPrefs.setUSERFNAME(responseJson.getString("firstname"));
						}
					}
					if(responseJson.has("lastname")){
						// Same rule as firstname: saved to preferences only when isStringNotNull
						// accepts the value.
						userDetail.setLastname(responseJson.getString("lastname"));
						if(MainApplication.isStringNotNull(responseJson.getString("lastname"))){
							MainApplication.mpApp.mpPrefs.setUSERLNAME(responseJson.getString("lastname"));
						}
					}
					if(responseJson.has("userid")){
						// The user ID is written to preferences with no check, then to userDetail.
						MainApplication.mpApp.mpPrefs.setUserID(responseJson.getString("userid"));
						userDetail.setUserID(responseJson.getString("userid"));
					}
					if(responseJson.has("userstatusid")){
						userDetail.setUserStatusID(responseJson.getString("userstatusid"));
					}
					if(responseJson.has("userimageavailable")){
						userDetail.setUserImageAvl(responseJson.getString("userimageavailable"));
					}
					if(responseJson.has("educationid")){
						userDetail.seteducationID(responseJson.getString("educationid"));
					}
					if(responseJson.has("occupationid")){
						userDetail.setOccupationID(responseJson.getString("occupationid"));
					}
					if(responseJson.has("dateofbirth")){
						userDetail.setDateOfBirth(responseJson.getString("dateofbirth"));
					}
					if(responseJson.has("friendcount")){
						userDetail.setFriendsCount(responseJson.getString("friendcount"));
					}
					if(responseJson.has("followercount")){
						userDetail.setFollowerCount(responseJson.getString("followercount"));
					}
					if(responseJson.has("followingcount")){
						userDetail.setFollowingCount(responseJson.getString("followingcount"));
					}
					if(responseJson.has("prefcount")){
						userDetail.setPrefCount(responseJson.getString("prefcount"));
					}
					if(responseJson.has("refcount")){
						userDetail.setrefCount(responseJson.getString("refcount"));
					}
					if(responseJson.has("checkincount")){
						userDetail.setChkInCount(responseJson.getString("checkincount"));
					}
					if(responseJson.has("brandrecognitioncount")){
						userDetail.setBrdRecogCount(responseJson.getString("brandrecognitioncount"));
					}
					if(responseJson.has("pointsearned")){
						userDetail.setPointsEarned(responseJson.getString("pointsearned"));
					}
					if(responseJson.has("pointsspent")){
						userDetail.setPointsSpent(responseJson.getString("pointsspent"));
					}
					if(responseJson.has("pointsinhand")){
						userDetail.setPointsInHand(responseJson.getString("pointsinhand"));
					}
					if(responseJson.has("pointsinlastsevendays")){
						userDetail.setPointsInLastSevenDays(responseJson.getString("pointsinlastsevendays"));
					}
					if(responseJson.has("prefsvisible")){
						userDetail.setPrefsVisible(responseJson.getString("prefsvisible"));
					}
					if(responseJson.has("friendsvisible")){
						userDetail.setFriendsVisible(responseJson.getString("friendsvisible"));
					}
					if(responseJson.has("followersvisible")){
						userDetail.setFollowersVisible(responseJson.getString("followersvisible"));
					}
					if(responseJson.has("followedbyvisible")){
						userDetail.setFollowedByVisible(responseJson.getString("followedbyvisible"));
					}
				}
			}
			}				
				
				// This token sits at Result level, outside UserDetail, and refreshes only
				// userDetail.
				if(responseResult.has("AuthToken")){
					userDetail.setAuthToken(responseResult.getString("AuthToken"));
				}
				if(responseResult.has("MoreRecords")){
					// Paging values are handed to the base class's page manager as raw strings.
					getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
				}
				if(responseResult.has("RecordCount")){
					getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));
				}
			}
		}catch(Exception e){
			// Also covers an array element that is not an object, since getJSONObject throws in
			// that case.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}
}
