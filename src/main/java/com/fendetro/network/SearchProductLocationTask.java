/*
 * Builds a POST request for the nearest outlet that stocks a given product, then reads one outlet
 * record from the reply into a list. prepareJSONRequest sets the inherited URL, form parameters
 * and POST flag, and parseJSONResponse turns the raw response string into entries of pItemList.
 * The auth token and coordinates come from static state on MainApplication at the moment the
 * request is prepared.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.ProductLocationDetail;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductLocationTask extends NetworkTask {

	String mAuthToken = null;
	String productID = null;

	/**
	 * A parse call adds at most one entry, because only a single OutletDetail object is read. The
	 * list is never cleared, so repeated parses accumulate entries.
	 */
	public ArrayList<ProductLocationDetail> pItemList = new ArrayList<ProductLocationDetail>();

	public SearchProductLocationTask(String prodID) {
		productID = prodID;
	}

	@Override
	public void prepareJSONRequest() {

		// When no token is available, the URL is built without a query string.
		mAuthToken = MainApplication.userProfile.getAuthToken();
		requestUrl = "https" + AppConstants.MYPREF_URL;

		if (mAuthToken == null) {
			requestUrl += "product/productuser/nearestoutletforproduct";
		} else {
			// The token travels in the query string, while the product and location go in the POST
			// body.
			requestUrl += "product/productuser/nearestoutletforproduct?AuthToken="
					+ MainApplication.userProfile.getAuthToken();
		}

		// Coordinates are sent only when both are present. If either is null, only ProductID is
		// posted, so the server never receives half a location.
		if (MainApplication.latitude != null
				&& MainApplication.longitude != null) {
			nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair(
					"ProductID",
					productID));
			nameValuePairs.add(new BasicNameValuePair(
					"Latitude",
					MainApplication.latitude));
			nameValuePairs.add(new BasicNameValuePair(
					"Longitude",
					MainApplication.longitude));
		} else {
			nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair(
					"ProductID",
					productID));
		}

		// Tells NetworkTask to send nameValuePairs as a POST form.
		usePostMethod = true;
	}


	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {

		final String searchString = "OutletDetail";
		try {

			JSONObject resJson = new JSONObject(strJson);
			ProductLocationDetail item;

			// A missing or non-object Result, or a missing OutletDetail, is not an error: the
			// method returns with pItemList unchanged.
			if (resJson.optJSONObject("Result") != null) {
				JSONObject responseResult = resJson.getJSONObject("Result");

				if (responseResult.has(searchString)) {
					JSONObject objJson = null;
					// If OutletDetail is present but is not an object, getJSONObject throws and
					// the exception is swallowed here, so nothing is added.
					try {
						objJson = responseResult.getJSONObject(searchString);
					} catch (JSONException e) {
						objJson = null;
					}

					if (objJson != null) {
						item = new ProductLocationDetail();

						// Each field is copied only when its key exists, so absent keys leave the
						// item's default values.
						if (objJson.has("retailoutletid")) {
							item.setRetailOutletId(objJson.getString("retailoutletid"));
						}

						if (objJson.has("name")) {
							item.setName(objJson.getString("name"));
						}

						if (objJson.has("retailervendorid")) {
							item.setRetailerVendorId(objJson.getString("retailervendorid"));
						}

						if (objJson.has("retailer")) {
							item.setRetailer(objJson.getString("retailer"));
						}

						if (objJson.has("distance")) {
							item.setDistance(objJson.getString("distance"));
						}

						if (objJson.has("addressline1")) {
							item.setAddressLine1(objJson.getString("addressline1"));
						}

						if (objJson.has("addressline2")) {
							item.setAddressLine2(objJson.getString("addressline2"));
						}

						if (objJson.has("postalcode")) {
							item.setPostalCode(objJson.getString("postalcode"));
						}

						if (objJson.has("cityid")) {
							item.setCityId(objJson.getString("cityid"));
						}

						if (objJson.has("city")) {
							item.setCity(objJson.getString("city"));
						}
						
						if (objJson.has("stateid")) {
							item.setStateId(objJson.getString("stateid"));
						}

						if (objJson.has("stateisocode")) {
							item.setStateISOCode(objJson.getString("stateisocode"));
						}

						if (objJson.has("state")) {
							item.setState(objJson.getString("state"));
						}

						if (objJson.has("countryid")) {
							item.setCountryId(objJson.getString("countryid"));
						}

						if (objJson.has("country")) {
							item.setCountry(objJson.getString("country"));
						}

						if (objJson.has("latitude")) {
							item.setLatitude(objJson.getString("latitude"));
						}

						if (objJson.has("longitude")) {
							item.setLongitude(objJson.getString("longitude"));
						}
						
						if (objJson.has("phonenumber")) {
							item.setPhoneNumber(objJson.getString("phonenumber"));
						}

						pItemList.add(item);
					}
				}
			}
		} catch (Exception e) {
			// Any parsing failure, including malformed JSON or a bad field value, is rethrown as
			// NetworkServiceException carrying the original exception text.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}

}
