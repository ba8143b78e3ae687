/*
 * Registers handlers for request paths in the server's route map, and every handler works on one
 * shared static Store, so register must run before any handler is called. Prefs, refs and reviews
 * are stored as Activity records of types 3, 6 and 7 appended to store.activities. Followers or
 * the referred users are sent Notes, and the list handlers read the data back by scanning the
 * activities newest first. The feed endpoints select activities with where. feed then merges
 * same-day prefs or views of one dish or outlet by different users into one row, feedItem shapes
 * each row, and feedPage pages the rows and drops RecordCount. news and notifications page by a
 * sequence-number cursor instead, and each notification is marked read once it is listed. The
 * remaining handlers append small string maps to the store's log and report lists.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Activity;
import backend.Store.Category;
import backend.Store.Note;
import backend.Store.Offer;
import backend.Store.Outlet;
import backend.Store.Product;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend replacement (stubs/server): what users do with dishes and how it is told.
 * Prefs, refs and reviews and their lists, favourite categories, the news feeds (built from the
 * store's activities), notifications, who viewed or preffed something, and the small records
 * (feed interest, call and direction logs, abuse reports, About us).
 */
public class SocialApi
{
	private static Store store;
	
	public static void register(BackendServer server)
	{
		store = server.store;
		Map<String, BackendServer.Handler> m = server.routes;
		m.put("prefref/index/prefproduct", SocialApi::pref);
		m.put("prefref/index/prefmultiple", SocialApi::prefMultiple);
		m.put("prefref/index/unprefproduct", SocialApi::unpref);
		m.put("prefref/index/refproduct", r -> ref(r, false));
		m.put("prefref/index/prefref", r -> ref(r, true));
		m.put("prefref/index/reviewshareproduct", SocialApi::review);
		m.put("prefref/prefrefdata/getlastrefinfo", SocialApi::lastRef);
		m.put("prefref/index/setprefcategory", SocialApi::setCategories);
		m.put("prefref/prefrefdata/getprefedcategories", SocialApi::categories);
		m.put("prefref/prefrefdata/productprefsuggestions", SocialApi::suggestions);
		m.put("prefref/prefrefdata/getmypreflistwithpagination", r -> productList(r, r.me(), 3, "PrefList"));
		m.put("prefref/prefrefdata/getuserpreflistwithpagination", r -> productList(r, AccountApi.other(r, r.p("TargetUserId")), 3, "PrefList"));
		m.put("prefref/prefrefdata/getmyreflistwithpagination", r -> productList(r, r.me(), 6, "RefList"));
		m.put("prefref/prefrefdata/getuserreflistwithpagination", r -> productList(r, AccountApi.other(r, r.p("TargetUserId")), 6, "RefList"));
		m.put("prefref/prefrefdata/getlistofproductreftomewithpagination", r -> productList(r, r.me(), -6, "RefToMeList"));
		m.put("prefref/prefrefdata/getwhorefproductlist", r -> whoDid(r, 6, null));
		// the signed-in user's friends (the users followed, as prefbyfriends counts them) who preffed it
		m.put("prefref/prefrefdata/userswhoprefedproduct", r -> whoDid(r, 3, store.network(r.me())));
		m.put("useractivity/userdata/getreviewsbyuser", SocialApi::reviewsByUser);
		m.put("product/productpublicdata/viewproductscomments", SocialApi::comments);
		m.put("notifications/notificationdata/newsfeed", SocialApi::networkNews);
		m.put("notifications/notificationdata/newsfeedforuser", SocialApi::userFeed);
		m.put("notifications/notificationdata/mynewsfeed", SocialApi::myNetworkFeed);
		m.put("notifications/notificationdata/getall", SocialApi::notifications);
		m.put("common/index/newsfeedlocal", SocialApi::localFeed);
		m.put("product/productuser/newsfeed", SocialApi::productFeed);
		m.put("outlets/outletsuserdata/newsfeed", SocialApi::outletFeed);
		m.put("product/productuser/newsfeedproductview", r -> group(r, 10));
		m.put("product/productuser/newsfeedpreflist", r -> group(r, 3));
		m.put("outlets/outletsuserdata/newsfeedoutletview", r -> group(r, 13));
		m.put("common/index/savenewsfeedinterest", SocialApi::interest);
		m.put("common/index/logdata", SocialApi::logData);
		m.put("common/index/reportabuseimage", SocialApi::reportAbuse);
		m.put("common/index/aboutus", r -> new LinkedHashMap<String, Object>(store.about));
	}
	
