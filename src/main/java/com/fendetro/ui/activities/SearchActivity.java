/*
 * Lets the user search for other users by typed text and shows the matches in a paged
 * pull-to-refresh list. A search starts from the keyboard's search or Enter action, the hardware
 * search key, or the list's load-more callback. Each search sends task 5042 with the query and
 * next page index to NetworkService. The reply arrives in onReceiveResult, which replaces or
 * extends searchList and refreshes the adapter. The PageListMgr, searchList and the list's
 * mIsRefreshOrAppend flag are shared by these paths. Tapping a row opens FriendFullDetailActivity
 * for that user, and the cancel button stops the request and clears everything.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.SearchDetail;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;
import com.fendetro.utils.RoundedImageView;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the last query is shared by every instance; onCreate resets it to empty before
	 * the views read it.
	 */
	private static String searchText = null;
	private EditText mSearchBox = null;
	private TextView mSearchMsg = null;
	private PullToRefreshListView mSearchList = null;
	private ListAdapter mListdapter = null;
	/**
	 * Backs the adapter: rows are read straight from this list, and onReceiveResult clears it for
	 * page 0 and appends later pages.
	 */
	public ArrayList<SearchDetail> searchList = new ArrayList<SearchDetail>();
	/**
	 * Tracks page index, size and loading state; it is handed to the list in InitiateList, and the
	 * activity reaches it through the list's getPageMgr.
	 */
	PageListMgr mPageMgr = new PageListMgr();
	boolean bPressed = false;
	private String catID = "0";
	private String currentCityID = null;
	private Button mCancelButton;
	private Intent rIntent = null;
	/**
	 * Receiver for the newest request; each search replaces it, and onDestroy detaches it.
	 */
	private ServiceResponseReceiver mReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		getIntent();
		// Reset before initActivity so the search box starts empty even if an earlier instance
		// left a query in the static field.
		searchText = "";
		initActivity();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
