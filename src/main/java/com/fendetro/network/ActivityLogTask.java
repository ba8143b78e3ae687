package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.ui.activities.BaseActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the outlet calls and direction requests logged by BaseActivity, each as its JSON text, and
 * empties both logs once the server has taken them. A log with no record is left out.
 */
public class ActivityLogTask extends NetworkTask
{
	public ActivityLogTask()
	{
		this.usePostMethod = true;
	}

	@Override
	public void prepareJSONRequest()
	{
		requestUrl = "http" + AppConstants.MYPREF_URL + AppConstants.ACTIVITY_LOG + MainApplication.userProfile.getAuthToken();
		nameValuePairs = new ArrayList<NameValuePair>(2);
		String callLog = BaseActivity.getCallLog();
		String dirLog = BaseActivity.getDirLog();
		if (callLog != null)
		{
			nameValuePairs.add(new BasicNameValuePair("CallLog", callLog));
		}
		if (dirLog != null)
		{
			nameValuePairs.add(new BasicNameValuePair("DirLog", dirLog));
		}
	}

	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException
	{
		BaseActivity.clearCallDirLogs();
	}
}
