/*
 * Posts an abuse report for an image, sending its URL, the reporter's email and a comment, and
 * reads back an action message. The auth token is attached only when the global profile holds a
 * non-blank one, so a report can go out without it. parseJSONResponse stores ActionMessage in a
 * public field and refreshes the global token; malformed replies are ignored and leave
 * actionMessage unchanged.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReportAbuseTask extends NetworkTask 
{

	private String imageUrl;
	private String emailID;
	private String comment;

	/**
	 * Null until a reply whose Result has ActionMessage is parsed.
	 */
	public String actionMessage		= null;
	
	public ReportAbuseTask(String url, String email, String comment) 
	{
		this.imageUrl = url;
		this.emailID = email;
		this.comment = comment;
	}

	@Override
	public void prepareJSONRequest() {
		requestUrl = "https" + AppConstants.MYPREF_URL
				+ "common/index/reportabuseimage";

		if (MainApplication.isStringNotNullorBlank(MainApplication.userProfile
				.getAuthToken())) {
			requestUrl = requestUrl + "?AuthToken="
					+ MainApplication.userProfile.getAuthToken();
		}

		nameValuePairs = new ArrayList<>(3);
		nameValuePairs.add(new BasicNameValuePair("ImageURL", imageUrl));
		nameValuePairs.add(new BasicNameValuePair("Email", emailID));
		nameValuePairs.add(new BasicNameValuePair("Comment", comment));

		usePostMethod = true;
	}

	@Override
	public void parseJSONResponse(final String response) throws NetworkServiceException
	{
		try {
			final JSONObject jSonObj = new JSONObject(response);
			// A missing or non-object Result ends parsing without touching actionMessage or the
			// token.
			if(jSonObj.optJSONObject("Result") == null)
				return;
			final JSONObject responseResult = jSonObj.getJSONObject("Result");
			if (responseResult.has("ActionMessage")) 
			{
				this.actionMessage = responseResult.getString("ActionMessage");
			}

			if (responseResult.has("AuthToken")) 
			{
				MainApplication.userProfile
						.setAuthToken(responseResult.getString("AuthToken"));
			}
		} catch (Exception ex) 
		{
			// malformed responses are ignored
		}

	}
}
