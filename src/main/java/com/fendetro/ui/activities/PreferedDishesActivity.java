/*
 * Shows a list of dishes for the category IDs passed in the launching Intent, lets the user toggle
 * each dish as preferred, and submits the chosen dish IDs. onCreate resets the static
 * isPrefCounter, binds the views, sets the Done button mode through checkLogin and sends task 5121
 * to NetworkService. Results come back through onReceiveResult, which fills mSearchList. Row taps
 * go through the hand Handler, which flips a dish's isPref and keeps isPrefCounter and the Done
 * button in step. Done sends task 5125; its success sends task 5126 with the preferred product
 * IDs, and 5126's message goes back to the caller as the screen finishes.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.SearchDetail;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageManager;

import java.util.ArrayList;

public class PreferedDishesActivity extends BaseActivity implements
		View.OnClickListener {

	private Intent mIntent = null;
	private ListView mPreferedListView;
	private ListAdapter mListdapter;
	/**
	 * Read from the launching Intent's PREFERENCIZED_CATEGORY_IDS extra in startSearchProcess and
	 * sent with both the 5121 and 5125 requests; null until then.
	 */
	private ArrayList<Integer> catIDList = null;
	private Button mDoneButton;
	/**
	 * Created once and never reassigned, so the adapter always reads this same list. Each 5121
	 * result appends rows to it, and RefreshList clears it when the city changes.
	 */
	private ArrayList<SearchDetail> mSearchList = new ArrayList<SearchDetail>();
	/**
	 * False when checkLogin finds loginOption 2 or 8, and set back to true when LoginActivity
	 * returns LOGGED_IN. It picks the Done label, what a Done tap does, and whether Done needs a
	 * toggled dish to be enabled.
	 */
	private boolean isLogIn = true;
	/**
	 * Static count of rows toggled on in this screen: hand adds one for each "0" to "1" flip and
	 * subtracts one for each "1" to "0" flip. Rows that arrive already preferred are not counted.
	 * Reset in onCreate and when a new city is chosen.
	 */
	public static int isPrefCounter = 0;
	private Button mLocationButton;
	/**
	 * Sent as LOCATION_TEXT with every 5121 request. It is an empty string when getLocation gives
	 * nothing, and is replaced by the city returned from SearchCity.
	 */
	private String location_text = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prefer_dishes);
		initLocationService();
		isPrefCounter = 0;
		// Views must be bound before checkLogin, because setButtonText writes to mDoneButton.
		initiateViewIds();
		checkLogin();
		// Must come after initiateViewIds, because the request carries location_text and its
		// result is shown through the adapter set up there.
		InitiateList();
	}

	private void initiateViewIds() {
		mDoneButton = (Button) findViewById(R.id.prefered_dishes_done_button);
		mDoneButton.setOnClickListener(this);
		
		mLocationButton = (Button) findViewById(R.id.prefered_dishes_loc_button);
		mLocationButton.setOnClickListener(this);
		
		mPreferedListView = (ListView) findViewById(R.id.listview_prefered_dishes);
		InitiateAdapter();
		
		// Falls back to a "Location" label and an empty location_text, so the first request never
		// sends null.
		if(MainApplication.isStringNotNullorBlank(getLocation())){
			mLocationButton.setText(getLocation());
			location_text = getLocation();
		}else{
			mLocationButton.setText("Location");
			location_text = "";
		}
	}

	public void InitiateAdapter() {
		mListdapter = null;
		mListdapter = new ListAdapter(PreferedDishesActivity.this);
		mPreferedListView.setAdapter(mListdapter);
	}

	public void InitiateList() {
		startSearchProcess();
	}

	/**
	 * getItem returns null, so callers take row data from mSearchList by position.
	 */
	private class ListAdapter extends BaseAdapter {
		private Activity mContext;
		private ImageManager mImageManager;

		public ListAdapter(Context context) {
			mContext = (Activity) context;
			mImageManager = getImgMgr();
		}

		public int getCount() {
			return mSearchList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates the row layout only when there is no view to recycle and caches its children in
		 * a ViewHolder tag. Every exception inside is traced and dropped, so the view is returned
		 * as it stands.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
				throws IndexOutOfBoundsException {
			ViewHolder holder;
			try {
				if (convertView == null) {
					LayoutInflater vi = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = vi.inflate(R.layout.outlet_productlistrow_home,
							null);
					holder = new ViewHolder();
					holder.searchResultLayout = (RelativeLayout) convertView
							.findViewById(R.id.listrowlayout);
					holder.itemname = (TextView) convertView
							.findViewById(R.id.productname);
					holder.subtitle = (TextView) convertView
							.findViewById(R.id.vendorname);

					holder.pref_icon = (ImageView) convertView
							.findViewById(R.id.pref_img);
					holder.deal_icon = (ImageView) convertView
							.findViewById(R.id.deals_img);
					holder.product_price = (TextView) convertView
							.findViewById(R.id.productprice);
					holder.distance = (TextView) convertView
							.findViewById(R.id.productdist);
					holder.currency_image = (ImageView) convertView
							.findViewById(R.id.productcurrency);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				SearchDetail searcheddata = null;
				// An out-of-range position leaves searcheddata null and skips all binding.
				if (mSearchList != null && position >= 0
						&& position < mSearchList.size()) {
					searcheddata = mSearchList.get(position);
				}
				if (searcheddata != null) {
					if (searcheddata.getFirstName() != null) {
						holder.itemname.setText(searcheddata.getFirstName());
					}
					if (searcheddata.getVendorName() != null) {
						holder.subtitle.setText("@ " + searcheddata.getVendorName());
					}
					if (searcheddata.pref_icon_visible) {
						holder.pref_icon.setVisibility(View.VISIBLE);
					} else {
						holder.pref_icon.setVisibility(View.GONE);
					}
					// The listener is set again on every bind, so a recycled row reports its
					// current position. It stores that position in myPosition and posts an empty
					// message to hand, which performs the toggle.
					holder.searchResultLayout
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									myPosition = position;
									hand.sendMessage(hand.obtainMessage());
								}
							});
					// This block decides the final pref icon visibility: hidden when getPrefCount
					// is null or getIsPref is "0", shown otherwise.
					if (searcheddata.getPrefCount() != null) {
						if (searcheddata.getIsPref().equals("0")) {
							holder.pref_icon.setVisibility(View.GONE);
						} else {
							holder.pref_icon.setVisibility(View.VISIBLE);
						}
					} else {
						holder.pref_icon.setVisibility(View.GONE);
					}
					// The deals icon is shown only when getHasDeals is non-null and not "0".
					if (searcheddata.getHasDeals() != null) {
						if (searcheddata.getHasDeals().equals("0")) {
							holder.deal_icon.setVisibility(View.GONE);
						} else {
							holder.deal_icon.setVisibility(View.VISIBLE);
						}
					} else {
						holder.deal_icon.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				MainApplication.trace("errr SearchActivity", "" + e);
			}

			return convertView;
		}

		/**
		 * Caches the row's child views so findViewById runs once per inflated view.
		 */
		private class ViewHolder {
			private RelativeLayout searchResultLayout;
			private TextView itemname;
			private TextView subtitle;
			private ImageView deal_icon;
			private ImageView pref_icon;
			private TextView product_price;
			private TextView distance;
			private ImageView currency_image;
			private TextView product_desc;
		}
	}

	/**
	 * Position of the last tapped row, written by the row listener just before the message is
	 * sent; -1 until the first tap.
	 */
	int myPosition = -1;
	// Toggles the preferred state of the tapped row
	Handler hand = new Handler() {
		// Flips isPref between "1" and "0", together with pref_icon_visible and isPrefCounter. For
		// example, three taps on a "0" row leave it at "1" with the counter up by one. A value
		// other than "1" or "0" changes nothing but still triggers a redraw. Done is then enabled
		// when not logged in, and otherwise only while the counter is above zero.
		public void handleMessage(Message msg) {
			try {
				SearchDetail data = mSearchList.get(myPosition);
				if (data != null) {
					if (data.getIsPref().equals("1")) {
						data.pref_icon_visible = false;
						data.setIsPref("0");
						isPrefCounter--;
					} else if (data.getIsPref().equals("0")) {
						data.pref_icon_visible = true;
						data.setIsPref("1");
						isPrefCounter++;
					}
					mSearchList.set(myPosition, data);
					mListdapter.notifyDataSetChanged();
					if (!isLogIn) {
						mDoneButton.setEnabled(true);
					} else {
						if (isPrefCounter > 0) {
							mDoneButton.setEnabled(true);
						} else {
							mDoneButton.setEnabled(false);
						}
					}
				}
			} catch (Throwable t) {
				MainApplication.trace("Issue here ", " = " + t.toString());
			}
		};
	};

	/**
	 * loginOption 2 or 8 counts as not logged in, and any other value as logged in. Both paths
	 * relabel Done.
	 */
	private void checkLogin() {
		if ((MainApplication.loginOption == 2) || (MainApplication.loginOption == 8)) {
			isLogIn = false;
			setButtonText();
		} else {
			isLogIn = true;
			setButtonText();
		}
	}

	/**
	 * When offline, no IDs are read and no request is sent; the connection dialog is shown
	 * instead.
	 */
	private void startSearchProcess() {
		if (MainApplication.isNetworkConnectionAvailable()) {
			catIDList = this
					.getIntent()
					.getIntegerArrayListExtra("PREFERENCIZED_CATEGORY_IDS");
			getProductListProcess();
		} else {
			showNetworkErrorMSG();
		}
	}

	/**
	 * Sends task 5125 with catIDList. onReceiveResult reads nothing from its success result; it
	 * reacts by collecting the preferred dishes and sending task 5126.
	 */
	private void getPreferedCategoryMessageProcess() {

		dismissProgress();
		showProgress(PreferedDishesActivity.this);
		// Each request builds a fresh ServiceResponseReceiver pointing back at this activity, so
		// the answer arrives in onReceiveResult. The old progress dialog is dismissed before the
		// new one is shown.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		mIntent = new Intent(this, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		mIntent.putExtra("TASK_ID", 5125);
		mIntent.putExtra("HANDLE_ERROR", false);
		mIntent.putIntegerArrayListExtra("PREFERENCIZED_CATEGORY_IDS", catIDList);
		startService(mIntent);
	}

	/**
	 * Sends task 5121 with the category IDs and the current location_text. Because the result is
	 * appended to mSearchList, a caller that changes the location clears the list first.
	 */
	private void getProductListProcess() {
		dismissProgress();
		showProgress(PreferedDishesActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		mIntent = new Intent(this, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		
		mIntent.putExtra("LOCATION_TEXT", location_text);
		
		mIntent.putExtra("TASK_ID", 5121);
		mIntent.putExtra("HANDLE_ERROR", false);
		mIntent.putIntegerArrayListExtra("PREFERENCIZED_CATEGORY_IDS", catIDList);
		startService(mIntent);
	}

	/**
	 * Sends task 5126 with the IDs of the dishes marked preferred, under
	 * PREFERENCIZED_PRODUCT_IDS.
	 */
	private void prefMultipleProcess(ArrayList<Integer> productIDList) {

		dismissProgress();
		showProgress(PreferedDishesActivity.this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		mIntent = new Intent(this, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		mIntent.putExtra("TASK_ID", 5126);
		mIntent.putExtra("HANDLE_ERROR", false);
		mIntent.putIntegerArrayListExtra("PREFERENCIZED_PRODUCT_IDS",
				productIDList);
		startService(mIntent);
	}

	/**
	 * Dispatches first on status and then on the TASK_ID the service echoes back. The progress
	 * dialog is dismissed for every result. Errors show ERROR_MESSAGE in a dialog only when one is
	 * present.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		resultData.containsKey("xapierror");
		switch (resultCode) {
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {

			case 5121:

				ArrayList<SearchDetail> tempSearchList = (ArrayList<SearchDetail>) resultData
						.getSerializable("GET_PREFERED_DISHES_LIST_DATA");
				if (tempSearchList != null && tempSearchList.size() >= 0) {
					mSearchList.addAll(tempSearchList);
					mListdapter.notifyDataSetChanged();
				}
				// Uses the same Done rule as hand. Loaded rows do not add to isPrefCounter, so a
				// logged-in user starts with Done disabled until a row is toggled on.
				if (!isLogIn) {
					mDoneButton.setEnabled(true);
				} else {
					if (isPrefCounter > 0) {
						mDoneButton.setEnabled(true);
					} else {
						mDoneButton.setEnabled(false);
					}
				}
				break;

			case 5125:
				ArrayList<Integer> productIDList = new ArrayList<Integer>();
				if (mSearchList != null && mSearchList.size() > 0) {
					// Takes every row whose isPref is "1", whether it loaded that way or was
					// toggled, and parses its product ID string, e.g. "42" to 42.
					for (int i = 0; i < mSearchList.size(); i++) {
						SearchDetail temp = mSearchList.get(i);
						if (temp.getIsPref().equals("1")) {
							productIDList.add(Integer.parseInt(temp.getPrdctID()));
						}
					}
					// With no preferred rows, nothing further is sent and the screen stays open.
					if (productIDList != null && productIDList.size() > 0) {
						if (MainApplication.isNetworkConnectionAvailable()) {
							prefMultipleProcess(productIDList);
						} else {
							showNetworkErrorMSG();
						}
					}
				}
				break;
			case 5126:
				Intent intent = new Intent();
				String actionMessage = resultData
						.getString("GET_MULTIPLE_PREF_MESSAGE");
				// Only a non-blank message closes the screen. It is returned as
				// MULTIPLE_PREF_ACTION_MESSAGE with FINISH_PREFERED_DISHES_SCREEN, which
				// PreferencizeActivity relays.
				if (MainApplication.isStringNotNullorBlank(actionMessage)) {
					intent.putExtra("MULTIPLE_PREF_ACTION_MESSAGE", actionMessage);
					setResult(AppConstants.FINISH_PREFERED_DISHES_SCREEN, intent);
					finish();
				}
				break;
			}
			break;
		case NetworkService.STATUS_ERROR:
			switch (taskID) {

			case 5121:
			case 5125:
			case 5126:
				if (errorStr != null) {
					MainApplication.showMessageDialog(PreferedDishesActivity.this,
							R.string.Error_Title, errorStr);
				}
				break;
			}
			break;
		}

	}

	private void setButtonText() {
		if (isLogIn) {
			mDoneButton.setText("Done");
		} else {
			mDoneButton.setText("Log In");
		}
	}

	/**
	 * Any exception raised while showing the dialog is dropped.
	 */
	private void showNetworkErrorMSG() {
		try {
			MainApplication.showMessageDialog(PreferedDishesActivity.this,
					R.string.MyPref_Title, R.string.MSG_CONNECTION_ERR);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prefered_dishes_done_button:
			// When logged in, the tap submits through task 5125. Otherwise it opens LoginActivity,
			// whose LOGGED_IN result sets isLogIn so that the next tap submits.
			if (isLogIn) {
				if (MainApplication.isNetworkConnectionAvailable()) {
					getPreferedCategoryMessageProcess();
				} else {
					showNetworkErrorMSG();
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, AppConstants.PREFERED_DISHES_LOGIN);
			}
			break;
			
		case R.id.prefered_dishes_loc_button:
			Intent intent = new Intent(PreferedDishesActivity.this, SearchCity.class);
			startActivityForResult(intent, AppConstants.SEARCH_CITY_SCREEN);
			break;
		}
		// BaseActivity also receives every click, after the cases above.
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case AppConstants.PREFERED_DISHES_LOGIN:
			if (resultCode == AppConstants.LOGGED_IN) {
				isLogIn = true;
				setButtonText();
			}
			break;
		case AppConstants.SEARCH_CITY_SCREEN:
			if (resultCode == AppConstants.FINISH_SEARCH_CITY_SCREEN) {
				// A non-blank city clears the rows and the counter, then reloads with the new
				// location_text. A blank or missing name only overwrites location_text.
				location_text = data.getStringExtra("CITY_NAME");
				if(MainApplication.isStringNotNullorBlank(location_text)){
					mLocationButton.setText(location_text);
					PreferedDishesActivity.isPrefCounter = 0;
					RefreshList();
					if (MainApplication.isNetworkConnectionAvailable()) {
						getProductListProcess();
					} else {
						showNetworkErrorMSG();
					}
				}
			}
			break;
		}
	}
	
	private void RefreshList() {
		if (mSearchList != null) {
			mSearchList.clear();
			if (mListdapter != null) {
				mListdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Finishes without setting a result, so the caller never sees FINISH_PREFERED_DISHES_SCREEN.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