	// ---- prefs, refs, reviews ----------------------------------------------------------------
	
	/** Tells the user's followers (friends among them) what they did. */
	static void tell(User u, int type, String message, Product p)
	{
		for (User o : store.users)
		{
			if (store.isFollowing(o, u))
			{
				store.note(o, u, type, message, p, null);
			}
		}
	}
	
	static Activity prefOne(User me, Product p, Req r)
	{
		Activity a = new Activity();
		a.type = 3;
		a.user = me;
		a.product = p;
		a.comment = r.p("Comment");
		store.add(a);
		tell(me, 3, me.name() + " preffed " + p.name + " @ " + p.vendor.name + ".", p);
		return a;
	}
	
	static Object pref(Req r) throws Fail
	{
		User me = r.me();
		Product p = PlaceApi.product(r.p("ProductID"));
		if (store.isPref(me, p))
		{
			throw new Fail(1, "You have already preffed " + p.name + ".");
		}
		prefOne(me, p, r);
		return Json.obj("UserId", "" + me.id, "ShareShortMsg", "I pref " + p.name + " @ " + p.vendor.name, "ShareFullMsg",
			"I pref " + p.name + " @ " + p.vendor.name + ": " + p.description + ".");
	}
	
	static Object prefMultiple(Req r) throws Fail
	{
		User me = r.me();
		int added = 0;
		for (String id : r.all("ProductID[]"))
		{
			Product p = PlaceApi.product(id);
			if (!store.isPref(me, p))
			{
				prefOne(me, p, r);
				added++;
			}
		}
		return Json.obj("ActionMessage", added == 0 ? "These dishes are already in your prefs."
			: added + (added == 1 ? " dish has" : " dishes have") + " been added to your prefs.");
	}
	
	static Object unpref(Req r) throws Fail
	{
		User me = r.me();
		Product p = PlaceApi.product(r.p("ProductID"));
		if (!store.activities.removeIf(a -> a.type == 3 && a.user == me && a.product == p))
		{
			throw new Fail(1, p.name + " is not in your prefs.");
		}
		return Json.obj("UserID", "" + me.id, "ActionMessage", p.name + " has been removed from your prefs.");
	}
	
	/** Refers a dish (prefref: prefs it too, and refers it to the given users when RefToo is 1). */
	static Object ref(Req r, boolean withPref) throws Fail
	{
		User me = r.me();
		Product p = PlaceApi.product(r.p("ProductID"));
		if (withPref && !store.isPref(me, p))
		{
			prefOne(me, p, r);
		}
		if (!withPref || "1".equals(r.p("RefToo")))
		{
			Activity a = new Activity();
			a.type = 6;
			a.user = me;
			a.product = p;
			a.comment = r.p("Comment");
			a.level = r.p("VisibilityID");
			a.to = new ArrayList<User>();
			for (String id : r.all("RefToUserIDs[]"))
			{
				a.to.add(AccountApi.other(r, id));
			}
			store.add(a);
			for (User to : a.to)
			{
				store.note(to, me, 6, me.name() + " recommends " + p.name + " @ " + p.vendor.name + " to you.", p, null);
			}
		}
		return Json.obj("RequestStatusPref", "0", "UserId", "" + me.id, "ShareShortMsg", "Try " + p.name + " @ " + p.vendor.name, "ShareFullMsg",
			"Try " + p.name + " @ " + p.vendor.name + (r.p("Comment") == null ? "" : ": " + r.p("Comment")));
	}
	
