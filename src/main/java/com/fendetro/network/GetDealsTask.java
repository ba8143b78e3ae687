/*
 * Builds the request for one of five deal operations and parses its reply: nearby deals, deals at
 * an outlet, a single deal's detail, redeeming a deal, and entering a redeem code. The constructor
 * fixes a numeric option. prepareJSONRequest uses that option to choose the endpoint path and form
 * fields, and parseJSONResponse uses the same option to choose which parser reads the reply.
 * Results are left in public fields for the caller to read after the task runs. Every parser
 * except the redeem-code one also writes to shared state: it replaces the global auth token when
 * the reply carries one and updates the inherited page manager's more-records flag and record
 * count.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.DealsData;
import com.fendetro.model.OutLetInfo;
import com.fendetro.model.OutletData;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDealsTask extends NetworkTask {
	/**
	 * Filled by the list parser, one item per DealsList entry, and by parseDealsDetail with a
	 * single Deal. The list is never cleared here, so parsing a second reply with the same task
	 * appends to the earlier items.
	 */
	public ArrayList<DealsData> pItemList=new ArrayList<DealsData>();
	/**
	 * Filled by parseDetailData from the Viewoutlet object of a list reply; fields the reply omits
	 * keep their defaults.
	 */
	public OutLetInfo outletInfo=new OutLetInfo();
	/**
	 * Set only when an option 3 reply carries CoupenCode.
	 */
	public String mCoupenCode=null;
	/**
	 * Set only by option 4, from Result.ActionMessage.
	 */
	public String mResponseMsg=null;
	/**
	 * Sent as the SearchRange field of the option 0 request.
	 */
	private String mRange=null;
	private String mOutletID=null;
	/**
	 * Read by options 2, 3 and 4; option 2 puts it in the URL path rather than in a form field.
	 */
	private String mDealID=null;
	private String mRedeemCode=null;
	private String mDealFrom=null;
	/**
	 * These coordinates are read only by option 3; the other options send MainApplication.latitude
	 * and longitude instead.
	 */
	private String mLatitude=null;
	private String mLongitude=null;
	/**
	 * Sent as DetailRequired for option 1, with "0" sent when this is null or blank.
	 */
	private String detailReq=null;
	/**
	 * Copied from Result.CheckInFlag by the list parser only.
	 */
	public String mCheckInFlag=null;
	/**
	 * Selects the branch in both prepareJSONRequest and parseJSONResponse: 0 nearby, 1 at outlet,
	 * 2 detail, 3 redeem, 4 redeem code.
	 */
	private int mOption;
	/**
	 * Used only by option 0, where it is added as the Location field when not blank.
	 */
	private String location;

	//constructor for redeeming a deal
	public GetDealsTask(int option, String dID,String lat,String lon,String code)
	{
		// Each constructor sets the inherited POST flag. With option 3 the lat and lon given here
		// are sent as they are; with option 4 they are ignored and only the deal ID and code are
		// used, together with the global location.
		this.usePostMethod=true;
		this.mDealID=dID;
		this.mLatitude=lat;
		this.mLongitude=lon;
		this.mOption=option;
		this.mRedeemCode=code;
	}

	// constructor for Deal Detail
	public GetDealsTask(String outletid, String dealid, String dealfrom,int option) {

		// Outlet ID is used by option 1 and deal ID plus dealfrom by option 2; nothing here sets
		// detailReq, so option 1 then sends DetailRequired "0".
		this.usePostMethod=true;
		this.mOutletID = outletid;
		this.mDealID = dealid;
		this.mDealFrom = dealfrom;
		this.mOption = option;
	}

	// constructor for when deal detail is required
	public GetDealsTask(String outletid, String dealid, String dealfrom,int option, String dreq)
	{
		// Same as the previous constructor plus dreq, which option 1 sends as DetailRequired when
		// it is not blank.
		this.usePostMethod=true;
		this.mOutletID=outletid;
		this.mDealID=dealid;
		this.mDealFrom=dealfrom;
		this.mOption=option;
		this.detailReq=dreq;
	}
	/**
	 * Stores location for an option 0 nearby search; the outlet and deal IDs are stored as well,
	 * but option 0 does not read them.
	 */
	public GetDealsTask(String location, String outletid, String dealid, String dealfrom,int option) {
		this.location=location;
		this.usePostMethod=true;
		this.mOutletID = outletid;
		this.mDealID = dealid;
		this.mDealFrom = dealfrom;
		this.mOption = option;
	}
	//prepare request   
	@Override
	public void prepareJSONRequest() {
		// Each branch appends its path to this base. For an option outside 0 to 4, requestUrl
		// stays at the base and nameValuePairs is left as it was.
		this.requestUrl= "https"+ AppConstants.MYPREF_URL;    
		try{
			if(mOption==4) // calling redeem code 
			{
				requestUrl=requestUrl+"deals/index/redeemcodeentry";
				// The token goes in the query string only when it is not blank, e.g. token abc
				// gives ...deals/index/redeemcodeentry?AuthToken=abc.
				if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken()))
				{
					requestUrl=requestUrl+"?AuthToken="+MainApplication.userProfile.getAuthToken();
				}
				// Both coordinates must be non-null to be sent; otherwise only DealID and
				// RedeemCode are posted.
				if(MainApplication.latitude!=null && MainApplication.longitude!=null) {
					nameValuePairs= new ArrayList<NameValuePair>(4);
					nameValuePairs.add(new BasicNameValuePair("Latitude", MainApplication.latitude));
					nameValuePairs.add(new BasicNameValuePair("Longitude", MainApplication.longitude));
					nameValuePairs.add(new BasicNameValuePair("DealID", mDealID));
					nameValuePairs.add(new BasicNameValuePair("RedeemCode", mRedeemCode)); 
				}
				else
				{
					nameValuePairs= new ArrayList<NameValuePair>(2);
					nameValuePairs.add(new BasicNameValuePair("DealID", mDealID));
					nameValuePairs.add(new BasicNameValuePair("RedeemCode", mRedeemCode));  
				}
			}else if(mOption==3) // for redeem
			{
				// Unlike the other branches, the token is appended here without a blank check, and
				// the coordinates come from the constructor rather than the global location.
				requestUrl=requestUrl+"deals/index/dealredeem"+"?AuthToken="+MainApplication.userProfile.getAuthToken(); 
				nameValuePairs= new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("DealID", mDealID));
				nameValuePairs.add(new BasicNameValuePair("Latitude", mLatitude));
				nameValuePairs.add(new BasicNameValuePair("Longitude", mLongitude));
			}
			else if(mOption==2) // for deal detail
			{
				// Deal ID and dealfrom become path segments, e.g. DealID 42 and From 1 give
				// deals/index/dealdetail/DealId/42/From/1, with ?AuthToken= appended after that
				// when a token exists.
				requestUrl=requestUrl+"deals/index/dealdetail"+"/DealId/"+mDealID+"/From/"+mDealFrom;
				if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken()))
				{
					requestUrl=requestUrl+"?AuthToken="+MainApplication.userProfile.getAuthToken();
				}
				nameValuePairs= new ArrayList<NameValuePair>(2); 				
				// Unlike options 0 and 4, the global coordinates are added here without a null
				// check.
				nameValuePairs.add(new BasicNameValuePair("Latitude", MainApplication.latitude));
				nameValuePairs.add(new BasicNameValuePair("Longitude", MainApplication.longitude));
			}
			else if(mOption==0) // for Deals Nearby
			{   
				// The token query is added only when the token is not blank; the path is the same
				// either way.
				if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken()))
				{
					requestUrl=requestUrl+"deals/index/dealsnearby"+"?AuthToken="+MainApplication.userProfile.getAuthToken();
				}else
					requestUrl=requestUrl+"deals/index/dealsnearby"; 
				// The coordinates are added only when both are known. Location and SearchRange are
				// appended after them, so the posted set ranges from SearchRange alone up to four
				// fields: Latitude, Longitude, Location, SearchRange.
				if(MainApplication.latitude!=null && MainApplication.longitude!=null){
					nameValuePairs= new ArrayList<NameValuePair>(4);
					nameValuePairs.add(new BasicNameValuePair("Latitude", MainApplication.latitude));
					nameValuePairs.add(new BasicNameValuePair("Longitude", MainApplication.longitude));
				}
				else {
					nameValuePairs= new ArrayList<NameValuePair>(2);
				}
				if(MainApplication.isStringNotNullorBlank(this.location)){
					nameValuePairs.add(new BasicNameValuePair("Location", this.location)); 
				}
				// Added in every case, whatever mRange holds.
				nameValuePairs.add(new BasicNameValuePair("SearchRange", mRange)); 
			}else if(mOption==1) // for Deals At Outlet
			{   
				if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken()))
				{
					requestUrl=requestUrl+"deals/index/dealatoutlet"+"?AuthToken="+MainApplication.userProfile.getAuthToken();
				}
				else
					requestUrl=requestUrl+"deals/index/dealatoutlet"; 
				nameValuePairs= new ArrayList<NameValuePair>(4);
				// The server always receives DetailRequired; a blank detailReq is replaced by "0".
				if(MainApplication.isStringNotNullorBlank(detailReq))
				{
					nameValuePairs.add(new BasicNameValuePair("DetailRequired", detailReq));
				}
				else {
					nameValuePairs.add(new BasicNameValuePair("DetailRequired", "0")); 
				} 
				// As in option 2, the global coordinates are added without a null check.
				nameValuePairs.add(new BasicNameValuePair("Latitude", MainApplication.latitude));
				nameValuePairs.add(new BasicNameValuePair("Longitude", MainApplication.longitude));
				nameValuePairs.add(new BasicNameValuePair("OutletID", mOutletID));

			}
		}catch(Exception e){
			// Exceptions are only traced, so the method returns normally with whatever URL and
			// fields were set before the failure.
			MainApplication.trace("exc in prepare JSON....",e.toString());

		}

	}  

	/**
	 * Dispatches on mOption. Option 4 is read inline, 3 goes to parseRedeemDealResponse, 2 goes to
	 * parseDealsDetail, and every other value takes the list parsing in the final branch.
	 */
	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {

		// Keys of the deals array in Result and of the nested outlet object in each deal.
		String searchString ="DealsList";
		String searchString1 ="Outlet_Detail";
		MainApplication.trace("deals json response..",strJson);
		// Redeem code entry reads only Result.ActionMessage. Any failure is rethrown as
		// NetworkServiceException.
		if(mOption==4)
		{
			try{
				// Malformed text makes the JSONObject constructor throw; the catch below turns
				// that into NetworkServiceException.
				JSONObject resJson=new JSONObject(strJson);
				JSONObject responseResult = null;
				// optJSONObject yields null when Result is missing or not an object, so such a
				// reply leaves every output unchanged and raises no error.
				if(resJson.optJSONObject("Result")!=null)
				{
					responseResult=resJson.getJSONObject("Result");
					if(responseResult!=null)
					{
						if(responseResult.has("ActionMessage"))
						{
							mResponseMsg=responseResult.getString("ActionMessage");
						}
					}
				}
			}
			catch(Throwable t){
				throw new NetworkServiceException("Error in parsing : "+ t.toString());
			}
		}
		else if(mOption==3)
			parseRedeemDealResponse(strJson);
		else if(mOption==2)
		{
			parseDealsDetail(strJson);
		}
		else
		{
			// Options 0, 1 and any other value land here. A malformed reply may leave pItemList
			// partly filled, and the error is rethrown as NetworkServiceException, as for
			// options 2 and 3.
			try {
				JSONObject resJson=new JSONObject(strJson);
				JSONObject responseResult = null;
				if(resJson.optJSONObject("Result")!=null)
				{
					responseResult=resJson.getJSONObject("Result");
					// A Viewoutlet value that is not an object is caught and turned into null,
					// which parseDetailData then ignores.
					if(responseResult.has("Viewoutlet"))
					{
						JSONObject responseJson = null;
						try {
							responseJson = responseResult.getJSONObject("Viewoutlet");
						} catch (JSONException e) {
							responseJson = null;
						}
						parseDetailData(responseJson);
					}
					if(responseResult.has(searchString))
					{
						JSONArray arrayJson = null;
						try {
							// A DealsList value that is not an array is likewise replaced by null
							// and skipped, so the reply still parses with an empty list.
							arrayJson = responseResult.getJSONArray(searchString);
						} catch (JSONException e) {
							arrayJson = null;
						}
						if(arrayJson!=null)
						{
							for(int m=0;m<arrayJson.length();m++)
							{
								DealsData item=new DealsData();
								JSONObject responseJson=new JSONObject();
								// An array element that is not an object throws here; the outer
								// catch rethrows it, and items added before that element stay in
								// pItemList.
								responseJson=arrayJson.getJSONObject(m);
								// Each field is copied only when its key is present, so an absent
								// key leaves the DealsData default.
								if(responseJson.has("DealId"))
								{
									item.setDealId(responseJson.getString("DealId"));
								}
								if(responseJson.has("From"))
								{
									item.setFrom(responseJson.getString("From"));
								}
								if(responseJson.has("Image_URL"))
								{
									item.setImageURL(responseJson.getString("Image_URL"));
								}
								if(responseJson.has("Image_Large_URL"))
								{
									item.setImageLargeURL(responseJson.getString("Image_Large_URL"));
								} 
								if(responseJson.has("Website"))
								{
									item.setWebsite(responseJson.getString("Website"));
								}
								if(responseJson.has("Title"))
								{
									item.setTitle(responseJson.getString("Title"));
								}
								if(responseJson.has("Actual_Price"))
								{
									item.setActualPrice(responseJson.getString("Actual_Price"));
								}
								if(responseJson.has("Price"))
								{
									item.setPrice(responseJson.getString("Price"));
								}
								if(responseJson.has("Discount"))
								{
									item.setDiscount(responseJson.getString("Discount"));
								}
								if(responseJson.has("Date_Added"))
								{
									item.setDateAdded(responseJson.getString("Date_Added")); 
								}
								if(responseJson.has("End_Time"))
								{
									item.setEndTime(responseJson.getString("End_Time"));
								}
								if(responseJson.has("Description")) 
								{
									item.setDescription(responseJson.getString("Description"));
								}
								if(responseJson.has("IsEnable"))
								{
									item.setIsEnable(responseJson.getString("IsEnable"));	
									if(MainApplication.isStringNotNullorBlank(responseJson.getString("IsEnable")) && responseJson.getString("IsEnable").equalsIgnoreCase("1"))
									{
									}
								}

								if(responseJson.has("IsRedeemable"))
								{
									item.setIsRedeemable(responseJson.getString("IsRedeemable"));
								}
								// The nested Outlet_Detail object is copied into a new OutletData
								// that is attached to the item.
								if(responseJson.has(searchString1))
								{
									OutletData outletDetail=new OutletData();
									JSONObject resultJson = responseJson.getJSONObject(searchString1);
									if(resultJson!=null)
									{
										if(resultJson.has("VendorId"))
										{
											outletDetail.setVendorId(resultJson.getString("VendorId"));	
										}
										if(resultJson.has("Vendor_Name"))
										{
											outletDetail.setVendorName(resultJson.getString("Vendor_Name"));
										}
										if(resultJson.has("Outlet_Name"))
										{
											outletDetail.setOutletName(resultJson.getString("Outlet_Name"));
										}
										if(resultJson.has("OutletId"))
										{
											outletDetail.setOutletId(resultJson.getString("OutletId"));
										}
										if(resultJson.has("Address")) 
										{
											outletDetail.setAddress(resultJson.getString("Address"));
										}
										if(resultJson.has("Locality")) 
										{
											outletDetail.setLocality(resultJson.getString("Locality"));
										}
										if(resultJson.has("State")) 
										{
											outletDetail.setState(resultJson.getString("State"));
										}
										if(resultJson.has("Zip")) 
										{
											outletDetail.setZip(resultJson.getString("Zip"));
										}
										if(resultJson.has("Latitude")) 
										{
											outletDetail.setLatitude(resultJson.getString("Latitude"));
										}
										if(resultJson.has("Longitude")) 
										{
											outletDetail.setLongitude(resultJson.getString("Longitude"));
										}
										if(resultJson.has("Phone")) 
										{
											outletDetail.setPhone(resultJson.getString("Phone"));
										}
										item.setOutletData(outletDetail);
									}

								}


								// Items are added even when none of the known keys matched.
								pItemList.add(item);

							}
						}
					}
					if(responseResult.has("CheckInFlag"))
					{
						// Read by the list parser only; parseDealsDetail and
						// parseRedeemDealResponse do not set it.
						mCheckInFlag=responseResult.getString("CheckInFlag");
					}
					if(responseResult.has("AuthToken")) 
					{
						// Replaces the global token, so later requests from any task append this
						// new value to their URL.
						MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
					} 
					if(responseResult.has("MoreRecords"))
					{
						// MoreRecords and RecordCount are passed as strings to the page manager
						// inherited from NetworkTask.
						this.getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
					}
					if(responseResult.has("RecordCount"))
					{
						this.getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));   
					}
				}//END OF Result PARSING
			}//end of try block
			catch(Exception e){
				throw new NetworkServiceException("Error in parsing : "+ e.toString());
			}

		}//end of else
	}

	/**
	 * Reads the single Result.Deal object with the same field mapping as the list parser and adds
	 * one item to pItemList. It does not read Viewoutlet or CheckInFlag.
	 */
	public void parseDealsDetail(String strJson) throws NetworkServiceException {
		try{
			JSONObject resJson=new JSONObject(strJson);
			JSONObject responseResult = null;
			if(resJson.optJSONObject("Result")!=null)
			{
				responseResult=resJson.getJSONObject("Result");
				// A reply without Deal adds nothing, but the token and paging fields below are
				// still applied.
				if(responseResult.has("Deal"))
				{
					JSONObject responseJson = responseResult.getJSONObject("Deal");
					if(responseJson!=null)
					{
						DealsData item=new DealsData();
						if(responseJson.has("DealId"))
						{
							item.setDealId(responseJson.getString("DealId"));
						}
						if(responseJson.has("From"))
						{
							item.setFrom(responseJson.getString("From"));
						}
						if(responseJson.has("Image_URL"))
						{
							item.setImageURL(responseJson.getString("Image_URL"));
						}
						if(responseJson.has("Image_Large_URL"))
						{
							item.setImageLargeURL(responseJson.getString("Image_Large_URL"));
						} 
						if(responseJson.has("Website"))
						{
							item.setWebsite(responseJson.getString("Website"));
						}
						if(responseJson.has("Title"))
						{
							item.setTitle(responseJson.getString("Title"));
						}
						if(responseJson.has("Actual_Price"))
						{
							item.setActualPrice(responseJson.getString("Actual_Price"));
						}
						if(responseJson.has("Price"))
						{
							item.setPrice(responseJson.getString("Price"));
						}
						if(responseJson.has("Discount"))
						{
							item.setDiscount(responseJson.getString("Discount"));
						}
						if(responseJson.has("Date_Added"))
						{
							item.setDateAdded(responseJson.getString("Date_Added")); 
						}
						if(responseJson.has("End_Time"))
						{
							item.setEndTime(responseJson.getString("End_Time"));
						}
						if(responseJson.has("Description")) 
						{
							item.setDescription(responseJson.getString("Description"));
						}
						if(responseJson.has("IsEnable"))
						{
							item.setIsEnable(responseJson.getString("IsEnable"));

						}
						if(responseJson.has("IsRedeemable"))
						{
							item.setIsRedeemable(responseJson.getString("IsRedeemable"));
						}
						if(responseJson.has("Outlet_Detail"))
						{
							OutletData outletDetail=new OutletData();
							JSONObject resultJson = responseJson.getJSONObject("Outlet_Detail");
							if(resultJson!=null)
							{
								if(resultJson.has("VendorId"))
								{
									outletDetail.setVendorId(resultJson.getString("VendorId"));	
								}
								if(resultJson.has("Vendor_Name"))
								{
									outletDetail.setVendorName(resultJson.getString("Vendor_Name"));
								}
								if(resultJson.has("Outlet_Name"))
								{
									outletDetail.setOutletName(resultJson.getString("Outlet_Name"));
								}
								if(resultJson.has("OutletId"))
								{
									outletDetail.setOutletId(resultJson.getString("OutletId"));
								}
								if(resultJson.has("Address")) 
								{
									outletDetail.setAddress(resultJson.getString("Address"));
								}
								if(resultJson.has("Locality")) 
								{
									outletDetail.setLocality(resultJson.getString("Locality"));
								}
								if(resultJson.has("State")) 
								{
									outletDetail.setState(resultJson.getString("State"));
								}
								if(resultJson.has("Zip")) 
								{
									outletDetail.setZip(resultJson.getString("Zip"));
								}
								if(resultJson.has("Latitude")) 
								{
									outletDetail.setLatitude(resultJson.getString("Latitude"));
								}
								if(resultJson.has("Longitude")) 
								{
									outletDetail.setLongitude(resultJson.getString("Longitude"));
								}
								if(resultJson.has("Phone")) 
								{
									outletDetail.setPhone(resultJson.getString("Phone"));
								}
								item.setOutletData(outletDetail);
							}
						}
						pItemList.add(item);
					}
				}
				// Token and paging updates run whether or not a Deal was found.
				if(responseResult.has("AuthToken")) 
				{
					MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
				} 
				if(responseResult.has("MoreRecords"))
				{
					this.getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
				}
				if(responseResult.has("RecordCount"))
				{
					this.getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));   
				}
			}//END OF Result PARSING
		}catch(Exception e)
		{
			throw new NetworkServiceException("Error in parsing : "+ e.toString());

		}
	}

	/**
	 * Reads only Result.CoupenCode plus the token and paging fields; any exception is rethrown as
	 * NetworkServiceException.
	 */
	private void parseRedeemDealResponse(String strJson) throws NetworkServiceException{
		try{
			JSONObject resJson=new JSONObject(strJson);
			JSONObject responseResult = null;
			if(resJson.optJSONObject("Result")!=null)
			{
				responseResult=resJson.getJSONObject("Result");
				if(responseResult.has("Deal"))
				{
				}
				if(responseResult.has("CoupenCode"))
				{
					// Stays null when the reply lacks this key, so a caller can treat null as no
					// code returned.
					mCoupenCode=responseResult.getString("CoupenCode");
				}
				if(responseResult.has("AuthToken")) 
				{
					MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
				} 
				if(responseResult.has("MoreRecords"))
				{
					this.getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
				}
				if(responseResult.has("RecordCount"))
				{
					this.getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));   
				}
			}//end of Result

		}catch(Exception e)
		{
			throw new NetworkServiceException("Error in parsing : "+ e.toString());

		}
	}

	/**
	 * Copies the lowercase keys of an outlet view into outletInfo. A null argument does nothing,
	 * which is how the list parser skips a Viewoutlet that is not an object.
	 */
	public void parseDetailData(JSONObject responseJson)
	{
		if(responseJson!=null){
			try{
				// As elsewhere, a missing key leaves the existing outletInfo value untouched.
				if(responseJson.has("name"))
				{
					outletInfo.setName(responseJson.getString("name"));
				}
				if(responseJson.has("description"))
				{
					outletInfo.setDescription(responseJson.getString("description"));
				}
				if(responseJson.has("outletimageavailable"))
				{
					outletInfo.setOutletImgAvl(responseJson.getString("outletimageavailable"));
				}
				if(responseJson.has("cityid"))
				{
					outletInfo.setCityID(responseJson.getString("cityid"));
				}
				if(responseJson.has("addressline1"))
				{
					outletInfo.setAddressLine1(responseJson.getString("addressline1"));
				}
				if(responseJson.has("addressline2"))
				{
					outletInfo.setAddressLine2(responseJson.getString("addressline2"));
				}
				if(responseJson.has("latitude"))
				{
					outletInfo.setLatitude(responseJson.getString("latitude"));
				}
				if(responseJson.has("longitude"))
				{
					outletInfo.setLongitude(responseJson.getString("longitude"));
				}
				if(responseJson.has("checkincount"))
				{
					outletInfo.setChkInCount(responseJson.getString("checkincount"));
				}
				if(responseJson.has("productcount"))
				{
					outletInfo.setProductCount(responseJson.getString("productcount"));
				}
				if(responseJson.has("myprefcount"))
				{
					outletInfo.setMyPrefHerecount(responseJson.getString("myprefcount"));
				}
				if(responseJson.has("friendsprefcount"))
				{
					outletInfo.setPrefedbyfriendcount(responseJson.getString("friendsprefcount"));
				}
				if(responseJson.has("distance"))
				{
					outletInfo.setDistance(responseJson.getString("distance"));
				}
				if(responseJson.has("city"))
				{
					outletInfo.setCityName(responseJson.getString("city"));
				}
				if(responseJson.has("state"))
				{
					outletInfo.setState(responseJson.getString("state"));
				}
				if(responseJson.has("stateid"))
				{
					outletInfo.setStateID(responseJson.getString("stateid"));
				}
				if(responseJson.has("postalcode"))
				{
					outletInfo.setPostalCode(responseJson.getString("postalcode"));
				}
				if(responseJson.has("phonenumber"))
				{
					outletInfo.setPhoneNumber(responseJson.getString("phonenumber"));
				}
				if(responseJson.has("dataproviderid"))
				{
					outletInfo.setDataProviderID(responseJson.getString("dataproviderid"));
				}
				if(responseJson.has("hasdeals"))
				{
					outletInfo.setHasDeals(responseJson.getString("hasdeals"));
				}
				if(responseJson.has("countryid"))
				{
					outletInfo.setCountryID(responseJson.getString("countryid"));
				}
				if(responseJson.has("country"))
				{
					outletInfo.setCountry(responseJson.getString("country"));
				}
				if(responseJson.has("ratedbyusercount"))
				{
					outletInfo.setRatedByUserCount(responseJson.getString("ratedbyusercount"));
				}
				if(responseJson.has("rating"))
				{
					outletInfo.setRating(responseJson.getString("rating"));
				}

				if(responseJson.has("hotproductcount"))
				{
					// hotproductcount is also traced after being stored.
					outletInfo.setHotProductCount(responseJson.getString("hotproductcount"));
					MainApplication.trace("Response view outlet hotproductcount: ---------------------",""+responseJson.getString("hotproductcount")) ;
				}

			}catch(JSONException e){
				// A JSONException is printed rather than rethrown, so fields set before the
				// failing key remain and the caller's parse continues.
				e.printStackTrace();
			}
		}
	}
}