@Override
protected void onDestroy() {
	super.onDestroy();
	unRegisterBaseActivityReceiver();
	// Drops this activity as the latest receiver's target so a reply arriving after destruction is
	// not handed to it.
	if (mReceiver != null)
		mReceiver.setReceiver(null);
}
	public void initActivity() throws RuntimeException {

		// Registered here and unregistered in onDestroy, so the two calls stay paired per
		// instance.
		registerBaseActivityReceiver();

		getActionBar();

		// Views must be found before InitiateList, which uses mSearchList.
		initiateSearchViewIds();
		InitiateList();
	}

	public void InitiateList() {
		mListdapter = new ListAdapter(this);
		mSearchList.setPageMgr(mPageMgr);
		mSearchList.setAdapter(mListdapter);
		// Start from a fresh page state with 50 records per page; each new search below resets the
		// same way.
		mSearchList.getPageMgr().resetListMgr();
		mSearchList.getPageMgr().setmPageSize(50);
		// Load-more marks the request as an append, which hides the progress dialog and blocks row
		// taps until the reply comes back.
		mSearchList.setOnMoreListener(mSearchList.getPageMgr(),
				new PullToRefreshListView.OnMoreListener() {
					@Override
					public void onMore() {
						mSearchList.mIsRefreshOrAppend = true;
						startSearchProcess();
					}
				});

	}

	/**
	 * True while a load-more request is outstanding; onReceiveResult clears the flag after any
	 * reply.
	 */
	private boolean isRefreshOrAppend() {
		return (mSearchList != null && mSearchList.mIsRefreshOrAppend);
	}

	private void initiateSearchViewIds() {
		mSearchBox = (EditText) findViewById(R.id.item_searchbox);
		// Text is set before the watcher below is added, so afterTextChanged does not run here
		// while mCancelButton is still null.
		mSearchBox.setText(searchText);

		// Only letters, digits and spaces may be typed into the search box
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				// Returning an empty string drops the whole inserted chunk if any char fails, so
				// pasting "ab-c" inserts nothing; returning null keeps the input as typed.
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))
							&& !Character.isSpace(source.charAt(i))) {
						return "";
					}
				}
				return null;
			}

		};
		mSearchBox.setFilters(new InputFilter[] { filter });
		mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// IME_NULL covers the Enter key as well as the soft keyboard's search action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					hideSoftKeyboard();
					// Reset paging so the new query starts from the first page and its reply
					// replaces the old rows.
					mSearchList.getPageMgr().resetListMgr();
					mSearchList.getPageMgr().setmPageSize(50);
					startSearchProcess();
					handled = true;
				}
				return handled;
			}
		});
		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The cancel button shows only while the box holds non-blank text; clearing the
				// box hides it again.
				if (MainApplication.isStringNotNullorBlank(mSearchBox.getText()
						.toString()))
					mCancelButton.setVisibility(View.VISIBLE);
				else
					mCancelButton.setVisibility(View.INVISIBLE);
			}
		});

		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mCancelButton.setOnClickListener(this);
		mSearchList = (PullToRefreshListView) findViewById(R.id.listsearch_result);

		mSearchList.setClickable(true);
		mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView av, View view, int pos, long id) {
				// The list has a header row, so positions are shifted by one
				pos--;
				// Taps are ignored during a load-more request and on positions outside the list,
				// such as the header (pos -1).
				if (!isRefreshOrAppend() && pos >= 0
						&& searchList != null
						&& pos < searchList.size()) {

					String fUserID = searchList
							.get(pos).getUserID();
					String fUserRelation = searchList
							.get(pos)
							.getUserRelation();
					Intent intent = new Intent(SearchActivity.this,
							FriendFullDetailActivity.class);
					intent.putExtra("USER_ID", fUserID);
					// Missing names become empty, so a user with only a first name "Ann" is passed
					// as "Ann ".
					intent.putExtra("UName",
									(searchList.get(pos).getFirstName() != null ? searchList.get(pos).getFirstName() : "")
											+ " "
											+ (searchList.get(pos).getLastName() != null ? searchList.get(pos).getLastName() : ""));
					intent.putExtra("USER_RELATION",
							fUserRelation);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_button:

			// Stop the running search request, then empty the box and the list.
			if (rIntent != null)
				stopService(rIntent);
			clearList();
			break;
		}
		// Forwarded to BaseActivity for every click, including after the cancel case.
		super.onClick(v);

	}

	@Override
	public void onBackPressed() {

		// Close the progress dialog and stop the request before finishing.
		dismissProgress();
		if (rIntent != null)
			stopService(rIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The hardware search key runs the same fresh search as the keyboard search action.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			hideSoftKeyboard();
			mPageMgr.resetListMgr();
			mSearchList.getPageMgr().setmPageSize(50);
			startSearchProcess();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	private void startSearchProcess() {

		// Trimmed, so a query of only spaces counts as empty and shows the prompt instead of
		// searching.
		searchText = mSearchBox.getText().toString().trim();
		if (searchText != null && searchText.length() > 0) {
			if (mSearchList.getAdapter() != null)
				mListdapter.notifyDataSetChanged();
			searchUserProcess();
		} else {
			MainApplication.showMessageDialog(this, R.string.MyPref_Title,
					"Please enter text.");
		}
	}

	private void searchUserProcess() {
		// Closes any dialog left from an earlier request before possibly showing a new one.
		dismissProgress();
		// Marks the page manager busy until onReceiveResult clears it on success or error.
		mSearchList.getPageMgr().setLoading(true);
		// A load-more request shows no full-screen progress.
		if (!isRefreshOrAppend())
			showProgress(SearchActivity.this);
		// A new receiver per request; it travels to the service in the intent so the reply comes
		// back to onReceiveResult.
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(SearchActivity.this);
		rIntent = new Intent(SearchActivity.this, NetworkService.class);
		rIntent.putExtra(
				"com.fendetro.service.NetworkService.STATUS_RECEIVER",
				mReceiver);
		rIntent.putExtra("TASK_ID",
				5042);
		rIntent.putExtra("SEARCH_TEXT", searchText);
		rIntent.putExtra("CURRENT_CITY_ID", currentCityID);
		// Requests the next page: the manager's index plus one, so an index of 0 requests 1.
		rIntent.putExtra("PAGE_RECORDS_INDEX", mSearchList
				.getPageMgr().getmPageIndex() + 1);
		startService(rIntent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		super.onReceiveResult(resultCode, resultData);
		String errorStr = resultData
				.getString("ERROR_MESSAGE");
		int taskID = resultData
				.getInt("TASK_ID");
		// An xapierror entry, when present, takes precedence over ERROR_MESSAGE as the dialog
		// text.
		if (resultData
				.containsKey("xapierror")) {
			errorStr = resultData
					.getString("xapierror");
		}

		switch (resultCode) {
		case NetworkService.STATUS_ERROR:
			switch (taskID) {

			case 5042:
				if (taskID == 5042) {
					// Clears loading so paging is no longer marked busy after a failed request.
					mSearchList.getPageMgr().setLoading(false);
				}
				if (errorStr != null)
					MainApplication.showMessageDialog(this,
							R.string.Error_Title, errorStr);
				break;
			}
			break;
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {

			case 5042: {
				ArrayList<SearchDetail> tempSearchList = (ArrayList<SearchDetail>) resultData
						.getSerializable("GET_USER_SEARCH_LIST_DATA");

				// The reply's paging fields update the manager before its index decides whether
				// rows are replaced or appended.
				mSearchList.getPageMgr().setmPageProperties(resultData);
				// A negative index is treated as the first page: clamped to 0, which then clears
				// the old rows.
				if (mSearchList.getPageMgr().getmPageIndex() < 0)
					mSearchList.getPageMgr().setmPageIndex(0);
				// Index 0 means a fresh result set, so old rows are dropped; any higher index
				// appends to them.
				if (mSearchList.getPageMgr().getmPageIndex() == 0)
					searchList.clear();
				if (tempSearchList != null && tempSearchList.size() >= 0) {
					searchList.addAll(tempSearchList);

				}

				mListdapter.notifyDataSetChanged();

				mSearchList.getPageMgr().setLoading(false);
			}

				break;
			}
			break;
		}
		// Runs for every result code: the dialog closes and append mode ends whatever the status
		// or task.
		dismissProgress();

		if (mSearchList != null) {
			mSearchList.mIsRefreshOrAppend = false;
		}
	}

	public void pupulateSearchList() {

	}

	private void clearList() {
		if (mSearchBox != null)
			mSearchBox.setText("");
		clearListData();
		hideSoftKeyboard();

	}

	private void clearListData() {

		// Reset paging and rows together so the next search starts at the first page.
		if (searchList != null && mSearchList.getPageMgr() != null) {
			mSearchList.getPageMgr().resetListMgr();
			searchList.clear();
			mSearchList.getPageMgr().setmPageSize(50);

			if (mSearchList.getAdapter() != null)
				mListdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws each searchList entry as a row with a rounded user image and the user's name.
	 */
	private class ListAdapter extends BaseAdapter {

		private Activity mContext;

		private ImageManager mImageManager;

		public ListAdapter(Context c) {
			mContext = (Activity) c;
			mImageManager = getImgMgr();
		}

		@Override
		public int getCount() {

			// Reads the activity's list directly, so code that changes it must call
			// notifyDataSetChanged.
			return searchList.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
				throws IndexOutOfBoundsException {

			View view = null;
			ViewHolder holder;
			try {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				view = vi.inflate(R.layout.user_searchrow, null);

				holder = new ViewHolder();
				holder.imageprogressbar = (ProgressBar) view
						.findViewById(R.id.userimgbar);
				holder.item_imgview = (RoundedImageView) view
						.findViewById(R.id.userimage);
				holder.itemname = (TextView) view.findViewById(R.id.username);
				holder.my_pref_icon = (ImageView) view
						.findViewById(R.id.alreadyfriend_button);

				view.setTag(holder);
				SearchDetail searcheddata = null;
				// Bounds check: an out-of-range position yields a row with no image or name set.
				if (searchList != null && position >= 0
						&& position < searchList.size()) {
					searcheddata = searchList.get(position);
				}

				if (searcheddata != null) {
					// The thumbnail URL is built from the user ID and also stored as the image
					// view's tag.
					String img_url =  "http"
							+ AppConstants.MYPREF_URL
							+ "useraccount/index/showuserimage/Type/thumb/UserId/"
							+ searcheddata.getUserID();
					holder.item_imgview.setTag(img_url);

					// The image manager gets the view, its progress bar, a blank-user placeholder
					// and the entry's image-availability value.
					mImageManager.displayImage(img_url, mContext,
							holder.item_imgview, holder.imageprogressbar,
							R.drawable.user_img_blank,
							searcheddata.getUserImgAvl(), false);


					// Builds "First Last"; a missing first name gives " Last", a missing last name
					// gives just "First".
					String name = "";
					if (searcheddata.getFirstName() != null) {
						name = searcheddata.getFirstName();
					}
					if (searcheddata.getLastName() != null) {
						name += " " + searcheddata.getLastName();
					}
					holder.itemname.setText(name);

				}
			} catch (Exception e) {
				// Any failure while building the row is logged and the view built so far is
				// returned.
				MainApplication.trace("errr SearchActivity", "" + e);
			}

			return view;
		}

		private class ViewHolder {

			private RoundedImageView item_imgview;
			private ProgressBar imageprogressbar;
			private TextView itemname;
			private ImageView my_pref_icon;
		}
	}
}
