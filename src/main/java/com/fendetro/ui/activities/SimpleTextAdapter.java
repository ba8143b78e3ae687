/*
 * Adapts a list of strings into rows holding a single TextView, one row per list entry. getView
 * reuses rows through a ViewHolder stored as the view tag. It sets the row font only when a row is
 * first inflated.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;

import java.util.ArrayList;

/**
 * purpose: text view search adapter view
 */
public class SimpleTextAdapter extends BaseAdapter {
	
	private ArrayList<String> mSearchList = new ArrayList<String>();
	private Activity mContext;
	public SimpleTextAdapter(Context c, ArrayList<String> searchList){
		// The cast requires the Context to be an Activity, and getView casts it further to
		// BaseActivity to set the font.
		mContext = (Activity) c;
		mSearchList = searchList;
	}

	@Override
	public int getCount() {
		return mSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the row positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
			throws IndexOutOfBoundsException {
		try{
		ViewHolder holder = null;
		//text_row
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			convertView = inflator.inflate(R.layout.text_row, null);
			holder = new ViewHolder();
			holder.itemname = (TextView) convertView.findViewById(R.id.itemname);
			((BaseActivity) mContext).setTextFont(holder.itemname, "helveticaneue.ttf");
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();
		
		
		if(mSearchList != null)
		{
			final String text = mSearchList.get(position);
			// Text is set only for entries that pass isStringNotNull.
			if(MainApplication.isStringNotNull(text)) {
			holder.itemname.setText(text);
			}
			
		}
		}
		catch (Exception e) {
			// Any exception is only traced, and the view returned may then be null or lack its
			// text.
			MainApplication.trace("errr SearchActivity",""+e);
		}
		return convertView;
	}
	
	private class ViewHolder {
		 private TextView itemname;
	}

}
