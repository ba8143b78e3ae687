/*
 * Looks up an address through one of three remote endpoints, picked by the option value given at
 * construction, and holds the parsed result in mAddress. Each constructor fills only the fields
 * its lookup needs. prepareJSONRequest turns those fields into the inherited URL, form pairs and
 * POST flag. parseJSONResponse reads the reply's Result member in the shape that matches the same
 * option. Option 0 turns an address into coordinates, option 1 turns coordinates into an address,
 * and option 2 fetches postal code details.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.model.Address;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetAddressTask extends NetworkTask {
	/**
	 * The lookup result. It is null until a parse succeeds, and a parse that fails partway sets it
	 * back to null.
	 */
	public Address mAddress = null;
	/**
	 * The value 0 is an address lookup, 1 is a coordinate lookup and 2 is a postal code lookup;
	 * the no-argument constructor leaves it at 0 with every input field null.
	 */
	private int mOption = 0;
	
	 private String mLatitude = null;
	 private String mLongiude = null;
	 private String mAddressLine1 = null;
	 private String mAddressLine2 = null;
	 private String mCityName = null;
	 private String mState = null;
	 private String mCountry = null;
	 private String mPostalCode = null;
	
	public GetAddressTask(){
		super();
	}
	/**
	 * The cid argument is stored in mCountry and sent as the CountryID pair when the option is 2.
	 */
	public GetAddressTask(int option,String cid, String zip){
		super();
		mCountry = cid;
		mPostalCode = zip;
		mOption = option;
	}
	
	/**
	 * The latitude and longitude stay strings and are sent exactly as given.
	 */
	public GetAddressTask(String latitude, String longitude,int option){
		super();
		mLatitude = latitude;
		mLongiude = longitude;
		mOption = option;
	}
	
	public GetAddressTask(String addressLine1,String addressLine2, 
			String cityName,
			String state,String country,
			String postalCode,int option){
		super();
		mAddressLine1 = addressLine1;
		mAddressLine2 = addressLine2;
		mCityName = cityName;
		mState = state;
		// The country argument is ignored; lookups always use the United States.
		mCountry = "United States";
		mPostalCode = postalCode;
		mOption = option;
	}

	@Override
	public void prepareJSONRequest() {
		if(mOption == 0){
			requestUrl = "https" + AppConstants.MYPREF_URL + "common/index/getgpslocationbyaddress";
			nameValuePairs = new ArrayList<>(6);
			nameValuePairs.add(new BasicNameValuePair("AddressLine1", mAddressLine1));
			nameValuePairs.add(new BasicNameValuePair("CityName", mCityName));
			nameValuePairs.add(new BasicNameValuePair("PostalCode", mPostalCode));
			nameValuePairs.add(new BasicNameValuePair("State", mState));
			nameValuePairs.add(new BasicNameValuePair("Country", mCountry));
			nameValuePairs.add(new BasicNameValuePair("AddressLine2", mAddressLine2));
			usePostMethod = true;
		}
		else if (mOption == 1){
			requestUrl = "https" + AppConstants.MYPREF_URL + "common/index/getaddressbylatlong";
			nameValuePairs = new ArrayList<>(2);
			
			// If either coordinate is null, the request is still sent by POST but with no form
			// pairs.
			if(mLatitude != null && mLongiude != null){
				nameValuePairs.add(new BasicNameValuePair("Latitude",mLatitude));
				nameValuePairs.add(new BasicNameValuePair("Longitude",mLongiude));
			}
			usePostMethod = true;
			
		}
		
		else if (mOption == 2){
			requestUrl = "https" + AppConstants.MYPREF_URL + "common/index/getpostalcodedetail";
			nameValuePairs = new ArrayList<>(2);
			nameValuePairs.add(new BasicNameValuePair("CountryID",mCountry));
			nameValuePairs.add(new BasicNameValuePair("PostalCode",mPostalCode));
			usePostMethod = true;			
		}
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
		// Only the option 1 branch uses this key.
		String searchString = "Address";
		JSONObject resJson = null;
		try{
			resJson = new JSONObject(strJson);
		}catch(Exception e){
			// Text that is not valid JSON returns without throwing and leaves mAddress unchanged.
			return;
		}
		
		// A failure partway through leaves mAddress null, and no exception reaches the
		// caller.
		try{
			if(resJson != null){
				if(resJson.has("Result")){
					// For option 2, Result is an array whose entries use lowercase keys, such as
					// cityname or postalcodeid.
					if(mOption == 2){
						JSONArray arrayJson = resJson.getJSONArray("Result");
						if(arrayJson != null && arrayJson.length() > 0){
							mAddress = new Address();
							
							JSONObject responseJSon = new JSONObject();
							
							// Only the first entry is read; any later entries are ignored.
							responseJSon = arrayJson.getJSONObject(0);
							
							if(responseJSon != null){
								// Each field is copied only when its key is present, so missing
								// keys leave that Address field unset.
								if(responseJSon.has("AddressLine1")){
									mAddress.setAddressLine1(responseJSon.getString("AddressLine1"));
								}
								if(responseJSon.has("AddressLine2")){
									mAddress.setAddressLine2(responseJSon.getString("AddressLine2"));
								}
								if(responseJSon.has("cityname")){
									mAddress.setCityName(responseJSon.getString("cityname"));
								}
								if(responseJSon.has("cityid")){
									mAddress.setCityID(responseJSon.getString("cityid"));
								}
								if(responseJSon.has("statename")){
									mAddress.setState(responseJSon.getString("statename"));
								}
								if(responseJSon.has("stateid")){
									mAddress.setStateID(responseJSon.getString("stateid"));
								}
								if(responseJSon.has("countryname")){
									mAddress.setCountry(responseJSon.getString("countryname"));
								}
								if(responseJSon.has("countryid")){
									mAddress.setCountryID(responseJSon.getString("countryid"));
								}
								if(responseJSon.has("postalcode")){
									mAddress.setPostalCode(responseJSon.getString("postalcode"));
								}
								if(responseJSon.has("postalcodeid")){
									mAddress.setPostalCodeID(responseJSon.getString("postalcodeid"));
								}
								if(responseJSon.has("latitude")){
									mAddress.setLatitude(responseJSon.getString("latitude"));
								}
								if(responseJSon.has("longitude")){
									mAddress.setLongitude(responseJSon.getString("longitude"));
								}
							}
						}
					}
					else
					{
						// For options 0 and 1, Result must be an object; an array here throws and
						// ends in the catch below.
						JSONObject responseResult = resJson.getJSONObject("Result");
						if(responseResult != null){
							mAddress = new Address();
							
							if(responseResult.has("Latitude")){
								mAddress.setLatitude(responseResult.getString("Latitude"));
							}
							if(responseResult.has("Longitude")){
								mAddress.setLongitude(responseResult.getString("Longitude"));
							}
							
							// Option 0 fills only Latitude and Longitude. Option 1 also reads the
							// nested Address object, whose keys are capitalised, unlike option 2.
							if(mOption == 1){
								if(responseResult.has(searchString)){
									JSONObject responseJSon = responseResult.getJSONObject(searchString);
									if(responseJSon != null){
										if(responseJSon.has("AddressLine1")){
											mAddress.setAddressLine1(responseJSon.getString("AddressLine1"));
										}
										if(responseJSon.has("AddressLine2")){
											mAddress.setAddressLine2(responseJSon.getString("AddressLine2"));
										}
										if(responseJSon.has("CityName")){
											mAddress.setCityName(responseJSon.getString("CityName"));
										}
										if(responseJSon.has("CityID")){
											mAddress.setCityID(responseJSon.getString("CityID"));
										}
										if(responseJSon.has("State")){
											mAddress.setState(responseJSon.getString("State"));
										}
										if(responseJSon.has("StateID")){
											mAddress.setStateID(responseJSon.getString("StateID"));
										}
										if(responseJSon.has("Country")){
											mAddress.setCountry(responseJSon.getString("Country"));
										}
										if(responseJSon.has("CountryID")){
											mAddress.setCountryID(responseJSon.getString("CountryID"));
										}
										if(responseJSon.has("PostalCode")){
											mAddress.setPostalCode(responseJSon.getString("PostalCode"));
										}
									}
								}
							}
						}
					}
					
				}
			}
		}catch(Exception e){
			// This also discards an Address that was partly filled before the failure.
			mAddress = null;
		}
	}

}
