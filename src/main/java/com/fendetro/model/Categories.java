/*
 * Carries one category entry as strings: its ID, name, URL, ad ID, location and two ratings, each
 * with a plain getter and setter and none set by a constructor.
 */
package com.fendetro.model;

import java.io.Serializable;

/**
 * Serializable holder for one category entry. The fields are package-private, so other classes in
 * com.fendetro.model can read and write them without the accessors.
 */
public class Categories implements Serializable
{
	String		adId;
	String		location;
	String	mCat_Id;
	String	mCat_Name;
	String	mCat_URL;
	String	mRatingByMe;
	String	mOutletRating;


	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getmCat_URL() {
		return mCat_URL;
	}

	public void setmCat_URL(String mCat_URL) {
		this.mCat_URL = mCat_URL;
	}

	public String getCatID() {
		return mCat_Id;
	}

	public void setCatID(String cat_Id) {
		this.mCat_Id = cat_Id;
	}

	public String getCatName() {
		return mCat_Name;
	}

	/**
	 * The setter's name is capitalised differently from getCatName, so callers must write
	 * setCatNAme exactly.
	 */
	public void setCatNAme(String cat_name) {
		this.mCat_Name = cat_name;
	}

	/**
	 * Both ratings are kept as text as given; nothing here parses or range-checks them.
	 */
	public String getRatingByMe() {
		return mRatingByMe;
	}

	public void setRatingByMe(String ratingByMe) {
		this.mRatingByMe = ratingByMe;
	}

	public String getOutletRating() {
		return mOutletRating;
	}

	public void setOutletRating(String outletRating) {
		this.mOutletRating = outletRating;
	}
}
