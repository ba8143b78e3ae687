/*
 * Builds query strings for the HTML map pages bundled in the app's assets, flattens a list of
 * places into the marker text those pages read, fetches plain text over HTTP and reshapes two
 * kinds of parking search JSON into compact arrays. getRouteURL and getDirectionURL choose a
 * Google or Bing page and append the shared query built by getMapParams. getJsonForLocation walks
 * LocationGoogle records and uses their formatted address helpers, whose output depends on the
 * record's type code. The nested LocationGoogle class holds one place, orders by distance and
 * formats its address.
 */
package com.fendetro.utils;

import android.net.Uri;

import com.fendetro.MainApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapUtils {

    /**
     * Google asset pages; every base ends with "?" so getRouteURL and getDirectionURL can append
     * the query from getMapParams with no separator of their own.
     */
    public static final String HTML_MAP_GOOGLE = "file:///android_asset/map/map.html?";
    public static final String HTML_DIRECTIONS_ROUTE_GOOGLE = "file:///android_asset/map/directions.html?";
    public static final String HTML_DIRECTIONS_PANEL_GOOGLE = "file:///android_asset/map/direction-panel.html?";

    /**
     * Bing counterparts of the pages above, picked when useBingMaps is true.
     */
    public static final String HTML_MAP_BING = "file:///android_asset/map/map-bing.html?";
    public static final String HTML_DIRECTIONS_ROUTE_BING = "file:///android_asset/map/directions-bing.html?";
    public static final String HTML_DIRECTIONS_PANEL_BING = "file:///android_asset/map/directions-panel-bing.html?";

    /**
     * Query parameter names that getMapParams joins as name=value pairs separated by "&".
     */
    public static final String HTML_PARAM_FROM = "loc1";
    public static final String HTML_PARAM_TO = "loc2";
    public static final String HTML_PARAM_LOCATION = "locations";
    public static final String HTML_PARAM_MODE = "mode";
    public static final String HTML_PARAM_KEY = "key";
    /**
     * Travel mode codes; getMapParams sends MODE_DRIVING (2) in every query it builds.
     */
    public static final int MODE_WALKING = 1;
    public static final int MODE_DRIVING = 2;
    public static final int MODE_BICYCLING = 3;

    /**
     * Returns null for a null or empty list; otherwise passes the list size as the limit, so every
     * entry is converted by the two-argument overload.
     */
    @SuppressWarnings("boxing")
    public static String getJsonForLocation(ArrayList<LocationGoogle> lstLocations) {
        String strJson = null;
        if (lstLocations != null && lstLocations.size() > 0) {
            int n = lstLocations.size();
            strJson = getJsonForLocation(lstLocations,n);
        }
        return strJson;
    }

    /**
     * Builds {"addresses":[...]} from the first n places, then strips every double quote and
     * backslash from the serialized text, leaving single-quoted values such as
     * {addresses:[{lat:12.5,lng:3.1,pin:red,desc:'Main%20St',venue:'Cafe'}]}. Returns null for a
     * null or empty list or on JSONException.
     */
    @SuppressWarnings("boxing")
    public static String getJsonForLocation(ArrayList<LocationGoogle> lstLocations,int n) {
        String strJson = null;

        String strLocationJSON = null;
        String locVenue;
        LocationGoogle location;
        String strDescription;

        if (lstLocations != null) {
            if (lstLocations.size() > 0) {
                try {

                    JSONObject jsonBaseObject = new JSONObject();
                    JSONArray jArrObject = new JSONArray();
                    JSONObject jsonObject;
                    // n is capped at the list size; a zero or negative n runs no iterations and
                    // yields {addresses:[]}.
                    n = Math.min(lstLocations.size(), n);
                    for (int i = 0; i < n; i++) {
                        jsonObject = new JSONObject();
                        location = lstLocations.get(i);
                        jsonObject.put("lat", location.latitude);
                        jsonObject.put("lng", location.longitude);
                        jsonObject.put("pin", location.pinType);
                        // A named place gets its plain address as desc and its name as venue; an
                        // unnamed place gets the address text that may include a name, and the
                        // fixed venue 'Address'.
                        if (location.locName != null) {
                            strDescription = null;
                            if (location.getFormattedAddress() != null) {
                                strDescription = location.getFormattedAddress().toString();
                                if (strDescription != null) {
                                    // Before encoding, "#" is dropped, "&" becomes "and", and
                                    // newlines and single quotes are removed, so no single quote
                                    // can end the quoted value early.
                                    strDescription = strDescription.trim().replace("#", "").replace("&", "and").replace("\n", "").replace("'", "");
                                } else {
                                    strDescription = "Unknown Address";
                                }
                            } else {
                                strDescription = "";
                            }
                            // Uri.encode percent-encodes the text, e.g. "12 Main St, Town" becomes
                            // "12%20Main%20St%2C%20Town".
                            strDescription = Uri.encode(strDescription + "");
                            locVenue = location.locName;
                            // Single quotes are removed because the venue is wrapped in single
                            // quotes below and is not percent-encoded.
                            if (locVenue.contains("'")) {
                                locVenue = locVenue.replace("'", "");
                            }
                            // The literal single quotes stay after the final pass removes the JSON
                            // double quotes, so they become the only string delimiters.
                            jsonObject.put("desc", "'" + strDescription + "'");
                            jsonObject.put("venue", "'" + locVenue + "'");
                            jArrObject.put(jsonObject);
                        } else {
                            if (location.getFormattedAddressWithName() != null) {
                                strDescription = location.getFormattedAddressWithName().toString();
                                if (strDescription != null) {
                                    strDescription = strDescription.trim().replace("#", "").replace("&", "and").replace("\n", "").replace("'", "");
                                } else {
                                    strDescription = "Unknown Address";
                                }
                            } else {
                                strDescription = "";
                            }

                            strDescription = Uri.encode(strDescription + "");
                            // Same quoting and encoding as the named branch.
                            jsonObject.put("desc", "'" + strDescription + "'");
                            jsonObject.put("venue", "'Address'");
                            jArrObject.put(jsonObject);
                        }
                    }
                    jsonBaseObject.put("addresses", jArrObject);
                    strLocationJSON = jsonBaseObject.toString();
                    // Whole-text pass: double quotes and backslashes go, so JSON escapes such as
                    // "\/" turn back into "/", and any remaining "#" or "&" is dropped or replaced
                    // as in the per-field pass.
                    strJson = strLocationJSON.replace("\"", "").replace("\\", "").replace("#", "").replace("&", "and");

                } catch (JSONException e) {
                    return null;
                }
            }
        }
        return strJson;
    }

    /**
     * Blocking HTTP GET that returns the body with its line breaks removed, since readLine drops
     * them and lines are appended back to back. A URI, protocol or I/O failure is printed and
     * whatever was read so far is returned, so an empty string means nothing arrived. Each call
     * creates its own client and shuts down its connection manager in finally.
     */
    public static String getResponseForParkingData(final String url) {
        StringBuilder srtbudr = new StringBuilder();
        HttpClient httpclient = new DefaultHttpClient();
        BufferedReader reader = null;
        try {

            HttpGet httpget = new HttpGet();
            httpget.setURI(new URI(url));
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            InputStream instream = entity.getContent();
            reader = new BufferedReader(new InputStreamReader(instream));
            String strText = null;

            while ((strText = reader.readLine()) != null) {

                srtbudr.append(strText);
                // Every received line is also sent to the app trace log.
                MainApplication.trace("msg", strText);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpclient.getConnectionManager().shutdown();
        }
        return srtbudr.toString();

    }

    /**
     * Reads the "results" array of a place search response and returns {"addresses":[...]} holding
     * name, vicinity, lat and lng for each entry. A missing key or malformed JSON raises
     * JSONException, which is printed and rethrown; a coordinate that is not numeric raises
     * NumberFormatException, which this method does not catch.
     */
    public static String parseGoogleParkingData(final String jsonParkingData) throws JSONException {

        @SuppressWarnings("boxing")
        JSONArray SSLocArray = new JSONArray();
        JSONObject jobject = new JSONObject();
        JSONObject returnedJsonObject = new JSONObject();
        try {

            JSONObject recievedparkingObject = new JSONObject(jsonParkingData);
            // getJSONArray throws JSONException when "results" is absent.
            JSONArray menuitemArray = recievedparkingObject.getJSONArray("results");
            if (menuitemArray != null) {
                for (int i = 0; i < menuitemArray.length(); i++) {
                    JSONObject jObject = new JSONObject();
                    String name = menuitemArray.getJSONObject(i).getString("name");
                    jObject.put("name", name);
                    String vicnity = menuitemArray.getJSONObject(i).getString("vicinity");
                    jObject.put("vicinity", vicnity);

                    // geometry and location are read as strings and parsed again into objects,
                    // e.g. {"location":{"lat":48.85,"lng":2.35}}.
                    JSONObject jsobGeometry = new JSONObject(menuitemArray.getJSONObject(i).getString("geometry"));
                    JSONObject jsobLocation = new JSONObject(jsobGeometry.getString("location"));

                    String currentLat = jsobLocation.getString("lat");
                    String currentLon = jsobLocation.getString("lng");

                    // Coordinates are trimmed and parsed from their string form, so " 48.85"
                    // becomes 48.85 and is stored as a number.
                    double lattitude = Double.valueOf(currentLat.trim()).doubleValue();
                    double longitude = Double.valueOf(currentLon.trim()).doubleValue();

                    jObject.put("lat", lattitude);
                    jObject.put("lng", longitude);

                    SSLocArray.put(jObject);

                }
            }
            returnedJsonObject.put("addresses", SSLocArray);
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
        return returnedJsonObject.toString();
    }

    /**
     * Reads response.data and returns a bare JSON array with one object per entry, copying only
     * the keys present; an entry with none of them becomes {}. Latitude is stored as a double
     * under the key "lattitude", and longitude is stored as a string. A missing "response" or
     * "data" gives "[]"; malformed JSON or a value of the wrong type returns null rather than
     * throwing.
     */
    public static String parseBingParkingData(final String receivedParkingData) throws JSONException {

        JSONArray returnedJsonArray = new JSONArray();

        try {

            JSONObject receivedJObject = new JSONObject(receivedParkingData);
            if (receivedJObject.has("response")) {

                JSONObject responseJObject = receivedJObject.getJSONObject("response");
                if (responseJObject.has("data")) {

                    JSONArray dataJArray = responseJObject.getJSONArray("data");
                    for (int i = 0; i < dataJArray.length(); i++) {

                        JSONObject dataJObject = dataJArray.getJSONObject(i);
                        JSONObject returnJobject = new JSONObject();
                        if (dataJObject.has("latitude")) {
                            returnJobject.put("lattitude", dataJObject.getDouble("latitude"));
                        }
                        if (dataJObject.has("longitude")) {
                            returnJobject.put("longitude", dataJObject.getString("longitude"));
                        }
                        if (dataJObject.has("name")) {
                            returnJobject.put("name", dataJObject.getString("name"));
                        }
                        if (dataJObject.has("address")) {
                            returnJobject.put("address", dataJObject.getString("address"));
                        }

                        returnedJsonArray.put(returnJobject);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return returnedJsonArray.toString();
    }


    /**
     * E.g. getRouteURL(false, "A", "B", "k") returns the Google route page followed by
     * loc1=A&loc2=B&mode=2&key=k.
     */
    public static String getRouteURL(final boolean useBingMaps, final String fromLocation, final String toLocation, String bingApiKey) {
        String routeURL = null;

        if (useBingMaps) {
            routeURL = MapUtils.HTML_DIRECTIONS_ROUTE_BING;
        } else {
            routeURL = MapUtils.HTML_DIRECTIONS_ROUTE_GOOGLE;
        }

        String params = getMapParams(fromLocation, toLocation, bingApiKey);
        return routeURL + params;
    }

    /**
     * Same query as getRouteURL, but aimed at the step-by-step direction panel pages.
     */
    public static String getDirectionURL(final boolean useBingMaps, final String fromLocation, final String toLocation, String bingApiKey) {
        String directionURL = null;

        if (useBingMaps) {
            directionURL = MapUtils.HTML_DIRECTIONS_PANEL_BING;
        } else {
            directionURL = MapUtils.HTML_DIRECTIONS_PANEL_GOOGLE;
        }

        String params = getMapParams(fromLocation, toLocation, bingApiKey);
        return directionURL + params;
    }

    /**
     * Values are inserted as given, so callers must pass URL-encoded locations. The key is
     * appended for both providers, and a null key becomes "key=null".
     */
    private static String getMapParams(final String fromLocation, final String toLocation, String bingApiKey) {

        String params = HTML_PARAM_FROM + "=" + fromLocation + "&" + HTML_PARAM_TO + "=" + toLocation + "&" + HTML_PARAM_MODE + "=" + MapUtils.MODE_DRIVING
                        + "&" + HTML_PARAM_KEY + "=" + bingApiKey+"";
        return params;
    }

    /**
     * Serializable place record ordered by distance, so Collections.sort puts the nearest first.
     * The type code decides how the address helpers join fields. locName, locAdd and distance are
     * package-private, which lets getJsonForLocation read locName directly. Only the
     * eleven-argument constructor sets city and state; only the seven-argument one sets pinType.
     */
    public static class LocationGoogle implements Serializable, Comparable<LocationGoogle> {

        /**
         * A fixed serialVersionUID keeps stored instances readable while the serialized fields
         * stay compatible.
         */
        private static final long serialVersionUID = 2275617882119708159L;

        /**
         * Only TYPE_BING_TR changes formatting in the two address helpers; every other value
         * returns locAdd unchanged.
         */
        public static final int TYPE_NOT_KNOWN = 1;
        public static final int TYPE_GOOGLE = 2;
        public static final int TYPE_BING_LOCAL = 3;
        public static final int TYPE_BING_TR = 4;

        private int type;

        private String countryCode;
        private String city;
        private String zip;
        private String country;
        private String state;
        private double latitude;
        private double longitude;
        private String pinType;
        /**
         * Read without null checks by getFormattedAddressWithName's callers; a null here sends
         * getJsonForLocation to its unnamed branch.
         */
        String locName;
        String locAdd;

        public int getType() {
            return type;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getZip() {
            return zip;
        }

        public void setZip(String zip) {
            this.zip = zip;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getPinType() {
            return pinType;
        }

        public void setPinType(String pinType) {
            this.pinType = pinType;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        /**
         * Only the type is set; the strings stay null and the numbers stay 0.
         */
        public LocationGoogle(int type) {
            super();
            this.type = type;
        }

        /**
         * dstRef becomes the distance that compareTo orders by.
         */
        public LocationGoogle(int type, String locationName, String locationAddress, double dstRef, double lat, double lng, String pinType) {
            super();
            this.type = type;
            this.locName = locationName;
            this.locAdd = locationAddress;
            this.distance = dstRef;
            this.latitude = lat;
            this.longitude = lng;
            this.pinType = pinType;
        }

        public LocationGoogle(int type, String city, String zip, String countryCode, String country, String state, double latitude, double longitude,
                String strName, String strDescription, double distance) {
            super();
            this.type = type;
            this.city = city;
            this.zip = zip;
            this.countryCode = countryCode;
            this.country = country;
            this.state = state;
            this.latitude = latitude;
            this.longitude = longitude;
            this.locName = strName;
            this.locAdd = strDescription;
            this.distance = distance;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public String getLocName() {
            return locName;
        }

        public void setLocName(String locName) {
            this.locName = locName;
        }

        /**
         * Never returns null; a missing address reads "Unknown Address".
         */
        public String getLocAdd() {
            if (locAdd != null) {
                return locAdd;
            }

            return "Unknown Address";
        }

        public void setLocAdd(String locAdd) {
            this.locAdd = locAdd;
        }

        /**
         * Compares the sign of the difference instead of casting it to int, so 1.2 against 1.5
         * gives -1 rather than 0; equal distances, or a NaN, give 0.
         */
        @Override
        public int compareTo(LocationGoogle another) {
            int r;
            double m = this.distance - another.distance;
            if (m > 0) {
                r = 1;
            } else if (m < 0) {
                r = -1;
            } else {
                r = 0;
            }
            return r;
        }

        /**
         * Set by both full constructors and setDistance, read by compareTo.
         */
        double distance;

        /**
         * For TYPE_BING_TR joins locAdd, city and state, skipping missing parts: "5 Main St",
         * "Town", "ST" gives "5 Main St,  Town, ST", with two spaces before the city. Without a
         * state a trailing ", " remains. Other types return locAdd, which may be null;
         * getJsonForLocation then uses an empty description.
         */
        public String getFormattedAddress() {
            String formattedAddress = "";

            if (type == TYPE_BING_TR) {
                if (isValidString(locAdd)) {
                    formattedAddress += locAdd + ", ";
                }
                if (isValidString(city)) {
                    formattedAddress += " " + city + ", ";
                }
                if (isValidString(state)) {
                    formattedAddress += state;
                }
            } else if (type == TYPE_BING_LOCAL) {
                formattedAddress = locAdd;
            } else if (type == TYPE_GOOGLE) {
                formattedAddress = locAdd;
            } else {
                formattedAddress = locAdd;
            }

            return formattedAddress;
        }

        /**
         * Same as getFormattedAddress but prefixed with locName, and with no extra space before
         * the city.
         */
        public String getFormattedAddressWithName() {
            String formattedAddress = "";

            if (type == TYPE_BING_TR) {
                if (isValidString(locName)) {
                    formattedAddress += locName + ", ";
                }
                if (isValidString(locAdd)) {
                    formattedAddress += locAdd + ", ";
                }
                if (isValidString(city)) {
                    formattedAddress += city + ", ";
                }
                if (isValidString(state)) {
                    formattedAddress += state;
                }
            } else if (type == TYPE_BING_LOCAL) {
                formattedAddress = locAdd;
            } else if (type == TYPE_GOOGLE) {
                formattedAddress = locAdd;
            } else {
                formattedAddress = locAdd;
            }

            return formattedAddress;
        }

        /**
         * Null, empty and the literal text "null" all count as missing.
         */
        private boolean isValidString(String stringToValidate) {
            boolean toReturn = false;

            if (stringToValidate != null && stringToValidate.length() > 0 && !stringToValidate.equals("null")) {
                toReturn = true;
            }

            return toReturn;
        }

    }
}
