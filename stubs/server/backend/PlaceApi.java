/*
 * Serves the place, dish and deal routes. register must run first: it keeps the server's Store in
 * a static field that the handlers read, then maps each path to a handler. Handlers read request
 * parameters and resolve ids through outlet, product and deal, which throw Fail for an unknown id.
 * They answer with ordered maps that Json writes, many of them paged by BackendServer.page.
 * Searches share center, inRange and distance: a point comes from Location or from
 * Latitude/Longitude, and they keep the listed outlets within Distance kilometres (converted to
 * miles) or 25 miles, nearest first. Actions record into Store collections keyed by strings that
 * join ids with '>'.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Req;
import backend.Store.Activity;
import backend.Store.Category;
import backend.Store.Deal;
import backend.Store.Image;
import backend.Store.Offer;
import backend.Store.Outlet;
import backend.Store.Place;
import backend.Store.Product;
import backend.Store.User;
import backend.Store.Vendor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend replacement (stubs/server): places and what they sell. Dish and restaurant
 * search, suggestions, outlet and dish screens, menus, ratings, check-ins, photos, deals and their
 * redemption, categories, addresses, the home gallery and the images it hands out.
 */
public class PlaceApi
{
	/** How far a search looks when the request gives no distance. */
	static final double DEFAULT_MILES = 25;
	private static Store store;
	
	public static void register(BackendServer server)
	{
		store = server.store;
		Map<String, BackendServer.Handler> m = server.routes;
		m.put("searchproduct/index/productdetailsearch", PlaceApi::searchDishes);
		m.put("searchoutlets/index/groupbyvendor", PlaceApi::searchOutlets);
		m.put("searchoutlets/index/outletdetailsearchwithlocation", PlaceApi::searchOutlets);
		m.put("searchoutlets/outletsdata/getoutlets", PlaceApi::outletsNearby);
		m.put("common/index/textsuggestion", PlaceApi::textSuggestions);
		m.put("common/index/locationsuggestion", PlaceApi::locationSuggestions);
		m.put("product/productuser/nearestoutletforproduct", PlaceApi::nearestOutlet);
		m.put("outlets/outletsuserdata/viewoutlet", r -> outletProducts(r, "ProductList", true));
		m.put("outlets/outletsuserdata/viewoutletsproductswithpagination", r -> outletProducts(r, "ProductList", false));
		m.put("outlets/outletsuserdata/getuserprefatoutlets", r -> outletProducts(r, "PrefList", false));
		m.put("outlets/outletsuserdata/getretailoutletshotproductswithpagination", r -> outletProducts(r, "HotProductList", false));
		m.put("outlets/outletsuserdata/getfriendsprefatoutlet", r -> outletProducts(r, "FriendsPrefList", false));
		m.put("outlets/outletsuserdata/getoutletmenu", PlaceApi::menu);
		m.put("outlets/outletsuserdata/setoutletrating", PlaceApi::rate);
		m.put("outlets/outletsuserdata/getproductretailoutlets", PlaceApi::productOutlets);
		m.put("outlets/outletsuserdata/followoutlet", r -> followOutlet(r, true));
		m.put("outlets/outletsuserdata/unfollowoutlet", r -> followOutlet(r, false));
		m.put("outlets/outletsuserdata/suggestoutlet", PlaceApi::suggestOutlet);
		m.put("outlets/outletsuserdata/addoutlet", PlaceApi::addOutlet);
		m.put("correctionretailoutlet.php", PlaceApi::correctionPage);
		m.put("outlets/outletsuserdata/addoutletimage", r -> upload(r, "outlet", "OutletID", "OutletImage"));
		m.put("outlets/outletsuserdata/suggestoutletimage", r -> upload(r, "suggested", "SuggestedOutletID", "OutletImage"));
		m.put("product/productuser/addproductimage", r -> upload(r, "product", "ProductID", "ProductImage"));
		m.put("checkin/index/checkin", PlaceApi::checkIn);
		m.put("checkin/checkindata/recentcheckinlist", PlaceApi::checkIns);
		m.put("product/productuser/viewproduct", r -> productDetail(r, false));
		m.put("product/productuser/getproductshortdetails", r -> productDetail(r, true));
		m.put("product/productpublicdata/productgalleryimageinfo", PlaceApi::productGallery);
		m.put("product/productpublicdata/outletgalleryimageinfo", PlaceApi::outletGallery);
		m.put("common/index/image", PlaceApi::image);
		m.put("deals/index/dealsnearby", PlaceApi::dealsNearby);
		m.put("deals/index/dealatoutlet", PlaceApi::dealsAtOutlet);
		m.put("deals/index/dealdetail", r -> Json.obj("Deal", dealJson(r, deal(r, r.path.get("DealId")))));
		m.put("deals/index/dealredeem", PlaceApi::redeem);
		m.put("deals/index/redeemcodeentry", PlaceApi::redeemCode);
		m.put("deals/index/dealviewlog", PlaceApi::dealView);
		m.put("common/index/categorieslist", PlaceApi::categories);
		m.put("common/index/getgpslocationbyaddress", PlaceApi::locate);
		m.put("common/index/getaddressbylatlong", PlaceApi::address);
		m.put("common/index/getpostalcodedetail", PlaceApi::postalCode);
		m.put("common/index/homegalleryimages", PlaceApi::homeGallery);
	}
	
	// ---- helpers -----------------------------------------------------------------------------
	
	static String imageUrl(Req r, String name, boolean thumb)
	{
		return r.url("common/index/image/Type/" + (thumb ? "thumb" : "normal") + "/Name/" + name);
	}
	
