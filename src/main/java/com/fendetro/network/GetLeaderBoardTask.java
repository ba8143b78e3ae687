/*
 * Builds the leaderboard request, a URL with the auth token as a query parameter and no body
 * parameters, and turns the response's MyPrefKingdomLeaders array into LeaderBoard items in
 * pItemList. Invalid JSON fails at once. The "Result" object is then read for the leaders, while a
 * refreshed auth token is taken from the top level of the response. The constructor leaves
 * usePostMethod at its inherited value.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.LeaderBoard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLeaderBoardTask extends NetworkTask{
	/**
	 * Only appended to, never cleared, so reusing one instance accumulates leaders from several
	 * responses.
	 */
	public ArrayList<LeaderBoard> pItemList = new ArrayList<LeaderBoard>();
	public GetLeaderBoardTask(){
		super();
	
		
	}
	@Override
	public void prepareJSONRequest() {

		// Unlike the news feed task, this URL starts with "http".
		requestUrl = "http" + AppConstants.MYPREF_URL;

			try {

				// The token goes into requestUrl only; the traced URL is rebuilt without it.
				requestUrl = requestUrl 
						+ "points/pointsdata/getleaderboard?AuthToken="
						+ MainApplication.userProfile.getAuthToken();

				// the auth token is left out of the log
				MainApplication.trace("URL", "http" + AppConstants.MYPREF_URL
						+ "points/pointsdata/getleaderboard");

			} catch (Exception e) {
				// The failure is only traced; requestUrl then keeps the base URL without path or
				// token.
				MainApplication.trace("exc in prepare JSON....", e.toString());
			}


		
	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {
		// the response may carry an auth token, so only its length is logged
		MainApplication.trace("login json response..---------------",
		        "" + (strJson != null ? strJson.length() : 0));
		JSONObject json;
		JSONObject responseResult;
		String searchString = "MyPrefKingdomLeaders";
		String searchString1 = "MyPosition";
		String searchString2 = "MyPoints";
		try {
			// Parsing is done first in its own try, so a malformed body is reported before any
			// field is read.
			json = new JSONObject(strJson);
		} catch (Exception e) {
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
		try {

			// With no "Result" key nothing is parsed, pItemList is unchanged and no exception is
			// thrown.
			if (json != null && json.has("Result")) {
				 responseResult = json.getJSONObject("Result");
				if (responseResult != null) {

					if (responseResult.has(searchString)) {
						JSONArray arrayJson = null;
						try {
							// A value that is not an array is ignored and yields no items.
							arrayJson = responseResult.getJSONArray(searchString);
						} catch (JSONException e) {

						}

						if (arrayJson != null) {
							// Every leader entry is read into one LeaderBoard item; keys that are
							// absent leave their fields unset.
							for (int m = 0; m < arrayJson.length(); m++) {
								LeaderBoard item = new LeaderBoard();
								JSONObject responseJson = new JSONObject();
								// This call has no per-item try: a non-object element throws, the
								// outer catch rethrows it, and leaders added before it stay in
								// pItemList.
								responseJson = arrayJson
										.getJSONObject(m);
								if (responseJson.has("userid")) {
									item.setUserID(responseJson.getString("userid"));
								}
								if (responseJson.has("brandkingdomstatus")) {
									item.setBrandKingdomStatus(responseJson
											.getString("brandkingdomstatus"));
								}
								if (responseJson.has("point")) {
									item.setPoint(responseJson
											.getString("point"));
								}

								if (responseJson.has("firstname")) {
									item.setFirstName(responseJson
											.getString("firstname"));
								}
								if (responseJson.has("lastname")) {
									item.setLastName(responseJson
											.getString("lastname"));
								}

								
								pItemList.add(item);
							}
						}

					} 
					if (responseResult.has(searchString1)) {
						JSONArray arrayJson = null;
						try {
							arrayJson = responseResult.getJSONArray(searchString1);
						} catch (JSONException e) {

						}

						if (arrayJson != null) {
							for (int m = 0; m < arrayJson.length(); m++) {
								JSONObject responseJson = new JSONObject();
								responseJson = arrayJson.getJSONObject(m);
								
								responseJson.has("brandkingdomstatus");
								responseJson.has("point");

							}
						}

						} 
					if (responseResult.has(searchString2)) {
						JSONArray arrayJson = null;
						try {
							arrayJson = responseResult.getJSONArray(searchString2);
						} catch (JSONException e) {

						}

						if (arrayJson != null) {
							for (int m = 0; m < arrayJson.length(); m++) {
								JSONObject responseJson = new JSONObject();
								responseJson = arrayJson.getJSONObject(m);
								responseJson.has("lastsevendayspoints");
								responseJson.has("totalpoints");

								
							}
						}

						
						} 
					// The token is read from the top-level object, not from Result, and replaces
					// the one in the shared profile.
					if (json.has("AuthToken")) {
						MainApplication.userProfile.setAuthToken(json
								.getString("AuthToken"));
					}

					json.has("CurrentServerTime");

					
				}
				
			}
			
		} catch (Exception e) {
			// Any JSON error while reading Result, including a Result value that is not an object,
			// surfaces as NetworkServiceException.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	
		
	}

}
