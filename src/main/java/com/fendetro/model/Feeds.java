/*
 * Carries one news-feed entry as a flat set of String fields grouped around two users, a product
 * and its vendor, a retail outlet, a deal and level names, plus type, template, time and count
 * values. Each value is stored and returned unchanged, with no parsing, defaults or checks, so
 * every unset field reads as null. The class is not Serializable and defines no equals or
 * hashCode, so two entries holding the same values are still different objects.
 */
package com.fendetro.model;

public class Feeds {
	
	/**
	 * Fields are package-private, so other classes in com.fendetro.model can read and write them
	 * directly, bypassing the setters.
	 */
	String caseId;
	/**
	 * Times are stored as Strings; nothing here turns them into time values, so ordering or
	 * formatting must happen where they are read.
	 */
	String activityTime;
	String retailoutletid;
	String retailoutletname;
	String imageurl;
	
	/**
	 * First user group; the image-available flag is a String, not a boolean, so callers compare
	 * its text themselves.
	 */
	String user1id;
	String newsfeedtypeid;
	String messagetemplate;
	String datetime;
	String user1firstname;
	String user1lastname;
	String user1imageavailable;
	
	/**
	 * The second user group mirrors the first field for field and is set independently of it.
	 */
	String user2id;
	String user2firstname;
	String user2lastname;
	String user2imageavailable;
	
	/**
	 * Full-name fields kept apart from the first and last names above; no setter builds them from
	 * those parts, so they can disagree unless the caller keeps them in step.
	 */
	String user1name;
	String user2name;
	
	
	/**
	 * Product and manufacturer-vendor fields; each id and name pair is set separately and nothing
	 * links them.
	 */
	String productid;
	String productname;
	String productimageavailable;
	String manufacturervendorid;
	String manufacturervendorname;
	
	
	String outletimageavailable;
	/**
	 * Count and sequence number are Strings, so sorting them as text puts "10" before "9"; parse
	 * them first when order matters.
	 */
	String activitycount;
	String seqnumber;
	String comment;
	
	String userlevelname;
	String userlevelshortname;
	
	String dealname;
	
	String dealid;
	
	public String getDealid() {
		return dealid;
	}
	public void setDealid(String dealid) {
		this.dealid = dealid;
	}
	public String getUserlevelshortname() {
		return userlevelshortname;
	}
	public void setUserlevelshortname(String userlevelshortname) {
		this.userlevelshortname = userlevelshortname;
	}
	public String getUserlevelname() {
		return userlevelname;
	}
	public void setUserlevelname(String userlevelname) {
		this.userlevelname = userlevelname;
	}
	public String getDealname() {
		return dealname;
	}
	public void setDealname(String dealname) {
		this.dealname = dealname;
	}
	/**
	 * Getters for the remaining fields follow, then their setters in the same order; each returns
	 * or assigns the field directly.
	 */
	public String getNewsfeedtypeid() {
		return newsfeedtypeid;
	}
	public String getMessagetemplate() {
		return messagetemplate;
	}
	public String getDatetime() {
		return datetime;
	}
	public String getUser1id() {
		return user1id;
	}
	public String getUser1firstname() {
		return user1firstname;
	}
	public String getUser1lastname() {
		return user1lastname;
	}
	public String getUser1imageavailable() {
		return user1imageavailable;
	}
	public String getUser2id() {
		return user2id;
	}
	public String getUser2firstname() {
		return user2firstname;
	}
	public String getUser2lastname() {
		return user2lastname;
	}
	public String getUser2imageavailable() {
		return user2imageavailable;
	}
	public String getProductid() {
		return productid;
	}
	public String getProductname() {
		return productname;
	}
	public String getProductimageavailable() {
		return productimageavailable;
	}
	public String getManufacturervendorid() {
		return manufacturervendorid;
	}
	public String getManufacturervendorname() {
		return manufacturervendorname;
	}
	public String getRetailoutletid() {
		return retailoutletid;
	}
	public String getRetailoutletname() {
		return retailoutletname;
	}
	public String getOutletimageavailable() {
		return outletimageavailable;
	}
	public String getActivitycount() {
		return activitycount;
	}
	public String getSeqnumber() {
		return seqnumber;
	}
	public String getComment() {
		return comment;
	}
	public void setNewsfeedtypeid(String newsfeedtypeid) {
		this.newsfeedtypeid = newsfeedtypeid;
	}
	public void setMessagetemplate(String messagetemplate) {
		this.messagetemplate = messagetemplate;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public void setUser1id(String user1id) {
		this.user1id = user1id;
	}
	public void setUser1firstname(String user1firstname) {
		this.user1firstname = user1firstname;
	}
	public void setUser1lastname(String user1lastname) {
		this.user1lastname = user1lastname;
	}
	public void setUser1imageavailable(String user1imageavailable) {
		this.user1imageavailable = user1imageavailable;
	}
	public void setUser2id(String user2id) {
		this.user2id = user2id;
	}
	public void setUser2firstname(String user2firstname) {
		this.user2firstname = user2firstname;
	}
	public void setUser2lastname(String user2lastname) {
		this.user2lastname = user2lastname;
	}
	public void setUser2imageavailable(String user2imageavailable) {
		this.user2imageavailable = user2imageavailable;
	}
	public void setProductid(String productid) {
		this.productid = productid;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public void setProductimageavailable(String productimageavailable) {
		this.productimageavailable = productimageavailable;
	}
	public void setManufacturervendorid(String manufacturervendorid) {
		this.manufacturervendorid = manufacturervendorid;
	}
	public void setManufacturervendorname(String manufacturervendorname) {
		this.manufacturervendorname = manufacturervendorname;
	}
	public void setRetailoutletid(String retailoutletid) {
		this.retailoutletid = retailoutletid;
	}
	public void setRetailoutletname(String retailoutletname) {
		this.retailoutletname = retailoutletname;
	}
	public void setOutletimageavailable(String outletimageavailable) {
		this.outletimageavailable = outletimageavailable;
	}
	public void setActivitycount(String activitycount) {
		this.activitycount = activitycount;
	}
	public void setSeqnumber(String seqnumber) {
		this.seqnumber = seqnumber;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getCaseId() {
		return caseId;
	}
	public String getActivityTime() {
		return activityTime;
	}
	/**
	 * This image URL is kept separately from iconImageUrl, and neither is derived from the
	 * image-available flags.
	 */
	public String getImageurl() {
		return imageurl;
	}
	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}
	public void setActivityTime(String activityTime) {
		this.activityTime = activityTime;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	
	public String getUser1name() {
		return user1name;
	}
	public String getUser2name() {
		return user2name;
	}
	public void setUser1name(String user1name) {
		this.user1name = user1name;
	}
	public void setUser2name(String user2name) {
		this.user2name = user2name;
	}
	
	/**
	 * These accessors sit above the field they use; field order does not matter in Java, and the
	 * field is package-private like the rest.
	 */
	public String getIconImageUrl() { return iconImageUrl; }
	public void setIconImageUrl(String iconImageUrl) { this.iconImageUrl = iconImageUrl; }
	
	String iconImageUrl;
}
