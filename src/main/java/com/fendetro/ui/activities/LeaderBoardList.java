/*
 * Lists ranked users for a region, with rank taken from each user's position in the server
 * response. onCreate requests task 5143 with no region. onReceiveResult stores the user list,
 * which the inner adapter renders, and the region list. The region button opens a popup holding a
 * WheelView of regions. Only Done sets bDonePressed; the popup's dismiss listener then calls
 * onWheelDismiss, which fetches the list again when the chosen region differs from the last.
 * Tapping a row opens FriendFullDetailActivity for that user.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.AppConstants;
import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.LeaderBoard_Model;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;
import com.fendetro.ui.components.wheelview.ArrayWheelAdapter;
import com.fendetro.ui.components.wheelview.WheelView;
import com.fendetro.utils.ImageManager;
import com.fendetro.utils.RoundedImageView;

import java.util.ArrayList;

/**
 * Acts as click listener for both the region button and the popup's Done button; every click is
 * also forwarded to BaseActivity.
 */
public class LeaderBoardList extends BaseActivity implements View.OnClickListener {

    private ListView mLBListView;
    private ListAdapter mListdapter;

    private Button mRegionButton;

    private ArrayWheelAdapter<LeaderBoard_Model> mWheelAdapter;
    private WheelView mWheelView;

    /**
     * Empty starting lists make getCount 0 before the first response. A non-empty region list is
     * also required before the region button opens the popup.
     */
    private ArrayList<LeaderBoard_Model> mLeaderBoardList = new ArrayList<LeaderBoard_Model>();
    private ArrayList<LeaderBoard_Model> mRegionList = new ArrayList<LeaderBoard_Model>();

    private Button btnDone;
    private PopupWindow pWindow;
    private View popUpView;
    /**
     * Set true when the popup opens and false in its dismiss listener.
     */
    private boolean isWheelOpen;

