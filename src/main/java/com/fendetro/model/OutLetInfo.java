/*
 * Holds one outlet or product row as a mutable bean, and no method validates, converts or derives
 * anything. Every data field is reached through a plain getter and setter, except the three public
 * display flags, which callers read and write directly. Counts, coordinates, prices, distances and
 * yes/no markers are all kept as Strings, so parsing and comparison fall to the caller. Besides
 * row data it carries display state: header and top-header flags with their texts, last-item and
 * filtered markers, and visible and collapsed flags. That lets one list of these objects mix
 * section header rows with data rows. Implementing Serializable lets instances pass through
 * standard Java object serialization.
 */
package com.fendetro.model;

import java.io.Serializable;

public class OutLetInfo implements Serializable {

    /**
     * Version stamp checked by Java serialization; changing it makes previously serialized
     * OutLetInfo data fail to deserialize with InvalidClassException. ProductDetail uses the same
     * number, which does not clash because each class is checked against its own stamp.
     */
    private static final long serialVersionUID = 2480512103718680276L;
    /**
     * These fields have no initializer, so each reads as null until its setter runs; the counts
     * among them are text and are not parsed here.
     */
    private String name;
    private String productID;
    private String productCount;
    private String manuVendorID;
    private String productImgAvl;
    private String description;
    private String outletImgAvl;
    private String manuVendorName;
    private String chkInCount;
    private String refCount;

    private String prefCount;
    /**
     * Public fields with no accessors, read and written directly by callers; a new instance starts
     * hidden, collapsed and top-collapsed. Each of the three gets its own initializer even though
     * they share one declaration.
     */
    public boolean isVisible = false, isCollapsed = true, isTopCollapsed = true;
    private String dataProviderID;
    /**
     * Marks this object as a section header row rather than a data row; exposed as getIsHeader and
     * setIsHeader, and false until set.
     */
    private boolean mIsHeader;
    /**
     * Both start false and change only through their setters, so list code must mark the last and
     * filtered rows itself.
     */
    private boolean isLastItem = false, isFilteredItem = false;

    /**
     * The explicit null initializers give the same starting value a field gets without one; every
     * field from here down stays null until set.
     */
    private String retailoutletid =null;
    private String retailervendorid =null;
    private String menuseqnumber =null;
    private String cityID =null;
    private String cityName =null;
    private String state =null;
    private String addressLine1 =null;
    private String addressLine2 =null;
    private String postalCode =null;
    private String latitude =null;
    private String longitude =null;
    private String sendNotificationEmails =null;
    /**
     * Reached only through getKingdomPosition, getKingdomDateTime and their setters, whose names
     * drop the underscore; the date-time is kept as raw text.
     */
    private String kingdom_position =null;
    private String kingdom_dateTime =null;
    /**
     * These yes/no markers are stored as text exactly as given, so what counts as true depends on
     * the values callers write and compare.
     */
    private String ishotproduct =null;
    private String ispref =null;
    private String distance =null;
    private String phonenumber =null;
    private String price=null;
    private String priceOffer=null;
    private String hasDeals= null;
    private String isfollower= null;
    private String stateid= null;
    private String countryid= null;
    private String country= null;
    private String currencycode= null;
    private String currencysymbol= null;
    private String hotProductCount = null;
    private String prefedbyfriendcount = null;
    private String myPrefHerecount = null;
    public String getPrefedbyfriendcount() {
        return prefedbyfriendcount;
    }

    public void setPrefedbyfriendcount(String prefedbyfriendcount) {
        this.prefedbyfriendcount = prefedbyfriendcount;
    }

    public String getHotProductCount() {
        return hotProductCount;
    }

