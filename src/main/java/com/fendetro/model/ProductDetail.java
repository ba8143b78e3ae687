/*
 * Holds the detail of one product as a Serializable bean. It covers the product's identity and
 * image marker, its manufacturer or vendor, who created it and when, an attribute value with its
 * id, category ids, preference and referral counts with friend counts and comments, and retail
 * outlet count and name. Every data field is a String reached only through a getter and setter
 * pair, with no validation or conversion. Each value therefore comes back exactly as stored, and
 * null until set.
 */
package com.fendetro.model;

import java.io.Serializable;

public class ProductDetail implements Serializable {

    /**
     * Same stamp as OutLetInfo; Java serialization checks it per class, and changing it stops
     * older serialized ProductDetail data from deserializing.
     */
    private static final long serialVersionUID = 2480512103718680276L;
    private String name;
    private String productID;
    private String productCount;
    private String manuVendorID;
    private String productImgAvl;
    private String description;
    private String manuVendorName;
    /**
     * Flags such as isAuthByVendor, isActive and isPref are text, so what means true is decided by
     * whoever writes them.
     */
    private String isAuthByVendor;
    /**
     * The field keeps its spelling but is reached through getCreatedByUserID and
     * setCreatedByUserID, so renaming it would not change callers.
     */
    private String cretaedByUserID;
    private String createdDate;
    private String vendorName;
    private String isActive;
    private String displayOrder;
    /**
     * value and attributeID form one attribute entry; getAtributeID and setAtributeID, spelled
     * with one t, are the accessors for the id.
     */
    private String value;
    private String attributeID;
    /**
     * categoryID is exposed as getCatID and setCatID and is separate from manuCatID, which has its
     * own pair.
     */
    private String categoryID;
    private String prefCount;
    private String refCount;
    /**
     * Friend counts sit beside the overall prefCount and refCount; no method checks one against
     * the other.
     */
    private String prefByFriends;
    private String refByFriends;
    private String manuCatID;
    private String isPref;
    /**
     * The underscore comment fields are reached as getPrefComment and getRefComment with matching
     * setters.
     */
    private String pref_comment;
    private String ref_comment;
    /**
     * The outlet count is text like the other counts; no method parses it.
     */
    private String retailoutletcount;
    private String retailoutletname;
    private String commentCount;

    public String getRetailoutletname() {
        return retailoutletname;
    }

    public void setRetailoutletname(String retailoutletname) {
        this.retailoutletname = retailoutletname;
    }
    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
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

    public String getManuCatID() {
        return manuCatID;
    }

    public void setManuCatID(String manuCatID) {
        this.manuCatID = manuCatID;
    }

    public String getManuVendorName() {
        return manuVendorName;
    }

    public void setManuVendorName(String manuVendorName) {
        this.manuVendorName = manuVendorName;
    }

    public String getIsAuthByVendor() {
        return isAuthByVendor;
    }

    public void setIsAuthByVendor(String isAuthByVendor) {
        this.isAuthByVendor = isAuthByVendor;
    }

    public String getCreatedByUserID() {
        return cretaedByUserID;
    }

    public void setCreatedByUserID(String cretaedByUserID) {
        this.cretaedByUserID = cretaedByUserID;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    /**
     * displayOrder is stored as text, so sorting by it needs the caller to parse it first. A plain
     * string compare puts "10" before "9".
     */
    public String getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAtributeID() {
        return attributeID;
    }

    public void setAtributeID(String attributeID) {
        this.attributeID = attributeID;
    }

    public String getCatID() {
        return categoryID;
    }

    public void setCatID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getPrefCount() {
        return prefCount;
    }

    public void setPrefCount(String prefCount) {
        this.prefCount = prefCount;
    }

    public String getRefCount() {
        return refCount;
    }

    public void setRefCount(String refCount) {
        this.refCount = refCount;
    }

    public String getRefByFriends() {return refByFriends;}

    public void setRefByFriends(String refByFriends) {this.refByFriends = refByFriends;}

    public String getPrefByFriends() {return prefByFriends;}

    public void setPrefByFriends(String prefByFriends) {this.prefByFriends = prefByFriends;}

    public String getIsPref() {
        return isPref;
    }

    public void setIsPref(String isPref) {
        this.isPref = isPref;
    }

    public String getPrefComment() {
        return pref_comment;
    }

    public void setPrefComment(String pref_comment) {
        this.pref_comment = pref_comment;
    }

    public String getRefComment() {
        return ref_comment;
    }

    public void setRefComment(String ref_comment) {
        this.ref_comment = ref_comment;
    }

    public void setRetailoutletcount(String retailoutletcount){this.retailoutletcount = retailoutletcount;}

    public String getRetailoutletcount() {

        return retailoutletcount;
    }
}
