/*
 * Shows outlet search results as pins on a map page that a WebView renders from a bundled HTML
 * asset, and lets the user search again around the map's current center. onCreate reads the search
 * extras, wires the WebView to a JavaScript bridge named "Android" and starts LoadMapData.
 * LoadMapData snapshots the shared RestaurantSearch.mSearchList on the UI thread, fills the page's
 * placeholders with pin JSON in the background, then loads the page. The Redo Search button asks
 * the page for its center; the bridge stores it, clears the shared list and starts NetworkService.
 * onReceiveResult refills the shared list and reloads the map, and leaving the screen reports
 * whether a redo ran.
 */
package com.fendetro.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.SearchDetail;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.MapUtils;
import com.fendetro.utils.TrProgressWebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;

public class LocationMapActivity extends BaseActivity {
    private static final int MAP_TAB = 0;
    private static final int DIRECTION_TAB = 1;
    private static final int ROUTE_TAB = 2;

    /**
     * Map center sent as LATITUDE/LONGITUDE by a redo search; stays "0.0" until the page reports a
     * center through getCenterLocation.
     */
    String cLatitude = "0.0";
    String cLongitude = "0.0";

    private String mCatID, mSearchText, mCurrentCityID;
    private ListView mapPopListView;
    private String mLocationText;
    private String mapHTMLContent;
    private TabHost mTabHost;
    private Intent iLocationMapIntent;
    private WebView display_map;
    private TrProgressWebView directionsView;
    private TextView headerEventName, headerEventAddress;
    LinearLayout includeInfoPopup;
    private TrProgressWebView mapView;
    private TrProgressWebView routeView;
    private boolean isBing = false;
    private boolean isParkingEnabled = false;
    private boolean parkingRequestFailed = false;
    /**
     * Set to true once a redo search starts and never reset, so the back handlers return
     * MAP_REDO_DONE from then on.
     */
    private boolean mIsRedoSearch = false;
    /**
     * Built when the activity is created on the main thread, so runnables posted from the bridge's
     * thread run on the main thread.
     */
    private Handler mHandler = new Handler();
    private ArrayList<SearchDetail> mapSearchList;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_map);

        iLocationMapIntent = getIntent();
        retrieveValuesFromIntent();
        display_map = (WebView) findViewById(R.id.web_view);

        // A plain WebViewClient keeps page navigation inside this WebView.
        display_map.setWebViewClient(new WebViewClient());
        display_map.getSettings().setJavaScriptEnabled(true);
        display_map.addJavascriptInterface(new DemoJavaScriptInterface(), "Android");
        // Map content loads asynchronously; the page is rendered only in
        // LoadMapData.onPostExecute.
        new LoadMapData().execute((Void[]) null);
        Button btnTag = new Button(this);
        btnTag.setText("Redo Search");
        btnTag.setId(1);
        btnTag.setGravity(Gravity.CENTER);
        RelativeLayout r = new RelativeLayout(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        r.setLayoutParams(params);
        r.setPadding(0, 2, 20, 0);
        r.addView(btnTag);
        r.setGravity(Gravity.CENTER_HORIZONTAL);
        // The WebView is a ViewGroup, so the button row is added as a child and sits over the map.
        display_map.addView(r);
        btnTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    MainApplication.trace("Clicked", "On Reso Search");
                    // Asks the page for its center; the answer arrives later through
                    // getCenterLocation on the bridge, not as a return value here.
                    display_map.loadUrl("javascript:getCenterGeoPoints()");
                    display_map.getSettings().setJavaScriptEnabled(true);
                } catch (Throwable t) {
                    MainApplication.trace("Issue", "= " + t);
                }
            }
        });

        setCleanCache(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the back key itself: it sets the result code, clears the WebView cache and
        // reports the key as consumed; all other keys go to the base class.
        boolean isDone = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsRedoSearch) {
                setResult(AppConstants.MAP_REDO_DONE);
            } else {
                setResult(AppConstants.MAP_REDO_CANCEL);
            }
            display_map.clearCache(true);
        } else {
            isDone = super.onKeyDown(keyCode, event);
        }
        return isDone;
    }

    @Override
    public void onBackPressed() {
        // The result code tells the caller whether the shared search list was replaced by a redo
        // search.
        if (mIsRedoSearch) {
            setResult(AppConstants.MAP_REDO_DONE);
        } else {
            setResult(AppConstants.MAP_REDO_CANCEL);
        }
        display_map.clearCache(true);
        finish();
    }


    private void retrieveValuesFromIntent() {
        mLocationText = "";
        mSearchText = iLocationMapIntent.getStringExtra("SEARCH_TEXT");
        mCurrentCityID = iLocationMapIntent.getStringExtra("CURRENT_CITY_ID");
        mCatID = iLocationMapIntent.getStringExtra("MAIN_CAT_ID");
    }

    /**
     * Builds mapHTMLContent from the asset by replacing %1$s with the outlet pins' JSON and %2$s
     * with the user-location pin's JSON, or "{}" when there is no location.
     */
    private void loadMapContent() {
        parkingRequestFailed = false;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = getResources().getAssets().open("googleMapForOutlets.html");
            try {
                InputStreamReader isr = new InputStreamReader(json);
                BufferedReader in = new BufferedReader(isr);
                String str;
                // readLine strips line terminators, so the asset's lines are joined with no
                // newline between them and the page must not rely on line breaks.
                while ((str = in.readLine()) != null) {
                    buf.append(str);
                }
            } finally {
                json.close();
            }
            mapHTMLContent = buf.toString();
            ArrayList<MapUtils.LocationGoogle> locList = new ArrayList<>();
            // Reads the copy taken in onPreExecute, not the shared list, so this background loop
            // never iterates RestaurantSearch.mSearchList directly.
            ArrayList<SearchDetail> searchList = mapSearchList;
            if (searchList != null) {
                for (int i = 0; i < searchList.size(); i++) {
                    SearchDetail data = searchList.get(i);
                    if (data != null) {
                        // Pin type is "1" when hasDeals is "1", else "2" when prefCount parses
                        // above zero, else "0"; for example hasDeals "0" and prefCount "4" gives
                        // "2".
                        String pintype = "0";
                        try {
                            if (data.getHasDeals().equalsIgnoreCase("1")) {
                                pintype = "1";
                            } else if (data.getPrefCount() != null && Integer.parseInt(data.getPrefCount()) > 0) {
                                pintype = "2";
                            }
                            MapUtils.LocationGoogle location;
                            try {
                                String name = decodeName(data.getFirstName());
                                location = new MapUtils.LocationGoogle(2,
                                        name, name,
                                        0.0, Double.parseDouble(data.getLatitude()),
                                        Double.parseDouble(data.getLongitude()), pintype);
                            } catch (Exception e) {
                                // An entry whose latitude or longitude does not parse as a double
                                // is skipped.
                                continue;
                            }
                            locList.add(location);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            String eventData = MapUtils.getJsonForLocation(locList);

            // jsonForScript is applied because the JSON is placed inside the page's markup.
            mapHTMLContent = mapHTMLContent.replace("%1$s", jsonForScript(eventData));
            MainApplication.trace("here %1$s","=========" +eventData.toString());
            ArrayList<MapUtils.LocationGoogle> locList1 = new ArrayList<>();
            if (MainApplication.isStringNotNullorBlank(MainApplication.latitude) &&
                    MainApplication.isStringNotNullorBlank(MainApplication.longitude)) {
                // The user pin uses type "3" and is added only when both global coordinates are
                // non-blank.
                MapUtils.LocationGoogle location = new MapUtils.LocationGoogle(2, "You are here!",
                        "You are here!", 0.0, Double.parseDouble(MainApplication.latitude),
                        Double.parseDouble(MainApplication.longitude), "3");
                locList1.add(location);
            }
            String eventData1;
            if (locList1 != null && locList1.size() > 0) {
                eventData1 = MapUtils.getJsonForLocation(locList1);
                mapHTMLContent = mapHTMLContent.replace("%2$s", jsonForScript(eventData1));
            } else {
                mapHTMLContent = mapHTMLContent.replace("%2$s", "{}");
            }

            MainApplication.trace("Final Html"," ="+mapHTMLContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike decodeName, a malformed escape here makes URLDecoder throw IllegalArgumentException
     * to the caller.
     */
    public static String stringToHTMLString(String string) {
        return URLDecoder.decode(string);
    }

    /**
     * Returns null for null, the URL-decoded name when decoding succeeds (for example
     * "Joe%27s+Bar" becomes "Joe's Bar"), or the raw name when an escape is malformed, as in
     * "100%".
     */
    private static String decodeName(String name) {
        if (name == null) {
            return null;
        }
        try {
            return URLDecoder.decode(name);
        } catch (IllegalArgumentException e) {
            return name;
        }
    }

    /**
     * Escapes <, > and & as JSON unicode escapes so a value such as "</script>" cannot end the
     * script block it is placed in, and escapes U+2028 and U+2029 because they act as line breaks
     * inside JavaScript strings.
     */
    private static String jsonForScript(String json) {
        return json.replace("<", "\\u003c")
                .replace(">", "\\u003e")
                .replace("&", "\\u0026")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /*
     * Bridge exposed to the map page as "Android"; the page calls these
     * methods on marker clicks and when asked for the map center.
     */
    final class DemoJavaScriptInterface {

        /**
         * Created when the bridge object is built on the main thread, so handleMessage runs there
         * even though bridge methods are called on the WebView's own thread.
         */
        private Handler cHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The shared list is emptied before the new search starts, so marker clicks on the
                // old map find no outlet until results arrive.
                if (RestaurantSearch.mSearchList != null) {
                    RestaurantSearch.mSearchList.clear();
                }
                searchOutLetProcess();
            }
        };

        @JavascriptInterface
        public void clickOnAndroid(final int index) {
            // Posted to the main thread because starting an activity must happen there, not on the
            // bridge thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainApplication.trace("Location clicked on map", "at :" + index);
                    switchToOutletDetail(index);
                }
            });
        }

        @JavascriptInterface
        public void getCenterLocation(String lat, String lng) {
            MainApplication.trace("GeoPoint "," Lat= " + lat + " Long = " + lng);
            // The strings are stored as the page sends them, with no parsing, and go straight into
            // the redo search extras.
            cLatitude = lat;
            cLongitude = lng;
            cHandler.sendMessage(cHandler.obtainMessage());
        }
    }

    private void switchToOutletDetail(int index) {
        // The index must fall in 0..size-1 of the shared list; with three results an index of 3 or
        // -1 is ignored, as is an outlet with a null retail ID.
        if ((index > -1) && (RestaurantSearch.mSearchList != null) && (index < RestaurantSearch.mSearchList.size())) {
            String outletID = RestaurantSearch.mSearchList.get(index).getRetailID();
            if (outletID != null) {
                Intent intent = new Intent(this, OutletFullDetailActivity.class);
                intent.putExtra("OUTLET_ID", outletID);
                startActivityForResult(intent, 3);
            }
        }
    }

    /**
     * AsyncTask that builds the map HTML and loads it into the web view
     */
    class LoadMapData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread and copies the shared list, so later changes to it do not
            // affect the pins being built.
            mapSearchList = RestaurantSearch.mSearchList != null
                    ? new ArrayList<SearchDetail>(RestaurantSearch.mSearchList) : null;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Get map content
            dismissProgress();
            // Replaces any visible progress indicator before the HTML is built.
            showProgress(LocationMapActivity.this);
            loadMapContent();

            return null;
        }

        /**
         * Asynchronous callback function after background job done
         */
        @Override
        protected void onPostExecute(Void result) {
            display_map.clearCache(true);
            display_map.getSettings().setJavaScriptEnabled(true);
            display_map.addJavascriptInterface(new DemoJavaScriptInterface(), "Android");
            // The asset base URL lets relative references in the page resolve to files bundled in
            // the app's assets.
            display_map.loadDataWithBaseURL("file:///android_asset/", mapHTMLContent, "text/html", "utf-8", "");
            // Dismisses the indicator shown in doInBackground once the page load has been started.
            dismissProgress();
            super.onPostExecute(result);
        }

    }

    private void reloadMap() {
        // Cache is cleared so the rebuilt page is not served stale content; the task then
        // re-snapshots the refreshed shared list.
        display_map.clearCache(true);
        new LoadMapData().execute((Void[]) null);
    }

    private void searchOutLetProcess() {
        // Marked before the request is sent, so backing out while it runs still returns
        // MAP_REDO_DONE.
        mIsRedoSearch = true;
        dismissProgress();
        showProgress(LocationMapActivity.this);
        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(LocationMapActivity.this);
        Intent mIntent = new Intent(this, NetworkService.class);
        mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        // Task ID 5044 is one of the IDs onReceiveResult handles; page index 0 and an empty
        // location text make the search start fresh around the map center.
        mIntent.putExtra("TASK_ID", 5044);
        mIntent.putExtra("SEARCH_TEXT", mSearchText);
        mIntent.putExtra("SEARCH_LOCATION_TEXT", "");
        mIntent.putExtra("CURRENT_CITY_ID", mCurrentCityID);
        mIntent.putExtra("CAT_ID", mCatID);
        mIntent.putExtra("PAGE_RECORDS_INDEX", 0);
        mIntent.putExtra("LATITUDE", cLatitude);
        mIntent.putExtra("LONGITUDE", cLongitude);
        mIntent.putExtra("REDO_OPTION", true);

        SharedPreferences spAdvSearchOutlet = getSharedPreferences("advanced_search_outlet", Context.MODE_PRIVATE);
        // Advanced filters are copied only when saved in the preferences; the sort type is always
        // sent and defaults to 0.
        if (spAdvSearchOutlet != null) {
            if (spAdvSearchOutlet.contains("distance")) {
                mIntent.putExtra("ADVANCED_SEARCH_DISTANCE", spAdvSearchOutlet.getString("distance", ""));
            }

            if (spAdvSearchOutlet.contains("has_prefed_dish")) {
                mIntent.putExtra("ADVANCED_SEARCH_HAS_PREFED_DISH", spAdvSearchOutlet.getString("has_prefed_dish", ""));
            }

            if (spAdvSearchOutlet.contains("has_deals")) {
                mIntent.putExtra("ADVANCED_SEARCH_HAS_DEALS", spAdvSearchOutlet.getString("has_deals", ""));
            }
            if (spAdvSearchOutlet.contains("exact_search")) {
                mIntent.putExtra("ADVANCED_SEARCH_EXACTSEARCH", spAdvSearchOutlet.getString("exact_search", ""));
            }
            mIntent.putExtra("ADVANCED_SEARCH_SORTBY", spAdvSearchOutlet.getInt(
                    "sortTypeRest", 0));
        }

        mIntent.putExtra("GroupByVendor", "1");
        startService(mIntent);
    }

    /**
     * Handles results for task IDs 5044 and 5108 only; other tasks and result codes get nothing
     * beyond the base class handling.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        String errorStr = resultData.getString("ERROR_MESSAGE");
        ArrayList<SearchDetail> tempSearchList;
        int taskID = resultData.getInt("TASK_ID");
        boolean isSessionExpire = resultData.containsKey("xapierror");

        switch (resultCode) {
        case NetworkService.STATUS_ERROR:
            switch (taskID) {
                case 5108:
                case 5044:
                    // An error leaves the shared list empty and the old map displayed; the dialog
                    // appears only when the service supplied a message.
                    if (RestaurantSearch.mSearchList != null) {
                        RestaurantSearch.mSearchList.clear();
                    }
                    dismissProgress();
                    if (errorStr != null) {
                        MainApplication.showMessageDialog(
                                this, R.string.Error_Title, errorStr);
                    }
                    break;
            }
            break;
        case NetworkService.STATUS_FINISHED:
            switch (taskID) {

                case 5108:
                case 5044:
                    // A null list leaves the shared list unchanged, but the map is still reloaded
                    // from it.
                    tempSearchList = (ArrayList<SearchDetail>) resultData.getSerializable("GET_OUTLET_SEARCH_LIST_DATA");
                    if ((tempSearchList != null) && (tempSearchList.size() >= 0)) {
                        RestaurantSearch.mSearchList.clear();
                        RestaurantSearch.mSearchList.addAll(tempSearchList);
                    }
                    reloadMap();
                    break;
            }
            break;
    }
}
}
