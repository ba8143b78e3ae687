/*
 * Holds one search result row with room for several kinds of result. A person has name, city,
 * state, relation, mutual friend count and image marker. An outlet has address, coordinates,
 * deals, rating, phone and counts, and a product has ids, names, prices and currency. A second
 * product slot (productID2, productName2, isPref2) lets one row carry two products. Every data
 * field is a String kept exactly as set and null until then, except the public pref_icon_visible
 * flag, which starts false; no method validates or converts anything.
 */
package com.fendetro.model;

public class SearchDetail {
    private static final long serialVersionUID = 2480512103718680276L;
    private String userID;
    private String firstName;
    private String lastName;
    /**
     * city and state are plain texts with no link to addressLine1 or the coordinates below.
     */
    private String city;
    private String state;
    private String userImgAvl;
    private String userRelation;
    private String mutualFrdCount;
    private String prefCount;
    private String geographicareaname;
    private String checkinCount;
    private String highLight;
    /**
     * retailOutLetID is reached as getRetailID and setRetailID, not by a name matching the field.
     */
    private String retailOutLetID;
    private String vendorName;
    /**
     * Description and CheckInFlag start with a capital letter as fields, but their accessors are
     * the usual getDescription and getCheckInFlag.
     */
    private String Description;
    /**
     * productID and productImgAvl use the shortened accessor names getPrdctID and getPrdctImgAvl,
     * while productName and productCount keep full names.
     */
    private String productID;
    private String productImgAvl;
    private String productCount;
    private String isPref;
    private String addressLine1;
    private String CheckInFlag;
    private String distance;
    /**
     * These m-prefixed fields drop the m in their accessors (getLatitude, getRating). The currency
     * and price fields below keep it, as in getmCurrencyCode.
     */
    private String mLatitude;
    private String mLongitude;
    private String mHasDeals;
    private String mRating;
    /**
     * ratedbyusercount and mRating are separate texts; no average or count is computed here.
     */
    private String ratedbyusercount;
    private String phonenumber;
    /**
     * popularHereCount and friendsPrefCount are separate counts kept as text.
     */
    private String popularHereCount;


    /**
     * Second product slot, filled independently of productID and productName; nothing ties the two
     * slots together or requires the second to be set.
     */
    private String productID2;
    private String productName2;

    private String retailOutletCnt;
    private String productName;
    private String isPref2;
    /**
     * matchingProdCnt and retailOutletCnt are counts held as text and returned unchanged.
     */
    private String matchingProdCnt;

    private String friendsPrefCount;
    private String mReviewCount;

    private String mCurrencyCode;
    /**
     * Price bounds are text, and nothing checks that min is below max. Comparing them as strings
     * puts "100" before "20", so callers parse first.
     */
    private String mMaxPrice;
    private String mMinPrice;
    private String mCurrencySymbol;
    private String isfollower;
    private String vendorid;

    private String outletforvendorcount;
    /**
     * Public flag read and written directly, with no accessor; false on a new instance.
     */
    public boolean pref_icon_visible=false;

    public String getProductID2() {
        return productID2;
    }

    public void setProductID2(String productID2) {
        this.productID2 = productID2;
    }

    public String getProductName2() {
        return productName2;
    }

    public void setProductName2(String productName2) {
        this.productName2 = productName2;
    }

    public String getIsPref2() {
        return this.isPref2;
    }

    public void setIsPref2(String ispref2) {
        this.isPref2 = ispref2;
    }

    public String getMatchingProdCnt() {
        return this.matchingProdCnt;
    }

    public void setMatchingProdCnt(String matchingProdCnt) {
        this.matchingProdCnt = matchingProdCnt;
    }

    public String getRetailOutletCnt(){
        return this.retailOutletCnt;
    }

    /**
     * The parameter name differs from the field, so the assignment would work even without this.
     */
    public void setRetailOutletCnt(String retailoutLet_Cnt){

        this.retailOutletCnt = retailoutLet_Cnt;
    }


    public String getProductName(){
        return this.productName;
    }

    public void setProductName(String prodName){

        this.productName = prodName;
    }

    public String getFriendsPrefCount(){

        return this.friendsPrefCount;
    }

    public void setFriendsPrefCount(String friendsprefcount){

        this.friendsPrefCount = friendsprefcount;
    }

    public String getReviewCount(){
        return mReviewCount;
    }

    public void setReviewCount(String mReviewCount){
        this.mReviewCount =  mReviewCount;
    }

    /**
     * These accessors keep the m prefix in their names, so callers write getmCurrencyCode,
     * getmMaxPrice and so on.
     */
    public String getmCurrencyCode() {
        return mCurrencyCode;
    }

