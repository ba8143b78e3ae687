/*
 * Fetches the category list with a GET request and turns each entry of the reply's Result array
 * into a Categories item in pItemList. A parse failure is reported as a NetworkServiceException.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.model.Categories;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCategoryListTask extends NetworkTask {

	/**
	 * Items are appended, and nothing here clears the list, so a second parse on the same task
	 * adds to the items already held.
	 */
	public ArrayList<Categories> pItemList = new ArrayList<Categories>(); 
	
	@Override
	public void prepareJSONRequest() {
		requestUrl = "https" + AppConstants.MYPREF_URL + "common/index/categorieslist";
		usePostMethod = false;
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
		JSONObject resJson = null;
		String searchString = "Result";
		try{
			resJson = new JSONObject(strJson);
		}catch(Exception e){
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}

		try {
			if (resJson != null) {
				if (resJson.has(searchString)) {
					JSONArray arrayJson = null;
					try{
						arrayJson = resJson.getJSONArray(searchString);
					}catch(JSONException e){
						// A Result that is not an array is treated like a missing one: the list
						// stays empty and no error is raised.
						arrayJson = null;
					}
					if (arrayJson != null) {
						
						for(int m = 0; m < arrayJson.length(); ++ m) {
							Categories item = new Categories();
							JSONObject responseJson = new JSONObject();
							
							// An entry that is not an object throws, and the catch below reports a
							// failed parse.
							responseJson = arrayJson.getJSONObject(m);
							// An entry that lacks categoryid or name is still added, with that
							// field left unset.
							if (responseJson.has("categoryid")) {
								item.setCatID(responseJson.getString("categoryid"));
							}
							if (responseJson.has("name")) {
								item.setCatNAme(responseJson.getString("name"));
							}

							pItemList.add(item);
								
						}
					}
				}
			}
		} catch (Exception ex) {
			// Items added before the failure stay in pItemList.
			throw new NetworkServiceException("Error in parsing : " + ex.toString());
		}
		
		

	}

}
