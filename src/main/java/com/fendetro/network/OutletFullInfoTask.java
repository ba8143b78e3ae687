/*
 * Builds the request for one outlet screen and parses the reply, with an integer option choosing
 * among eight server calls: outlet details, user or friend preferences, hot products, paged or
 * unpaged product lists, the full menu, and a menu id search. A constructor stores the outlet id,
 * search text, option and optional detail flag, and prepareJSONRequest turns them into requestUrl,
 * nameValuePairs and the POST or GET choice, reading the auth token and coordinates from
 * MainApplication. After the call, parseJSONResponse sends options 7 and 5 to their own parsers
 * and handles every other option itself, filling the public result fields and lists that callers
 * read afterward. Parsed rows are appended to pItemList2, pRatingList and pIds and nothing here
 * clears them, so parsing a second reply on the same instance adds to the earlier rows. Any
 * AuthToken in a reply replaces the shared profile token, and paging counters go to the page
 * manager.
 */
package com.fendetro.network;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.model.Categories;
import com.fendetro.model.OutLetInfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutletFullInfoTask extends NetworkTask implements Serializable {
	
	private static final long serialVersionUID = 2480512103718680276L;

	//View Outlet Operation
	//View Outlet Prefs Operation
	//View Outlet Hot Products Operation
	//View Product List
	private int selOption = 0 ;
	
	/**
	 * Sent as SearchText only by options 7, 3 and 4; every other option ignores it.
	 */
	private String searchText = null;
	
	/**
	 * Sent as OutletID for options 6, 7, 0, 3 and 4, as RetailOutletID for options 1 and 2, and as
	 * a path segment for option 5.
	 */
	private String outLetID = null;
	
	private String Latitude = null;
	
	private String Longitude = null;
	
	
	/**
	 * Copied as text from Result.RecordCount; stays null when the reply has no such key.
	 */
	public String mRecordCount = null;
	
	/**
	 * Copied from Result.CheckInFlag by both the generic parser and the menu parser.
	 */
	public String mCheckInFlag = null;
	
	public String mOutlet_Menu_Header = null;
	
	/**
	 * Copied from Result.CurrentServerTime when present, otherwise left as it was.
	 */
	public String mCurrentServerTime = null;
	
	/**
	 * Holds the overall rating after rounding to one decimal place, for example "4" becomes "4.0",
	 * or the raw text when it does not parse as a number.
	 */
	public String mOverAllRating = null;
	
	/**
	 * Set only by the second constructor; when not blank, options 6, 1 and 2 send it as a
	 * DetailRequired pair, and options 7 and 5 append it as a /DetailRequired/ path segment.
	 */
	public String detailReq = null;
	
	/**
	 * Single outlet record filled key by key by parseDetailData; a key missing from the reply
	 * leaves that field as it was.
	 */
	public OutLetInfo pItemList = new OutLetInfo();
	
	/**
	 * Product rows: from PrefList, HotProductList or ProductList for the generic options, or one
	 * row per menu product, with header flags, for option 5.
	 */
	public ArrayList<OutLetInfo> pItemList2 = new ArrayList<OutLetInfo>();
	
	/**
	 * One Categories entry per element of the Ratings array, filled by both the generic and the
	 * menu parser.
	 */
	public ArrayList<Categories> pRatingList = new ArrayList<Categories>();
	
	/**
	 * Product ids from the option 7 menu search; blank entries are dropped.
	 */
	public ArrayList<String> pIds = new ArrayList<String>();

	/**
	 * Leaves detailReq null, so no request built from this instance carries DetailRequired.
	 */
	public OutletFullInfoTask(String outLetID, 
			String Latitude,
			String Longitude,
			String searchText,
			int option) {
		//Initialize All Variables
		usePostMethod=true;
		this.outLetID = outLetID;
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.selOption = option;
		this.searchText = searchText;
	}
	
	/**
	 * Same as the first constructor, plus the detail flag that options 1, 2, 5, 6 and 7 forward to
	 * the server.
	 */
	public OutletFullInfoTask(String outLetID, 
			String Latitude,
			String Longitude,
			String searchText,
			int option,
			String dreq) {
		usePostMethod=true;
		this.outLetID = outLetID;
		this.Latitude = Latitude;
		this.Longitude = Longitude;
		this.selOption = option;
		this.searchText = searchText;
		this.detailReq = dreq;
	}
	
	/**
	 * Sets requestUrl and nameValuePairs for the chosen option, then picks the HTTP method; an
	 * option outside 0 to 7 leaves requestUrl at the bare base and does not assign nameValuePairs.
	 */
	@Override
	public void prepareJSONRequest() {
		// The constant supplies everything after the scheme; each branch below appends its own
		// endpoint path and query.
		requestUrl = "http" + AppConstants.MYPREF_URL;
		BasicNameValuePair paramPair;
        try {
        	// Option 6 reads friends' preferences at the outlet, with the token always put in the
        	// query even when it is blank.
        	if ( selOption == 6 ) {
        		requestUrl = requestUrl  + "outlets/outletsuserdata/getfriendsprefatoutlet?AuthToken=" + 
            		MainApplication.userProfile.getAuthToken();
            	//post parameters
        		if(MainApplication.isStringNotNullorBlank(detailReq)){
        			// DetailRequired goes first when given, so the list holds four pairs instead
        			// of three; the capacity passed only sizes the list and does not limit it.
        			nameValuePairs = new ArrayList<>(4);  
        			paramPair = new BasicNameValuePair("DetailRequired",detailReq);
        			nameValuePairs.add(paramPair);
        		}
        		else{
        			nameValuePairs = new ArrayList<>(3);
        		}
            	// Option 6 sends OutletID, while options 1 and 2 send the same id under
            	// RetailOutletID.
            	paramPair = new BasicNameValuePair("OutletID",outLetID);
            	nameValuePairs.add(paramPair);
            	// Coordinates come from the app-wide MainApplication values, not from the Latitude
            	// and Longitude passed to the constructor.
            	paramPair = new BasicNameValuePair("Latitude",MainApplication.latitude);
            	nameValuePairs.add(paramPair);
            	paramPair = new BasicNameValuePair("Longitude",MainApplication.longitude);
            	nameValuePairs.add(paramPair);
        	} else if ( selOption == 7 ) {
        		// Option 7 puts the detail flag in the path and the token in the query, and only
        		// when each is not blank, so the query may be empty.
        		requestUrl = requestUrl  + "searchproduct/index/productdetailsearch";
        		if(MainApplication.isStringNotNullorBlank(detailReq)){
        			requestUrl = requestUrl+ "/DetailRequired/" + detailReq;
        		}
        		if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken())){
        			requestUrl = requestUrl+ "?AuthToken=" +  MainApplication.userProfile.getAuthToken();
                }
            	//post parameters
            	nameValuePairs = new ArrayList<>(3);  
            	paramPair = new BasicNameValuePair("SearchText",searchText);
            	nameValuePairs.add(paramPair);
            	paramPair = new BasicNameValuePair("OutletID",outLetID);
            	nameValuePairs.add(paramPair);
            	//IdsOnly=1 - For Fetching only Ids of Menu,
            	paramPair = new BasicNameValuePair("IdsOnly","1");
            	nameValuePairs.add(paramPair);
        	} else if ( selOption == 5 ) {
        		//view outlet menu call uses requestUrl instead of nameValuePairs
        		requestUrl = requestUrl  + "outlets/outletsuserdata/getoutletmenu/OutletID/" + outLetID;
        		// Option 5 is sent as GET further down, so every input, including the outlet id,
        		// has to travel in the URL rather than in body pairs.
        		if(MainApplication.isStringNotNullorBlank(detailReq)){
        			requestUrl = requestUrl+ "/DetailRequired/" + detailReq;
        		}
        		// With a token the query starts with AuthToken and the coordinates follow with &;
        		// without one the coordinates open the query with ?.
        		if(MainApplication.isStringNotNullorBlank(MainApplication.userProfile.getAuthToken())){
        			requestUrl = requestUrl + "?AuthToken=" + MainApplication.userProfile.getAuthToken() + "&Latitude=" 
    		            +  MainApplication.latitude + "&Longitude="+MainApplication.longitude;
                }
        		else{
        			// Coordinates are concatenated as they are, so a null latitude or longitude
        			// becomes the text "null" in the URL.
        			requestUrl = requestUrl + "?Latitude=" 
    		            +  MainApplication.latitude + "&Longitude="+MainApplication.longitude;
        		}
        	} else if ( selOption == 0 ) {
        		// Option 0 fetches the outlet details that the generic parser reads from
        		// Result.Viewoutlet.
        		requestUrl = requestUrl  + "outlets/outletsuserdata/viewoutlet?AuthToken=" + 
        		MainApplication.userProfile.getAuthToken();
            	//post parameters
            	
            	if(MainApplication.latitude != null && MainApplication.longitude != null ){
            		// Coordinates are sent only when both are non-null; otherwise the body carries
            		// just OutletID.
            		nameValuePairs = new ArrayList<>(3);
            		paramPair = new BasicNameValuePair("Latitude",MainApplication.latitude);
                	nameValuePairs.add(paramPair);
                	paramPair = new BasicNameValuePair("Longitude",MainApplication.longitude);
                	nameValuePairs.add(paramPair);
            	}
            	else{
            		nameValuePairs = new ArrayList<>(1);
            	}
            	paramPair = new BasicNameValuePair("OutletID",outLetID);
            	nameValuePairs.add(paramPair);
        	} else if ( selOption == 1 ) {
        		// Option 1 fetches the user's preferences at the outlet; the parser reads them
        		// from Result.PrefList.
        		requestUrl = requestUrl  + "outlets/outletsuserdata/getuserprefatoutlets?AuthToken=" + 
        		MainApplication.userProfile.getAuthToken();
            	//post parameters
        		if(MainApplication.isStringNotNullorBlank(detailReq)){
        			nameValuePairs = new ArrayList<>(4);  
        			paramPair = new BasicNameValuePair("DetailRequired",detailReq);
        			nameValuePairs.add(paramPair);
        		}
        		else{
        			nameValuePairs = new ArrayList<>(3);
        		}
            	// The outlet id goes in after the optional DetailRequired, under the
            	// RetailOutletID name this endpoint uses.
            	paramPair = new BasicNameValuePair("RetailOutletID",outLetID);
            	nameValuePairs.add(paramPair);
            	paramPair = new BasicNameValuePair("Latitude",MainApplication.latitude);
            	nameValuePairs.add(paramPair);
            	paramPair = new BasicNameValuePair("Longitude",MainApplication.longitude);
            	nameValuePairs.add(paramPair);
            	
        	} else if ( selOption == 2 ) {
        		// Option 2 fetches the outlet's hot products; the parser reads them from
        		// Result.HotProductList.
        		requestUrl = requestUrl  + "outlets/outletsuserdata/getretailoutletshotproductswithpagination?AuthToken=" + 
        		MainApplication.userProfile.getAuthToken();
            	//post parameters
        		if(MainApplication.isStringNotNullorBlank(detailReq)){
        			nameValuePairs = new ArrayList<>(4);  
        			paramPair = new BasicNameValuePair("DetailRequired",detailReq);
        			nameValuePairs.add(paramPair);
        		}
        		else{
        			nameValuePairs = new ArrayList<>(3);
        		}
            	paramPair = new BasicNameValuePair("RetailOutletID",outLetID);
            	nameValuePairs.add(paramPair);
            	paramPair = new BasicNameValuePair("Latitude",MainApplication.latitude);
            	nameValuePairs.add(paramPair);
            	paramPair = new BasicNameValuePair("Longitude",MainApplication.longitude);
            	nameValuePairs.add(paramPair);
            	
        	} else if ( selOption == 3 ) {
        		// Option 3 is the paged product list; options 3 and 4 share this endpoint and
        		// differ only in the paging pairs.
        		requestUrl = requestUrl  + "outlets/outletsuserdata/viewoutletsproductswithpagination?AuthToken=" + 
        		MainApplication.userProfile.getAuthToken();
            	//post parameters
        		nameValuePairs = new ArrayList<>(4);
        		paramPair = new BasicNameValuePair("SearchText",searchText);
            	nameValuePairs.add(paramPair);
            	paramPair = new BasicNameValuePair("OutletID",outLetID);
            	nameValuePairs.add(paramPair);
            	// The page index comes from the shared page manager, which the parser later
            	// updates from MoreRecords and RecordCount.
            	paramPair = new BasicNameValuePair("PageIndex",Integer.toString(getmPageMgr().getmPageIndex()));
            	nameValuePairs.add(paramPair);
            	// Page size is fixed at 50 rows per request.
            	paramPair = new BasicNameValuePair("PageSize","50");
            	nameValuePairs.add(paramPair);
            	
        	} else if ( selOption == 4 ) {
        		// Option 4 uses the same product endpoint as option 3 but without PageIndex and
        		// PageSize, sending only the search text and outlet id.
        		requestUrl = requestUrl  + "outlets/outletsuserdata/viewoutletsproductswithpagination?AuthToken=" + 
        		MainApplication.userProfile.getAuthToken();
            	//post parameters
        		nameValuePairs = new ArrayList<>(2);
        		paramPair = new BasicNameValuePair("SearchText",searchText);
            	nameValuePairs.add(paramPair);
            	paramPair = new BasicNameValuePair("OutletID",outLetID);
            	nameValuePairs.add(paramPair);
            	
        	}
        	
		} catch (Exception e) {
			// A failure while building is only traced and swallowed; the method goes on and still
			// sets the HTTP method below.
			MainApplication.trace("exc in prepare JSON....",e.toString());
		}
		
		// Only option 5 uses GET; this runs after every branch and overrides the
		// usePostMethod=true set by the constructor.
		if(selOption == 5){
			usePostMethod=false;
    	}
		else {
			usePostMethod=true;
		}
    	
	}

	
	/**
	 * Copies the known outlet keys from the Viewoutlet object into pItemList; a null argument does
	 * nothing, which is what callers pass when Viewoutlet is not an object.
	 */
	public void parseDetailData(JSONObject responseJson){
		
		
		// Each key is copied only when present, so a partial reply updates only some fields and
		// leaves the rest as they were.
		if (responseJson != null) {
            try {
                if (responseJson.has("name")) {
                	// Any JSONException from here on is caught below and stops the remaining
                	// copies, while the fields already set stay set.
                	pItemList.setName(responseJson.getString("name"));
                }
                if (responseJson.has("description")) {
                	pItemList.setDescription(responseJson.getString("description"));
                }
                if (responseJson.has("outletimageavailable")) {
                	pItemList.setOutletImgAvl(responseJson.getString("outletimageavailable"));
                }

                if (responseJson.has("cityid")) {
                	pItemList.setCityID(responseJson.getString("cityid"));
                }
                if (responseJson.has("addressline1")) {
                	pItemList.setAddressLine1(responseJson.getString("addressline1"));
                }
                if (responseJson.has("addressline2")) {
                	pItemList.setAddressLine2(responseJson.getString("addressline2"));
                }
                if (responseJson.has("latitude")) {
                	pItemList.setLatitude(responseJson.getString("latitude"));
                }
                if (responseJson.has("longitude")) {
                	pItemList.setLongitude(responseJson.getString("longitude"));
                }
                if (responseJson.has("isfollower")) {
                	pItemList.setIsfollower(responseJson.getString("isfollower"));
                }
                if (responseJson.has("checkincount")) {
                	pItemList.setChkInCount(responseJson.getString("checkincount"));
                }
                if (responseJson.has("productcount")) {
                	pItemList.setProductCount(responseJson.getString("productcount"));
                }
                if (responseJson.has("myprefcount")) {
                	pItemList.setMyPrefHerecount(responseJson.getString("myprefcount"));
                }
                if (responseJson.has("friendsprefcount")) {
                	pItemList.setPrefedbyfriendcount(responseJson.getString("friendsprefcount"));
                }
                if (responseJson.has("distance")) {
                	pItemList.setDistance(responseJson.getString("distance"));
                }
                if (responseJson.has("city")) {
                	pItemList.setCityName(responseJson.getString("city"));
                }
                if (responseJson.has("state")) {
                	pItemList.setState(responseJson.getString("state"));
                }
                if (responseJson.has("stateid")) {
                	pItemList.setStateID(responseJson.getString("stateid"));
                }
                if (responseJson.has("postalcode")) {
                	pItemList.setPostalCode(responseJson.getString("postalcode"));
                }
                if (responseJson.has("phonenumber")) {
                	pItemList.setPhoneNumber(responseJson.getString("phonenumber"));
                }
                if (responseJson.has("dataproviderid")) {
                	pItemList.setDataProviderID(responseJson.getString("dataproviderid"));
                }
                if (responseJson.has("hasdeals")) {
                	pItemList.setHasDeals(responseJson.getString("hasdeals"));
                }
                if (responseJson.has("countryid")) {
                	pItemList.setCountryID(responseJson.getString("countryid"));
                }
                if (responseJson.has("country")) {
                	pItemList.setCountry(responseJson.getString("country"));
                }
                if (responseJson.has("ratedbyusercount")) {
                	pItemList.setRatedByUserCount(responseJson.getString("ratedbyusercount"));
                }
                if (responseJson.has("rating")) {
                	pItemList.setRating(responseJson.getString("rating"));
                }
                if (responseJson.has("hotproductcount")) {
                	pItemList.setHotProductCount(responseJson.getString("hotproductcount"));
                	// Traces the hot product count as soon as it is stored.
                	MainApplication.trace("Response view outlet hotproductcount: ---------------------", ""+responseJson.getString("hotproductcount"));
                }
                
				
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		
	}
	
    /**
     * Decodes the server reply into the public fields and lists; a parse failure becomes a
     * NetworkServiceException that carries the original message.
     */
    @Override
    public void parseJSONResponse(String strJson) throws NetworkServiceException {
    	
    	try 
    	{
    		// Starts as the outlet-detail key and is then reused to hold the key of the product
    		// list chosen by option.
    		String searchString = "Viewoutlet";
    		// Option 7 returns only ids and option 5 returns a nested menu, so each goes to its
    		// own parser; every other option shares the layout below.
    		if(selOption == 7){
    			parseMenuSearchIds(strJson);
    		}
    		else if(selOption == 5){
    			parseOutletMenuResponse(strJson);
    		}
    		else{
    			JSONObject resJson = new JSONObject(strJson);
    			
        		// optJSONObject gives null when Result is missing or not an object, so such a
        		// reply fills nothing and raises no error.
        		if(resJson.optJSONObject("Result")!=null)
        		{
        			JSONObject responseResult = resJson.getJSONObject("Result");
        			if (responseResult.has(searchString)) {
        				JSONObject responseJson = null;
            			// A Viewoutlet value that is not an object leaves responseJson null, which
            			// parseDetailData ignores.
            			try {
            				responseJson = responseResult.getJSONObject(searchString);
                        } catch(JSONException e) {
                            //DO NOTHING
                        }
            			parseDetailData(responseJson);
        			}
        			// Chooses the array by option: 1 reads PrefList, 2 reads HotProductList, and
        			// options 0, 3, 4 and 6 read ProductList.
        			if(selOption == 1){
        				searchString = "PrefList";
        			}
        			else if(selOption == 2){
        				searchString = "HotProductList";
        			}
        			else{
        				searchString = "ProductList";
        			}
        			if (responseResult.has(searchString)){
        			
                        JSONArray arrayJson = null;
                        try {
                        	// A value that is not an array is ignored here and the loop below is
                        	// skipped.
                        	arrayJson = responseResult.getJSONArray(searchString);
                        } catch(JSONException e) {
                            //DO NOTHING
                        }
                        JSONObject responseJson = null;
                        OutLetInfo item = null;
                        if (arrayJson != null) {
            				for(int m = 0; m < arrayJson.length(); ++m) {
            					try {
            						// A new OutLetInfo per element, so each row in pItemList2 is a
            						// separate object.
            						item = new OutLetInfo();
            						responseJson = new JSONObject();
            						responseJson = arrayJson.getJSONObject(m);
            						
            						if (responseJson.has("prefedbyfriendcount")) {
            							item.setPrefedbyfriendcount(responseJson.getString("prefedbyfriendcount"));
                                    }
            						
            						if (responseJson.has("productid")) {
            							item.setProductID(responseJson.getString("productid"));
                                    }
            						if (responseJson.has("description")) {
            							item.setDescription(responseJson.getString("description"));
                                    }
            						if (responseJson.has("name")) {
            							item.setName(responseJson.getString("name"));
                                    }
            						if (responseJson.has("manufacturervendorid")) {
            							item.setManuVendorID(responseJson.getString("manufacturervendorid"));
                                    }
            						
            						if (responseJson.has("productimageavailable")) {
            							item.setProductImgAvl(responseJson.getString("productimageavailable"));
                                    }
            						
            						
            						
            						if (responseJson.has("prefcount")) {
            							item.setPrefCount(responseJson.getString("prefcount"));
                                    }
            						
            						if (responseJson.has("refcount")) {
            							item.setrefCount(responseJson.getString("refcount"));
                                    }
            						if (responseJson.has("manufacturervendorname")) {
            							item.setManuVendorName(responseJson.getString("manufacturervendorname"));
                                    }
            						if (responseJson.has("ispref")) {
            							item.setIsPref(responseJson.getString("ispref"));
                                    }
            						if (responseJson.has("ishotproduct")) {
            							item.setIsHotProduct(responseJson.getString("ishotproduct"));
                                    }
            						if (responseJson.has("price")) {
            							item.setPrice(responseJson.getString("price"));
                                    }
            						
            						if (responseJson.has("currencycode")) {
            							item.setCurrencyCode(responseJson.getString("currencycode"));
                                    }
            						if (responseJson.has("currencysymbol")) {
            							item.setCurrencySymbol(responseJson.getString("currencysymbol"));
                                    }
            						
            					} catch(JSONException e) {
                                    // A bad element ends the loop: that element and every one
                                    // after it are dropped, while rows added earlier stay.
                                    break;
                                }
            					// Reached only when the whole element parsed, so a half-filled
            					// item is never added.
            					pItemList2.add(item);
            				}
                        }
        			}
        			
        			
        			// Ratings are read for every generic option, independently of the product list
        			// above.
        			if (responseResult.has("Ratings")){
        				
                        JSONArray arrayJson_ratings = null;
                        try {
                        	arrayJson_ratings = responseResult.getJSONArray("Ratings");
                        } catch(JSONException e) {
                            //DO NOTHING
                        }
                        
                        JSONObject responseJson = null;
                        Categories rating_item = null;
                        
                        if (arrayJson_ratings != null) {
            				for(int p = 0; p < arrayJson_ratings.length(); ++p) {
            					try {
            						rating_item = new Categories();
            						responseJson = new JSONObject();
            						responseJson = arrayJson_ratings.getJSONObject(p);
            						
            						if (responseJson.has("CategoryID")) {
            							rating_item.setCatID(responseJson.getString("CategoryID"));
                                    }
            						
            						if (responseJson.has("CategoryName")) {
            							rating_item.setCatNAme(responseJson.getString("CategoryName"));
                                    }
            						
            						if (responseJson.has("RatingByMe")) {
            							rating_item.setRatingByMe(responseJson.getString("RatingByMe"));
                                    }
            						if (responseJson.has("OutletRating")) {
            							rating_item.setOutletRating(responseJson.getString("OutletRating"));
                                    }
            						
            					} catch(JSONException e) {
                                    // As with products, the first bad rating element stops the
                                    // loop and is not added.
                                    break;
                                }
            					pRatingList.add(rating_item);
            				}
                        }
        			}
        			
        			if(responseResult.has("OverAllRating")){
        				// The raw text is stored first, so it stays in place when the parse below
        				// fails.
        				mOverAllRating = responseResult.getString("OverAllRating");

        				if(MainApplication.isStringNotNullorBlank(mOverAllRating)){
        					try{
        						// Example: "3.456" parses to 3.456, roundTwoDecimals gives 3.5,
        						// and the field becomes "3.5".
        						double d= Double.parseDouble(mOverAllRating);
	        					mOverAllRating = "" + roundTwoDecimals(d);
        					}catch(Throwable t){}
        				}
        				MainApplication.trace("mOverAllRating", ""+mOverAllRating);
        			}
        			if(responseResult.has("RecordCount")){
        				// RecordCount is stored here and again in the page manager below.
        				mRecordCount = responseResult.getString("RecordCount");
        			}
        			if(responseResult.has("CheckInFlag")){
        				mCheckInFlag = responseResult.getString("CheckInFlag");
        			}
        			
        			if(responseResult.has("AuthToken")){
        				// Replaces the token held in the shared user profile, so later requests
        				// from any task use the new value.
        				MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
        			}
        			
        			// Paging state lives in the page manager; option 3 reads its page index from
        			// there when it builds the next request.
        			if(responseResult.has("MoreRecords"))
                		getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
                	
                	if(responseResult.has("RecordCount"))
                		getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));
                	
                	if( responseResult.has( "CurrentServerTime") ) {
                		mCurrentServerTime  = responseResult.getString( "CurrentServerTime");
                	}
        		}
    		}
			
		} catch (NetworkServiceException e) {
			throw e;
		} catch (Exception e) {
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
    }
    
    /**
     * Handles option 7: collects the product ids in Result.ProductList into pIds and takes any
     * refreshed AuthToken.
     */
    private void parseMenuSearchIds(String strJson)	throws NetworkServiceException{
    	
    	try 
    	{
			 
			JSONObject resJson = new JSONObject(strJson);
    		// A missing or non-object Result leaves pIds unchanged and raises no error.
    		if(resJson.optJSONObject("Result")!=null)
    		{
    			JSONObject responseResult = resJson.getJSONObject("Result");
    			if (responseResult.has("ProductList")){
    				// Here a ProductList that is not an array throws, and the catch below turns it
    				// into NetworkServiceException.
    				JSONArray idsArray = responseResult.getJSONArray("ProductList");
    				for(int i = 0; i < idsArray.length(); ++i) {
    					
    					// Blank ids are skipped, so pIds can hold fewer entries than the array.
    					if(MainApplication.isStringNotNullorBlank(idsArray.getString(i))){
    						pIds.add(idsArray.getString(i));
    					}
    				}
						
    			}
    			
    			if(responseResult.has("AuthToken")){
    				MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
        		}
    			
    		}
    		
		} catch (Exception e) {
			// Every failure, including a malformed reply string, is wrapped into
			// NetworkServiceException.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
    		
    	
    }

    
    /**
     * Handles option 5: reads outlet details, ratings and the check-in flag, then flattens
     * MenuList into one pItemList2 row per product, marking which rows open a menu section and
     * which open a top-level section.
     */
    public void parseOutletMenuResponse(String strJson)	throws NetworkServiceException{
    	// MenuList holds the menu sections; each section lists its products under
    	// productsinheader, and each product may carry a priceList.
    	final String searchString = "MenuList";
    	final String innerSearchString = "productsinheader";
		final String searchPriceList = "priceList";
    	try 
    	{
			JSONObject resJson = new JSONObject(strJson);
			
    		if(resJson.optJSONObject("Result")!=null)
    		{
    			
    			JSONObject responseResult = resJson.getJSONObject("Result");
    			
    			// Same outlet-detail handling as the generic parser: a non-object Viewoutlet
    			// yields null and is ignored.
    			if (responseResult.has("Viewoutlet")) {
    				JSONObject responseJson = null;
        			try {
        				responseJson = responseResult.getJSONObject("Viewoutlet");
                    } catch(JSONException e) {
                        //DO NOTHING
                    }
        			parseDetailData(responseJson);
    			}
    			
    			
    			
    			// Ratings are parsed exactly as in parseJSONResponse, stopping at the first bad
    			// element.
    			if (responseResult.has("Ratings")){
    				
                    JSONArray arrayJson_ratings = null;
                    try {
                    	arrayJson_ratings = responseResult.getJSONArray("Ratings");
                    } catch(JSONException e) {
                        //DO NOTHING
                    }
                    
                    JSONObject responseJson = null;
                    Categories rating_item = null;
                    
                    if (arrayJson_ratings != null) {
        				for(int p = 0; p < arrayJson_ratings.length(); ++p) {
        					try {
        						rating_item = new Categories();
        						responseJson = new JSONObject();
        						responseJson = arrayJson_ratings.getJSONObject(p);
        						
        						if (responseJson.has("CategoryID")) {
        							rating_item.setCatID(responseJson.getString("CategoryID"));
                                }
        						
        						if (responseJson.has("CategoryName")) {
        							rating_item.setCatNAme(responseJson.getString("CategoryName"));
                                }
        						
        						if (responseJson.has("RatingByMe")) {
        							rating_item.setRatingByMe(responseJson.getString("RatingByMe"));
                                }
        						if (responseJson.has("OutletRating")) {
        							rating_item.setOutletRating(responseJson.getString("OutletRating"));
                                }
        						
        					} catch(JSONException e) {
                                break;
                            }
        					pRatingList.add(rating_item);
        				}
                    }
    			}
    			
    			if(responseResult.has("OverAllRating")){
    				// Same rounding as the generic path; unparsable text is kept as it is.
    				mOverAllRating = responseResult.getString("OverAllRating");

    				if(MainApplication.isStringNotNullorBlank(mOverAllRating)){
    					try{
    						double d= Double.parseDouble(mOverAllRating);
        					mOverAllRating = "" + roundTwoDecimals(d);
    					}catch(Throwable t){}
    				}
    				MainApplication.trace("mOverAllRating", ""+mOverAllRating);
    			}
    			
    			
    			if(responseResult.has("CheckInFlag")){
    				mCheckInFlag = responseResult.getString("CheckInFlag");
    			}
    			
    			if (responseResult.has(searchString)) {
                	
                	if (responseResult.has(searchString)){
        			
                        JSONArray arrayJson = null;
                        try {
                        	arrayJson = responseResult.getJSONArray(searchString);
                        } catch(JSONException e) {
                            //DO NOTHING
                        }
                        JSONObject responseJson = null;
                        JSONObject resJsonSubJson = null;
                        OutLetInfo item = null;
                       
                        if (arrayJson != null) {
                        	// Name of the latest top-level section, held until it is attached to
                        	// the first product that follows it.
                        	String topHeaderText = null;
                        	// isTop carries over between menu entries until an empty top header is met
                        	boolean isTop = false;
                        	// One-shot flag: set when a top-level section with no products is met,
                        	// and cleared once the next product row has taken the top header.
                        	boolean mIsTop = false;
            				for(int m = 0; m < arrayJson.length(); ++m) {
            					try {
            						responseJson = null;
            						// A non-object entry leaves responseJson null and the whole
            						// section is skipped.
            						responseJson = arrayJson.getJSONObject(m);
            					}catch(Exception ex){
            						responseJson = null;
            					}
            					
            					if(responseJson != null){
	    	    					
            						String headerText = null;
            						// The section name becomes the headerText of every product row
            						// in this section.
            						if(responseJson.has("name")){
										headerText = responseJson.getString("name");
									}
            						// Copied to each product row in the section; stays null when
            						// the entry has no menuseqnumber.
            						String menuseqnumber = null;
	    	    					if (responseJson.has("menuseqnumber")) {
	    	    						menuseqnumber = responseJson.getString("menuseqnumber");
	                                }
	    	    					// Only a present but blank parentmenuseqnumber marks a
	    	    					// top-level section; a missing key leaves isTop as it was.
	    	    					if (responseJson.has("parentmenuseqnumber")) {
	    	    						String ParentMenuSeqNumber = responseJson.getString("parentmenuseqnumber");
	    	    						if(!MainApplication.isStringNotNullorBlank(ParentMenuSeqNumber)){
	    	    							isTop = true;
	    	    						}
	    	    					}
	    	    					// While isTop holds, each section's name overwrites
	    	    					// topHeaderText, including sections after a top one that did
	    	    					// have products.
	    	    					if(isTop){
	    	    						if(responseJson.has("name")){
	    	    							topHeaderText = responseJson.getString("name");
	    	                            }
	    	    					}
        	    					// A section without productsinheader adds no rows and does not
        	    					// reach the isTop reset below.
        	    					if (responseJson.has(innerSearchString)) {
        	                        JSONArray arrayJsoninner = null;
        	                        try {
        	                        	arrayJsoninner = responseJson.getJSONArray(innerSearchString);
        	                        } catch(JSONException e) {
        	                            //DO NOTHING
        	                        }
        	                        
        	                        
        	                        
        	                        if (arrayJsoninner != null) {
        	                        	// Prints the number of products in this section to
        	                        	// standard output.
        	                        	System.out.println("arrayJsoninner()======="+arrayJsoninner.length());
        	                        	// Example: top section "Drinks" with [] sets mIsTop and
        	                        	// clears isTop; the next section "Tea" with two products
        	                        	// then gives its first row top header "Drinks".
        	                        	if(isTop){
        	                        		if(arrayJsoninner.length() == 0){
        	                        			mIsTop = true;
        	                        			isTop = false;
        	                        		}
        	                        	}
        	            				for(int n = 0; n < arrayJsoninner.length(); ++n) {
        	            					try {
        	            						
        	            						resJsonSubJson = null;
        	            						// A product that is not an object is skipped, so it
        	            						// adds no row and takes no header flag.
        	            						resJsonSubJson = arrayJsoninner.getJSONObject(n);
        	            					}catch(Exception ex){
        	            						resJsonSubJson = null;
        	            					}
        	            					
        	            					if(resJsonSubJson != null){
        	            						item = new OutLetInfo();
        	            						
        	            						// Only the row at the last array index is marked
        	            						// last; if that element is skipped, no row in the
        	            						// section is.
        	            						if(n == arrayJsoninner.length()-1){
        	            							item.setIsLastItem(true);
        	            						}
        	            						else{
        	            							item.setIsLastItem(false);
        	            						}
        	            						
        	            						item.setMenuseqnumber(menuseqnumber);
        	            						// Attaches the pending top header to this single row
        	            						// and clears it, so later rows do not repeat it.
        	            						if(mIsTop){
        	            							item.setTopHeaderText(topHeaderText);
        	            							item.setIsTopHeader(true);
        	            							mIsTop = false;
        	            							topHeaderText = null;
        	            						}
        	            						
        	            						item.setHeaderText(headerText);
        	    	            				// Flags the row at index 0 as the section header; in
        	    	            				// the "Tea" example the first row has isHeader true
        	    	            				// and isLastItem false, the second the reverse.
        	    	            				if(n == 0){
        	    	            					item.setIsHeader(true);
        	    	            				}
        	    	            				else{
        	    	            					item.setIsHeader(false);
        	    	            				}
        	            						
        	            						if (resJsonSubJson.has("productid")) {
        	    	    							item.setProductID(resJsonSubJson.getString("productid"));
        	                                    }
        	    	    						if (resJsonSubJson.has("description")) {
        	    	    							item.setDescription(resJsonSubJson.getString("description"));
        	                                    }
        	    	    						if (resJsonSubJson.has("name")) {
        	    	    							item.setName(resJsonSubJson.getString("name"));
        	                                    }
        	    	    						if (resJsonSubJson.has("manufacturervendorname")) {
        	    	    							item.setManuVendorName(resJsonSubJson.getString("manufacturervendorname"));
        	                                    }
        	    	    						if (resJsonSubJson.has("productimageavailable")) {
        	    	    							item.setProductImgAvl(resJsonSubJson.getString("productimageavailable"));
        	                                    }
        	    	    						if (resJsonSubJson.has("prefcount")) {
        	    	    							item.setPrefCount(resJsonSubJson.getString("prefcount"));
        	                                    }
        	    	    						if (resJsonSubJson.has("refcount")) {
        	    	    							item.setrefCount(resJsonSubJson.getString("refcount"));
        	                                    }
        	    	    						if (resJsonSubJson.has("ispref")) {
        	    	    							item.setIsPref(resJsonSubJson.getString("ispref"));
        	                                    }
        	    	    						if (resJsonSubJson.has("ishotproduct")) {
        	    	    							item.setIsHotProduct(resJsonSubJson.getString("ishotproduct"));
        	                                    }
        	    	    						if (resJsonSubJson.has("price")) {
        	    	    							item.setPrice(resJsonSubJson.getString("price"));
        	                                    }
        	    	    						if (resJsonSubJson.has("currencycode")) {
        	    	    							item.setCurrencyCode(resJsonSubJson.getString("currencycode"));
        	                                    }
        	    	    						if (resJsonSubJson.has("currencysymbol")) {
        	    	    							item.setCurrencySymbol(resJsonSubJson.getString("currencysymbol"));
        	                                    }
        	    	    						
        	    	    						// priceList is optional; a non-array value is
        	    	    						// ignored and the row keeps only its base price.
        	    	    						if (resJsonSubJson.has(searchPriceList)) {
        		    	    						JSONArray arrayJsonPrice = null;
        		                                    try {
        		                                    	arrayJsonPrice = resJsonSubJson.getJSONArray(searchPriceList);
        		                                    } catch(JSONException e) {
        		                                        //DO NOTHING
        		                                    }
        		                                    
        		                                    
        		                                    
        		                                    if (arrayJsonPrice != null){
        		                                    	
        		                                    	System.out.println("arrayJsonPrice()======="+arrayJsonPrice.length());
        		                                    	// only the first price entry is used as the offer price
        		                                    	for(int p = 0; p < arrayJsonPrice.length(); ++p) {
        		                                        	
        		                                        	// Reads only index 0 and then breaks; resJsonSubJson
        		                                        	// is reused for the price entry, which is safe
        		                                        	// because the product's fields were already copied
        		                                        	// into item.
        		                                        	if(p == 0){
        		                                        		resJsonSubJson = null;
        		                                        		try {
        		                                        			resJsonSubJson = arrayJsonPrice.getJSONObject(p);
        		                                        		}catch(Exception ex){
        		                                        			resJsonSubJson = null;
        		                                        		}
        	    		    	    						 
        		                                        		if(resJsonSubJson != null){
        		                                        			
        		                                        			if(resJsonSubJson.has("price")){
        		                                        				// The first price entry's price becomes the offer
        		                                        				// price, separate from the base price set above.
        		                                        				item.setPriceOffer(resJsonSubJson.getString("price"));
        		                                        			}
        		                                        		}
        		                                        		break;
        		                                        	}
        		                                        	
        		                                        }
        		                                    }
        	    	    						}
        	    	    						
        	    	    						// Every product object is added even when none of
        	    	    						// its keys were present.
        	    	    						pItemList2.add(item);
        	            					}
        	            					
        	            				}
        	                        }
        	    				}
            					}
            					
            				}
                        }
        			}

                	
                	
                	
                }
    			
    			
    			// RecordCount is kept both here and in the page manager below.
    			if(responseResult.has("RecordCount")){
    				mRecordCount = responseResult.getString("RecordCount");
    			}
    			
    			
    			if(responseResult.has("AuthToken")){
    				// As in the other parsers, replaces the shared profile token.
    				MainApplication.userProfile.setAuthToken(responseResult.getString("AuthToken"));
        		}
    			
    			// Updates the shared paging state, even though the menu request itself sends no
    			// paging pairs.
    			if(responseResult.has("MoreRecords"))
            		getmPageMgr().setmPageHasMoreRecords(responseResult.getString("MoreRecords"));
            	
            	if(responseResult.has("RecordCount"))
            		getmPageMgr().setmPageRecordCount(responseResult.getString("RecordCount"));
            	
            	if( responseResult.has( "CurrentServerTime") ) {
            		mCurrentServerTime  = responseResult.getString( "CurrentServerTime");
            	}
    		}
    		
    		
		} catch (Exception e) {
			// Every failure in menu parsing is wrapped into NetworkServiceException with the
			// original message.
			throw new NetworkServiceException("Error in parsing : " + e.toString());
		}
    		
    	
    }
    
    /**
     * Despite its name, the #.# pattern keeps at most one fractional digit and drops a trailing
     * zero: 3.456 formats as "3.5" and returns 3.5, while 4.0 formats as "4" and returns 4.0.
     */
    double roundTwoDecimals(double d) {
    	
    	// Locale.US fixes the decimal separator as a dot, so Double.valueOf can parse the
    	// formatted text whatever the device locale is.
    	DecimalFormat twoDForm = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
    	return Double.valueOf(twoDForm.format(d));
    	
    }
	
	
	
}