	static Outlet outlet(String id) throws Fail
	{
		Outlet o = id == null ? null : store.outlet(Store.i(id));
		if (o == null)
		{
			throw new Fail(1, "This restaurant does not exist.");
		}
		return o;
	}
	
	static Product product(String id) throws Fail
	{
		Product p = id == null ? null : store.product(Store.i(id));
		if (p == null)
		{
			throw new Fail(1, "This dish does not exist.");
		}
		return p;
	}
	
	static Deal deal(Req r, String id) throws Fail
	{
		Deal d = id == null ? null : store.deal(Store.i(id));
		if (d == null)
		{
			throw new Fail(1, "This deal is no longer available.");
		}
		return d;
	}
	
	/**
	 * Where a search looks: the place a Location text names, else the request's point. Null when a
	 * Location names no known place; {NaN, NaN} when the request gives neither (no distance limit).
	 */
	static double[] center(Req r)
	{
		if (r.p("Location") != null)
		{
			Place p = store.placeNamed(r.p("Location"));
			return p == null ? null : new double[] { p.lat, p.lng };
		}
		return new double[] { r.d("Latitude"), r.d("Longitude") };
	}
	
	static double distance(double[] c, Outlet o)
	{
		return c == null || Double.isNaN(c[0]) || Double.isNaN(c[1]) ? 0 : Store.miles(c[0], c[1], o.lat, o.lng);
	}
	
	/** Outlets a search may show: listed, within the distance (km) or the default radius. */
	static List<Outlet> inRange(Req r, double[] c)
	{
		List<Outlet> list = new ArrayList<Outlet>();
		double km = r.d("Distance");
		double limit = Double.isNaN(km) ? DEFAULT_MILES : km / 1.609;
		for (Outlet o : c == null ? new ArrayList<Outlet>() : store.listedOutlets())
		{
			if (distance(c, o) <= limit)
			{
				list.add(o);
			}
		}
		list.sort(Comparator.comparingDouble(o -> distance(c, o)));
		return list;
	}
	
	/** A search text matches when every word of it occurs in the fields (exact: the whole phrase as words). */
	static boolean matches(String text, boolean exact, String... fields)
	{
		if (text == null)
		{
			return true;
		}
		String all = String.join(" ", fields).toLowerCase(Locale.US);
		if (exact)
		{
			return Pattern.compile("\\b" + Pattern.quote(text.toLowerCase(Locale.US)) + "\\b").matcher(all).find();
		}
		for (String word : text.toLowerCase(Locale.US).split("\\s+"))
		{
			if (!all.contains(word))
			{
				return false;
			}
		}
		return true;
	}
	
	static boolean matches(Req r, Product p)
	{
		return matches(r.p("SearchText"), "1".equals(r.p("ExactSearch")), p.name, p.description, p.category.name);
	}
	
	/** The outlet as a list row: its fields under both spellings the row parser reads. */
	static Map<String, Object> outletRow(Outlet o, User viewer, double[] c)
	{
		Map<String, Object> m = store.outletJson(o, viewer, c == null ? Double.NaN : c[0], c == null ? Double.NaN : c[1]);
		m.put("OutletID", "" + o.id);
		m.put("RetailOutletID", "" + o.id);
		m.put("OutletName", o.name);
		m.put("Latitude", "" + o.lat);
		m.put("Longitude", "" + o.lng);
		m.put("Distance", m.get("distance"));
		m.put("CheckInCount", m.get("checkincount"));
		m.put("ProductCount", m.get("productcount"));
		m.put("OutletImageAvailable", m.get("outletimageavailable"));
		m.put("currencycode", o.place.india() ? "INR" : "USD");
		m.put("currencysymbol", o.place.india() ? "Rs." : "$");
		m.put("CheckInFlag", store.checkInFlag(viewer, o));
		return m;
	}
	
	/** The gallery tiles of deals at outlets near a point. */
	static List<Object> ads(Req r, double[] c)
	{
		List<Object> list = new ArrayList<Object>();
		for (Outlet o : inRange(r, c))
		{
			for (Deal d : store.deals(o))
			{
				list.add(Json.obj("Index", "" + list.size(), "AdId", "" + d.id, "ImageName", o.vendor.name, "URL", imageUrl(r, "deal" + d.id + ".png", true),
					"Locations", o.place.city));
			}
		}
		return list;
	}
	
	/** The keys a search answer carries beside its list. */
	static Map<String, Object> searchExtras(Req r, double[] c)
	{
		if (r.p("ClickedGalleryImage") != null && !"0".equals(r.p("ClickedGalleryImage")))
		{
			Map<String, String> click = new LinkedHashMap<String, String>();
			click.put("adid", r.p("ClickedGalleryImage"));
			click.put("userid", r.user == null ? "" : "" + r.user.id);
			store.adClicks.add(click);
		}
		Map<String, Object> m = Json.obj("HomeGalleryList", ads(r, c), "UnreadNotificationCount", r.user == null ? "0" : "" + store.unread(r.user));
		if (r.user != null)
		{
			m.put("UserId", "" + r.user.id);
		}
		return m;
	}
	
	// ---- search ------------------------------------------------------------------------------
	
