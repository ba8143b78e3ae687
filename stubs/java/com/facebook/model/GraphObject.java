/*
 * Unlike the SDK's factory, getters return the stored JSON value as is, so a nested object stays a
 * JSONObject rather than a typed GraphObject, and a method that is neither getter nor setter fails
 * only when called.
 */
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3.x GraphObject: a typed view of a JSON object. Factory makes an
 * object of any interface that extends this one; a getter such as getFirstName() reads the key
 * "first_name", and a setter such as setTags(list) writes the key "tags".
 */
public interface GraphObject {

	Object getProperty(String propertyName);

	JSONObject getInnerJSONObject();

	final class Factory {

		private Factory() {
		}

		public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
			return create(new JSONObject(), graphObjectClass);
		}

		public static <T extends GraphObject> T create(final JSONObject json, Class<T> graphObjectClass) {
			Object proxy = Proxy.newProxyInstance(graphObjectClass.getClassLoader(), new Class<?>[] { graphObjectClass },
					new InvocationHandler() {
						public Object invoke(Object proxy, Method method, Object[] args) throws JSONException {
							String name = method.getName();
							if (name.equals("equals")) {
								return proxy == args[0];
							} else if (name.equals("hashCode")) {
								return System.identityHashCode(proxy);
							} else if (name.equals("toString")) {
								return json.toString();
							} else if (name.equals("getInnerJSONObject")) {
								return json;
							} else if (name.equals("getProperty")) {
								return json.opt((String) args[0]);
							} else if (name.startsWith("get")) {
								return json.opt(key(name));
							} else if (name.startsWith("set")) {
								json.put(key(name), toJSON(args[0]));
								return null;
							}
							throw new UnsupportedOperationException(name);
						}
					});
			return graphObjectClass.cast(proxy);
		}

		/** getFirstName gives first_name. */
		private static String key(String accessorName) {
			StringBuilder key = new StringBuilder();
			for (char c : accessorName.substring(3).toCharArray()) {
				if (Character.isUpperCase(c) && key.length() > 0) {
					key.append('_');
				}
				key.append(Character.toLowerCase(c));
			}
			return key.toString();
		}

		private static Object toJSON(Object value) {
			if (value instanceof GraphObject) {
				return ((GraphObject) value).getInnerJSONObject();
			} else if (value instanceof List) {
				JSONArray array = new JSONArray();
				for (Object item : (List<?>) value) {
					array.put(toJSON(item));
				}
				return array;
			}
			return value;
		}
	}
}
