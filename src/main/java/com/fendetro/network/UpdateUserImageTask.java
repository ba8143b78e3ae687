/*
 * Builds a multipart image upload whose endpoint and form fields depend on the option code given
 * to the constructor, then reads the server reply. The constructor stores the file path, target id
 * and comment. prepareJSONRequest turns mOption into requestUrl, nameValuePairs and the upload
 * field name mImageUploadParam. parseJSONResponse refreshes the shared auth token in
 * MainApplication.userProfile, and only option 0 changes any other profile state.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateUserImageTask extends NetworkTask
{
	private String mID = null , mComment=null ;
	private int mOption=0 ;
	
	/**
	 * path is both the file to upload and the FileName form value; id goes out as ProductID,
	 * OutletID or SuggestedOutletID depending on opt, and comment only for opts 4 and 5.
	 */
	public UpdateUserImageTask(String path , String id , String comment , int opt){
		this.mUploadFilePath = path;
		this.mIsImagePostMethod = true ;
		mID = id ;mComment=comment;
		mOption = opt;	
	}
	
	@Override
	public void prepareJSONRequest() {
		
		// Base URL for options 0, 4 and 5; option 6 replaces it with a full address, and any other
		// option keeps this bare base and sets no pairs or upload field here.
		requestUrl = "https"+AppConstants.MYPREF_URL ;
		if (mOption == 6 )
		{
			requestUrl = "https://api2.service.example/outlets/outletsuserdata/suggestoutletimage"
						+"?AuthToken="+MainApplication.userProfile.getAuthToken();
			nameValuePairs = new ArrayList<>(2) ;
			
			nameValuePairs.add(new BasicNameValuePair("FileName", mUploadFilePath));
			nameValuePairs.add(new BasicNameValuePair("SuggestedOutletID", mID ));
			
			mImageUploadParam = "OutletImage";
			// the query part carries the auth token and stays out of the log
			MainApplication.trace("requestUrl ", "  ---  "+requestUrl.substring(0, requestUrl.indexOf('?')));
			MainApplication.trace("nameValuePairs ", "  ---  "+nameValuePairs.toString());
		}
		else if (mOption == 0 )
		{
			requestUrl += "useractivity/index/updateuserimage"
					+"?AuthToken="+MainApplication.userProfile.getAuthToken();
			nameValuePairs = new ArrayList<>(1) ;
			nameValuePairs.add(new BasicNameValuePair("FileName", mUploadFilePath));
			
			mImageUploadParam = "UserImage";
		}
		else if (mOption == 4 )
		{
			requestUrl += "product/productuser/addproductimage"
					+"?AuthToken="+MainApplication.userProfile.getAuthToken();
			nameValuePairs = new ArrayList<>(3) ;
			nameValuePairs.add(new BasicNameValuePair("FileName", mUploadFilePath));
			nameValuePairs.add(new BasicNameValuePair("ProductID", mID ));
			nameValuePairs.add(new BasicNameValuePair("Comment", mComment ));
			
			mImageUploadParam = "ProductImage";
		}
		else if (mOption == 5 )
		{
			requestUrl += "outlets/outletsuserdata/addoutletimage"
					+"?AuthToken="+MainApplication.userProfile.getAuthToken();
			nameValuePairs = new ArrayList<>(3) ;
			
			nameValuePairs.add(new BasicNameValuePair("FileName", mUploadFilePath));
			nameValuePairs.add(new BasicNameValuePair("OutletID", mID ));
			nameValuePairs.add(new BasicNameValuePair("Comment", mComment ));
			
			
			mImageUploadParam = "OutletImage";
		}
		// Set after the branches, so every option, including unmatched ones, posts as a multipart
		// image request.
		usePostMethod = true;
		mIsImagePostMethod = true ;
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
		
		MainApplication.trace("login json response..", strJson);
		JSONObject resJson ,responseResult ;

		 // A reply that is not JSON ends parsing quietly, with no exception and no token change.
		 try { resJson = new JSONObject(strJson); }
		 catch (Exception e) { return; }
		try{

			if(resJson != null){
				if (resJson.optJSONObject("Result") != null){
					 
						responseResult = resJson.getJSONObject("Result");
						
						if (responseResult != null)
						{
							// Storing a returned token keeps the AuthToken query parameter of
							// later tasks current.
							if (responseResult.has("AuthToken"))
							{
								MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));						
							}
							// Only a profile-picture upload (option 0) whose RequestStatus is "0"
							// marks the user as having an image; {"Result":{"RequestStatus":"0"}}
							// sets it to "1", while "1" or a missing status leaves it unchanged.
							if (mOption == 0 && responseResult.has("RequestStatus") && responseResult.getString("RequestStatus").equals("0"))
								
							{
								MainApplication.userProfile.setUserImageAvl("1");						
							}
							if (responseResult.has("ActionMessage"))
							{
							}
							if (responseResult.has("UserId"))
							{
							}
						}	
				}
			}
		} catch (Exception e) {
			
		}
		
	}

	

}
