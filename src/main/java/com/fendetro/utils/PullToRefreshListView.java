package com.fendetro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that loads its data one page at a time. Its constructor adds its own header row, so
 * the adapter's item 0 sits at position 1. Pulling that header down from the top of the list asks
 * the OnRefreshListener for a reload; reaching the last row asks the OnMoreListener for the next
 * page while the PageListMgr says more records exist and no load is running.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Finger travel, in dp, past which releasing the pulled header starts a refresh.
	 */
	private static final int REFRESH_PULL_DP = 100;

	/**
	 * Set by the callers while a refresh or append request is outstanding; no more page is asked
	 * for while it is set.
	 */
	public boolean mIsRefreshOrAppend = false;

	private PageListMgr mPageMgr = new PageListMgr();
	private OnRefreshListener mOnRefreshListener;
	private OnMoreListener mOnMoreListener;

	private TextView mHeaderText;
	private boolean mIsRefreshing = false;
	private boolean mIsPulling = false;
	private float mDownY, mLastY, mPullStartY;
	private int mTouchSlop, mRefreshPull;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Builds the header row: a text that stays hidden (zero height) until the list is pulled or
	 * refreshing.
	 */
	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshPull = (int) (REFRESH_PULL_DP * context.getResources().getDisplayMetrics().density);
		int padding = mTouchSlop;
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setPadding(padding, padding, padding, padding);
		mHeaderText.setVisibility(View.GONE);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);
		super.setOnScrollListener(this);
	}

	public PageListMgr getPageMgr() {
		return mPageMgr;
	}

	public void setPageMgr(PageListMgr pageMgr) {
		mPageMgr = pageMgr;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * The given manager becomes the list's own; its paging state decides when onMore is called.
	 */
	public void setOnMoreListener(PageListMgr pageMgr, OnMoreListener listener) {
		mPageMgr = pageMgr;
		mOnMoreListener = listener;
	}

	public boolean isRefreshing() {
		return mIsRefreshing;
	}

	/**
	 * Closes the header; harmless when no refresh is running.
	 */
	public void onRefreshComplete() {
		mIsRefreshing = false;
		if (!mIsPulling)
			mHeaderText.setVisibility(View.GONE);
	}

	/**
	 * Row offsets are not cached: the callers that watch scrolling read getFirstVisiblePosition
	 * instead, so there is nothing to compute.
	 */
	public void computeScrollY() {
	}

	/**
	 * Asks for the next page when the last row is visible. Callers that set their own scroll
	 * listener forward its onScroll here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnMoreListener != null && !mIsRefreshOrAppend && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& mPageMgr.ismPageHasMoreRecords() && !mPageMgr.isLoading()) {
			mOnMoreListener.onMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Every touch passes here first, also one that starts on a clickable row and reaches
	 * onTouchEvent only from its first move, so its start is noted here.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mLastY = mDownY;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (!mIsPulling && !mIsRefreshing && mOnRefreshListener != null && isAtTop()
						&& y > mLastY && y - mDownY > mTouchSlop) {
					// The list stops its own press and scroll handling for this gesture.
					mIsPulling = true;
					mPullStartY = mLastY;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				mLastY = y;
				if (mIsPulling) {
					float pull = y - mPullStartY;
					if (pull <= 0) {
						mIsPulling = false;
						onRefreshComplete();
					} else {
						mHeaderText.setVisibility(View.VISIBLE);
						mHeaderText.setPadding(mTouchSlop, mTouchSlop + (int) (pull / 2), mTouchSlop, mTouchSlop);
						mHeaderText.setText(pull >= mRefreshPull ? "Release to refresh" : "Pull to refresh");
					}
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsPulling) {
					mIsPulling = false;
					mHeaderText.setPadding(mTouchSlop, mTouchSlop, mTouchSlop, mTouchSlop);
					if (ev.getAction() == MotionEvent.ACTION_UP && y - mPullStartY >= mRefreshPull) {
						mIsRefreshing = true;
						mHeaderText.setText("Loading...");
						mOnRefreshListener.onRefresh();
					} else {
						onRefreshComplete();
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * True when the header row is shown from its top, so a downward pull can only pull the header.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	public static interface OnRefreshListener {
		void onRefresh();
	}

	public static interface OnMoreListener {
		void onMore();
	}
}
