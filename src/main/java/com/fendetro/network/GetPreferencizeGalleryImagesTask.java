/*
 * Fetches the category gallery and turns each category with an image path into a
 * PreferencizeGallery in pItemList. prepareJSONRequest sets only the URL, adding the shared token
 * when it is non-blank, and sets no method or form pairs. parseJSONResponse walks
 * Result.CategoryList and copies four keys into each item. For each kept item flagged preferred,
 * it bumps the static PreferencizeActivity.counterCatID. Parse errors are rethrown as
 * NetworkServiceException.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.PreferencizeGallery;
import com.fendetro.ui.activities.PreferencizeActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPreferencizeGalleryImagesTask extends NetworkTask {
	
	/**
	 * Items are only appended here, so parsing twice on one task adds a second copy of the list.
	 */
	public ArrayList<PreferencizeGallery> pItemList = new ArrayList<PreferencizeGallery>();
	
	@Override
	public void prepareJSONRequest() {
		requestUrl = "http" + AppConstants.MYPREF_URL;
		try {
			if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken())){
				requestUrl += "prefref/prefrefdata/getprefedcategories?AuthToken=" + MainApplication.userProfile.getAuthToken();
			} else {
				requestUrl += "prefref/prefrefdata/getprefedcategories";
			}
		} catch (Exception e) {
			MainApplication.trace("exc in prepare JSON....",e.toString());
		}
	}
	
	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
		MainApplication.trace("Preferencize Response : ", ""+strJson);
		JSONObject resJson = null;
		try{
			resJson = new JSONObject(strJson);
		}catch(Exception e){
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
		String searchString = "CategoryList";
		try{
			// A missing or non-object Result leaves the list empty and returns normally.
			if(resJson.optJSONObject("Result") != null){
			JSONObject responseResult = resJson.getJSONObject("Result");
			if(responseResult.has(searchString)){
				JSONArray arrayJson = null;
				try{
					arrayJson = responseResult.getJSONArray(searchString);
				}catch(JSONException e){ }
				
				// If CategoryList was not an array, arrayJson is still null here, and the
				// NullPointerException is rethrown at the outer catch.
				for(int m=0; m<arrayJson.length();m++){
					PreferencizeGallery item = new PreferencizeGallery();
					JSONObject responseJson = new JSONObject();
					responseJson = arrayJson.getJSONObject(m);
					
					if(responseJson.has("categoryid")) {
						item.setCategoryid(responseJson.getString("categoryid"));
					}
					if(responseJson.has("name")) {
						item.setName(responseJson.getString("name"));
					}
					if(responseJson.has("imagepath")) {
						item.setImagepath(responseJson.getString("imagepath"));
					}
					if(responseJson.has("ispreferred")) {
						item.setIspreferred(responseJson.getString("ispreferred"));
					}
					// Items with a null or blank image path are dropped and do not count toward
					// counterCatID.
					if(MainApplication.isStringNotNullorBlank(item.getImagepath())){
						
						// The shared counter is only incremented here, never reset. An item with
						// an image but no ispreferred key makes equals throw, which ends the whole
						// parse.
						if(item.getIspreferred().equals("1")){
							PreferencizeActivity.counterCatID++;
						}
						
						pItemList.add(item);
					}
				}
			}
		}
		}catch(Exception e){
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}
}
