/*
 * Shows the users returned for one product: the product id from the launching intent is sent to
 * NetworkService as task 5056, and the reply fills a pull-to-refresh list. onReceiveResult
 * replaces listOfUsers and stores the server time in mCurrentServerTime. The inner ListAdapter
 * reads both fields directly to show each user's name and a time relative to the server clock.
 * Tapping a row opens FriendFullDetailActivity for that user. initiateIds has to run before the
 * request so the list exists when results arrive.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.NewsFeed;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.PullToRefreshListView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class PrefedByActivity extends BaseActivity implements View.OnClickListener {


	Context mContext;
	private PullToRefreshListView mFriendsList;
	private ListAdapter mListdapter;
	private ServiceResponseReceiver mReceiver = null;
	private ArrayList<NewsFeed> listOfUsers = new ArrayList<NewsFeed>();
	private Intent rIntent = null;
	private boolean mIsRefresh = false;

	private String mProductID = null;
	private String mCurrentServerTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.prefedby_screen);
		initActivity();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Initialize UI Elements and request the friend list
	 */
	public void initActivity() throws RuntimeException {

		// Paired with unRegisterBaseActivityReceiver in onDestroy.
		registerBaseActivityReceiver();
		mContext = this;
		mProductID = getIntent().getStringExtra("PRODUCT_ID");

		initiateIds();

		// Option 4 maps to task 5056, the only task onReceiveResult handles.
		getFriendListwhoRefPrefProcess(4);

	}

	/**
	 * Initialize UI Elements
	 */
	public void initiateIds() {

		mFriendsList = (PullToRefreshListView) findViewById(R.id.listfriendsscreen);

		mFriendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg) {

				// Clicked positions are one ahead of listOfUsers indices. viewDetail ignores
				// anything out of range, so the first row does nothing.
				viewDetail(position - 1);
			}
		});

	}

	/**
	 * True while the pull-to-refresh list is refreshing or appending, in which case
	 * getFriendListwhoRefPrefProcess skips the progress dialog.
	 */
	private boolean isRefreshOrAppend() {

		if (mFriendsList != null && mFriendsList.mIsRefreshOrAppend) {
			return true;
		}
		return false;
	}

	/**
	 * This method is used to display the Friends listing in the list view
	 */
	public void populateFriendsData() {
		mListdapter = null;
		// The adapter reads listOfUsers directly, so it is rebuilt whenever that field is
		// replaced.
		mListdapter = new ListAdapter((Activity) mContext);
		mFriendsList.setVisibility(View.VISIBLE);
		if (mFriendsList != null) {
			mFriendsList.setAdapter(mListdapter);

		}

		if (mListdapter != null) {
			mListdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {

		if (mReceiver != null) {
			// Clears the receiver's target so a late service result no longer reaches this
			// activity.
			mReceiver.setReceiver(null);
		}
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onPause() {

		super.onPause();

		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	private void finishActivity() {

		finish();
	}

	@Override
	public void onBackPressed() {

		dismissProgress();
		if (rIntent != null) {
			stopService(rIntent);
		}

		finishActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent event) {

		// For the back key, any running request is stopped and the screen closed, and true marks
		// the key as handled. Every other key returns false after the superclass call.
		super.onKeyDown(keyCode, event);
		boolean callOriginalCode = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismissProgress();
			if (rIntent != null)
				stopService(rIntent);
			finishActivity();
			callOriginalCode = true;
			break;

		}
		return callOriginalCode;

	}

	/**
	 * method to handle the processed data from the service class
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);

		dismissProgress();
		// Both values are read before the switch, so resultData must be non-null for every result
		// code.
		String errorStr = resultData
				.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		switch (resultCode) {
		case NetworkService.STATUS_ERROR:
			switch (taskID) {
			case 5056:

				if (errorStr != null) {
					MainApplication.showMessageDialog(PrefedByActivity.this,
							R.string.Error_Title, errorStr);
				}

				mFriendsList.mIsRefreshOrAppend = false;
				break;
			default:
				break;
			}
			break;

		case NetworkService.STATUS_FINISHED:
			switch (taskID) {

			case 5056:

				// Replaces listOfUsers with the service's list. The adapter is rebuilt only when
				// that list is non-empty.
				listOfUsers = (ArrayList<NewsFeed>) resultData
						.getSerializable("GET_FRD_LIST_DATA");
				mCurrentServerTime = (String) resultData
						.getSerializable("CURRENT_SERVER_TIME_STRING");

				// The server time is stored both globally and in mCurrentServerTime, which getView
				// compares against each item's time.
				MainApplication.setServerTime(mCurrentServerTime);

				if (listOfUsers != null && listOfUsers.size() > 0) {
					populateFriendsData();
				}

				mIsRefresh = false;
				mFriendsList.mIsRefreshOrAppend = false;

				break;

			}
			break;
		}
		// After any result, the refresh flag is cleared and the pull-to-refresh indicator is told
		// to finish.
		if (mFriendsList != null) {
			mFriendsList.mIsRefreshOrAppend = false;
			mFriendsList.onRefreshComplete();
		}
	}

	/**
	 * Requests the list of friends who prefed the product
	 */
	private void getFriendListwhoRefPrefProcess(int Status) {
		dismissProgress();
		if (isRefreshOrAppend() != true)
			showProgress(this);

		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		rIntent.putExtra("PRODUCT_ID", mProductID);
		// Status 4 selects task 5056 and any other value selects 5055. The value is also passed on
		// unchanged as GET_FRIENDLIST_OPTION.
		if (Status == 4) {
			rIntent.putExtra("TASK_ID", 5056);
		} else {
			rIntent.putExtra("TASK_ID", 5055);
		}
		rIntent.putExtra("GET_FRIENDLIST_OPTION", Status);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);

	}

	private void viewDetail(int position) {

		// Positions outside listOfUsers, such as the -1 produced by the list's first row, open
		// nothing.
		if (position > -1 && listOfUsers != null && listOfUsers.size() > 0
				&& position < listOfUsers.size()) {
			String fUserID = null;
			String fUserRealtion = null;
			if (position < listOfUsers.size()) {
				fUserID = listOfUsers.get(position).getUserID();
				fUserRealtion = listOfUsers.get(position).getUserRelation();
			}
			Intent intent = new Intent(this, FriendFullDetailActivity.class);
			intent.putExtra("USER_ID", fUserID);
			intent.putExtra("UName", listOfUsers.get(position).getName());
			intent.putExtra("USER_RELATION", fUserRealtion);
			startActivity(intent);
		}

	}

	private class ListAdapter extends BaseAdapter {

		private Context mContext;

		private class ViewHolder {

			private TextView name;
			private TextView time;
			private LinearLayout listrowlayout;
		}

		/**
		 * One holder field is shared by all rows and reassigned on every getView call, either
		 * newly built or taken from the recycled view's tag.
		 */
		ViewHolder holder;

		public ListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return listOfUsers.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from listOfUsers by position, so getItem is not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
				throws IndexOutOfBoundsException {

			try {
				// A row layout is inflated and its fonts set only when there is no recycled view.
				// Recycled rows reuse the views cached in their tag.
				if (convertView == null) {
					convertView = ((LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.friend_listrow, null);

					holder = new ViewHolder();
					holder.name = (TextView) convertView
							.findViewById(R.id.frd_name);
					holder.time = (TextView) convertView
							.findViewById(R.id.activitytime);

					holder.listrowlayout = (LinearLayout) convertView
							.findViewById(R.id.listrowlayout);

					((BaseActivity) mContext).setTextFont(holder.name,
							"helveticaneue.ttf");
					((BaseActivity) mContext).setTextFont(holder.time,
							"helveticaneuebold.ttf");

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.listrowlayout.setVisibility(View.VISIBLE);

				NewsFeed data=null;
				if (listOfUsers != null && position > -1
						&& position < listOfUsers.size()) {
					 data = listOfUsers.get(position);
				}
				if (data != null) {
					// First and last names are joined with a space: "Ann" and "Lee" give "Ann
					// Lee", while only "Lee" gives " Lee".
					String mName = "";
					if (MainApplication.isStringNotNullorBlank(data.getFirstName()))
						mName = data.getFirstName();
					if (MainApplication.isStringNotNullorBlank(data.getLastName()))
						mName = mName + " " + data.getLastName();
					holder.name.setText(mName);
					if (data.getDateTime() != null) {
						// The row time is the difference between the item's time and the last
						// stored server time. A null item time shows blank text.
						holder.time.setText(MainApplication
								.getTimeDifference(data.getDateTime(),
										mCurrentServerTime));
					} else {
						holder.time.setText("");
					}
				}
			} catch (Exception e) {
				// Any failure while filling a row is printed, and the row is returned as far as it
				// was filled.
				e.printStackTrace();
			}

			return convertView;
		}
	}


	/**
	 * Redraws the current rows without rebuilding the adapter.
	 */
	private void refreshList() {

		if (mListdapter != null) {
			mListdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
	}

	/**
	 * Empties listOfUsers in place and redraws, so the list shows no rows until new data replaces
	 * it.
	 */
	private void RefreshList() {
		if (listOfUsers != null) {
			listOfUsers.clear();
			if (mListdapter != null) {
				mListdapter.notifyDataSetChanged();
			}
		}
	}
}