	/** Dishes near a place, one row each at its nearest outlet; or (IdsOnly) the ids of an outlet's matching dishes. */
	static Object searchDishes(Req r) throws Fail
	{
		if ("1".equals(r.p("IdsOnly")))
		{
			List<Object> ids = new ArrayList<Object>();
			for (Offer of : outlet(r.p("OutletID")).offers)
			{
				if (matches(r, of.product))
				{
					ids.add("" + of.product.id);
				}
			}
			return Json.obj("ProductList", ids);
		}
		double[] c = center(r);
		List<Outlet> outlets = inRange(r, c);
		double min = r.d("MinPrice"), max = r.d("MaxPrice");
		int minPrefs = r.i("MinPrefCount", 0);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Product p : store.products)
		{
			String main = category(r.p("MainCategoryID"));
			if (!matches(r, p) || main != null && !main.equals("" + p.category.main)
				|| store.prefs(p).size() < minPrefs)
			{
				continue;
			}
			List<Offer> found = new ArrayList<Offer>();
			for (Outlet o : outlets)
			{
				for (Offer of : o.offers)
				{
					if (of.product == p && (Double.isNaN(min) || of.price >= min) && (Double.isNaN(max) || max <= 0 || of.price <= max))
					{
						found.add(of);
					}
				}
			}
			if (found.isEmpty())
			{
				continue;
			}
			Offer nearest = found.get(0);
			double low = nearest.price, high = nearest.price;
			for (Offer of : found)
			{
				low = Math.min(low, of.price);
				high = Math.max(high, of.price);
			}
			Map<String, Object> row = store.offerJson(nearest, r.user);
			row.put("distance", Double.isNaN(c[0]) ? "" : Store.money(distance(c, nearest.outlet)));
			row.put("retailoutletcount", "" + found.size());
			row.put("vendorretailoutletcount", "" + found.size());
			row.put("minprice", Store.money(low));
			row.put("maxprice", Store.money(high));
			row.put("hasdeals", store.deals(nearest.outlet).isEmpty() ? "0" : "1");
			row.put("latitude", "" + nearest.outlet.lat);
			row.put("longitude", "" + nearest.outlet.lng);
			rows.add(row);
		}
		Comparator<Map<String, Object>> order = r.has("SortByPrice") ? Comparator.comparingDouble(m -> Double.parseDouble((String) m.get("price")))
			: r.has("SortByPrefCount") ? Comparator.comparingInt(m -> -Store.i((String) m.get("prefcount")))
			: Comparator.comparingDouble(m -> ((String) m.get("distance")).isEmpty() ? 0 : Double.parseDouble((String) m.get("distance")));
		rows.sort(order);
		return BackendServer.page(r, rows, 20, searchExtras(r, c == null ? new double[] { Double.NaN, Double.NaN } : c), "ProductList");
	}
	
	/** A category filter; the app sends 0 or nothing for every category. */
	static String category(String id)
	{
		return id == null || id.isEmpty() || id.equals("0") ? null : id;
	}
	
	/** Restaurants near a place; one row per chain (its nearest outlet) when GroupByVendor is 1. */
	static Object searchOutlets(Req r)
	{
		double[] c = center(r);
		String category = category(r.p("CategoryID") != null ? r.p("CategoryID") : r.p("MainCategoryID"));
		String text = r.p("SearchText");
		boolean exact = "1".equals(r.p("ExactSearch"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<Vendor, Map<String, Object>> byVendor = new LinkedHashMap<Vendor, Map<String, Object>>();
		for (Outlet o : inRange(r, c))
		{
			List<Offer> dishes = new ArrayList<Offer>();
			boolean inCategory = category == null, prefed = false;
			for (Offer of : o.offers)
			{
				inCategory |= category != null && category.equals("" + of.product.category.main);
				prefed |= r.user != null ? store.isPref(r.user, of.product) : !store.prefs(of.product).isEmpty();
				if (text != null && matches(text, exact, of.product.name, of.product.description, of.product.category.name))
				{
					dishes.add(of);
				}
			}
			boolean named = text == null || matches(text, exact, o.name, o.vendor.name, o.description, o.address2, o.place.city);
			if (!inCategory || !named && dishes.isEmpty() || r.p("VendorID") != null && !r.p("VendorID").equals("" + o.vendor.id)
				|| "1".equals(r.p("HasDeals")) && store.deals(o).isEmpty() || "1".equals(r.p("HasPrefedDish")) && !prefed)
			{
				continue;
			}
			Map<String, Object> row = outletRow(o, r.user, c);
			int prefs = 0, reviews = 0;
			for (Offer of : o.offers)
			{
				prefs += store.prefs(of.product).size();
				for (Activity a : store.activities)
				{
					reviews += a.type == 7 && a.product == of.product ? 1 : 0;
				}
			}
			List<Offer> shown = text == null ? new ArrayList<Offer>(o.offers) : dishes;
			shown.sort(Comparator.comparing((Offer of) -> !of.hot));
			for (int k = 1; k <= 2; k++)
			{
				Offer of = shown.size() >= k ? shown.get(k - 1) : null;
				row.put("product" + k + "id", of == null ? "" : "" + of.product.id);
				row.put("product" + k + "name", of == null ? "" : of.product.name);
				row.put("product" + k + "ispref", of != null && store.isPref(r.user, of.product) ? "1" : "0");
			}
			// the matches beyond the two named above
			row.put("matchingproductcount", "" + Math.max(0, dishes.size() - 2));
			row.put("prefcount", "" + prefs);
			row.put("commentcount", "" + reviews);
			row.put("popularherecount", row.get("hotproductcount"));
			row.put("HighLightString", dishes.isEmpty() ? "" : dishes.get(0).product.name);
			row.put("outletforvendorcount", "0");
			if (!"1".equals(r.p("GroupByVendor")))
			{
				rows.add(row);
			}
			else if (byVendor.containsKey(o.vendor))
			{
				Map<String, Object> first = byVendor.get(o.vendor);
				first.put("outletforvendorcount", "" + (Store.i((String) first.get("outletforvendorcount")) + 1));
			}
			else
			{
				byVendor.put(o.vendor, row);
				rows.add(row);
			}
		}
		for (Map<String, Object> row : rows)
		{
			row.put("vendorretailoutletcount", "" + (Store.i((String) row.get("outletforvendorcount")) + 1));
		}
		if (r.has("SortByRating"))
		{
			rows.sort(Comparator.comparingDouble(m -> -Double.parseDouble((String) m.get("rating"))));
		}
		return BackendServer.page(r, rows, 20, searchExtras(r, c == null ? new double[] { Double.NaN, Double.NaN } : c), "OutletList");
	}
	
	static Object outletsNearby(Req r)
	{
		double[] c = center(r);
		List<Object> rows = new ArrayList<Object>();
		for (Outlet o : inRange(r, c))
		{
			rows.add(outletRow(o, r.user, c));
		}
		List<Object> mine = new ArrayList<Object>();
		for (Activity a : r.user == null ? new ArrayList<Activity>() : store.activities(r.user, 3))
		{
			Offer near = nearest(a.product, c);
			mine.add(Json.obj("productid", "" + a.product.id, "productname", a.product.name, "vendorname", a.product.vendor.name, "prefcount",
				"" + store.prefs(a.product).size(), "refcount", "0", "ispref", "1", "productimageavailable",
				store.hasImages("product", a.product.id) ? "1" : "0", "retailoutletid", near == null ? "" : "" + near.outlet.id,
				"retailoutletname", near == null ? "" : near.outlet.name, "distance", near == null ? "" : Store.money(distance(c, near.outlet))));
		}
		return Json.obj("OutletList", rows, "MyPrefList", mine, "RecordCount", "" + rows.size(), "MoreRecords", "0");
	}
	
	/** The offer of a dish at the outlet nearest to a point (any when the point is unknown). */
	static Offer nearest(Product p, double[] c)
	{
		List<Offer> offers = store.offers(p);
		offers.sort(Comparator.comparingDouble(of -> distance(c, of.outlet)));
		return offers.isEmpty() ? null : offers.get(0);
	}
	
	static Object textSuggestions(Req r)
	{
		String text = r.path.get("SearchText") == null ? "" : r.path.get("SearchText").toLowerCase(Locale.US);
		TreeSet<String> found = new TreeSet<String>();
		for (Product p : store.products)
		{
			found.add(p.name);
			found.add(p.category.name);
		}
		for (Outlet o : store.listedOutlets())
		{
			found.add(o.vendor.name);
		}
		List<Object> list = new ArrayList<Object>();
		for (String s : found)
		{
			if (!text.isEmpty() && s.toLowerCase(Locale.US).contains(text) && list.size() < 10)
			{
				list.add(s);
			}
		}
		return Json.obj("Suggestion", list);
	}
	
	static Object locationSuggestions(Req r)
	{
		String text = r.path.get("Location") == null ? "" : r.path.get("Location").toLowerCase(Locale.US);
		List<Object> list = new ArrayList<Object>();
		for (Place p : store.places)
		{
			String name = p.city + ", " + p.stateIso;
			if (!text.isEmpty() && (name.toLowerCase(Locale.US).contains(text) || p.postal.startsWith(text)))
			{
				list.add(Json.obj("location", name));
			}
		}
		return Json.obj("Suggestion", list);
	}
	
	static Object nearestOutlet(Req r) throws Fail
	{
		double[] c = { r.d("Latitude"), r.d("Longitude") };
		Offer of = nearest(product(r.p("ProductID")), c);
		if (of == null)
		{
			throw new Fail(1, "No restaurant serves this dish.");
		}
		Map<String, Object> m = store.outletJson(of.outlet, r.user, c[0], c[1]);
		m.put("retailer", of.outlet.vendor.name);
		return Json.obj("OutletDetail", m);
	}
	
	// ---- outlet screens ----------------------------------------------------------------------
	
	/** The viewer's recording of a look at a dish (type 10) or an outlet (13). */
	static void viewed(Req r, Product p, Outlet o)
	{
		if (r.user != null)
		{
			Activity a = new Activity();
			a.type = p != null ? 10 : 13;
			a.user = r.user;
			a.product = p;
			a.outlet = o;
			store.add(a);
		}
	}
	
	/** The extras of the outlet screens: the outlet itself, its ratings and the check-in state. */
	static Map<String, Object> outletExtras(Req r, Outlet o, Map<String, Object> m)
	{
		m.put("Viewoutlet", store.outletJson(o, r.user, r.d("Latitude"), r.d("Longitude")));
		m.put("Ratings", store.ratingsJson(o, r.user));
		m.put("OverAllRating", "" + store.rating(o, 0));
		m.put("CheckInFlag", store.checkInFlag(r.user, o));
		m.put("CurrentServerTime", Store.now());
		return m;
	}
	
	/** The dishes of an outlet listed under key: all, the viewer's prefs, hot ones or the network's prefs. */
	static Object outletProducts(Req r, String key, boolean view) throws Fail
	{
		Outlet o = outlet(r.p("OutletID") != null ? r.p("OutletID") : r.p("RetailOutletID"));
		User me = key.equals("PrefList") || key.equals("FriendsPrefList") ? r.me() : r.user;
		List<Object> list = new ArrayList<Object>();
		for (Offer of : o.offers)
		{
			boolean in = key.equals("PrefList") ? store.isPref(me, of.product) : key.equals("HotProductList") ? of.hot
				: key.equals("FriendsPrefList") ? store.friendPrefs(me, of.product) > 0 : matches(r, of.product);
			if (in)
			{
				list.add(store.offerJson(of, me));
			}
		}
		if (view)
		{
			viewed(r, null, o);
		}
		Map<String, Object> m = view || "1".equals(r.p("DetailRequired")) ? outletExtras(r, o, Json.obj()) : Json.obj();
		return BackendServer.page(r, list, view ? 50 : list.size() + 1, m, key.equals("FriendsPrefList") ? "ProductList" : key);
	}
	
	/** The menu: one section per category of the outlet's dishes. */
	static Object menu(Req r) throws Fail
	{
		Outlet o = outlet(r.path.get("OutletID"));
		Map<Category, List<Object>> sections = new LinkedHashMap<Category, List<Object>>();
		for (Offer of : o.offers)
		{
			sections.computeIfAbsent(of.product.category, k -> new ArrayList<Object>()).add(store.offerJson(of, r.user));
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<Category, List<Object>> e : sections.entrySet())
		{
			list.add(Json.obj("name", e.getKey().name, "menuseqnumber", "" + (list.size() + 1), "parentmenuseqnumber", "", "productsinheader",
				e.getValue()));
		}
		Map<String, Object> m = outletExtras(r, o, Json.obj("MenuList", list));
		m.put("RecordCount", "" + o.offers.size());
		m.put("MoreRecords", "0");
		return m;
	}
	
	static Object rate(Req r) throws Fail
	{
		User me = r.me();
		Outlet o = outlet(r.p("OutletID"));
		Matcher m = Pattern.compile("\"?(\\d+)\"?\\s*:\\s*\"?(\\d+)").matcher(r.p("Ratings") == null ? "" : r.p("Ratings"));
		int n = 0;
		while (m.find())
		{
			int category = Store.i(m.group(1)), value = Store.i(m.group(2));
			if (category >= 1 && category <= Store.RATING_CATEGORIES.length && value >= 1 && value <= 5)
			{
				store.ratings.put(me.id + ">" + o.id + ">" + category, value);
				n++;
			}
		}
		if (n == 0)
		{
			throw new Fail(1, "Rate at least one of " + String.join(", ", Store.RATING_CATEGORIES) + ".");
		}
		double mine = 0;
		int count = 0;
		for (int c = 1; c <= Store.RATING_CATEGORIES.length; c++)
		{
			Integer v = store.ratings.get(me.id + ">" + o.id + ">" + c);
			mine += v == null ? 0 : v;
			count += v == null ? 0 : 1;
		}
		Activity a = new Activity();
		a.type = 12;
		a.user = me;
		a.outlet = o;
		a.comment = String.format(Locale.US, "%.1f out of 5", mine / count);
		store.add(a);
		return Json.obj("RatingCount", "" + store.raters(o), "OverAllRating", "" + store.rating(o, 0), "ActionMessage",
			"Thank you for rating " + o.name + ".");
	}
	
	static Object productOutlets(Req r) throws Fail
	{
		Product p = product(r.p("ProductID"));
		double[] c = { r.d("Latitude"), r.d("Longitude") };
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Offer of : store.offers(p))
		{
			if (of.outlet.suggestedBy == null)
			{
				Map<String, Object> row = outletRow(of.outlet, r.user, c);
				row.put("price", Store.money(of.price));
				row.put("ProductID", "" + p.id);
				row.put("ProductName", p.name);
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingDouble(m -> Double.parseDouble(((String) m.get("distance")).isEmpty() ? "0" : (String) m.get("distance"))));
		Map<String, Object> m = "1".equals(r.p("DetailRequired")) ? Json.obj("Productdetails", Json.list(store.productJson(p, r.user))) : Json.obj();
		return BackendServer.page(r, rows, 20, m, "RetailOutletList");
	}
	
	static Object followOutlet(Req r, boolean follow) throws Fail
	{
		User me = r.me();
		Outlet o = outlet(r.p("OutletID"));
		boolean changed = follow ? store.outletFollows.add(me.id + ">" + o.id) : store.outletFollows.remove(me.id + ">" + o.id);
		if (!changed)
		{
			throw new Fail(1, follow ? "You already follow " + o.name + "." : "You do not follow " + o.name + ".");
		}
		return Json.obj("ActionMessage", (follow ? "You now follow " : "You no longer follow ") + o.name + ".");
	}
	
	/** A new suggested outlet, to which photos and then the details are added. */
	static Object suggestOutlet(Req r) throws Fail
	{
		Outlet o = new Outlet();
		o.id = store.newId();
		o.suggestedBy = r.me();
		o.vendor = new Vendor();
		o.vendor.id = o.id;
		o.place = store.nearestPlace(Double.isNaN(r.d("Latitude")) ? 0 : r.d("Latitude"), Double.isNaN(r.d("Longitude")) ? 0 : r.d("Longitude"));
		store.outlets.add(o);
		return Json.obj("SuggestedOutletID", "" + o.id);
	}
	
	static Object addOutlet(Req r) throws Fail
	{
		User me = r.me();
		Outlet o = store.outlet(r.i("SuggestedOutletID", -1));
		if (o == null || o.suggestedBy != me)
		{
			throw new Fail(1, "This suggestion does not exist.");
		}
		if (r.p("OutletName") == null)
		{
			throw new Fail(1, "Enter the restaurant's name.");
		}
		o.name = r.p("OutletName");
		o.vendor.name = o.name;
		o.address1 = r.p("AddressLine1");
		o.phone = r.p("Phone");
		o.website = r.p("Website");
		return Json.obj("RequestStatus", "0", "ActionMessage", "Thank you! We will add " + o.name + " once we have checked it.");
	}
	
	/**
	 * The web page on which a signed-in user corrects an outlet's details (RetailOutletCorrection
	 * shows it): a form with the outlet's details; posting it keeps the correction.
	 */
	static Object correctionPage(Req r) throws Fail
	{
		User me = r.me();
		Outlet o = outlet(r.p("RetailOutletID"));
		String done = "";
		if (r.method.equals("POST"))
		{
			Map<String, String> c = new LinkedHashMap<String, String>();
			c.put("outletid", "" + o.id);
			c.put("userid", "" + me.id);
			for (String field : new String[] { "Name", "Address", "Phone", "Comment" })
			{
				c.put(field.toLowerCase(Locale.US), r.p(field) == null ? "" : r.p(field));
			}
			store.corrections.add(c);
			done = "<p>Thank you. We will check your correction to " + html(o.name) + ".</p>";
		}
		String html = "<html><head><title>Suggest a correction</title></head><body><h3>" + html(o.name) + "</h3>" + done
			+ "<form method=\"post\" action=\"correctionretailoutlet.php?RetailOutletID=" + o.id + "&amp;AuthToken=" + html(r.token) + "\">"
			+ field("Name", o.name) + field("Address", o.address1) + field("Phone", o.phone) + field("Comment", "")
			+ "<input type=\"submit\" value=\"Send\"></form></body></html>";
		return new Reply(200, "text/html", html);
	}
	
	static String field(String name, String value)
	{
		return "<p>" + name + "<br><input name=\"" + name + "\" value=\"" + html(value) + "\"></p>";
	}
	
	static String html(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	static Object upload(Req r, String kind, String idKey, String fileKey) throws Fail
	{
		User me = r.me();
		int owner;
		Activity a = new Activity();
		if (kind.equals("product"))
		{
			a.product = product(r.p(idKey));
			owner = a.product.id;
		}
		else
		{
			a.outlet = outlet(r.p(idKey));
			owner = a.outlet.id;
			if (kind.equals("suggested") != (a.outlet.suggestedBy != null))
			{
				throw new Fail(1, "This restaurant does not exist.");
			}
		}
		byte[] bytes = r.files.get(fileKey);
		if (bytes == null || bytes.length == 0)
		{
			throw new Fail(1, "No image was received.");
		}
		Image im = new Image();
		im.id = store.newId();
		im.kind = kind;
		im.ownerId = owner;
		im.by = me;
		im.date = Store.now();
		im.comment = r.p("Comment") == null ? "" : r.p("Comment");
		im.bytes = bytes;
		store.images.add(im);
		if (!kind.equals("suggested"))
		{
			a.type = kind.equals("product") ? 9 : 11;
			a.user = me;
			a.image = im;
			store.add(a);
		}
		return Json.obj("RequestStatus", "0", "UserId", "" + me.id, "ActionMessage", "Your photo has been added.");
	}
	
	static Object checkIn(Req r) throws Fail
	{
		User me = r.me();
		Outlet o = outlet(r.p("OutletID"));
		if (store.checkedInToday(me, o))
		{
			throw new Fail(1, "You have already checked in at " + o.name + " today.");
		}
		Activity a = new Activity();
		a.type = 4;
		a.user = me;
		a.outlet = o;
		store.add(a);
		List<Object> rows = new ArrayList<Object>();
		int mine = 0, hot = 0;
		for (Offer of : o.offers)
		{
			Map<String, Object> row = outletRow(o, me, center(r));
			row.put("ProductID", "" + of.product.id);
			row.put("ProductName", of.product.name);
			row.put("ManufacturerName", of.product.vendor.name);
			row.put("PrefCount", "" + store.prefs(of.product).size());
			row.put("RefCount", "0");
			row.put("IsPref", store.isPref(me, of.product) ? "1" : "0");
			row.put("price", Store.money(of.price));
			rows.add(row);
			mine += store.isPref(me, of.product) ? 1 : 0;
			hot += of.hot ? 1 : 0;
		}
		return Json.obj("CheckIn", "1", "ProductList", rows, "PrefCount", "" + mine, "HotProductCount", "" + hot, "ShareShortMsg",
			"Checked in at " + o.name, "ShareFullMsg", "I just checked in at " + o.name + ", " + o.address1 + ", " + o.place.city + ".",
			"CurrentServerTime", Store.now(), "RecordCount", "" + rows.size(), "MoreRecords", "0");
	}
	
	static Object checkIns(Req r) throws Fail
	{
		User u = r.p("UserId") != null ? AccountApi.other(r, r.p("UserId")) : r.me();
		List<Object> rows = new ArrayList<Object>();
		List<Activity> list = store.activities(u, 4);
		Collections.reverse(list);
		for (Activity a : list)
		{
			Map<String, Object> row = outletRow(a.outlet, r.user, center(r));
			row.put("checkintime", a.time);
			rows.add(row);
		}
		return BackendServer.page(r, rows, 20, Json.obj("CurrentServerTime", Store.now()), "CheckinList");
	}
	
	// ---- dish screens, photos ----------------------------------------------------------------
	
	static Object productDetail(Req r, boolean shortly) throws Fail
	{
		Product p = product(r.p("ProductID"));
		List<Offer> offers = store.offers(p);
		double low = Double.MAX_VALUE, high = 0;
		for (Offer of : offers)
		{
			low = Math.min(low, of.price);
			high = Math.max(high, of.price);
		}
		List<Object> attributes = Json.list(Json.obj("attributeid", "1", "name", "Category", "value", p.category.name, "displayorder", "1"),
			Json.obj("attributeid", "2", "name", "Restaurant", "value", p.vendor.name, "displayorder", "2"),
			Json.obj("attributeid", "3", "name", "Price", "value", offers.isEmpty() ? "" : Store.money(low) + " - " + Store.money(high), "displayorder", "3"));
		if (!shortly)
		{
			viewed(r, p, null);
		}
		return Json.obj(shortly ? "ProductShortDetails" : "Productdetails", shortly ? store.productJson(p, r.user) : Json.list(store.productJson(p, r.user)),
			"Attributeswithvalue", attributes, "CurrentServerTime", Store.now(), "RecordCount", "1", "MoreRecords", "0");
	}
	
	static List<Object> images(Req r, String kind, int owner)
	{
		List<Object> list = new ArrayList<Object>();
		for (int k = store.images.size() - 1; k >= 0; k--)
		{
			Image im = store.images.get(k);
			if (im.kind.equals(kind) && im.ownerId == owner)
			{
				list.add(Json.obj("Comment", im.comment, "ImageURL", imageUrl(r, "g" + im.id + ".jpg", true), "UploadedByFirstName",
					im.by.get("firstname"), "UploadedByLastName", im.by.get("lastname"), "UploadedByUserId", "" + im.by.id, "UploadedDate", im.date));
			}
		}
		return list;
	}
	
	static Object productGallery(Req r) throws Fail
	{
		Product p = product(r.path.get("ProductID"));
		Map<String, Object> m = Json.obj("ImagesList", images(r, "product", p.id), "CurrentServerTime", Store.now());
		if ("1".equals(r.path.get("DetailRequired")))
		{
			m.put("Productdetails", Json.list(store.productJson(p, r.user)));
		}
		return m;
	}
	
	static Object outletGallery(Req r) throws Fail
	{
		Outlet o = outlet(r.path.get("OutletID"));
		List<Object> dishes = new ArrayList<Object>();
		for (Offer of : o.offers)
		{
			for (Object im : images(r, "product", of.product.id))
			{
				dishes.add(Json.obj("productid", "" + of.product.id, "productname", of.product.name, "imageurl", ((Map<?, ?>) im).get("ImageURL")));
			}
		}
		Map<String, Object> m = Json.obj("ImagesList", images(r, "outlet", o.id), "ProductImagesList", dishes, "CurrentServerTime", Store.now());
		return "1".equals(r.path.get("DetailRequired")) ? outletExtras(r, o, m) : m;
	}
	
	/** Image bytes: an uploaded photo (g{id}.jpg) or the picture of a category, deal, dish, outlet or event. */
	static Object image(Req r)
	{
		String name = r.path.getOrDefault("Name", "");
		boolean thumb = "thumb".equals(r.path.get("Type"));
		Matcher m = Pattern.compile("([a-z]+)(\\d+)\\.(png|jpg)").matcher(name);
		if (m.matches())
		{
			int id = Store.i(m.group(2));
			if (m.group(1).equals("g"))
			{
				for (Image im : store.images)
				{
					if (im.id == id)
					{
						return new Reply(200, "image/jpeg", im.bytes);
					}
				}
			}
			boolean known = m.group(1).equals("category") && store.category(id) != null || m.group(1).equals("deal") && store.deal(id) != null
				|| m.group(1).equals("product") && store.product(id) != null || m.group(1).equals("outlet") && store.outlet(id) != null
				|| m.group(1).equals("event") && store.event.containsKey("name");
			if (known)
			{
				return new Reply(200, "image/png", BackendServer.png(name, thumb));
			}
		}
		return new Reply(404, "text/plain", "No such image.");
	}
	
	// ---- deals -------------------------------------------------------------------------------
	
	static Map<String, Object> dealJson(Req r, Deal d)
	{
		Outlet o = d.outlet;
		Map<String, Object> m = Json.obj("DealId", "" + d.id, "From", d.from, "Image_URL", imageUrl(r, "deal" + d.id + ".png", true),
			"Image_Large_URL", imageUrl(r, "deal" + d.id + ".png", false), "Website", d.website, "Title", d.title, "Actual_Price",
			Store.money(d.actual), "Price", Store.money(d.price), "Discount", "" + d.discount, "Date_Added", d.added, "End_Time", d.end,
			"Description", d.description, "IsEnable", d.end.compareTo(Store.now()) > 0 ? "1" : "0", "IsRedeemable", "" + d.redeemable);
		m.put("Outlet_Detail", Json.obj("VendorId", "" + o.vendor.id, "Vendor_Name", o.vendor.name, "Outlet_Name", o.name, "OutletId", "" + o.id,
			"Address", o.address1, "Locality", o.address2 + ", " + o.place.city, "State", o.place.state, "Zip", o.postal, "Latitude", "" + o.lat,
			"Longitude", "" + o.lng, "Phone", o.phone));
		double[] c = center(r);
		m.put("Distance", c == null || Double.isNaN(c[0]) ? "" : Store.money(distance(c, o)));
		return m;
	}
	
	static Object dealsNearby(Req r)
	{
		double[] c = center(r);
		List<Object> list = new ArrayList<Object>();
		for (Outlet o : inRange(r, c))
		{
			for (Deal d : store.deals(o))
			{
				list.add(dealJson(r, d));
			}
		}
		return Json.obj("DealsList", list, "RecordCount", "" + list.size(), "MoreRecords", "0");
	}
	
	static Object dealsAtOutlet(Req r) throws Fail
	{
		Outlet o = outlet(r.p("OutletID"));
		List<Object> list = new ArrayList<Object>();
		for (Deal d : store.deals(o))
		{
			list.add(dealJson(r, d));
		}
		Map<String, Object> m = Json.obj("DealsList", list, "RecordCount", "" + list.size(), "MoreRecords", "0");
		return "1".equals(r.p("DetailRequired")) ? outletExtras(r, o, m) : m;
	}
	
	static Deal redeemable(Req r, User me) throws Fail
	{
		Deal d = deal(r, r.p("DealID"));
		if (d.end.compareTo(Store.now()) <= 0)
		{
			throw new Fail(1, "This deal has expired.");
		}
		if (d.redeemable == 0)
		{
			throw new Fail(1, "This deal is redeemed at " + d.outlet.name + ", not in the app.");
		}
		if (store.redeemed.contains(me.id + ">" + d.id))
		{
			throw new Fail(1, "You have already redeemed this deal.");
		}
		return d;
	}
	
	private static void redeemed(User me, Deal d)
	{
		store.redeemed.add(me.id + ">" + d.id);
		Activity a = new Activity();
		a.type = 17;
		a.user = me;
		a.deal = d;
		a.outlet = d.outlet;
		store.add(a);
	}
	
	/** Tap to redeem: a coupon code of the user's own (mode 3 then asks for the outlet's code). */
	static Object redeem(Req r) throws Fail
	{
		User me = r.me();
		Deal d = redeemable(r, me);
		if (d.redeemable == 2)
		{
			throw new Fail(1, "Ask " + d.outlet.name + " for the code of this deal.");
		}
		String code = store.coupons.computeIfAbsent(me.id + ">" + d.id, k -> "MP" + d.id + "-" + Integer.toString(store.newId(), 36).toUpperCase(Locale.US));
		if (d.redeemable == 1)
		{
			redeemed(me, d);
		}
		return Json.obj("CoupenCode", code, "ActionMessage", "Your coupon code is: " + code);
	}
	
	/** The code the outlet gives completes a mode 2 or 3 redemption. */
	static Object redeemCode(Req r) throws Fail
	{
		User me = r.me();
		Deal d = redeemable(r, me);
		if (d.redeemable == 1 || d.redeemable == 3 && !store.coupons.containsKey(me.id + ">" + d.id))
		{
			throw new Fail(1, "Tap to redeem this deal first.");
		}
		if (r.p("RedeemCode") == null || !r.p("RedeemCode").equalsIgnoreCase(d.redeemCode))
		{
			throw new Fail(1, "This code is not valid for the deal.");
		}
		redeemed(me, d);
		return Json.obj("ActionMessage", "The deal \"" + d.title + "\" has been redeemed. Enjoy!");
	}
	
	static Object dealView(Req r) throws Fail
	{
		Deal d = deal(r, r.p("DealID"));
		Map<String, String> view = new LinkedHashMap<String, String>();
		view.put("deal", "" + d.id);
		view.put("from", r.p("From") == null ? "" : r.p("From"));
		view.put("userid", r.user == null ? "" : "" + r.user.id);
		view.put("latitude", r.p("Latitude") == null ? "" : r.p("Latitude"));
		view.put("longitude", r.p("Longitude") == null ? "" : r.p("Longitude"));
		view.put("time", Store.now());
		store.dealViews.add(view);
		return Json.obj();
	}
	
	// ---- categories, addresses, home gallery -------------------------------------------------
	
	static Object categories(Req r)
	{
		List<Object> list = new ArrayList<Object>();
		for (Category c : store.categories)
		{
			list.add(Json.obj("categoryid", "" + c.id, "name", c.name, "maincategoryid", "" + c.main));
		}
		return Json.obj("ErrorCode", "0", "ErrorMessage", "", "Result", list);
	}
	
	static Object locate(Req r) throws Fail
	{
		Place p = store.placeNamed(r.p("CityName"));
		if (p == null)
		{
			p = store.placeNamed(r.p("PostalCode"));
		}
		if (p == null)
		{
			throw new Fail(1, "This address could not be found.");
		}
		return Json.obj("Latitude", "" + p.lat, "Longitude", "" + p.lng);
	}
	
	static Object address(Req r) throws Fail
	{
		if (Double.isNaN(r.d("Latitude")) || Double.isNaN(r.d("Longitude")))
		{
			throw new Fail(1, "Latitude and longitude are required.");
		}
		Place p = store.nearestPlace(r.d("Latitude"), r.d("Longitude"));
		return Json.obj("Latitude", r.p("Latitude"), "Longitude", r.p("Longitude"), "Address", Json.obj("AddressLine1", "", "AddressLine2", "",
			"CityName", p.city, "CityID", "" + p.id, "State", p.state, "StateID", "" + p.stateId, "Country", p.country, "CountryID", "" + p.countryId,
			"PostalCode", p.postal));
	}
	
	static Object postalCode(Req r)
	{
		List<Object> list = new ArrayList<Object>();
		for (Place p : store.places)
		{
			if (p.postal.equals(r.p("PostalCode")) && (r.p("CountryID") == null || r.p("CountryID").equals("" + p.countryId)))
			{
				list.add(Json.obj("AddressLine1", "", "AddressLine2", "", "cityname", p.city, "cityid", "" + p.id, "statename", p.state, "stateid",
					"" + p.stateId, "countryname", p.country, "countryid", "" + p.countryId, "postalcode", p.postal, "postalcodeid", "" + p.id,
					"latitude", "" + p.lat, "longitude", "" + p.lng));
			}
		}
		return Json.obj("ErrorCode", "0", "ErrorMessage", "", "Result", list);
	}
	
	/** The home gallery: one tile per category, ads for deals near the point, and the event. */
	static Object homeGallery(Req r)
	{
		List<Object> gallery = new ArrayList<Object>();
		for (Category c : store.categories)
		{
			gallery.add(Json.obj("Index", "" + gallery.size(), "AdId", "0", "ImageName", c.name, "URL", imageUrl(r, "category" + c.id + ".png", true),
				"Locations", ""));
		}
		Map<String, Object> m = Json.obj("AdsGallery", ads(r, new double[] { r.d("Latitude"), r.d("Longitude") }), "HomeGallery", gallery,
			"Version", "" + Integer.toHexString(Json.write(gallery).hashCode()));
		if (store.event.containsKey("name"))
		{
			m.put("EventName", store.event.get("name"));
			m.put("WebViewLink", store.event.get("link"));
			m.put("EventIcon", imageUrl(r, "event1.png", true));
		}
		return m;
	}
}