	static Object review(Req r) throws Fail
	{
		User me = r.me();
		Product p = PlaceApi.product(r.p("ProductID"));
		if (r.p("Comment") == null)
		{
			throw new Fail(1, "Write your review first.");
		}
		Activity a = new Activity();
		a.type = 7;
		a.user = me;
		a.product = p;
		a.comment = r.p("Comment");
		a.level = r.p("VisibilityID");
		store.add(a);
		tell(me, 7, me.name() + " reviewed " + p.name + " @ " + p.vendor.name + ".", p);
		return Json.obj("ShareShortMsg", "My review of " + p.name + " @ " + p.vendor.name, "ShareFullMsg",
			"My review of " + p.name + " @ " + p.vendor.name + ": \"" + a.comment + "\"");
	}
	
	static Object lastRef(Req r) throws Fail
	{
		User me = r.me();
		Product p = PlaceApi.product(r.p("ProductID"));
		Activity last = null;
		for (Activity a : store.activities)
		{
			if ((a.type == 6 || a.type == 7) && a.user == me && a.product == p)
			{
				last = a;
			}
		}
		List<Object> friends = new ArrayList<Object>();
		for (User u : last == null || last.to == null ? new ArrayList<User>() : last.to)
		{
			friends.add(Json.obj("frienduserid", "" + u.id, "firstname", u.get("firstname"), "lastname", u.get("lastname"), "userimageavailable",
				u.image == null ? "0" : "1"));
		}
		Map<String, Object> m = Json.obj("FriendList", friends, "LastRefSetting", last == null || last.level == null ? "5" : last.level,
			"RecordCount", "" + friends.size(), "MoreRecords", "0");
		if (last != null)
		{
			m.put("UserComment", last.comment);
		}
		return m;
	}
	
	// ---- favourite categories and dish suggestions -----------------------------------------
	
	static Object setCategories(Req r) throws Fail
	{
		User me = r.me();
		me.prefCategories.clear();
		for (String id : r.all("CategoryIDs[]"))
		{
			if (store.category(Store.i(id)) != null)
			{
				me.prefCategories.add(Store.i(id));
			}
		}
		return Json.obj("ActionMessage", "Your favourite categories have been saved.");
	}
	
	static Object categories(Req r)
	{
		List<Object> list = new ArrayList<Object>();
		for (Category c : store.categories)
		{
			list.add(Json.obj("categoryid", "" + c.id, "name", c.name, "imagepath", PlaceApi.imageUrl(r, "category" + c.id + ".png", true),
				"ispreferred", r.user != null && r.user.prefCategories.contains(c.id) ? "1" : "0"));
		}
		return Json.obj("CategoryList", list);
	}
	
	/** Dishes of the chosen categories sold near the place, most preffed first. */
	static Object suggestions(Req r)
	{
		double[] c = PlaceApi.center(r);
		Set<Product> found = new LinkedHashSet<Product>();
		for (Outlet o : PlaceApi.inRange(r, c))
		{
			for (Offer of : o.offers)
			{
				if (r.all("CategoryIDs[]").contains("" + of.product.category.id))
				{
					found.add(of.product);
				}
			}
		}
		List<Product> sorted = new ArrayList<Product>(found);
		sorted.sort((a, b) -> store.prefs(b).size() - store.prefs(a).size());
		List<Object> list = new ArrayList<Object>();
		for (Product p : sorted)
		{
			Map<String, Object> m = store.productJson(p, r.user);
			Offer near = PlaceApi.nearest(p, c);
			m.put("hasdeals", near == null || store.deals(near.outlet).isEmpty() ? "0" : "1");
			list.add(m);
		}
		return Json.obj("ProductList", list, "RecordCount", "" + list.size(), "MoreRecords", "0");
	}
	
	// ---- lists -------------------------------------------------------------------------------
	
	/** Whether the owner's prefs may be shown to the viewer (pref visibility 1 me, 2 friends, 4 chosen, 5 all). */
	static boolean visible(User owner, User viewer)
	{
		String v = owner.get("prefvisibilityid");
		return owner == viewer || v.isEmpty() || v.equals("5") || v.equals("2") && store.areFriends(owner, viewer)
			|| v.equals("4") && viewer != null && owner.visibleTo.contains(viewer.id);
	}
	
