/*
 * Pairs a growable item list with a PageListMgr, both created in the constructor; the getters
 * return those same objects, which are never replaced.
 */
package com.fendetro.model;

import com.fendetro.utils.PageListMgr;

import java.util.ArrayList;

public class MyPrefList<T>
{
	private ArrayList<T> listOfItems;
	private PageListMgr pageListMgr;


	public MyPrefList() {
		listOfItems = new ArrayList<T>();
		pageListMgr = new PageListMgr(); 
	}
	
	public ArrayList<T> getListOfItems()
	{
		return listOfItems;
	}
	
	public PageListMgr getPageMgr()
	{
		return pageListMgr;
	}
}
