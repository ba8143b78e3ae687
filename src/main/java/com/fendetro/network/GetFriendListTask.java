/*
 * Loads a list of users tied to a user or a product as NewsFeed items, plus product details when
 * the reply includes them. iFrdList chooses the endpoint, HTTP method and parameters in
 * prepareJSONRequest, and it also chooses the array key read in parseJSONResponse, so both methods
 * must agree on each code. Parsing fills pItemList and pItemList_prdctDet, records the server
 * time, replaces the auth token on the shared user profile and hands paging fields to the page
 * manager. The same page manager's index is read when code 3 builds a paged request.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.NewsFeed;
import com.fendetro.model.ProductDetail;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendListTask extends NetworkTask 
{
 
	private String userID=null;

	/**
	 * User rows from the reply's list. This class only appends to it, so a reused task accumulates
	 * rows.
	 */
	public ArrayList<NewsFeed> pItemList = new ArrayList<NewsFeed>();
	/**
	 * Product rows from "Productdetails", filled by parseProductDetail in the same append-only
	 * way.
	 */
	public ArrayList<ProductDetail> pItemList_prdctDet = new ArrayList<ProductDetail>();
	/**
	 * Stays null unless a reply carries CurrentServerTime.
	 */
	public String mCurrentServerTime=null;
	
	/**
	 * Codes 0 to 4 are handled. For codes 3 and 4, userID is sent as a ProductID. Any other code
	 * leaves requestUrl as the bare base with no parameters set here.
	 */
	private int iFrdList=0;
	/**
	 * Used only by code 4, where a null or blank value is sent as DetailRequired "0".
	 */
	private String detailReq=null;
	
	
	
	//0 for following, 1 for follower, 2 for friend, 3 for list of users.
	public GetFriendListTask(String userID,int iFrdList)
	 {
			 
			// POST by default. Only code 1 switches to GET later.
			usePostMethod=true;
			this.iFrdList=iFrdList;
			this.userID=userID;
	
	 }
	
	
	/**
	 * Same as the two-argument form, plus the DetailRequired value used by code 4.
	 */
	public GetFriendListTask(String userID,int iFrdList,String dreq)
	 {
			 
			usePostMethod=true;
			this.iFrdList=iFrdList;
			this.userID=userID;
			this.detailReq = dreq;
			
			
	
	 }

	
	
	
	@Override
	public void prepareJSONRequest() 
	{
		requestUrl = "http" + AppConstants.MYPREF_URL;
		try
		{
			// Code 0 sets no parameters here; the request carries only the token in the query.
			if (iFrdList==0)
			  {
				requestUrl =  requestUrl + "useractivity/userdata/getuserfollowinglist?AuthToken="+MainApplication.userProfile.getAuthToken();
			  }else
		    if (iFrdList==2)
		     {
		    	requestUrl =  requestUrl + "useractivity/userdata/getuserfriendlist?AuthToken="+MainApplication.userProfile.getAuthToken();
		    	nameValuePairs = new ArrayList<NameValuePair>(1);
		    	nameValuePairs.add(new BasicNameValuePair("UserID", userID));
		     }else
		     if (iFrdList==1)
		      {
		    	 requestUrl =  requestUrl + "useractivity/userdata/getfollowerlist?AuthToken="+MainApplication.userProfile.getAuthToken();
		    	 // The only code that sends a GET, again with no parameters set here.
		    	 usePostMethod=false;
		    	 
		      }else
		      if (iFrdList==4)
			   {
				   // Unlike the other codes, the token is appended only when it is non-blank, so
				   // this request can be built without a signed-in token.
				   requestUrl = requestUrl+"prefref/prefrefdata/userswhoprefedproduct";
				   if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken())	)
					   requestUrl = requestUrl+"?AuthToken="+MainApplication.userProfile.getAuthToken();
				    
				   // Two parameters: the product ID and the detail flag.
				   nameValuePairs = new ArrayList<NameValuePair>(2);
				   
				   nameValuePairs.add(new BasicNameValuePair("ProductID", userID));
				   //check for details
				   if(MainApplication.isStringNotNullorBlank(detailReq))
					   nameValuePairs.add(new BasicNameValuePair("DetailRequired", detailReq));
				   else
						   nameValuePairs.add(new BasicNameValuePair("DetailRequired", "0"));
			   }
		      else
		      if (iFrdList==3)
			   {
				   requestUrl = requestUrl+"prefref/prefrefdata/getwhorefproductlist?AuthToken="+MainApplication.userProfile.getAuthToken();
				   nameValuePairs = new ArrayList<NameValuePair>(3);
				   nameValuePairs.add(new BasicNameValuePair("ProductID", userID));
				   // An index of -1 is sent as 0. For example, -1 gives PageIndex "0", while 2
				   // gives "2".
				   int index = getmPageMgr().getmPageIndex();
				   if(index == -1)
					   index=0;
				   nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer.toString(index)));
				   // The page size comes from AppConstants rather than from the page manager.
				   nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants.getPageSize()));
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
		// Key choice: 1 reads "FollowerList", 3 and 4 read "UserList", and 0, 2 and any other code
		// read "FollowingList".
		String searchString = "FollowingList";
		
		if (iFrdList==1)
		{
		 searchString = "FollowerList";
		}else
		if (iFrdList==3 || iFrdList==4)
		{
		 searchString = "UserList";
		}
		 
		try
		{
			 JSONObject resJson = new JSONObject(strJson);
			 if(resJson.optJSONObject("Result")!=null)
			 {
				 JSONObject responseResult = resJson.getJSONObject("Result");
				 
				 //for Product detail	
				 if(responseResult.has("Productdetails"))
				 {
					  // Product details are parsed before the user list. If the value is not an
					  // array, arrayJson stays null and parseProductDetail adds nothing.
					  JSONArray arrayJson = null;
					  try 
					  {
						  arrayJson = responseResult.getJSONArray("Productdetails");
							
					  }catch(JSONException e)
					  {
						  
					  }
					  
					  parseProductDetail(arrayJson);
							
				 }
				 
				 if(responseResult.has(searchString))
				 {
				  
					  // A non-array value under the list key is ignored the same way. pItemList
					  // stays unchanged, and the fields further down are still read.
					  JSONArray arrayJson = null;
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
					  		NewsFeed item= new NewsFeed();
					  		JSONObject responseJson = new JSONObject();
					  		responseJson = arrayJson.getJSONObject(m);
		
					  		// Each field is copied only when its key is present, so missing keys
					  		// leave the NewsFeed defaults.
					  		if(responseJson.has("userid"))
					  		   item.setUserID(responseJson.getString("userid"));
					  		if(responseJson.has("firstname"))
					  			item.setFirstName(responseJson.getString("firstname"));
					  		if(responseJson.has("lastname"))
					  			item.setLastName(responseJson.getString("lastname"));
					  		if(responseJson.has("userimageavailable"))
					  			item.setUserImageAvl(responseJson.getString("userimageavailable"));
					  		if(responseJson.has("userrelation"))
					  			item.setUserRelation(responseJson.getString("userrelation"));
					  		if(responseJson.has("datetime"))
					  			
					  			item.setDateTime(responseJson.getString("datetime"));
						
							pItemList.add(item);
					  	}
					   
				  		
					  }
				 
				 }
				 
				 // Server time, token and paging fields are read whether or not any list was
				 // found.
				 if(responseResult.has("CurrentServerTime"))
				  mCurrentServerTime=responseResult.getString("CurrentServerTime");
				 
				 if(responseResult.has("AuthToken"))
				 {
					MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
				 }
				 if(responseResult.has("MoreRecords"))
				 {
				  // Paging values go to the page manager as raw strings. The paged request for
				  // code 3 reads that manager's index.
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
			// A failure while reading user rows, such as an array entry that is not an object,
			// aborts the parse here. JSONExceptions from product details are caught inside
			// parseProductDetail and do not reach this point.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}
	
	/**
	 * Does nothing for a null array. A JSONException partway through is printed and ends the loop
	 * without rethrowing, so rows added before it stay. For example, a bad entry at index 3 keeps
	 * rows 0 to 2, and the user list is still parsed afterward.
	 */
	private void parseProductDetail(JSONArray arrayJson) {
		if (arrayJson!=null)
		{
			try
			{
				for(int m=0;m<arrayJson.length();m++)
				{
					ProductDetail item= new ProductDetail();
					JSONObject responseJson = new JSONObject();
					responseJson = arrayJson.getJSONObject(m);
					
					// Each product field is set only when present. Values are passed on as
					// strings, even counts and flags.
					if(responseJson.has("manufacturervendorid"))
					    item.setManuVendorID(responseJson.getString("manufacturervendorid"));
					if(responseJson.has("maincategoryid"))
					    item.setManuCatID(responseJson.getString("maincategoryid"));
					if(responseJson.has("name"))
					        item.setName(responseJson.getString("name"));
					if(responseJson.has("description"))
					    item.setDescription(responseJson.getString("description"));
					if(responseJson.has("isauthorizedbyvendor"))
					item.setIsAuthByVendor(responseJson.getString("isauthorizedbyvendor"));
					
					if(responseJson.has("productimageavailable"))
				         item.setProductImgAvl(responseJson.getString("productimageavailable"));
					
					if(responseJson.has("createdbyuserid"))
					         item.setCreatedByUserID(responseJson.getString("createdbyuserid"));
					if(responseJson.has("createddate"))
					 		item.setCreatedDate(responseJson.getString("createddate"));
					if(responseJson.has("vendorname"))
					         item.setVendorName(responseJson.getString("vendorname"));
					
					if(responseJson.has("isactive"))
					         item.setIsActive(responseJson.getString("isactive"));
					if(responseJson.has("prefcount"))
					  item.setPrefCount(responseJson.getString("prefcount"));
					if(responseJson.has("refcount"))
					         item.setRefCount(responseJson.getString("refcount"));
					
					if(responseJson.has("prefbyfriends"))
						 item.setPrefByFriends(responseJson.getString("prefbyfriends"));
					if(responseJson.has("refbyfriends"))
					    item.setRefByFriends(responseJson.getString("refbyfriends"));
					if(responseJson.has("ispref"))
					      item.setIsPref(responseJson.getString("ispref"));
					
					if(responseJson.has("lastrefcomment"))
						 item.setRefComment(responseJson.getString("lastrefcomment"));
					if(responseJson.has("prefcomment"))
						 item.setPrefComment(responseJson.getString("prefcomment"));
					if(responseJson.has("commentcount"))
						item.setCommentCount(responseJson.getString("commentcount"));
					
					pItemList_prdctDet.add(item);
				}
			
				
			} catch (JSONException e)
			{
				// The error is only printed, so the caller sees a shorter pItemList_prdctDet with
				// no other sign of failure.
				e.printStackTrace();
			}
	  		
		}
	}
	
}
