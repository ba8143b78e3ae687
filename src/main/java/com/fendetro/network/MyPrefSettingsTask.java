/*
 * Builds and parses the two calls that read and save the user's preference privacy settings.
 * Request 5062 fetches the settings with a GET-style request (type 0), and request 5063 posts them
 * (type 2). For request 5063, the caller must first hand in a MyPrefSettings through
 * setMyPrefSettings. After a type-0 response, the parsed settings are read back through
 * getMyPrefSettings. Either response can carry a new AuthToken, which replaces the one held on the
 * shared user profile.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Friend_Model;
import com.fendetro.model.MyPrefSettings;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyPrefSettingsTask extends NetworkTask implements
		Serializable {

	private static final long serialVersionUID = 2480512103718680276L;
	
	/**
	 * This one field serves as input for request 5063 and as output for request 5062, and
	 * parseJSONResponse overwrites it.
	 */
	MyPrefSettings myPrefSettings=null;

	@Override
	public void prepareJSONRequest() {
			

		if (getRequestID() == 5062) {
			// The current AuthToken goes in the query string, and the later AuthToken handling in
			// the parse step refreshes it for the next call.
			requestUrl = "http"+ AppConstants.MYPREF_URL +"useractivity/userdata/getsettings"+"?"+"AuthToken="+MainApplication.userProfile.getAuthToken();

			setRequestType(0);
		}
		else if(getRequestID() == 5063){
			requestUrl = "http"+ AppConstants.MYPREF_URL +"useractivity/index/setsettings"+"?"+"AuthToken="+MainApplication.userProfile.getAuthToken();
			setRequestType(2);
			
			usePostMethod = true;
			// The base of three counts the fixed pairs added below, and one more slot is reserved
			// for each checked friend. For example, a checked count of 2 gives a capacity of 5.
			int nNumberOfNameValuePairs = 3;

			if(myPrefSettings.getCategoryID().equals(4))
			{
			}
			nNumberOfNameValuePairs += myPrefSettings.getCheckedCount();

			nameValuePairs = new ArrayList<>(nNumberOfNameValuePairs);
			

			nameValuePairs.add(new BasicNameValuePair("NotificationEmailDeliverySettingID", myPrefSettings.getCheckForNotifications()));
			nameValuePairs.add(new BasicNameValuePair("PromotionEmailDeliverySettingID", myPrefSettings.getCheckForEmails()));
			nameValuePairs.add(new BasicNameValuePair("PrefVisibilityID", myPrefSettings.getCategoryID()));
			// This is only true when getCheckedCount added something. In that case each list entry
			// whose flag is set adds a repeated "VisibleToUserIDs[]" pair, so the server receives
			// an array.
			if (nNumberOfNameValuePairs > 3) {

				ArrayList<Friend_Model> myFrdList = myPrefSettings.getmItemList();

				for (int i = 0; i < myFrdList.size(); i++) {
					if (myFrdList.get(i).getIsChecked()) {
						nameValuePairs.add(new BasicNameValuePair(	"VisibleToUserIDs[]", myFrdList.get(i).getUserID()));
					}
				}

			}
			
		}

	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {

		
		// Clearing the field first means that an empty or failed response leaves getMyPrefSettings
		// returning null rather than stale data.
		myPrefSettings=null;
		
		try {

			JSONObject responseJson = new JSONObject(strJson);
			JSONObject responseResult = null;
			Object ooResult = null;
			
			if (responseJson != null) {
				
				try{
					// optJSONObject yields null when "Result" is missing or is not an object. The
					// method then returns early, skipping the AuthToken refresh as well.
					ooResult = responseJson.optJSONObject("Result");
					if(ooResult!=null)
						responseResult = responseJson.getJSONObject("Result");
					else
						return;
				}catch(Exception exc){
					return;
				}
		
				// Only the fetch request (type 0) carries settings to read. A save response only
				// has its AuthToken picked up.
				if(getRequestType() == 0)
				{
					JSONArray jsonArr = null;
					JSONObject jsonObj = null;
					
					if(responseResult.optJSONArray("Settings")!=null)
						jsonArr = responseResult.getJSONArray("Settings");
					
					// Only the first element of "Settings" is used.
					if(jsonArr!=null && jsonArr.length()>0)
						jsonObj = jsonArr.getJSONObject(0);

					if (jsonObj != null) {						
						myPrefSettings = new MyPrefSettings();
						
						if(jsonObj.has("prefvisibilityid"))
							myPrefSettings.setCategoryID(jsonObj.getString("prefvisibilityid"));
						if(jsonObj.has("notificationemaildeliverysettingid"))
							myPrefSettings.setCheckForNotifications(jsonObj.getString("notificationemaildeliverysettingid"));
						if(jsonObj.has("promotionemaildeliverysettingid"))
							myPrefSettings.setCheckForEmails(jsonObj.getString("promotionemaildeliverysettingid"));					
					}
					JSONArray jsonArray = null;
					if(responseResult.optJSONArray("CustomPrefVisibleToUserList")!=null)
						jsonArray = responseResult.getJSONArray("CustomPrefVisibleToUserList");
					
					if (jsonArray != null) {
						ArrayList<Friend_Model> pItemList = new ArrayList<Friend_Model>();
						for (int m = 0; m < jsonArray.length(); m++) {
							JSONObject j = new JSONObject();
							j = jsonArray.getJSONObject(m);
							Friend_Model frd = new Friend_Model();
							if(j.has("frienduserid"))
								frd.setUserID(j.getString("frienduserid"));	
							if(j.has("firstname"))
								frd.setFirstName(j.getString("firstname"));	
							if(j.has("lastname"))
								frd.setLastName(j.getString("lastname"));	
							if(j.has("userimageavailable"))
								frd.setUserImageAvl(j.getString("userimageavailable"));	
							if(j.has("isvisibleto"))
								frd.setIsChecked(j.getString("isvisibleto"));	
							
							pItemList.add(frd);
						}
						// The visibility list can arrive without a "Settings" object, so a fresh
						// holder is created to carry the list alone.
						if (myPrefSettings == null)
							myPrefSettings = new MyPrefSettings();
						myPrefSettings.setItemList(pItemList);
					}
				}
				if (responseResult.has("AuthToken"))
				{
					MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
				}
			}

		} catch (Exception e) {
			// Any JSON error from the strict getters is wrapped, so callers see a single exception
			// type.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}

	}

	public MyPrefSettings getMyPrefSettings() {
		return myPrefSettings;
	}

	public void setMyPrefSettings(MyPrefSettings myPrefSettings) {
		this.myPrefSettings = myPrefSettings;
	}


}
