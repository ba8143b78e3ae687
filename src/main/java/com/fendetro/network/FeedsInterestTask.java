/*
 * Posts the current page index and the configured page size to the feeds-interest endpoint under
 * the user's token, and stores any token that the reply's Result carries.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Records that the signed-in user is interested in the news feed, with the page being read.
 */
public class FeedsInterestTask extends NetworkTask
{
	public FeedsInterestTask()
	{
		this.usePostMethod = true;
	}

	@Override
	public void prepareJSONRequest()
	{
		requestUrl = "http" + AppConstants.MYPREF_URL + AppConstants.API_FEEDS_INTEREST + MainApplication.userProfile.getAuthToken();
		nameValuePairs = new ArrayList<NameValuePair>(2);
		// The index is read from the page manager when the request is built, so it must already
		// point at the page in view. getmPageMgr must return a manager by then, or this line
		// throws.
		nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer.toString(getmPageMgr().getmPageIndex())));
		nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants.getPageSize()));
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
