/*
 * Shows a paged, pull-to-refresh list of PrefList items and sorts it on the device by name, date
 * or distance through three tabs. Each request sends NetworkService an intent that carries a new
 * ServiceResponseReceiver pointing back to this activity. onReceiveResult reads TASK_ID from the
 * result bundle, merges list pages into listOfPrefs, re-sorts, and tells the adapter to redraw.
 * Two flags hold off a second load until a response arrives: the page manager's loading flag and
 * the list's mIsRefreshOrAppend. mIsRefreshOrAppend also blocks tab clicks and row taps while it
 * is set. Tapping a row opens product details, and tapping a row's distance runs a location search
 * that can open map directions.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Account;
import com.fendetro.model.PrefList;
import com.fendetro.model.ProductLocationDetail;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Acts as the click listener for the three sort tabs, and passes each handled click on to
 * BaseActivity.onClick.
 */
public class PrefsActivity extends BaseActivity implements View.OnClickListener
{
	private TextView mPrefTitle;
	private TextView mTab_Name;
	private TextView mTab_Date;
	private TextView mTab_Distance;
	/**
	 * TAB_NAME, TAB_DATE and TAB_DISTANCE are the index values that both setButtons and sortList
	 * switch on.
	 */
	private final int TAB_NAME = 0;
	private final int TAB_DATE = 1;
	private final int TAB_DISTANCE = 2;
	/**
	 * Starts on the distance tab, so the distance tab is highlighted at start and the first loaded
	 * page is sorted by distance.
	 */
	private int mTabIndex = TAB_DISTANCE;
	/**
	 * Each request replaces this receiver, so only the most recent one is cleared in onDestroy.
	 */
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * Backing data for the adapter; a response for page index 0 clears it, and later pages are
	 * appended to it.
	 */
	private ArrayList<PrefList> listOfPrefs = null;
	private int pageIndex = 0;
	private int recordCount = 0;
	private String email = "";
	private String password = "";
	private String userName = "";
	private String fbID = "";
	private String lastName = "";
	private String fbToken = "";
	private PullToRefreshListView mPrefsList;
	private String recordCount_detail = null;
	/**
	 * Holds the last list, unpref or registration intent; onBackPressed uses it to stop
	 * NetworkService.
	 */
	private Intent rIntent = null;
	private ListAdapter mListdapter;
	private int mSelectedItem = -1;
	/**
	 * Taken from the USER_ID extra and sent as TARGET_USER_ID when another user's list is
	 * requested.
	 */
	private String mUserID = null;
	/**
	 * When true, refresh and load-more request the list of the user in mUserID instead of this
	 * user's own list.
	 */
	private boolean mIsFromSubScreen = false;
	private int mPrefItemIndex = -1;
	private Intent mIntent = null;
	/**
	 * Paging state; after initiateIds it is the same object that mPrefsList.getPageMgr() returns.
	 */
	private PageListMgr mPageMgr;
	private int unprefItemPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefs_screen);
		initActivity();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * The order of steps matters: setButtons needs the tab views already found, and mPageMgr must
	 * exist before initiateIds attaches it to the list. initiateIds must run before the reset and
	 * the first request, because both reach the page manager through mPrefsList.
	 */
	public void initActivity() throws RuntimeException
	{
		registerBaseActivityReceiver();
		
		mUserID = getIntent().getStringExtra("USER_ID");
		mTab_Name = (TextView) findViewById(R.id.byname_tab);
		mTab_Name.setOnClickListener(this);
		mTab_Date = (TextView) findViewById(R.id.bydate_tab);
		mTab_Date.setOnClickListener(this);
		mTab_Distance = (TextView) findViewById(R.id.bydistance_tab);
		mTab_Distance.setOnClickListener(this);
		setButtons(mTabIndex);
		
		listOfPrefs = new ArrayList<PrefList>();
		mPageMgr = new PageListMgr();
		initiateIds();
		// Resets paging so that the first response is handled as page index 0 and replaces the
		// list.
		mPrefsList.getPageMgr().resetListMgr();
		getPrefListProcess();
		setTitle();
	}
	
	/**
	 * Finds the title and list views, attaches the adapter and page manager, and installs the
	 * refresh and load-more listeners.
	 */
	public void initiateIds()
	{
		mPrefTitle = (TextView) findViewById(R.id.prefstitle);
		mPrefsList = (PullToRefreshListView) findViewById(R.id.listprefsscreen);
		mListdapter = new ListAdapter(this);
		mPrefsList.setAdapter(mListdapter);
		mPrefsList.setPageMgr(mPageMgr);
		mPrefsList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Skips the pull if a refresh, append or load is already pending, so only one list
				// request is out at a time.
				if(!isRefreshOrAppend() && !mPrefsList.getPageMgr().isLoading())
				{
					// Resetting to the first page makes the response clear listOfPrefs instead of
					// appending to it.
					mPrefsList.getPageMgr().resetListMgr();
					// Blocks tab sorting and row taps until onReceiveResult clears the flag.
					mPrefsList.mIsRefreshOrAppend = true;
					if(!mIsFromSubScreen)
						getPrefListProcess();
					else
						getPrefListOtherUserProcess();
				}
				mPrefsList.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{}
				}, 500);
			}
		});
		mPrefsList.setOnMoreListener(mPrefsList.getPageMgr(), new PullToRefreshListView.OnMoreListener()
		{
			@Override
			public void onMore()
			{
				// The page index is not reset here, so the request asks for the page after the one
				// last loaded.
				mPrefsList.mIsRefreshOrAppend = true;
				if(!mIsFromSubScreen)
					getPrefListProcess();
				else
					getPrefListOtherUserProcess();
			}
		});
	}
	
	/**
	 * False before the list view exists; true from a refresh or load-more until the next result
	 * arrives.
	 */
	private boolean isRefreshOrAppend()
	{
		return(mPrefsList != null && mPrefsList.mIsRefreshOrAppend);
	}
	
	/**
	 * Replaces recordCount with the page manager's record count, which setmPageProperties fills
	 * from the response.
	 */
	private void setTitle()
	{
		recordCount = mPrefsList.getPageMgr().getmPageRecordCount();
	}
	/**
	 * Unregisters the base receiver and detaches only the latest ServiceResponseReceiver from this
	 * activity.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
		if(mReceiver != null)
			mReceiver.setReceiver(null);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		System.gc();
		Runtime.getRuntime().gc();
	}
	/**
	 * Closes any progress dialog and stops NetworkService if a request was ever sent through
	 * rIntent, then finishes.
	 */
	@Override
	public void onBackPressed()
	{
		dismissProgress();
		if(rIntent != null)
			stopService(rIntent);
		finish();
	}
	
	/**
	 * Sends TASK_ID 5122 through mIntent rather than rIntent, so onBackPressed does not stop this
	 * one. The loading flag it sets is cleared again in onReceiveResult on both success and error.
	 */
	private void searchProductLocationProcess(String productID)
	{
		mPrefsList.getPageMgr().setLoading(true);
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		mIntent = new Intent(this, NetworkService.class);
		mIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		mIntent.putExtra("TASK_ID", 5122);
		mIntent.putExtra("PRODUCT_ID", productID);
		mIntent.putExtra("PAGE_RECORDS_INDEX", mPrefsList.getPageMgr().getmPageIndex() + 1);
		startService(mIntent);
	}
	
	/**
	 * Progress is dismissed first for every result. After the task-specific handling, the refresh
	 * flags are cleared for any status code, including ones that no case matches.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		super.onReceiveResult(resultCode, resultData);
		dismissProgress();
		// Can be null; an error dialog appears only when a message is present.
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		switch(resultCode) {
			case NetworkService.STATUS_ERROR:
				switch(taskID) {
					case 5023:
					case 5024:
					case 5058:
					case 5060:
					case 5122:
						// The two list requests and the location search release the loading flag
						// on error; other tasks leave it as set.
						if(taskID == 5024 || taskID == 5023 || taskID == 5122)
							mPrefsList.getPageMgr().setLoading(false);
					
						if(errorStr != null)
							MainApplication.showMessageDialog(PrefsActivity.this, R.string.Error_Title, errorStr);
						break;
					case 5057:
						if(taskID == 5024 || taskID == 5023)
							mPrefsList.getPageMgr().setLoading(false);
					
						if(errorStr != null)
							MainApplication.showMessageDialog(PrefsActivity.this, R.string.Error_Title, errorStr);
					
						break;
				}
				break;
			case NetworkService.STATUS_FINISHED:
				switch(taskID) {
					// Response to getPrefListProcess. setmPageProperties runs before the page
					// index is checked, so index 0 marks a first page and clears the list. Later
					// pages are appended, and then the whole list is re-sorted by the current tab,
					// so new rows mix in with the rows already shown.
					case 5023:
						mSelectedItem = -1;
						ArrayList<PrefList> tempList = (ArrayList<PrefList>) resultData.getSerializable("GET_PREF_LIST_OBJECT");
						// The count is parsed only when the string is present and is neither
						// "null" nor empty; otherwise recordCount keeps its old value.
						if(resultData != null && resultData.getString("GET_PREF_LIST_STRING") != null && !resultData.getString("GET_PREF_LIST_STRING").equals("null") && !resultData.getString(
							"GET_PREF_LIST_STRING").equals(""))
							recordCount = Integer.parseInt(resultData.getString("GET_PREF_LIST_STRING"));
						if(tempList != null && tempList.size() >= 0)
						{
							mPrefsList.getPageMgr().setmPageProperties(resultData);
							if(mPrefsList.getPageMgr().getmPageIndex() == 0)
								listOfPrefs.clear();
							if(tempList != null && tempList.size() >= 0)
							{
								listOfPrefs.addAll(tempList);
								sortList(mTabIndex);
								mListdapter.notifyDataSetChanged();
							}
						}
						setTitle();
						mPrefsList.getPageMgr().setLoading(false);
						break;
					// Response to getPrefListOtherUserProcess; the same clear-or-append rule
					// applies, but the rows are not re-sorted.
					case 5024:
						mSelectedItem = -1;
						ArrayList<PrefList> tempList_other = (ArrayList<PrefList>) resultData.getSerializable("GET_OTHER_USER_PREF_LIST_OBJECT");
						recordCount = Integer.parseInt(resultData.getString("GET_OTHER_USER_PREF_LIST_STRING"));
						if(tempList_other != null && tempList_other.size() >= 0)
						{
							mPrefsList.getPageMgr().setmPageProperties(resultData);
							if(mPrefsList.getPageMgr().getmPageIndex() == 0)
								listOfPrefs.clear();
							if(tempList_other != null && tempList_other.size() >= 0)
							{
								listOfPrefs.addAll(tempList_other);
								mListdapter.notifyDataSetChanged();
							}
						}
						setTitle();
						mPrefsList.getPageMgr().setLoading(false);
						break;
					case 5060:
						// removing the unpref item from the list
						listOfPrefs.remove(unprefItemPosition);
						mListdapter.notifyDataSetChanged();
						break;
					// Response to searchProductLocationProcess; only the first location in the
					// result is used.
					case 5122:
						mPrefsList.getPageMgr().setLoading(false);
						ArrayList<ProductLocationDetail> tempSearchList = (ArrayList<ProductLocationDetail>)
						                                                  resultData.getSerializable("GET_PRODUCT_LOCATION_DETAIL_LIST_DATA");
						if(tempSearchList != null && tempSearchList.size() > 0)
						{
							ProductLocationDetail data = tempSearchList.get(0);
							if(data != null)
							{
								// Directions open only when the product's coordinates and
								// MainApplication's current coordinates are all non-blank;
								// otherwise nothing happens.
								if(MainApplication.isStringNotNullorBlank(data.getLatitude()) && MainApplication.isStringNotNullorBlank(data.getLongitude()) && MainApplication.isStringNotNullorBlank(MainApplication.latitude) && MainApplication
									.isStringNotNullorBlank(MainApplication.longitude)) {
									setDirLog(data.getRetailOutletId(), getCurrentDateTime());
									// Records the outlet and the current time through setDirLog,
									// then builds a directions URI from the current position
									// (saddr) to the product (daddr).
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + MainApplication.latitude + "," + MainApplication.longitude + "&daddr=" + data.getLatitude() + "," + data.getLongitude()));
									// Targets this exact maps package and activity instead of
									// letting the system choose a handler.
									intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
									startActivity(intent);
								}
							}
						}
						break;
				}
				break;
		}
		// Runs for every result; it lets tabs and rows respond again and ends the pull-to-refresh
		// indicator.
		if(mPrefsList != null)
		{
			mPrefsList.mIsRefreshOrAppend = false;
			mPrefsList.onRefreshComplete();
		}
	}
	
	/**
	 * Scrolls to the last row only when mSelectedItem points at that last row; any exception is
	 * swallowed.
	 */
	private void moveToBottomOfList()
	{
		try
		{
			if(mPrefsList != null)
			{
				if(listOfPrefs.size() > 0 && mSelectedItem > -1)
				{
					if(mSelectedItem == listOfPrefs.size() - 1)
						mPrefsList.setSelection(listOfPrefs.size() - 1);
				}
			}
		}
		catch(Exception e)
		{}
	}

	/**
	 * Binds each row to listOfPrefs by position, so the row count always equals the list size.
	 */
	private class ListAdapter extends BaseAdapter
	{
		/**
		 * Reassigned on every getView call; the row click listeners capture position, not this
		 * field.
		 */
		private ViewHolder holder;
		private Activity mContext;
		private ImageManager mImageManager;

		public ListAdapter(Context c)
		{
			mContext = (Activity) c;
			mImageManager = getImgMgr();
		}
		
		@Override
		public int getCount()
		{
			return listOfPrefs.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			// Rows read listOfPrefs directly, so getItem is never used to fetch data.
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		/**
		 * Uses the view-holder pattern: a row layout is inflated only when there is no recycled
		 * view, and otherwise its cached ViewHolder is read back from the tag.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) throws IndexOutOfBoundsException
		{
			try
			{
				if(convertView == null)
				{
					LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflater.inflate(R.layout.prefslistrow, null);
					holder = new ViewHolder();
					holder.vendor_nametxtview = (TextView) convertView.findViewById(R.id.vendorname_pref);
					holder.product_nametxtview = (TextView) convertView.findViewById(R.id.productname_pref);
					holder.product_datetxtview = (TextView) convertView.findViewById(R.id.prefdate_pref);			
					holder.product_disttxtview = (TextView) convertView.findViewById(R.id.preflist_distance);
					holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.detaillayout);
					convertView.setTag(holder);
				}
				else
					holder = (ViewHolder) convertView.getTag();
				
				PrefList prefData = null;
				// With an out-of-range position, prefData stays null and a recycled row keeps its
				// previous contents.
				if(listOfPrefs != null && position > -1 && position < listOfPrefs.size())
					prefData = listOfPrefs.get(position);
				if(prefData != null)
				{
					// Hidden first and shown only when the row has a distance, so a recycled row
					// does not keep a visible distance from another item.
					holder.product_disttxtview.setVisibility(View.INVISIBLE);
					if(prefData.getName() != null)
						holder.product_nametxtview.setText(prefData.getName());
					else
						holder.product_nametxtview.setText("");
					
					if(prefData.getManufacturerVendorName() != null)
						holder.vendor_nametxtview.setText("@ " + prefData.getManufacturerVendorName());
					else
						holder.vendor_nametxtview.setText("");
				
					if(MainApplication.isStringNotNull(prefData.getDateTime()))
					{
						String date = prefData.getDateTime();
						// Cuts off everything after the two characters that follow the last '-'.
						// For "yyyy-MM-dd HH:mm:ss" the last '-' is at index 7, so substring(0,
						// 10) keeps "yyyy-MM-dd". With no '-' at all, the end index is 2.
						date = date.substring(0, date.lastIndexOf("-") + 3);
						holder.product_datetxtview.setText(date);
					}
					else
						holder.product_datetxtview.setText("");
					if(MainApplication.isStringNotNullorBlank(prefData.getDistance()))
					{
						// The raw distance string is formatted by MainApplication.convertToKM
						// before it is shown.
						holder.product_disttxtview.setText(MainApplication.convertToKM(prefData.getDistance(), null));
						holder.product_disttxtview.setVisibility(View.VISIBLE);
					}
					
					// A new listener is made on each bind, so it captures this row's current
					// position. Tapping it starts a location search for that product, or shows a
					// connection error when offline.
					holder.product_disttxtview.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							final PrefList data = listOfPrefs.get(position);
							if(MainApplication.isNetworkConnectionAvailable())
								searchProductLocationProcess(data.getProductID());
							else
								showNetworkErrorMSG();
						}
					});
					
					holder.rowLayout.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v)
						{
							// Ignored during a refresh or append. Bounds are checked again because
							// the list can change between binding the row and the tap.
							if(!isRefreshOrAppend())
							{
								if(listOfPrefs != null && position >= 0 && position < listOfPrefs.size())
								{
									String productID = listOfPrefs.get(position).getProductID();
									if(MainApplication.isStringNotNull(productID))
									{
										// Opens product details with the row's PRODUCT_ID, and
										// SCREEN_OPTION set to "FROM_ACTIVITY".
										Intent intent = new Intent(PrefsActivity.this, ProductDetailActivity.class);
											intent.putExtra("PRODUCT_ID", productID);
											intent.putExtra("SCREEN_OPTION", "FROM_ACTIVITY");
											startActivity(intent);
									}
								}
							}
						}
					});
				}
			}
			catch(Exception e)
			{}
			return convertView;
		}
		
		/**
		 * Caches a row's views on its tag so that recycled rows skip findViewById.
		 */
		private class ViewHolder
		{
			private TextView  vendor_nametxtview;
			private TextView  product_nametxtview;
			private TextView  product_datetxtview;
			private TextView  product_disttxtview;
			private RelativeLayout rowLayout;
		}
	}
	
	/**
	 * Requests a page of this user's own list (TASK_ID 5023). The page index is zero-based and is
	 * sent plus one, so index 0 goes out as 1.
	 */
	private void getPrefListProcess() 
	{
		mPrefsList.getPageMgr().setLoading(true);
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5023);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("PAGE_RECORDS_INDEX", mPrefsList.getPageMgr().getmPageIndex() + 1);
		startService(rIntent);
	}
	
	/**
	 * Same paging as getPrefListProcess, plus TARGET_USER_ID. The progress dialog is skipped while
	 * a refresh or append is pending.
	 */
	private void getPrefListOtherUserProcess() 
	{
		mPrefsList.getPageMgr().setLoading(true);
		dismissProgress();
		if(!isRefreshOrAppend())
			showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5024);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("PAGE_RECORDS_INDEX", mPrefsList.getPageMgr().getmPageIndex() + 1);
		rIntent.putExtra("TARGET_USER_ID", mUserID);
		startService(rIntent);
	}
	
	private void switchToPrefEvent(int index)
	{
	}
	/**
	 * Opens RefEventActivity with the chosen row's product ID, name and vendor, using request code
	 * 5025; an out-of-range index does nothing.
	 */
	private void switchToRefEvent(int index, int event)
	{
		if(index > -1 && listOfPrefs != null && listOfPrefs.size() > 0 && index < listOfPrefs.size())
		{
			String productID = listOfPrefs.get(index).getProductID();
			String productName = listOfPrefs.get(index).getName();
			String vendorName = listOfPrefs.get(index).getManufacturerVendorName();
			Intent intent = new Intent(this, RefEventActivity.class);
			intent.putExtra("FRIENDLIST_POPUP_OPTION", "REF_PRODUCTS");
			intent.putExtra("PRODUCT_ID", productID);
			intent.putExtra("PRODUCT_NAME", productName);
			intent.putExtra("VENDOR_NAME", vendorName);
			intent.putExtra("VISIBILITY_ID", "4");
			startActivityForResult(intent, 5025);
		}
		
	}
	private void showCommentDialog(int index, int event)
	{
		if(index > -1 && listOfPrefs != null && listOfPrefs.size() > 0 && index < listOfPrefs.size())
		{
			String productID = listOfPrefs.get(index).getProductID();
			String productName = listOfPrefs.get(index).getName();
			String vendorName = listOfPrefs.get(index).getManufacturerVendorName();
		}
		
	}
	
	/**
	 * Any exception raised while showing the dialog is swallowed.
	 */
	private void showNetworkErrorMSG()
	{
		try
		{
			MainApplication.showMessageDialog(this, R.string.MyPref_Title, R.string.MSG_CONNECTION_ERR);
		}
		catch(Exception e)
		{}
	}
	
	@Override
	public void onClick(View v)
	{
		// Tab clicks, and the forward to super.onClick, are ignored while a refresh or append is
		// pending.
		if(!isRefreshOrAppend())
		{
			switch(v.getId())
			{
				case R.id.byname_tab:
					// Each tab click saves the index, restyles the tabs and re-sorts listOfPrefs
					// in place; nothing is fetched.
					mTabIndex = TAB_NAME;
					setButtons(mTabIndex);
					sortList(mTabIndex);
					break;
				case R.id.bydate_tab:
					mTabIndex = TAB_DATE;
					setButtons(mTabIndex);
					sortList(mTabIndex);
					break;
				case R.id.bydistance_tab:
					mTabIndex = TAB_DISTANCE;
					setButtons(mTabIndex);
					sortList(mTabIndex);
					break;
			}
			super.onClick(v);
		}
	}
	
	/**
	 * Sets all three tabs to the disabled look with black text, then highlights only the selected
	 * tab; an unknown index leaves all three disabled.
	 */
	private void setButtons(int index)
	{
		mTab_Name.setBackgroundResource(R.drawable.search_tab_disable_left);
		mTab_Date.setBackgroundResource(R.drawable.search_tab_disable);
		mTab_Distance.setBackgroundResource(R.drawable.search_tab_disable_right);

		mTab_Name.setTextColor(Color.parseColor("#000000"));
		mTab_Date.setTextColor(Color.parseColor("#000000"));
		mTab_Distance.setTextColor(Color.parseColor("#000000"));
		
		switch(index)
		{
			case TAB_NAME:
				mTab_Name.setBackgroundResource(R.drawable.search_tab_enable_left);
				mTab_Name.setTextColor(Color.parseColor("#ffffff"));
				break;
			case TAB_DATE:
				mTab_Date.setBackgroundResource(R.drawable.search_tab_enable);
				mTab_Date.setTextColor(Color.parseColor("#ffffff"));
				break;
			case TAB_DISTANCE:
				mTab_Distance.setBackgroundResource(R.drawable.search_tab_enable_right);
				mTab_Distance.setTextColor(Color.parseColor("#ffffff"));
				break;
		}
	}
	
	/**
	 * Sorts listOfPrefs in place and refreshes the adapter when one exists; an unknown index
	 * leaves the order as it is.
	 */
	private void sortList(int index)
	{
		switch(index)
		{
			case TAB_NAME:
				Collections.sort(listOfPrefs, new SortBasedOnName());
				if(mListdapter != null)
					mListdapter.notifyDataSetChanged();
				break;

			case TAB_DATE:
				Collections.sort(listOfPrefs, new SortBasedOnDate());
				if(mListdapter != null)
					mListdapter.notifyDataSetChanged();
				break;

			case TAB_DISTANCE:
				Collections.sort(listOfPrefs, new SortBasedOnDistance());
				if(mListdapter != null)
					mListdapter.notifyDataSetChanged();
				break;
		}
	}
	
	/**
	 * Ascending and case-insensitive on the name field; assumes both names are non-null.
	 */
	public class SortBasedOnName implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			PrefList dd1 = (PrefList) o1;
			PrefList dd2 = (PrefList) o2;
			return dd1.name.compareToIgnoreCase(dd2.name);
		}
	}
	public class SortBasedOnDate implements Comparator
	{
		/**
		 * The pattern must match dateTime exactly. A value it cannot parse becomes null and its
		 * stack trace is printed. sortList creates a new comparator, and so a new formatter, for
		 * each sort.
		 */
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		@Override
		public int compare(Object o1, Object o2) {
			PrefList dd1 = (PrefList) o1;
			PrefList dd2 = (PrefList) o2;
			Date date1 = null; Date date2 = null;
			try
			{
				date1 = simpleDateFormat.parse(dd1.dateTime);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				date2 = simpleDateFormat.parse(dd2.dateTime);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// Newest first: the larger timestamp sorts earlier. Equal timestamps return 0, and
			// unparsable dates sort last.
			if(date1 == null || date2 == null)
				return date1 == null ? (date2 == null ? 0 : 1) : -1;
			if(date1.getTime() > date2.getTime()) {
				return -1;
			} else if(date1.getTime() < date2.getTime()) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	public class SortBasedOnDistance implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			PrefList dd1 = (PrefList)o1;
			PrefList dd2 = (PrefList)o2;
			
			int result = 0;
			String dd1String = dd1.getDistance();
			String dd2String = dd2.getDistance();
			
			// Distances sort ascending by numeric value; "2.5" vs "10" gives -7.5, so "2.5" comes
			// first. The literal "null" or a Java null sorts after any number, and two missing
			// distances compare equal. A non-numeric string throws NumberFormatException.
			if((dd1String == null || dd1String.equals("null")) && (dd2String == null || dd2String.equals("null")))
				result = 0;
			else if(dd1String != null && !dd1String.equals("null"))
			{
				 if(dd2String != null && !dd2String.equals("null"))
				 {
					 double difference = Double.valueOf(dd1String) - Double.valueOf(dd2String);
					 if(difference < 0)
						 result = -1;
					 else if(difference > 0)
						 result = 1;
					 else
						 result = 0;
				 }
				 else
					 result = -1;
			}
			else
				result = 1;
			
			return result;
		}
	}
	
	//================================= UnPref of a product =============================================================
	
	private void startUnprefProductProcess(String mProductID)
	{
		// Sends TASK_ID 5060 with the product ID. Unlike the list requests, it does not set the
		// page manager's loading flag.
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5060);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("PRODUCT_ID", mProductID);
		startService(rIntent);
	}
	
	
	//================================= Register After FB Login ==========================================================
	
	private void startRegisteringAfterFbLogin()
	{
		// Sends TASK_ID 5057 with the email, id, token and name fields as they are held, which are
		// empty strings unless set elsewhere. It also adds a new Account under DATA with
		// SELECTED_OPTION 10003 and shows no progress dialog.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5057);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("Email", email);
		rIntent.putExtra("FB_ID", fbID);
		rIntent.putExtra("FB_TOKEN", fbToken);
		rIntent.putExtra("FirstName", userName);
		rIntent.putExtra("LastName", lastName);
		Bundle bExtra = new Bundle();
		Account userProfile = new Account();
		bExtra.putSerializable("DATA", userProfile);
		bExtra.putInt("SELECTED_OPTION", 10003);
		rIntent.putExtras(bExtra);
		startService(rIntent);
	}
	
	/**
	 * For request code 1 with result code 1, marks the row at mPrefItemIndex with isPref "1" when
	 * the index is in range. The adapter is notified even when the index is out of range.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 1:
				if(resultCode == 1)
				{
					if(listOfPrefs != null && mPrefItemIndex > -1 && mPrefItemIndex < listOfPrefs.size())
					{
						listOfPrefs.get(mPrefItemIndex).setIsPref("1");
					}
					mListdapter.notifyDataSetChanged();
				}
				break;
		}
	}
	
}
