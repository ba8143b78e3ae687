/*
 * Fetches one product's details by ProductID and fills public result lists for the caller to read
 * after parsing. With option 0, it calls the full product view and reads "Productdetails" as an
 * array. Any other option calls the short-details endpoint and reads "ProductShortDetails". A
 * single object is expected when option is 1. The attribute list, record count, paging state on
 * the page manager, server time and a refreshed AuthToken all come from the same "Result" object.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.ProductDetail;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailTask extends NetworkTask
{
	private String productID=null;
	public String recordCount=null; 
	public String mCurrentServerTime=null;
	/**
	 * These lists are never cleared here, so parsing twice on the same instance appends to the
	 * earlier results.
	 */
	public ArrayList<ProductDetail> pItemList_prdctDet=new ArrayList<ProductDetail>();
	public ArrayList<ProductDetail> pItemList_attVal=new ArrayList<ProductDetail>();
	public ArrayList<ProductDetail> pItemList_subCat=new ArrayList<ProductDetail>();
	private int option=0;
	public ProductDetailTask(String productID, int option){
		
		// Every request from this task is posted, whatever the option.
		usePostMethod=true;
		this.productID=productID;
		this.option=option;
	}

	@Override
	public void prepareJSONRequest()
	{
		
		requestUrl="http"+ AppConstants.MYPREF_URL;
		
		try{
			if(option==0){
			requestUrl += "product/productuser/viewproduct"+"?"+ "AuthToken="+MainApplication.userProfile.getAuthToken();
			}
			else{
				requestUrl += "product/productuser/getproductshortdetails"+"?AuthToken="+MainApplication.userProfile.getAuthToken();
			}
			nameValuePairs = new ArrayList<>(1);
			// Only the product ID is sent in the body. The AuthToken travels in the query string.
			nameValuePairs.add(new BasicNameValuePair("ProductID",productID));
			
		}
		catch(Exception e){
			
			// Failures are only traced, so the task may go on with a partly built request.
			MainApplication.trace("exc in prepare JSON....", e.toString());
			
		}

	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException
	{
		String searchString="ProductShortDetails";
		
		if(option==0){						// for product details 
			searchString="Productdetails";
		}
		try{
			
			JSONObject resJson= new JSONObject(strJson);
			// Without a "Result" object nothing is parsed and no field changes.
			if(resJson.optJSONObject("Result")!=null){
				JSONObject responseResult=resJson.getJSONObject("Result");
				if(responseResult.has(searchString))
				{
					// Only the short-details object is read here, and it has no "commentcount"
					// field.
					if(option==1){
						ProductDetail item=new ProductDetail();
						JSONObject j=new JSONObject();
						j=responseResult.getJSONObject(searchString);
						
						if(j.has("manufacturervendorid")){
							item.setManuVendorID( j.getString("manufacturervendorid")) ;}
						if(j.has("maincategoryid")){
							item.setManuCatID( j.getString("maincategoryid")) ;}
						if(j.has("name")){
							item.setName( j.getString("name")) ;}
						if(j.has("description")){
							item.setDescription( j.getString("description")) ;}
						if(j.has("isauthorizedbyvendor")){
							item.setIsAuthByVendor( j.getString("isauthorizedbyvendor")) ;}
						if(j.has("productimageavailable")){
							item.setProductImgAvl( j.getString("productimageavailable")) ;}
						if(j.has("createdbyuserid")){
							item.setCreatedByUserID( j.getString("createdbyuserid")) ;}
						if(j.has("createddate")){
							item.setCreatedDate( j.getString("createddate")) ;}
						if(j.has("vendorname")){
							item.setVendorName( j.getString("vendorname")) ;}
						if(j.has("isactive")){
							item.setIsActive( j.getString("isactive")) ;}
						if(j.has("prefcount")){
							item.setPrefCount( j.getString("prefcount")) ;}
						if(j.has("refcount")){
							item.setRefCount( j.getString("refcount")) ;}
						if(j.has("prefbyfriends")){
							item.setPrefByFriends( j.getString("prefbyfriends")) ;}
						if(j.has("refbyfriends")){
							item.setRefByFriends( j.getString("refbyfriends")) ;}
						if(j.has("ispref")){
							item.setIsPref( j.getString("ispref")) ;}
						if(j.has("lastrefcomment")){
							item.setRefComment( j.getString("lastrefcomment")) ;}
						if(j.has("prefcomment")){
							item.setPrefComment( j.getString("prefcomment")) ;}
						
						pItemList_prdctDet.add(item);
					}
					else{
					
					JSONArray arrayJson=null;
					// If the key holds something other than an array, the exception is swallowed
					// and arrayJson stays null, so no items are added.
					try{
					arrayJson = responseResult.getJSONArray(searchString);
					}catch(JSONException e){}

					if(arrayJson!=null)
					{
						for(int m=0;m<arrayJson.length();m++)
						{
							ProductDetail item=new ProductDetail();
							JSONObject j=new JSONObject();
							j=arrayJson.getJSONObject(m);
							
							if(j.has("manufacturervendorid")){
								item.setManuVendorID( j.getString("manufacturervendorid")) ;}
							if(j.has("maincategoryid")){
								item.setManuCatID( j.getString("maincategoryid")) ;}
							if(j.has("name")){
								item.setName( j.getString("name")) ;}
							if(j.has("description")){
								item.setDescription( j.getString("description")) ;}
							if(j.has("isauthorizedbyvendor")){
								item.setIsAuthByVendor( j.getString("isauthorizedbyvendor")) ;}
							if(j.has("productimageavailable")){
								item.setProductImgAvl( j.getString("productimageavailable")) ;}
							if(j.has("createdbyuserid")){
								item.setCreatedByUserID( j.getString("createdbyuserid")) ;}
							if(j.has("createddate")){
								item.setCreatedDate( j.getString("createddate")) ;}
							if(j.has("vendorname")){
								item.setVendorName( j.getString("vendorname")) ;}
							if(j.has("isactive")){
								item.setIsActive( j.getString("isactive")) ;}
							if(j.has("prefcount")){
								item.setPrefCount( j.getString("prefcount")) ;}
							if(j.has("refcount")){
								item.setRefCount( j.getString("refcount")) ;}
							if(j.has("prefbyfriends")){
								item.setPrefByFriends( j.getString("prefbyfriends")) ;}
							if(j.has("refbyfriends")){
								item.setRefByFriends( j.getString("refbyfriends")) ;}
							if(j.has("ispref")){
								item.setIsPref( j.getString("ispref")) ;}
							if(j.has("lastrefcomment")){
								item.setRefComment( j.getString("lastrefcomment")) ;}
							if(j.has("prefcomment")){
								item.setPrefComment( j.getString("prefcomment")) ;}
							if(j.has("commentcount")){
								item.setCommentCount( j.getString("commentcount")) ;}
							pItemList_prdctDet.add(item);
						}
					}
				  }
				}
			
			// The same responseResult is scanned for attribute/value pairs, whichever option was
			// used. Each pair becomes its own ProductDetail in pItemList_attVal.
			searchString="Attributeswithvalue";
			if(responseResult.has(searchString))
			{
				JSONArray arrayJson=null;
				try{
				arrayJson = responseResult.getJSONArray(searchString);
				}catch(JSONException e){}

				if(arrayJson!=null)
				{
					for(int m=0;m<arrayJson.length();m++)
					{
						ProductDetail item=new ProductDetail();
						JSONObject j=new JSONObject();
						j=arrayJson.getJSONObject(m);
						
						if(j.has("displayorder")){
							item.setDisplayOrder( j.getString("displayorder")) ;}
						if(j.has("value")){
							item.setValue( j.getString("value")) ;}
						if(j.has("name")){
							item.setName( j.getString("name")) ;}
						if(j.has("attributeid")){
							item.setAtributeID( j.getString("attributeid")) ;}
						if(j.has("subcategories")){
														
							try{
								j.getJSONArray("subcategories");
							}catch(JSONException ss){}
							}
						
						
						
						pItemList_attVal.add(item);
					}
				}
			}
			
			// The record count is kept both on this task and, further down, on the page manager.
			if(responseResult.has("RecordCount"))
			{
				recordCount=responseResult.getString("RecordCount");
			}
			
			
			if(responseResult.has("AuthToken"))
			{
				MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
			}

			///// checking more records in page..
			
			if(responseResult.has("MoreRecords"))
				getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
			
			// Stored as a string, just as the server sends it.
			if(responseResult.has("RecordCount"))
				getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));
			
			if(responseResult.has("CurrentServerTime"))
				mCurrentServerTime=responseResult.getString("CurrentServerTime");
			
			}
		}catch(Exception e){
			// Both missing-key errors from the strict getters and malformed JSON end up here.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
		
	}

}
