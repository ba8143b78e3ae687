package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * Small working replacement for the sephiroth HorizontalVariableListView library class (not served
 * as a jar): the horizontal row of HorizontalListView with item clicks and one selected item. A
 * tapped item goes to the OnItemClickedListener; when that returns true the item becomes the
 * selected one, is marked selected and goes to the OnItemSelectedListener.
 */
public class HorizontalVariableListView extends HorizontalListView {

	private OnItemClickedListener mOnItemClickedListener;
	private SelectionMode mSelectionMode = SelectionMode.Single;
	private int mSelectedPosition = INVALID_POSITION;

	public HorizontalVariableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectionMode(SelectionMode mode) {
		mSelectionMode = mode;
	}

	public void setOnItemClickedListener(OnItemClickedListener listener) {
		mOnItemClickedListener = listener;
	}

	/**
	 * The edge glow shown at the ends of an over-scroll is not drawn, so its placement is not used.
	 */
	public void setEdgeGravityY(int gravity) {
	}

	/**
	 * The edge glow shown at the ends of an over-scroll is not drawn, so its height is not used.
	 */
	public void setEdgeHeight(int height) {
	}

	/**
	 * Marks the child at this position selected and the others not. With fireEvent the
	 * OnItemSelectedListener is told.
	 */
	public void setSelectedPosition(int position, boolean fireEvent) {
		mSelectedPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		OnItemSelectedListener listener = getOnItemSelectedListener();
		if (fireEvent && listener != null && position >= 0 && position < getChildCount()) {
			listener.onItemSelected(this, getChildAt(position), position, getAdapter().getItemId(position));
		}
	}

	@Override
	public View getSelectedView() {
		return mSelectedPosition >= 0 && mSelectedPosition < getChildCount() ? getChildAt(mSelectedPosition) : null;
	}

	@Override
	protected void onItemTapped(View child, int position) {
		if (mOnItemClickedListener != null
				&& mOnItemClickedListener.onItemClick(this, child, position, getAdapter().getItemId(position))
				&& mSelectionMode == SelectionMode.Single) {
			setSelectedPosition(position, true);
		}
	}

	public enum SelectionMode {
		Single
	}

	public interface OnItemClickedListener {
		/**
		 * Returns true to make the tapped item the selected one.
		 */
		boolean onItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
