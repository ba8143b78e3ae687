package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend replacement (stubs/server): a small working stand-in for the app's backend, which
 * cannot be had. It listens on 127.0.0.1 port 80 (http) and 443 (https, key store stubs/server.p12)
 * for every host the app names (stubs/hosts maps them here), keeps its data in a {@link Store}
 * seeded from stubs/server-data.txt, and also answers the Google geocoding and Twitter calls.
 * Start it with {@link #main} or, from tests, {@link #startOnce}; tests read back what it stored
 * through the getters below.
 */
public class BackendServer
{
	/** A request handler; returns the Result map, a whole body map (with ErrorCode) or a {@link Reply}. */
	public interface Handler
	{
		Object handle(Req r) throws Exception;
	}
	
	/** A refusal: ErrorCode (201 ends the session), or RequestStatus 1 with an ActionMessage. */
	public static class Fail extends Exception
	{
		private static final long serialVersionUID = 1L;
		final int code;
		
		public Fail(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}
	
	/** A raw answer (images, Twitter, Google). */
	public static class Reply
	{
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new HashMap<String, String>();
		
		public Reply(int status, String type, byte[] body)
		{
			this.status = status;
			this.type = type;
			this.body = body;
		}
		
		public Reply(int status, String type, String body)
		{
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}
	
	/** One request: path parameters, query and body parameters, uploaded files, the session. */
	public static class Req
	{
		public String method, action, deviceId, token, host;
		public String[] segments;
		public final Map<String, String> path = new HashMap<String, String>();
		public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public Store.User user;
		
		/** A parameter's first value; null when absent, sent bare, blank or the text "null". */
		public String p(String key)
		{
			List<String> values = params.get(key);
			String v = values == null || values.isEmpty() ? null : values.get(0);
			return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
		}
		
		public List<String> all(String key)
		{
			List<String> list = new ArrayList<String>();
			if (params.get(key) != null)
			{
				for (String v : params.get(key))
				{
					if (v != null && !v.trim().isEmpty())
					{
						list.add(v.trim());
					}
				}
			}
			return list;
		}
		
		public boolean has(String key)
		{
			return params.containsKey(key);
		}
		
		public int i(String key, int otherwise)
		{
			String v = p(key) != null ? p(key) : path.get(key);
			try
			{
				return Integer.parseInt(v.trim());
			}
			catch (RuntimeException e)
			{
				return otherwise;
			}
		}
		
		public double d(String key)
		{
			try
			{
				return Double.parseDouble(p(key));
			}
			catch (RuntimeException e)
			{
				return Double.NaN;
			}
		}
		
		/** The session's user; a request without one fails with ErrorCode 201. */
		public Store.User me() throws Fail
		{
			if (user == null)
			{
				throw new Fail(201, "Authentication failed.");
			}
			return user;
		}
		
		/** An absolute URL on the host the request came to. */
		public String url(String pathOnServer)
		{
			return "http://" + host + "/" + pathOnServer;
		}
	}
	
	private static BackendServer running;
	
	public final Store store;
	public final Map<String, Handler> routes = new HashMap<String, Handler>();
	public final Outside outside;
	private final List<String> tokensInTheClear = new ArrayList<String>();
	private final HttpServer http;
	private final HttpsServer https;
	
	public BackendServer(String seedFile, String keyStore, String password) throws Exception
	{
		store = new Store(seedFile);
		outside = new Outside(store);
		AccountApi.register(this);
		PlaceApi.register(this);
		SocialApi.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keyStore);
		try
		{
			ks.load(in, password.toCharArray());
		}
		finally
		{
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { http, https })
		{
			server.createContext("/", this::exchange);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.start();
		}
	}
	
	/** Starts the backend once per JVM (from the project's root) and returns it. */
	public static synchronized BackendServer startOnce() throws Exception
	{
		if (running == null)
		{
			running = new BackendServer("stubs/server-data.txt", "stubs/server.p12", "fendetro");
		}
		return running;
	}
	
	public static void main(String[] args) throws Exception
	{
		startOnce();
		System.out.println("Backend replacement listening on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}
	
	// ---- read-back for tests ---------------------------------------------------------------
	
	/** Statuses posted to Twitter: maps with "token", "status", "id". */
	public List<Map<String, String>> tweets()
	{
		return outside.tweets;
	}
	
	/** E-mail invitations: maps with "from" (user id), "email", "name". */
	public List<Map<String, String>> invitations()
	{
		return store.invitations;
	}
	
	/** Mails recorded instead of sent (reset password): maps with "to", "subject", "body". */
	public List<Map<String, String>> mails()
	{
		return store.mails;
	}
	
	/** Uploaded dish, outlet and suggested-outlet images (user pictures are in {@link #user}). */
	public List<Store.Image> images()
	{
		return store.images;
	}
	
	/** Device registrations for push: maps with "device", "name", "userid", "id". */
	public List<Map<String, String>> deviceRegistrations()
	{
		return store.deviceRegistrations;
	}
	
	/** The requests (their actions) that carried an AuthToken over plain http. */
	public List<String> tokensInTheClear()
	{
		return tokensInTheClear;
	}
	
	public Store.User user(String email)
	{
		synchronized (store)
		{
			return store.userByEmail(email);
		}
	}
	
	// ---- request handling ------------------------------------------------------------------
	
	private void exchange(HttpExchange ex) throws IOException
	{
		Reply reply;
		try
		{
			Req r = read(ex);
			synchronized (store)
			{
				if (!(ex instanceof HttpsExchange) && r.p("AuthToken") != null)
				{
					tokensInTheClear.add(r.action);
				}
				reply = answer(r);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			reply = new Reply(500, "application/json", Json.write(Json.obj("ErrorCode", "500", "ErrorMessage", "" + e)));
		}
		for (Map.Entry<String, String> h : reply.headers.entrySet())
		{
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply.body);
		out.close();
	}
	
	private Reply answer(Req r) throws Exception
	{
		if (r.segments.length > 0 && (r.segments[0].equals("maps") || r.segments[0].equals("oauth") || r.segments[0].equals("1.1")))
		{
			return outside.answer(r);
		}
		Handler h = routes.get(r.action);
		boolean get = r.method.equals("GET");
		try
		{
			if (h == null)
			{
				return new Reply(404, "application/json", Json.write(Json.obj("ErrorCode", "404", "ErrorMessage", "Unknown request " + r.action)));
			}
			Object result = h.handle(r);
			if (result instanceof Reply)
			{
				return (Reply) result;
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) result;
			if (!map.containsKey("ErrorCode"))
			{
				map = envelope(r, map);
			}
			return new Reply(200, "application/json", Json.write(map));
		}
		catch (Fail f)
		{
			Map<String, Object> body;
			if (f.code == 1)
			{
				body = envelope(r, Json.obj("RequestStatus", "1", "ActionMessage", f.getMessage()));
			}
			else
			{
				body = Json.obj("ErrorCode", "" + f.code, "ErrorMessage", f.getMessage());
			}
			// a GET can only signal a failure by its HTTP status
			return new Reply(get && f.code != 1 ? (f.code == 201 ? 401 : 400) : 200, "application/json", Json.write(body));
		}
	}
	
	/** One page of a list under key (PageIndex from 0, below 0 as 0; PageSize or the given size), with RecordCount and MoreRecords. */
	public static Map<String, Object> page(Req r, List<?> all, int size, Map<String, Object> result, String key)
	{
		int pageSize = Math.max(1, r.i("PageSize", size)), index = Math.max(0, r.i("PageIndex", 0));
		int from = Math.min(all.size(), index * pageSize), to = Math.min(all.size(), from + pageSize);
		result.put(key, new ArrayList<Object>(all.subList(from, to)));
		result.put("RecordCount", "" + all.size());
		result.put("MoreRecords", to < all.size() ? "1" : "0");
		return result;
	}
	
	/** The envelope around a Result; the session's token goes back only while it is valid. */
	public Map<String, Object> envelope(Req r, Object result)
	{
		if (result instanceof Map && r.token != null && store.sessions.containsKey(r.token))
		{
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) result;
			if (!map.containsKey("AuthToken"))
			{
				map.put("AuthToken", r.token);
			}
		}
		return Json.obj("ErrorCode", "0", "ErrorMessage", "", "Result", result);
	}
	
	private Req read(HttpExchange ex) throws IOException
	{
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.host = ex.getRequestHeaders().getFirst("Host");
		for (String name : ex.getRequestHeaders().keySet())
		{
			r.headers.put(name.toLowerCase(), ex.getRequestHeaders().getFirst(name));
		}
		// inner empty segments stay: a blank path value (".../SearchText//Latitude/...") keeps its place
		List<String> segs = new ArrayList<String>();
		for (String s : ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").split("/", -1))
		{
			segs.add(decode(s.replace("+", "%2B")));
		}
		if (segs.size() > 2 && segs.get(0).equals("deviceid"))
		{
			r.deviceId = segs.get(1);
			segs = segs.subList(2, segs.size());
		}
		r.segments = segs.toArray(new String[0]);
		r.action = String.join("/", segs.subList(0, Math.min(3, segs.size())));
		for (int k = 3; k + 1 < segs.size(); k += 2)
		{
			r.path.put(segs.get(k), segs.get(k + 1));
		}
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
		{
			form(query, r);
			int at = query.lastIndexOf("AuthToken=");
			if (at >= 0)
			{
				// the last one: a slip in one task puts an outlet id under the first
				String token = decode(query.substring(at + 10).split("&")[0]);
				r.token = token.isEmpty() || token.equals("null") ? null : token;
			}
		}
		byte[] body = readAll(ex.getRequestBody());
		String type = r.headers.getOrDefault("content-type", "");
		if (type.startsWith("multipart/form-data"))
		{
			multipart(body, type, r);
		}
		else if (body.length > 0)
		{
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		r.user = r.token == null ? null : store.sessions.get(r.token);
		return r;
	}
	
	private static void form(String text, Req r)
	{
		for (String pair : text.split("&"))
		{
			if (pair.isEmpty())
			{
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			r.params.computeIfAbsent(key, k -> new ArrayList<String>()).add(eq < 0 ? null : decode(pair.substring(eq + 1)));
		}
	}
	
	private static void multipart(byte[] body, String type, Req r)
	{
		String boundary = "--" + type.replaceAll(".*boundary=([^;]+).*", "$1").trim();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int at = text.indexOf(boundary);
		while (at >= 0)
		{
			int start = at + boundary.length();
			int next = text.indexOf(boundary, start);
			if (next < 0 || text.startsWith("--", start))
			{
				break;
			}
			String part = text.substring(start, next);
			int split = part.indexOf("\r\n\r\n");
			String head = part.substring(0, split);
			String content = part.substring(split + 4, part.length() - 2);
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename="))
			{
				r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			}
			else
			{
				r.params.computeIfAbsent(name, k -> new ArrayList<String>()).add(content);
			}
			at = next;
		}
	}
	
	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (Exception e)
		{
			return s;
		}
	}
	
	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
		{
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
	
	// ---- images ----------------------------------------------------------------------------
	
	/** A solid PNG in a colour of its own per name, 64 pixels square as thumb, else 240 by 180. */
	public static byte[] png(String name, boolean thumb)
	{
		int w = thumb ? 64 : 240, h = thumb ? 64 : 180;
		int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
		try
		{
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++)
			{
				z.write(0);
				for (int x = 0; x < w; x++)
				{
					z.write(rgb >> 16);
					z.write(rgb >> 8);
					z.write(rgb);
				}
			}
			z.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			chunk(png, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException
	{
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		png.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		png.write(t);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		png.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
