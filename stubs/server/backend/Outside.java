/*
 * Imitates Google's reverse geocoding and Twitter's OAuth 1.0a sign-in and status update, keeping
 * request and access tokens in one map and recording each accepted status in tweets.
 */
package backend;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend replacement (stubs/server): the outside services the app calls directly,
 * which no server here can be: Google's reverse geocoding (maps/api/geocode/json, answered with the
 * nearest place the store knows) and Twitter's OAuth 1.0a sign-in (oauth/request_token,
 * oauth/authorize, oauth/access_token) and status update (1.1/statuses/update.json).
 */
public class Outside
{
	private final Store store;
	/** request token -> secret, callback, verifier; access token -> secret, screen name */
	private final Map<String, Map<String, String>> tokens = new HashMap<String, Map<String, String>>();
	public final List<Map<String, String>> tweets = new ArrayList<Map<String, String>>();
	
	public Outside(Store store)
	{
		this.store = store;
	}
	
	public BackendServer.Reply answer(BackendServer.Req r) throws Exception
	{
		String path = String.join("/", r.segments);
		if (path.equals("maps/api/geocode/json"))
		{
			return geocode(r);
		}
		// The header's oauth_signature and consumer key are never checked in this stub, unlike
		// Twitter, which rejects a request whose OAuth signature does not verify.
		Map<String, String> oauth = oauthHeader(r.headers.get("authorization"));
		if (path.equals("oauth/request_token"))
		{
			String token = UUID.randomUUID().toString().replace("-", "");
			Map<String, String> t = new HashMap<String, String>();
			t.put("secret", UUID.randomUUID().toString().replace("-", ""));
			t.put("callback", oauth.getOrDefault("oauth_callback", "oob"));
			tokens.put(token, t);
			return form("oauth_token=" + token + "&oauth_token_secret=" + t.get("secret") + "&oauth_callback_confirmed=true");
		}
		if (path.equals("oauth/authorize"))
		{
			// the sign-in page: signing in sends the browser back to the callback with a verifier
			Map<String, String> t = tokens.get(r.p("oauth_token"));
			if (t == null || !t.containsKey("callback"))
			{
				return new BackendServer.Reply(404, "text/html", "<html><body>This request token is not valid.</body></html>");
			}
			// No sign-in page is shown in this stub: the request is sent straight back to the
			// callback with a verifier, whereas Twitter first has the user log in and authorize
			// the app.
			t.put("verifier", "" + (100000 + store.newId()));
			BackendServer.Reply reply = new BackendServer.Reply(302, "text/html", "");
			reply.headers.put("Location", t.get("callback") + "?oauth_token=" + r.p("oauth_token") + "&oauth_verifier=" + t.get("verifier"));
			return reply;
		}
		if (path.equals("oauth/access_token"))
		{
			Map<String, String> t = tokens.get(oauth.get("oauth_token"));
			if (t == null || t.get("verifier") == null || !t.get("verifier").equals(oauth.get("oauth_verifier")))
			{
				return new BackendServer.Reply(401, "text/plain", "Invalid request token.");
			}
			tokens.remove(oauth.get("oauth_token"));
			String token = store.newId() + "-" + UUID.randomUUID().toString().replace("-", "");
			Map<String, String> access = new HashMap<String, String>();
			access.put("secret", UUID.randomUUID().toString().replace("-", ""));
			access.put("user", "" + store.newId());
			tokens.put(token, access);
			return form("oauth_token=" + token + "&oauth_token_secret=" + access.get("secret") + "&user_id=" + access.get("user")
				+ "&screen_name=user" + access.get("user"));
		}
		if (path.equals("1.1/statuses/update.json"))
		{
			Map<String, String> access = tokens.get(oauth.get("oauth_token"));
			String status = r.p("status");
			if (access == null || !access.containsKey("user"))
			{
				return twitterError(401, 89, "Invalid or expired token.");
			}
			if (status == null)
			{
				return twitterError(403, 170, "Missing required parameter: status.");
			}
			for (Map<String, String> tweet : tweets)
			{
				if (tweet.get("token").equals(oauth.get("oauth_token")) && tweet.get("status").equals(status))
				{
					return twitterError(403, 187, "Status is a duplicate.");
				}
			}
			Map<String, String> tweet = new LinkedHashMap<String, String>();
			tweet.put("token", oauth.get("oauth_token"));
			tweet.put("status", status);
			tweet.put("id", "" + (360000000000L + store.newId()));
			tweets.add(tweet);
			SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			String created = f.format(new Date());
			long userId = Long.parseLong(access.get("user"));
			Map<String, Object> user = Json.obj("id", userId, "id_str", "" + userId, "name", "user" + userId,
				"screen_name", "user" + userId, "created_at", created, "followers_count", 0, "friends_count", 0, "statuses_count", countTweets(oauth.get("oauth_token")));
			Map<String, Object> body = Json.obj("created_at", created, "id", Long.parseLong(tweet.get("id")), "id_str", tweet.get("id"),
				"text", status, "source", "web", "truncated", false, "user", user, "retweet_count", 0, "favorited", false, "retweeted", false,
				"entities", Json.obj("hashtags", Json.list(), "urls", Json.list(), "user_mentions", Json.list()));
			return new BackendServer.Reply(200, "application/json;charset=utf-8", Json.write(body));
		}
		return new BackendServer.Reply(404, "application/json", Json.write(Json.obj("errors",
			Json.list(Json.obj("code", 34, "message", "Sorry, that page does not exist")))));
	}
	
