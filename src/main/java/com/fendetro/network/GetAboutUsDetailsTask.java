/*
 * Requests the about-screen contact details and parses the Result object of the reply into an
 * AboutUs, which the caller reads with getAboutUSDetails once the task has run.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.AboutUs;

import org.json.JSONObject;

/**
 * Fetches the contact details for the about screen from the Result object of the reply.
 */
public class GetAboutUsDetailsTask extends NetworkTask
{
	/**
	 * Stays null until a reply with a Result object has been parsed, so callers must handle null.
	 */
	private AboutUs	mAboutUs	= null;

	public AboutUs getAboutUSDetails()
	{
		return mAboutUs;
	}

	@Override
	public void prepareJSONRequest()
	{
		requestUrl = "http" + AppConstants.MYPREF_URL + AppConstants.REQ_GET_ABOUTUS_DETAILS;
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException
	{
		try
		{
			JSONObject resJson = new JSONObject(strJson);
			JSONObject responseJson = resJson.optJSONObject("Result");
			if (responseJson != null)
			{
				AboutUs item = new AboutUs();
				// Each key is copied only when present; a missing key leaves that AboutUs field
				// unset.
				if (responseJson.has("address"))
				{
					item.setAddress(responseJson.getString("address"));
				}
				if (responseJson.has("addressindia"))
				{
					item.setAddressIndia(responseJson.getString("addressindia"));
				}
				if (responseJson.has("phoneno"))
				{
					item.setPhoneNo(responseJson.getString("phoneno"));
				}
				if (responseJson.has("phonenoindia"))
				{
					item.setPhoneNoIndia(responseJson.getString("phonenoindia"));
				}
				if (responseJson.has("email"))
				{
					item.setEmail(responseJson.getString("email"));
				}
				if (responseJson.has("website"))
				{
					item.setWebsite(responseJson.getString("website"));
				}
				// Assigned only after every field is read, so an exception thrown earlier leaves
				// the previous value in place.
				mAboutUs = item;
			}
		}
		catch (Exception e)
		{
			// Parse errors are traced and swallowed, not raised.
			MainApplication.trace("err: ", "" + e);
		}
	}
}
