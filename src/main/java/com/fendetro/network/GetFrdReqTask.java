/*
 * Sends one friend-related action for a given ID and reads the server's single-object reply into
 * pItem. The constructor fixes the action code, the target ID and the response type.
 * prepareJSONRequest maps the code to an endpoint and its POST parameters. parseJSONResponse fills
 * pItem, replaces the shared auth token and passes paging fields to the page manager from
 * NetworkTask. Code 0 sends a request, 1 answers one with ResponseType, 2 removes a friend, 4
 * posts the ID as ProductID to an unpref endpoint, and any other value cancels a request.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Friend_Model;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetFrdReqTask extends NetworkTask implements Serializable
{
	
	private static final long serialVersionUID = 2480512103718680276L;
	
	/**
	 * Sent as the target ID. With code 4 it is sent as ProductID instead.
	 */
	private String userID=null;
	/**
	 * Sent as ResponseType only for code 1 and ignored otherwise.
	 */
	private String responseID=null;
	
	
	/**
	 * Action code read by prepareJSONRequest; it is fixed at construction.
	 */
	private int iFrdReq=0;
	
	public Friend_Model pItem=new Friend_Model();
    public GetFrdReqTask(String userID,String ResponseID,int iFrdReq)
    {
		 // Every action is a POST, so the constructor sets this once.
		 this.usePostMethod=true;
		 this.iFrdReq=iFrdReq;
		 this.responseID=ResponseID;
		this.userID=userID;
		
		
    }
    
	@Override
	public void prepareJSONRequest() 
	{
		requestUrl = "http" + AppConstants.MYPREF_URL;
		try
		{
		  // Code 4 is checked first. Code 3, or any unlisted value such as 5 or -1, ends in the
		  // final cancel branch.
		  if (iFrdReq==4)
		  {
			  requestUrl =  requestUrl + "prefref/index/unprefproduct?AuthToken="+MainApplication.userProfile.getAuthToken();
	    	  nameValuePairs = new ArrayList<NameValuePair>(1);
	    	  nameValuePairs.add(new BasicNameValuePair("ProductID", userID));
		  }else
		  if (iFrdReq==0)
		  {
		    
		    requestUrl =  requestUrl + "useractivity/index/friendrequest?AuthToken="+MainApplication.userProfile.getAuthToken();
		    nameValuePairs = new ArrayList<NameValuePair>(1);
		    nameValuePairs.add(new BasicNameValuePair("FriendUserID", userID));
		  }else if (iFrdReq==1)
		  {
			  requestUrl =  requestUrl + "useractivity/index/responsetofriendrequest?AuthToken="+MainApplication.userProfile.getAuthToken();
			  nameValuePairs = new ArrayList<NameValuePair>(2);
			  nameValuePairs.add(new BasicNameValuePair("FriendUserID", userID));
			  nameValuePairs.add(new BasicNameValuePair("ResponseType", responseID));
			  
		  }else if (iFrdReq==2)
		  {
			  requestUrl =  requestUrl + "useractivity/index/removefriend?AuthToken="+MainApplication.userProfile.getAuthToken();
			  nameValuePairs = new ArrayList<NameValuePair>(1);
			  nameValuePairs.add(new BasicNameValuePair("FriendID", userID));
			  
		  }else
		  {
			  requestUrl =  requestUrl + "useractivity/index/cancelfriendrequest?AuthToken="+MainApplication.userProfile.getAuthToken();
			  nameValuePairs = new ArrayList<NameValuePair>(1);
			  nameValuePairs.add(new BasicNameValuePair("FriendUserID", userID));
			  
		  }
		  
		}
		catch(Exception e) 
		{
			MainApplication.trace("exc in prepare JSON....",e.toString());
		}
		
		
		
	}
	

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException
	{
		try
		{
			
			 JSONObject resJson = new JSONObject(strJson);
			 if(resJson.optJSONObject("Result")!=null)
			 {
				 // Fields are read straight from Result, not from an array, so pItem holds at most
				 // one reply's values.
				 JSONObject responseResult = resJson.getJSONObject("Result");
				 
						if(responseResult.has("UserID"))
						pItem.setUserID(responseResult.getString("UserID"));
						if(responseResult.has("RequestStatus"))
						pItem.setRequestStatus(responseResult.getString("RequestStatus"));
						
						// Both spellings are accepted. If both appear, "ActionMessage" wins
						// because it is set last.
						if(responseResult.has("actionMessage"))	
						pItem.setActionMessage(responseResult.getString("actionMessage"));
						
						if(responseResult.has("ActionMessage"))	
						pItem.setActionMessage(responseResult.getString("ActionMessage"));
						
						// Replaces the token on the shared profile so that the next request
						// carries it.
						if(responseResult.has("AuthToken"))
						{
							MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
						}
						// Paging values are handed to the page manager as the raw strings from the
						// reply.
						if(responseResult.has("MoreRecords"))
						{
							getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
						}
						if(responseResult.has("RecordCount"))
						{
							getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));
						}
						
			 }
		    
		} 
		catch (Exception e) 
		{
			// Any parse failure, including a reply that is not JSON, surfaces as
			// NetworkServiceException.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}
	

}
