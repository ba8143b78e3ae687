/*
 * Unlike the library's list, which builds only the views on screen, this one lays out all adapter
 * views side by side, and a drag scrolls the row with no fling afterwards.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Small working replacement for the sephiroth HorizontalListView library class (not served as a
 * jar): shows every view of its adapter in one row, scrolled sideways by dragging. Child i is the
 * view of adapter position i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private OnLayoutChangeListener mOnLayoutChangeListener;
	private int mGravity = Gravity.TOP;
	private final int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetChildren();
		}

		@Override
		public void onInvalidated() {
			resetChildren();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		scrollTo(0, 0);
		resetChildren();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * The position is ignored: nothing is selected or scrolled to, and getSelectedView stays null.
	 */
	@Override
	public void setSelection(int position) {
	}

	/**
	 * Vertical placement of the items in the row, e.g. Gravity.CENTER.
	 */
	public void setGravity(int gravity) {
		mGravity = gravity;
		requestLayout();
	}

	public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
		mOnLayoutChangeListener = listener;
	}

	/**
	 * Called for a tap on the child at this position.
	 */
	protected void onItemTapped(View child, int position) {
	}

	private void resetChildren() {
		removeAllViewsInLayout();
		for (int position = 0; position < getCount(); position++) {
			// convertView is always null, so no view is reused, and each data change builds every
			// item anew.
			final View child = mAdapter.getView(position, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(child, position, params, true);
			child.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Taps go only to onItemTapped, which is empty here; performItemClick is never
					// called, so an OnItemClickListener set on this list is never told, unlike the
					// library's.
					onItemTapped(v, indexOfChild(v));
				}
			});
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : childWidthSpec,
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		int space = bottom - top - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int y = getPaddingTop();
			int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
			if (vertical == Gravity.CENTER_VERTICAL) {
				y += (space - child.getMeasuredHeight()) / 2;
			} else if (vertical == Gravity.BOTTOM) {
				y += space - child.getMeasuredHeight();
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		scrollTo(Math.max(0, Math.min(getScrollX(), maxScrollX())), 0);
		if (mOnLayoutChangeListener != null) {
			mOnLayoutChangeListener.onLayoutChange(changed, left, top, right, bottom);
		}
	}

	private int maxScrollX() {
		int contentWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getWidth();
		}
		return Math.max(0, contentWidth - getWidth());
	}

	/**
	 * A sideways drag scrolls the row instead of reaching the child under it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mLastX = mDownX;
			mDragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - mDownX) > mTouchSlop) {
			mDragging = true;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mLastX = mDownX;
			return true;
		case MotionEvent.ACTION_MOVE:
			int scrollX = getScrollX() + (int) (mLastX - event.getX());
			scrollTo(Math.max(0, Math.min(scrollX, maxScrollX())), 0);
			mLastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Told after each layout of the list, with its own bounds. Not View.OnLayoutChangeListener.
	 */
	public interface OnLayoutChangeListener {
		void onLayoutChange(boolean changed, int left, int top, int right, int bottom);
	}
}
