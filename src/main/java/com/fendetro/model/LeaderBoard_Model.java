/*
 * Holds one user's leaderboard entry: names, current and next level (number, name, short name,
 * background colour), an activity with required, current and remaining values and a completion
 * percentage, and a region. All values are Strings stored unchanged, so nothing here computes the
 * remaining value or the percentage from the other values or checks them against each other. Its
 * toString returns the region name, so wherever the object is turned into text, the region shows.
 */
package com.fendetro.model;

import java.io.Serializable;

public class LeaderBoard_Model implements Serializable{

	private String userID;
	private String firstName;
	private String lastName;
	/**
	 * The level number is a String; compared as text "10" sorts before "9", so parse before
	 * ordering levels.
	 */
	private String levelnumber;
	private String levelname;
	private String nextlevelnumber;
	private String nextlevelname;
	private String useractivity;
	/**
	 * Required, current and remaining are taken as given; for example required "100" and current
	 * "40" do not make remaining "60" unless the caller sets it.
	 */
	private String requiredvalue;
	private String currentvalue;
	private String remaining;
	private String userActivityInfoTypeID;
	private String levelshortname;
	/**
	 * Colour values are held as raw text with no format check.
	 */
	private String levelbackgroundcolor;
	private String nextlevelbackgroundcolor;
	private String nextlevelshortname;
	/**
	 * Percentage text is not clamped or parsed, so values outside 0 to 100 pass through unchanged.
	 */
	private String completionpercentage;
	private String regionID;
	private String regionName;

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
	public String getLevelnumber() {
		return levelnumber;
	}
	public void setLevelnumber(String levelnumber) {
		this.levelnumber = levelnumber;
	}
	public String getLevelname() {
		return levelname;
	}
	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
	public String getNextlevelnumber() {
		return nextlevelnumber;
	}
	public void setNextlevelnumber(String nextlevelnumber) {
		this.nextlevelnumber = nextlevelnumber;
	}
	public String getNextlevelname() {
		return nextlevelname;
	}
	public void setNextlevelname(String nextlevelname) {
		this.nextlevelname = nextlevelname;
	}
	public String getUseractivity() {
		return useractivity;
	}
	public void setUseractivity(String useractivity) {
		this.useractivity = useractivity;
	}
	public String getRequiredvalue() {
		return requiredvalue;
	}
	public void setRequiredvalue(String requiredvalue) {
		this.requiredvalue = requiredvalue;
	}
	public String getCurrentvalue() {
		return currentvalue;
	}
	public void setCurrentvalue(String currentvalue) {
		this.currentvalue = currentvalue;
	}
	public void setRemaining(String remaining) {
		this.remaining = remaining;
	}
	public String getRemaining() {
		return remaining;
	}
	public void setUserActivityInfoTypeID(String userActivityInfoTypeID) {
		this.userActivityInfoTypeID = userActivityInfoTypeID;
	}
	public String getUserActivityInfoTypeID() {
		return userActivityInfoTypeID;
	}
	public void setLevelshortname(String levelshortname) {
		this.levelshortname = levelshortname;
	}
	public String getLevelshortname() {
		return levelshortname;
	}
	public void setLevelbackgroundcolor(String levelbackgroundcolor) {
		this.levelbackgroundcolor = levelbackgroundcolor;
	}
	public String getLevelbackgroundcolor() {
		return levelbackgroundcolor;
	}
	public void setNextlevelbackgroundcolor(String nextlevelbackgroundcolor) {
		this.nextlevelbackgroundcolor = nextlevelbackgroundcolor;
	}
	public String getNextlevelbackgroundcolor() {
		return nextlevelbackgroundcolor;
	}
	public void setNextlevelshortname(String nextlevelshortname) {
		this.nextlevelshortname = nextlevelshortname;
	}
	public String getNextlevelshortname() {
		return nextlevelshortname;
	}
	public void setCompletionpercentage(String completionpercentage) {
		this.completionpercentage = completionpercentage;
	}
	public String getCompletionpercentage() {
		return completionpercentage;
	}
	public void setRegionID(String regionID) {
		this.regionID = regionID;
	}
	public String getRegionID() {
		return regionID;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getRegionName() {
		return regionName;
	}

	/**
	 * Returns the region name alone, or null when regionName was never set; other fields play no
	 * part, so two entries in the same region print the same.
	 */
	@Override
	public String toString() {
		return regionName;
	}

}
