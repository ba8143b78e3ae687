/*
 * Builds one account or settings request from the option and the numbered arguments, then reads
 * the status, the message and a fresh token from the reply. Each branch appends its endpoint to
 * the base URL, mostly followed by the user's auth token, and adds form fields under the server's
 * names; option 0 puts the e-mail address into the URL instead. An option not in the chain leaves
 * only the base URL and no fields. Any exception while building or parsing is caught and traced,
 * so the caller sees the default field values.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The account and settings requests, chosen by option: 0 e-mail check, 1 forgot password,
 * 2 change password, 3 basic details, 4 security settings, 5 address, 6 preferences, 8 logout,
 * 9 pref visibility, 10 pref visibility for chosen users, 12 invitations by e-mail. The String
 * arguments are numbered by their place in the constructor and read per option the way
 * NetworkService fills them. pwdResetStatus holds the reply's RequestStatus, "0" when it has none.
 */
public class ChkEmailAvlTask extends NetworkTask
{
	/**
	 * Callers read this after the request; a failed parse also leaves it at its starting value.
	 */
	public String		pwdResetStatus	= "0";
	public String		actionMessage	= null;

	private int			option;
	private String		arg1, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, arg12, arg13;
	/**
	 * argList is read only by option 10, which sends one VisibleToUserIDs[] entry per element.
	 */
	private String[]	argList;
	/**
	 * emailContacts and nameContacts are set after construction and read by option 12 at the same
	 * index. nameContacts therefore needs at least as many entries as emailContacts; a shorter
	 * array throws inside the loop, the catch traces it, and the pairs added before that point
	 * remain.
	 */
	private String[]	emailContacts;
	private String[]	nameContacts;

	public ChkEmailAvlTask(String arg1, int option, String arg3, String arg4, String arg5, String arg6, String arg7,
			String arg8, String arg9, String arg10, String[] argList)
	{
		// The short form passes null for arg12 and arg13, which only option 5 sends, as StateID
		// and Country.
		this(arg1, option, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10, argList, null, null);
	}

	public ChkEmailAvlTask(String arg1, int option, String arg3, String arg4, String arg5, String arg6, String arg7,
			String arg8, String arg9, String arg10, String[] argList, String arg12, String arg13)
	{
		this.usePostMethod = true;
		this.option = option;
		this.arg1 = arg1;
		this.arg3 = arg3;
		this.arg4 = arg4;
		this.arg5 = arg5;
		this.arg6 = arg6;
		this.arg7 = arg7;
		this.arg8 = arg8;
		this.arg9 = arg9;
		this.arg10 = arg10;
		this.argList = argList;
		this.arg12 = arg12;
		this.arg13 = arg13;
	}

	public void setEmailContacts(String[] emailContacts)
	{
		this.emailContacts = emailContacts;
	}

	public void setNameContacts(String[] nameContacts)
	{
		this.nameContacts = nameContacts;
	}

