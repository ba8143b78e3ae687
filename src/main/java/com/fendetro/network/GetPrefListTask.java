/*
 * Builds paged requests for pref and ref product lists and parses the matching array into PrefList
 * items. The optionID given to the constructor picks the endpoint, the parameters and the array
 * name. Options 0 and 3 list the logged-in user's own entries and add location when both
 * coordinates are known; options 1, 4 and 5 name a target user. Paging uses the page manager's
 * page index. The parse stores RecordCount both in pRecordCount and in the page manager, along
 * with MoreRecords, and refreshes the shared auth token.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.PrefList;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPrefListTask extends NetworkTask {
	/**
	 * Only appended to by parseJSONResponse, never cleared.
	 */
	public ArrayList<PrefList> pItemList = new ArrayList<PrefList>();
	/**
	 * Raw RecordCount string from the last response that had one; null before that.
	 */
	public String pRecordCount = null;
	private String userID = null;
	/**
	 * Fixed at construction. Values other than 0, 1, 3, 4 and 5 leave requestUrl as the bare base
	 * URL with no parameters, and the parse looks for "PrefList".
	 */
	private int optionID = 0;

	/**
	 * userID is sent as TargetUserId only for options 1, 4 and 5.
	 */
	public GetPrefListTask(String userID, int optioID) {
		super();
		// The list parameters go by the inherited POST flag.
		this.usePostMethod = true;
		this.optionID = optioID;
		this.userID = userID;
	}

	@Override
	public void prepareJSONRequest() {

		// The base is "http" plus MYPREF_URL; each branch appends its path and the token query
		// parameter.
		requestUrl = "http" + AppConstants.MYPREF_URL;

		try {

			if (optionID == 0 || optionID == 3) {
				if (optionID == 0)
					requestUrl = requestUrl
							+ "prefref/prefrefdata/getmypreflistwithpagination";
				else if (optionID == 3)
					requestUrl = requestUrl
							+ "prefref/prefrefdata/getmyreflistwithpagination";
				requestUrl = requestUrl + "?AuthToken="
						+ MainApplication.userProfile.getAuthToken();
				// Location is sent only when both latitude and longitude are non-null; otherwise
				// only the paging parameters go out. The list capacity is just an initial size.
				if (MainApplication.latitude != null
						&& MainApplication.longitude != null) {
					nameValuePairs = new ArrayList<NameValuePair>(4);
					nameValuePairs.add(new BasicNameValuePair("Latitude",
							MainApplication.latitude));
					nameValuePairs.add(new BasicNameValuePair("Longitude",
							MainApplication.longitude));
				} else {
					nameValuePairs = new ArrayList<NameValuePair>(2);
				}
				// These lists page by index, not by sequence number as the news feed does.
				nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer
						.toString(getmPageMgr().getmPageIndex())));
				nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants
						.getPageSize()));
				

			} else if(optionID==5||optionID == 1 || optionID == 4){
				if(optionID == 1){
				requestUrl = requestUrl
						+ "prefref/prefrefdata/getuserpreflistwithpagination";
				
				} else if(optionID == 4){
					requestUrl = requestUrl
							+ "prefref/prefrefdata/getuserreflistwithpagination";
					}else if(optionID == 5){
						requestUrl = requestUrl
								+ "prefref/prefrefdata/getlistofproductreftomewithpagination";
						}
				
				// The token is appended after the path, so its placement is the same for all three
				// target-user endpoints.
				requestUrl = requestUrl + "?AuthToken="
						+ MainApplication.userProfile.getAuthToken();
				nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("TargetUserId",
						userID));
				nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer
						.toString(getmPageMgr().getmPageIndex())));
				nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants
						.getPageSize()));
				
			}

		} catch (Exception e) {
			// The failure is only traced; the request keeps whatever URL and parameters were set
			// before it.
			MainApplication.trace("exc in prepare JSON....", e.toString());
		}

	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {
		JSONObject json;
		JSONObject responseResult;
		String searchString;
		// Options 3 and 4 read "RefList", 5 reads "RefToMeList", and 0, 1 and any other value read
		// "PrefList".
		if (optionID == 4||optionID==3)
			searchString = "RefList";
		else if(optionID == 5)
			searchString = "RefToMeList";
		else
			searchString = "PrefList";
		try {
			json = new JSONObject(strJson);
			if (json.optJSONObject("Result") != null) {
				responseResult = json.getJSONObject("Result");
				if (responseResult.has(searchString)) {
					JSONArray arrayJson = null;
					try {
						arrayJson = responseResult.getJSONArray(searchString);
					} catch (JSONException e) {

					}

					// A missing or non-array value adds no items, but the counts and token below
					// are still read.
					if (arrayJson != null) {
						for (int m = 0; m < arrayJson.length(); m++) {
							PrefList item = new PrefList();
							JSONObject responseJson = new JSONObject();
							// There is no per-item try: one bad element aborts the parse through
							// the outer catch, keeping items already added.
							responseJson = arrayJson.getJSONObject(m);
							if (responseJson.has("productid")) {
								item.setProductID(responseJson
										.getString("productid"));
							}
							if (responseJson.has("name")) {
								item.setName(responseJson.getString("name"));
							}
							if (responseJson.has("productimageavailable")) {
								item.setProductImgAvl(responseJson
										.getString("productimageavailable"));
							}
							if (responseJson.has("description")) {
								item.setDescription(responseJson
										.getString("description"));
							}
							if (responseJson.has("remindertypeid")) {
								item.setReminderTypeID(responseJson
										.getString("remindertypeid"));
							}
							// Three date keys feed the same field; when several are present,
							// "datetime", checked last, wins.
							if (responseJson.has("lastreferreddatetime")) {
								item.setDateTime(responseJson
										.getString("lastreferreddatetime"));
							}
							if (responseJson.has("lastrefdatetime")) {
								item.setDateTime(responseJson
										.getString("lastrefdatetime"));
							}
							if (responseJson.has("datetime")) {
								item.setDateTime(responseJson
										.getString("datetime"));
							}

							if (responseJson.has("referredcount")) {
								item.setReferredCount(responseJson
										.getString("referredcount"));
							}

							if (responseJson.has("ispref")) {
								item.setIsPref(responseJson.getString("ispref"));
							}
							if (responseJson.has("manufacturervendorname")) {
								item.setManufacturerVendorName(responseJson
										.getString("manufacturervendorname"));
							}
							// Both vendor keys fill the manufacturer vendor name; "vendorname"
							// overrides "manufacturervendorname" when both exist.
							if (responseJson.has("vendorname")) {
								item.setManufacturerVendorName(responseJson
										.getString("vendorname"));
							}
							if (responseJson.has("distance")) {
								item.setDistance(responseJson
										.getString("distance"));
							}

							pItemList.add(item);
						}
					}

				}
				// The count goes both to pRecordCount for direct readers and, further below, to
				// the page manager.
				if (responseResult.has("RecordCount")) {
					pRecordCount = responseResult.getString("RecordCount");
				}
				// The new token replaces the one in the shared profile for all later requests.
				if (responseResult.has("AuthToken")) {
					MainApplication.userProfile
							.setAuthToken(responseResult.getString("AuthToken"));
				}
				if (responseResult.has("MoreRecords")) {
					getmPageMgr().setmPageHasMoreRecords(
							responseResult.getString("MoreRecords"));
				}
				if (responseResult.has("RecordCount")) {
					getmPageMgr().setmPageRecordCount(
							responseResult.getString("RecordCount"));
				}
				
			}
		} catch (Exception e) {
			// Invalid JSON or any read error surfaces as NetworkServiceException, and items parsed
			// before it stay in pItemList.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}

	}

}