    /**
     * Distinguishes closing with Done from closing with Cancel or an outside tap; only the Done
     * path leads to a reload.
     */
    private boolean bDonePressed = false;
    /**
     * -1 means no region has been chosen yet, so the first Done on any valid index triggers a
     * request.
     */
    private int mRegListIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard_list);
        initializeViewIds();

        // The first load passes a null region id, which is sent as the ITEM_ID extra.
        getLeaderBoardListProcess(null);
    }

    @Override
    protected void onDestroy() {
        // A popup still showing is dismissed so its window is not left attached to a destroyed
        // activity.
        if (pWindow != null && pWindow.isShowing()) {
            pWindow.dismiss();
        }
        this.dismissProgress();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initializeViewIds()
    {
        mLBListView = (ListView) findViewById(R.id.lb_listview);

        mListdapter = new ListAdapter(this);

        mLBListView.setAdapter(mListdapter);

        mRegionButton = (Button) findViewById(R.id.region_icon);

        mRegionButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnDone:

                if (pWindow != null) {
                    try {
                        // The flag is set before dismiss so the dismiss listener, which runs
                        // during dismiss, sees it and loads the selected region.
                        bDonePressed = true;
                        pWindow.dismiss();
                    } catch (Exception e) {
                    }
                }

                break;
            case R.id.region_icon:
                // The popup opens only once a non-null, non-empty region list has arrived.
                if (mRegionList != null && mRegionList.size() > 0) {
                    invokePopUpWindow();
                }
                break;
            default:
                break;
        }

        super.onClick(v);
    }

    private void getLeaderBoardListProcess(String regionID) {


        dismissProgress();
        this.showProgress((Activity) this);

        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(this);

        Intent rIntent = new Intent(this, NetworkService.class);

        rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        rIntent.putExtra("TASK_ID", 5143);
        rIntent.putExtra("HANDLE_ERROR", false);
        // ITEM_ID carries the selected region's id; onReceiveResult matches task id 5143 to route
        // the reply.
        rIntent.putExtra("ITEM_ID", regionID);
        this.startService(rIntent);

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        dismissProgress();
        /** Get the task that has run in the NetworkService Class */
        String errorStr = resultData.getString("ERROR_MESSAGE");
        // A bundle without TASK_ID yields 0 from getInt, matching no case.
        int taskID = resultData.getInt("TASK_ID");

        switch (resultCode) {

            case NetworkService.STATUS_FINISHED:

                switch (taskID) {
                    case 5143:

                        // A null user list is replaced with an empty one so getCount can always
                        // call size(). The region list is stored as is and may be null; the region
                        // button checks this before opening the popup.
                        this.mLeaderBoardList = (ArrayList<LeaderBoard_Model>) resultData.getSerializable("RESPONSE_OBJECT");
                        if (this.mLeaderBoardList == null) {
                            this.mLeaderBoardList = new ArrayList<LeaderBoard_Model>();
                        }
                        this.mRegionList = (ArrayList<LeaderBoard_Model>) resultData.getSerializable("RESPONSE_OBJECT1");
                        if (this.mLeaderBoardList != null && this.mLeaderBoardList.size() >= 0)
                        {
                            mListdapter.notifyDataSetChanged();
                        }
                        break;
                    default:

                        break;
                }
                break;
            case NetworkService.STATUS_ERROR:
                switch (taskID) {
                    case 5143:
                        if (MainApplication.isStringNotNullorBlank(errorStr)) {
                            MainApplication.showMessageDialog(this, R.string.Error_Title, errorStr);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tells the list to rebind its rows from the current mLeaderBoardList.
     */
    private void populateData()
    {
        if (this.mLeaderBoardList != null && this.mLeaderBoardList.size() >= 0)
        {
            mListdapter.notifyDataSetChanged();
        }
    }

    private void invokePopUpWindow()
    {
        try {
            // A new view and PopupWindow are built on every open; the last constructor argument
            // makes the popup focusable.
            isWheelOpen = true;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popUpView = layoutInflater.inflate(R.layout.lb_region_wheel, null, false);

            pWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            btnDone = (Button) popUpView.findViewById(R.id.btnDone);
            btnDone.setOnClickListener(this);

            // Reset on each open so a Done from an earlier popup cannot trigger a reload.
            bDonePressed = false;
            mWheelView = (WheelView) popUpView.findViewById(R.id.wheelview);
            pouplateWheel();

            // A background drawable is set together with outside-touchable so that tapping outside
            // the popup dismisses it.
            pWindow.setBackgroundDrawable(new BitmapDrawable());
            pWindow.setOutsideTouchable(true);

            // A new region is loaded only when the popup was closed with Done
            pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    isWheelOpen = false;

                    if (bDonePressed) {
                        onWheelDismiss();
                        bDonePressed = false;
                    }
                }
            });

            // The popup is centred over the main_lb view, with no offset.
            pWindow.showAtLocation((View) findViewById(R.id.main_lb), Gravity.CENTER, 0, 0);
            pWindow.update();

            // Cancel dismisses without setting bDonePressed, so the dismiss listener loads
            // nothing; pWindow is then cleared.
            Button btnCancel = (Button) popUpView.findViewById(R.id.btnCancel);

            if (btnCancel != null) {
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            pWindow.dismiss();
                        } catch (Exception ex) {
                        }
                        pWindow = null;

                    }
                });
            }

        } catch (Exception ex) {

            // Any failure while building or showing the popup is only traced.
            MainApplication.trace("", "Errror: " + ex);
        }

    }

    /**
     * Copies the region list into an array for ArrayWheelAdapter and shows six items at a time.
     * The wheel opens on the last confirmed index, which is -1 before any region has been chosen.
     */
    public void pouplateWheel()
    {
        int nSelIndex = 0;

        ArrayList<LeaderBoard_Model> mlist = this.mRegionList;
        nSelIndex = mRegListIndex;

        if (mWheelView != null && mlist != null && mlist.size() > 0)
        {

            LeaderBoard_Model[] temp = new LeaderBoard_Model[mlist.size()];
            mlist.toArray(temp);
            mWheelAdapter = new ArrayWheelAdapter<LeaderBoard_Model>(temp);
            mWheelView.setAdapter(mWheelAdapter);

            mWheelView.setVisibleItems(6);
            mWheelView.setCurrentItem(nSelIndex);
            mWheelView.invalidate();
        }
    }

    /**
     * Reloads only when the wheel index differs from the last confirmed one and lies within the
     * region list. Example: first Done on index 2 gives 2 != -1, so index 2 is stored and its
     * region fetched; a later Done still on 2 loads nothing.
     */
    public void onWheelDismiss()
    {
        int index = mWheelView.getCurrentItem();

        if (mRegListIndex != index && index >= 0 && index < mRegionList.size())
        {
            mRegListIndex = index;
            getLeaderBoardListProcess(mRegionList.get(index).getRegionID());
        }
    }

    /**
     * Rows are backed by the outer mLeaderBoardList, which onReceiveResult replaces on each
     * response.
     */
    private class ListAdapter extends BaseAdapter
    {

        private ViewHolder holder;
        private Context mContext;

        private ImageManager mImageManager;

        public ListAdapter(Context c) {
            mContext = (Activity) c;
            // The image manager is taken from the enclosing activity once, when the adapter is
            // created.
            mImageManager = getImgMgr();
        }

        @Override
        public int getCount() {
            return mLeaderBoardList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) throws IndexOutOfBoundsException {
            // View-holder reuse: children are looked up only when no recycled view is given; a
            // recycled view carries its holder in its tag.
            holder = null;

            try {
                if (convertView == null) {

                    LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.lb_ranklist, null);
                    holder = new ViewHolder();

                    holder.u_imgview = (RoundedImageView) convertView.findViewById(R.id.uimage);
                    holder.u_imageprogressbar = (ProgressBar) convertView.findViewById(R.id.uimgbar);
                    holder.u_nametxtview = (TextView) convertView.findViewById(R.id.uname);
                    holder.u_lname = (TextView) convertView.findViewById(R.id.ulname);
                    holder.u_rank = (TextView) convertView.findViewById(R.id.user_rank);
                    holder.rellistitemtop1 = (RelativeLayout) convertView.findViewById(R.id.rellistitemtop1);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                LeaderBoard_Model data = mLeaderBoardList.get(position);

                if (data != null) {

                    String name= "";
                    // The thumbnail URL is a fixed scheme, the MYPREF_URL constant and a fixed
                    // path, followed by the row's user id.
                    String img_url = "http"+AppConstants.MYPREF_URL+"useraccount/index/showuserimage/Type/thumb/UserId/"+data.getUserID();

                    // The image view is tagged with the URL of the row it now shows, then handed
                    // with its progress bar and placeholder to the image manager.
                    holder.u_imgview.setTag(img_url);
                    mImageManager.displayImage(img_url, (Activity) mContext,
                            holder.u_imgview, holder.u_imageprogressbar,
                            R.drawable.user_img_blank, "1", false);


                    // Rank comes only from list order: position 0 shows "1" and position 4 shows
                    // "5".
                    holder.u_rank.setText(""+(position+1));
                    // Non-blank parts are joined with a space: first "A" and last "B" give "A B",
                    // and a blank first name gives " B".
                    if (MainApplication.isStringNotNullorBlank(data.getFirstName()))
                    {
                        name = data.getFirstName();
                    }

                    if (MainApplication.isStringNotNullorBlank(data.getLastName()))
                    {
                        name += " "+ data.getLastName();
                    }
                    holder.u_nametxtview.setText(name);

                    // A new listener is attached on each bind; it captures the position and reads
                    // the list at click time, so it follows whatever list is current then.
                    holder.rellistitemtop1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                            LeaderBoard_Model obj = mLeaderBoardList.get(position);
                            if (obj != null && MainApplication.isStringNotNullorBlank(obj.getUserID()))
                            {
                                Intent intent = new Intent(mContext, FriendFullDetailActivity.class);
                                intent.putExtra("USER_ID", obj.getUserID());
                                // UName swaps null parts for "" and always adds the space, unlike
                                // the displayed name, which also skips blank parts.
                                intent.putExtra("UName", (obj.getFirstName() != null ? obj.getFirstName() : "")+" "+(obj.getLastName() != null ? obj.getLastName() : ""));
                                startActivity(intent);
                            }
                        }
                    });

                    // The level name is shown when it is non-blank; otherwise the text is
                    // cleared.
                    if (MainApplication.isStringNotNullorBlank(data.getLevelname()))
                        holder.u_lname.setText(data.getLevelname());
                    else
                        holder.u_lname.setText("");

                }
            } catch (Exception e) {
                // Any failure is only logged, and the view is returned possibly only partly bound.
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Caches the child views of one lb_ranklist inflation; an instance is stored as that row
         * view's tag.
         */
        private class ViewHolder
        {

            private RoundedImageView u_imgview;
            private ProgressBar u_imageprogressbar;
            private TextView u_nametxtview;
            private TextView u_lname;
            private TextView u_rank;
            private RelativeLayout rellistitemtop1;
        }
    }
}
