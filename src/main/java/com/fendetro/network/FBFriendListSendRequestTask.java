/*
 * Chooses between two POST requests by mOptionID, which is set after construction and is 0 by
 * default. When the option equals AppConstants.FACEBOOK_CONNECT_OPTION, the request carries the
 * single FacebookId from setFBID. Any other value sends one FriendUserID[] pair per user id given
 * to the constructor. Either way, a token in the reply's Result replaces the profile's auth token.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Sends a friend request to each of the given users (option 0), or with option 3 connects the
 * signed-in account to the Facebook id given by setFBID.
 */
public class FBFriendListSendRequestTask extends NetworkTask
{
	private String[]	mUserIDs;
	private int			mOptionID	= 0;
	private String		mFBID		= null;

	public FBFriendListSendRequestTask(String[] userIDs)
	{
		this.usePostMethod = true;
		this.mUserIDs = userIDs;
	}

	/**
	 * Call this before the request is prepared, since prepareJSONRequest reads the option at that
	 * point.
	 */
	public void setOptionID(int optionID)
	{
		this.mOptionID = optionID;
	}

	public void setFBID(String fbID)
	{
		this.mFBID = fbID;
	}

	@Override
	public void prepareJSONRequest()
	{
		requestUrl = "http" + AppConstants.MYPREF_URL;
		try
		{
			if (mOptionID == AppConstants.FACEBOOK_CONNECT_OPTION)
			{
				requestUrl += AppConstants.MYPREF_FACEBOOK_CONNECT_TASK + MainApplication.userProfile.getAuthToken();
				nameValuePairs = new ArrayList<NameValuePair>(1);
				nameValuePairs.add(new BasicNameValuePair("FacebookId", mFBID));
			}
			else
			{
				requestUrl += AppConstants.REQ_SEND_FB_FRIEND_LIST + MainApplication.userProfile.getAuthToken();
				// The list is sized to the id count, and an empty array gives a request with no
				// pairs. A null array throws here, after the URL is built, and the catch only
				// traces it.
				nameValuePairs = new ArrayList<NameValuePair>(mUserIDs.length);
				for (int i = 0; i < mUserIDs.length; i++)
				{
					nameValuePairs.add(new BasicNameValuePair("FriendUserID[]", mUserIDs[i]));
				}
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