	@Override
	public void prepareJSONRequest()
	{
		requestUrl = "http" + AppConstants.MYPREF_URL;
		// The token is read once, before any branch; options 0 and 1 do not use it.
		String authToken = MainApplication.userProfile.getAuthToken();
		nameValuePairs = new ArrayList<NameValuePair>();
		try
		{
			if (option == 0)
			{
				requestUrl += AppConstants.MYPREF_CHKEMAILAVL + URLEncoder.encode(arg1, "UTF-8");
			}
			else if (option == 1)
			{
				requestUrl += AppConstants.MYPREF_FORGOT_PASSWORD;
				nameValuePairs.add(new BasicNameValuePair("Email", arg1));
			}
			else if (option == 2)
			{
				requestUrl += AppConstants.MYPREF_CHANGE_PASSWORD + authToken;
				nameValuePairs.add(new BasicNameValuePair("CurrentPassword", arg3));
				nameValuePairs.add(new BasicNameValuePair("NewPassword", arg4));
			}
			else if (option == 3)
			{
				requestUrl += AppConstants.MYPREF_UPDATE_BASIC_DET + authToken;
				nameValuePairs.add(new BasicNameValuePair("FirstName", arg5));
				nameValuePairs.add(new BasicNameValuePair("GenderID", arg6));
				nameValuePairs.add(new BasicNameValuePair("LastName", arg7));
				nameValuePairs.add(new BasicNameValuePair("DateOfBirth", arg8));
				nameValuePairs.add(new BasicNameValuePair("EducationID", arg9));
				nameValuePairs.add(new BasicNameValuePair("OccupationID", arg10));
			}
			else if (option == 4)
			{
				requestUrl += AppConstants.MYPREF_UPDATE_SECURITY_SET + authToken;
				nameValuePairs.add(new BasicNameValuePair("SecurityQuestionID", arg5));
				nameValuePairs.add(new BasicNameValuePair("SecurityAnswer", arg6));
			}
			else if (option == 5)
			{
				requestUrl += AppConstants.MYPREF_UPDATE_USER_ADD + authToken;
				// Option 5 reuses arg1 for CityID and reads arg12 and arg13, so it needs the long
				// constructor to send a StateID and a Country.
				nameValuePairs.add(new BasicNameValuePair("CityID", arg1));
				nameValuePairs.add(new BasicNameValuePair("AddressLine1", arg3));
				nameValuePairs.add(new BasicNameValuePair("AddressLine2", arg4));
				nameValuePairs.add(new BasicNameValuePair("PostalCode", arg5));
				nameValuePairs.add(new BasicNameValuePair("Latitude", arg6));
				nameValuePairs.add(new BasicNameValuePair("Longitude", arg7));
				nameValuePairs.add(new BasicNameValuePair("StateID", arg12));
				nameValuePairs.add(new BasicNameValuePair("Country", arg13));
			}
			else if (option == 6)
			{
				requestUrl += AppConstants.MYPREF_UPDATE_USER_PREF + authToken;
				nameValuePairs.add(new BasicNameValuePair("DateGenderID", arg1));
				nameValuePairs.add(new BasicNameValuePair("SendNotificationEmails", arg3));
				nameValuePairs.add(new BasicNameValuePair("PreferedProductsVisibleToVendor", arg4));
				nameValuePairs.add(new BasicNameValuePair("SignedUpForMyDate", arg5));
				nameValuePairs.add(new BasicNameValuePair("FriendVisibilityID", arg6));
				nameValuePairs.add(new BasicNameValuePair("FollowerVisibilityID", arg7));
				nameValuePairs.add(new BasicNameValuePair("FollowingVisibilityID", arg8));
			}
			else if (option == 8)
			{
				// The token the logout reply carries is not kept (NetworkTask.executeServerRequest).
				MainApplication.mIsLogoutProcess = true;
				requestUrl += AppConstants.MYPREF_LOGOUT + authToken;
			}
			else if (option == 9)
			{
				requestUrl += AppConstants.MYPREF_MYSET_PREF_VIS + authToken;
				nameValuePairs.add(new BasicNameValuePair("CategoryID", arg3));
				nameValuePairs.add(new BasicNameValuePair("PrefVisibilityID", arg1));
			}
			else if (option == 10)
			{
				requestUrl += AppConstants.MYPREF_MYSET_CUSTOM + authToken;
				nameValuePairs.add(new BasicNameValuePair("CategoryID", arg1));
				// Because of the null check in the loop condition, a null argList sends CategoryID
				// alone.
				for (int i = 0; argList != null && i < argList.length; i++)
				{
					nameValuePairs.add(new BasicNameValuePair("VisibleToUserIDs[]", argList[i]));
				}
			}
			else if (option == 12)
			{
				requestUrl += AppConstants.MYPREF_SENDEMAIL_PHONE + authToken;
				// With emailContacts null, the loop adds no pairs and the request carries only the
				// URL.
				for (int i = 0; emailContacts != null && i < emailContacts.length; i++)
				{
					nameValuePairs.add(new BasicNameValuePair("Email[]", emailContacts[i]));
					nameValuePairs.add(new BasicNameValuePair("Name[]", nameContacts[i]));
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

				if (responseResult.has("RequestStatus"))
				{
					pwdResetStatus = responseResult.getString("RequestStatus");
				}
				if (responseResult.has("ActionMessage"))
				{
					actionMessage = responseResult.getString("ActionMessage");
				}
				// For every option except 8, a token in the reply replaces the profile's token,
				// and the next request's URL is built from it.
				if (option != 8 && responseResult.has("AuthToken"))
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
