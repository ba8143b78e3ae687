/*
 * Builds and parses the POST requests for several product actions chosen by an option code:
 * referring a product, adding a pref, fetching the last referral info, combined pref and refer,
 * and review share. A caller constructs the task, calls setOption and optionally setImagePath,
 * then prepareJSONRequest fills requestUrl and nameValuePairs, and parseJSONResponse reads the
 * reply. Results land in the public fields pItem, pItemList, lastRefSet, mUserComment and the two
 * share messages. Whenever a reply carries an AuthToken, the global one in
 * MainApplication.userProfile is replaced.
 */
package com.fendetro.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Friend_Model;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefProductTask extends NetworkTask
{

	/**
	 * Request inputs copied from the constructors; reminderTypeID and refToo are only set by the
	 * second constructor, so they stay null for tasks built with the first.
	 */
	String productID = null;
	String reminderTypeID = null;
	String refToo = null;
	String visibilityID = null;
	String comment = null;
	String[] refToUserID = null;
	/**
	 * Starts as an empty string rather than null, but both constructors overwrite it.
	 */
	String refByUserID = "";
	String mImagePath = null;
	/**
	 * Defaults to 0, so a task whose setOption is never called sends the option 0 request.
	 */
	int option = 0;
	/**
	 * Receives the request status (RequestStatusPref for option 3, RequestStatus otherwise) and
	 * UserId from the reply.
	 */
	public Friend_Model pItem = new Friend_Model();
	public String lastRefSet = null;
	public String mUserComment = null;
	/**
	 * Filled by option 2 replies, one entry per FriendList element; it is never cleared, so
	 * parsing a second reply appends to the earlier entries.
	 */
	public ArrayList<Friend_Model> pItemList = new ArrayList<Friend_Model>();
	/**
	 * Share texts read from Result for every option except 2 and 3.
	 */
	public String mShareShortMsg = null;
	public String mShareFullMsg = null;

	/**
	 * Builds a task without reminder type or RefToo; the upload parameter name is fixed to
	 * ProductImage, and image posting stays off until setImagePath receives a non-empty path.
	 */
	public RefProductTask(final String productid, final String visibilityid, final String comment,
			final String refToUserID[], final String refByUserID, boolean ImageUpload) 
	{
		super();
		usePostMethod = true;
		productID = productid;
		visibilityID = visibilityid;
		this.comment = comment;
		this.refToUserID = refToUserID;
		this.refByUserID = refByUserID;
		mIsImagePostMethod = false;
		mImageUploadParam = "ProductImage";

	}

	/**
	 * Variant that also carries the reminder type and RefToo values, which only the option 3
	 * request sends.
	 */
	public RefProductTask(final String productid, final String remtypeID, final String comment,
			final String refToUserID[], final String refByUserID, boolean ImageUpload, final String reftoo, 
			final String visibilityid) 
	{
		super();
		usePostMethod = true;
		productID = productid;
		refToo = reftoo;
		reminderTypeID = remtypeID;
		visibilityID = visibilityid;
		this.comment = comment;
		this.refToUserID = refToUserID;
		this.refByUserID = refByUserID;
		mIsImagePostMethod = false;
		mImageUploadParam = "ProductImage";

	}
	/**
	 * Selects the request: 0 refer product, 1 pref product, 2 last ref info,
	 * 3 pref/ref, 13 review share product.
	 */
	public void setOption(int option) 
	{

		this.option = option;
	}

	/**
	 * Mirrors the path into mUploadFilePath and turns image posting on only for a non-empty path;
	 * null or "" switches it off again, so a later call with null undoes an earlier image.
	 */
	public void setImagePath(String path) 
	{
		mImagePath = path;
		mUploadFilePath = mImagePath;

		if (mImagePath != null && mImagePath.length() != 0) 
		{
			mIsImagePostMethod = true;
		}
		else
		{
			mIsImagePostMethod = false;
		}
	}
	@Override
	public void prepareJSONRequest() 
	{
		// This first chain picks the endpoint, and every URL carries the current global auth token
		// as a query parameter. An option outside 0, 1, 2, 3 and 13 leaves requestUrl unchanged.
		if (option == 3)
		{
				requestUrl = "https" + AppConstants.MYPREF_URL	+ "prefref/index/prefref?AuthToken="+ MainApplication.userProfile.getAuthToken();
			
		} else
			if(option== 0)
				requestUrl = "https" + AppConstants.MYPREF_URL	+ "prefref/index/refproduct?AuthToken="+ MainApplication.userProfile.getAuthToken();
			else if(option == 1)
				requestUrl = "https" + AppConstants.MYPREF_URL	+ "prefref/index/prefproduct?AuthToken="+ MainApplication.userProfile.getAuthToken();
		else if(option == 2)
	{

			requestUrl = "https" + AppConstants.MYPREF_URL	+ "prefref/prefrefdata/getlastrefinfo?AuthToken="+ MainApplication.userProfile.getAuthToken();
			
			try 
			{
				// Option 2 sends only ProductID; the second chain below excludes option 2, so this
				// list is not replaced.
				nameValuePairs = new ArrayList<>(1);
				nameValuePairs.add(new BasicNameValuePair("ProductID", productID));
				
			}
			catch (Exception e) 
			{
				MainApplication.trace("exc in prepare JSON....", e.toString());

			}
	
	}
		else if(option == 13)
		{
			
			requestUrl = "https" + AppConstants.MYPREF_URL	+ "prefref/index/reviewshareproduct?AuthToken="+ MainApplication.userProfile.getAuthToken();
		}


		// This second chain builds the form fields. Option 3 sizes the list as six fixed pairs
		// plus one repeated RefToUserIDs[] pair per recipient, e.g. two recipients give eight
		// pairs; refToUserID must not be null here.
		if (option == 3) 
		{
			nameValuePairs = new ArrayList<>(
					6 + refToUserID.length);
			nameValuePairs.add(new BasicNameValuePair("ProductID", productID));
			nameValuePairs.add(new BasicNameValuePair("ReminderTypeID",
					reminderTypeID));
			nameValuePairs.add(new BasicNameValuePair("RefToo", refToo));
			nameValuePairs.add(new BasicNameValuePair("RefByUserID", refByUserID));
			nameValuePairs.add(new BasicNameValuePair("Comment", comment));
			nameValuePairs.add(new BasicNameValuePair("VisibilityID",
					visibilityID));
			for (int i = 0; i < refToUserID.length; i++) 
			{
				nameValuePairs.add(new BasicNameValuePair("RefToUserIDs[]",
						refToUserID[i]));
			}
		}
		else if(option == 1)
		{
			// Option 1 always sends ReminderTypeID "1", whatever the reminderTypeID field holds.
			nameValuePairs = new ArrayList<>(
					3  );
			nameValuePairs.add(new BasicNameValuePair("ProductID", productID));
			nameValuePairs.add(new BasicNameValuePair("ReminderTypeID",
					"1"));
			nameValuePairs.add(new BasicNameValuePair("RefByUserID",
					refByUserID));
		}
		else if(option != 2)
		{
			// Sends the four refer fields; reached by every option other than 1, 2 and 3.
			try 
			{
				nameValuePairs = new ArrayList<>(4);
				nameValuePairs.add(new BasicNameValuePair("RefByUserID",
						refByUserID));
				nameValuePairs.add(new BasicNameValuePair("ProductID", productID));
				nameValuePairs.add(new BasicNameValuePair("VisibilityID",
						visibilityID));
				nameValuePairs.add(new BasicNameValuePair("Comment", comment));
			} catch (Exception e) {
				MainApplication.trace("exc in prepare JSON....", e.toString());

			}
		}
		else if(option == 13)
		{
			try 
			{
				nameValuePairs = new ArrayList<>(2+refToUserID.length);
				nameValuePairs.add(new BasicNameValuePair("ProductID", productID));
				nameValuePairs.add(new BasicNameValuePair("Comment", comment));
				for (int i = 0; i < refToUserID.length; i++) 
				{
					nameValuePairs.add(new BasicNameValuePair("RefToUserIDs[]", refToUserID[i]));
				}
			} 
			catch (Exception e) 
			{
				MainApplication.trace("exc in prepare JSON....", e.toString());
			}
			
		}

		// Set again after the fields are built, so the request goes out as a POST even if the flag
		// was changed after construction.
		usePostMethod = true;
	}

	/**
	 * Decodes the file at mImagePath, re-encodes it as JPEG at quality 70 in memory and returns
	 * the bytes. On OutOfMemoryError it requests a garbage collection and returns whatever had
	 * been written, which can be an empty array.
	 */
	public byte[] addImageObject()
	{
		MultipartEntity mpEntity = new MultipartEntity();

		Bitmap bmp = null;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
			
		try 
		{
			final String localFilename = mImagePath;
			bmp = BitmapFactory.decodeFile(localFilename);
			bmp.compress(Bitmap.CompressFormat.JPEG, 70, bao);
	    }
		catch (OutOfMemoryError oome)
		{
		    System.gc();
	    }
		
		byte[] data = bao.toByteArray();
		return data;
		
	}
	
	/**
	 * Any parse error is rethrown as NetworkServiceException. Fields set before the failure keep
	 * their new values, and the rest keep their old ones. A missing or non-object "Result" leaves
	 * everything unchanged.
	 */
	@Override
	public void parseJSONResponse(String strResponse) throws NetworkServiceException
	{

		try {
			// Option 2 reads the last-referral data: friends from FriendList, the user's comment,
			// the last referral setting and paging info.
			if(option == 2)
			{
				final String searchString = "FriendList";
				final JSONObject jSonObj = new JSONObject(strResponse);
				if(jSonObj.optJSONObject("Result") == null)
					return;
				final JSONObject responseResult = jSonObj.getJSONObject("Result");

				if (responseResult.has(searchString)) 
				{
					JSONArray resultObj = null;
					// If FriendList is present but not an array, the error is swallowed and the
					// rest of Result is still read.
					try {
						resultObj = responseResult.getJSONArray(searchString);
					} catch (final JSONException e1) {
						// search string not found
					}

					if (resultObj != null) 
					{
						// Each element must be a JSON object, otherwise the outer catch turns the
						// failure into NetworkServiceException; keys missing from an element leave
						// that Friend_Model field untouched by this loop.
						for (int m = 0; m < resultObj.length(); m++) 
						{
							Friend_Model frnd_Item = new Friend_Model();
							JSONObject jsonObj = new JSONObject();
							jsonObj = resultObj.getJSONObject(m);

							if (jsonObj.has("frienduserid")) {
								frnd_Item.setUserID(jsonObj.getString("frienduserid"));
							}
							if (jsonObj.has("firstname")) {
								frnd_Item.setFirstName(jsonObj
										.getString("firstname"));
							}
							if (jsonObj.has("lastname")) {
								frnd_Item.setLastName(jsonObj.getString("lastname"));
							}
							if (jsonObj.has("userimageavailable")) {
								frnd_Item.setUserImageAvl(jsonObj
										.getString("userimageavailable"));
							}
							this.pItemList.add(frnd_Item);
						}
					}
				}
				
					if (responseResult.has("UserComment")) 
					{
						mUserComment = responseResult.getString("UserComment");
					}
					if (responseResult.has("LastRefSetting")) 
					{
						lastRefSet = responseResult.getString("LastRefSetting");

					}
					// A returned AuthToken replaces the global one that later request URLs are
					// built from.
					if (responseResult.has("AuthToken")) 
					{
						MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
					}
					if (responseResult.has("MoreRecords")) 
					{
						// Paging values go to the page manager as the raw strings from the reply.
						getmPageMgr().setmPageHasMoreRecords(
								responseResult.getString("MoreRecords"));
					}
					if (responseResult.has("RecordCount")) 
					{
						getmPageMgr().setmPageRecordCount(
								responseResult.getString("RecordCount"));
					}
			}
			else if(option == 3)
			{
				final JSONObject jSonObjPF = new JSONObject(strResponse);
				if(jSonObjPF.optJSONObject("Result") != null)
				{
					// Option 3 reads RequestStatusPref rather than RequestStatus into pItem.
					if (jSonObjPF.getJSONObject("Result").has("RequestStatusPref")) {
						pItem.setRequestStatus(jSonObjPF.getJSONObject("Result").getString("RequestStatusPref"));
					}
					if (jSonObjPF.getJSONObject("Result").has("UserId")) {
						pItem.setUserID(jSonObjPF.getJSONObject("Result").getString("UserId"));
					}
					if (jSonObjPF.getJSONObject("Result").has("AuthToken")) {
						MainApplication.userProfile.setAuthToken(jSonObjPF.getJSONObject("Result").getString("AuthToken"));
					}
				}

			}
			else 
			{
				// Options 0, 1, 13 and any other code share this parser; keys absent from Result
				// leave the matching fields as they were.
				final JSONObject jSonObj1 = new JSONObject(strResponse); // Result
				if(jSonObj1.optJSONObject("Result") != null)
				{
					final JSONObject responseResult1 = jSonObj1.getJSONObject("Result");
					if (responseResult1.has("ShareShortMsg")) 
					{
						mShareShortMsg = responseResult1.getString("ShareShortMsg");
					}
					if (responseResult1.has("ShareFullMsg")) 
					{
						mShareFullMsg = responseResult1.getString("ShareFullMsg");
					}
					if (responseResult1.has("RequestStatus")) 
					{
						pItem.setRequestStatus(responseResult1.getString("RequestStatus"));
					}
					if (responseResult1.has("UserId")) 
					{
						pItem.setUserID(responseResult1.getString("UserId"));
					}
					if (responseResult1.has("AuthToken")) 
					{
						MainApplication.userProfile.setAuthToken(responseResult1.getString("AuthToken"));
					}
				}
			}
			
			
		} 
		catch (Exception ex) 
		{
			throw new NetworkServiceException("Error in parsing : " + ex.toString());
		}
	}



	
}
