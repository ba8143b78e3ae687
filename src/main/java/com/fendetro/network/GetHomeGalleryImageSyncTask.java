/*
 * Requests home page gallery data for the current location and app version, plus the auth token
 * when one is set, then splits the reply into ad entries in pItemList and home gallery entries in
 * localHomeGallery. While parsing it also writes shared state: the event name and link only when
 * they are still blank, the event icon and auth token whenever present, and the gallery version
 * into AppConstants. mAds_Count records the size of pItemList right after the ads are added.
 */
package com.fendetro.network;

import android.util.Log;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.HomeGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHomeGalleryImageSyncTask extends NetworkTask {
	/**
	 * Ad entries from "AdsGallery", each marked as not an SD card image.
	 */
	public ArrayList<HomeGallery> pItemList = new ArrayList<HomeGallery>();
	/**
	 * Entries from "HomeGallery", each marked as an SD card image.
	 */
	public ArrayList<HomeGallery> localHomeGallery = new ArrayList<HomeGallery>();
	/**
	 * Set from pItemList's size, which counts entries from an earlier parse on the same instance
	 * too, because the list is never cleared.
	 */
	public int mAds_Count = 0;

	@Override
	public void prepareJSONRequest() {
		requestUrl = "https" + AppConstants.MYPREF_URL;
		try {
			// The query always carries Latitude, Longitude and AppVersion, in that order, so the
			// token can follow with "&".
			requestUrl += "common/index/homegalleryimages" + "?Latitude="
					+ MainApplication.latitude + "&Longitude="
					+ MainApplication.longitude+"&AppVersion="+MainApplication.APP_VERSION;
			if (MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken()))
				requestUrl += "&AuthToken="
						+ MainApplication.userProfile.getAuthToken();
			// the auth token is masked so it does not end up in the log
			MainApplication.trace("GALERY URL IS " + requestUrl.replace("&AuthToken="
					+ MainApplication.userProfile.getAuthToken(), "&AuthToken=***"));
		} catch (Exception exc) {
			// Logs through Log.d with the message as the tag, and the request still goes out as a
			// GET.
			Log.d("exc in prepare JSON....", exc.toString());
		}

		usePostMethod = false;
	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {
		// Logs only the length of the body, and 0 for null, rather than its content.
		MainApplication.trace("JSON length=" + (strJson == null ? 0 : strJson.length()));
		try {
			JSONObject resJson = new JSONObject(strJson);
			if (resJson.optJSONObject("Result") != null) {
				JSONObject responseResult = resJson.getJSONObject("Result");
				// The name is taken only while the app-wide name is blank, so the first non-blank
				// value stays until something else resets it.
				if(responseResult.has("EventName") && !MainApplication.isStringNotNullorBlank(MainApplication.eventName))
				{
					MainApplication.eventName = responseResult.getString("EventName");
				}
				if(responseResult.has("WebViewLink") && !MainApplication.isStringNotNullorBlank(MainApplication.eventLink))
				{
					MainApplication.eventLink = responseResult.getString("WebViewLink");
				}
				
				if(responseResult.has("EventIcon"))
				{
					// Unlike name and link, the icon is overwritten on every reply that carries
					// one.
					MainApplication.eventIcon = responseResult.getString("EventIcon");
				}
				if (responseResult.has("AuthToken"))
					MainApplication.userProfile.setAuthToken(responseResult
							.getString("AuthToken"));

				// home page Ads........

				ArrayList<String> aURL = new ArrayList<String>();
				ArrayList<String> aImageName = new ArrayList<String>();
				ArrayList<String> aLocations = new ArrayList<String>();
				ArrayList<String> aAdId = new ArrayList<String>();
				ArrayList<String> aIndex = new ArrayList<String>();
				// optJSONArray gives null for a missing or non-array key, which leaves the ad
				// lists empty.
				if (responseResult.optJSONArray("AdsGallery") != null) {
					JSONArray responseAdsGallery = responseResult
							.getJSONArray("AdsGallery");
					for (int i = 0; i < responseAdsGallery.length(); i++) {
						// Each ad must carry all five keys; a missing key makes getString throw,
						// and the parse fails before any ad reaches pItemList.
						JSONObject c = responseAdsGallery.getJSONObject(i);
						String aUrlStr = c.getString("URL");
						String aImageNameStr = c.getString("ImageName");
						String aLocationsStr = c.getString("Locations");
						String aAdIdStr = c.getString("AdId");
						String aIndexStr = c.getString("Index");

						aURL.add(aUrlStr);
						aImageName.add(aImageNameStr);
						aLocations.add(aLocationsStr);
						aAdId.add(aAdIdStr);
						aIndex.add(aIndexStr);

					}
				}
				// The five lists are parallel: each loop pass adds one value to every list, so
				// index i refers to the same entry in all five.
				ArrayList<String> hURL = new ArrayList<String>();
				ArrayList<String> hImageName = new ArrayList<String>();
				ArrayList<String> hLocations = new ArrayList<String>();
				ArrayList<String> hAdId = new ArrayList<String>();
				ArrayList<String> hIndex = new ArrayList<String>();

				if (responseResult.optJSONArray("HomeGallery") != null) {
					JSONArray responseHomeGallery = responseResult
							.getJSONArray("HomeGallery");
					for (int i = 0; i < responseHomeGallery.length(); i++) {
						JSONObject c = responseHomeGallery.getJSONObject(i);
						String aUrlStr = c.getString("URL");
						String aImageNameStr = c.getString("ImageName");
						String aLocationsStr = c.getString("Locations");
						String aAdIdStr = c.getString("AdId");
						String aIndexStr = c.getString("Index");
						hURL.add(aUrlStr);
						hImageName.add(aImageNameStr);
						hLocations.add(aLocationsStr);
						hAdId.add(aAdIdStr);
						hIndex.add(aIndexStr);
					}
				}
				// Builds entry i from the same index of each parallel ad list; the lists have
				// equal lengths, so every get is in range.
				if (aURL.size() > 0) {
					for (int i = 0; i < aURL.size(); i++) {
						HomeGallery mHomeGallery = new HomeGallery();
						mHomeGallery.setImageURL(aURL.get(i).toString());
						mHomeGallery.setCatName(aImageName.get(i).toString());
						mHomeGallery
								.setcatLocation(aLocations.get(i).toString());
						mHomeGallery.setAdId(aAdId.get(i).toString());
						mHomeGallery.setImgIndex(aIndex.get(i).toString());
						mHomeGallery.setSDCardImage(false);
						pItemList.add(mHomeGallery);

					}
				}
				mAds_Count = pItemList.size();
				MainApplication.trace("mAds_Count====== ", "--->>>"
						+ mAds_Count);
				int i = 0;
				if (hURL.size() > 0) {
					for (i = 0; i < hURL.size(); i++) {
						HomeGallery mHomeGallery = new HomeGallery();
						mHomeGallery.setImageURL(hURL.get(i).toString());
						mHomeGallery.setCatName(hImageName.get(i).toString());
						mHomeGallery
								.setcatLocation(hLocations.get(i).toString());
						mHomeGallery.setAdId(hAdId.get(i).toString());
						mHomeGallery.setImgIndex(hIndex.get(i).toString());
						// This flag is the only difference from how ad entries are built.
						mHomeGallery.setSDCardImage(true);
						localHomeGallery.add(mHomeGallery);

					}
				}
				// "Version" is read in its own try, so a missing value is only traced, the parse
				// still succeeds and GalleryVersion keeps its previous value.
				try {
					String ver = responseResult
							.getString("Version");
					AppConstants.GalleryVersion = ver;
					MainApplication.trace("Gallery Version "+ver);
				} catch (Throwable ex) {
					MainApplication.trace("issue Version "+ex);
				}
				

			}

			
		} catch (Exception err) {
			throw new NetworkServiceException("Error in parsing : " + err.toString());
		}
	}
	

}
