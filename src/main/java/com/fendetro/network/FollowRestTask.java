package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Follows an outlet, or stops following it with the action "unfollow".
 */
public class FollowRestTask extends NetworkTask
{
	private String	mOutletID;
	private String	mAction;

	public FollowRestTask(String outletID, String action)
	{
		this.usePostMethod = true;
		this.mOutletID = outletID;
		this.mAction = action;
	}

	@Override
	public void prepareJSONRequest()
	{
		requestUrl = "http" + AppConstants.MYPREF_URL;
		if ("unfollow".equals(mAction))
		{
			requestUrl += AppConstants.API_UNFOLLOW_REST + MainApplication.userProfile.getAuthToken();
		}
		else
		{
			requestUrl += AppConstants.API_FOLLOW_REST + MainApplication.userProfile.getAuthToken();
		}
		nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("OutletID", mOutletID));
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException
	{
		try
		{
			JSONObject resJson = new JSONObject(strJson);
			if (resJson.optJSONObject("Result") != null)
			{
				JSONObject responseResult = resJson.getJSONObject("Result");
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
