/*
 * Adapter that lists friends with a checkbox image on each row, for either the phone-contacts
 * screen or the settings screen depending on bPhone. Checked state is kept on each Friend_Model:
 * tapping a row flips it and repaints that row's image at once, while resetListSelection sets
 * every entry and redraws the whole list. Each getView call inflates a new row, fills in the name
 * and email, and reports the total count to the host activity, which it casts to
 * PhoneContactsActivity or MySettingActivity. The list sits in a static field, so getmFrdModelList
 * returns whatever list the most recently built adapter received.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.R;
import com.fendetro.model.Friend_Model;

import java.util.ArrayList;

public class FrdListAdapter extends BaseAdapter {

    /**
     * Static and replaced by every constructor call, so all instances, and getmFrdModelList, share
     * the latest list.
     */
    private static ArrayList<Friend_Model> mFrdList = new ArrayList<Friend_Model>();

    private Activity mActivityContext;
    /**
     * Reassigned on every getView call; the click handler looks up the checkbox again from the
     * clicked view before using it.
     */
    FrdListComponentHolder vHolder;

    public final ListView frdListView;
    boolean bPhone = false;
    /**
     * Becomes true after select-all; it is cleared by deselect-all or by unchecking a single row
     * on the phone screen.
     */
    public boolean mIsAllSelected = false;

    private final int CHECKED_BOX = R.drawable.white_checked_box;
    private final int UNCHECKED_BOX = R.drawable.white_uncheck_box;

    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise; the
     * caller's list is stored as is, so check changes show up in it.
     */
    public FrdListAdapter(Context context, ListView listview, ArrayList<Friend_Model> frdList, boolean isPhone) {

        mActivityContext = (Activity) context;
        mFrdList = frdList;
        frdListView = listview;
        bPhone = isPhone;
    }

    public Activity getmActivityContext() {
        return mActivityContext;
    }

    public void setmActivityContext(Activity mActivityContext) {
        this.mActivityContext = mActivityContext;
    }

    public static ArrayList<Friend_Model> getmFrdModelList() {
        return mFrdList;
    }

    // 0 - Select All
    // 1 - Deselect All
    public void resetListSelection(int option) {

        /*
         * Mark every friend as checked or unchecked depending on the option.
         */
        if (option == 0) {
            // Option 0 checks every entry; any other value, such as 1 or 2, unchecks them all.
            for (int i = 0; i < mFrdList.size(); i++) {
                if (!mFrdList.get(i).getIsChecked()) {
                    mFrdList.get(i).setIsChecked(true);
                }
            }
            mIsAllSelected = true;
        } else {
            for (int i = 0; i < mFrdList.size(); i++) {
                if (mFrdList.get(i).getIsChecked()) {
                    mFrdList.get(i).setIsChecked(false);
                }
            }
            mIsAllSelected = false;
        }
        // Redraws the rows so that getView repaints each checkbox from the model's state.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFrdList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    /**
     * View holder of friend list.
     * 
     */
    class FrdListComponentHolder {

        public TextView txtFrdName;
        public TextView txtFrdEmailId;
        public ImageView imgViewChkBox;
        public RelativeLayout relBackground;

        public FrdListComponentHolder() {
        }

        public FrdListComponentHolder(ImageView imgViewChkBox, TextView txtFrdName, RelativeLayout relBackground) {
            this.imgViewChkBox = imgViewChkBox;
            this.txtFrdName = txtFrdName;
            this.relBackground = relBackground;
        }

        public TextView getTxtFrdName() {
            return txtFrdName;
        }

        public void setTxtFrdName(TextView txtFrdName) {
            this.txtFrdName = txtFrdName;
        }

        public ImageView getImgChkBox() {
            return imgViewChkBox;
        }

        public void setImgChkBox(ImageView imgChkBox) {
            this.imgViewChkBox = imgChkBox;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) throws IndexOutOfBoundsException {

        vHolder = null;

        // No view is reused: convertView is ignored and a new row is inflated each time.
        LayoutInflater mInflater = (LayoutInflater) mActivityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view;
        if (bPhone) {
            view = mInflater.inflate(R.layout.allfrdlist_invite, null);
        } else {
            view = mInflater.inflate(R.layout.allfrdlist, null);
        }

        vHolder = new FrdListComponentHolder();

        vHolder.txtFrdName = (TextView) view.findViewById(R.id.txtFrdName);
        vHolder.txtFrdEmailId = (TextView) view.findViewById(R.id.txtFrdemailid);
        vHolder.imgViewChkBox = (ImageView) view.findViewById(R.id.imgChkBox);

        vHolder.relBackground = (RelativeLayout) view.findViewById(R.id.frdListRLayout);

        // Starts unchecked; the block further down replaces this with the model's actual state.
        if (bPhone) {
            vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_uncheck_box);
        } else {
            vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_uncheck_box);
        }

        view.setTag(vHolder);

        vHolder.relBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position was captured when the row was built, so it is checked again against
                // the current list before use.
                if (mFrdList != null && mFrdList.size() > 0 && position >= 0 && position < mFrdList.size()) {

                    if (mFrdList.get(position).getIsChecked()) {
                        vHolder.imgViewChkBox = (ImageView) v.findViewById(R.id.imgChkBox);

                        if (bPhone) {
                            vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_uncheck_box);

                            // On the phone screen, unchecking one row while everything was
                            // selected clears the flag and resets the host's all-checkbox image.
                            if (mIsAllSelected) {
                                mIsAllSelected = false;
                                ((PhoneContactsActivity) mActivityContext).mAllCheckBox.setBackgroundResource(R.drawable.white_uncheck_box);
                            }
                        } else {
                            vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_uncheck_box);
                        }
                        mFrdList.get(position).setIsChecked(false);
                    } else {
                        vHolder.imgViewChkBox = (ImageView) v.findViewById(R.id.imgChkBox);

                        if (bPhone) {
                            vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_checked_box);
                        } else {
                            vHolder.imgViewChkBox.setBackgroundResource(R.drawable.white_checked_box);
                        }
                        mFrdList.get(position).setIsChecked(true);
                    }
                }
            }
        });

        vHolder.txtFrdName.setText(mFrdList.get(position).getFirstname());
        vHolder.txtFrdEmailId.setText(mFrdList.get(position).getEmail());

        // The count is pushed to the host each time a row is drawn, so the host must be the
        // activity type that matches bPhone.
        if (bPhone) {
            ((PhoneContactsActivity) getmActivityContext()).setTotalFrdsTxt(Integer.toString(getCount()));
        } else {
            ((MySettingActivity) getmActivityContext()).setTotalFrdsTxt(Integer.toString(getCount()));
        }

        if (mFrdList != null && mFrdList.size() > 0 && position >= 0 && position <= mFrdList.size()) {

            if (bPhone) {
                if (mFrdList.get(position).getIsChecked()) {
                    // Shows the model's checked state, for example after resetListSelection
                    // followed by a redraw.
                    vHolder.imgViewChkBox.setBackgroundResource(CHECKED_BOX);
                } else {
                    vHolder.imgViewChkBox.setBackgroundResource(UNCHECKED_BOX);
                }
            } else {
                if (mFrdList.get(position).getIsChecked()) {
                    vHolder.imgViewChkBox.setBackgroundResource(CHECKED_BOX);
                } else {
                    vHolder.imgViewChkBox.setBackgroundResource(UNCHECKED_BOX);
                }
            }
        }
        return view;
    }
}
