package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend replacement (stubs/server): everything the backend keeps, in memory. Places,
 * categories, vendors, outlets, dishes, prices and deals come from stubs/server-data.txt; users and
 * all they do are created by the requests. Also builds the JSON shapes that several endpoints share.
 */
public class Store
{
	public static final String[] LEVELS = { "Foodie Novice", "Food Explorer", "Food Critic", "Food Connoisseur", "Brand King" };
	public static final int[] LEVEL_POINTS = { 0, 50, 150, 300, 600 };
	public static final String[] LEVEL_COLORS = { "#9E9E9E", "#4CAF50", "#2196F3", "#9C27B0", "#FF9800" };
	/**
	 * Leaderboard activity kinds (the app's useractivityinfotypeid), their names, the activity types
	 * (news-feed type ids) that count for each, and the points one of them earns.
	 */
	public static final int[] KIND_IDS = { 1, 2, 3, 4, 5, 8, 9 };
	public static final String[] KIND_NAMES = { "Prefs", "Reviews", "Ratings", "Photos", "Follows", "Deals redeemed", "Check-ins" };
	public static final int[][] KIND_TYPES = { { 3 }, { 7 }, { 12 }, { 9, 11 }, { 2 }, { 17 }, { 4 } };
	public static final int[] KIND_POINTS = { 10, 20, 5, 25, 5, 10, 15 };
	public static final String[] RATING_CATEGORIES = { "Food", "Service", "Ambience" };
	
	public static class Place
	{
		public int id, stateId, countryId;
		public String city, state, stateIso, country, countryIso, postal;
		public double lat, lng;
		
		public boolean india()
		{
			return "IN".equals(countryIso);
		}
	}
	
	public static class Category
	{
		public int id, main;
		public String name;
	}
	
	public static class Vendor
	{
		public int id;
		public String name;
	}
	
	public static class Outlet
	{
		public int id;
		public Vendor vendor;
		public Place place;
		public String name, address1, address2, postal, phone, description, website;
		public double lat, lng;
		public List<Offer> offers = new ArrayList<Offer>();
		/** Set on an outlet suggested by a user; such an outlet is listed nowhere. */
		public User suggestedBy;
	}
	
	public static class Product
	{
		public int id;
		public Vendor vendor;
		public Category category;
		public String name, description, created;
	}
	
	public static class Offer
	{
		public Outlet outlet;
		public Product product;
		public double price;
		public boolean hot;
	}
	
	public static class Deal
	{
		public int id, discount, redeemable;
		public Outlet outlet;
		public String from, title, description, website, added, end, redeemCode;
		public double actual, price;
	}
	
	public static class User
	{
		public int id;
		/** Profile, address and settings under the JSON key names the app reads. */
		public Map<String, String> f = new HashMap<String, String>();
		public String password, fbToken, facebookId, timeZone, version;
		public byte[] image;
		public Set<Integer> prefCategories = new HashSet<Integer>();
		public Set<Integer> visibleTo = new HashSet<Integer>();
		public boolean interestClicked;
		
		public String get(String key)
		{
			String v = f.get(key);
			return v == null ? "" : v;
		}
		
		public String name()
		{
			return (get("firstname") + " " + get("lastname")).trim();
		}
	}
	
	public static class Image
	{
		public int id;
		/** "product", "outlet" or "suggested" */
		public String kind;
		public int ownerId;
		public User by;
		public String date, comment;
		public byte[] bytes;
	}
	
	/** Something a user (or, for deals, an outlet) did; the feeds are built from these. */
	public static class Activity
	{
		public int seq, type;
		public User user, user2;
		public Product product;
		public Outlet outlet;
		public Deal deal;
		public Image image;
		public String comment, level, time;
		public List<User> to;
	}
	
	public static class Note
	{
		public int seq, type;
		public User to, from;
		public Product product;
		public Deal deal;
		public String message, time;
		public boolean read;
	}
	
