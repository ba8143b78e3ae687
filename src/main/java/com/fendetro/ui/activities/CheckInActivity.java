/*
 * Shows the signed-in user's check-ins as a paged, pull-to-refresh list. On creation it wires the
 * list, its adapter, a page manager and a confirm dialog, then starts NetworkService with task
 * 5110 and a result receiver. onReceiveResult appends each returned page to plistToDisplay,
 * clearing it first when the page index is 0, and the adapter renders each row against the latest
 * server time. The list's "more" callback asks for the next page and sets mIsRefreshOrAppend;
 * every result clears that flag, and while it is set, row taps and dialog clicks are ignored.
 * Tapping a row opens the outlet's detail screen by outlet id.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.NewsFeed;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.DialogConfirmMessage;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;

import java.util.ArrayList;

/***
 * This class lists the user's check-ins page by page
 ***/
public class CheckInActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnCancelListener
{

	/**
	 * A new receiver is created for each request; onDestroy clears its receiver reference.
	 */
	private ServiceResponseReceiver mReceiver = null;

	/**
	 * Backing data for ListAdapter; pages are appended in arrival order and the list is emptied
	 * when a response reports page index 0.
	 */
	private ArrayList<NewsFeed> plistToDisplay = new ArrayList<NewsFeed>();

	/**
	 * Intent of the latest request, kept so back press and both dialog buttons can stop the
	 * service.
	 */
	private Intent rIntent = null;
	

	private DialogConfirmMessage dialog;
	
	private PageListMgr mPageMgr;

	private Button btnConfirmPositive;

	private Button btnConfirmNegative;
	
	/**
	 * When false, the dialog's OK button sets it back to true and opens the system location
	 * settings.
	 */
	boolean enabled=true;

	/**
	 * Ids given to the dialog buttons so onClick can tell them apart by getId.
	 */
	private final int DIALOGUE_OK_BTN = 5;
	private final int DIALOGUE_CANCEL_BTN = 6;
	
	private PullToRefreshListView mCheckInList;	
	private ListAdapter mListdapter;
	
	/**
	 * Server time from the last successful response; until one arrives, rows show an empty
	 * check-in time.
	 */
	private String mCurrentServerTime;


	// *********************************************************************************************************
	// *************************************** APP_LOGIC *******************************************************
	// *********************************************************************************************************
	public PullToRefreshListView[] tablistView = new PullToRefreshListView[2];

	/**
	 * mSelectedTab must be 0 or 1, the array's only slots; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public PullToRefreshListView getTabListView(int mSelectedTab) {
		return tablistView[mSelectedTab];
	}

	public void setTabListView(int mSelectedTab, PullToRefreshListView tabListView) {
		tablistView[mSelectedTab] = tabListView;
	}

	// *********************************************************************************************************
	// *************************************** APP_LOGIC *******************************************************
	// *********************************************************************************************************

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_screen);
		initActivity();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public void initActivity() throws RuntimeException
	{
		// The page manager must exist before initiateIds attaches it to the list, and the reset
		// runs before the first request so paging starts from a cleared state.
		registerBaseActivityReceiver();
		mPageMgr = new PageListMgr();
		initiateIds();
		initiateDialogs();
		mCheckInList.getPageMgr().resetListMgr();
        getCheckInListProcess();
	}
	
	/**
	 * True while a request started by the "more" callback is outstanding; the first request from
	 * initActivity does not set the flag.
	 */
	private boolean isRefreshOrAppend() {
	return ((mCheckInList != null) && (mCheckInList.mIsRefreshOrAppend)) ? true
			: false;
}
	

	/**
	 * Only notifies when the adapter currently has no rows.
	 */
	private void  notifyListData() {
		if (mCheckInList != null && mListdapter != null) {
			if ((mListdapter.getCount() == 0)) {
				mListdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Description : this method is used to assign layout object to id
	 *       objects
	 * */
	private void initiateIds()
	{
		mCheckInList = (PullToRefreshListView) findViewById(R.id.listcheckinscreen);		
		mListdapter = new ListAdapter(this);
		mCheckInList.setAdapter(mListdapter);
		mCheckInList.setPageMgr(mPageMgr);
		// The flag is set before requesting, so further "more" triggers are ignored until
		// onReceiveResult clears it.
		mCheckInList.setOnMoreListener(mCheckInList.getPageMgr(), new PullToRefreshListView.OnMoreListener()
		{
			@Override
			public void onMore()
			{
				 if (!isRefreshOrAppend()) {
					 mCheckInList.mIsRefreshOrAppend = true;
					 getCheckInListProcess();
		              }
			}
		});
		mCheckInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int pos, long id) {
				// List positions count header views, so with one header, pos 1 maps to index 0 of
				// plistToDisplay.
				int i = pos - mCheckInList.getHeaderViewsCount();
				if (!isRefreshOrAppend()) {

					// Positions outside the loaded rows, such as a tap on the header or a footer,
					// are ignored.
					if ((i >= 0)
							&& (plistToDisplay != null)
							&& (plistToDisplay.size() > 0)
							&& (i < plistToDisplay.size())) {
						NewsFeed data = plistToDisplay.get(i);
						if (data != null ) {
							String outletID=data.getOutletID();
							Intent intent = new Intent(CheckInActivity.this,
									OutletFullDetailActivity.class);
							intent.putExtra("OUTLET_ID", outletID);					
							startActivity(intent);
						
						}

					}
				}
			}
		});
	}