    public void setmCurrencyCode(String mCurrencyCode) {
        this.mCurrencyCode = mCurrencyCode;
    }

    public String getmMaxPrice() {
        return mMaxPrice;
    }

    public void setmMaxPrice(String mMaxPrice) {
        this.mMaxPrice = mMaxPrice;
    }

    public String getmMinPrice() {
        return mMinPrice;
    }

    public void setmMinPrice(String mMinPrice) {
        this.mMinPrice = mMinPrice;
    }

    public String getmCurrencySymbol() {
        return mCurrencySymbol;
    }

    public void setmCurrencySymbol(String mCurrencySymbol) {
        this.mCurrencySymbol = mCurrencySymbol;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserRelation() {
        return userRelation;
    }

    public void setUserRelation(String userRelation) {
        this.userRelation = userRelation;
    }

    /**
     * The mutual friend count is text; no method parses or sums it.
     */
    public String getMutualFrdCount() {
        return mutualFrdCount;
    }

    public void setMutualFrdCount(String mutualFrdCount) {
        this.mutualFrdCount = mutualFrdCount;
    }

    public String getRetailID() {
        return retailOutLetID;
    }

    public void setRetailID(String retailOutLetID) {
        this.retailOutLetID = retailOutLetID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getPrdctID() {
        return productID;
    }

    public void setPrdctID(String productID) {
        this.productID = productID;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getPrdctImgAvl() {
        return productImgAvl;
    }

    public void setPrdctImgAvl(String productImgAvl) {
        this.productImgAvl = productImgAvl;
    }

    public String getUserImgAvl() {
        return userImgAvl;
    }

    public void setUserImgAvl(String userImgAvl) {
        this.userImgAvl = userImgAvl;
    }

    public String getPrefCount() {
        return prefCount;
    }

    public void setPrefCount(String prefCount) {
        this.prefCount = prefCount;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getCheckInCount() {
        return checkinCount;
    }

    public void setCheckInCount(String checkinCount) {
        this.checkinCount = checkinCount;
    }

    public String getIsPref() {
        return isPref;
    }

    public void setIsPref(String isPref) {
        this.isPref = isPref;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    /**
     * Distance comes back exactly as set; no unit is attached and nothing is computed from the
     * coordinates.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getHasDeals() {
        return mHasDeals;
    }

    /**
     * Assigns without this because the parameter name differs from the field.
     */
    public void setHasDeals(String hasdeals) {
        mHasDeals=hasdeals;
    }

    public String getLatitude() {
        return mLatitude;
    }

    public void setLatitude(String latitude) {
        mLatitude=latitude;
    }

    public String getLongitude() {
        return mLongitude;
    }

    public void setLongitude(String longitude) {
        mLongitude=longitude;
    }

    /**
     * Rating is returned as stored text; no numeric range is enforced.
     */
    public String getRating() {
        return mRating;
    }

    public void setRating(String rating) {
        mRating=rating;
    }

    public void setPhonenumber(String phonenumber){
        this.phonenumber = phonenumber;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPopularHereCount(String popularHereCount) {this.popularHereCount = popularHereCount;}

    public String getPopularHereCount() {
        return  popularHereCount;
    }

    public String getHighLight(){
        return highLight;
    }

    /**
     * highLight is stored unchanged; nothing here marks or trims it.
     */
    public void setHighLight(String highletter){this.highLight = highletter;}

    public String getGeographicareaname(){return geographicareaname;}

    public void setGeographicareaname(String  geographicareaname){this.geographicareaname=geographicareaname;}

    /**
     * Reads the capitalized CheckInFlag field; the value is text, not a boolean.
     */
    public String getCheckInFlag() {
        return this.CheckInFlag;
    }

    public void setCheckInFlag(String checkInFlag) {
        this.CheckInFlag = checkInFlag;
    }

    public String getRatedbyusercount() {
        return ratedbyusercount;
    }

    public void setRatedbyusercount(String ratedbyusercount) {this.ratedbyusercount = ratedbyusercount;}

    public String getIsfollower() {
        return this.isfollower;
    }

    public void setIsfollower(String isfollower) {
        this.isfollower = isfollower;
    }

    /**
     * The vendor id and the count of outlets for that vendor are stored as separate texts, with no
     * link checked between them.
     */
    public void setVendorid(String Vendorid){this.vendorid = Vendorid;}

    public String getVendorid() {
        return this.vendorid;
    }

    public void setOutletforvendorcount(String outletforvendorcount){this.outletforvendorcount = outletforvendorcount;}

    public String getOutletforvendorcount() {
        return this.outletforvendorcount;
    }

}
