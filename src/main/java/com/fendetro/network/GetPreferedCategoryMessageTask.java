/*
 * Sends the user's chosen category IDs to the server in a POST and reads back any refreshed auth
 * token. prepareJSONRequest builds the URL from AppConstants.MYPREF_URL and adds the shared
 * profile's token as a query parameter only when it is non-blank. It then adds one form pair per
 * ID. parseJSONResponse copies Result.AuthToken into MainApplication.userProfile. Failures in
 * either step are logged and never thrown.
 */
package com.fendetro.network;

import android.util.Log;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPreferedCategoryMessageTask extends NetworkTask {

	private ArrayList<Integer> categoryIDList = null;

	/**
	 * The caller's list is kept by reference, so it is read only when prepareJSONRequest runs.
	 */
	public GetPreferedCategoryMessageTask(ArrayList<Integer> catIDList) {
		categoryIDList = catIDList;
	}

	@Override
	public void prepareJSONRequest() {
		try {
			requestUrl = "http" + AppConstants.MYPREF_URL;
			if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken())){
				requestUrl += "prefref/index/setprefcategory?AuthToken=" + MainApplication.userProfile.getAuthToken();
			} else {
				requestUrl += "prefref/index/setprefcategory";
			}
			// Every ID is sent under the same key, so [3, 7] sends two "CategoryIDs[]" pairs, "3"
			// and "7", and an empty list sends none.
			nameValuePairs = new ArrayList<>(categoryIDList.size());
			for(int i = 0; i < categoryIDList.size(); i++){
				nameValuePairs.add(new BasicNameValuePair("CategoryIDs[]", categoryIDList.get(i)+""));
			}

			usePostMethod = true;
		} catch (Exception e) {
			Log.d("exc in prepare JSON....",e.toString());
		}
	}
	
	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
		
		try{
			JSONObject resJson = new JSONObject(strJson);
			if(resJson.optJSONObject("Result")!= null ){
				JSONObject responseResult = resJson.getJSONObject("Result");
				
				if(responseResult.has("AuthToken")){
					try{
						MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
					}catch(JSONException e){ }
				}
			}
		}catch(Exception e){
			// A malformed reply is only traced, so the task ends normally and the stored token is
			// unchanged.
			MainApplication.trace("err: ", ""+e);
		}
	}
}
