/*
 * Submits an outlet rating and reads back the resulting rating figures. With option 1,
 * prepareJSONRequest posts the OutletID plus a JSON object that maps category IDs to rating
 * values. parseJSONResponse fills the public count, overall rating and message fields from the
 * "Result" object and refreshes the shared AuthToken. It silently ignores any parse failure.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RatingsTask extends NetworkTask {
	private String mOutletID = null;
	private int mOption = 0;
	private String mRequestStatus = null;
	public String mActionMessage = null;
	public String mRatingCount = null;
	public String mOverAllRating = null;
	/**
	 * These are parallel arrays: the rating at each index belongs to the category ID at the same
	 * index. At least three entries are read when option is 1.
	 */
	private String[] mCatIds, mRatings;

	public RatingsTask(String outletID, int option, String[] catIds,
			String[] ratings) {
		this.mOutletID = outletID;
		this.mOption = option;
		this.mCatIds = catIds;
		this.mRatings = ratings;
	}

	@Override
	public void prepareJSONRequest() {

		requestUrl = "http"
				+ AppConstants.MYPREF_URL;

		try {

			if (mOption == 1) {
				requestUrl += "outlets/outletsuserdata/setoutletrating" + "?"
						+ "AuthToken="
						+ MainApplication.userProfile.getAuthToken
								();
				nameValuePairs = new ArrayList<>(2);
				nameValuePairs.add(new BasicNameValuePair("OutletID",
						mOutletID));
				// Blank ratings are left out. For example, IDs {"1","2","3"} with ratings
				// {"4","","5"} give {"1":"4","3":"5"}.
				JSONObject obj = new JSONObject();

				if (MainApplication.isStringNotNullorBlank(mRatings[0]))
					obj.put(mCatIds[0], mRatings[0]);

				if (MainApplication.isStringNotNullorBlank(mRatings[1]))
					obj.put(mCatIds[1], mRatings[1]);

				if (MainApplication.isStringNotNullorBlank(mRatings[2]))
					obj.put(mCatIds[2], mRatings[2]);

				nameValuePairs.add(new BasicNameValuePair("Ratings", obj
						.toString()));
			}
			// This is set for every option, even though a body is only built for option 1.
			usePostMethod = true;
		} catch (Exception e) {

			// A null or short array lands here. Only a trace is logged, and the pairs built so far
			// are kept.
			MainApplication.trace("exc in prepare JSON....", e.toString());

		}

	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {

		try {
			JSONObject responseJson = new JSONObject(strJson);
			JSONObject responseResult = null;
			Object ooResult = null;

			if (responseJson != null) {

				try {
					ooResult = responseJson.optJSONObject("Result");
					if (ooResult != null)
						responseResult = responseJson.getJSONObject("Result");
					else
						return;
				} catch (Exception exc) {
					return;
				}

				if (responseResult != null) {

					if (responseResult.has("RatingCount"))
						mRatingCount = responseResult.getString("RatingCount");

					if (responseResult.has("OverAllRating"))
						mOverAllRating = responseResult
								.getString("OverAllRating");

					if (responseResult.has("RequestStatus"))
						mRequestStatus = responseResult
								.getString("RequestStatus");

					if (responseResult.has("actionMessage"))
						mActionMessage = responseResult
								.getString("actionMessage");

					// This is checked after the lowercase key, so when both are present the
					// capitalised one wins.
					if (responseResult.has("ActionMessage"))
						mActionMessage = responseResult
								.getString("ActionMessage");

					if (responseResult.has("AuthToken"))
					{
						MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
					}
				}

			}

		} catch (Exception e) {
		}

	}

}