	/** The dishes a user preffed (3), referred (6) or was referred (-6), newest first. */
	static Object productList(Req r, User u, int type, String key)
	{
		double[] c = { r.d("Latitude"), r.d("Longitude") };
		Map<Product, Map<String, Object>> rows = new LinkedHashMap<Product, Map<String, Object>>();
		List<Activity> list = new ArrayList<Activity>(store.activities);
		Collections.reverse(list);
		for (Activity a : list)
		{
			boolean in = type == -6 ? a.type == 6 && a.to != null && a.to.contains(u) : a.type == type && a.user == u;
			if (!in || type == 3 && !visible(u, r.user))
			{
				continue;
			}
			Map<String, Object> row = rows.get(a.product);
			if (row == null)
			{
				row = store.productJson(a.product, r.user);
				Offer near = PlaceApi.nearest(a.product, c);
				row.put("manufacturervendorname", a.product.vendor.name);
				row.put("remindertypeid", "1");
				row.put("datetime", a.time);
				row.put("lastreferreddatetime", a.time);
				row.put("referredcount", "0");
				row.put("distance", near == null || Double.isNaN(c[0]) ? "" : Store.money(PlaceApi.distance(c, near.outlet)));
				rows.put(a.product, row);
			}
			row.put("referredcount", "" + (Store.i((String) row.get("referredcount")) + 1));
		}
		return BackendServer.page(r, new ArrayList<Object>(rows.values()), 20, Json.obj(), key);
	}
	
	/** The users who referred (6) or preffed (3) a dish. */
	static Object whoDid(Req r, int type, List<User> among) throws Fail
	{
		Product p = PlaceApi.product(r.p("ProductID"));
		List<Object> rows = new ArrayList<Object>();
		Set<User> seen = new LinkedHashSet<User>();
		for (int k = store.activities.size() - 1; k >= 0; k--)
		{
			Activity a = store.activities.get(k);
			if (a.type == type && a.product == p && (among == null || among.contains(a.user)) && seen.add(a.user))
			{
				Map<String, Object> row = store.userRow(a.user, r.user);
				row.put("datetime", a.time);
				rows.add(row);
			}
		}
		Map<String, Object> m = Json.obj("CurrentServerTime", Store.now());
		if ("1".equals(r.p("DetailRequired")))
		{
			m.put("Productdetails", Json.list(store.productJson(p, r.user)));
		}
		return BackendServer.page(r, rows, 20, m, "UserList");
	}
	
	static Object reviewsByUser(Req r) throws Fail
	{
		User me = r.me();
		List<Object> rows = new ArrayList<Object>();
		List<Activity> list = store.activities(me, 7);
		Collections.reverse(list);
		for (Activity a : list)
		{
			rows.add(Json.obj("productid", "" + a.product.id, "name", a.product.name, "productimageavailable",
				store.hasImages("product", a.product.id) ? "1" : "0", "manufacturervendorname", a.product.vendor.name, "datetime", a.time,
				"comment", a.comment, "ispref", store.isPref(me, a.product) ? "1" : "0"));
		}
		return BackendServer.page(r, rows, 20, Json.obj("CurrentServerTime", Store.now()), "ReviewList");
	}
	
	static Object comments(Req r) throws Fail
	{
		Product p = PlaceApi.product(r.p("ProductID"));
		List<Object> rows = new ArrayList<Object>();
		for (int k = store.activities.size() - 1; k >= 0; k--)
		{
			Activity a = store.activities.get(k);
			if (a.type == 7 && a.product == p)
			{
				rows.add(newsItem(r, a));
			}
		}
		Map<String, Object> m = Json.obj("CommentList", rows, "RecordCount", "" + rows.size(), "MoreRecords", "0", "CurrentServerTime", Store.now());
		if ("1".equals(r.p("DetailRequired")))
		{
			m.put("Productdetails", Json.list(store.productJson(p, r.user)));
		}
		return m;
	}
	
	// ---- feeds -------------------------------------------------------------------------------
	
	/** The activity types a NewsfeedTypeID filter shows (photos and views have two each). */
	static boolean shown(Req r, Activity a)
	{
		String type = r.p("NewsfeedTypeID");
		if (type == null)
		{
			return true;
		}
		int t = a.type == 9 ? 11 : a.type == 10 ? 13 : a.type == 17 ? 16 : a.type;
		return type.equals("" + t);
	}
	
