/*
 * Posts the push token, with the fixed device name "Android", to the registration endpoint, whose
 * URL carries no auth token. From the reply's Result it stores the DeviceID both in
 * MainApplication's field and through setDeviceRegID. A reply without a DeviceID leaves both
 * unchanged.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registers this device's push token with the app server and keeps the device id the server
 * gives back, which GCMIntentService puts into the base URL.
 */
public class DeviceRegistrationTask extends NetworkTask
{
	private String	mDeviceToken;

	public DeviceRegistrationTask(String deviceToken)
	{
		this.usePostMethod = true;
		this.mDeviceToken = deviceToken;
	}

	@Override
	public void prepareJSONRequest()
	{
		requestUrl = "http" + AppConstants.MYPREF_URL + AppConstants.MYPREF_DEVICE_REGISTRATION;
		nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("DeviceToken", mDeviceToken));
		nameValuePairs.add(new BasicNameValuePair("DeviceName", "Android"));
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
				if (responseResult.has("DeviceID"))
				{
					MainApplication.mDeviceRegistrationID = responseResult.getString("DeviceID");
					MainApplication.setDeviceRegID(MainApplication.mDeviceRegistrationID);
				}
			}
		}
		catch (Exception e)
		{
			// A parse failure is only traced, so any device id stored earlier stays in place.
			MainApplication.trace("err: ", "" + e);
		}
	}
}
