/*
 * Shows a paged, pull-to-refresh feed of news items and opens a detail screen for the tapped item.
 * Every load goes through startGetNewsProcess, which marks the page manager as loading and sends
 * task 5017 with the current page sequence number to NetworkService. onReceiveResult clears the
 * list for a page-0 response, appends the received items, updates paging from the result bundle
 * and clears the loading and refresh/append flags. Pull-to-refresh resets the page manager before
 * requesting, while the more listener requests again with the current paging. The list view's
 * mIsRefreshOrAppend flag is shared state that suppresses the progress dialog and blocks item taps
 * while a load is in flight.
 */
package com.fendetro.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.fendetro.utils.PageListMgr;
import com.fendetro.utils.PullToRefreshListView;

import java.util.ArrayList;

public class UserNewsFeedsActivity extends BaseActivity implements View.OnClickListener{

	private PullToRefreshListView mRecentActivityList;
	private ListAdapter mListdapter ;
	private Intent rIntent = null;
	/**
	 * Holds every page received so far, in order. A page-0 result clears it before the new items
	 * are appended.
	 */
	private ArrayList<NewsFeed> listOfNewsFeeds = new ArrayList<NewsFeed>();
	private PageListMgr mPageMgr = new PageListMgr();
	/**
	 * Server time from the latest response. Each row computes its relative time against it.
	 */
	private String mCurrentServerTime = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsfeeds);

		initiateIds();
		
	}

	private void initiateIds(){

		mRecentActivityList = (PullToRefreshListView) findViewById(R.id.listnewsfeedscreen);
	    mRecentActivityList.setPageMgr(mPageMgr);
	    mRecentActivityList.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {            
			@Override
            public void onRefresh()
            {
            	  // A pull is ignored while another refresh or append, or a page load, is running,
            	  // so overlapping requests cannot both reset and fill the list.
            	  if(!isRefreshOrAppend() && !mRecentActivityList.getPageMgr().isLoading())
                  {
        			  mRecentActivityList.getPageMgr().resetListMgr();
        			  mRecentActivityList.mIsRefreshOrAppend = true;
        			  startGetNewsProcess();
                  }

				// The header is closed after 500 ms whether or not a request started, so an
				// ignored pull does not leave it spinning. onReceiveResult also closes it when the
				// response arrives.
				mRecentActivityList.postDelayed(new Runnable() 
				{
			            @Override
			           public void run()
			           {
			            	mRecentActivityList.onRefreshComplete();
			           }
			    }, 500);
                
            }
  
        });
	    
	    mRecentActivityList.setOnMoreListener(mRecentActivityList.getPageMgr(),new PullToRefreshListView.OnMoreListener()
        {
            @Override
            public void onMore()
            {
            	// Setting the flag before the request stops startGetNewsProcess from showing the
            	// full-screen progress dialog for a next-page load.
            	mRecentActivityList.mIsRefreshOrAppend = true;
            	startGetNewsProcess();

            }
        });
	    
	    mRecentActivityList.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			 public void onItemClick(AdapterView av, View view, int pos, long id) { 
				 
				 // Taps are ignored while a load runs, because the list may be cleared and
				 // refilled under the tapped position.
				 if(mRecentActivityList.isRefreshing() || isRefreshOrAppend())
					 	return;
				 
				 // the list's first row is the pull-to-refresh header
				 switchToDetailPage(pos - 1);
			}});
	    
	    if(mRecentActivityList.getAdapter() == null)
		 {
			mListdapter = new ListAdapter(this);
			mRecentActivityList.setAdapter(mListdapter);
	     }
	    
	    // For the initial load the flag is still false, so the progress dialog is shown.
	    startGetNewsProcess();
	    
	}
	
	private void switchToDetailPage(int index){
		
		// Out-of-range indexes are ignored, for example -1 when the header itself is tapped.
		if(index >= 0 && index < listOfNewsFeeds.size()){
			
			NewsFeed data = listOfNewsFeeds.get(index);
			
			// The feed type selects the target screen: 1 opens a friend, 3 and 6 a product, and 4
			// an outlet, while other types do nothing. A non-numeric type id makes parseInt throw
			// NumberFormatException.
			int type = Integer.parseInt(data.getNewsFeedTypeID());
			
			String value;
			Intent intent ;
			switch (type) {
			
			case 1:
				value = data.getFriendUserID();
				if(value != null){
					
					intent = new Intent(this,FriendFullDetailActivity.class);
					intent.putExtra("USER_ID", value);
					intent.putExtra("UName", data.getName());
					intent.putExtra("USER_RELATION", data.getUserRelation());
					startActivity(intent);
				}
				break;
				
			case 3:
			case 6:
				value = data.getProductID();
				if(value != null){
					
					intent = new Intent(this,ProductDetailActivity.class);
					intent.putExtra("PRODUCT_ID", value);
					intent.putExtra("PRODUCT_NAME", data.getName());
					intent.putExtra("VENDOR_NAME", data.getVendorName());
					intent.putExtra("SCREEN_OPTION", "FROM_ACTIVITY");
					startActivity(intent);
				}
				break;
				
			case 4:
				value = data.getRetailOutletID();
				if(value != null){
					
					intent = new Intent(this,OutletFullDetailActivity.class);
					intent.putExtra("OUTLET_ID", value);
					startActivity(intent);
				}
				break;
			}
		}
		
	}
		
	
	private void startGetNewsProcess(){	
		
		// Marked as loading before the request, so the refresh listener ignores pulls until
		// onReceiveResult clears the flag.
		mRecentActivityList.getPageMgr().setLoading(true);	
    	
		dismissProgress();
		
		if(!isRefreshOrAppend())
			showProgress(this);
	
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5017);
		rIntent.putExtra("HANDLE_ERROR", false);
		// onReceiveResult treats sequence 0 as a fresh first page.
		rIntent.putExtra("PAGE_RECORDS_SEQ_NO", mRecentActivityList.getPageMgr().getmPageSeqNo());
		
		Bundle bExtra = new Bundle();
		bExtra.putInt("SELECTED_OPTION", 10003);
		rIntent.putExtras(bExtra);
		
		startService(rIntent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		super.onReceiveResult(resultCode, resultData);

		dismissProgress();

		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");

		switch(resultCode){
		
		case NetworkService.STATUS_ERROR:
			
			switch(taskID){
			
			case 5017:
				// On error the loading flag is cleared so a later pull can retry. A blank message
				// produces no dialog.
				mRecentActivityList.getPageMgr().setLoading(false);

				if(MainApplication.isStringNotNullorBlank(errorStr))
					MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);	
				
				break;
			}				
			break;
			
		case NetworkService.STATUS_FINISHED:

			switch (taskID) {
			
			case 5017:
				
				// The page and the server time arrive under separate keys of the same result
				// bundle.
				ArrayList<NewsFeed> receivedNewsFeeds = (ArrayList<NewsFeed>) resultData.getSerializable("GET_LATEST_NEWS");
				
				mCurrentServerTime=(String)resultData.getSerializable("CURRENT_SERVER_TIME_STRING");
				// Stored app-wide as well as kept in mCurrentServerTime for this adapter's time
				// labels.
				MainApplication.setServerTime(mCurrentServerTime);
				
				// The sequence is read before setmPageProperties updates paging from this
				// response, so 0 here marks a first-page response that replaces the list instead
				// of extending it.
				if(mRecentActivityList.getPageMgr().getmPageSeqNo() == 0){
						
					listOfNewsFeeds.clear();
					mListdapter.notifyDataSetChanged();
				}
				
				mRecentActivityList.getPageMgr().setmPageProperties(resultData);
				
				// An empty or missing page leaves the existing rows untouched.
				if(receivedNewsFeeds != null && receivedNewsFeeds.size() > 0){
					if(receivedNewsFeeds != null && receivedNewsFeeds.size() >= 0){

						listOfNewsFeeds.addAll(receivedNewsFeeds);
						mListdapter.notifyDataSetChanged();
					}
				}
				
				mRecentActivityList.getPageMgr().setLoading(false);
				break;
			}
			
			break;
			
		default: break;
		}
		
		// Runs for every result code. It clears the refresh/append flag so taps and the progress
		// dialog work normally again, and closes the refresh header.
		if(mRecentActivityList != null)
        {
			mRecentActivityList.mIsRefreshOrAppend = false;
			mRecentActivityList.onRefreshComplete();
        }
	}
	
	private boolean isRefreshOrAppend(){
		return (mRecentActivityList != null && mRecentActivityList.mIsRefreshOrAppend);
	}

	@Override
	protected void onDestroy() {	
		// Dismisses any progress dialog still showing before the activity is torn down.
		dismissProgress();
		super.onDestroy();
	}
	
	public void onClick(View v) {
		super.onClick(v);
		
	}

	/******************************Newsfeed List Adapter *************************************/
	
	public class ListAdapter extends BaseAdapter {
        ViewHolder holder;
        private Context mContext;
        
        public ListAdapter(Context c) {
			mContext = c;
        }

        /**
         * Never null: listOfNewsFeeds is created once and only cleared or appended to.
         */
        public int getCount() {
            return listOfNewsFeeds.size();
        }

        public Object getItem(int position) {
            // Taps are resolved by position through switchToDetailPage, not through this method.
            return null;
        }

        public long getItemId(int position) {
                return position;
        }

        public View getView(int position, View convertView, ViewGroup parent ) throws IndexOutOfBoundsException{


			
			try{	

			// Rows are recycled. Fonts and the holder are set up only when a row is first
			// inflated, and a recycled row gets its holder back from the tag.
			if(  convertView == null ) {  
				
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profilelistrow, null);

			holder = new ViewHolder();
			
			holder.profile_activitytxtview = (TextView)convertView.findViewById(R.id.recent_profileactivity);
			holder.profile_activitytimetxtview = (TextView)convertView.findViewById(R.id.recent_profileactivitytime);
			holder.listrowlayout = (LinearLayout)convertView.findViewById(R.id.listrowlayout);
			
			((BaseActivity) mContext).setTextFont(holder.profile_activitytimetxtview,"helveticaneue.ttf");
			((BaseActivity) mContext).setTextFont(holder.profile_activitytxtview,"helveticaneuebold.ttf");
			
			convertView.setTag(holder);
			
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Visibility is reset on every bind, including for recycled rows.
			holder.listrowlayout.setVisibility(View.VISIBLE);
			
			NewsFeed newsFeed = null;
			
			if(listOfNewsFeeds != null && position > -1 && position < listOfNewsFeeds.size()){
				newsFeed = listOfNewsFeeds.get(position);
			}
			
			
			if(newsFeed != null){
				String desc = newsFeed.getMessage();
				if(MainApplication.isStringNotNull(desc)){					
					// Long messages are shortened through resizeString with a limit of 85.
					// Otherwise the text is cleared, so a recycled row does not keep an earlier
					// message.
					holder.profile_activitytxtview.setText(MainApplication.resizeString(desc,85));
				}else{
					holder.profile_activitytxtview.setText("");
				}
				
				if(newsFeed.getDateTime() != null){
					// Relative time is computed against mCurrentServerTime, not the device clock.
					holder.profile_activitytimetxtview.setText(MainApplication.getTimeDifference(newsFeed.getDateTime(),mCurrentServerTime));
				}else{
					holder.profile_activitytimetxtview.setText("");
				}
			}
			}catch(Exception e){
				// Binding errors are printed, and the row is returned as far as it was set up.
				e.printStackTrace();
			}
			return convertView;
			
        }
        
        private class ViewHolder {	
        	
			private TextView profile_activitytxtview;
			private TextView profile_activitytimetxtview ;
			private LinearLayout listrowlayout;
			
        }
	}
}
