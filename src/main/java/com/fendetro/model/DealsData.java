/*
 * Holds one deal as a serializable bag of values: identifiers, image and website links, title,
 * prices, discount, dates, description and two flag strings, plus an int header type and a nested
 * OutletData. Every value except the header type and the outlet is a String stored exactly as
 * given, so no parsing, formatting or validation happens here; callers fill it through the setters
 * and read it back through the getters.
 */
package com.fendetro.model;

import java.io.Serializable;

public class DealsData implements Serializable {

	private String mDealId = null;
	private String mFrom   = null;
	private String mImage_URL = null;
	private String mImage_Large_URL = null;
	private String mWebsite = null;
	private String mTitle = null;
	/**
	 * Actual price, price and discount are kept as separate strings; nothing here derives one from
	 * the others or checks that they agree.
	 */
	private String mActual_Price = null;
	private String mPrice = null;
	private String mDiscount = null;
	private String mDate_Added = null;
	private String mEnd_Time = null;
	private String mDescription = null;
	private String mIsRedeemable = null;
	private String mIsEnable = null;
	/**
	 * The only primitive field; it reads 0 when never set, while the String fields read null.
	 */
	private int headerType = 0;
	
	/**
	 * Created eagerly so getOutletData returns a non-null object on a fresh instance; it becomes
	 * null only if setOutletData(null) is called.
	 */
	private OutletData mOutlet_Detail = new OutletData();
	
	
	public int getHeaderType() {
		return headerType;
	}
	public void setHeaderType(int headerType) {
		this.headerType = headerType;
	}
	public String getDealId() {
		return mDealId;
	}
	public void setDealId(String dealid) {
		this.mDealId = dealid;
	}
	public String getFrom() {
		return mFrom;
	}
	public void setFrom(String from) {
		this.mFrom = from;
	}
	public String getImageURL() {
		return mImage_URL;
	}
	public void setImageURL(String imgurl) {
		this.mImage_URL = imgurl;
	}
	public String getImageLargeURL() {
		return mImage_Large_URL;
	}
	public void setImageLargeURL(String limgurl) {
		this.mImage_Large_URL = limgurl;
	}
	public String getWebsite() {
		return mWebsite;
	}
	public void setWebsite(String wbsite) {
		this.mWebsite = wbsite;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getActualPrice() {
		return mActual_Price;
	}
	public void setActualPrice(String aprice) {
		this.mActual_Price = aprice;
	}
	public String getPrice() {
		return mPrice;
	}
	public void setPrice(String price) {
		this.mPrice = price;
	}
	public String getDiscount() {
		return mDiscount;
	}
	public void setDiscount(String discount) {
		this.mDiscount = discount;
	}
	public String getDateAdded() {
		return mDate_Added;
	}
	public void setDateAdded(String dateAdded) {
		this.mDate_Added = dateAdded;
	}
	public String getEndTime() {
		return mEnd_Time;
	}
	public void setEndTime(String endTime) {
		this.mEnd_Time = endTime;
	}
	public String getDescription() {
		return mDescription;
	}
	public void setDescription(String description) {
		this.mDescription = description;
	}
	public OutletData  getOutletData() {
		return mOutlet_Detail;
	}
	public void setOutletData(OutletData outletDetail) {
		this.mOutlet_Detail = outletDetail;
	}
	
	public String getIsRedeemable() {
		return mIsRedeemable;
	}
	public void setIsRedeemable(String isRedeemable) {
		this.mIsRedeemable = isRedeemable;
	}
	
	public String getIsEnable() {
		return mIsEnable;
	}
	public void setIsEnable(String isEnable) {
		this.mIsEnable = isEnable;
	}
	
}
