/*
 * Fetches the users tied to a news-feed product or outlet entry at a given time and parses them
 * into Users objects. prepareJSONRequest picks the endpoint from whichever id is set, checking
 * product first and then outlet. parseJSONResponse delegates to parseUsersData, which fills the
 * public mItemList and mCurrentServerTime for the caller and refreshes the shared auth token.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Users;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListTask extends NetworkTask {

	/**
	 * Only appended to, never cleared, so parsing twice on one task adds to the earlier entries.
	 */
	public ArrayList<Users> mItemList = new ArrayList<Users>();
	public String mCurrentServerTime = null;
	private String mProductID ,mDateTime , mOutletID;
	private boolean isViewedList = false;
	
	/**
	 * dateTime is sent as NewsfeedDateTime with whichever id is used; isviewed matters only when
	 * productId is set.
	 */
	public UserListTask(String dateTime ,String productId ,String outletID, boolean isviewed){
		    
		mProductID = productId;
		mDateTime = dateTime;
		mOutletID = outletID;
		isViewedList = isviewed;
		
		
	}

	@Override
	public void prepareJSONRequest() {
		
		requestUrl = "http"+AppConstants.MYPREF_URL ; 
		
		try{
			// A non-blank product id wins even when an outlet id is also given; if both are blank,
			// the URL stays the bare base and no parameters are set here.
			if (MainApplication.isStringNotNullorBlank(mProductID))
			{
				// Both product branches send the same ProductID and NewsfeedDateTime pairs; only
				// the endpoint differs.
				if (isViewedList)
				{ 
					requestUrl += "product/productuser/newsfeedproductview";
					requestUrl += "?AuthToken="+MainApplication.userProfile.getAuthToken();
					
					nameValuePairs = new ArrayList<>(2) ;			
					
					nameValuePairs.add(new BasicNameValuePair("ProductID", mProductID));
					nameValuePairs.add(new BasicNameValuePair("NewsfeedDateTime", mDateTime));
				}
				else{ 
			
				requestUrl += "product/productuser/newsfeedpreflist";
				requestUrl += "?AuthToken="+MainApplication.userProfile.getAuthToken();
				
				nameValuePairs = new ArrayList<>(2) ;			
				nameValuePairs.add(new BasicNameValuePair("ProductID", mProductID));
				nameValuePairs.add(new BasicNameValuePair("NewsfeedDateTime", mDateTime));
				}	
			}
			else if (MainApplication.isStringNotNullorBlank(mOutletID))
			{ 
				requestUrl += "outlets/outletsuserdata/newsfeedoutletview";
				requestUrl += "?AuthToken="+MainApplication.userProfile.getAuthToken();
				
				nameValuePairs = new ArrayList<>(2) ;			
				nameValuePairs.add(new BasicNameValuePair("OutletID", mOutletID ));
				nameValuePairs.add(new BasicNameValuePair("NewsfeedDateTime", mDateTime));
			}
			usePostMethod = true;
		
		} catch (Exception e) {
			MainApplication.trace("exc in prepare JSON....", e.toString());
		}
	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {
		parseUsersData(strJson);
	}
	
	public void parseUsersData(String strJson) throws NetworkServiceException {

		String searchString = "data";
		try {
			JSONObject responseResult, resJsonInner;
			JSONArray arrayJson;
			final JSONObject resJson = new JSONObject(strJson);

			// Expected shape is
			// {"Result":{"UserList":{"data":[...]},"AuthToken":...,"CurrentServerTime":...}}; a
			// missing or non-object Result yields no users and no error.
			if (resJson.optJSONObject("Result") != null) {
	
				responseResult = resJson.getJSONObject("Result");
				resJsonInner = new JSONObject();
				if (responseResult.has("UserList")) {

						resJsonInner = responseResult.getJSONObject("UserList");
						if (resJsonInner.has(searchString)) {
							arrayJson = null;
							// A "data" value that is not an array is dropped silently, but the
							// token and server time below are still read.
							try {
								arrayJson = resJsonInner
										.getJSONArray(searchString);
							} catch (JSONException e1) {
							}
							if (arrayJson != null) {

								for (int m = 0; m < arrayJson.length(); m++) {

									JSONObject responseJson = null;
									Users item = new Users();

									responseJson = new JSONObject();
									responseJson = arrayJson.getJSONObject(m);

									// Each field is optional, and a user missing a key keeps the
									// Users default. An entry that is not an object throws and
									// aborts the parse.
									if (responseJson.has("datetime")) {
										item.setDateTime(responseJson
												.getString("datetime"));
									}
									if (responseJson.has("userid")) {
										item.setUserId(responseJson
												.getString("userid"));
									}
									if (responseJson.has("firstname")) {
										item.setFirstname(responseJson
												.getString("firstname"));
									}
									if (responseJson.has("lastname")) {
										item.setLastname(responseJson
												.getString("lastname"));
									}

									if (responseJson.has("userimageavailable")) {
										item.setUserImageAvailable(responseJson
												.getString("userimageavailable"));
									}

									mItemList.add(item);

								}

							}
						}
	
				}
				// Read after the list, so a failure in any entry leaves the old token in place,
				// with earlier entries already added.
				if (responseResult.has("AuthToken")) {
					MainApplication.userProfile.setAuthToken(responseResult
							.getString("AuthToken"));

				}

				if (responseResult.has("CurrentServerTime")) {

					mCurrentServerTime = responseResult
							.getString("CurrentServerTime");
				}
			}
		} catch (Exception e) {
			throw new NetworkServiceException("Error in parsing : " + e.toString());

		}
		return;
	}
}
