/*
 * Builds a POST request that follows an item, or unfollows it when the action is "unfollow", and
 * keeps any auth token the reply returns. The public constructor fixes the outlet id key and the
 * outlet APIs, while the protected one lets a subclass send another id key to other endpoints.
 * prepareJSONRequest chooses the endpoint and appends the current user's token to the URL.
 * parseJSONResponse writes a returned token back to the shared user profile, so later requests
 * carry it.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Follows an outlet, or stops following it with the action "unfollow". FollowUserTask does the
 * same for a user.
 */
public class FollowRestTask extends NetworkTask
{
	private String	mID;
	private String	mAction;
	/**
	 * The form key for the id and the two endpoint paths; all are fixed by the constructor.
	 */
	private String	mIDKey, mFollowApi, mUnfollowApi;

	public FollowRestTask(String outletID, String action)
	{
		this(outletID, action, "OutletID", AppConstants.API_FOLLOW_REST, AppConstants.API_UNFOLLOW_REST);
	}

	/** Sends the id under idKey to the follow or the unfollow API. */
	protected FollowRestTask(String id, String action, String idKey, String followApi, String unfollowApi)
	{
		// The id travels as a form pair, not in the URL, so the request is sent as POST.
		this.usePostMethod = true;
		this.mID = id;
		this.mAction = action;
		this.mIDKey = idKey;
		this.mFollowApi = followApi;
		this.mUnfollowApi = unfollowApi;
	}

	@Override
	public void prepareJSONRequest()
	{
		// Any action other than exactly "unfollow", null included, selects the follow API, and the
		// current profile's token is appended straight after the path.
		requestUrl = "http" + AppConstants.MYPREF_URL + ("unfollow".equals(mAction) ? mUnfollowApi : mFollowApi)
				+ MainApplication.userProfile.getAuthToken();
		nameValuePairs = new ArrayList<NameValuePair>(1);
		// A single form pair, for example OutletID=<id> for an outlet or TargetUserId=<id> for a
		// user.
		nameValuePairs.add(new BasicNameValuePair(mIDKey, mID));
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException
	{
		try
		{
			JSONObject resJson = new JSONObject(strJson);
			// A reply without a Result object, or without AuthToken in it, leaves the stored token
			// as it was.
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
			// Errors are traced and swallowed, not raised as NetworkServiceException.
			MainApplication.trace("err: ", "" + e);
		}
	}
}