	public final List<Place> places = new ArrayList<Place>();
	public final List<Category> categories = new ArrayList<Category>();
	public final List<Vendor> vendors = new ArrayList<Vendor>();
	public final List<Outlet> outlets = new ArrayList<Outlet>();
	public final List<Product> products = new ArrayList<Product>();
	public final List<Deal> deals = new ArrayList<Deal>();
	public final List<User> users = new ArrayList<User>();
	public final Map<String, User> sessions = new HashMap<String, User>();
	/** device id (the deviceid/{id}/ path prefix) -> the user last logged in from it */
	public final Map<String, User> devices = new HashMap<String, User>();
	public final List<Map<String, String>> deviceRegistrations = new ArrayList<Map<String, String>>();
	/** "a>b": a follows b (a friend request is a follow; two users following each other are friends) */
	public final Set<String> follows = new HashSet<String>();
	/** "user>outlet" */
	public final Set<String> outletFollows = new HashSet<String>();
	public final List<Activity> activities = new ArrayList<Activity>();
	public final List<Note> notes = new ArrayList<Note>();
	public final List<Image> images = new ArrayList<Image>();
	/** user>outlet>category -> 1..5 */
	public final Map<String, Integer> ratings = new LinkedHashMap<String, Integer>();
	/** user>deal -> coupon code */
	public final Map<String, String> coupons = new LinkedHashMap<String, String>();
	public final Set<String> redeemed = new HashSet<String>();
	public final List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> invitations = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> abuseReports = new ArrayList<Map<String, String>>();
	/** Corrections to outlets sent from the correction web page: outletid, userid, name, address, phone, comment. */
	public final List<Map<String, String>> corrections = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> dealViews = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> activityLogs = new ArrayList<Map<String, String>>();
	public final List<Map<String, String>> adClicks = new ArrayList<Map<String, String>>();
	/** The special event the home gallery announces (name, link) and the company's details (About us). */
	public final Map<String, String> event = new HashMap<String, String>();
	public final Map<String, String> about = new LinkedHashMap<String, String>();
	private int nextId = 1000;
	
