/*
 * Holds preference values as Strings that default to "1", plus a list of Friend_Model entries; the
 * two flag setters and the category setter keep the old value unless the new one passes their
 * check.
 */
package com.fendetro.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyPrefSettings implements Serializable{

	String checkForNotifications = "1";
	String checkForEmails = "1";
	String categoryID = "1";
	public ArrayList<Friend_Model> itemList;

	public MyPrefSettings()
	{
		itemList = new ArrayList<Friend_Model>();
	}

	public String getCheckForNotifications() {
		return checkForNotifications;
	}

	public void setCheckForNotifications(String checkForNotifications) {
		if(checkForNotifications != null && (checkForNotifications.equals("1") || checkForNotifications.equals("2")))
		{
			this.checkForNotifications = checkForNotifications;
		}

	}

	public String getCheckForEmails() {
		return checkForEmails;
	}

	public void setCheckForEmails(String checkForEmails) {
		if(checkForEmails != null && (checkForEmails.equals("1") || checkForEmails.equals("2")))
		{
			this.checkForEmails = checkForEmails;
		}
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String mCategoryID) {
		if(mCategoryID != null)
		{
			// Non-numeric text throws NumberFormatException; only 1 to 5 is stored, so "3" is
			// kept, "6" or "0" is ignored, and "03" is kept as "03".
			int nVal = Integer.parseInt(mCategoryID);
			if(nVal > 0 && nVal < 6)
			{
				categoryID = mCategoryID;
			}
		}
	}

	public ArrayList<Friend_Model> getmItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<Friend_Model> ItemList) {
		this.itemList  = ItemList;
	}

	/**
	 * Counts entries whose checked flag is true; returns 0 for a null or empty list.
	 */
	public int getCheckedCount()
	{
		int nRet = 0;
		if(itemList != null)
		{
			for(int i=0; i<itemList.size(); i++)
			{
				if(itemList.get(i).getIsChecked())
					nRet++;
			}
		}
		return nRet;
	}
}
