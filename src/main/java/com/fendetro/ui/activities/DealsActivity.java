/*
 * Shows a list of deals that a background NetworkService fetches, either for a typed location
 * (task 5111) or for one outlet when the launching intent carries OUTLET_ID (task 5113). Each
 * request is an intent carrying a task id and a ServiceResponseReceiver, and the service's reply
 * comes back through onReceiveResult. getSeparatedList sorts the returned deals into four source
 * groups, joins them in a fixed order and marks the first deal of each group with a header type,
 * so the adapter draws a banner above it. The group sizes it records decide, on every scroll,
 * whether the footer image is shown. After each reply a counter in shared preferences opens
 * SocialActivity on every fourth reply, unless the "dont_ask_me_again" key exists.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendetro.GCMIntentService;
import com.fendetro.MainApplication;
import com.fendetro.NotificationUtility;
import com.fendetro.R;
import com.fendetro.model.DealsData;
import com.fendetro.model.OutletData;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.utils.ImageManager;

import java.util.ArrayList;

public class DealsActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView mDealsFooter;
	
	private ListView mDealsListView;
	/**
	 * Banner drawables for the four groups; getView picks one by the row's header type.
	 */
	private final int FROM_YIPIT_HEADER = R.drawable.yipit_deals_head;
	private final int FROM_MYPREF_HEADER = R.drawable.my_pref_deals_head;
	private final int FROM_PARTENERS_HEADER = R.drawable.deal_from_partners;
	private final int FROM_WILLOW_HEADER = R.drawable.willow_deals_head;
	
	/**
	 * Header type codes that getSeparatedList stores on the first deal of each group; getView
	 * treats 0 as a row with no banner.
	 */
	private final int HEADER_FROM_WILLOW = 1;
	private final int HEADER_FROM_MYPREF = 2;
	private final int HEADER_FROM_PARTENERS = 3;
	private final int HEADER_FROM_YIPIT = 4;
	
	/**
	 * Group sizes from the last reply. They are reset to zero before each request and read by
	 * setDealsFooterVisibility.
	 */
	private int MYPREF_DEALS_COUNT = 0;
	private int YIPIT_DEALS_COUNT = 0;
	private int PARTENERS_DEALS_COUNT = 0;
	private int WILLOW_DEALS_COUNT = 0;
	
	/**
	 * Number of non-empty groups in the last reply, and so the number of banners, from 0 to 4.
	 */
	private int HEADER_COUNT = 0;
	
	private ServiceResponseReceiver mReceiver = null;
	/**
	 * Kept so that onBackPressed can stop the service for the latest request.
	 */
	private Intent rIntent = null;
    /**
     * Backing list for the adapter; each successful reply replaces its whole contents.
     */
    private ArrayList<DealsData> mListData = new ArrayList<DealsData>();
    private ListAdapter mListdapter = null;

    private EditText mSearchByLocEdt;
    
    /**
     * A non-null value selects the outlet request and makes rows show the outlet text from the
     * intent instead of each deal's own outlet name.
     */
    private String mOutletID = null;
	private TextView mHeaderText;
	private String mOutletInfoData = null;
	private boolean mIsFromOutlet = false;
	
	private SharedPreferences spDeals, spDontAsk;
	private SharedPreferences.Editor spEditor;
	/**
	 * Copy of the stored social follow-up counter, updated in checkToStartSocialFollowUp.
	 */
	private int dealsCounter = 0;
	
	private String currentLocation = "Location";
	private ImageButton mLocCancel;
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
		setContentView(R.layout.activity_deals);
		
		Intent intent = getIntent();
		
		mOutletID = intent.getStringExtra( "OUTLET_ID" );
		mOutletInfoData = intent.getStringExtra( "DEALS_OUTLET_DATA" );
	
		// Views must be bound before findLocation, which writes the hint into the search field.
		initViewIds();
		
		
		findLocation();
		
		// Registers for push notifications only while no device registration id is held.
		if(!MainApplication.isStringNotNullorBlank(MainApplication.mDeviceRegistrationID))
			GCMIntentService.registerForNotification(this);
		
		if(mOutletID == null)
		{
			// The first load passes a null location; later loads from the search field pass the
			// typed text.
			getDealseProcess(null);
			mIsFromOutlet = false;
		}
		else
		{
			getDealseAtOutletProcess();
			mIsFromOutlet = true;
		}
	}
	
	
	//Location
	private void findLocation(){
		// For example, a stored location "X" gives the hint "X (Tap here to change)", while a null
		// or blank one gives "Location (Tap here to change)".
		currentLocation = getLocation();
		Log.e("location name:", "=============="+currentLocation);
		if(!MainApplication.isStringNotNullorBlank(currentLocation))currentLocation="Location (Tap here to change)"; else currentLocation = currentLocation + " (Tap here to change)";
    	mSearchByLocEdt.setHint(currentLocation);
    	
	}
	
    private void initViewIds() {
    	mLocCancel = (ImageButton) findViewById(R.id.loc_cancel_button);
		mLocCancel.setOnClickListener(this);
    	getActionBar().setTitle("Hot Deals");
    	
    	mSearchByLocEdt = (EditText) findViewById(R.id.searchLocationEdt_deals);
    	

		// The Search key or Enter (IME_NULL) clears the list at once, so old deals vanish while
		// the new request runs. Returning true consumes the event.
		mSearchByLocEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
		                actionId == EditorInfo.IME_NULL) {
		        	DealsActivity.this.hideSoftKeyboard();
		        	mListData.clear();
		            mListdapter.notifyDataSetChanged();
		            getDealseProcess(mSearchByLocEdt.getText().toString());
		            
		            return true;
		        }
		        return false;
		    }
		});
		
		// Only toggles the clear button: it is visible while the field has non-blank text. Typing
		// alone never starts a request.
		mSearchByLocEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(MainApplication.isStringNotNullorBlank(mSearchByLocEdt.getText().toString())) {
					mLocCancel.setVisibility(View.VISIBLE);
				} else {
					mLocCancel.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
	
		mDealsFooter = (ImageView)findViewById(R.id.deals_footer);
		
		mDealsFooter.setOnClickListener(this);
		
		
		mDealsListView = (ListView) findViewById(R.id.deals_other_list);
		
		// The footer is added before setAdapter, which older ListView versions require.
		View footerView = LayoutInflater.from(this).inflate(R.layout.footer_view, null);
		mDealsListView.addFooterView(footerView);
		// Footer image visibility is recomputed on every scroll callback from the first visible
		// index and the visible row count.
		mDealsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount,
					int totalItemCount) {
				
				setDealsFooterVisibility(firstVisibleItem,visibleItemCount);
			}
		});
		
		mListdapter = new ListAdapter(this);
		mDealsListView.setAdapter(mListdapter);
		
	}
   /**
    * for showing/hiding deals footer
    * @param firstvisibleindex
    * @param visibleItemCount
    */
   private void setDealsFooterVisibility(int firstvisibleindex,int visibleItemCount){
	   // The footer shows only when group 4 has deals and the view has scrolled past the first
	   // three groups plus 3 rows. Example: sizes 2, 1, 0 give a limit of 3 + 3 = 6. With first=0
	   // and visible=5, the sum is 5, which is at most 6, so the footer is hidden; with first=2
	   // and visible=5, the sum is 7, so it is shown. If the first three groups are empty, it
	   // shows whenever group 4 has deals.
	   try{
		   boolean isVisible = true;
		   
		   if((MYPREF_DEALS_COUNT > 0 || PARTENERS_DEALS_COUNT > 0 || WILLOW_DEALS_COUNT > 0) && (firstvisibleindex + visibleItemCount) <= (MYPREF_DEALS_COUNT + PARTENERS_DEALS_COUNT + WILLOW_DEALS_COUNT) + 3) 
		   {
			   isVisible = false;
		   }
		   
		   if(YIPIT_DEALS_COUNT > 0 && isVisible)
			   mDealsFooter.setVisibility(View.VISIBLE);
		   else
			   mDealsFooter.setVisibility(View.GONE);
		  
	   }catch (Exception e) {
			   MainApplication.trace("Eror", ""+e);
	   }
   }
   
     /**
      * Sends task 5123 through MainApplication.currentContext with no result receiver, so its
      * outcome never reaches onReceiveResult.
      */
     private static void startDeviceRegisterProcess() {
    	 Intent mIntent = new Intent(MainApplication.currentContext, NetworkService.class);
	     mIntent.putExtra("TASK_ID", 5123);
	     mIntent.putExtra("HANDLE_ERROR", false);
	     mIntent.putExtra("DEVICE_TOKEN_KEY" , NotificationUtility.REGISTRATION_ID);
	     MainApplication.trace("NotificationUtility.REGISTRATION_ID", "========= "+NotificationUtility.REGISTRATION_ID);
	     MainApplication.currentContext.startService(mIntent);
	}
    
    /**
     * Resetting the counts keeps the footer hidden while loading, because a group-4 count of 0
     * fails the check in setDealsFooterVisibility.
     */
    private void getDealseAtOutletProcess(){
    	MYPREF_DEALS_COUNT = 0;
		YIPIT_DEALS_COUNT = 0;
		PARTENERS_DEALS_COUNT = 0;
		WILLOW_DEALS_COUNT = 0;
		HEADER_COUNT = 0;
		
		dismissProgress();
		
		// isRefreshOrAppend returns false, so the progress indicator is shown for every request.
		if(!isRefreshOrAppend())
			showProgress(DealsActivity.this);
                     
	    // A new receiver is made for each request and delivers the reply, tagged with TASK_ID
	    // 5113, to this activity's onReceiveResult.
	    mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(DealsActivity.this);
		rIntent = new Intent(DealsActivity.this,NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5113);
		rIntent.putExtra("OUTLET_ID", mOutletID);
		rIntent.putExtra("HANDLE_ERROR", false);
		
		startService(rIntent);
    }

    /**
     * Same steps as the outlet request, but with task 5111 and a "Location" extra that may be
     * null.
     */
    private void getDealseProcess(String location){
    	MYPREF_DEALS_COUNT = 0;
		YIPIT_DEALS_COUNT = 0;
		PARTENERS_DEALS_COUNT = 0;
		WILLOW_DEALS_COUNT = 0;
		HEADER_COUNT = 0;
		
		dismissProgress();
		
		if(!isRefreshOrAppend())
			showProgress(DealsActivity.this);
                     
	    mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(DealsActivity.this);
		rIntent = new Intent(DealsActivity.this,NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
		rIntent.putExtra("TASK_ID", 5111);
		rIntent.putExtra("HANDLE_ERROR", false);
		rIntent.putExtra("Location", location);
		startService(rIntent);
    }
    
    // Social Activity
    public void checkToStartSocialFollowUp() {

	    // The first call stores 1. Later calls add 1, and a stored value of 4 resets to 0 and
	    // opens SocialActivity. Trace: calls 1 to 4 store 1, 2, 3, 4 and launch on call 4; calls 5
	    // to 8 store 1, 2, 3, 4 and launch on call 8. So it launches on every fourth call.
	    spDeals = getSharedPreferences("deals_activity", Context.MODE_PRIVATE);
	    spEditor = spDeals.edit();
	    
		   if (spDeals.contains("deals_activity_counter")) {
			   dealsCounter = spDeals.getInt("deals_activity_counter", 0);
			   dealsCounter = dealsCounter + 1;
			   spEditor.putInt("deals_activity_counter", dealsCounter);
			   spEditor.commit();
			   // The committed value is read back rather than dealsCounter.
			   if (spDeals.getInt("deals_activity_counter", 0) >= 4) {

					spEditor.putInt("deals_activity_counter", 0);
							spEditor.commit();
								Intent intentSocialFollowUp = new Intent(DealsActivity.this,
										SocialActivity.class);
										intentSocialFollowUp.putExtra("DEALS_ACTIVITY", "deals_activity");
							startActivity(intentSocialFollowUp);
						}
			   
						} else {

							spEditor.putInt("deals_activity_counter", 1);
							spEditor.commit();

						}
	
	}
    
    /**
     * Always false, so progress is always shown and row clicks are always handled.
     */
    private boolean isRefreshOrAppend(){
    	return false;
    }

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Runs for both error and finished statuses; progress is dismissed before either is
		// handled.
		super.onReceiveResult(resultCode, resultData);
		
		dismissProgress();
		
		// The message is shown only for an error on tasks 5111 or 5113, and only when it is
		// non-null.
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		ArrayList<DealsData> tempList = null;
		switch (resultCode) {
		case NetworkService.STATUS_ERROR:
			switch(taskID) {
				case 5111 :
				case 5113 :
					if(errorStr != null)
						MainApplication.showMessageDialog(this,R.string.Error_Title,errorStr);
					break;
			}
			break;

		case NetworkService.STATUS_FINISHED:
			switch(taskID) {
			
				case 5111 : 
				case 5113 : {
					// A null list leaves the current rows untouched; an empty list clears them.
					tempList = (ArrayList<DealsData>)resultData.getSerializable("GET_DEALS_DATA_OBJECT");
					
					if(tempList != null && tempList.size() >=0)
					{
						
						// Regrouping has to happen before the copy into mListData, because it sets
						// the header types and group counts that the adapter and footer logic
						// read.
						tempList = getSeparatedList(tempList);
						
						mListData.clear();
            			mListData.addAll(tempList);
            			mListdapter.notifyDataSetChanged();
					}
					
					break;
				}
			}
			break;
		}
		
		
		// Only the presence of the key matters, not its value. The follow-up check runs after
		// every reply, including errors.
		spDontAsk = getSharedPreferences("dont_ask", Context.MODE_PRIVATE);
		
		if(!spDontAsk.contains("dont_ask_me_again")){
			checkToStartSocialFollowUp();
		}
	}	
	
	/**
	 * Buckets deals by getFrom, ignoring case. Null entries and unknown source tags are dropped,
	 * and order within a group is kept. Groups are joined in the fixed order 1, 2, 3, 4, and
	 * header types are set on the deal objects themselves. Example: tags for groups 4, 1, 2, 1 on
	 * deals A, B, C, D give [B(header 1), D, C(header 2), A(header 4)] and HEADER_COUNT 3.
	 */
	private ArrayList<DealsData> getSeparatedList(ArrayList<DealsData> tempList) {

		
		ArrayList<DealsData> dealsFromMyPref = new ArrayList<DealsData>();
		ArrayList<DealsData> dealsFromYIPIT = new ArrayList<DealsData>();
		ArrayList<DealsData> dealsFromParteners = new ArrayList<DealsData>();
		ArrayList<DealsData> dealsFromWillow = new ArrayList<DealsData>();
		
		ArrayList<DealsData> finalList = new ArrayList<DealsData>();
		
		int i=0;
		DealsData obj = null;
		
		for (i = 0; i < tempList.size(); i++) {
				obj = tempList.get(i);
			
				if (obj != null ) {
				
					if (obj.getFrom().equalsIgnoreCase("Willow")) {
						dealsFromWillow.add(obj);
					} else if (obj.getFrom().equalsIgnoreCase("MyPref")) {
						dealsFromMyPref.add(obj);
					} else if (obj.getFrom().equalsIgnoreCase("Partners")) {
						dealsFromParteners.add(obj);
					} else if (obj.getFrom().equalsIgnoreCase("yipit")) {
						dealsFromYIPIT.add(obj);
						}
					}
		
		}			
		
		HEADER_COUNT = 0;
		MYPREF_DEALS_COUNT = dealsFromMyPref.size();
		YIPIT_DEALS_COUNT = dealsFromYIPIT.size();
		PARTENERS_DEALS_COUNT = dealsFromParteners.size();
		WILLOW_DEALS_COUNT = dealsFromWillow.size();
		
		
		MainApplication.trace("W//M//P//Y == ",""+WILLOW_DEALS_COUNT+"//"+MYPREF_DEALS_COUNT+"//"+PARTENERS_DEALS_COUNT+"//"+YIPIT_DEALS_COUNT);
		
		// The order of these four blocks sets the on-screen group order; only the first deal of
		// each group gets a header type.
		if(dealsFromWillow.size()>0) {
			dealsFromWillow.get(0).setHeaderType(HEADER_FROM_WILLOW);
			finalList.addAll(dealsFromWillow);
			HEADER_COUNT ++;
		}
		if(dealsFromMyPref.size()>0){
			dealsFromMyPref.get(0).setHeaderType(HEADER_FROM_MYPREF);
			finalList.addAll(dealsFromMyPref);
			HEADER_COUNT ++;
		}
		if(dealsFromParteners.size()>0){
			dealsFromParteners.get(0).setHeaderType(HEADER_FROM_PARTENERS);
			finalList.addAll(dealsFromParteners);
			HEADER_COUNT ++;
		}
		if(dealsFromYIPIT.size()>0){
			dealsFromYIPIT.get(0).setHeaderType(HEADER_FROM_YIPIT);
			finalList.addAll(dealsFromYIPIT);
			HEADER_COUNT ++;
		}
		
		MainApplication.trace("HEADER_COUNT", "    =========   "+HEADER_COUNT);
		return finalList;
	}

	@Override
	public void onClick(View v) {
	
		switch(v.getId()) {
			// Setting empty text also fires afterTextChanged, which hides the button too. Clearing
			// does not reload the deals.
			case R.id.loc_cancel_button:
				mSearchByLocEdt.setText("");
				mLocCancel.setVisibility(View.INVISIBLE);
					break;
			case R.id.deals_footer:{
					// Opens WebViewActivity without any extras.
					Intent intent = new Intent(this, WebViewActivity.class);
					startActivity(intent);
			}
					break;
		}
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		// Stops the service for the last request before finishing, so its reply is not handled
		// after leaving.
		dismissProgress();
		if(rIntent != null)
			stopService(rIntent);
    	
    	finish();

	}
	
	/**
	 * Reads the enclosing activity's mListData directly; notifyDataSetChanged must follow any
	 * change to that list.
	 */
	private class ListAdapter extends BaseAdapter
	{
		private Activity mContext = null;
		private ImageManager mImageManager; 
		
		public ListAdapter(Context context) 
		{
			mContext = (Activity) context;
			// Uses the image manager supplied by the activity through getImgMgr.
			mImageManager = getImgMgr();
		}
		
		@Override
		public int getCount() {
			// Both branches give the list size; the footer view added to the ListView is counted
			// by the ListView, not here.
			return mListData.size() == 0 ? mListData.size() : mListData.size();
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
		public View getView(int position, View convertView, ViewGroup parent) throws IndexOutOfBoundsException
		{
			
			// Each call inflates a new row and holder, so banner and text state never carry over
			// from an earlier row.
			View view = null;
			
			try {
			
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.listview_deals, null);
				
				ViewHolder holder = new ViewHolder();
				
				holder.deals_imagebar = (ProgressBar) view.findViewById(R.id.dealsimgbar);
				holder.delas_imgview = (ImageView) view.findViewById(R.id.dealsimage);
				holder.deals_title = (TextView) view.findViewById(R.id.dealsTitle);
				holder.deals_location = (TextView) view.findViewById(R.id.deals_atoutlet);
				holder.dealsRowLayout = (LinearLayout) view.findViewById(R.id.dealsRowLayout);
				
				holder.banner_dealer_image = (ImageView) view.findViewById(R.id.banner_dealer_image);
				
				view.setTag(holder);
				
				// The banner starts hidden and becomes visible only for rows whose deal has a
				// non-zero header type.
				holder.banner_dealer_image.setVisibility(View.GONE);
				
				// Positions outside the list return the inflated row with its layout defaults.
				if(mListData != null && position > -1 && position < mListData.size())
				{
					DealsData dealsData = mListData.get(position);
					
					if(dealsData != null) {
						
						
						
						if(dealsData.getHeaderType() == 0) {
							holder.banner_dealer_image.setVisibility(View.GONE);
						} else {
							
							holder.banner_dealer_image.setVisibility(View.VISIBLE);
							
							switch(dealsData.getHeaderType()) {
								case HEADER_FROM_WILLOW : 
									holder.banner_dealer_image.setBackgroundResource(FROM_WILLOW_HEADER);
									break;
								case HEADER_FROM_MYPREF : holder.banner_dealer_image.setBackgroundResource(FROM_MYPREF_HEADER);
									break;
								case HEADER_FROM_PARTENERS : holder.banner_dealer_image.setBackgroundResource(FROM_PARTENERS_HEADER);
									break;
								case HEADER_FROM_YIPIT : holder.banner_dealer_image.setBackgroundResource(FROM_YIPIT_HEADER);
									break;
							} 
						}
						
						
						holder.dealsRowLayout.setVisibility(View.VISIBLE);
						
						
					// The click re-checks bounds because mListData may be replaced between binding
					// and the click. It opens DealsInfoActivity only for a non-blank deal id,
					// passing the outlet mode and id.
					holder.dealsRowLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							 MainApplication.trace("position", "============>>>>" + position + "//" + position );
							 
							 if(!isRefreshOrAppend()) {
								 if(mListData != null && position > -1 && position < mListData.size())
								 {
									 DealsData data = mListData.get(position);

									 if(data != null && MainApplication.isStringNotNullorBlank(data.getDealId())) {
											Intent intent = new Intent(DealsActivity.this, DealsInfoActivity.class);
											intent.putExtra("ISFROMOUTLET", mIsFromOutlet);
											intent.putExtra("OUTLET_ID", mOutletID);
											intent.putExtra("DEAL_ID",data.getDealId());
											startActivity(intent);
									 }	
								 }
							 }
						}
					});
					
					
					// The URL is stored as the image view's tag before loading; rows without a URL
					// keep the layout's image.
					if(MainApplication.isStringNotNullorBlank(dealsData.getImageURL()))
					{
						String img_url = dealsData.getImageURL();
						holder.delas_imgview.setTag(img_url);
						mImageManager.displayImage(img_url, mContext, holder.delas_imgview, holder.deals_imagebar, R.drawable.outlet_img_blank_icon,"1",true);
					}
					
					if(MainApplication.isStringNotNull(dealsData.getTitle()))
					{
						holder.deals_title.setText(dealsData.getTitle());
					}
					else
					{
						holder.deals_title.setText("");
					}
					
					
					
					// In list mode each deal's own outlet name is shown. In outlet mode the
					// DEALS_OUTLET_DATA extra is shown. Otherwise, or when the name is blank, only
					// "@ " appears.
					if(!mIsFromOutlet)
					{
						OutletData outletdata = dealsData.getOutletData();
						if(outletdata != null)
						{
							if(MainApplication.isStringNotNullorBlank(outletdata.getOutletName()))
							{
								holder.deals_location.setText("@ " + outletdata.getOutletName());
							}
							else
							{
								holder.deals_location.setText("@ ");
							}
						}
						else
						{
							holder.deals_location.setText("@ ");
						}
						
					}
					else if(mOutletInfoData != null)
					{
						if(MainApplication.isStringNotNullorBlank(mOutletInfoData))
						{
							holder.deals_location.setText("@ " + mOutletInfoData);
						}
						else
						{
							holder.deals_location.setText("@ ");
						}
					}
					else
					{
						holder.deals_location.setText("@ ");
					}
				}
				}
			} catch(Exception e) {
				// Errors are only printed; the partly filled row is still returned.
				System.out.println("Error pref getview:  "+ e);	
			}
			
			return view;
		}
		
		/**
		 * Holds the row's views and is stored as the row's tag.
		 */
		private class ViewHolder
		{
			private ProgressBar deals_imagebar;				
			private ImageView delas_imgview, banner_dealer_image;
			private TextView deals_title, deals_location;
			private LinearLayout dealsRowLayout;
			
		}
	}
}
