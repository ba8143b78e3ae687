/*
 * Fetches the signed-in user's Facebook-linked friends and turns the JSON reply into Friend_Model
 * items. The option field is set through setOption before the task runs, and it selects both the
 * request and the parse. With 0, a GET goes to a search endpoint and the array under "UserList" is
 * read. With 1, a POST goes out with FriendType=0 and "FriendList" is read. Parsing also replaces
 * the auth token on the shared user profile and keeps the server's invite text in the static
 * FB_INVITE_MSG.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Friend_Model;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFBFriendListTask extends NetworkTask 
{
 
	/**
	 * Filled by parseJSONResponse. This class only appends to it, so parsing a second reply on the
	 * same task adds to the earlier items.
	 */
	public ArrayList<Friend_Model> pItemList = new ArrayList<Friend_Model>(); 
    /**
     * Static, so one value is shared by every instance. It stays empty until a reply's Result
     * carries FbMessage, then holds the latest one.
     */
    public static String FB_INVITE_MSG = "";
	int option = 0;
	@Override
	public void prepareJSONRequest() 
	{
		requestUrl = "http" + AppConstants.MYPREF_URL;
		try
		{
		 if (option==0)
		  {
			requestUrl =  requestUrl + "searchuser/index/searchfacebookfriend?AuthToken="+MainApplication.userProfile.getAuthToken();
		  
			this.usePostMethod=false;
			
		  }else if (option==1)
		  {
			  this.usePostMethod=true;
			  requestUrl =  requestUrl + "useractivity/userdata/getuserfacebookfriends?AuthToken="+MainApplication.userProfile.getAuthToken();
			  
			  nameValuePairs = new ArrayList<NameValuePair>(1);
			  nameValuePairs.add(new BasicNameValuePair("FriendType", "0"));
			  
		  }
		}
		catch(Exception e) 
		{
			// On failure only the error is logged, and requestUrl keeps whatever value it had
			// reached.
			MainApplication.trace("exc in prepare JSON....",e.toString());
		}
		
		// log the url without its query so the auth token stays out of the log
		int queryStart = requestUrl.indexOf('?');
		MainApplication.trace("requestUrl..", queryStart >= 0 ? requestUrl.substring(0, queryStart) : requestUrl);
		
	}
	
	
	
	/**
	 * Must be called before prepareJSONRequest and parseJSONResponse, since both branch on option.
	 */
	public void setOption(int value)
	{
		this.option = value;
	}
	

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException
	{
        // the response carries an auth token, so only its size is logged
        MainApplication.trace("login json response..", strJson == null ? "null" : strJson.length() + " chars");
        // Defaults to "UserList", so any option other than 1 reads that key.
        String searchString = "UserList";
    	if (option==0)
    	 {
    		searchString = "UserList";
    	 }else if (option==1)
    	 {
    		searchString = "FriendList";
    	 }
		try
		{
			
			 JSONObject resJson = new JSONObject(strJson);
			 // optJSONObject yields null when Result is missing or is not an object, so such a
			 // reply adds no items and throws nothing.
			 if(resJson.optJSONObject("Result")!=null)
			 {
				 JSONObject responseResult = resJson.getJSONObject("Result");
				 if(responseResult.has(searchString))
				 {
				   
					  JSONArray arrayJson = null;
					  // If the key holds something other than an array, the exception is dropped
					  // and arrayJson stays null. No items are added, but the token and message
					  // below are still read.
					  try 
					  {
						  
						  arrayJson = responseResult.getJSONArray(searchString);
						  
					  }catch(JSONException e)
					  {
						  
					  }
					  if (arrayJson!=null)
					  {
						  
						for(int m=0;m<arrayJson.length();m++)
						{
							Friend_Model item= new Friend_Model();
							JSONObject responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(m);
	
							// Each field is copied only when its key is present, so missing keys
							// leave the Friend_Model defaults.
							if(responseJson.has("userid"))
						    item.setUserID(responseJson.getString("userid"));
							if(responseJson.has("facebookid"))
							item.setFBID(responseJson.getString("facebookid"));
							if(responseJson.has("firstname"))
							item.setFirstName(responseJson.getString("firstname"));
							if(responseJson.has("lastname"))
							item.setLastName(responseJson.getString("lastname"));
							if(responseJson.has("userimageavailable"))
							item.setUserImageAvl(responseJson.getString("userimageavailable"));
							if(responseJson.has("mutualfriendcount"))
							item.setMFriendCount(responseJson.getString("mutualfriendcount"));
						
							
							pItemList.add(item);
						}
			
					  }
					  
				 }

				// Stores the refreshed token on the shared profile so that later requests use it.
				if(responseResult.has("AuthToken"))
				{
					MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
				}
				if(responseResult.has("FbMessage"))
				{
					FB_INVITE_MSG = responseResult.getString("FbMessage");
				}
				
			 }
		
		     
		} 
		catch (Exception e) 
		{
			// Any parse failure, including a reply that is not JSON at all, surfaces as
			// NetworkServiceException.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}
	
}