	static String template(Activity a, int count)
	{
		switch (a.type)
		{
			case 2:
				return "is now following";
			case 3:
				return count >= 3 ? "others Preffed" : "preffed";
			case 4:
				return "checked in";
			case 6:
				return a.user.name() + " recommends " + a.product.name + " @ " + a.product.vendor.name;
			case 7:
				return "reviewed";
			case 8:
				return "has reached the level of";
			case 9:
			case 11:
				return "added a photo of";
			case 10:
			case 13:
				return count >= 3 ? "others viewed" : "viewed";
			case 12:
				return a.comment;
			case 16:
				return "offers";
			case 17:
				return "redeemed the deal";
			default:
				return "";
		}
	}
	
	static String ago(String time)
	{
		long s;
		try
		{
			s = (System.currentTimeMillis() - new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) / 1000;
		}
		catch (java.text.ParseException e)
		{
			return "";
		}
		return s < 60 ? "just now" : s < 3600 ? s / 60 + " min ago" : s < 86400 ? s / 3600 + " hours ago" : s / 86400 + " days ago";
	}
	
	/** A feed row (the FeedsTask shape) for a group of like activities, newest first. */
	static Map<String, Object> feedItem(Req r, List<Activity> group)
	{
		Activity a = group.get(0);
		User u1 = a.user, u2 = group.size() > 1 ? group.get(1).user : a.user2;
		boolean byOutlet = a.product == null;
		Map<String, Object> m = Json.obj("newsfeedtypeid", "" + a.type, "case", "" + Math.min(group.size(), 3), "activitycount",
			"" + Math.max(0, group.size() - 2), "messagetemplate", template(a, group.size()), "datetime", a.time, "activityTime", ago(a.time),
			"seqnumber", "" + a.seq, "comment", a.comment == null ? "" : a.comment);
		for (int k = 1; k <= 2; k++)
		{
			User u = k == 1 ? u1 : u2;
			m.put("user" + k + "id", u == null ? "" : "" + u.id);
			m.put("user" + k + "firstname", u == null ? "" : u.get("firstname"));
			m.put("user" + k + "lastname", u == null ? "" : u.get("lastname"));
			m.put("user" + k + "name", u == null ? "" : u.name());
			m.put("user" + k + "imageavailable", u == null || u.image == null ? "0" : "1");
		}
		Outlet o = a.outlet != null ? a.outlet : a.deal != null ? a.deal.outlet : null;
		m.put("productid", a.product == null ? "" : "" + a.product.id);
		m.put("productname", a.product == null ? "" : a.product.name);
		m.put("productimageavailable", a.product != null && store.hasImages("product", a.product.id) ? "1" : "0");
		m.put("manufacturervendorid", byOutlet ? "" : "" + a.product.vendor.id);
		m.put("manufacturervendorname", byOutlet ? o == null ? "" : o.vendor.name : a.product.vendor.name);
		m.put("retailoutletid", o == null ? "" : "" + o.id);
		m.put("retailoutletname", o == null ? "" : o.name);
		m.put("outletimageavailable", o != null && store.hasImages("outlet", o.id) ? "1" : "0");
		m.put("dealid", a.deal == null ? "" : "" + a.deal.id);
		m.put("dealname", a.deal == null ? "" : a.deal.title);
		m.put("userlevelname", a.level == null || a.type != 8 ? "" : a.level);
		m.put("userlevelshortname", a.type != 8 ? "" : "L" + (Arrays.asList(Store.LEVELS).indexOf(a.level) + 1));
		m.put("imageurl", a.image == null ? "" : PlaceApi.imageUrl(r, "g" + a.image.id + ".jpg", true));
		m.put("iconImageUrl", u1 != null ? r.url("useraccount/index/showuserimage/Type/thumb/UserId/" + u1.id)
			: a.deal != null ? PlaceApi.imageUrl(r, "deal" + a.deal.id + ".png", true) : "");
		return m;
	}
	
