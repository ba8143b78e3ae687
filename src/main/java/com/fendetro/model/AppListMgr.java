/*
 * Owns one MyPrefList for each news-feed, preference, referral, friend and search-result list,
 * fifteen in all. Each is created when the manager is built and never replaced. The getters hand
 * out these live instances, so callers fill and read them in place. clearAllMyPrefList empties
 * each list and resets its page manager, and every holder of a returned list sees the result. The
 * class is Serializable, so the whole set can be stored and restored with its contents, provided
 * MyPrefList and its item types can be serialized as well.
 */
package com.fendetro.model;

import java.io.Serializable;

public class AppListMgr implements Serializable
{
	/**
	 * Fields are initialised here and never reassigned, so the reference a getter returns stays
	 * valid for the manager's lifetime, including across clearAllMyPrefList.
	 */
	private MyPrefList<NewsFeed>		listOfNewsFeedForUser			  = new MyPrefList<NewsFeed>();
	private MyPrefList<NewsFeed>		listOfNewsFeedForFriends		 = new MyPrefList<NewsFeed>();
	private MyPrefList<NewsFeed>		listOfNewsFeedForOutLetsNearBy	 = new MyPrefList<NewsFeed>();
	private MyPrefList<NewsFeed>		listOfNewsFeedForMyPrefsNearBy	 = new MyPrefList<NewsFeed>();
	private MyPrefList<NewsFeed>		listOfNewsFeedAll				  = new MyPrefList<NewsFeed>();

	/**
	 * Preference and referral lists share the PrefList item type, so the element type alone does
	 * not tell them apart; only the field they came from does.
	 */
	private MyPrefList<PrefList>	listOfPrefsForUser			 = new MyPrefList<PrefList>();
	private MyPrefList<PrefList>	listOfPrefsForFriends		 = new MyPrefList<PrefList>();
	private MyPrefList<PrefList>	listOfRefsForUserToMe		 = new MyPrefList<PrefList>();
	private MyPrefList<PrefList>	listOfRefsForUserByMe		 = new MyPrefList<PrefList>();
	private MyPrefList<PrefList>	listOfRefsForFriends		 = new MyPrefList<PrefList>();

	private MyPrefList<Friend_Model>	listOfFriends				  = new MyPrefList<Friend_Model>();
	private MyPrefList<Friend_Model>	listOfFriendsWhoPrefed		  = new MyPrefList<Friend_Model>();
	private MyPrefList<Friend_Model>	listOfFriendsWhoRefed		  = new MyPrefList<Friend_Model>();
	private MyPrefList<Friend_Model>	listOfFriendsForCompHistry		  = new MyPrefList<Friend_Model>();
	
	private MyPrefList<SearchDetail> listOfSearchResults = new MyPrefList<SearchDetail>();

	/**
	 * Works in two passes over the same fifteen lists: first it clears each list's items, then it
	 * calls resetListMgr on each list's page manager. A list added as a field needs a line in both
	 * passes, or after a clear it keeps either its old items or its old paging state.
	 */
	public void clearAllMyPrefList()
	{
		listOfNewsFeedForUser.getListOfItems().clear();
		listOfNewsFeedForFriends.getListOfItems().clear();
		listOfNewsFeedForOutLetsNearBy.getListOfItems().clear();
		listOfNewsFeedForMyPrefsNearBy.getListOfItems().clear();
		listOfNewsFeedAll.getListOfItems().clear();

		listOfPrefsForUser.getListOfItems().clear();
		listOfPrefsForFriends.getListOfItems().clear();
		listOfRefsForUserToMe.getListOfItems().clear();
		listOfRefsForUserByMe.getListOfItems().clear();
		listOfRefsForFriends.getListOfItems().clear();

		listOfFriends.getListOfItems().clear();
		listOfFriendsWhoPrefed.getListOfItems().clear();
		listOfFriendsWhoRefed.getListOfItems().clear();
		listOfFriendsForCompHistry.getListOfItems().clear();

		listOfSearchResults.getListOfItems().clear();
		
		// If any call in the first pass throws, this second pass never runs, and the lists are
		// left cleared but not reset.
		listOfNewsFeedForUser.getPageMgr().resetListMgr();
		listOfNewsFeedForFriends.getPageMgr().resetListMgr();
		listOfNewsFeedForOutLetsNearBy.getPageMgr().resetListMgr();
		listOfNewsFeedForMyPrefsNearBy.getPageMgr().resetListMgr();
		listOfNewsFeedAll.getPageMgr().resetListMgr();

		listOfPrefsForUser.getPageMgr().resetListMgr();
		listOfPrefsForFriends.getPageMgr().resetListMgr();
		listOfRefsForUserToMe.getPageMgr().resetListMgr();
		listOfRefsForUserByMe.getPageMgr().resetListMgr();
		listOfRefsForFriends.getPageMgr().resetListMgr();

		listOfFriends.getPageMgr().resetListMgr();
		listOfFriendsWhoPrefed.getPageMgr().resetListMgr();
		listOfFriendsWhoRefed.getPageMgr().resetListMgr();
		listOfFriendsForCompHistry.getPageMgr().resetListMgr();

		listOfSearchResults.getPageMgr().resetListMgr();
	}

	/**
	 * Returns the live list, not a copy; the caller's changes are what the rest of the app and the
	 * next clear see.
	 */
	public MyPrefList<NewsFeed> getListOfNewsFeedForUser() {
		return listOfNewsFeedForUser;
	}

	public MyPrefList<NewsFeed> getListOfNewsFeedForFriends() {
		return listOfNewsFeedForFriends;
	}

	public MyPrefList<NewsFeed> getListOfNewsFeedForOutLetsNearBy() {
		return listOfNewsFeedForOutLetsNearBy;
	}

	public MyPrefList<NewsFeed> getListOfNewsFeedForMyPrefsNearBy() {
		return listOfNewsFeedForMyPrefsNearBy;
	}

	public MyPrefList<NewsFeed> getListOfNewsFeedAll() {
		return listOfNewsFeedAll;
	}

	public MyPrefList<PrefList> getListOfPrefsForUser() {
		return listOfPrefsForUser;
	}

	public MyPrefList<PrefList> getListOfPrefsForFriends() {
		return listOfPrefsForFriends;
	}

	public MyPrefList<PrefList> getListOfRefsForUserToMe() {
		return listOfRefsForUserToMe;
	}

	public MyPrefList<PrefList> getListOfRefsForUserByMe() {
		return listOfRefsForUserByMe;
	}

	public MyPrefList<PrefList> getListOfRefsForFriends() {
		return listOfRefsForFriends;
	}

	public MyPrefList<Friend_Model> getListOfFriends() {
		return listOfFriends;
	}

	public MyPrefList<Friend_Model> getListOfFriendsWhoPrefed() {
		return listOfFriendsWhoPrefed;
	}

	public MyPrefList<Friend_Model> getListOfFriendsWhoRefed() {
		return listOfFriendsWhoRefed;
	}

	public MyPrefList<Friend_Model> getListOfFriendsForCompHistry() {
		return listOfFriendsForCompHistry;
	}

	public MyPrefList<SearchDetail> getListOfSearchResults() {
		return listOfSearchResults;
	}

}
