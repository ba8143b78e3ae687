/*
 * Requests the home gallery image list for the current location and turns three parallel arrays in
 * "Result", namely URLs, image names and locations, into HomeGallery entries in pItemList. Values
 * in the first two arrays that fail isStringNotNull become empty strings, and entries whose URL is
 * empty are skipped.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.HomeGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHomeGalleryImagesTask extends NetworkTask {
	/**
	 * Only appended to; nothing clears it between parses.
	 */
	public ArrayList<HomeGallery> pItemList = new ArrayList<HomeGallery>();
	
	@Override
	public void prepareJSONRequest() {
		requestUrl = "https" + AppConstants.MYPREF_URL;
		try {
			// Unlike the sync task, this request sends neither an auth token nor the app version.
			requestUrl += "common/index/homegalleryimageslist" + "?Latitude="
					+ MainApplication.latitude + "&Longitude="
					+ MainApplication.longitude;
			MainApplication.trace("GALERY URL IS "+requestUrl);
		} catch (Exception exc) {
			MainApplication.trace("exc in prepare JSON....", exc.toString());
		}

		usePostMethod = false;
	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {
		// Logs the whole response body.
		MainApplication.trace("JSON=" + strJson);
		String searchString = "URLs";
		String searchString1 = "ImageName";
		String searchString2 = "Locations";
		try {
			JSONObject resJson = new JSONObject(strJson);
			if (resJson.optJSONObject("Result") != null) {

				ArrayList<String> URLs = new ArrayList<String>();
				ArrayList<String> Names = new ArrayList<String>();
				ArrayList<String> Locations = new ArrayList<String>();
				JSONObject responseResult = resJson.getJSONObject("Result");

				if (responseResult.has(searchString)) {

					JSONArray arrayJson = null;
					try {
						arrayJson = responseResult.getJSONArray(searchString);
					} catch (JSONException exc) {
					}

					// If "URLs" exists but is not an array, arrayJson stays null, length() throws,
					// and the outer catch reports a failed parse; the other two keys behave the
					// same way.
					for (int m = 0; m < arrayJson.length(); m++) {
						if (MainApplication.isStringNotNull(arrayJson.getString(m))) {
							URLs.add(arrayJson.getString(m));
						} else {
							URLs.add("");
						}
					}
				}

				if (responseResult.has(searchString1)) {

					JSONArray arrayJson = null;
					try {
						arrayJson = responseResult.getJSONArray(searchString1);
					} catch (JSONException exc) {
					}

					for (int m = 0; m < arrayJson.length(); m++) {
						if (MainApplication.isStringNotNull(arrayJson.getString(m))) {
							Names.add(arrayJson.getString(m));
						} else {
							Names.add("");
						}
					}
				}

				if (responseResult.has(searchString2)) {

					JSONArray arrayJson = null;
					try {
						arrayJson = responseResult.getJSONArray(searchString2);
					} catch (JSONException exc) {
					}

					for (int m = 0; m < arrayJson.length(); m++) {
						// Locations are copied without the isStringNotNull check used for URLs and
						// names.
						Locations.add(arrayJson.getString(m));
					}
				}

				// Entry i combines URLs[i], Names[i] and Locations[i]. Names and Locations need at
				// least as many elements as URLs, otherwise get throws and the outer catch reports
				// a failed parse.
				if (URLs.size() > 0) {
					for (int i = 0; i < URLs.size(); i++) {
						if (URLs.get(i).length() == 0) {
							// Skipping here happens before Names and Locations are read, so a
							// skipped index needs no name or location.
							continue;
						}
						HomeGallery mHomeGallery = new HomeGallery();
						mHomeGallery.setImageURL(URLs.get(i).toString());
						mHomeGallery.setCatName(Names.get(i).toString());
						mHomeGallery.setcatLocation(Locations.get(i).toString());
						pItemList.add(mHomeGallery);

					}
				}
			}
		} catch (Exception err) {
			throw new NetworkServiceException("Error in parsing : " + err.toString());
		}
	}

}
