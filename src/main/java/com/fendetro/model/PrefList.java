/*
 * Carries one entry of a preference list as Strings: product id, name, image marker, reminder
 * type, date-time, distance, description, vendor name, preferred and referred counts, and a pref
 * marker. It has no logic beyond getters and setters.
 */
package com.fendetro.model;

public class PrefList {

    private static final long serialVersionUID = 2480512103718680276L;
    private String productID;
    /**
     * name, dateTime and distance are public as well as having accessors, so direct writes and
     * setter calls change the same value.
     */
    public String name;
    private String productImgAvl;
    private String reminderTypeID;
    public String dateTime;
    public String distance;
    private String description;
    private String manufacturervendorname;
    private String preferredcount;
    private String referredcount;
    private String ispref;

    /**
     * Calling super() alone matches the default constructor; every field starts null.
     */
    public PrefList() {
        super();
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductImgAvl() {
        return productImgAvl;
    }

    public void setProductImgAvl(String productImgAvl) {
        this.productImgAvl = productImgAvl;
    }

    public String getReminderTypeID() {
        return reminderTypeID;
    }

    public void setReminderTypeID(String reminderTypeID) {
        this.reminderTypeID = reminderTypeID;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * These one-line accessors map to the lowercase fields preferredcount and referredcount.
     */
    public String getPreferredCount() {return preferredcount;}

    public void setPreferredCount(String preferredcount){this.preferredcount = preferredcount;}

    public String getReferredCount() {return referredcount;}

    public void setReferredCount(String referredcount){this.referredcount = referredcount;}

    public String getIsPref() {
        return ispref;
    }

    public void setIsPref(String ispref) {
        this.ispref = ispref;
    }

    public String getManufacturerVendorName() {
        return manufacturervendorname;
    }

    public void setManufacturerVendorName(String manufacturervendorname) {
        this.manufacturervendorname = manufacturervendorname;
    }

    public String getDistance() {
        return this.distance;
    }

    /**
     * Stores the given text as is; getDistance reads the public field, so a direct write to
     * distance shows up there too.
     */
    public void setDistance(String dist) {
        this.distance = dist;
    }
}
