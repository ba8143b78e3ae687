/*
 * Shows the user's leaderboard level and how far each tracked activity has progressed. onCreate
 * binds the views and the adapter, then getLeaderBoardProcess starts NetworkService with task id
 * 5142 and a ServiceResponseReceiver that calls back into onReceiveResult. On success the result
 * bundle yields two lists. The first element of the level list colours the header and fills the
 * level names. The activity list backs the inner ListAdapter, whose rows show an icon, a colour, a
 * bar scaled to the completion percentage and a remaining count. Tapping the view button opens
 * LeaderBoardList.
 */
package com.fendetro.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.MainApplication;
import com.fendetro.R;
import com.fendetro.model.LeaderBoard_Model;
import com.fendetro.services.NetworkService;
import com.fendetro.services.ServiceResponseReceiver;

import java.util.ArrayList;

/**
 * Handles its own button clicks and, through the inherited mReceiver field, receives service
 * results; both callbacks forward to BaseActivity after their own work.
 */
public class LeaderBoardActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mLBLayout;
    private TextView mLName;
    private TextView mLSName;
    private TextView mViewLBBtn;
    private ListView mStatusListView;
    /**
     * The adapter reads mActivityStatus directly in getCount and getView, so new rows appear by
     * replacing that list and calling notifyDataSetChanged.
     */
    private ListAdapter mListdapter;

    /**
     * These ids are compared with the parsed activity type id in getView's switch. Types 6 and 7
     * match cases that do nothing, so their rows keep the cleared backgrounds.
     */
    private final int ACT_PREF = 1;
    private final int ACT_REVIEW = 2;
    private final int ACT_RATE = 3;
    private final int ACT_ADDIMAGE = 4;
    private final int ACT_FRIEND = 5;
    private final int ACT_ADDED = 6;
    private final int ACT_ORDER = 7;
    private final int ACT_DEALREDEEM = 8;
    private final int ACT_CHECKIN = 9;

    /**
     * Both lists start empty, so getCount returns 0 until the first response arrives;
     * onReceiveResult then replaces them with the deserialised response lists.
     */
    private ArrayList<LeaderBoard_Model> mLevelStatus = new ArrayList<LeaderBoard_Model>();
    private ArrayList<LeaderBoard_Model> mActivityStatus = new ArrayList<LeaderBoard_Model>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaderboard);
        initializeViewIds();

        // The request starts after initializeViewIds so the header views and adapter exist before
        // any result can be delivered.
        getLeaderBoardProcess();
    }

    @Override
    protected void onDestroy() {
        // Removes any progress indicator still showing before the activity is torn down.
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
        // getActionBar() returns null when the theme has no action bar, so this line depends on
        // the layout's theme providing one.
        getActionBar().setTitle("My Leaderboard Status");

        mLBLayout = (RelativeLayout) findViewById(R.id.main_lb);

        mLName = (TextView) findViewById(R.id.level_name);
        mLSName = (TextView) findViewById(R.id.level_shortname);
        mViewLBBtn = (TextView) findViewById(R.id.view_lb_btn);
        mStatusListView = (ListView) findViewById(R.id.lb_listview);

        mViewLBBtn.setOnClickListener(this);

        // The adapter is attached before any data exists; it reads the initially empty
        // mActivityStatus, so the list shows no rows until populateData runs.
        mListdapter = new ListAdapter(this);

        mStatusListView.setAdapter(mListdapter);

    }

    @Override
    public void onClick(View v)
    {
        // Only the view-leaderboard button opens the full list; every click is still passed to
        // BaseActivity.onClick afterwards.
        if(v.getId() == R.id.view_lb_btn)
        {
            Intent intent = new Intent(this, LeaderBoardList.class);

            startActivity(intent);
        }

        super.onClick(v);
    }

    private void getLeaderBoardProcess() {


        // Any earlier progress indicator is dismissed before a new one is shown for this request.
        dismissProgress();
        this.showProgress((Activity) this);

        // A fresh receiver is made per request, with a Handler on the calling (main) thread, so
        // onReceiveResult is posted back to the UI thread.
        mReceiver = new ServiceResponseReceiver(new Handler());
        mReceiver.setReceiver(this);

        Intent rIntent = new Intent(this, NetworkService.class);

        // The receiver, task id and error flag travel as extras; onReceiveResult matches the same
        // id 5142 to route the response.
        rIntent.putExtra("com.fendetro.service.NetworkService.STATUS_RECEIVER", mReceiver);
        rIntent.putExtra("TASK_ID", 5142);
        rIntent.putExtra("HANDLE_ERROR", false);
        this.startService(rIntent);

    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData)
    {
        super.onReceiveResult(resultCode, resultData);

        // Progress is dismissed for every result code, before the bundle is inspected.
        dismissProgress();
        /** Get the task that has run in the NetworkService Class */
        String errorStr = resultData.getString("ERROR_MESSAGE");
        // A bundle without TASK_ID yields 0 from getInt, which matches no case, so the result is
        // ignored.
        int taskID = resultData.getInt("TASK_ID");

        switch (resultCode) {

            case NetworkService.STATUS_FINISHED:

                switch (taskID) {
                    case 5142:

                        // The two lists arrive as Serializable values under separate keys: level
                        // info first, per-activity rows second. Either may be null, which
                        // populateData checks before use.
                        this.mLevelStatus = (ArrayList<LeaderBoard_Model>) resultData.getSerializable("RESPONSE_OBJECT");
                        this.mActivityStatus = (ArrayList<LeaderBoard_Model>) resultData.getSerializable("RESPONSE_OBJECT1");
                        populateData();

                        break;
                    default:

                        break;
                }
                break;
            case NetworkService.STATUS_ERROR:
                switch (taskID) {
                    case 5142:
                        // An error whose message is null or blank shows no dialog at all.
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
     * Only element 0 of mLevelStatus drives the header; any further elements are ignored.
     * Color.parseColor takes strings such as "#FF8800", which would turn the header orange. Names
     * are set when non-null, so an empty string clears old text while null leaves it unchanged.
     */
    private void populateData()
    {
        if (this.mLevelStatus != null && this.mLevelStatus.size() > 0)
        {
            LeaderBoard_Model data = this.mLevelStatus.get(0);

            if (data != null)
            {
                if (MainApplication.isStringNotNullorBlank(data.getLevelbackgroundcolor()))
                {
                    String color = data.getLevelbackgroundcolor();
                    MainApplication.trace("color ", " ====== " + color);
                    mLBLayout.setBackgroundColor(Color.parseColor(color));
                }

                if (MainApplication.isStringNotNull(data.getLevelshortname()))
                    mLSName.setText(data.getLevelshortname());

                if (MainApplication.isStringNotNull(data.getLevelname()))
                    mLName.setText(data.getLevelname());
            }
        }

        if (this.mActivityStatus != null && this.mActivityStatus.size() >= 0)
        {
            // Makes the list call getCount and getView again against the newly assigned
            // mActivityStatus.
            mListdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each row position indexes the outer mActivityStatus list directly; getItemId is simply the
     * position.
     */
    private class ListAdapter extends BaseAdapter
    {


        /**
         * Drawable alpha runs from 0 to 255, so 150 draws the inner view's background at roughly
         * 59% opacity.
         */
        private int ALPHA = 150;

        private ViewHolder holder;
        private Context mContext;

        public ListAdapter(Context c)
        {
            // The context is cast to Activity, so constructing with a non-Activity context throws
            // ClassCastException.
            mContext = (Activity)c;
        }

        @Override
        public int getCount() {
            return mActivityStatus.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) throws IndexOutOfBoundsException
        {
            // View-holder reuse: child views are looked up only when the list passes no recycled
            // view; a recycled view carries its holder in its tag.
            holder = null;

            try
            {
                if (convertView == null) {

                    LayoutInflater vi = (LayoutInflater)  mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = vi.inflate(R.layout.lb_row, null);
                    holder = new ViewHolder();

                    holder.level_rl_views = (RelativeLayout) convertView.findViewById(R.id.level_rl_views);

                    holder.row = (RelativeLayout) convertView.findViewById(R.id.level_rl);

                    holder.remaining_rl = (LinearLayout) convertView.findViewById(R.id.remaining_rl);

                    holder.icon = (ImageView) convertView.findViewById(R.id.activity_icon);

                    holder.act_comp = (ImageView) convertView.findViewById(R.id.activity_completed);

                    holder.msg = (TextView) convertView.findViewById(R.id.activity_count);

                    holder.req_count = (TextView) convertView.findViewById(R.id.required_count);

                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // If the list has shrunk, get throws; the catch below logs it and returns the view
                // without rebinding.
                LeaderBoard_Model data = mActivityStatus.get(position);

                if (data != null)
                {
                    // Backgrounds are reset first because a recycled row still carries the
                    // previous row's styling.
                    holder.icon.setBackgroundResource(0);
                    holder.row.setBackgroundResource(0);
                    holder.level_rl_views.setBackgroundResource(0);

                    if (MainApplication.isStringNotNullorBlank(data.getUserActivityInfoTypeID()))
                    {
                        int typeid = -1;
                        // A type id that cannot be parsed stays -1. No case matches it, so the
                        // row shows no icon or colour.
                        try { typeid = Integer.parseInt(data.getUserActivityInfoTypeID().trim());} catch (Throwable t) {}

                        // A blank or unparseable percentage leaves prcnt at 0, so the remaining
                        // panel shows and the bar gets zero width.
                        int prcnt = 0;
                        if (MainApplication.isStringNotNullorBlank(data.getCompletionpercentage()))
                        {
                            try { prcnt = Integer.parseInt(data.getCompletionpercentage().trim());} catch (Throwable t) {}
                        }

                        // At 100 or more the remaining-count panel is hidden and the completed
                        // mark shown; INVISIBLE keeps the panel's space in the layout.
                        if (prcnt >= 100)
                        {
                            holder.remaining_rl.setVisibility(View.INVISIBLE);
                            holder.act_comp.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            holder.remaining_rl.setVisibility(View.VISIBLE);
                            holder.act_comp.setVisibility(View.INVISIBLE);
                        }

                        // Progress bar width is the completion percentage of the screen width
                        try
                        {
                            // 480 px is used if the display metrics cannot be read. Example: prcnt
                            // 40 on a 1080 px screen gives per 0.4 and per_width 432; a value of
                            // 150 gives 1.5 times the width.
                            int iDisplayWidth = 480;
                            double per = (double)prcnt/100.0;

                            try {
                                DisplayMetrics dm = getResources().getDisplayMetrics();
                                iDisplayWidth = dm.widthPixels;
                            }catch(Exception ex){}

                            int per_width = (int)(iDisplayWidth * per);

                            MainApplication.trace("per_width ", "== = = " + per_width +  "//"+prcnt +" // "+per);
                            // The width is written into the row's existing layout params; if the
                            // row has none, the resulting exception is swallowed by the enclosing
                            // catch.
                            holder.row.getLayoutParams().width= per_width;
                        }catch(Throwable t){}

                        // Each styled case gives the width-scaled row and level_rl_views the same
                        // colour, then fades only level_rl_views' background to ALPHA. An unknown
                        // id, or -1, falls to default and leaves the row unstyled.
                        switch (typeid)
                        {
                            case ACT_PREF://1
                                holder.icon.setBackgroundResource(R.drawable.lb_prefs_ico);
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.row.setBackgroundColor(Color.parseColor("#FEE2C9"));
                                holder.level_rl_views.setBackgroundColor(Color.parseColor("#FEE2C9"));
                                holder.level_rl_views.getBackground().setAlpha(ALPHA);
                                break;
                            case ACT_REVIEW://2
                                holder.icon.setBackgroundResource(R.drawable.lb_reviews_ico);
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.row.setBackgroundColor(Color.parseColor("#FCD3C2"));
                                holder.level_rl_views.setBackgroundColor(Color.parseColor("#FCD3C2"));
                                holder.level_rl_views.getBackground().setAlpha(ALPHA);
                                break;
                            case ACT_RATE://3
                                holder.icon.setBackgroundResource(R.drawable.lb_ratings_ico);
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.row.setBackgroundColor(Color.parseColor("#D7DFE3"));
                                holder.level_rl_views.setBackgroundColor(Color.parseColor("#D7DFE3"));
                                holder.level_rl_views.getBackground().setAlpha(ALPHA);
                                break;
                            case ACT_ADDIMAGE://4
                                holder.icon.setBackgroundResource(R.drawable.lb_picture_ico);
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.row.setBackgroundColor(Color.parseColor("#E2DAD6"));
                                holder.level_rl_views.setBackgroundColor(Color.parseColor("#E2DAD6"));
                                holder.level_rl_views.getBackground().setAlpha(ALPHA);
                                break;
                            case ACT_DEALREDEEM://8
                                holder.icon.setBackgroundResource(R.drawable.lb_deals_ico);
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.row.setBackgroundColor(Color.parseColor("#E5D1E0"));
                                holder.level_rl_views.setBackgroundColor(Color.parseColor("#E5D1E0"));
                                holder.level_rl_views.getBackground().setAlpha(ALPHA);
                                break;
                            case ACT_FRIEND://5
                                holder.icon.setBackgroundResource(R.drawable.lb_friends_ico);
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.row.setBackgroundColor(Color.parseColor("#CECDDA"));
                                holder.level_rl_views.setBackgroundColor(Color.parseColor("#CECDDA"));
                                holder.level_rl_views.getBackground().setAlpha(ALPHA);
                                break;
                            case ACT_CHECKIN://9
                                holder.icon.setBackgroundResource(R.drawable.lb_checkins_ico);
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.row.setBackgroundColor(Color.parseColor("#CCE7D4"));
                                holder.level_rl_views.setBackgroundColor(Color.parseColor("#CCE7D4"));
                                holder.level_rl_views.getBackground().setAlpha(ALPHA);
                                break;
                            case ACT_ORDER://7
                                break;
                            case ACT_ADDED://6
                                break;
                            default:
                        }
                    }

                    // A null value clears the text. For example, a remaining value
                    // of "3" shows "3 To Go To".
                    if (MainApplication.isStringNotNull(data.getUseractivity()))
                        holder.msg.setText(data.getUseractivity());
                    else
                        holder.msg.setText("");

                    if (MainApplication.isStringNotNull(data.getRemaining()))
                        holder.req_count.setText(data.getRemaining()+ " To Go To");
                    else
                        holder.req_count.setText("");
                }
            }
            catch (Exception e) {
                // Any failure is only logged, and the view is returned as it stands, possibly only
                // partly bound.
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Caches the child views of one lb_row inflation; an instance is stored as that row view's
         * tag.
         */
        private class ViewHolder {

            private RelativeLayout level_rl_views;
            private RelativeLayout row;

            private LinearLayout remaining_rl;

            private ImageView icon;
            private TextView msg;
            private TextView req_count;
            private ImageView act_comp;
        }
    }
}