	/**
	 * Feed rows of the activities the filter passes, newest first. With aggregate, prefs and views of
	 * one dish or outlet on one day by several users make one row ("A, B and 3 others Preffed ...").
	 */
	static List<Object> feed(Req r, List<Activity> activities, boolean aggregate)
	{
		Map<String, List<Activity>> groups = new LinkedHashMap<String, List<Activity>>();
		for (int k = activities.size() - 1; k >= 0; k--)
		{
			Activity a = activities.get(k);
			if (!shown(r, a))
			{
				continue;
			}
			boolean grouped = aggregate && (a.type == 3 || a.type == 10 || a.type == 13);
			String key = grouped ? a.type + ">" + (a.product != null ? "p" + a.product.id : "o" + a.outlet.id) + ">" + a.time.substring(0, 10) : "" + a.seq;
			List<Activity> group = groups.computeIfAbsent(key, x -> new ArrayList<Activity>());
			boolean again = false;
			for (Activity b : group)
			{
				again |= b.user == a.user;
			}
			if (!again)
			{
				group.add(a);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (List<Activity> group : groups.values())
		{
			rows.add(feedItem(r, group));
		}
		return rows;
	}
	
	/**
	 * A page of feed rows. RecordCount is left out: FeedsTask hands it to the more-pages flag, where
	 * any count but "0" would ask for pages that do not exist; MoreRecords tells it.
	 */
	static Map<String, Object> feedPage(Req r, List<Object> rows, Map<String, Object> m)
	{
		BackendServer.page(r, rows, 20, m, "NewsFeed");
		m.remove("RecordCount");
		m.put("CurrentServerTime", Store.now());
		m.put("IsInterestClicked", r.user != null && r.user.interestClicked ? "1" : "0");
		return m;
	}
	
	static List<Activity> where(java.util.function.Predicate<Activity> test)
	{
		List<Activity> list = new ArrayList<Activity>();
		for (Activity a : store.activities)
		{
			if (test.test(a))
			{
				list.add(a);
			}
		}
		return list;
	}
	
	/** The home feed: everything that happens, the newest page (it is asked for without paging). */
	static Object localFeed(Req r)
	{
		List<Object> rows = feed(r, store.activities, true);
		return feedPage(r, rows.subList(0, Math.min(20, rows.size())), Json.obj());
	}
	
	/** The feed of the user's network (friends and followed users) and the user. */
	static Object myNetworkFeed(Req r) throws Fail
	{
		User me = r.me();
		List<User> network = store.network(me);
		return feedPage(r, feed(r, where(a -> a.user == me || network.contains(a.user)), true), Json.obj());
	}
	
	static Object productFeed(Req r) throws Fail
	{
		Product p = PlaceApi.product(r.p("ProductID"));
		Map<String, Object> m = Json.obj();
		if ("1".equals(r.p("DetailRequired")))
		{
			Map<String, Object> detail = store.productJson(p, r.user);
			Offer near = PlaceApi.nearest(p, new double[] { r.d("Latitude"), r.d("Longitude") });
			detail.put("NearestOutlet", near == null ? Json.list() : Json.list(store.outletJson(near.outlet, r.user, r.d("Latitude"), r.d("Longitude"))));
			m.put("Productdetails", Json.list(detail));
		}
		return feedPage(r, feed(r, where(a -> a.product == p), true), m);
	}
	
	static Object outletFeed(Req r) throws Fail
	{
		Outlet o = PlaceApi.outlet(r.p("OutletID"));
		Map<String, Object> m = "1".equals(r.p("DetailRequired")) ? PlaceApi.outletExtras(r, o, Json.obj()) : Json.obj();
		return feedPage(r, feed(r, where(a -> a.outlet == o || a.deal != null && a.deal.outlet == o), true), m);
	}
	
	/**
	 * A user's own activity (the target, else the session's user): feed rows paged by PageIndex
	 * (FeedsTask), or news items after a NewsFeedSequenceNumber cursor (GetLatestNewsFeedTask).
	 */
	static Object userFeed(Req r) throws Fail
	{
		User u = r.p("TargetUserId") != null ? AccountApi.other(r, r.p("TargetUserId")) : r.me();
		List<Activity> own = where(a -> a.user == u);
		if (r.has("NewsFeedSequenceNumber"))
		{
			return news(r, own);
		}
		Map<String, Object> m = Json.obj();
		if ("1".equals(r.p("DetailRequired")))
		{
			m.put("UserDetail", Json.list(store.userJson(u, r.user)));
		}
		return feedPage(r, feed(r, own, false), m);
	}
	
	/** A news item (the GetLatestNewsFeedTask shape) for one activity. */
	static Map<String, Object> newsItem(Req r, Activity a)
	{
		User viewer = r.user;
		Map<String, Object> m = a.user == null ? Json.obj() : store.userRow(a.user, viewer);
		Map<String, Object> row = feedItem(r, Collections.singletonList(a));
		String user = a.user == null ? "" : a.user.name() + " ";
		String what = a.product != null ? a.product.name + " @ " + a.product.vendor.name : row.get("retailoutletname") + "";
		String text = a.type == 2 ? user + "is now following " + a.user2.name() : a.type == 6 ? (String) row.get("messagetemplate")
			: a.type == 8 ? user + "has reached the level of " + a.level : a.type == 12 ? user + "rated " + a.outlet.name + " " + a.comment
			: a.type == 16 ? a.outlet.name + " offers " + a.deal.title : user + row.get("messagetemplate") + " " + what
			+ (a.type == 17 ? ": " + a.deal.title : a.type == 7 ? ": \"" + a.comment + "\"" : "");
		m.put("newsfeedsequencenumber", "" + a.seq);
		m.put("newsfeedtypeid", "" + (a.type == 2 ? 1 : a.type));
		m.put("message", text);
		m.put("datetime", a.time);
		m.put("comment", a.comment == null ? "" : a.comment);
		m.put("frienduserid", a.user2 == null ? "" : "" + a.user2.id);
		m.put("friendfirstname", a.user2 == null ? "" : a.user2.get("firstname"));
		m.put("friendlasttname", a.user2 == null ? "" : a.user2.get("lastname"));
		m.put("frienduserimageavailble", a.user2 == null || a.user2.image == null ? "0" : "1");
		m.put("name", a.product == null ? a.user2 == null ? "" : a.user2.name() : a.product.name);
		m.put("productid", row.get("productid"));
		m.put("productimageavailable", row.get("productimageavailable"));
		m.put("manufacturervendorid", a.product == null ? "" : "" + a.product.vendor.id);
		m.put("manufacturervendorname", row.get("manufacturervendorname"));
		m.put("vendorname", row.get("manufacturervendorname"));
		m.put("ispref", a.product != null && store.isPref(viewer, a.product) ? "1" : "0");
		m.put("retailoutletid", row.get("retailoutletid"));
		m.put("categoryid", a.product == null ? "" : "" + a.product.category.id);
		m.put("categoryname", a.product == null ? "" : a.product.category.name);
		m.put("dealID", row.get("dealid"));
		if (a.outlet != null)
		{
			m.put("addressline1", a.outlet.address1);
			m.put("addressline2", a.outlet.address2);
			m.put("city", a.outlet.place.city);
			m.put("cityid", "" + a.outlet.place.id);
			m.put("state", a.outlet.place.state);
			m.put("postalcode", a.outlet.postal);
		}
		return m;
	}
	
	/**
	 * News items older than the NewsFeedSequenceNumber cursor (0: the newest), a page at a time.
	 * As in feedPage, RecordCount is left out: the app pages these lists by the cursor, and any
	 * total above a page would ask it for more pages forever; MoreRecords tells it.
	 */
	static Object news(Req r, List<Activity> activities)
	{
		int cursor = r.i("NewsFeedSequenceNumber", 0), size = r.i("PageSize", 20);
		List<Object> rows = new ArrayList<Object>();
		int older = 0;
		for (int k = activities.size() - 1; k >= 0; k--)
		{
			Activity a = activities.get(k);
			if (cursor <= 0 || a.seq < cursor)
			{
				if (rows.size() < size)
				{
					rows.add(newsItem(r, a));
				}
				older++;
			}
		}
		return Json.obj("NewsFeed", rows, "MoreRecords", older > rows.size() ? "1" : "0", "CurrentServerTime", Store.now());
	}
	
	/** News of the user's network (friends and followed users). */
	static Object networkNews(Req r) throws Fail
	{
		List<User> network = store.network(r.me());
		return news(r, where(a -> network.contains(a.user)));
	}
	
	/** The user's notifications, newest first, after the LastNotificationSequenceNumber cursor; listing marks them read. */
	static Object notifications(Req r) throws Fail
	{
		User me = r.me();
		int cursor = r.i("LastNotificationSequenceNumber", 0);
		List<Object> rows = new ArrayList<Object>();
		int older = 0;
		for (int k = store.notes.size() - 1; k >= 0; k--)
		{
			Note n = store.notes.get(k);
			if (n.to != me)
			{
				continue;
			}
			if (cursor <= 0 || n.seq < cursor)
			{
				older++;
				if (rows.size() < 20)
				{
					Map<String, Object> row = n.from == null ? Json.obj("userid", "", "firstname", "", "lastname", "", "userimageavailable", "0",
						"userrelation", "0") : store.userRow(n.from, me);
					row.put("notificationsequencenumber", "" + n.seq);
					row.put("notificationtypeid", "" + n.type);
					row.put("isread", n.read ? "1" : "0");
					row.put("message", n.message);
					row.put("productid", n.product == null ? "" : "" + n.product.id);
					row.put("name", n.product == null ? "" : n.product.name);
					row.put("dealID", n.deal == null ? "" : "" + n.deal.id);
					row.put("datetime", n.time);
					rows.add(row);
					n.read = true;
				}
			}
		}
		return Json.obj("Notifications", rows, "MoreRecords", older > rows.size() ? "1" : "0", "CurrentServerTime",
			Store.now());
	}
	
	/** The users of the feed row dated NewsfeedDateTime: who viewed (10, 13) or preffed (3) it that day. */
	static Object group(Req r, int type) throws Fail
	{
		Product p = type == 13 ? null : PlaceApi.product(r.p("ProductID"));
		Outlet o = type == 13 ? PlaceApi.outlet(r.p("OutletID")) : null;
		String time = r.p("NewsfeedDateTime") == null ? Store.now() : r.p("NewsfeedDateTime");
		List<Object> rows = new ArrayList<Object>();
		Set<User> seen = new LinkedHashSet<User>();
		for (int k = store.activities.size() - 1; k >= 0; k--)
		{
			Activity a = store.activities.get(k);
			if (a.type == type && a.product == p && a.outlet == o && a.time.compareTo(time) <= 0 && a.time.startsWith(time.substring(0, 10))
				&& seen.add(a.user))
			{
				Map<String, Object> row = store.userRow(a.user, r.user);
				row.put("datetime", a.time);
				rows.add(row);
			}
		}
		return Json.obj("UserList", Json.obj("data", rows), "CurrentServerTime", Store.now());
	}
	
	// ---- small records -----------------------------------------------------------------------
	
	static Object interest(Req r) throws Fail
	{
		r.me().interestClicked = true;
		return Json.obj("IsInterestClicked", "1", "ActionMessage", "Thank you for your interest.");
	}
	
	static Object logData(Req r)
	{
		Map<String, String> log = new LinkedHashMap<String, String>();
		log.put("userid", r.user == null ? "" : "" + r.user.id);
		log.put("calls", r.p("CallLog") == null ? "" : r.p("CallLog"));
		log.put("directions", r.p("DirLog") == null ? "" : r.p("DirLog"));
		log.put("time", Store.now());
		store.activityLogs.add(log);
		return Json.obj();
	}
	
	static Object reportAbuse(Req r) throws Fail
	{
		if (r.p("ImageURL") == null || r.p("Email") == null || r.p("Comment") == null)
		{
			throw new Fail(1, "Give the image, your e-mail address and a comment.");
		}
		Map<String, String> report = new LinkedHashMap<String, String>();
		report.put("image", r.p("ImageURL"));
		report.put("email", r.p("Email"));
		report.put("comment", r.p("Comment"));
		report.put("userid", r.user == null ? "" : "" + r.user.id);
		store.abuseReports.add(report);
		return Json.obj("ActionMessage", "Thank you. We will look at this image.");
	}
}