	public Store(String seedFile) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8))
		{
			if (line.trim().isEmpty() || line.startsWith("#"))
			{
				continue;
			}
			String[] c = line.split("\\|", -1);
			switch (c[0])
			{
				case "place":
					Place p = new Place();
					p.id = i(c[1]);
					p.city = c[2];
					p.stateId = i(c[3]);
					p.state = c[4];
					p.stateIso = c[5];
					p.countryId = i(c[6]);
					p.country = c[7];
					p.countryIso = c[8];
					p.postal = c[9];
					p.lat = Double.parseDouble(c[10]);
					p.lng = Double.parseDouble(c[11]);
					places.add(p);
					break;
				case "category":
					Category cat = new Category();
					cat.id = i(c[1]);
					cat.name = c[2];
					cat.main = i(c[3]);
					categories.add(cat);
					break;
				case "vendor":
					Vendor v = new Vendor();
					v.id = i(c[1]);
					v.name = c[2];
					vendors.add(v);
					break;
				case "outlet":
					Outlet o = new Outlet();
					o.id = i(c[1]);
					o.vendor = vendor(i(c[2]));
					o.place = place(i(c[3]));
					o.name = c[4];
					o.address1 = c[5];
					o.address2 = c[6];
					o.postal = c[7];
					o.phone = c[8];
					o.lat = Double.parseDouble(c[9]);
					o.lng = Double.parseDouble(c[10]);
					o.description = c[11];
					outlets.add(o);
					break;
				case "product":
					Product pr = new Product();
					pr.id = i(c[1]);
					pr.vendor = vendor(i(c[2]));
					pr.category = category(i(c[3]));
					pr.name = c[4];
					pr.description = c[5];
					pr.created = "2013-01-01 10:00:00";
					products.add(pr);
					break;
				case "offer":
					Offer of = new Offer();
					of.outlet = outlet(i(c[1]));
					of.product = product(i(c[2]));
					of.price = Double.parseDouble(c[3]);
					of.hot = "1".equals(c[4]);
					of.outlet.offers.add(of);
					break;
				case "deal":
					Deal d = new Deal();
					d.id = i(c[1]);
					d.outlet = outlet(i(c[2]));
					d.from = c[3];
					d.title = c[4];
					d.description = c[5];
					d.actual = Double.parseDouble(c[6]);
					d.price = Double.parseDouble(c[7]);
					d.discount = i(c[8]);
					d.redeemable = i(c[9]);
					d.redeemCode = c[10];
					d.end = c[11];
					d.website = c[12];
					d.added = now();
					deals.add(d);
					Activity a = new Activity();
					a.type = 16;
					a.outlet = d.outlet;
					a.deal = d;
					a.time = d.added;
					add(a);
					break;
				case "event":
					event.put("name", c[1]);
					event.put("link", c[2]);
					break;
				case "about":
					about.put(c[1], c[2]);
					break;
				default:
					throw new IOException("Unknown seed record: " + line);
			}
		}
	}
	
	public static int i(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (RuntimeException e)
		{
			return -1;
		}
	}
	
	public synchronized int newId()
	{
		return ++nextId;
	}
	
	public static String now()
	{
		return time(new Date());
	}
	
	public static String time(Date d)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(d);
	}
	
	public static String money(double d)
	{
		return String.format(Locale.US, "%.2f", d);
	}
	
	public Place place(int id)
	{
		for (Place p : places)
		{
			if (p.id == id)
			{
				return p;
			}
		}
		return null;
	}
	
	public Category category(int id)
	{
		for (Category c : categories)
		{
			if (c.id == id)
			{
				return c;
			}
		}
		return null;
	}
	
	public Vendor vendor(int id)
	{
		for (Vendor v : vendors)
		{
			if (v.id == id)
			{
				return v;
			}
		}
		return null;
	}
	
	public Outlet outlet(int id)
	{
		for (Outlet o : outlets)
		{
			if (o.id == id)
			{
				return o;
			}
		}
		return null;
	}
	
	public Product product(int id)
	{
		for (Product p : products)
		{
			if (p.id == id)
			{
				return p;
			}
		}
		return null;
	}
	
	public Deal deal(int id)
	{
		for (Deal d : deals)
		{
			if (d.id == id)
			{
				return d;
			}
		}
		return null;
	}
	
	public User user(int id)
	{
		for (User u : users)
		{
			if (u.id == id)
			{
				return u;
			}
		}
		return null;
	}
	
	public User userByEmail(String email)
	{
		for (User u : users)
		{
			if (email != null && email.equalsIgnoreCase(u.get("email")))
			{
				return u;
			}
		}
		return null;
	}
	
	public User userByFacebook(String fbId)
	{
		for (User u : users)
		{
			if (fbId != null && fbId.equals(u.facebookId))
			{
				return u;
			}
		}
		return null;
	}
	
	/** Outlets that users can find (suggested ones are not). */
	public List<Outlet> listedOutlets()
	{
		List<Outlet> list = new ArrayList<Outlet>();
		for (Outlet o : outlets)
		{
			if (o.suggestedBy == null)
			{
				list.add(o);
			}
		}
		return list;
	}
	
	public List<Offer> offers(Product p)
	{
		List<Offer> list = new ArrayList<Offer>();
		for (Outlet o : outlets)
		{
			for (Offer of : o.offers)
			{
				if (of.product == p)
				{
					list.add(of);
				}
			}
		}
		return list;
	}
	
	public List<Deal> deals(Outlet o)
	{
		List<Deal> list = new ArrayList<Deal>();
		for (Deal d : deals)
		{
			if (d.outlet == o && d.end.compareTo(now()) > 0)
			{
				list.add(d);
			}
		}
		return list;
	}
	
	/** The known place nearest to a point. */
	public Place nearestPlace(double lat, double lng)
	{
		Place best = null;
		for (Place p : places)
		{
			if (best == null || miles(lat, lng, p.lat, p.lng) < miles(lat, lng, best.lat, best.lng))
			{
				best = p;
			}
		}
		return best;
	}
	
	/** The place a location text names ("San Francisco", "Oakland, CA", a postal code), or null. */
	public Place placeNamed(String text)
	{
		if (text == null)
		{
			return null;
		}
		String t = text.toLowerCase(Locale.US);
		for (Place p : places)
		{
			if (t.contains(p.city.toLowerCase(Locale.US)) || t.equals(p.postal))
			{
				return p;
			}
		}
		return null;
	}
	
	public static double miles(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
			+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
	
	// ---- relations -------------------------------------------------------------------------
	
	public boolean areFriends(User a, User b)
	{
		return isFollowing(a, b) && isFollowing(b, a);
	}
	
	public boolean isFollowing(User a, User b)
	{
		return a != null && b != null && follows.contains(a.id + ">" + b.id);
	}
	
	/** 0 none, 1 viewer follows (asked), 2 the other follows the viewer (asks), 4 both: friends */
	public String relation(User viewer, User other)
	{
		if (viewer == null || other == null || viewer == other)
		{
			return "0";
		}
		return areFriends(viewer, other) ? "4" : isFollowing(viewer, other) ? "1" : isFollowing(other, viewer) ? "2" : "0";
	}
	
	/** Friends and followed users: whose activity a user's network feed shows. */
	public List<User> network(User u)
	{
		List<User> list = new ArrayList<User>();
		for (User o : users)
		{
			if (o != u && isFollowing(u, o))
			{
				list.add(o);
			}
		}
		return list;
	}
	
	/** How many users follow u (followers) or u follows (!followers). */
	public int follows(User u, boolean followers)
	{
		int n = 0;
		for (String s : follows)
		{
			n += s.split(">")[followers ? 1 : 0].equals("" + u.id) ? 1 : 0;
		}
		return n;
	}
	
	public int friendCount(User u)
	{
		int n = 0;
		for (User o : users)
		{
			n += areFriends(u, o) ? 1 : 0;
		}
		return n;
	}
	
	// ---- activities, points, notifications -------------------------------------------------
	
	public synchronized Activity add(Activity a)
	{
		int before = a.user == null ? 0 : level(points(a.user, null));
		a.seq = activities.size() + 1;
		if (a.time == null)
		{
			a.time = now();
		}
		activities.add(a);
		if (a.user != null && level(points(a.user, null)) > before)
		{
			Activity up = new Activity();
			up.type = 8;
			up.user = a.user;
			up.level = LEVELS[level(points(a.user, null))];
			add(up);
			note(a.user, null, 12, "Congratulations, you are now a " + up.level + ".", null, null);
		}
		return a;
	}
	
	public List<Activity> activities(User u, int type)
	{
		List<Activity> list = new ArrayList<Activity>();
		for (Activity a : activities)
		{
			if ((u == null || a.user == u) && (type < 0 || a.type == type))
			{
				list.add(a);
			}
		}
		return list;
	}
	
	/** Points earned by a user, since a time when it is given. */
	public int points(User u, String since)
	{
		int sum = 0;
		for (Activity a : activities)
		{
			if (a.user == u && (since == null || a.time.compareTo(since) >= 0))
			{
				int k = kind(a.type);
				sum += k < 0 ? 0 : KIND_POINTS[k];
			}
		}
		return sum;
	}
	
	/** The index of the leaderboard kind an activity type counts for, -1 for none. */
	public static int kind(int type)
	{
		for (int k = 0; k < KIND_TYPES.length; k++)
		{
			for (int t : KIND_TYPES[k])
			{
				if (t == type)
				{
					return k;
				}
			}
		}
		return -1;
	}
	
	public static int level(int points)
	{
		int level = 0;
		for (int k = 0; k < LEVEL_POINTS.length; k++)
		{
			if (points >= LEVEL_POINTS[k])
			{
				level = k;
			}
		}
		return level;
	}
	
	public synchronized Note note(User to, User from, int type, String message, Product product, Deal deal)
	{
		Note n = new Note();
		n.seq = notes.size() + 1;
		n.to = to;
		n.from = from;
		n.type = type;
		n.message = message;
		n.product = product;
		n.deal = deal;
		n.time = now();
		notes.add(n);
		return n;
	}
	
	public int unread(User u)
	{
		int n = 0;
		for (Note note : notes)
		{
			if (note.to == u && !note.read)
			{
				n++;
			}
		}
		return n;
	}
	
	// ---- prefs, reviews, check-ins, ratings --------------------------------------------------
	
	/** The latest activity of a type by a user about a product, or null. */
	public Activity about(User u, int type, Product p)
	{
		Activity found = null;
		for (Activity a : activities)
		{
			if (a.type == type && a.user == u && a.product == p)
			{
				found = a;
			}
		}
		return found;
	}
	
	public boolean isPref(User u, Product p)
	{
		return u != null && about(u, 3, p) != null;
	}
	
	public List<Activity> prefs(Product p)
	{
		List<Activity> list = new ArrayList<Activity>();
		for (Activity a : activities)
		{
			if (a.type == 3 && a.product == p)
			{
				list.add(a);
			}
		}
		return list;
	}
	
	public int friendPrefs(User viewer, Product p)
	{
		int n = 0;
		for (Activity a : prefs(p))
		{
			if (viewer != null && network(viewer).contains(a.user))
			{
				n++;
			}
		}
		return n;
	}
	
	public boolean checkedInToday(User u, Outlet o)
	{
		for (Activity a : activities)
		{
			if (a.type == 4 && a.user == u && a.outlet == o && a.time.startsWith(now().substring(0, 10)))
			{
				return true;
			}
		}
		return false;
	}
	
	/** Average of all ratings of an outlet in one category (0 for all categories), 0 if none. */
	public double rating(Outlet o, int category)
	{
		double sum = 0;
		int n = 0;
		for (Map.Entry<String, Integer> e : ratings.entrySet())
		{
			String[] k = e.getKey().split(">");
			if (k[1].equals("" + o.id) && (category == 0 || k[2].equals("" + category)))
			{
				sum += e.getValue();
				n++;
			}
		}
		return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
	}
	
	public int raters(Outlet o)
	{
		Set<String> who = new HashSet<String>();
		for (String k : ratings.keySet())
		{
			if (k.split(">")[1].equals("" + o.id))
			{
				who.add(k.split(">")[0]);
			}
		}
		return who.size();
	}
	
	// ---- shared JSON shapes ----------------------------------------------------------------
	
	/** S-User: a user's profile with counts, as seen by the viewer. */
	public Map<String, Object> userJson(User u, User viewer)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userid", "" + u.id);
		for (String k : new String[] { "email", "firstname", "lastname", "dateofbirth", "genderid", "educationid", "occupationid",
			"userstatusid", "registrationdate", "prefsvisible", "friendsvisible", "followersvisible", "followedbyvisible" })
		{
			m.put(k, u.get(k));
		}
		m.put("genderID", u.get("genderid"));
		m.put("facebookid", u.facebookId == null ? "" : u.facebookId);
		m.put("userimageavailable", u.image == null ? "0" : "1");
		m.put("friendcount", "" + friendCount(u));
		m.put("followercount", "" + follows(u, true));
		m.put("followingcount", "" + follows(u, false));
		m.put("prefcount", "" + activities(u, 3).size());
		m.put("refcount", "" + activities(u, 6).size());
		m.put("checkincount", "" + activities(u, 4).size());
		m.put("reviewcount", "" + activities(u, 7).size());
		Set<Vendor> brands = new HashSet<Vendor>();
		for (Activity a : activities(u, 3))
		{
			brands.add(a.product.vendor);
		}
		m.put("brandrecognitioncount", "" + brands.size());
		m.put("pointsearned", "" + points(u, null));
		m.put("pointsspent", "0");
		m.put("pointsinhand", "" + points(u, null));
		m.put("isfriend", areFriends(u, viewer) ? "1" : "0");
		m.put("isfriendshiprequestsent", relation(viewer, u).equals("1") ? "1" : "0");
		m.put("isfriendshiprequestreceived", relation(viewer, u).equals("2") ? "1" : "0");
		m.put("isfollower", isFollowing(viewer, u) ? "1" : "0");
		m.put("isfollowed", isFollowing(u, viewer) ? "1" : "0");
		m.put("userrelation", relation(viewer, u));
		return m;
	}
	
	/** A user as a list row (friend lists, user lists). */
	public Map<String, Object> userRow(User u, User viewer)
	{
		return Json.obj("userid", "" + u.id, "firstname", u.get("firstname"), "lastname", u.get("lastname"),
			"userimageavailable", u.image == null ? "0" : "1", "userrelation", relation(viewer, u), "city", u.get("city"),
			"state", u.get("state"), "facebookid", u.facebookId == null ? "" : u.facebookId,
			"mutualfriendcount", "" + mutualFriends(u, viewer));
	}
	
	public int mutualFriends(User a, User b)
	{
		int n = 0;
		for (User o : users)
		{
			if (b != null && areFriends(a, o) && areFriends(b, o))
			{
				n++;
			}
		}
		return n;
	}
	
	public boolean hasImages(String kind, int ownerId)
	{
		for (Image im : images)
		{
			if (im.kind.equals(kind) && im.ownerId == ownerId)
			{
				return true;
			}
		}
		return false;
	}
	
	/** S-Product, as seen by the viewer. */
	public Map<String, Object> productJson(Product p, User viewer)
	{
		Map<String, Object> m = Json.obj("productid", "" + p.id, "manufacturervendorid", "" + p.vendor.id,
			"maincategoryid", "" + p.category.main, "categoryid", "" + p.category.id, "name", p.name, "description", p.description,
			"isauthorizedbyvendor", "1", "productimageavailable", hasImages("product", p.id) ? "1" : "0", "createdbyuserid", "0",
			"createddate", p.created, "vendorname", p.vendor.name, "isactive", "1");
		int refs = 0, friendRefs = 0, comments = 0;
		String lastRef = "";
		for (Activity a : activities)
		{
			if (a.product == p && a.type == 6)
			{
				refs++;
				lastRef = a.comment;
				if (viewer != null && network(viewer).contains(a.user))
				{
					friendRefs++;
				}
			}
			if (a.product == p && a.type == 7)
			{
				comments++;
			}
		}
		Activity mine = viewer == null ? null : about(viewer, 3, p);
		m.put("prefcount", "" + prefs(p).size());
		m.put("refcount", "" + refs);
		m.put("prefbyfriends", "" + friendPrefs(viewer, p));
		m.put("refbyfriends", "" + friendRefs);
		m.put("ispref", mine != null ? "1" : "0");
		m.put("lastrefcomment", lastRef);
		m.put("prefcomment", mine == null || mine.comment == null ? "" : mine.comment);
		m.put("commentcount", "" + comments);
		m.put("retailoutletcount", "" + offers(p).size());
		return m;
	}
	
	/** S-Outlet (Viewoutlet), as seen by a viewer at a point (NaN when unknown). */
	public Map<String, Object> outletJson(Outlet o, User viewer, double lat, double lng)
	{
		int myPrefs = 0, friendsPrefs = 0, hot = 0;
		for (Offer of : o.offers)
		{
			myPrefs += isPref(viewer, of.product) ? 1 : 0;
			friendsPrefs += friendPrefs(viewer, of.product);
			hot += of.hot ? 1 : 0;
		}
		int checkins = 0;
		for (Activity a : activities)
		{
			checkins += a.type == 4 && a.outlet == o ? 1 : 0;
		}
		return Json.obj("retailoutletid", "" + o.id, "name", o.name, "description", o.description, "retailervendorid", "" + o.vendor.id,
			"vendorid", "" + o.vendor.id, "vendorname", o.vendor.name, "outletimageavailable", hasImages("outlet", o.id) ? "1" : "0",
			"addressline1", o.address1, "addressline2", o.address2, "cityid", "" + o.place.id, "city", o.place.city,
			"stateid", "" + o.place.stateId, "state", o.place.state, "stateisocode", o.place.stateIso, "countryid", "" + o.place.countryId,
			"country", o.place.country, "postalcode", o.postal, "phonenumber", o.phone, "latitude", "" + o.lat, "longitude", "" + o.lng,
			"distance", Double.isNaN(lat) ? "" : money(miles(lat, lng, o.lat, o.lng)), "isfollower",
			viewer != null && outletFollows.contains(viewer.id + ">" + o.id) ? "1" : "0", "checkincount", "" + checkins,
			"productcount", "" + o.offers.size(), "myprefcount", "" + myPrefs, "friendsprefcount", "" + friendsPrefs,
			"hotproductcount", "" + hot, "dataproviderid", "1", "hasdeals", deals(o).isEmpty() ? "0" : "1",
			"rating", "" + rating(o, 0), "ratedbyusercount", "" + raters(o), "geographicareaname", o.address2);
	}
	
	public String checkInFlag(User viewer, Outlet o)
	{
		return viewer != null && checkedInToday(viewer, o) ? "2" : "1";
	}
	
	/** A dish at an outlet, as the outlet screens list it. */
	public Map<String, Object> offerJson(Offer of, User viewer)
	{
		Map<String, Object> m = productJson(of.product, viewer);
		m.put("manufacturervendorname", of.product.vendor.name);
		m.put("prefedbyfriendcount", m.get("prefbyfriends"));
		m.put("ishotproduct", of.hot ? "1" : "0");
		m.put("price", money(of.price));
		m.put("currencycode", of.outlet.place.india() ? "INR" : "USD");
		m.put("currencysymbol", of.outlet.place.india() ? "Rs." : "$");
		m.put("retailoutletid", "" + of.outlet.id);
		m.put("retailoutletname", of.outlet.name);
		return m;
	}
	
	/** The ratings block of the outlet screens. */
	public List<Object> ratingsJson(Outlet o, User viewer)
	{
		List<Object> list = new ArrayList<Object>();
		for (int c = 1; c <= RATING_CATEGORIES.length; c++)
		{
			Integer mine = viewer == null ? null : ratings.get(viewer.id + ">" + o.id + ">" + c);
			list.add(Json.obj("CategoryID", "" + c, "CategoryName", RATING_CATEGORIES[c - 1], "RatingByMe", mine == null ? "" : "" + mine,
				"OutletRating", "" + rating(o, c)));
		}
		return list;
	}
}
