/*
 * Requests one page of the reviews the current user has written and turns them into NewsFeed
 * items. prepareJSONRequest builds the POST body from the shared location in MainApplication and
 * the page index held by getmPageMgr(). parseJSONResponse appends the reviews to pItemList and
 * passes RecordCount back to that same page manager, so paging state lives there rather than in
 * this task.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.NewsFeed;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserReviewTask extends NetworkTask {

	public String mCurrentServerTime = null;
	public ArrayList<NewsFeed> pItemList = new ArrayList<NewsFeed>();
	



	@Override
	public void prepareJSONRequest() {
		
		requestUrl = "http" + AppConstants.MYPREF_URL
				+ "useractivity/userdata/getreviewsbyuser";

		requestUrl += "?AuthToken=" + MainApplication.userProfile.getAuthToken();
		
		
		// Location is sent only when both coordinates are known; capacity 4 covers them plus the
		// two paging pairs that are always added below.
		if (MainApplication.latitude != null && MainApplication.longitude != null)
		{
			nameValuePairs = new ArrayList<>(4);
			nameValuePairs.add(new BasicNameValuePair("Latitude",MainApplication.latitude));
			nameValuePairs.add(new BasicNameValuePair("Longitude", MainApplication.longitude));
		}
		else nameValuePairs = new ArrayList<>(2);
		
		// The page requested is whatever index the page manager holds at the moment this runs.
		nameValuePairs.add(new BasicNameValuePair("PageIndex",""+getmPageMgr().getmPageIndex()));
		nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants.getPageSize()));
		
		usePostMethod = true;
	
	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {

		JSONObject responseResult;

		 JSONArray arrayJson;
		 final JSONObject resJson;
		 
		try {
			// Unlike the tolerant field parsing below, a reply that is not JSON reaches the caller
			// as an error.
			resJson = new JSONObject(strJson);
		} catch (Exception e) {
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
			try {
			

			if (resJson.optJSONObject("Result") != null) {

				responseResult = resJson.getJSONObject("Result");
				if (responseResult.has("ReviewList")) {

					arrayJson = null;
					try {
						// A ReviewList that is not an array is skipped silently, and the token,
						// record count and server time are still read.
						arrayJson = responseResult.getJSONArray("ReviewList");
					} catch (JSONException e1) {}
					if (arrayJson != null) {
						
						for (int m = 0; m < arrayJson.length(); m++) {
	
							JSONObject responseJson = null;
							NewsFeed item = new NewsFeed();
							
							responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(m);

							// Missing keys leave the NewsFeed defaults, so a review without ispref
							// keeps whatever value NewsFeed starts with.
							if (responseJson.has("productid")) {
								item.setProductID(responseJson
										.getString("productid"));
							}
							if (responseJson.has("name")) {
								item.setProductName(responseJson
										.getString("name"));
							}
							if (responseJson.has("productimageavailable")) {
								item.setProductImgAvl(responseJson
										.getString("productimageavailable"));
							}
							if (responseJson.has("manufacturervendorname")) {
								item.setManVendorName(responseJson
										.getString("manufacturervendorname"));
							}
							if (responseJson.has("datetime")) {
								item.setDateTime(responseJson
										.getString("datetime"));
							}
							if (responseJson.has("comment")) {
								item.setComment(responseJson
										.getString("comment"));
							}
							if (responseJson.has("ispref")) {
								item.setIsPref(responseJson
										.getString("ispref"));
							}
							pItemList.add(item);
							
						}
					}
				}
				
				if (responseResult.has("AuthToken")) {
					MainApplication.userProfile.setAuthToken(responseResult
							.getString("AuthToken"));
				}
				
				// Passed on as the raw string, for the page manager to interpret.
				if (responseResult.has("RecordCount")) {
					getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));
				}
				
				if (responseResult.has("CurrentServerTime")) {
					mCurrentServerTime = responseResult.getString("CurrentServerTime");
				}

			}
		} catch (Exception e) {
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}

	}
}
