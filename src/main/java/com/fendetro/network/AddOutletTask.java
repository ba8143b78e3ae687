/*
 * Builds one of two POST requests from the given option and reads the reply into public fields for
 * the caller. Option 2 targets the suggested-id endpoint and sends no form fields. Any other
 * option posts the five outlet fields stored by the first constructor. The reply's Result object
 * can fill mSuggestedOutletID, the request status and action message on pItem, and a new auth
 * token on the shared user profile.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Friend_Model;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Suggests a new outlet. Option 2 asks the server for a suggested outlet id, under which the
 * photos are uploaded; option 0 then sends the outlet's details under that id.
 */
public class AddOutletTask extends NetworkTask
{
	/**
	 * Holds the reply's RequestStatus and ActionMessage for the caller to read after the request.
	 */
	public Friend_Model	pItem				= new Friend_Model();
	public String		mActionMessage		= null;
	public String		mSuggestedOutletID	= null;

	private int			mOption				= 0;
	private String		mID, mName, mAddress1, mPhone, mWebsite;

	public AddOutletTask(int option, String suggestedOutletID, String name, String address1, String phone, String website)
	{
		this.usePostMethod = true;
		this.mOption = option;
		this.mID = suggestedOutletID;
		this.mName = name;
		this.mAddress1 = address1;
		this.mPhone = phone;
		this.mWebsite = website;
	}

	/**
	 * Sets only the method and the option. The outlet fields stay null, so only option 2, which
	 * sends no fields, has nothing here left unset.
	 */
	public AddOutletTask(boolean usePostMethod, int option)
	{
		this.usePostMethod = usePostMethod;
		this.mOption = option;
	}

	@Override
	public void prepareJSONRequest()
	{
		requestUrl = "http" + AppConstants.MYPREF_URL;
		try
		{
			// Every option other than 2, 0 included, takes the add-outlet branch.
			if (mOption == 2)
			{
				requestUrl += AppConstants.MYPREF_GET_SUGGESTED_OUTLETID + MainApplication.userProfile.getAuthToken();
			}
			else
			{
				requestUrl += AppConstants.MYPREF_ADD_OUTLET + MainApplication.userProfile.getAuthToken();
				nameValuePairs = new ArrayList<NameValuePair>(5);
				nameValuePairs.add(new BasicNameValuePair("SuggestedOutletID", mID));
				nameValuePairs.add(new BasicNameValuePair("OutletName", mName));
				nameValuePairs.add(new BasicNameValuePair("AddressLine1", mAddress1));
				nameValuePairs.add(new BasicNameValuePair("Phone", mPhone));
				nameValuePairs.add(new BasicNameValuePair("Website", mWebsite));
			}
		}
		catch (Exception e)
		{
			MainApplication.trace("exc in prepare JSON....", e.toString());
		}
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException
	{
		try
		{
			JSONObject resJson = new JSONObject(strJson);
			// optJSONObject returns null instead of throwing when Result is missing or not an
			// object, so such a reply changes none of the fields.
			if (resJson.optJSONObject("Result") != null)
			{
				JSONObject responseResult = resJson.getJSONObject("Result");

				if (responseResult.has("SuggestedOutletID"))
				{
					mSuggestedOutletID = responseResult.getString("SuggestedOutletID");
				}
				if (responseResult.has("RequestStatus"))
				{
					pItem.setRequestStatus(responseResult.getString("RequestStatus"));
				}
				if (responseResult.has("ActionMessage"))
				{
					mActionMessage = responseResult.getString("ActionMessage");
					pItem.setActionMessage(mActionMessage);
				}
				// A token in the reply replaces the stored one, so the next request's URL carries
				// it.
				if (responseResult.has("AuthToken"))
				{
					MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
				}
			}
		}
		catch (Exception e)
		{
			MainApplication.trace("err: ", "" + e);
		}
	}
}
