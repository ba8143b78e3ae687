/*
 * Adapts a list of Friend_Model entries into selectable rows, each showing a name and a check box
 * image. Tapping anywhere on a row flips that model's checked flag and redraws the list, so the
 * selection lives in the models, not in the views. The list is kept in a static field that each
 * constructor replaces, and getmFrdModelList exposes it so other code can read which friends are
 * checked. Rows are reused through a holder object stored in each view's tag.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.Friend_Model;
import com.fendetro.utils.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class BrowseFriendsAdapter extends BaseAdapter{	
	/**
	 * Static, so it is shared by every instance; each constructor points it at the caller's list
	 * object.
	 */
	private static List<Friend_Model> mFrdList = new ArrayList<Friend_Model>();
	private Activity mActivityContext;
	private ImageManager mImageManager;
	public final ListView frdListView;
	public Activity getmActivityContext() {
		return mActivityContext;
	}

	public static List<Friend_Model> getmFrdModelList() {
		return mFrdList;
	}

	public void setmActivityContext(Activity mActivityContext) {
		this.mActivityContext = mActivityContext;
	}

	public BrowseFriendsAdapter(Context context, ListView canAddFrdListView, List<Friend_Model> aList)
	{
		super();
		// The context must be an Activity, otherwise this cast throws ClassCastException.
		this.mActivityContext = (Activity) context;
		BrowseFriendsAdapter.mFrdList = aList;

		frdListView = canAddFrdListView;
		mImageManager = MainApplication.getImgMgr();
	}


	public int getCount()
	{
		return mFrdList.size();
	}

	@Override
	public Object getItem(int position) {

		// Items are read through getmFrdModelList rather than through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	/**
	 * The row and holder from the most recent getView call, kept as fields rather than locals.
	 */
	View view;
	FrdListComponentHolder vHolder;

	/**
	 * View holder class for friend list
	 */
	class FrdListComponentHolder
	{
		private ImageView frd_imgview;
		public TextView txtFrdName;
		public ImageView imgViewChkBox;
		private ProgressBar frd_imageprogressbar;
		public RelativeLayout relBackground;
	}

	/**
	 * returns row for current item in friend list
	 * 
	 * @param position
	 *            position of the current item
	 */

	public View getView(final int position, View convertView, ViewGroup parent)throws IndexOutOfBoundsException
	{
		this.view = convertView;
		vHolder = null;
		// A new row is inflated only when no recycled view is given; a recycled view already
		// carries its holder in its tag.
		if (view == null)
		{  // if it's not recycled, initialize some attributes
			LayoutInflater inflater = (LayoutInflater) mActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.view = inflater.inflate(R.layout.browse_friend_row, null);
			vHolder = new FrdListComponentHolder();		
			vHolder.frd_imageprogressbar = (ProgressBar) view.findViewById(R.id.friendimgbar); 
			vHolder.txtFrdName = (TextView) view.findViewById(R.id.friendname);
			vHolder.imgViewChkBox = (ImageView)view.findViewById(R.id.imgChkBox);
			vHolder.relBackground = (RelativeLayout)view.findViewById(R.id.rellistitemtop);
			view.setTag(vHolder);
		}
		else
		{
			vHolder = (FrdListComponentHolder) view.getTag();
		}
		
		if(mFrdList!=null && mFrdList.size()>0)
		{
			// When the position is out of range, the row is returned with whatever content it last
			// showed.
			if(position >=0 && (position < mFrdList.size()))
			{
				Friend_Model data = mFrdList.get(position);
				if(data != null){
					// Builds the shown name, for example "Ana" and "Ruiz" give "Ana Ruiz", a last
					// name alone gives " Ruiz" with a leading space, and both blank give "".
					String firstName = "";
					if(MainApplication.isStringNotNullorBlank(data.getFirstname())){
						firstName  = data.getFirstname();
					}
					
					if(MainApplication.isStringNotNullorBlank(data.getLastName())){
						firstName = firstName + " " + data.getLastName();
					}
					vHolder.txtFrdName.setText(firstName);			
					
					
					if (!mFrdList.get(position).getIsChecked()) 
						vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_uncheck_box);
					else
						vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_checked_box); 
					
					
					// The listener captures this row's position and re-checks the bounds when it
					// is clicked. notifyDataSetChanged then redraws the rows, so each check image
					// follows its model's flag.
					View.OnClickListener deviceListener = new View.OnClickListener() { 						
						public void onClick(View v) { 
							if(mFrdList!=null && mFrdList.size()>0)
							{
								if(position >=0 && (position < mFrdList.size()) )
								{
									if(mFrdList.get(position).getIsChecked())
									{
										vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_uncheck_box);// show unchecked check box image
										mFrdList.get(position).setIsChecked(false); 
										notifyDataSetChanged();
									}
									else
									{
										vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_checked_box);// show checked check box image
										mFrdList.get(position).setIsChecked(true);										
										notifyDataSetChanged();
									}	
									
								}
							}
						} 
					};
					// The whole row background is the tap target, not only the check box image.
					vHolder.relBackground.setOnClickListener(deviceListener); 
				}
			}
		}		
		return view;
	}	
}
