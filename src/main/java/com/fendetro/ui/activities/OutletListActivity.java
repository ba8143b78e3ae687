/*
 * Lists outlets in one of two modes chosen from the launching intent: with a product ID it
 * requests that product's outlets as task 5059, otherwise it runs a vendor outlet search as task
 * 5044 using the search text, location and saved advanced-search options. Both requests go to
 * NetworkService along with a result receiver, and onReceiveResult replaces the matching list and
 * refreshes the one shared adapter. The mIsVendorOutletList flag is set before each request and
 * decides which list the adapter counts and draws and which list a row tap reads. Tapping a row
 * opens the outlet detail screen, and tapping the distance opens map directions.
 */
package com.fendetro.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.NewsFeed;
import com.fendetro.model.SearchDetail;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;

import java.util.ArrayList;

public class OutletListActivity extends BaseActivity {
	
	ListView outletListView;
	private String productID, outletID, dateTime;
	/**
	 * Holds rows for the product mode (task 5059); the whole list is replaced when a result
	 * arrives.
	 */
	private ArrayList<NewsFeed> listOfOutlet=new ArrayList<NewsFeed>();
	/**
	 * Holds rows for the vendor search mode (task 5044); it is also replaced as a whole by
	 * onReceiveResult.
	 */
	private ArrayList<SearchDetail> vendorOutletList=new ArrayList<SearchDetail>();
	private ListAdapter mListdapter;
	/**
	 * A new receiver is made for each request, so only the latest one is kept here.
	 */
	private ServiceResponseReceiver mReceiver = null;
	private Intent rIntent;
	private String vendorID=null,vendorName=null,searchText="",locText="";
	/**
	 * True means rows come from vendorOutletList and false means listOfOutlet; getCount, getView
	 * and the click listener all branch on it.
	 */
	private boolean mIsVendorOutletList=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outlet_list);
		
		outletListView=(ListView)findViewById(R.id.outlet_listView);
		mListdapter = new ListAdapter(OutletListActivity.this);
		outletListView.setAdapter(mListdapter);
		
		outletListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// These locals shadow the fields of the same names; if the row's object is null,
				// both stay null and the check below starts nothing.
				String outletID=null,outletName=null;
					// The index is read from the same list that getCount uses for the current
					// mode, so it stays in range while the list is unchanged.
					if(mIsVendorOutletList){
						SearchDetail obj=vendorOutletList.get(index);
						if(obj!=null){
							outletID=obj.getRetailID();
							outletName=obj.getVendorName();					}
						
					}else{
						NewsFeed obj=listOfOutlet.get(index);
						if(obj!=null){
							outletName=obj.getOutletName();
							outletID=obj.getOutletID();
						}
				}
				// A blank or null outlet ID skips the detail screen, so a tap on such a row does
				// nothing.
				if (MainApplication.isStringNotNullorBlank(outletID)){
					Intent intent = new Intent(OutletListActivity.this, OutletFullDetailActivity.class);
					intent.putExtra("OUTLET_ID", outletID);
					intent.putExtra("OUTLET_NAME", outletName);
					startActivity(intent);
				}
			}

		});
		
		productID  = getIntent().getStringExtra("productID");
		vendorID = getIntent().getStringExtra("VENDORID");
		vendorName = getIntent().getStringExtra("VENDORNAME");
		// The vendor name replaces the action bar title only when the extra is present.
		if (MainApplication.isStringNotNull(vendorName)){
			getActionBar().setTitle(vendorName);
		}
		searchText=getIntent().getStringExtra("SEARCH_TEXT");
    	locText=getIntent().getStringExtra("SEARCH_LOCATION_TEXT");
 		
    	// Having a product ID picks product mode; with no product ID the screen falls back to the
    	// vendor search, which uses vendorID, searchText and locText.
    	if(productID!=null){
    		mIsVendorOutletList=false;
    		getOutLetProcess(productID,dateTime,outletID);
    	}else{
    		mIsVendorOutletList=true;
    		searchOutLetProcess();
    	}
    }

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_list, menu);
		return true;
	}
	
	private void searchOutLetProcess() {
    	// Any earlier progress dialog is dismissed first, so a repeated call leaves only one
    	// dialog showing.
    	dismissProgress();
    	showProgress(OutletListActivity.this);
    	// The Handler is built on the thread that runs onCreate, so results posted through this
    	// receiver reach onReceiveResult on that thread.
    	mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this,NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);//---send receiver
		rIntent.putExtra("TASK_ID", 5044);//--task process
		rIntent.putExtra("SEARCH_TEXT",searchText);
		rIntent.putExtra("SEARCH_LOCATION_TEXT",locText);
		// City and category are sent empty and the gallery flag as "0", so only the text, location
		// and advanced options narrow the search.
		rIntent.putExtra("CURRENT_CITY_ID", "");
		rIntent.putExtra("CAT_ID","");
		rIntent.putExtra("CLICKED_GALLERY_IMAGE", "0");
		// Only the advanced keys already saved are forwarded; the sort type is always sent and
		// falls back to 0 when it was never stored.
		SharedPreferences spAdvSearchOutlet = getSharedPreferences("advanced_search_outlet", Context.MODE_PRIVATE);
		if (spAdvSearchOutlet != null){
					if(spAdvSearchOutlet.contains("distance")){
						rIntent.putExtra("ADVANCED_SEARCH_DISTANCE", spAdvSearchOutlet.getString("distance", ""));
					}
					if(spAdvSearchOutlet.contains("has_prefed_dish")){
						rIntent.putExtra("ADVANCED_SEARCH_HAS_PREFED_DISH", spAdvSearchOutlet.getString("has_prefed_dish", ""));
					}
					if(spAdvSearchOutlet.contains("has_deals")){
						rIntent.putExtra("ADVANCED_SEARCH_HAS_DEALS", spAdvSearchOutlet.getString("has_deals", ""));
					}
					if(spAdvSearchOutlet.contains("exact_search")){
						rIntent.putExtra("ADVANCED_SEARCH_EXACTSEARCH", spAdvSearchOutlet.getString("exact_search", ""));
					}
					rIntent.putExtra("ADVANCED_SEARCH_SORTBY", spAdvSearchOutlet.getInt("sortTypeRest", 0));
			}
		rIntent.putExtra("GroupByVendor", "0");
		// The vendor ID comes straight from the intent extra and can be null.
		rIntent.putExtra("VendorID", vendorID);
        startService(rIntent);
    }
	private void getOutLetProcess(String mProductID, String mDateTime,
			String mOutletID) {
		dismissProgress();
    	showProgress(OutletListActivity.this);
    	mReceiver = new ServiceResponseReceiver(new Handler());
		mReceiver.setReceiver(this);
		rIntent = new Intent(this,NetworkService.class);
		rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);//---send receiver
    	rIntent.putExtra("PRODUCT_ID", mProductID);
		// With HANDLE_ERROR set to false, this request opts out of the service's own error
		// handling, unlike the search request, which leaves the flag unset.
		rIntent.putExtra("TASK_ID", 5059);
		rIntent.putExtra("HANDLE_ERROR", false);
    	startService(rIntent);
		
	}
 

	@Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
    	super.onReceiveResult(resultCode, resultData);
		// The progress dialog is closed for every result code, not only for finished or error.
		dismissProgress();                    
		String errorStr = resultData.getString("ERROR_MESSAGE");
		int taskID = resultData.getInt("TASK_ID");
		// An "xapierror" entry takes priority over the generic ERROR_MESSAGE text in the error
		// dialog.
		if (resultData.containsKey("xapierror")){
			errorStr = resultData.getString("xapierror"); 
		}
		// Result codes other than error and finished only reach the superclass handler and the
		// dismissal above.
		switch (resultCode) {
		case NetworkService.STATUS_ERROR:
			MainApplication.showMessageDialog(OutletListActivity.this, R.string.Error_Title, errorStr);
	        break;
		case NetworkService.STATUS_FINISHED:
			switch (taskID){	
			case 5044:
			
				// The field is reassigned before notifyDataSetChanged because the adapter reads
				// the field directly, not a copy.
				vendorOutletList = (ArrayList<SearchDetail>) resultData.getSerializable("GET_OUTLET_SEARCH_LIST_DATA");
				mListdapter.notifyDataSetChanged();
				break;	
			case 5059:
				listOfOutlet = (ArrayList<NewsFeed>) resultData.getSerializable("GET_OUTLET_DATA");
				mListdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private class ListAdapter extends BaseAdapter {
    	 private Context mContext;

     	public ListAdapter(Context c) {
     		mContext = c;
     	}

     	@Override
    	public int getCount() {
     		// In product mode a null list counts as 0 rows; the vendor list is read without that
     		// check.
     		if(mIsVendorOutletList){
     			return vendorOutletList.size();
     		}else{
     			return listOfOutlet != null ? listOfOutlet.size() : 0;
     		}
    		
     	}

     	@Override
    	public Object getItem(int position) {
     		// Returns null for any position outside 0 to size minus 1 of listOfOutlet.
     		return listOfOutlet != null &&
 					position > -1 &&
 					position < listOfOutlet.size() ? listOfOutlet.get(position) : null;
     	}

     	@Override
    	public long getItemId(int position) {
     		// The row position also serves as the row ID, so IDs change when the list is replaced.
     		return position;
     	}

     	@SuppressWarnings("unused")
		@Override
    	public View getView(final int position, View convertView, ViewGroup parent) throws IndexOutOfBoundsException {  
             View v = convertView;
             try{
                 ViewHolder holder;
                 // A recycled row keeps its ViewHolder in its tag, so the view lookups run only
                 // when a row is first inflated.
                 if (v == null) {    
            		 LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            		 v = vi.inflate(R.layout.productdetaillistrow, null);
                     holder = new ViewHolder();
                     holder.activityText = (TextView)v.findViewById(R.id.activitytext);
                     holder.outletlayout = (RelativeLayout) v.findViewById(R.id.outletrow);
                     holder.outlet_nametxtview = (TextView)v.findViewById(R.id.oname);
                     holder.outlet_addresstxtview = (TextView)v.findViewById(R.id.oaddress);
                     holder.outlet_addresstxtview1 = (TextView)v.findViewById(R.id.oaddress1);
                     holder.outlet_distance = (TextView)v.findViewById(R.id.distance);
                     v.setTag(holder);
                 }else  {
                     holder = (ViewHolder) v.getTag();
                 }
                 if(!mIsVendorOutletList){
                	 NewsFeed listData=null;
        			// The bounds check lets a stale position draw nothing instead of throwing.
        			if(listOfOutlet != null &&
        					position > -1 &&
        					position < listOfOutlet.size()){
        				listData=listOfOutlet.get(position);
        			}
        			if(listData!=null){
        				// Visibility is set again on each bind because a recycled row may carry
        				// other settings from its earlier use.
        				holder.outlet_nametxtview.setVisibility(View.VISIBLE);
        				holder.activityText.setVisibility(View.GONE);
        				holder.outletlayout.setVisibility(View.VISIBLE);	
        				if( listData.getOutletName()!= null){
        					holder.outlet_nametxtview.setText(listData.getOutletName());
        				}else{
        					holder.outlet_nametxtview.setText("");
        				}
        				if(MainApplication.isStringNotNull(listData.getAddressLine1())){
        					holder.outlet_addresstxtview.setText(listData.getAddressLine1());
        				}else{
        					holder.outlet_addresstxtview.setText("");
        				}
        				// Example: city "Austin", state "TX", postal "78701" gives "Austin, TX
        				// 78701"; with no city it gives ", TX 78701".
        				String citystate="";
        				if(MainApplication.isStringNotNull(listData.getCityName())){
        					citystate=listData.getCityName();
        				}
        				if(MainApplication.isStringNotNull(listData.getState())){
        					citystate+=", "+listData.getState();
        				}
        				if(MainApplication.isStringNotNull(listData.getPostalCode())){
        					citystate +=" "+listData.getPostalCode();
        				}
        				// INVISIBLE rather than GONE keeps the distance's space in the row layout
        				// when there is no distance.
        				if(MainApplication.isStringNotNull(listData.getDistance())){
        					holder.outlet_distance.setText(MainApplication.convertToKM(listData.getDistance(),listData.getCurrencyCode()));
        					holder.outlet_distance.setVisibility(View.VISIBLE);
        				}else{
        					holder.outlet_distance.setVisibility(View.INVISIBLE);
        				}
        				holder.outlet_addresstxtview1.setText(citystate);
                    // The listener is set again on each bind and captures this final position, so
                    // a recycled row always opens directions for its current item.
                    holder.outlet_distance.setOnClickListener(new View.OnClickListener() {
            			@Override
            			public void onClick(View v) {
            				NewsFeed data=listOfOutlet.get(position);
            				// Directions open only when the outlet and the app-wide
            				// MainApplication coordinates are all non-blank; otherwise the tap
            				// does nothing.
            				if(data!=null && MainApplication.isStringNotNullorBlank(data.getLatitude()) && MainApplication.
            						isStringNotNullorBlank(data.getLongitude()) && MainApplication.isStringNotNullorBlank(MainApplication.latitude) && MainApplication.isStringNotNullorBlank(MainApplication.longitude)){
            					// In product mode the direction request is logged with the outlet
            					// ID and the current time before the map opens.
            					setDirLog(data.getOutletID(),BaseActivity.getCurrentDateTime());
            					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?saddr="
                        			+MainApplication.latitude+","+MainApplication.longitude+"&daddr="+data.getLatitude()+","+data.getLongitude()));
            					// The explicit class name sends the URL to the Google Maps app
            					// rather than letting the system choose a handler.
            					intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
            					startActivity(intent);	
            				}
            			}
            			
            		});
                }
                 }else{
                	 SearchDetail listData=null;
                     if(vendorOutletList != null &&
 					position > -1 &&
 					position < vendorOutletList.size()){
                    	 listData=vendorOutletList.get(position);
                     }
                     if(listData!=null){
                    	 	// Vendor rows use the first name field as the row title.
                    	 	if(MainApplication.isStringNotNullorBlank(listData.getFirstName())){
                    	 		holder.outlet_nametxtview.setText(listData.getFirstName());
                    	 	}else{
                    	 		holder.outlet_nametxtview.setText("");
                    	 	}
                    	 	if(MainApplication.isStringNotNull(listData.getAddressLine1())){
                    	 		holder.outlet_addresstxtview.setText(listData.getAddressLine1());
                    	 	}else{
                    	 		holder.outlet_addresstxtview.setText("");
                    	 	}
                    	 	// Vendor rows leave out the postal code: "Austin" and "TX" give
                    	 	// "Austin, TX".
                    	 	String citystate="";
        				if(MainApplication.isStringNotNull(listData.getCity())){
        					citystate=listData.getCity();
        				}
        				if(MainApplication.isStringNotNull(listData.getState())){
        					citystate+=", "+listData.getState();
        				}
        				holder.outlet_addresstxtview1.setText(citystate);
        				if(MainApplication.isStringNotNullorBlank(listData.getDistance())){
        					holder.outlet_distance.setVisibility(View.VISIBLE);
        					holder.outlet_distance.setText(MainApplication.convertToKM(listData.getDistance(),listData.getmCurrencyCode()));
        				}else{
        					holder.outlet_distance.setVisibility(View.INVISIBLE);
        				}
        				// Same directions rule as product mode, but no direction log is written
        				// here.
        				holder.outlet_distance.setOnClickListener(new View.OnClickListener() {
                			@Override
                			public void onClick(View v) {
                				SearchDetail data=vendorOutletList.get(position);
                				if(data!=null && MainApplication.isStringNotNullorBlank(data.getLatitude()) && MainApplication.
                						isStringNotNullorBlank(data.getLongitude()) && MainApplication.isStringNotNullorBlank(MainApplication.latitude) && MainApplication.isStringNotNullorBlank(MainApplication.longitude)){
                					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse("http://maps.google.com/maps?saddr="
                        			+MainApplication.latitude+","+MainApplication.longitude+"&daddr="+data.getLatitude()+","+data.getLongitude()));
                					intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                					startActivity(intent);	
                				}
                			}
                			
                		});
                     }
                 }
                      
        		}catch(Exception e){
        			
        			// Any exception while binding is logged, and the row is returned as it stands,
        			// possibly only partly filled.
        			MainApplication.trace("errr FriendsActivity", e+"");
        		} 
               return v;
     	}

     	/**
     	 * Caches each row's child views so binding avoids repeated findViewById calls; only the
     	 * fields assigned in getView are set.
     	 */
     	private class ViewHolder {
             private TextView activityText;
     		private ImageView outlet_imgview;
     		private TextView outlet_nametxtview;
     		private TextView outlet_addresstxtview;
             private TextView outlet_distance;
             private TextView outlet_addresstxtview1;
             private RelativeLayout outletlayout;
     		private ProgressBar outlet_imagebar; 
         }
     }

}