	// Initialize Activity dialogs
	private void initiateDialogs()
	{
		dialog = new DialogConfirmMessage(this);
		btnConfirmPositive = dialog.getButton(DialogConfirmMessage.BUTTON_POSITIVE);
		btnConfirmPositive.setVisibility(View.VISIBLE);
		btnConfirmPositive.setId(DIALOGUE_OK_BTN);
		btnConfirmPositive.setText(R.string.dialog_positive_btn);
		btnConfirmNegative = dialog.getButton(DialogConfirmMessage.BUTTON_NEGATIVE);
		// Only the OK button is shown; setDialogeMessage also keeps the negative button hidden.
		btnConfirmNegative.setVisibility(View.GONE);
		btnConfirmNegative.setId(DIALOGUE_CANCEL_BTN);
		btnConfirmNegative.setText("Cancel");
		
		btnConfirmNegative.setOnClickListener(this);
		btnConfirmPositive.setOnClickListener(this);
		dialog.setOnCancelListener(this);
	}

	/** Description This method is set list title */
	private void setListTitle()
	{
	}

	@Override
	protected void onDestroy()
	{
		// The receiver is detached before super.onDestroy, and the base receiver is unregistered
		// last.
		dismissProgress();
		if (mReceiver != null)
		{
			mReceiver.setReceiver(null);
		}
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
		unRegisterBaseActivityReceiver();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onBackPressed()
	{

		dismissProgress();
		if (rIntent != null)
		{
			stopService(rIntent);
		}
		finish();
	}

	public void setDialogeMessage(String title, String message)
	{
		dialog.setTitle(title);
		btnConfirmNegative.setVisibility(View.GONE);
		dialog.setMessage(message);
	}

	private void getCheckInListProcess()
	{

		// Marks the page manager as loading and swaps in a fresh progress indicator before the
		// service is started.
		mCheckInList.getPageMgr().setLoading(true);
		dismissProgress();
		showProgress(this);
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(CheckInActivity.this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("USER_ID", MainApplication.userProfile.getUserID());
		// Task id of the check-in list request
		rIntent.putExtra("TASK_ID", 5110);
		// Requests the page after the manager's current index; for example, an index of 2 asks for
		// page 3.
		rIntent.putExtra("PAGE_RECORDS_INDEX", mCheckInList.getPageMgr().getmPageIndex()+1);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{

		super.onReceiveResult(resultCode, resultData);
		// Progress is dismissed for every result, whatever its code or task id.
		dismissProgress();
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");

		switch (resultCode)
		{

		case NetworkService.STATUS_ERROR:

			switch (taskID)
			{
			case 5110:
				// On a failed check-in request, loading is cleared so paging can retry, and a
				// message is shown only if the service supplied one.
				mCheckInList.getPageMgr().setLoading(false);
				if (errorStr != null)
				{
					 MainApplication.showMessageDialog(CheckInActivity.this,
                              R.string.Error_Title, errorStr);
				}
				break;
			default:
				break;
			}

			break;
		case NetworkService.STATUS_FINISHED:
			switch (taskID) {
			case 5110:

				final ArrayList<NewsFeed> receivedCheckIns = (ArrayList<NewsFeed>) resultData
						.getSerializable("GET_OUTLET_DATA");

				// The server time is stored before the rows are updated, so the refresh below
				// computes ages against this response's time.
				mCurrentServerTime=(String) resultData.getSerializable("CURRENT_SERVER_TIME_STRING");				
				MainApplication.setServerTime(mCurrentServerTime);
				
				// Only a null page is skipped; an empty page still updates the page properties
				// and, at index 0, clears the shown rows.
				if ((receivedCheckIns != null)
						&& (receivedCheckIns.size() >= 0)) {
					// Page properties from the bundle decide the index checked next; index 0 means
					// a fresh first page, so the earlier rows are dropped before appending.
					mCheckInList.getPageMgr().setmPageProperties(resultData);
					if ((mCheckInList.getPageMgr().getmPageIndex() == 0)) {
						plistToDisplay.clear();
					}

					if ((receivedCheckIns != null)
							&& (receivedCheckIns.size() >= 0)) {
						plistToDisplay.addAll(receivedCheckIns);
						mListdapter.notifyDataSetChanged();
					}
				}
				mCheckInList.getPageMgr().setLoading(false);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// The paging flag is cleared after every result, including errors and other task ids, so
		// the "more" callback can fire again.
		if (mCheckInList != null) {
			mCheckInList.mIsRefreshOrAppend = false;
		}

	}

	@Override
	public void onCancel(DialogInterface dialog)
	{

	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v)
	{
		// While a page request is in flight, clicks are dropped entirely, including the call to
		// the base class.
		if (!isRefreshOrAppend()) {
			switch (v.getId())
			{
			case DIALOGUE_OK_BTN:
				if (rIntent != null)
				{
					stopService(rIntent);
				}
				try
				{
					dialog.dismiss();
				} catch (Exception e)
				{

				}
				  // The location settings screen opens only when enabled was false; the flag is
				  // reset first.
				  if (!enabled) {
			        	enabled=true;
			        	Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			            startActivity(intent);
			        }

				break;
			case DIALOGUE_CANCEL_BTN:
				if (rIntent != null)
				{
					stopService(rIntent);
				}
				enabled=true;
				try
				{
					dialog.dismiss();
				} catch (Exception e)
				{

				}

				break;
			default:
				break;
			}
			// Runs after the dialog buttons are handled, so the base class also sees each click.
			super.onClick(v);
		}
	}

	/**
	 * Reads plistToDisplay directly by position; getItem returns null, so callers index the
	 * activity's list instead.
	 */
	private class ListAdapter extends BaseAdapter {

		private Context mContext;
		private ViewHolder holder;
		private ImageManager mImageManager;

		public ListAdapter(Context context) {
			mContext = (Activity) context;
			mImageManager = CheckInActivity.this.getImgMgr();
		}

		public int getCount() {
			return plistToDisplay.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
				throws IndexOutOfBoundsException {

			// Reuses the row's ViewHolder from its tag when Android passes a recycled view, and
			// inflates and tags a new row only when convertView is null.
			holder = null;
			try {

				if (convertView == null) {
					LayoutInflater mInflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = mInflater.inflate(R.layout.checkinlistrow, null);
					holder = new ViewHolder();					
					
					holder.title_txtvw = (TextView) convertView.findViewById(R.id.outletname);
					holder.subtitle_txtvw = (TextView) convertView.findViewById(R.id.outletaddress);
					holder.chkintime_txtvw = (TextView) convertView.findViewById(R.id.checkintime);
					
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Bind the data efficiently with the holder.

				NewsFeed newsFeed = null;
				// A position outside the loaded rows leaves newsFeed null, and the row's text is
				// then left as it was.
				if ((position > -1) && (plistToDisplay != null)
						&& (plistToDisplay.size() > 0)
						&& (position < plistToDisplay.size())) {
					newsFeed = plistToDisplay.get(position);
				}
              if(newsFeed!=null) 
              {
			   if (MainApplication.isStringNotNull(newsFeed.getOutletName() )) 
			   {
				  holder.title_txtvw.setText(newsFeed.getOutletName());
			   } else {
				  holder.title_txtvw.setText("");
			   }
				if (MainApplication.isStringNotNull(newsFeed.getAddressLine1()))
				{
					holder.subtitle_txtvw.setText(newsFeed.getAddressLine1());
				} else {
					holder.subtitle_txtvw.setText("");
				}
				// The check-in time shows only when the feed has a date and a server time has been
				// received; otherwise it is blank.
				if (newsFeed.getDateTime() != null
						&& mCurrentServerTime != null) {
					holder.chkintime_txtvw.setText(MainApplication.getTimeDifference(newsFeed.getDateTime(),mCurrentServerTime));
				} else {
					holder.chkintime_txtvw.setText("");
				}
			}

			} catch (Exception e) {
				// Any exception while binding is printed, and the row is still returned so the
				// list keeps drawing.
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView title_txtvw;
			private TextView subtitle_txtvw;
			private TextView chkintime_txtvw;
			
		}

	}
}
