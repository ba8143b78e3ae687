/*
 * Builds a GET request for either a product's or an outlet's gallery, then parses the JSON reply
 * into public fields that callers read once the task has run. The option passed to the constructor
 * picks the route: 0 treats the ID as a product ID, and 1 treats it as an outlet ID and adds the
 * app's current latitude and longitude; any other option leaves only the base URL.
 * parseJSONResponse reads the "Result" object. It hands "Productdetails" to parseProductDetail and
 * "Viewoutlet" to parseOutletDetailData, fills pItemList from "ImagesList" and mPImgList from
 * "ProductImagesList", and stores any returned auth token on the shared user profile.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.HomeGallery;
import com.fendetro.model.OutLetInfo;
import com.fendetro.model.ProductDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGalleryImagesTask extends NetworkTask{
	/**
	 * Filled from "ImagesList". Parsing only appends and nothing clears the list, so a second
	 * parse on the same instance adds to the earlier entries.
	 */
	public ArrayList<HomeGallery> pItemList = new ArrayList<HomeGallery>();
	/**
	 * Filled from "ProductImagesList": the product id goes into the item ID and the product name
	 * into the category name.
	 */
	public ArrayList<HomeGallery> mPImgList = new ArrayList<HomeGallery>();
	/**
	 * Created up front so callers can read it even when the reply has no "Viewoutlet";
	 * parseOutletDetailData updates this same object field by field.
	 */
	public OutLetInfo outletInfo = new OutLetInfo();
	/**
	 * One ProductDetail per element of "Productdetails", appended by parseProductDetail.
	 */
	public ArrayList<ProductDetail> pItemList_prdctDet = new ArrayList<ProductDetail>();
	/**
	 * Stays null unless the reply's Result carries "CheckInFlag".
	 */
	public String mCheckInFlag = null;
	/**
	 * 0 selects the product route and 1 the outlet route in prepareJSONRequest.
	 */
	private int mOption = 0;
	private String mID = null;
	public String mCurrentServerTime = null;
	
	/**
	 * Added to the URL as a DetailRequired path segment only when it is not null or blank.
	 */
	private String detailReq = null;
	
	/**
	 * ID becomes the last path segment of the chosen route, and dreq may add one more segment
	 * after it.
	 */
	public GetGalleryImagesTask(String ID, int opt,String dreq) {
		this.mID = ID;
		this.mOption = opt;
		this.detailReq = dreq;
	}

	@Override
	public void prepareJSONRequest() {
		// The route is appended directly after this base, so MYPREF_URL must supply everything
		// after the scheme, up to where the route path starts.
		requestUrl =  "https"+AppConstants.MYPREF_URL;
		try {
			if(mOption == 0)
			{
				requestUrl +=  "product/productpublicdata/productgalleryimageinfo/ProductID/"+mID;
				
				if(MainApplication.isStringNotNullorBlank(detailReq)) {
					// Path segments have to come before the query string, so this is appended
					// before any "?" parameter.
					requestUrl +=  "/DetailRequired/"+detailReq;
				}
				
				if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken())){
					// For products the auth token is the only query parameter, and it is sent only
					// when the profile has a non-blank one.
					requestUrl +=  "?AuthToken=" + MainApplication.userProfile.getAuthToken();
				}
			}
			else if(mOption == 1)
			{
				requestUrl +=  "product/productpublicdata/outletgalleryimageinfo/OutletID/"+mID;
				
				if(MainApplication.isStringNotNullorBlank(detailReq)) {
					requestUrl +=  "/DetailRequired/"+detailReq;
				}
				
				if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken())){
					// With a token the query starts with AuthToken and the coordinates follow; for
					// example token abc, latitude 1.5 and longitude 2.5 give
					// "?AuthToken=abc&Latitude=1.5&Longitude=2.5".
					requestUrl +=  "?AuthToken=" + MainApplication.userProfile.getAuthToken()+"&Latitude=" + MainApplication.latitude + "&Longitude="
							+ MainApplication.longitude;
				} else {
					// Without a token the coordinates alone form the query and start it with "?".
					requestUrl +=   "?Latitude=" + MainApplication.latitude + "&Longitude="
							+ MainApplication.longitude;
				}
			}
		} catch (Exception exc) {
			// A failure while building is only traced, so the request goes out with whatever URL
			// was built up to that point.
			MainApplication.trace("exc in prepare JSON....", exc.toString());
		}

		// Set after the try block so that the request is a GET even when building the URL failed.
		usePostMethod = false;
	}
	
	
	
	/**
	 * Input that is a JSON object without an object "Result" yields no data and no exception. Any
	 * other failure is reported as a failed parse.
	 */
	@Override
	public void parseJSONResponse(String strJson)
			throws NetworkServiceException {
			String searchString = "ImagesList";
			String searchString1 = "ProductImagesList";
		try
		{
			JSONObject resJson = new JSONObject(strJson);
			// optJSONObject gives null both when "Result" is missing and when it is not an object,
			// so either case returns with nothing parsed.
			if(resJson.optJSONObject("Result")!=null)
			{
				JSONObject responseResult = resJson
						.getJSONObject("Result");

				if (responseResult != null) {
					
					if (responseResult.has("Productdetails")) {
						JSONArray arrayJson = null;
						try{
							arrayJson = responseResult
								.getJSONArray("Productdetails") ;
						}catch(JSONException exc){
								
						}
						
						// If "Productdetails" is not an array, the exception is swallowed and null
						// is passed on, which parseProductDetail ignores.
						parseProductDetail(arrayJson);
					}
					
					if (responseResult.has("Viewoutlet")) {
						JSONObject responseJson = null;
						try {
							responseJson = responseResult
									.getJSONObject("Viewoutlet");
						}catch(JSONException exc){
						}
						// If "Viewoutlet" is not an object, null is passed on, which
						// parseOutletDetailData ignores.
						parseOutletDetailData(responseJson);
					}
					
					if(responseResult.has(searchString))
					{

						JSONArray arrayJson = null;
						try{
							arrayJson = responseResult
								.getJSONArray(searchString) ;
						}catch(JSONException exc){
						}
						

						// A non-array "ImagesList" leaves arrayJson null, so this section adds
						// nothing.
						if (arrayJson != null) {

							// Each entry sets only the keys it carries, and absent keys keep
							// HomeGallery's defaults. An entry that is not an object throws to the
							// outer catch, which reports a failed parse.
							for (int m = 0; m < arrayJson.length(); m++) {
								HomeGallery item = new HomeGallery();
								
								JSONObject responseJson = new JSONObject();
								responseJson = arrayJson.getJSONObject(m);

									
								if (responseJson.has("Comment")) {
									item.setComment(responseJson
											.getString("Comment"));
								}

								if (responseJson.has("ImageURL")) {
									item.setImageURL(responseJson
											.getString("ImageURL"));
								}
								
								
								if (responseJson.has("UploadedByFirstName")) {
									item.setUploadedByFirstName(responseJson
											.getString("UploadedByFirstName"));
								}
								if (responseJson.has("UploadedByLastName")) {
									item.setUploadedByLastName(responseJson
											.getString("UploadedByLastName"));
								}
								
								if (responseJson.has("UploadedByUserId")) {
									item.setUploadedByUserId(responseJson
											.getString("UploadedByUserId"));
								}
								
								if (responseJson.has("UploadedDate")) {
									item.setUploadedDate(responseJson
											.getString("UploadedDate"));
								}

								pItemList.add(item);
								
							}
						}
					}
					
					// Entries in this list use lowercase keys, unlike the entries in "ImagesList".
					if(responseResult.has(searchString1))
					{

						JSONArray arrayJson = null;
						try{
							arrayJson = responseResult
								.getJSONArray(searchString1) ;
						}catch(JSONException exc){
						}
						

						if (arrayJson != null) {

							// As in the loop above, a key missing from an entry leaves
							// HomeGallery's default, and an element that is not an object ends the
							// whole parse as a failure.
							for (int m = 0; m < arrayJson.length(); m++) {
								
								HomeGallery item = new HomeGallery();
								
								JSONObject responseJson = new JSONObject();
								responseJson = arrayJson.getJSONObject(m);

								if (responseJson.has("productid")) {
									item.setItemID(responseJson
											.getString("productid"));
								}
								
								if (responseJson.has("productname")) {
									item.setCatName(responseJson
											.getString("productname"));
								}

								if (responseJson.has("imageurl")) {
									item.setImageURL(responseJson
											.getString("imageurl"));
								}

								mPImgList.add(item);
								
							}
						}
					}
					
					if(responseResult.has("CheckInFlag"))
					{
						mCheckInFlag = responseResult
			  				.getString("CheckInFlag");
					}
					if(responseResult.has("AuthToken"))
					{
						// Replaces the token on the shared profile, so later requests built by
						// prepareJSONRequest send the new value.
						MainApplication.userProfile.setAuthToken(responseResult
								.getString("AuthToken"));
					}
					if(responseResult.has("CurrentServerTime"))
					{
						mCurrentServerTime = responseResult.getString("CurrentServerTime");
					}
				}
			}
		}
		catch(Exception err){
			// Every exception, including JSONException and runtime errors, is wrapped with its
			// text, and lists already appended to keep their entries.
			throw new NetworkServiceException("Error in parsing : " + err.toString());
		}
	}

	
	/**
	 * Copies each key present in the outlet object into outletInfo as a string; a missing key
	 * leaves that field as it was. A JSONException stops at the failing key, keeps the fields set
	 * before it and is only printed, so parseJSONResponse carries on with the next section.
	 */
	public void parseOutletDetailData(JSONObject responseJson) {
		
		if (responseJson != null) {
			try {
				if (responseJson.has("name")) {
					outletInfo.setName(responseJson.getString("name"));
				}

				if (responseJson.has("description")) {
					outletInfo
							.setDescription(responseJson.getString("description"));
				}
				if (responseJson.has("outletimageavailable")) {
					outletInfo.setOutletImgAvl(responseJson.getString("outletimageavailable"));
				}
				if (responseJson.has("cityid")) {
					outletInfo.setCityID(responseJson.getString("cityid"));
				}
				if (responseJson.has("addressline1")) {
					outletInfo.setAddressLine1(responseJson.getString("addressline1"));
				}
				if (responseJson.has("addressline2")) {
					outletInfo.setAddressLine2(responseJson.getString("addressline2"));
				}
				if (responseJson.has("latitude")) {
					outletInfo.setLatitude(responseJson.getString("latitude"));
				}
				if (responseJson.has("longitude")) {
					outletInfo.setLongitude(responseJson.getString("longitude"));
				}
				if (responseJson.has("checkincount")) {
					outletInfo.setChkInCount(responseJson.getString("checkincount"));
				}
				if (responseJson.has("productcount")) {
					outletInfo.setProductCount(responseJson.getString("productcount"));
				}
				if (responseJson.has("myprefcount")) {
					outletInfo.setMyPrefHerecount(responseJson.getString("myprefcount"));
				}
				if (responseJson.has("friendsprefcount")) {
					outletInfo.setPrefedbyfriendcount(responseJson.getString("friendsprefcount"));
				}
				if (responseJson.has("distance")) {
					outletInfo.setDistance(responseJson.getString("distance"));
				}
				if (responseJson.has("city")) {
					outletInfo.setCityName(responseJson.getString("city"));
				}
				if (responseJson.has("state")) {
					outletInfo.setState(responseJson.getString("state"));
				}
				if (responseJson.has("stateid")) {
					outletInfo.setStateID(responseJson.getString("stateid"));
				}
				if (responseJson.has("postalcode")) {
					outletInfo.setPostalCode(responseJson.getString("postalcode"));
				}
				if (responseJson.has("phonenumber")) {
					outletInfo.setPhoneNumber(responseJson.getString("phonenumber"));
				}
				if (responseJson.has("dataproviderid")) {
					outletInfo.setDataProviderID(responseJson.getString("dataproviderid"));
				}
				if (responseJson.has("hasdeals")) {
					outletInfo.setHasDeals(responseJson.getString("hasdeals"));
				}
				if (responseJson.has("countryid")) {
					outletInfo.setCountryID(responseJson.getString("countryid"));
				}
				if (responseJson.has("country")) {
					outletInfo.setCountry(responseJson.getString("country"));
				}
				if (responseJson.has("ratedbyusercount")) {
					outletInfo.setRatedByUserCount(responseJson.getString("ratedbyusercount"));
				}
				if (responseJson.has("rating")) {
					outletInfo.setRating(responseJson.getString("rating"));
				}
				if(responseJson.has("hotproductcount")){
					outletInfo.setHotProductCount(responseJson.getString("hotproductcount"));
					
					// Traces the hot product count whenever the reply carries one.
					MainApplication.trace("Response view outlet hotproductcount: ---------------------",""+responseJson.getString("hotproductcount"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends one ProductDetail per array element to pItemList_prdctDet. An element that is not an
	 * object ends the loop, keeps the items added before it and is only printed, so the caller's
	 * parse still succeeds. Does nothing for null.
	 */
	private void parseProductDetail(JSONArray arrayJson) {
		
		if (arrayJson != null) {

			try {
				
				for (int m = 0; m < arrayJson.length(); m++) {
					ProductDetail item = new ProductDetail();
					
					JSONObject responseJson = new JSONObject();
					responseJson = arrayJson.getJSONObject(m);

					if (responseJson.has("manufacturervendorid")) {
						item.setManuVendorID(responseJson.getString("manufacturervendorid"));
					}
					if (responseJson.has("maincategoryid")) {
						// "maincategoryid" is stored through setManuCatID.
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
						// "lastrefcomment" is stored as the item's ref comment.
						item.setRefComment(responseJson.getString("lastrefcomment"));
					}
					if (responseJson.has("prefcomment")) {
						item.setPrefComment(responseJson.getString("prefcomment"));
					}
					if (responseJson.has("commentcount")) {
						item.setCommentCount(responseJson.getString("commentcount"));
					}

					pItemList_prdctDet.add(item);
					
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
