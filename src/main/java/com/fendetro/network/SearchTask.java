/*
 * Builds one search request for the backend and turns its JSON reply into lists the UI can read.
 * The constructor fixes the search mode and the search terms. The optional setters for redo
 * location, page, location text and advanced filters must be called before prepareJSONRequest,
 * because it only reads fields. prepareJSONRequest uses searchOpt to pick an endpoint path and a
 * form body, and always posts for the modes it handles. parseJSONResponse fills pItemList and
 * mCatList from the "Result" object. It also writes back into shared state: MainApplication's user
 * profile and prefs, the page manager and a static counter on PreferedDishesActivity.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Categories;
import com.fendetro.model.SearchDetail;
import com.fendetro.ui.activities.PreferedDishesActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles searchOpt values 0, 1, 2, 3, 5 and 6; 1 and 2 share a request branch and a response key.
 * Any other value leaves requestUrl at the bare base URL and adds no parameters.
 */
public class SearchTask extends NetworkTask implements Serializable {

	private static final long serialVersionUID = 2480512103718680276L;
	String searchText = null;
	/**
	 * Filled from the constructor's m_categoryID argument; it is sent as CurrentCityID in mode 0
	 * and as MainCategoryID in modes 1 and 2.
	 */
	String currentCityID = null;
	String mLocationString = null;
	String mLatitude = null;
	String mLongitude = null;
	/**
	 * Sent as CategoryID in mode 3 and as MainCategoryID in mode 5.
	 */
	String catID = null;
	/**
	 * Read again at the start of every prepareJSONRequest, so a token stored by an earlier parse
	 * is picked up on the next request.
	 */
	String mAuthToken = null;
	/**
	 * Only modes 1, 2 and 3 send this value; modes 0 and 5 take the page index from the page
	 * manager instead.
	 */
	private int mPageIndex;
	/**
	 * Only mode 3 reads this flag.
	 */
	private boolean mIsRedo;
	/**
	 * Used only by mode 6, both as the Location value and as one of the three conditions for
	 * sending coordinates.
	 */
	public String locationText = null;
	/**
	 * Each parse appends to this list and nothing here clears it, so running the same task twice
	 * keeps the earlier items.
	 */
	public ArrayList<SearchDetail> pItemList = new ArrayList<SearchDetail>();
	public ArrayList<Categories> mCatList = new ArrayList<Categories>();
	/**
	 * Holds the raw string from the reply; it stays null when the key is absent.
	 */
	public String mUnreadNotificationCount = null;
	/**
	 * Keeps its previous value when RecordCount is missing or not an integer.
	 */
	public int totalRecord = 0;
	/**
	 * Mode 6 calls size() on this list, so it must be non-null for that mode.
	 */
	private ArrayList<Integer> categoryIDList;

	/**
	 * Chooses both the endpoint built in prepareJSONRequest and the array key read in
	 * parseJSONResponse.
	 */
	int searchOpt = 0;

	// For setting Redo Search Parameters
	public void setRedoSearchParams(String lat, String lng, boolean isRedo) {
		mLatitude = lat;
		mLongitude = lng;
		mIsRedo = isRedo;
	}

	/**
	 * Has no effect on modes 0 and 5, which page through the page manager.
	 */
	public void setPageIndex(int pageIndex) {
		this.mPageIndex = pageIndex;
	}

	/**
	 * usePostMethod starts false, and each handled mode in prepareJSONRequest sets it to true.
	 * clickedGalleryImage replaces the "0" default of mClickedGalleryImage, even when it is null.
	 */
	public SearchTask(int searchOptionType, String search_txt,
			String m_categoryID, String cat, String locationString,
			ArrayList<Integer> mCategoryID, String clickedGalleryImage) {
		super.usePostMethod = false;
		searchText = search_txt;
		currentCityID = m_categoryID;
		searchOpt = searchOptionType;
		catID = cat;
		mLocationString = locationString;
		categoryIDList = mCategoryID;
		this.mClickedGalleryImage = clickedGalleryImage;

	}

