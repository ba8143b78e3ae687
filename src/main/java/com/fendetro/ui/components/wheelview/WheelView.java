package com.fendetro.ui.components.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * A vertical wheel showing the adapter's items, the current one in the middle between two lines.
 * Dragging or flinging turns the wheel, and a tap on an item turns it to that item; the wheel
 * always comes to rest with an item in the middle.
 */
public class WheelView extends View {

    /**
     * Text size in sp; an item row is twice as high.
     */
    private static final int TEXT_SIZE_SP = 18;
    private static final int FLING_FRAME_MS = 16;

    private WheelAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem = 0;
    /**
     * How far the items are drawn below their resting place, within half an item height.
     */
    private float mOffset = 0;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private float mItemHeight;
    private GestureDetector mGestureDetector;
    private Scroller mScroller;
    private int mLastFlingY;

    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            turn(y - mLastFlingY);
            mLastFlingY = y;
            if (more) {
                postDelayed(this, FLING_FRAME_MS);
            } else {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(2);
        mItemHeight = textSize * 2;
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                removeCallbacks(mFlingStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                turn(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastFlingY = 0;
                mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postDelayed(mFlingStep, FLING_FRAME_MS);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int rows = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
                setCurrentItem(Math.max(0, Math.min(getItemsCount() - 1, mCurrentItem + rows)));
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    /**
     * An index outside the adapter's items, such as -1 for "none chosen", is ignored.
     */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount())
            return;
        mCurrentItem = index;
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /**
     * Moves the items down by dy pixels (up when negative), changing the current item each time
     * another item comes nearer the middle, and stopping at the first and last item.
     */
    private void turn(float dy) {
        int count = getItemsCount();
        mOffset += dy;
        while (mOffset > mItemHeight / 2 && mCurrentItem > 0) {
            mCurrentItem--;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2 && mCurrentItem < count - 1) {
            mCurrentItem++;
            mOffset += mItemHeight;
        }
        if ((mCurrentItem == 0 && mOffset > 0) || (mCurrentItem >= count - 1 && mOffset < 0))
            mOffset = 0;
        invalidate();
    }

    /**
     * Brings the current item to rest in the middle.
     */
    private void settle() {
        mOffset = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0)
            return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished())
            settle();
        return true;
    }

    /**
     * Wide enough for the widest item, high enough for the visible items.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (int i = 0; i < getItemsCount(); i++)
            maxWidth = Math.max(maxWidth, mTextPaint.measureText(mAdapter.getItem(i)));
        int width = (int) (maxWidth + 2 * mItemHeight) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mVisibleItems * mItemHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        // Text is drawn on its baseline, so each row's baseline sits below the row's centre.
        float baselineShift = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
        int half = mVisibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= getItemsCount())
                continue;
            canvas.drawText(mAdapter.getItem(index), x, centerY + i * mItemHeight + mOffset + baselineShift, mTextPaint);
        }
    }
}
