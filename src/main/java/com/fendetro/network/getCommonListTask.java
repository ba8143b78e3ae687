/*
 * Loads one of the location lookup lists, which are countries, the states of a country or the
 * cities of a state. Each entry becomes a CommonListItem with a key, an optional ISO code and a
 * display name. getRequestID() selects the list and must be one of the three ids handled in
 * prepareJSONRequest. The parent region ids come from the constructor.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.CommonListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getCommonListTask extends NetworkTask {
	
	public ArrayList<CommonListItem> pItemList = new ArrayList<CommonListItem>();
	String countryid ,stateid ;

	/**
	 * countryid is used for the state and city lists, stateid only for cities.
	 */
	public getCommonListTask(String countryid, String stateid){
	   
		this.countryid = countryid;
		this.stateid = stateid;
	}

	@Override
	public void prepareJSONRequest() {
		
		requestUrl = "http"+AppConstants.MYPREF_URL ;
		
		try{
			
			// Any other request id keeps the bare base URL; this task sets no form pairs or POST
			// flag.
			if (getRequestID() == 5101)
			{
		
				requestUrl += "common/index/getcountrylist";
				
			}else if (getRequestID() == 5102)
			{
		
				// Parent ids travel as path segments, not form fields; for 5103, country "7" and
				// state "3" give getcitylist/CountryId/7/StateId/3.
				requestUrl += "common/index/getstatelist"+"/CountryId/"+countryid;
				
			}else if (getRequestID() == 5103)
			{
		
				requestUrl += "common/index/getcitylist"+"/CountryId/"+countryid+"/StateId/"+stateid;
			
			}
			
		} catch (Exception e) {
			MainApplication.trace("exc in prepare JSON....", e.toString());
		}
		
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException{
		MainApplication.trace("login json response..", strJson);
		
		JSONObject resJson ;
		try{resJson = new JSONObject(strJson); } 
		catch (Exception e) {throw new NetworkServiceException("Error in parsing : " + e.toString());}
		
		try{

			if(resJson != null){
				if (resJson.has("Result")){
					
					// Result must be an array; if it is an object, optJSONArray returns null and
					// no items are added, with no error.
					JSONArray arrayJson = resJson.optJSONArray("Result");
					
					if (arrayJson != null ){
						
						for (int m = 0; m < arrayJson.length(); m++) {

							JSONObject responseJson = null;
							CommonListItem item = new CommonListItem(); 
							
							responseJson = new JSONObject();						
							responseJson = arrayJson.getJSONObject(m);
							
							// The first id key found becomes the item key, checked in the order
							// country, state, city, gender, so one parser serves every list. An
							// entry with none of them keeps the default key.
							if (responseJson.has("countryid")){
								item.setItemKey(responseJson.getString("countryid"));
							}
							else if (responseJson.has("stateid")){
								item.setItemKey(responseJson.getString("stateid"));
							}
							else if (responseJson.has("cityid")){
								item.setItemKey(responseJson.getString("cityid"));
							}else if (responseJson.has("genderid")){
								item.setItemKey(responseJson.getString("genderid"));
							}
							
							if (responseJson.has("isocode")){
								item.setItemCode(responseJson.getString("isocode"));
							}
							if (responseJson.has("name")){
								item.setItemValue(responseJson.getString("name"));
							}
							pItemList.add(item);

						}
						
					}

				}
			}
		} catch (Exception e) {
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}

	
}
