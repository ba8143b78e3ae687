/*
 * Answers what the SDK would fetch from the Graph API from a local properties file instead, cached
 * after its first successful read; a missing key reads as an empty string.
 */
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Part of the Facebook SDK stand-in: the one local account that sessions open for, read from
 * stubs/facebook.properties under the working directory. Keys: id, first_name, last_name, username,
 * email, birthday (MM/dd/yyyy), gender, and friends as a comma-separated list of id:name.
 */
final class LocalAccount {

	private static final String FILE = "stubs/facebook.properties";
	private static final String[] USER_KEYS = { "id", "first_name", "last_name", "username", "email", "birthday", "gender" };

	private static Properties properties;

	private LocalAccount() {
	}

	private static synchronized Properties properties() {
		if (properties == null) {
			Properties loaded = new Properties();
			try {
				InputStream in = new FileInputStream(FILE);
				try {
					loaded.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException(FILE + ": " + e);
			}
			properties = loaded;
		}
		return properties;
	}

	static GraphUser me() {
		Properties account = properties();
		JSONObject json = new JSONObject();
		try {
			for (String key : USER_KEYS) {
				json.put(key, account.getProperty(key, ""));
			}
			json.put("name", (account.getProperty("first_name", "") + " " + account.getProperty("last_name", "")).trim());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return GraphObject.Factory.create(json, GraphUser.class);
	}

	static List<GraphUser> friends() {
		List<GraphUser> friends = new ArrayList<GraphUser>();
		for (String friend : properties().getProperty("friends", "").split(",")) {
			int colon = friend.indexOf(':');
			if (colon < 0) {
				continue;
			}
			JSONObject json = new JSONObject();
			try {
				json.put("id", friend.substring(0, colon).trim());
				json.put("name", friend.substring(colon + 1).trim());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			friends.add(GraphObject.Factory.create(json, GraphUser.class));
		}
		return friends;
	}
}
