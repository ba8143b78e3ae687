/*
 * Holds one gallery image entry: its URL, category name and location, comment, uploader names,
 * uploader id and upload date, item and ad ids, an index and two flags. Every text value is stored
 * as given with no parsing, so the index and the date stay Strings; the class is Serializable.
 */
package com.fendetro.model;

import java.io.Serializable;

public class HomeGallery implements Serializable {

	/**
	 * The two name fields have no initializer but still start null, like the explicitly nulled
	 * fields below.
	 */
	private String mUploadedByFirstName;
	private String mUploadedByLastName;
	private String mUploadedDate = null;
	private String mUploadedByUserId = null;
	private String mCatName = null;
	private String mComment = null;
	private String mImageURL = null;
	private String mCatLocation = null ;
	private String mItemID = null;
	private String adId;
	/**
	 * Kept as a String, so any numeric use needs parsing by the caller; "2" and "02" are different
	 * values here.
	 */
	private String imgIndex;
	/**
	 * The selection flag starts false and changes only through setIsSelected.
	 */
	private boolean isSelected;
	/**
	 * Explicitly false, the same as the default; it is read through isSDCardImage and set through
	 * setSDCardImage, whose names do not match the field.
	 */
	private boolean saveImageToSDCard = false;
	
	public boolean isSDCardImage() {
		return saveImageToSDCard;
	}
	public void setSDCardImage(boolean sdcard) {
		this.saveImageToSDCard = sdcard;
	}
	
	public String getcatLocation() {
		return mCatLocation;
	}
	public void setcatLocation(String mCatLocation) {
		this.mCatLocation = mCatLocation;
	}

	public String getImageURL() {
		return mImageURL;
	}
	public void setImageURL(String imgurl) {
		this.mImageURL = imgurl;
	}
	public String getCatName() {
		return mCatName;
	}
	public void setCatName(String catName) {
		this.mCatName = catName;
	}
	public String getComment() {
		return mComment;
	}
	public void setComment(String comment) {
		this.mComment = comment;
	}
	
	public String getUploadedByFirstName() {
		return mUploadedByFirstName;
	}
	public void setUploadedByFirstName(String fname) {
		this.mUploadedByFirstName = fname;
	}
	
	public String getUploadedByLastName() {
		return mUploadedByLastName;
	}
	public void setUploadedByLastName(String lname) {
		this.mUploadedByLastName = lname;
	}
	
	public String getUploadedByUserId() {
		return mUploadedByUserId;
	}
	public void setUploadedByUserId(String uid) {
		this.mUploadedByUserId = uid;
	}
	
	public String getUploadedDate() {
		return mUploadedDate;
	}
	public void setUploadedDate(String date) {
		this.mUploadedDate = date;
	}
	
	public void setItemID(String mItemID)
	{
		this.mItemID = mItemID;
	}
	
	public String getItemID()
	{
		return this.mItemID;
	}
	
	public void setAdId(String adId)
	{
		this.adId = adId;
	}
	
	public String getAdId()
	{
		return this.adId;
	}
	
	public void setImgIndex(String imgIndex)
	{
		this.imgIndex = imgIndex;
	}
	
	public String getImgIndex()
	{
		return this.imgIndex;
	}
	
	public void setIsSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}
	
	public boolean getIsSelected()
	{
		return this.isSelected;
	}
}
