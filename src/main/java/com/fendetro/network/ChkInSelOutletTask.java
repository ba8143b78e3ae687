/*
 * Builds the request for one of four server calls chosen by the option passed in (check in at an
 * outlet, list nearby outlets, list retail outlets for a product, or list a user's recent
 * check-ins) and turns the JSON reply into public result lists and counters that the caller reads
 * afterwards. prepareJSONRequest picks the endpoint and form fields from outletSel, reading
 * location and the auth token from MainApplication and the page index from the page manager.
 * parseJSONResponse then reads the shared "Result" object: product details go to
 * pItemList_prdctDet, the option's main array to pItemList, and the outlet call's MyPrefList to
 * pItemList1. Paging values, counts, share texts and any new auth token are stored as they appear.
 */
package com.fendetro.network;

import android.util.Log;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.NewsFeed;
import com.fendetro.model.ProductDetail;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChkInSelOutletTask extends NetworkTask {
	// 0 = outlets, 1 = check in, 2 = product retail outlets, 3 = recent check-ins
	private int outletSel = 1;
	/**
	 * Sent as UserId, and only by the recent check-ins call (option 3).
	 */
	private String userID = null;
	/**
	 * Filled from the option's main reply array, one NewsFeed per element in reply order; nothing
	 * in this class clears it, so a second parse appends to the earlier results.
	 */
	public ArrayList<NewsFeed> pItemList = new ArrayList<NewsFeed>();
	/**
	 * Filled only for option 0, from the reply's MyPrefList array.
	 */
	public ArrayList<NewsFeed> pItemList1 = new ArrayList<NewsFeed>();
	/**
	 * Filled from a Productdetails array whenever the reply has one, whatever the option.
	 */
	public ArrayList<ProductDetail> pItemList_prdctDet = new ArrayList<ProductDetail>();
	/**
	 * These three strings stay null unless the reply's Result object carries the matching key.
	 */
	public String mShareShortMsg = null;
	public String mShareFullMsg = null;
	public String mCurrentServerTime = null;
	/**
	 * Parsed from PrefCount; it keeps its previous value when the key is absent and is set to 0
	 * when the value is not an integer.
	 */
	public int mMyPrefProductCount = 0;
	public int mHotProductCount = 0;
	/**
	 * Sent as OutletID by check-in (option 1), but as ProductID by the product retail outlets call
	 * (option 2).
	 */
	private String outletID = null;
	private String Latitude = null;
	private String Longitude = null;
	/**
	 * Sent as DetailRequired for option 2 only; a null or blank value is sent as "0" instead.
	 */
	private String detailReq = null;
	
	/**
	 * Leaves detailReq null, so an option 2 request built from this constructor sends
	 * DetailRequired "0".
	 */
	public ChkInSelOutletTask(String outletID, String Latitude, String Longitude, int option, String uid)
	{
		this.usePostMethod = true;
		this.outletID =outletID;	
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.outletSel = option;
		this.userID = uid;
	}
	
	public ChkInSelOutletTask(String outletID, String Latitude, String Longitude, int option, String uid, String dreq)
	{
		this.usePostMethod = true;
		this.outletID =outletID;	
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.outletSel = option;
		this.userID = uid;
		this.detailReq = dreq;
	}


	@Override
	public void prepareJSONRequest() {

		try {
			
			// Each branch puts the auth token in requestUrl as a query parameter and builds the
			// form fields; list capacities match the fields each path adds, e.g. 6 for option 2
			// with location: Latitude, Longitude, DetailRequired, ProductID, PageIndex, PageSize.
			if(this.outletSel == 1)
			{
				this.requestUrl = "http"+AppConstants.MYPREF_URL+"checkin/index/checkin?AuthToken="+MainApplication.userProfile.getAuthToken();
				// Coordinates are sent only when both are known; with either one missing, the
				// check-in carries just OutletID.
				if (MainApplication.latitude !=null &&  MainApplication.longitude!= null) {
					
					this.nameValuePairs = new ArrayList<NameValuePair>(3);
					this.nameValuePairs.add(new BasicNameValuePair("Latitude",MainApplication.latitude));
					this.nameValuePairs.add(new BasicNameValuePair("Longitude",MainApplication.longitude));
				}
				else {
					this.nameValuePairs = new ArrayList<NameValuePair>(1);
					}
				
				this.nameValuePairs.add(new BasicNameValuePair("OutletID", this.outletID));
				}
			else if(this.outletSel == 0)
			{
				this.requestUrl ="http"+ AppConstants.MYPREF_URL+"searchoutlets/outletsdata/getoutlets?AuthToken="+MainApplication.userProfile.getAuthToken();
				if (MainApplication.latitude !=null &&  MainApplication.longitude!= null) {	
					this.nameValuePairs = new ArrayList<NameValuePair>(2);
					this.nameValuePairs.add(new BasicNameValuePair("Latitude",MainApplication.latitude));
					this.nameValuePairs.add(new BasicNameValuePair("Longitude",MainApplication.longitude));}
				
				
			}
			
			else if(this.outletSel == 2)
			{
				this.requestUrl = "http"+AppConstants.MYPREF_URL+"outlets/outletsuserdata/getproductretailoutlets?AuthToken="+MainApplication.userProfile.getAuthToken();
				
				if (MainApplication.latitude !=null &&  MainApplication.longitude!= null) {
					
					this.nameValuePairs = new ArrayList<NameValuePair>(6);
					this.nameValuePairs.add(new BasicNameValuePair("Latitude",MainApplication.latitude));
					this.nameValuePairs.add(new BasicNameValuePair("Longitude",MainApplication.longitude));}
				else {
					this.nameValuePairs = new ArrayList<NameValuePair>(4);
				}
				if (MainApplication.isStringNotNullorBlank(this.detailReq))
					this.nameValuePairs.add(new BasicNameValuePair("DetailRequired",this.detailReq));
				else
					this.nameValuePairs.add(new BasicNameValuePair("DetailRequired","0"));
				
				this.nameValuePairs.add(new BasicNameValuePair("ProductID", this.outletID));
				
				
				// A page index of -1 is sent as 0, so that state requests page 0; the page size
				// always comes from AppConstants.getPageSize().
				int index = this.getmPageMgr().getmPageIndex();
				if(index == -1)
					index=0;
				this.nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer.toString(index)));
				this.nameValuePairs.add(new BasicNameValuePair("PageSize",AppConstants.getPageSize()));

			}
			
			else if(this.outletSel ==3)
			{
				this.requestUrl ="http"+ AppConstants.MYPREF_URL+"checkin/checkindata/recentcheckinlist?AuthToken="+MainApplication.userProfile.getAuthToken();
				this.nameValuePairs = new ArrayList<NameValuePair>(3);
				this.nameValuePairs.add(new BasicNameValuePair("UserId", this.userID));
				// Paging follows the same rule as option 2; UserId picks whose check-ins are
				// listed.
				int index = this.getmPageMgr().getmPageIndex();
				if(index == -1)
					index=0;
				this.nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer.toString(index)));
				this.nameValuePairs.add(new BasicNameValuePair("PageSize", AppConstants.getPageSize()));
			}
			
			 
		} catch (Exception e) {
			// Any exception here is only logged, so requestUrl and nameValuePairs keep whatever
			// was assigned before it was thrown, and the caller is not told.
			Log.d("exc in prepare JSON....", e.toString());
		}
	}

	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {
		JSONArray arrayJson = null;
		String searchString = null;
		
		// Key of the reply array that becomes pItemList; it stays null for an option outside 0 to
		// 3.
		if (this.outletSel == 1) {
			searchString = "ProductList";
		} else if (this.outletSel == 0) {
			searchString = "OutletList";
		} else if (this.outletSel == 2) {
			searchString = "RetailOutletList";
		}
		else if(this.outletSel == 3)
		{
			searchString = "CheckinList";
		}

		try {
			JSONObject resJson = new JSONObject(strJson);
			// A reply without a Result object is accepted and yields no data, since optJSONObject
			// returns null instead of throwing.
			if(resJson.optJSONObject("Result")!=null)
			{
				JSONObject responseResult  = resJson.getJSONObject("Result");
				// Product details are parsed first, whatever the option; a Productdetails value
				// that is not an array is passed on as null and ignored.
				if(responseResult.has("Productdetails"))
				{
					arrayJson = null;
					try
					{
					arrayJson = responseResult.getJSONArray("Productdetails");
					}
				catch (JSONException e) 
				{
				arrayJson = null;
				}
				parseProductDetail(arrayJson);
				}
				
				// A value under the key that is not an array is treated as absent, so pItemList
				// stays unchanged and the parse does not fail.
				if(responseResult.has(searchString)) {
					arrayJson = null;
					try {
						arrayJson = responseResult.getJSONArray(searchString);
					} catch (JSONException e) {
						arrayJson = null;
					}
					if(arrayJson!=null)
					{
					
					// getJSONObject throws for an element that is not an object; the outer catch
					// turns that into a NetworkServiceException and ends the parse, keeping the
					// items already added.
					for (int m = 0; m < arrayJson.length(); m++) {
						NewsFeed item = new NewsFeed();
						JSONObject responseJson = new JSONObject();
						responseJson = arrayJson.getJSONObject(m);

						// Keys are checked one by one and come in upper- or lower-case spellings;
						// when both are present the later check wins, e.g. OutletName "A" with
						// name "B" leaves the outlet name "B".
						if (responseJson.has("ProductID")) {
							item.setProductID(responseJson.getString("ProductID"));
							
						}
						if (responseJson.has("ProductName")) {
							item.setProductName(responseJson.getString("ProductName"));
						}
						if (responseJson.has("ManufacturerName")) {
							item.setManVendorName(responseJson.getString("ManufacturerName"));
						}
						if (responseJson.has("PrefCount")) {
							item.setPrefCount(responseJson.getString("PrefCount"));
						}
						if (responseJson.has("RefCount")) {
							item.setrefCount(responseJson.getString("RefCount"));
						}
						if (responseJson.has("IsPref")) {
							item.setIsPref(responseJson.getString("IsPref"));
						}
						if (responseJson.has("OutletID")) {
							item.setOutletID(responseJson.getString("OutletID"));
						}
						// retailoutletid fills both OutletID and RetailOutletID, and because it is
						// checked after the capitalised keys it overrides them.
						if (responseJson.has("retailoutletid")) {
							item.setOutletID(responseJson.getString("retailoutletid"));
						}
						if (responseJson.has("RetailOutletID")) {
							item.setRetailOutletID(responseJson.getString("RetailOutletID"));
						}
						if (responseJson.has("retailoutletid")) {
							item.setRetailOutletID(responseJson.getString("retailoutletid"));
						}
						if (responseJson.has("OutletName")) {
							item.setOutletName(responseJson.getString("OutletName"));
						}
						if (responseJson.has("name")) {
							item.setOutletName(responseJson.getString("name"));
						}
						if (responseJson.has("Latitude")) {
							item.setLatitude(responseJson.getString("Latitude"));
						}
						if (responseJson.has("Longitude")) {
							item.setLongitude(responseJson.getString("Longitude"));
						}

						// The lower-case latitude, longitude and distance keys override the
						// capitalised ones read above.
						if (responseJson.has("latitude")) {
							item.setLatitude(responseJson.getString("latitude"));
						}
						if (responseJson.has("longitude")) {
							item.setLongitude(responseJson.getString("longitude"));
						}
						
						if (responseJson.has("Distance")) {
							item.setDistance(responseJson.getString("Distance"));
						}
						
						if (responseJson.has("distance")) {
							item.setDistance(responseJson.getString("distance"));
						}
						
						if (responseJson.has("CheckInCount")) {
							item.setCheckInCount(responseJson.getString("CheckInCount"));
						}
						if (responseJson.has("ProductCount")) {
							item.setProductCount(responseJson.getString("ProductCount"));
						}
						if (responseJson.has("city")) {
							item.setCityName(responseJson.getString("city"));
						}
						
						if (responseJson.has("state")) {
							item.setState(responseJson.getString("state"));
						}
						if (responseJson.has("postalcode")) {
							item.setPostalCode(responseJson.getString("postalcode"));
						}
						
						if (responseJson.has("cityid")) {
							item.setCityID(responseJson.getString("cityid"));
						}
						
						if (responseJson.has("addressline1")) {
							item.setAddressLine1(responseJson.getString("addressline1"));
						}
						if (responseJson.has("addressline2")) {
							item.setAddressLine2(responseJson.getString("addressline2"));
						}
						if (responseJson.has("outletimageavailable")) {
							item.setProductImgAvl(responseJson.getString("outletimageavailable"));
						}
						// Here the capitalised key comes last, so OutletImageAvailable wins over
						// outletimageavailable.
						if (responseJson.has("OutletImageAvailable")) {
							item.setProductImgAvl(responseJson.getString("OutletImageAvailable"));
						}
						
						if (responseJson.has("checkintime")) {
							item.setDateTime(responseJson.getString("checkintime"));
						}
						
						if (responseJson.has("countryid")) {
							item.setCountryID(responseJson.getString("countryid"));
						}
						
						if (responseJson.has("country")) {
							item.setCountry(responseJson.getString("country"));
						}
						
						if (responseJson.has("currencycode")) {
							item.setCurrencyCode(responseJson.getString("currencycode"));
						}
						if (responseJson.has("currencysymbol")) {
							item.setCurrencySymbol(responseJson.getString("currencysymbol"));
						}
						if (responseJson.has("price")) {
							item.setPrice(responseJson.getString("price"));
						}
						
						// Unless an exception stops the loop, every element adds an item, even one
						// with none of the known keys, so pItemList grows by the array's length.
						this.pItemList.add(item);
					}
					}
				}
				
				// Only the outlet list call reads MyPrefList; its entries use lower-case keys,
				// take retailoutletname as the outlet name and go to pItemList1.
				if(this.outletSel == 0) {
					searchString = "MyPrefList";
					if(responseResult.has(searchString)) {
						arrayJson = null;
						try {
							arrayJson = responseResult.getJSONArray(searchString);
						} catch (JSONException e) {
							arrayJson = null;
						}
						if(arrayJson!=null)
						{
						
						for (int m = 0; m < arrayJson.length(); m++) {
							NewsFeed item = new NewsFeed();
							JSONObject responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(m);

							if (responseJson.has("productid")) {
								item.setProductID(responseJson.getString("productid"));
							}
							if (responseJson.has("productname")) {
								item.setProductName(responseJson.getString("productname"));
							}
							
							if (responseJson.has("vendorname")) {
								item.setVendorName(responseJson.getString("vendorname"));
							}
							
							if (responseJson.has("prefcount")) {
								item.setPrefCount(responseJson.getString("prefcount"));
							}
							
							if (responseJson.has("refcount")) {
								item.setrefCount(responseJson.getString("refcount"));
							}
							
							if (responseJson.has("ispref")) {
								item.setIsPref(responseJson.getString("ispref"));
							}

							if (responseJson.has("productimageavailable")) {
								item.setProductImgAvl(responseJson.getString("productimageavailable"));
							}
							
							if (responseJson.has("retailoutletid")) {
								item.setOutletID(responseJson.getString("retailoutletid"));
							}
							if (responseJson.has("retailoutletname")) {
								item.setOutletName(responseJson.getString("retailoutletname"));
							}
							if (responseJson.has("distance")) {
							item.setDistance(responseJson.getString("distance"));
							}
								this.pItemList1.add(item);
						
							
						}
					}
					}
				}
				if(responseResult.has("CheckIn"))
				{
					responseResult.getString("CheckIn");
				}
				if(responseResult.has("PrefCount"))
				{
					// Each count is parsed in its own try, so a non-numeric value such as "n/a"
					// becomes 0 without failing the whole parse, while "12" gives 12.
					try {
						this.mMyPrefProductCount = Integer.parseInt(responseResult.getString("PrefCount"));
					}
					catch (Exception e)
					{
						this.mMyPrefProductCount = 0;
					}
				}
				
				if(responseResult.has("HotProductCount"))
				{
					try {
						this.mHotProductCount = Integer.parseInt(responseResult.getString("HotProductCount"));
					}
					catch (Exception e)
					{
						this.mHotProductCount = 0;
					}
				}
				// A token in the reply replaces the one stored on MainApplication.userProfile, so
				// the next task that builds a URL sends the new token.
				if (responseResult.has("AuthToken"))
				{
					MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
				}
				
				// MoreRecords and RecordCount are handed to the page manager as strings;
				// prepareJSONRequest reads that manager's page index for options 2 and 3.
				if(responseResult.has("MoreRecords"))
				{
					this.getmPageMgr().setmPageHasMoreRecords( responseResult.getString("MoreRecords"));
				}
				if(responseResult.has("RecordCount"))
				{
					this.getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));
				}
				if(responseResult.has("CurrentServerTime"))
				{
					this.mCurrentServerTime = responseResult.getString("CurrentServerTime");
				}
				if(responseResult.has("ShareShortMsg"))
				{
					this.mShareShortMsg = responseResult.getString("ShareShortMsg");
				}
				if(responseResult.has("ShareFullMsg"))
				{
					this.mShareFullMsg = responseResult.getString("ShareFullMsg");
				}
			}
		} catch (Exception e) {
			// Any failure, including a malformed strJson, is rethrown as NetworkServiceException
			// carrying the cause's text; lists and fields set before the failure stay set.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
	}
	
	/**
	 * Appends one ProductDetail per array element and does nothing for null input; a JSONException
	 * is printed and not rethrown, so items read before it stay and parseJSONResponse carries on.
	 */
	private void parseProductDetail(JSONArray arrayJson) {
		if (arrayJson != null) {
			try {
				for (int m = 0; m < arrayJson.length(); m++) {
					ProductDetail item = new ProductDetail();
					JSONObject responseJson = new JSONObject();
					responseJson = arrayJson.getJSONObject(m);
					
					// All keys here are lower case and each is copied only when present, so absent
					// fields keep ProductDetail's own defaults.
					if (responseJson.has("manufacturervendorid")) {
						item.setManuVendorID(responseJson.getString("manufacturervendorid"));
					}

					if (responseJson.has("maincategoryid")) {
						item.setManuCatID(responseJson.getString("maincategoryid"));
					}

					if (responseJson.has("name")) {
						item.setName(responseJson.getString("name"));
					}

					
					if (responseJson.has("description")) {
						item.setDescription(responseJson.getString("description"));
					}

					
					if (responseJson.has("isauthorizedbyvendor")) {
						item.setIsAuthByVendor(responseJson.getString("isauthorizedbyvendor"));
					}

					
					if (responseJson.has("productimageavailable")) {
						item.setProductImgAvl(responseJson.getString("productimageavailable"));
					}

					
					if (responseJson.has("createdbyuserid")) {
						item.setCreatedByUserID(responseJson.getString("createdbyuserid"));
					}

					
					if (responseJson.has("createddate")) {
						item.setCreatedDate(responseJson.getString("createddate"));
					}

					if (responseJson.has("vendorname")) {
						item.setVendorName(responseJson.getString("vendorname"));
					}

					
					if (responseJson.has("isactive")) {
						item.setIsActive(responseJson.getString("isactive"));
					}

					
					if (responseJson.has("prefcount")) {
						item.setPrefCount(responseJson.getString("prefcount"));
					}

					
					if (responseJson.has("refcount")) {
						item.setRefCount(responseJson.getString("refcount"));
					}

					
					if (responseJson.has("prefbyfriends")) {
						item.setPrefByFriends(responseJson.getString("prefbyfriends"));
					}

					
					if (responseJson.has("refbyfriends")) {
						item.setRefByFriends(responseJson.getString("refbyfriends"));
					}

					
					if (responseJson.has("ispref")) {
						item.setIsPref(responseJson.getString("ispref"));
					}

					
					if (responseJson.has("lastrefcomment")) {
						item.setRefComment(responseJson.getString("lastrefcomment"));
					}

					
					if (responseJson.has("prefcomment")) {
						item.setPrefComment(responseJson.getString("prefcomment"));
					}

					
					if (responseJson.has("commentcount")) {
						item.setCommentCount(responseJson.getString("commentcount"));
					}
					
					this.pItemList_prdctDet.add(item);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		
	}

	
}
