/*
 * Fetches leaderboard data in one of three request modes and parses the reply into two public
 * lists of LeaderBoard_Model items. The constructor fixes the mode and region. prepareJSONRequest
 * then sets the URL and HTTP method, plus the Region form field in mode 2. parseJSONResponse picks
 * one of two parsers by the same mode: mode 0 fills the lists with level and activity progress,
 * and any other mode with leaderboard rows and available regions. Both parsers also copy a
 * returned AuthToken into the shared user profile and keep CurrentServerTime.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.LeaderBoard_Model;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderBoardTask extends NetworkTask {

	/**
	 * Holds LevelStatus entries after a mode 0 parse, or BoardDetail rows otherwise; the parsers
	 * only append, so parsing a second reply on the same task adds to the earlier items.
	 */
	public ArrayList<LeaderBoard_Model> mItemList1;
	/**
	 * Holds ActivityStatus entries in mode 0, or RegionAvailable entries otherwise, appended in
	 * reply order.
	 */
	public ArrayList<LeaderBoard_Model> mItemList2;
	private int mOption;
	private String mRegionID;

	/**
	 * Stays null unless the reply's Result object carries CurrentServerTime.
	 */
	public String mCurrentServerTime;

	/**
	 * option selects the request: 0 for the current leaderboard, 1 for the leaderboard, 2 for the
	 * leaderboard filtered by RegionID; RegionID is only sent in mode 2.
	 */
	public LeaderBoardTask(int option, String RegionID) {
		mItemList1 = new ArrayList<LeaderBoard_Model>();
		mItemList2 = new ArrayList<LeaderBoard_Model>();
		mOption = 0;
		mCurrentServerTime = null;
		mRegionID = null;

		mOption = option;
		mRegionID = RegionID;
	}

	@Override
	public void prepareJSONRequest() {

		// The auth token goes in the query string for all three modes; a mode other than 0, 1 or 2
		// leaves the URL at this base and usePostMethod at whatever value it already had.
		requestUrl = "https" + AppConstants.MYPREF_URL;

		try {

			if (mOption == 0) {

				requestUrl += "useractivity/userdata/currentleaderboard"
						+ "?AuthToken="
						+ MainApplication.userProfile.getAuthToken();

				usePostMethod = false;

			} else if (mOption == 1) {

				requestUrl += "useractivity/userdata/leaderboard"
						+ "?AuthToken="
						+ MainApplication.userProfile.getAuthToken();

				// Mode 1 posts to the same endpoint as mode 2 but sets no form fields here, so no
				// Region is sent.
				usePostMethod = true;

			} else if (mOption == 2) {

				requestUrl += "useractivity/userdata/leaderboard"
						+ "?AuthToken="
						+ MainApplication.userProfile.getAuthToken();

				// Capacity 1 matches the single Region field.
				nameValuePairs = new ArrayList<>(1);
				nameValuePairs
						.add(new BasicNameValuePair("Region", mRegionID));

				usePostMethod = true;

			}
			// log the url without the auth token query
			MainApplication.trace("LB json requestUrl..", requestUrl.split("\\?")[0]);

		} catch (Exception e) {
			// A failure here is only traced; the task keeps whatever requestUrl it had built so
			// far.
			MainApplication.trace("exc in prepare JSON....", e.toString());
		}

	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {

		// Only mode 0 has its own reply layout; modes 1, 2 and any other value share parseDLData.
		if (mOption == 0)
			parseCLData(strJson);
		else
			parseDLData(strJson);

	}

	/**
	 * Reads Result.LevelStatus into mItemList1 and Result.ActivityStatus into mItemList2; a reply
	 * without a Result object adds nothing and throws nothing.
	 */
	public void parseCLData(String strJson) throws NetworkServiceException {

		MainApplication.trace("LB json response..", strJson);

		String searchString = "LevelStatus";
		String searchString1 = "ActivityStatus";
		JSONObject resJson = null;

		try {

			resJson = new JSONObject(strJson);

			if (resJson.optJSONObject("Result") != null) {

				JSONObject responseResult = resJson.getJSONObject("Result");

				JSONArray arrayJson = null;

				// If LevelStatus is present but not an array, getJSONArray throws, the catch
				// leaves arrayJson null, and the section is skipped instead of failing the parse.
				if (responseResult.has(searchString)) {

					try {

						arrayJson = responseResult.getJSONArray(searchString);

					} catch (JSONException e) {
					}

					if (arrayJson != null) {

						for (int m = 0; m < arrayJson.length(); m++) {

							LeaderBoard_Model item = new LeaderBoard_Model();

							JSONObject responseJson = new JSONObject();
							// An element that is not an object throws here; the outer catch turns
							// that into NetworkServiceException, while items already added stay in
							// the lists.
							responseJson = arrayJson.getJSONObject(m);

							// Each key is copied only when present, so an absent key leaves that
							// model field at its default.
							if (responseJson.has("levelnumber")) {

								item.setLevelnumber(responseJson
										.getString("levelnumber"));

							}
							if (responseJson.has("levelname")) {

								item.setLevelname(responseJson
										.getString("levelname"));

							}
							if (responseJson.has("levelshortname")) {

								item.setLevelshortname(responseJson
										.getString("levelshortname"));

							}
							if (responseJson.has("levelbackgroundcolor")) {

								item.setLevelbackgroundcolor(responseJson
										.getString("levelbackgroundcolor"));

							}
							if (responseJson.has("nextlevelnumber")) {

								item.setNextlevelnumber(responseJson
										.getString("nextlevelnumber"));

							}
							if (responseJson.has("nextlevelname")) {

								item.setNextlevelname(responseJson
										.getString("nextlevelname"));

							}
							if (responseJson.has("nextlevelshortname")) {

								item.setNextlevelshortname(responseJson
										.getString("nextlevelshortname"));

							}
							if (responseJson.has("nextlevelbackgroundcolor")) {

								item.setNextlevelbackgroundcolor(responseJson
										.getString("nextlevelbackgroundcolor"));

							}

							mItemList1.add(item);

						} // for

					}

				}

				if (responseResult.has(searchString1)) {

					// Reset so that a failed getJSONArray below leaves null instead of the
					// LevelStatus array, which would otherwise be parsed again as activity
					// entries.
					arrayJson = null;

					try {

						arrayJson = responseResult.getJSONArray(searchString1);

					} catch (JSONException e) {
					}

					if (arrayJson != null) {

						for (int m = 0; m < arrayJson.length(); m++) {

							LeaderBoard_Model item = new LeaderBoard_Model();

							JSONObject responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(m);

							if (responseJson.has("useractivity")) {

								item.setUseractivity(responseJson
										.getString("useractivity"));

							}
							if (responseJson.has("requiredvalue")) {

								item.setRequiredvalue(responseJson
										.getString("requiredvalue"));

							}
							if (responseJson.has("currentvalue")) {

								item.setCurrentvalue(responseJson
										.getString("currentvalue"));

							}
							if (responseJson.has("remaining")) {

								item.setRemaining(responseJson
										.getString("remaining"));

							}
							if (responseJson.has("useractivityinfotypeid")) {

								item.setUserActivityInfoTypeID(responseJson
										.getString("useractivityinfotypeid"));

							}
							if (responseJson.has("completionpercentage")) {

								item.setCompletionpercentage(responseJson
										.getString("completionpercentage"));

							}

							mItemList2.add(item);

						} // for

					}

				}

				// The reply can carry a new token; storing it in the shared profile makes later
				// requests that read it from there use it.
				if (responseResult.has("AuthToken")) {

					MainApplication.userProfile.setAuthToken(responseResult
							.getString("AuthToken"));

				}

                if (responseResult.has("CurrentServerTime")) {

                    mCurrentServerTime = responseResult
                            .getString("CurrentServerTime");

                }

			}

		} catch (Exception err) {
			// Any parse error, including a reply that is not a JSON object, surfaces as
			// NetworkServiceException carrying the cause's text.
			throw new NetworkServiceException("Error in parsing : " + err.toString());
		}

	}

	/**
	 * Reads Result.BoardDetail rows (user and level fields) into mItemList1 and
	 * Result.RegionAvailable (id and name) into mItemList2, with the same presence checks and
	 * error handling as parseCLData.
	 */
	public void parseDLData(String strJson) throws NetworkServiceException {

		String searchString = "BoardDetail";
		JSONObject resJson = null;

		try {

			resJson = new JSONObject(strJson);

			if (resJson.optJSONObject("Result") != null) {

				JSONObject responseResult = resJson.getJSONObject("Result");

				JSONArray arrayJson = null;

				if (responseResult.has(searchString)) {

					try {

						arrayJson = responseResult.getJSONArray(searchString);

					} catch (JSONException e) {
					}

					if (arrayJson != null) {

						for (int m = 0; m < arrayJson.length(); m++) {

							LeaderBoard_Model item = new LeaderBoard_Model();

							JSONObject responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(m);

							if (responseJson.has("userid")) {

								item.setUserID(responseJson.getString("userid"));

							}
							if (responseJson.has("firstname")) {

								item.setFirstName(responseJson
										.getString("firstname"));

							}
							if (responseJson.has("lastname")) {

								item.setLastName(responseJson
										.getString("lastname"));

							}
							if (responseJson.has("levelnumber")) {

								item.setLevelnumber(responseJson
										.getString("levelnumber"));

							}
							if (responseJson.has("levelshortname")) {

								item.setLevelshortname(responseJson
										.getString("levelshortname"));

							}
							if (responseJson.has("levelname")) {

								item.setLevelname(responseJson
										.getString("levelname"));

							}

							mItemList1.add(item);

						} // for

					}

				}

				if (responseResult.has("RegionAvailable")) {

					// Cleared for the same reason as in parseCLData: a non-array RegionAvailable
					// must not reuse the BoardDetail array.
					arrayJson = null;

					try {

						arrayJson = responseResult
								.getJSONArray("RegionAvailable");

					} catch (JSONException e) {
					}

					if (arrayJson != null) {

						for (int m = 0; m < arrayJson.length(); m++) {

							LeaderBoard_Model item = new LeaderBoard_Model();

							JSONObject responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(m);

							if (responseJson.has("regionid")) {

								item.setRegionID(responseJson
										.getString("regionid"));

							}
							if (responseJson.has("name")) {

								item.setRegionName(responseJson
										.getString("name"));

							}

							mItemList2.add(item);

						} // for

					}

				}

				if (responseResult.has("AuthToken")) {

					MainApplication.userProfile.setAuthToken(responseResult
							.getString("AuthToken"));

				}

                if (responseResult.has("CurrentServerTime")) {

                    mCurrentServerTime = responseResult
                            .getString("CurrentServerTime");

                }

			}

		} catch (Exception err) {
			throw new NetworkServiceException("Error in parsing : " + err.toString());
		}

	}

}
