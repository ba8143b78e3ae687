/*
 * Fetches suggestions for typed text: option 1 asks for text suggestions near the current
 * coordinates and location, option 2 asks for location suggestions, and the reply's Suggestion
 * array is collected into pItemList as strings. prepareJSONRequest puts the URL-encoded values in
 * the path and appends the auth token when one exists, and parseJSONResponse stores any new token
 * the reply carries.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySuggestionTask extends NetworkTask implements Serializable {
	
	private String searchText;
	/**
	 * Also decides in parseJSONResponse whether Suggestion holds plain strings (1) or objects with
	 * a location field (any other value).
	 */
	private int option = 1;// 1 - text suggestion, otherwise location suggestion
	public ArrayList<String> pItemList = new ArrayList<String>();

	
	public CitySuggestionTask(String txt, int opt)
	{
		this.searchText = txt;
		this.option = opt;
	}
	
	@Override
	public void prepareJSONRequest() {
		
		String encodedText;
		String encodedLocation;
		try {
			// URLEncoder turns spaces into '+', which is replaced with %20 because the values go
			// into path segments; "New York" becomes "New%20York".
			encodedText = URLEncoder.encode(this.searchText, "UTF-8").replace("+", "%20");
			encodedLocation = URLEncoder.encode(MainApplication.getCurrentLocation(), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			// Fallback if UTF-8 is not supported: only spaces are escaped, and every other
			// character is sent as it is.
			encodedText = this.searchText.replaceAll(" ", "%20");
			encodedLocation = MainApplication.getCurrentLocation().replaceAll(" ", "%20");
		}
		
		if(option ==1){
			this.requestUrl = "http"+AppConstants.MYPREF_URL+"common/index/textsuggestion/SearchText/"+encodedText+
					"/Latitude/"+MainApplication.latitude+"/Longitude/"+MainApplication.longitude+"/Location/"+encodedLocation;							
		}
		else if(option==2)
		{
			this.requestUrl =  "http"+AppConstants.MYPREF_URL+"common/index/locationsuggestion/Location/"+encodedText;
		}
		
		// The token is added as a query string only when present and non-blank, so a user without
		// one gets the bare URL.
		if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken()))
			this.requestUrl+="?AuthToken="+MainApplication.userProfile.getAuthToken();
	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {
		JSONArray arrayJson = null;
		try {
			JSONObject resJson = new JSONObject(strJson);
			// A reply without a Result object ends the parse with pItemList unchanged and no
			// error.
			if(resJson.optJSONObject("Result")==null)
				return;
			JSONObject jo = resJson.getJSONObject("Result");
			if(jo.has("AuthToken"))
			{
				MainApplication.userProfile.setAuthToken(jo.getString("AuthToken"));
			}
			if(jo.has("Suggestion")) {
					if(option ==1)
					{
						arrayJson = null;
						try
						{
							arrayJson = jo.getJSONArray("Suggestion");
						}
						catch (JSONException e)
						{
							arrayJson= null;
						}
						
						for(int m=0;m<arrayJson.length();m++)
						{
							// Entries rejected by isStringNotNull are skipped, so pItemList can
							// gain fewer items than the array holds.
							if(MainApplication.isStringNotNull(arrayJson.getString(m)))
								this.pItemList.add(arrayJson.getString(m));
						}
					}
					else
					{
					arrayJson = null;
					try
					{
						arrayJson = jo.getJSONArray("Suggestion");
					}
					catch (JSONException e)
					{
						arrayJson= null;
					}
					
					if(arrayJson!=null)
					{
					for(int m=0;m<arrayJson.length();m++)
					{	
						JSONObject loc = new JSONObject();
						loc = arrayJson.getJSONObject(m);
						// Elements without a location key are skipped.
						if(loc.has("location"))
						this.pItemList.add(loc.getString("location"));
					  }
					}
				}
			
				}
		} catch (Exception e) {
			// Any failure, such as a non-object element in the location branch, is rethrown as a
			// NetworkServiceException.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}

}