	private int countTweets(String token)
	{
		int n = 0;
		for (Map<String, String> tweet : tweets)
		{
			n += tweet.get("token").equals(token) ? 1 : 0;
		}
		return n;
	}
	
	/** Reverse geocoding in Google's shape: a street result first, then the locality. */
	private BackendServer.Reply geocode(BackendServer.Req r)
	{
		String[] latlng = r.p("latlng") == null ? new String[0] : r.p("latlng").split(",");
		double lat, lng;
		try
		{
			lat = Double.parseDouble(latlng[0]);
			lng = Double.parseDouble(latlng[1]);
		}
		catch (RuntimeException e)
		{
			return new BackendServer.Reply(200, "application/json", Json.write(Json.obj("results", Json.list(), "status", "INVALID_REQUEST")));
		}
		// Any coordinates get an answer from the nearest place the store knows, not a real address
		// lookup as Google does.
		Store.Place p = store.nearestPlace(lat, lng);
		Object city = Json.obj("long_name", p.city, "short_name", p.city, "types", Json.list("locality", "political"));
		Object state = Json.obj("long_name", p.state, "short_name", p.stateIso, "types", Json.list("administrative_area_level_1", "political"));
		Object country = Json.obj("long_name", p.country, "short_name", p.countryIso, "types", Json.list("country", "political"));
		Object postal = Json.obj("long_name", p.postal, "short_name", p.postal, "types", Json.list("postal_code"));
		Object location = Json.obj("lat", lat, "lng", lng);
		Object street = Json.obj("address_components", Json.list(postal, city, state, country),
			"formatted_address", p.city + ", " + p.stateIso + " " + p.postal + ", " + p.countryIso,
			"geometry", Json.obj("location", location, "location_type", "APPROXIMATE"), "types", Json.list("postal_code"));
		Object locality = Json.obj("address_components", Json.list(city, state, country),
			"formatted_address", p.city + ", " + p.stateIso + ", " + p.countryIso,
			"geometry", Json.obj("location", Json.obj("lat", p.lat, "lng", p.lng), "location_type", "APPROXIMATE"),
			"types", Json.list("locality", "political"));
		return new BackendServer.Reply(200, "application/json; charset=UTF-8", Json.write(Json.obj("results", Json.list(street, locality), "status", "OK")));
	}
	
	private static BackendServer.Reply form(String body)
	{
		return new BackendServer.Reply(200, "application/x-www-form-urlencoded", body);
	}
	
	private static BackendServer.Reply twitterError(int status, int code, String message)
	{
		return new BackendServer.Reply(status, "application/json;charset=utf-8",
			Json.write(Json.obj("errors", Json.list(Json.obj("code", code, "message", message)))));
	}
	
	private static Map<String, String> oauthHeader(String header) throws Exception
	{
		Map<String, String> map = new HashMap<String, String>();
		if (header != null)
		{
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find())
			{
				map.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
		}
		return map;
	}
}
