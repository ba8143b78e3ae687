/*
 * Reports to the server that a deal was viewed: prepareJSONRequest builds the dealviewlog URL and
 * form fields, and parseJSONResponse only traces the reply, so the caller gets no data back. The
 * auth token goes in the query only when one is stored, and mOption decides whether the outlet id
 * is sent.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DealsTrackTask extends NetworkTask {

	private String mDealID = null;
	private String mFrom = null;
	private String mOutletID = null;
	/**
	 * Values other than 0 and 1 add no fields in prepareJSONRequest.
	 */
	private int mOption = 0;//0 - without outlet, 1 - with outlet
	
	public DealsTrackTask(String dealID, String from,String outletID, int option)
	{
		this.mDealID = dealID;
		this.mFrom = from;
		this.mOutletID = outletID;
		this.mOption = option;
	}
	
	@Override
	public void prepareJSONRequest() {
		this.requestUrl = "http"+AppConstants.MYPREF_URL;
		try{
		
			// Without a token the request is still made, just without the AuthToken query
			// parameter.
			if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken()))
				this.requestUrl+="deals/index/dealviewlog?AuthToken="+MainApplication.userProfile.getAuthToken();
			else
				this.requestUrl+="deals/index/dealviewlog";
			
			if(mOption  == 0)
			{
				// Coordinates lead the field list only when both are known; capacities 4 and 2
				// match the fields added with and without them.
				if (MainApplication.latitude !=null &&  MainApplication.longitude!= null) {
					this.nameValuePairs = new ArrayList<NameValuePair>(4);
					this.nameValuePairs.add(new BasicNameValuePair("Latitude",MainApplication.latitude));
					this.nameValuePairs.add(new BasicNameValuePair("Longitude",MainApplication.longitude));}
				else {
					this.nameValuePairs = new ArrayList<NameValuePair>(2);
					}	
				
			
				
				this.nameValuePairs.add(new BasicNameValuePair("DealID",this.mDealID));
				this.nameValuePairs.add(new BasicNameValuePair("From",this.mFrom));
			}
			else if(mOption  == 1)
			{
				if (MainApplication.latitude !=null &&  MainApplication.longitude!= null) {
					this.nameValuePairs = new ArrayList<NameValuePair>(5);
					this.nameValuePairs.add(new BasicNameValuePair("Latitude",MainApplication.latitude));
					this.nameValuePairs.add(new BasicNameValuePair("Longitude",MainApplication.longitude));}
				else {
					this.nameValuePairs = new ArrayList<NameValuePair>(3);
					}	
				
			
				
				this.nameValuePairs.add(new BasicNameValuePair("DealID",this.mDealID));
				this.nameValuePairs.add(new BasicNameValuePair("From",this.mFrom));
				// Option 1 differs from option 0 only by this OutletID field.
				this.nameValuePairs.add(new BasicNameValuePair("OutletID",this.mOutletID));
			}
			
			
		} catch (Exception e) {
			// Errors are traced and swallowed; requestUrl is assigned before the try, so it holds
			// at least the base address.
			MainApplication.trace("exc in prepare JSON....", e.toString());
		}
		
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
		//return nothing... just track and forget..
		MainApplication.trace("deals json response..", strJson);
		// Nothing is parsed, so a malformed reply never raises NetworkServiceException.
		return;
	}
}
