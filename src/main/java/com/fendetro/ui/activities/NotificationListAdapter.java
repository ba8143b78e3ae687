/*
 * Binds a list of NewsFeed entries to a ListView, one inflated notif_list row per entry, and sends
 * a tapped row to a screen chosen by the entry's numeric notif ID. The constructor casts the given
 * context to an Activity and registers the adapter as the list's item-click listener. getView
 * reuses rows through a holder stored in each view's tag, fills in the message and elapsed time,
 * and attaches click listeners to each row. A tap on the row body goes to switchToDetailPage,
 * while the follow button calls back into the host, which must therefore be a
 * NotificationActivity.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.NewsFeed;

import java.util.ArrayList;

public class NotificationListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Used for inflation, for starting activities and for the follow callback; the constructor's
	 * cast throws ClassCastException unless the given Context is an Activity.
	 */
	private Activity mActivityContext;
	/**
	 * Held by reference rather than copied, so getCount and getView always read the caller's
	 * current list contents.
	 */
	private ArrayList<NewsFeed> mNotifList;
	public final ListView notifListView;
	/**
	 * Holder of the row being bound; getView reassigns it on every call, so it has meaning only
	 * during that call.
	 */
	NotifListComponentHolder vHolder;
	
	
	public Activity getmActivityContext() {
		return mActivityContext;
	}

	public void setmActivityContext(Activity mActivityContext) {
		this.mActivityContext = mActivityContext;
	}

	public NotificationListAdapter(Context mContext, ListView lv, ArrayList<NewsFeed> mNotifList) {
		this.mActivityContext = (Activity) mContext;
		this.mNotifList = mNotifList;
		this.notifListView = lv;
		// Item clicks arrive at the empty onItemClick below; row taps are actually handled by the
		// listener that getView sets on notifListRLayout.
		this.notifListView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		return mNotifList.size();
	}

	/**
	 * Returns null for every position; getView and switchToDetailPage read entries from mNotifList
	 * by index instead.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	/**
	 * The ID is the position itself, so the ID of an entry changes whenever the list is reordered.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) throws IndexOutOfBoundsException {
		vHolder = null;

		// A null convertView means a new row: inflate notif_list, look up its four views once, and
		// store them in a holder set as the view's tag; a recycled row gets its holder back from
		// that tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.notif_list, null);
			vHolder = new NotifListComponentHolder();
			vHolder.notifListRLayout = (RelativeLayout) convertView.findViewById(R.id.notifListRLayout);
			vHolder.txtNotifDesc = (TextView) convertView.findViewById(R.id.txtNotifDesc);
			vHolder.activitytime = (TextView) convertView.findViewById(R.id.activitytime);
			vHolder.btn_follow=(TextView)convertView.findViewById(R.id.btn_follow);
			convertView.setTag(vHolder);
		} else {
			vHolder = (NotifListComponentHolder) convertView.getTag();
		}
		// A position past the end of the list throws the IndexOutOfBoundsException that the method
		// declares.
		final NewsFeed data = mNotifList.get(position);
		// A null entry skips all binding, so the row keeps the text and listeners from its
		// previous use.
		if (data != null) {
			// Follow shows only for type 1 with relation "2". A null or non-numeric notif ID
			// is treated as -1, as in switchToDetailPage.
			int notifType = -1;
			try {
				notifType = Integer.parseInt(data.getNotifID());
			} catch (NumberFormatException e) {
			}
			if(notifType==1 && "2".equals(data.getUserRelation()))
			{
				  vHolder.btn_follow.setVisibility(View.VISIBLE);
				  // The listener reads the entry again at click time through the captured position
				  // and passes that entry's user ID to the host.
				  vHolder.btn_follow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((NotificationActivity)getmActivityContext()).startGetFollowProcess(mNotifList.get(position).getUserID());
						}

					});
			}
			else
			{
				// Recycled rows may have shown the button for an earlier entry, so it is hidden
				// explicitly here.
				vHolder.btn_follow.setVisibility(View.GONE);
			}
			
			// Each bind replaces the previous listener, so a recycled row opens the detail page
			// for its current position.
			vHolder.notifListRLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchToDetailPage(position);
				}
			});
			
			// An empty string is set explicitly so that a recycled row does not keep an old
			// message.
			if (MainApplication.isStringNotNull(data.getMessage())) {
				vHolder.txtNotifDesc.setText(data.getMessage());
			} else {
				vHolder.txtNotifDesc.setText("");
			}
			
			
			// Shows the gap between the entry's date and MainApplication.getServerTime(),
			// formatted by getTimeDifference.
			if (data.getDateTime() != null) {
				vHolder.activitytime.setText(MainApplication.getTimeDifference(data.getDateTime(), 
						MainApplication.getServerTime()));
			} else {
				vHolder.activitytime.setText("");
			}
		}
		return convertView;
	}

	class NotifListComponentHolder {
		public TextView btn_follow,txtNotifDesc, activitytime;
		private RelativeLayout notifListRLayout;
	}

	private void showCommentDialog(int position, int dishId) {
		if (mNotifList != null && (mNotifList.size() > 0)
				&& position > -1 && position < mNotifList.size()) {
			final String prodID = mNotifList.get(position).getProductID();
			final String prodName = mNotifList.get(position).getProductName();
			final String outletId = mNotifList.get(position).getManVendorName();
		}
	}

	private void switchToPrefEvent(int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * An empty list or an out-of-range position does nothing.
	 */
	private void switchToDetailPage(int position) {
		if (mNotifList != null && (mNotifList.size() > 0)
				&& position > -1 && position < mNotifList.size()) {
			final NewsFeed data = mNotifList.get(position);
			// Any parse failure, including a null ID, leaves -1, which reaches the default case
			// and opens nothing.
			int notifIDint = -1;
			try {
				notifIDint = Integer.parseInt(data.getNotifID());
			} catch (Throwable e) {
			}

			MainApplication.trace("notification type id: ", "=====>>>"+notifIDint);
			// Cases 1 and 2 open the friend screen, 3, 6 and 7 the product screen, 9 a web view,
			// 11 a deal and 12 the leaderboard. For example, an ID of "7" with a non-null product
			// ID opens ProductDetailActivity.
			switch (notifIDint) {
			case 1:
			case 2: {
				String fuserID = data.getUserID();
				if (fuserID != null) {
					Intent i = new Intent(getmActivityContext(), FriendFullDetailActivity.class);
					i.putExtra("USER_ID", fuserID);
					// A null name part is left out.
					i.putExtra("UName", (data.getFirstName() != null ? data.getFirstName() : "")+" "+(data.getLastName() != null ? data.getLastName() : ""));
					i.putExtra("USER_RELATION", data.getUserRelation());
					getmActivityContext().startActivity(i);
				}
			} break;
			case 3:
			case 6:
			case 7: {
				String productId = data.getProductID();
				String prodName = data.getProductName();
				if (productId != null) {
					Intent i = new Intent(getmActivityContext(), ProductDetailActivity.class);
					i.putExtra("PRODUCT_ID", productId);
					i.putExtra("PRODUCT_NAME", prodName);
					getmActivityContext().startActivity(i);
				}
			} break;
			case 9: {
				// For this type, the comment field carries the URL to load.
				String url = data.getComment();
				if (MainApplication.isStringNotNullorBlank(url)) {
					Intent i = new Intent(getmActivityContext(), WebViewActivity.class);
					i.putExtra("URL_STRING", url);
					getmActivityContext().startActivity(i);
				}
			} break;
			case 11:
				String dealID = data.getDealID();
				if (MainApplication.isStringNotNullorBlank(dealID)) {
					Intent i = new Intent(getmActivityContext(), DealsInfoActivity.class);
					i.putExtra("DEAL_ID", dealID);
					getmActivityContext().startActivity(i);
				}
				break;
			case 12:
				// For login options 2 or 8, LoginActivity is started for a result, with the
				// leaderboard screen code used as both the SCREEN_OPTION extra and the request
				// code; any other option opens LeaderBoardActivity directly.
				if(MainApplication.loginOption == 2||  MainApplication.loginOption == 8){
					Intent i = new Intent(getmActivityContext(), LoginActivity.class);
					i.putExtra("SCREEN_OPTION", AppConstants.NOTIFICATION_SCREEN_LEADERBOARD);
					getmActivityContext().startActivityForResult(i, AppConstants.NOTIFICATION_SCREEN_LEADERBOARD);
				}else{
					Intent i = new Intent(getmActivityContext(), LeaderBoardActivity.class);
					getmActivityContext().startActivity(i);
				}
				break;
			default:
				break;
			}
		}
	}



}
