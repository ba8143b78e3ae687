/*
 * Shows a list of users who viewed or preferred a product or outlet, fetched through
 * NetworkService. onCreate reads the product, outlet and source extras from the launching intent,
 * builds the action-bar title and starts a background request tagged with task 5147. The result
 * arrives asynchronously in onReceiveResult through a ServiceResponseReceiver. On success the
 * response list replaces listOfUsers, which the inner adapter reads directly, so notifying the
 * adapter redraws each row with the user's name and thumbnail.
 */
package com.fendetro.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Users;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageManagerDI;

import java.util.ArrayList;

public class UserListActivity extends BaseActivity {

	private ListAdapter mListdapter ;
	/**
	 * Replaced wholesale by each successful task 5147 response. The adapter reads this field
	 * directly instead of keeping its own copy, and treats null as an empty list.
	 */
	private ArrayList<Users> listOfUsers = new ArrayList<Users>();
	
	ListView userListView;
	private ServiceResponseReceiver mReceiver = null;

    String productID, productName, outletID, outletName, dateTime,userListFrom;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		userListView = (ListView)findViewById(R.id.user_listView);
		mListdapter = new ListAdapter(this);

		dateTime = getIntent().getStringExtra("dateTime");
		productID = getIntent().getStringExtra("productID");
		productName = getIntent().getStringExtra("productName");
		
		outletID = getIntent().getStringExtra("outletID");
		outletName = getIntent().getStringExtra("outletName");
		
		userListFrom = getIntent().getStringExtra("userListFrom");
		
		// Maps the two known source labels to the word shown in the title and to the ISVIEWED
		// flag. Any other label is used unchanged and leaves isViewdList false.
		if(userListFrom.equals("others viewed")) {
			userListFrom = "Viewed";
			isViewdList = true;
		}
		else if(userListFrom.equals("others Preffed")) {
			userListFrom = "Preffed";
			isViewdList = false;
		}
		String title="";
		
		// The product name is used only when no outlet name is present, so product "Tea" with
		// outlet "Cafe" gives "Viewed Cafe". If neither name is set, the title stays empty.
		if(MainApplication.isStringNotNullorBlank(productName)&&!MainApplication.isStringNotNullorBlank(outletName)) {
			title = userListFrom+" "+productName;
		}
		else if(MainApplication.isStringNotNullorBlank(outletName)) {
			title = userListFrom+" "+outletName;
		}
		
		getActionBar().setTitle(title);
		
		// Must run after isViewdList is set above, because the flag is copied into the request
		// intent.
		startGetUsersProcess(productID, dateTime, outletID);
		
		userListView.setAdapter(mListdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		getMenuInflater().inflate(R.menu.user_list, menu);
		return true;
	}

	/**
	 * Sent as ISVIEWED. It is true only when the screen was opened from the "others viewed"
	 * source.
	 */
	boolean isViewdList=false;
	
	private void startGetUsersProcess(String mProductID ,String dateTime, String outletID){	
		// Dismissing first keeps a second progress dialog from stacking on one that is already
		// showing.
		dismissProgress();
		showProgress(this);
	
		mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		
		Intent rIntent = new Intent(this, NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("NewsfeedDateTime", dateTime);
		rIntent.putExtra("PRODUCT_ID", mProductID);
		rIntent.putExtra("OUTLET_ID", outletID);
		rIntent.putExtra("ISVIEWED", isViewdList);
		// The task id is echoed back in the result bundle, and onReceiveResult uses it to
		// recognise this response.
		rIntent.putExtra("TASK_ID", 5147);
		rIntent.putExtra("HANDLE_ERROR", false);
		startService(rIntent);
	}
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);

		dismissProgress();
		
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");

		// A "xapierror" entry, when present, overrides the generic ERROR_MESSAGE.
		if (resultData.containsKey("xapierror")) {
			errorStr = resultData.getString("xapierror");
		}
		
		switch(resultCode){
		case NetworkService.STATUS_ERROR:

			MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);		
			break;

		case NetworkService.STATUS_FINISHED:

			switch (taskID) {

			case 5147:

				// Swapping the reference is enough for the adapter, because it reads listOfUsers
				// on every call. The cast yields null if RESPONSE_OBJECT is absent, which the
				// adapter treats as zero rows.
				listOfUsers = (ArrayList<Users>) resultData.getSerializable("RESPONSE_OBJECT");
				
				mListdapter.notifyDataSetChanged();

				break;
			}
		}
	}
	 
	
	private class ListAdapter extends BaseAdapter {

		private Context mContext;
		
		private ImageManagerDI mImageManager;
		
        public ListAdapter(Context c) {
			mContext = c;
			mImageManager = new ImageManagerDI(mContext);
        }

        @Override
        public int getCount() {
			return (listOfUsers != null) ? listOfUsers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
			return (listOfUsers != null && position > -1 && position < listOfUsers.size()) ? listOfUsers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
                return position;
        }
        
        @Override
		public View getView(int position, View convertView, ViewGroup parent) throws IndexOutOfBoundsException {
			
        	View view = null;
			
			try{
				
				// A fresh row is inflated on every call and convertView is not reused, so the
				// holder stored as the tag only serves this call.
				view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.users_row, null);
			
			ViewHolder holder = new ViewHolder();
			
			holder.feedMsgTemplate = (TextView)view.findViewById(R.id.tv_feed_msgTemplate);
			holder.userImage = (ImageView) view.findViewById(R.id.iv_feed_user_img);
			holder.time = (TextView)view.findViewById(R.id.feed_time_tv);
			view.setTag(holder);
				Users usersData = null;
				
				if (listOfUsers != null && position > -1 && position < listOfUsers.size()) {
					usersData = listOfUsers.get(position);
				}
				
				if(usersData != null){
					holder.feedMsgTemplate.setText(usersData.getFirstname()+" "+usersData.getLastname() );
					
					// A blank first name falls back to a fixed label, overwriting the concatenated
					// name set just above.
					if (!MainApplication.isStringNotNullorBlank(usersData.getFirstname())) {
						holder.feedMsgTemplate.setText("MyPref User");
					}
					
					// The thumbnail URL is built from the user id and stored as the ImageView's
					// tag before the load is requested.
					String userImgUrl = "http"+AppConstants.MYPREF_URL+"useraccount/index/showuserimage/Type/thumb/UserId/"+usersData.getUserId();
					
					holder.userImage.setTag(userImgUrl);
					mImageManager.displayImage(userImgUrl, UserListActivity.this, holder.userImage);
				}
				
			} catch (Exception e) {
				// Any failure while inflating or binding is only logged. The method then returns
				// whatever view was created, which is null if inflation itself failed.
				MainApplication.trace("errr ", "" + e);
			}
			
			return view;
		
        }
        private class ViewHolder {	
			TextView feedMsgTemplate;
			ImageView userImage;
			TextView time;
		}
	}
}