	public void setLocationText(String locationText) {
		this.locationText = locationText;
	}

	/**
	 * Builds requestUrl and nameValuePairs from the fields. It must run after all setters, because
	 * nothing is read later.
	 */
	@Override
	public void prepareJSONRequest() {
		// Modes 1, 2, 5 and 6 test this copy of the token, while modes 0 and 3 read the profile
		// directly. Every mode appends the profile's current token to the URL.
		mAuthToken = MainApplication.userProfile.getAuthToken();
		// Each branch appends its own path to this base URL.
		super.requestUrl = "https" + AppConstants.MYPREF_URL;
		// Mode 0 always appends the AuthToken query, even when the token is blank.
		if (searchOpt == 0) {
			nameValuePairs = new ArrayList<>(3);
			nameValuePairs.add(new BasicNameValuePair("SearchText", searchText));
			nameValuePairs.add(new BasicNameValuePair("CurrentCityID",
					currentCityID));
			// Comes from the page manager, not from mPageIndex.
			nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer
					.toString(getmPageMgr().getmPageIndex())));
			super.requestUrl = super.requestUrl
					+ "searchuser/index/userdetailsearch?AuthToken="
					+ MainApplication.userProfile.getAuthToken();
			super.usePostMethod = true;

		} else if (searchOpt == 1 || searchOpt == 2) {
			// Coordinates are added only when both are non-null; otherwise the list starts empty
			// and the request carries no location point.
			if (MainApplication.latitude != null
					&& MainApplication.longitude != null) {
				nameValuePairs = new ArrayList<>(14);
				nameValuePairs.add(new BasicNameValuePair("Latitude",
						MainApplication.latitude));
				nameValuePairs.add(new BasicNameValuePair("Longitude",
						MainApplication.longitude));
			} else {
				nameValuePairs = new ArrayList<>(12);
			}
			// Here sortby 1 sorts by price ascending and 2 by preference count descending. Any
			// other value, including the default 0, sends SortByDistance with a null value.
			if (sortby == 1) {
				nameValuePairs.add(new BasicNameValuePair("SortByPrice", "asc"));
			} else if (sortby == 2) {
				nameValuePairs.add(new BasicNameValuePair("SortByPrefCount",
						"desc"));
			} else {
				nameValuePairs
						.add(new BasicNameValuePair("SortByDistance", null));
			}
			nameValuePairs.add(new BasicNameValuePair("SearchText", searchText));
			nameValuePairs.add(new BasicNameValuePair("MainCategoryID",
					currentCityID));
			nameValuePairs.add(new BasicNameValuePair("Location",
					mLocationString));
			nameValuePairs.add(new BasicNameValuePair("PageIndex", ""
					+ mPageIndex));
			nameValuePairs.add(new BasicNameValuePair("PageSize", "20"));
			// Concatenating with "" turns an unset field into the text "null"; for example,
			// minPrice left null is sent as MinPrice=null.
			nameValuePairs.add(new BasicNameValuePair("MinPrice",
					minPrice + ""));
			nameValuePairs.add(new BasicNameValuePair("MaxPrice",
					maxPrice + ""));
			nameValuePairs.add(new BasicNameValuePair("MinPrefCount", prefed
					+ ""));
			// The stored distance string goes through MainApplication.getDistanceinKM before it is
			// sent.
			nameValuePairs.add(new BasicNameValuePair("Distance",
					MainApplication.getDistanceinKM(distance) + ""));
			nameValuePairs.add(new BasicNameValuePair("CurrencyCode",
					currencyCode + ""));
			nameValuePairs.add(new BasicNameValuePair("ExactSearch",
					exactSearch + ""));
			nameValuePairs.add(new BasicNameValuePair("ClickedGalleryImage",
					mClickedGalleryImage + ""));
			// For modes 1 and 2 the token query is added only when the token is non-blank.
			if (MainApplication.isStringNotNullorBlank(mAuthToken)) {
				super.requestUrl = super.requestUrl
						+ "searchproduct/index/productdetailsearch?AuthToken="
						+ MainApplication.userProfile.getAuthToken();
			} else {
				super.requestUrl = super.requestUrl
						+ "searchproduct/index/productdetailsearch";
			}
			super.usePostMethod = true;

			MainApplication.trace("nameValuePairs", nameValuePairs.toString());
		} else if (searchOpt == 3) {
			if (MainApplication.isStringNotNullorBlank(MainApplication.userProfile
					.getAuthToken())) {
				super.requestUrl = super.requestUrl
						+ "searchoutlets/index/groupbyvendor?AuthToken="
						+ MainApplication.userProfile.getAuthToken();
			} else {
				super.requestUrl = super.requestUrl
						+ "searchoutlets/index/groupbyvendor";
			}
			// When mIsRedo is false, mode 3 uses the device location the same way modes 1 and 2
			// do. When it is true, it always sends the coordinates from setRedoSearchParams.
			if (!mIsRedo) {
				if (MainApplication.latitude != null
						&& MainApplication.longitude != null) {
					nameValuePairs = new ArrayList<>(15);
					nameValuePairs.add(new BasicNameValuePair("Latitude",
							MainApplication.latitude));
					nameValuePairs.add(new BasicNameValuePair("Longitude",
							MainApplication.longitude));
				} else {
					nameValuePairs = new ArrayList<>(13);
				}
			} else {
				nameValuePairs = new ArrayList<>(15);
				nameValuePairs.add(new BasicNameValuePair("Latitude", mLatitude));
				nameValuePairs.add(new BasicNameValuePair("Longitude",
						mLongitude));
			}
			// GroupByVendor is always sent, but VendorID only when it is non-blank.
			nameValuePairs.add(new BasicNameValuePair("GroupByVendor",
					groupByVendor));
			if (MainApplication.isStringNotNullorBlank(vendorID)) {
				nameValuePairs.add(new BasicNameValuePair("VendorID", vendorID));
			}
			// In mode 3 the sort codes mean something else: 1 is distance ascending and 2 is
			// rating descending. Any other value sends SortByDistance with null.
			if (sortby == 1) {
				nameValuePairs
						.add(new BasicNameValuePair("SortByDistance", "asc"));

			} else if (sortby == 2) {
				nameValuePairs.add(new BasicNameValuePair("SortByRating",
						"desc"));
			} else {
				nameValuePairs
						.add(new BasicNameValuePair("SortByDistance", null));
			}
			nameValuePairs.add(new BasicNameValuePair("SearchText", searchText));
			nameValuePairs.add(new BasicNameValuePair("CategoryID", catID));
			nameValuePairs.add(new BasicNameValuePair("Location",
					mLocationString));
			nameValuePairs.add(new BasicNameValuePair("PageIndex", mPageIndex
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("PageSize", "20" + ""));
			// hasPrefedDish, hasDeals and groupByVendor come only from
			// setAdvancedSearchOutletParameters; they are sent as "null" if it was never called.
			nameValuePairs.add(new BasicNameValuePair("HasPrefedDish",
					hasPrefedDish + ""));
			nameValuePairs.add(new BasicNameValuePair("Distance",
					MainApplication.getDistanceinKM(distance) + ""));
			nameValuePairs.add(new BasicNameValuePair("HasDeals", hasDeals + ""));
			nameValuePairs.add(new BasicNameValuePair("ExactSearch",
					exactSearch + ""));
			nameValuePairs.add(new BasicNameValuePair("ClickedGalleryImage", mClickedGalleryImage + ""));
			super.usePostMethod = true;
			MainApplication.trace("nameValuePairs  ",
					" ~~~~~~~~~~~~~ " + nameValuePairs.toString());
		} else if (searchOpt == 5) {
			// Mode 5 sends only location, text, category and page. Its page index comes from the
			// page manager.
			if (MainApplication.isStringNotNullorBlank(mAuthToken)) {
				super.requestUrl = super.requestUrl
						+ "searchoutlets/index/outletdetailsearchwithlocation?AuthToken="
						+ MainApplication.userProfile.getAuthToken();
			} else {
				super.requestUrl = super.requestUrl
						+ "searchoutlets/index/outletdetailsearchwithlocation";
			}
			if (MainApplication.latitude != null
					&& MainApplication.longitude != null) {
				nameValuePairs = new ArrayList<>(6);
				nameValuePairs.add(new BasicNameValuePair("Latitude",
						MainApplication.latitude));
				nameValuePairs.add(new BasicNameValuePair("Longitude",
						MainApplication.longitude));
			} else {
				nameValuePairs = new ArrayList<>(4);
			}
			nameValuePairs.add(new BasicNameValuePair("SearchText", searchText));
			nameValuePairs.add(new BasicNameValuePair("MainCategoryID", catID));
			nameValuePairs.add(new BasicNameValuePair("Location",
					mLocationString));
			nameValuePairs.add(new BasicNameValuePair("PageIndex", Integer
					.toString(getmPageMgr().getmPageIndex())));
			super.usePostMethod = true;
		} else if(searchOpt== 6){
			// Resets requestUrl to the base URL again before mode 6 appends its path.
			super.requestUrl = "https" + AppConstants.MYPREF_URL;
			
			if (MainApplication.isStringNotNullorBlank(mAuthToken)) {
				super.requestUrl = super.requestUrl
						+ "prefref/prefrefdata/productprefsuggestions?AuthToken="
						+ MainApplication.userProfile.getAuthToken();
				 } else {
						super.requestUrl = super.requestUrl
								+ "prefref/prefrefdata/productprefsuggestions";
					}
			
			// All three of latitude, longitude and locationText must be non-blank for coordinates
			// to be sent. Otherwise only Location is sent, and it may be null or blank.
			if (MainApplication.isStringNotNullorBlank(MainApplication.latitude) 
					&& MainApplication.isStringNotNullorBlank(MainApplication.longitude)
					&& MainApplication.isStringNotNullorBlank(locationText)) {
				nameValuePairs = new ArrayList<>(
						categoryIDList.size() + 3);
				nameValuePairs.add(new BasicNameValuePair("Location",
						locationText));
				nameValuePairs.add(new BasicNameValuePair("Latitude",
						MainApplication.latitude));
				nameValuePairs.add(new BasicNameValuePair("Longitude",
						MainApplication.longitude));
			} else {
				nameValuePairs = new ArrayList<>(
						categoryIDList.size() + 1);
				nameValuePairs.add(new BasicNameValuePair("Location",
						locationText));
			}
			
			// Adds one repeated CategoryIDs[] key per id; for example, a list [4, 9] yields
			// CategoryIDs[]=4 and CategoryIDs[]=9.
			for (int i = 0; i < categoryIDList.size(); i++) {
				nameValuePairs.add(new BasicNameValuePair("CategoryIDs[]", ""
						+ String.valueOf(categoryIDList.get(i))));
			}
			super.usePostMethod = true;
			
		}

	}

	/*
	 * The Result object of the Json String is parsed into the item list, the
	 * gallery list, the paging info and the user data
	 */
	@Override
	public void parseJSONResponse(String strJson) throws NetworkServiceException {
		// Modes 1, 2 and 6 read ProductList, modes 3 and 5 read OutletList, and mode 0 reads
		// UserList.
		String searchString = null;
		switch (searchOpt) {
		case 0:
			searchString = "UserList";
			break;
		case 2:
		case 1:
			searchString = "ProductList";
			break;
		case 5:
		case 3:
			searchString = "OutletList";
			break;
		case 6:
			searchString = "ProductList";
			break;
		}
		try {

			JSONObject resJson = new JSONObject(strJson);
			// When "Result" is missing or not an object, nothing is parsed and no exception is
			// raised.
			if (resJson.optJSONObject("Result") != null) {

				JSONObject responseResult = resJson.getJSONObject("Result");

				if (responseResult.has(searchString)) {
					JSONArray arrayJson = null;
					// If the key exists but is not an array, the exception is swallowed and
					// arrayJson stays null, so the item loop is skipped.
					try {
						arrayJson = responseResult.getJSONArray(searchString);
					} catch (JSONException e) {
					}
					if (arrayJson != null) {
						for (int i = 0; i < arrayJson.length(); i++) {

							// Each element becomes one SearchDetail, and only the keys present in
							// that element are set on it.
							SearchDetail item = new SearchDetail();

							JSONObject responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(i);
							if (responseJson.has("userid")) {
								item.setUserID(responseJson
										.getString("userid"));
							}
							// "name" fills both the first name and the product name, the latter
							// after MainApplication.ignoreSkipChars. A later "firstname" key
							// overwrites the first name.
							if (responseJson.has("name")) {
								item.setFirstName(responseJson
										.getString("name"));
							}
							if (responseJson.has("name")) {
								item.setProductName(MainApplication
										.ignoreSkipChars(responseJson
												.getString("name")));
							}
							if (responseJson.has("firstname")) {
								item.setFirstName(responseJson
										.getString("firstname"));
							}

							if (responseJson.has("lastname")) {
								item.setLastName(responseJson
										.getString("lastname"));
							}
							if (responseJson.has("city")) {
								item.setCity(responseJson.getString("city"));
							}
							if (responseJson.has("state")) {
								item.setState(responseJson.getString("state"));
							}
							if (responseJson.has("userrelation")) {
								item.setUserRelation(responseJson
										.getString("userrelation"));
							}
							if (responseJson.has("mutualfriendcount")) {
								item.setMutualFrdCount(responseJson
										.getString("mutualfriendcount"));
							}
							
							if (responseJson.has("productid")) {
								item.setPrdctID(responseJson
										.getString("productid"));
							}
	
							if (responseJson.has("vendorname")) {
								item.setVendorName(responseJson
										.getString("vendorname"));
							}
							if (responseJson.has("description")) {
								item.setDescription(responseJson
										.getString("description"));
							}
							if (responseJson.has("productimageavailable")) {
								item.setPrdctImgAvl(responseJson
										.getString("productimageavailable"));
							}

							if (responseJson.has("prefcount")) {
								item.setPrefCount(responseJson
										.getString("prefcount"));
							}
							if (responseJson.has("productcount")) {
								item.setProductCount(responseJson
										.getString("productcount"));
							}
							if (responseJson.has("checkincount")) {
								item.setCheckInCount(responseJson
										.getString("checkincount"));
							}
							
							if (responseJson.has("ispref")) {
								item.setIsPref(responseJson
										.getString("ispref"));
							}
							if (responseJson.has("retailoutletid")) {
								item.setRetailID(responseJson
										.getString("retailoutletid"));
							}
							if (responseJson.has("vendorid")) {
								item.setVendorid(responseJson
										.getString("vendorid"));
							}
							if (responseJson.has("addressline1")) {
								item.setAddressLine1(responseJson
										.getString("addressline1"));
							}
							if (responseJson.has("userimageavailable")) {
								item.setUserImgAvl(responseJson
										.getString("userimageavailable"));
							}
							if (responseJson.has("distance")) {
								item.setDistance(responseJson
										.getString("distance"));
							}
							if (responseJson.has("hasdeals")) {
								item.setHasDeals(responseJson
										.getString("hasdeals"));
							}
							if (responseJson.has("latitude")) {
								item.setLatitude(responseJson
										.getString("latitude"));
							}
							if (responseJson.has("longitude")) {
								item.setLongitude(responseJson
										.getString("longitude"));
							}
							if (responseJson.has("currencycode")) {
								item.setmCurrencyCode(responseJson
										.getString("currencycode"));
							}
							if (responseJson.has("currencysymbol")) {
								item.setmCurrencySymbol(responseJson
										.getString("currencysymbol"));
							}
							if (responseJson.has("minprice")) {
								item.setmMinPrice(responseJson
										.getString("minprice"));
							}
							if (responseJson.has("maxprice")) {
								item.setmMaxPrice(responseJson
										.getString("maxprice"));
							}
							if (responseJson.has("rating")) {
								item.setRating(responseJson
										.getString("rating"));
							}
							if (responseJson.has("commentcount")) {
								item.setReviewCount(responseJson
										.getString("commentcount"));
							}
							if (responseJson.has("phonenumber")) {
								item.setPhonenumber(responseJson
										.getString("phonenumber"));
							}
							
							if (responseJson.has("friendsprefcount")) {
								item.setFriendsPrefCount(responseJson
										.getString("friendsprefcount"));
							}
							if (responseJson.has("popularherecount")) {
								item.setPopularHereCount(responseJson
										.getString("popularherecount"));
							}
							
							if (responseJson.has("HighLightString")) {
								item.setHighLight(responseJson
										.getString("HighLightString"));
							}
							if (responseJson.has("ratedbyusercount")) {
								item.setRatedbyusercount(responseJson
										.getString("ratedbyusercount"));
							}
							if (responseJson.has("geographicareaname")) {
								item.setGeographicareaname(responseJson
										.getString("geographicareaname"));
							}
							
							if (responseJson.has("CheckInFlag")) {
								item.setCheckInFlag(responseJson
										.getString("CheckInFlag"));
							}
							if (responseJson.has("isfollower")) {
								item.setIsfollower(responseJson
										.getString("isfollower"));
							}
							if (responseJson.has("outletforvendorcount")) {
								item.setOutletforvendorcount(responseJson
										.getString("outletforvendorcount"));
							}
							
							// These product1 keys are read after productid, name and ispref, so
							// when both are present they overwrite product ID, product name and
							// the pref flag.
							if (responseJson.has("product1id")) {
								item.setPrdctID(responseJson
										.getString("product1id"));
							}
							
							if (responseJson.has("product1name")) {
								item.setProductName(responseJson
										.getString("product1name"));
							}
							
							if (responseJson.has("product1ispref")) {
								item.setIsPref(responseJson
										.getString("product1ispref"));
							}
							
							if (responseJson.has("product2id")) {
								item.setProductID2(responseJson
										.getString("product2id"));
							}
							
							if (responseJson.has("product2name")) {
								item.setProductName2(responseJson
										.getString("product2name"));
							}
							
							if (responseJson.has("product2ispref")) {
								item.setIsPref2(responseJson
										.getString("product2ispref"));
							}
							if (responseJson.has("matchingproductcount")) {
								item.setMatchingProdCnt(responseJson
										.getString("matchingproductcount"));
							}
							
							if (responseJson.has("vendorretailoutletcount")) {
								item.setRetailOutletCnt(responseJson
										.getString("vendorretailoutletcount"));
							}
							
							// When both count keys are present, retailoutletcount overwrites
							// vendorretailoutletcount, because it is applied second.
							if (responseJson.has("retailoutletcount")) {
								item.setRetailOutletCnt(responseJson
										.getString("retailoutletcount"));
							}
							
							// Runs after all overrides, so an item whose product1ispref is "1" is
							// also counted. The static counter is only ever incremented here,
							// never reset.
							if(item.getIsPref()!=null && item.getIsPref().equals("1"))
							{
								PreferedDishesActivity.isPrefCounter++;
							}
							pItemList.add(item);
						}
					}
				}
				// Gallery entries map Index to category ID, ImageName to category name, URL to the
				// link and Locations to the location string.
				if (responseResult.has("HomeGalleryList")) {
					JSONArray arrayJson = null;
					try {
						arrayJson = responseResult.getJSONArray("HomeGalleryList");
					} catch (JSONException e) {
					}
					if (arrayJson != null) {
						for (int i = 0; i < arrayJson.length(); i++) {

							Categories item = new Categories();

							JSONObject responseJson = new JSONObject();
							responseJson = arrayJson.getJSONObject(i);
							if (responseJson.has("Index")) {
								item.setCatID(responseJson.getString("Index"));
							}
							if (responseJson.has("AdId")) {
								item.setAdId(responseJson.getString("AdId"));
							}
							if (responseJson.has("ImageName")) {
								item.setCatNAme(responseJson.getString("ImageName"));
							}
							if (responseJson.has("URL")) {
								item.setmCat_URL(responseJson.getString("URL"));
							}
							if (responseJson.has("Locations")) {
								item.setLocation(responseJson.getString("Locations"));
							}
							
							mCatList.add(item);
						}
					}
				}
				// A returned UserId is stored both in the app prefs and in the in-memory profile.
				if (responseResult.has("UserId")) {
					MainApplication.mpApp.mpPrefs.setUserID(responseResult
							.getString("UserId"));
					MainApplication.userProfile.setUserID(responseResult
							.getString("UserId"));
				}
				// A returned AuthToken replaces the profile token, which the next
				// prepareJSONRequest then appends to its URL.
				if (responseResult.has("AuthToken")) {
					MainApplication.userProfile.setAuthToken(responseResult
							.getString("AuthToken"));
				}
				if (responseResult.has("MoreRecords")) {
					getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
				}
				// For example, "42" sets totalRecord to 42. A value that will not parse is ignored
				// here, but the raw string is still passed to the page manager.
				if (responseResult.has("RecordCount")) {
					try{
						totalRecord = Integer.parseInt(responseResult
								.getString("RecordCount"));
					} catch(Exception e){}
					getmPageMgr().setmPageRecordCount(responseResult
							.getString("RecordCount"));
				}
				if (responseResult.has("UnreadNotificationCount")) {
					mUnreadNotificationCount = responseResult
							.getString("UnreadNotificationCount");
				}
			}
		} catch (Exception ex) {
			// Any failure, such as getString on a missing or null value, is rethrown with its
			// message. Items already appended before the failure stay in the lists.
			throw new NetworkServiceException("Error in parsing : " + ex.toString());
		}
	}

	/**
	 * These stay null until one of the advanced setters runs, and prepareJSONRequest then sends
	 * them as the text "null".
	 */
	private String minPrice, maxPrice, distance, prefed, currencyCode, exactSearch;
	/**
	 * The default 0 makes every mode with sorting send SortByDistance with a null value.
	 */
	private int sortby = 0;
	private String hasPrefedDish;
	private String vendorID;
	private String hasDeals;
	private String groupByVendor;
	private String mClickedGalleryImage = "0";

	/**
	 * Supplies the filters for modes 1 and 2. distance, exactSearch and sortby are shared with the
	 * outlet setter, so whichever setter runs last decides them.
	 */
	public void setAdvancedSearchParameters(String min_price, String max_price,
			String pref, String dist, String currCode, String exactSearch,
			int sortby) {
		this.minPrice = min_price;
		this.maxPrice = max_price;
		this.distance = dist;
		this.prefed = pref;
		this.currencyCode = currCode;
		this.exactSearch = exactSearch;
		this.sortby = sortby;
	}

	/**
	 * Supplies the filters for mode 3, and overwrites distance, exactSearch and sortby if
	 * setAdvancedSearchParameters ran earlier.
	 */
	public void setAdvancedSearchOutletParameters(String hasPrefDish,
			String dist, String hasDeals, String exactSearch, int sortby,
			String groupByVendor, String vendorID) {
		this.hasPrefedDish = hasPrefDish;
		this.distance = dist;
		this.hasDeals = hasDeals;
		this.exactSearch = exactSearch;
		this.sortby = sortby;
		this.groupByVendor = groupByVendor;
		this.vendorID = vendorID;
	}
}