    public void setHotProductCount(String hotProductCount) {
        this.hotProductCount = hotProductCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {

        this.productID = productID;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getManuVendorID() {
        return manuVendorID;
    }

    public void setManuVendorID(String manuVendorID) {
        this.manuVendorID = manuVendorID;
    }

    public String getProductImgAvl() {
        return productImgAvl;
    }

    public void setProductImgAvl(String productImgAvl) {
        this.productImgAvl = productImgAvl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOutletImgAvl() {
        return outletImgAvl;
    }

    public void setOutletImgAvl(String outletImgAvl) {
        this.outletImgAvl = outletImgAvl;
    }

    public String getManuVendorName() {
        return manuVendorName;
    }

    public void setManuVendorName(String manuVendorName) {
        this.manuVendorName = manuVendorName;
    }

    public String getPrefCount() {
        return prefCount;
    }

    public void setPrefCount(String prefCount) {
        this.prefCount = prefCount;
    }

    /**
     * This pair puts a lowercase letter after get and set, unlike the prefCount accessors above,
     * so callers must use this exact spelling.
     */
    public String getrefCount() {
        return refCount;
    }

    public void setrefCount(String refCount) {
        this.refCount = refCount;
    }

    public String getChkInCount() {
        return chkInCount;
    }

    public void setChkInCount(String chkInCount) {
        this.chkInCount = chkInCount;
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSendNotificationEmails() {
        return sendNotificationEmails;
    }

    public void setSendNotificationEmails(String sendNotificationEmails) {
        this.sendNotificationEmails = sendNotificationEmails;
    }

    public String getKingdomPosition() {
        return kingdom_position;
    }

    public String getKingdomDateTime() {
        return kingdom_dateTime;
    }
    public void setKingdomPosition(String value) {
        this.kingdom_position = value;
    }

    public void setKingdomDateTime(String value) {
        this.kingdom_dateTime = value;
    }
    public String getIsPref() {
        return ispref;
    }
    public void setIsPref(String ispref) {
        this.ispref = ispref;
    }

    public String getIsHotProduct() {
        return ishotproduct;
    }

    public void setIsHotProduct(String ishotproduct) {
        this.ishotproduct = ishotproduct;
    }

    /**
     * Distance is stored as given text; no unit or number format is enforced here.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
    public String getPhoneNumber() {
        return phonenumber;
    }

    public void setPhoneNumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price= price;
    }

    /**
     * The data provider id is stored as given; no method in this class reads it to choose
     * behaviour.
     */
    public String getDataProviderID() {
        return dataProviderID;
    }

    public void setDataProviderID(String dataProviderID) {
        this.dataProviderID = dataProviderID;
    }

    public String getHasDeals() {
        return hasDeals;
    }

    public void setHasDeals(String hasDeals) {
        this.hasDeals = hasDeals;
    }

    /**
     * This boolean getter uses the get prefix rather than is, as do getIsTopHeader, getIsLastItem
     * and getIsFilteredItem.
     */
    public boolean getIsHeader() {
        return mIsHeader;
    }

    public void setIsHeader(boolean isheader) {
        this.mIsHeader = isheader;
    }

    /**
     * Header text is independent of mIsHeader: setting it does not mark the row as a header, so
     * callers set both when building a header row.
     */
    private String mHeaderText = null;
    public String getHeaderText() {
        return mHeaderText;
    }
    public void setHeaderText(String header) {
        this.mHeaderText = header;
    }

    public String getPriceOffer() {return priceOffer;}

    /**
     * The parameter name differs from the field only in case, so the assignment reaches the field
     * without this.
     */
    public void setPriceOffer(String priceoffer) {priceOffer=priceoffer; }

    public String getStateID() {
        return stateid;
    }

    public void setStateID(String stateid) {
        this.stateid = stateid;
    }

    public String getCountryID() {
        return countryid;
    }

    public void setCountryID(String countryid) {
        this.countryid = countryid;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrencyCode() {
        return currencycode;
    }

    public void setCurrencyCode(String currencycode) {
        this.currencycode = currencycode;
    }

    public String getCurrencySymbol() {
        return currencysymbol;
    }

    public void setCurrencySymbol(String currencysymbol) {
        this.currencysymbol = currencysymbol;
    }

    /**
     * Rating fields are declared next to their accessors and start null like the others.
     */
    private String mRatedByUserCount = null;
    public String getRatedByUserCount() {
        return mRatedByUserCount;
    }
    public void setRatedByUserCount(String ratedByUserCount) {
        this.mRatedByUserCount = ratedByUserCount;
    }

    private String mRating = null;
    public String getRating( ) {
        return mRating;
    }
    public void setRating(String Rating) {
        this.mRating = Rating;
    }

    public String getMyPrefHerecount() {
        return myPrefHerecount;
    }

    public void setMyPrefHerecount(String myPrefHerecount) {
        this.myPrefHerecount = myPrefHerecount;
    }

    /**
     * Top-header state is separate from mIsHeader and mHeaderText; nothing stops both header flags
     * from being true on one object.
     */
    private String  mTopHeaderText=null;
    private boolean mIsTopHeader=false;

    public boolean getIsTopHeader() {
        return mIsTopHeader;
    }

    public void setIsTopHeader(boolean istheader) {
        this.mIsTopHeader = istheader;
    }

    public String getTopHeaderText() {
        return mTopHeaderText;
    }

    public void setTopHeaderText(String topheader) {
        this.mTopHeaderText = topheader;
    }

    public String getMenuseqnumber() {
        return menuseqnumber;
    }

    public void setMenuseqnumber(String menuseqnumber) {
        this.menuseqnumber = menuseqnumber;
    }

    public boolean getIsLastItem() {
        return this.isLastItem;
    }

    public void setIsLastItem(boolean isLastItem) {
        this.isLastItem = isLastItem;
    }

    public boolean getIsFilteredItem() {
        return isFilteredItem;
    }

    public void setIsFilteredItem(boolean isFilteredItem) {
        this.isFilteredItem = isFilteredItem;
    }

    /**
     * The follower marker is kept as text and returned unchanged.
     */
    public String getIsfollower() {
        return isfollower;
    }

    public void setIsfollower(String isfollower) {this.isfollower = isfollower;}

    /**
     * Outlet and retailer vendor ids are plain text, and no link to manuVendorID or dataProviderID
     * is enforced here.
     */
    public void setRetailoutletid(String retailoutletid){this.retailoutletid = retailoutletid;}

    public String getRetailoutletid() {
        return retailoutletid;
    }

    public void setRetailervendorid(String retailervendorid) {
        this.retailervendorid = retailervendorid;
    }

    public String getRetailervendorid() {
        return retailervendorid;
    }

}
