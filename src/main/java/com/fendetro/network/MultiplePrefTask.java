/*
 * Posts a batch of product IDs to the multiple-preference endpoint and keeps the server's
 * ActionMessage reply. prepareJSONRequest sends a fixed reminder type and an empty comment,
 * followed by one ProductID[] field per ID in list order.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MultiplePrefTask extends NetworkTask implements Serializable {

	private ArrayList<Integer> productIDList;
	public String actionMessage;

	public MultiplePrefTask(ArrayList<Integer> prdtIDList) {

		productIDList = null;
		actionMessage = null;

		productIDList = prdtIDList;

	}

	@Override
	public void prepareJSONRequest() {

		requestUrl = "https" + AppConstants.MYPREF_URL;

		if (MainApplication
				.isStringNotNullorBlank(MainApplication.userProfile
						.getAuthToken())) {

			requestUrl += "prefref/index/prefmultiple" + "?AuthToken="
					+ MainApplication.userProfile.getAuthToken();

			// One slot per product plus the two fixed fields, so 3 IDs give 5 pairs; without a
			// non-blank auth token, no fields are built here.
			nameValuePairs = new ArrayList<>(
					(productIDList.size() + 2));

			nameValuePairs.add(new BasicNameValuePair("ReminderTypeID", "1"));

			nameValuePairs.add(new BasicNameValuePair("Comment", ""));

			for (int i = 0; i < productIDList.size(); i++) {

				nameValuePairs.add(new BasicNameValuePair("ProductID[]", ""
						+ String.valueOf(productIDList.get(i))));

			}

		}

		usePostMethod = true;

	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {

		// actionMessage stays null when the reply lacks Result.ActionMessage or fails to parse,
		// since every exception is caught below without rethrowing.
		JSONObject resJson = null;

		try {

			resJson = new JSONObject(strJson);

			if (resJson.optJSONObject("Result") != null) {

				JSONObject responseResult = resJson.getJSONObject("Result");
				if (responseResult.has("ActionMessage")) {

					actionMessage = responseResult.getString("ActionMessage");

				}
			}

		} catch (Exception e) {
		}

	}

}
