/*
 * Pages through adapter items one at a time and keeps only the current item's view as its single
 * child. showPosition is the one path that changes the item: it clamps the position, rebuilds the
 * child, lays it out to fill the flow and updates the dot indicator. An auto-flow runnable on a
 * main-thread handler advances one item per time span and reschedules itself. It is held back
 * while the flow is detached, while a finger is down, or when there are fewer than two items.
 * Touch handling takes horizontal drags from the child and moves the child with the finger. On
 * release it switches items if the drag was far enough or fast enough.
 */
package com.v1.vr.view.viewflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

// Horizontal pager showing one adapter item at a time; only the current child is kept.
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter mAdapter;
    private View mChild;
    private int mCurrent;
    private int mSideBuffer;
    private CircleFlowIndicator mIndicator;
    private ListView mViewGroup;

    /**
     * Bound to the main looper so the auto-flow runnable changes views on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTimeSpan;
    private boolean mAutoFlow;

    private final int mTouchSlop;
    private final float mFlingSpeed;
    private float mDownX, mDownY;
    private boolean mDragging;

    /**
     * Each run advances by one and queues the next; at the last item the clamp in showPosition
     * leaves the flow on that item.
     */
    private final Runnable mAutoFlowTask = new Runnable() {
        @Override
        public void run() {
            showPosition(mCurrent + 1);
            scheduleAutoFlow();
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // px per second counted as a fling
        mFlingSpeed = 600 * getResources().getDisplayMetrics().density;
    }

    // The list holding the flow; it must not take a horizontal drag.
    public void setViewGroup(ListView viewGroup) {
        mViewGroup = viewGroup;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // Any new adapter restarts at item 0; the adapter must be non-null here, because
        // showPosition calls getCount on it.
        showPosition(0);
    }

    @Override
    public View getSelectedView() {
        return mChild;
    }

    @Override
    public void setSelection(int position) {
        showPosition(position);
    }

    @Override
    public int getSelectedItemPosition() {
        return mCurrent;
    }

    public void setmSideBuffer(int sideBuffer) {
        // with an endless adapter this is the real item count shown by the indicator
        mSideBuffer = sideBuffer;
        updateIndicator();
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
        updateIndicator();
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlow() {
        mAutoFlow = true;
        // Posts only while attached; otherwise onAttachedToWindow schedules it later.
        scheduleAutoFlow();
    }

    public void stopAutoFlow() {
        mAutoFlow = false;
        mHandler.removeCallbacks(mAutoFlowTask);
    }

    private void scheduleAutoFlow() {
        // Removing first keeps at most one run pending, so calls from start, attach and touch
        // never stack.
        mHandler.removeCallbacks(mAutoFlowTask);
        // mTimeSpan is the postDelayed delay in milliseconds.
        if (mAutoFlow && isAttachedToWindow() && mAdapter.getCount() > 1) {
            mHandler.postDelayed(mAutoFlowTask, mTimeSpan);
        }
    }

    // Replaces the current child with the view for the given position.
    private void showPosition(int position) {
        View old = mChild;
        if (old != null) {
            // Removed before getView so the adapter can return the same view as the recycled
            // convertView and have it added again.
            removeViewInLayout(old);
        }
        // Clamped to 0..count-1: with 5 items, 7 gives 4 and -2 gives 0; with an empty adapter the
        // upper bound is -1 and max lifts it to 0.
        mCurrent = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        mChild = mAdapter.getView(mCurrent, old, this);
        // addViewInLayout with true does not request layout itself, hence the explicit
        // requestLayout next.
        addViewInLayout(mChild, -1, generateDefaultLayoutParams(), true);
        requestLayout();
        invalidate();
        updateIndicator();
    }

    private void updateIndicator() {
        if (mIndicator != null) {
            // The dot is the item index modulo the real count, so with mSideBuffer 3 item 7 lights
            // dot 1 of 3. setmSideBuffer must have given a nonzero count before an indicator is
            // updated.
            mIndicator.onSwitched(mCurrent % mSideBuffer, mSideBuffer);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes whatever size the parent offers, without asking the child.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child always fills the flow exactly, placed at 0,0 in local coordinates.
        mChild.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        mChild.layout(0, 0, right - left, bottom - top);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoFlow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending run so it cannot fire while detached.
        mHandler.removeCallbacks(mAutoFlowTask);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // no automatic switching while a finger is down
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mAutoFlowTask);
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Re-posted after a lift or cancel, so the full time span restarts from the end of the
            // touch.
            scheduleAutoFlow();
        }
        return handled;
    }

    // A horizontal drag over the item (which takes its own taps) is taken from it.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point anchors both drag detection and the child's translation in
                // onTouchEvent; each new gesture clears the drag flag.
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a drag has started, every later move is intercepted without checking again.
                return mDragging || checkDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Offset from the down point that onInterceptTouchEvent recorded.
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mChild.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
                mChild.setTranslationX(0);
                // At least 1 ms, so the speed division never divides by zero.
                long time = Math.max(1, ev.getEventTime() - ev.getDownTime());
                // A fling needs more than twice the touch slop and a speed above mFlingSpeed: 100
                // px in 100 ms is 1000 px/s, which passes the 600 px/s threshold at density 1.
                boolean flung = Math.abs(dx) > 2 * mTouchSlop && Math.abs(dx * 1000f / time) > mFlingSpeed;
                // A left swipe (negative dx) goes to the next item and a right swipe to the
                // previous one; on a 720 px wide flow, any release past 240 px switches.
                if (Math.abs(dx) > getWidth() / 3f || flung) {
                    showPosition(mCurrent + (dx < 0 ? 1 : -1));
                }
                return true;
            default:
                // Any other action, such as a cancel, puts the child back without switching.
                mChild.setTranslationX(0);
                return true;
        }
    }

    // Starts a horizontal drag and keeps the list from taking the touch.
    private boolean checkDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // The slop must be passed and the motion must be more horizontal than vertical; otherwise
        // vertical scrolling stays with the list.
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            // Keeps the list from intercepting the rest of the gesture; setViewGroup must have
            // been called before any drag.
            mViewGroup.requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }
}
