package com.v1.vr.view.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

// Horizontal pager showing one adapter item at a time; only the current child is kept.
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter mAdapter;
    private View mChild;
    private int mChildType = -1;
    private int mCurrent;
    private int mSideBuffer;
    private CircleFlowIndicator mIndicator;
    private ListView mViewGroup;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTimeSpan = 3000;
    private boolean mAutoFlow;

    private final int mTouchSlop;
    private final float mFlingSpeed;
    private float mDownX, mDownY;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPosition(mCurrent, false);
            scheduleAutoFlow();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final Runnable mAutoFlowTask = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                int next = mCurrent + 1;
                showPosition(next >= mAdapter.getCount() ? 0 : next, true);
            }
            scheduleAutoFlow();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // px per second counted as a fling
        mFlingSpeed = 600 * getResources().getDisplayMetrics().density;
    }

    public void setViewGroup(ListView viewGroup) {
        mViewGroup = viewGroup;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // views of the old adapter must not be recycled
        if (mChild != null) {
            removeViewInLayout(mChild);
            mChild = null;
        }
        mCurrent = 0;
        showPosition(0, true);
    }

    @Override
    public View getSelectedView() {
        return mChild;
    }

    @Override
    public void setSelection(int position) {
        showPosition(position, true);
    }

    @Override
    public int getSelectedItemPosition() {
        return mAdapter == null || mAdapter.getCount() == 0 ? INVALID_POSITION : mCurrent;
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
        scheduleAutoFlow();
    }

    public void stopAutoFlow() {
        mAutoFlow = false;
        mHandler.removeCallbacks(mAutoFlowTask);
    }

    private void scheduleAutoFlow() {
        mHandler.removeCallbacks(mAutoFlowTask);
        if (mAutoFlow && isAttachedToWindow() && mAdapter != null && mAdapter.getCount() > 1) {
            mHandler.postDelayed(mAutoFlowTask, Math.max(mTimeSpan, 100));
        }
    }

    // Replaces the current child with the view for the given position.
    private void showPosition(int position, boolean notify) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        View old = mChild;
        if (old != null) {
            old.setTranslationX(0);
            removeViewInLayout(old);
            mChild = null;
        }
        if (count == 0) {
            mCurrent = 0;
        } else {
            mCurrent = Math.max(0, Math.min(position, count - 1));
            int type = mAdapter.getItemViewType(mCurrent);
            View convert = type == mChildType ? old : null;
            View child = mAdapter.getView(mCurrent, convert, this);
            if (child != null) {
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, lp, true);
                mChild = child;
                mChildType = type;
            }
        }
        requestLayout();
        invalidate();
        updateIndicator();
        if (notify && mChild != null && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, mChild, mCurrent,
                    mAdapter.getItemId(mCurrent));
        }
    }

    private void updateIndicator() {
        if (mIndicator == null) {
            return;
        }
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (mSideBuffer > 0 && mSideBuffer < count) {
            count = mSideBuffer;
        }
        mIndicator.onSwitched(count > 0 ? mCurrent % count : 0, count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int childHeight = 0;
        if (mChild != null) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width - padH),
                    MeasureSpec.EXACTLY);
            int childHeightSpec;
            if (heightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - padV),
                        MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = getChildMeasureSpec(heightMeasureSpec, padV,
                        mChild.getLayoutParams().height);
            }
            mChild.measure(childWidthSpec, childHeightSpec);
            childHeight = mChild.getMeasuredHeight();
        }
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : childHeight + padV;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mChild == null) {
            return;
        }
        int w = Math.max(0, right - left - getPaddingLeft() - getPaddingRight());
        int h = Math.max(0, bottom - top - getPaddingTop() - getPaddingBottom());
        if (mChild.getMeasuredWidth() != w || mChild.getMeasuredHeight() != h) {
            mChild.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        mChild.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoFlow();
    }

    @Override
    protected void onDetachedFromWindow() {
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
            scheduleAutoFlow();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mDragging || checkDrag(ev);
            default:
                mDragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mChild == null) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || checkDrag(ev)) {
                    mChild.setTranslationX(dx);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    mChild.setTranslationX(0);
                    long time = Math.max(1, ev.getEventTime() - ev.getDownTime());
                    float speed = dx * 1000f / time;
                    boolean flung = Math.abs(dx) > 2 * mTouchSlop && Math.abs(speed) > mFlingSpeed;
                    if (Math.abs(dx) > getWidth() / 3f || flung) {
                        moveBy(dx < 0 ? 1 : -1);
                    }
                } else if (Math.abs(dx) < mTouchSlop
                        && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    performItemClick(mChild, mCurrent, mAdapter.getItemId(mCurrent));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mChild.setTranslationX(0);
                return true;
            default:
                return true;
        }
    }

    // Starts a horizontal drag and keeps the parents (the list) from taking the touch.
    private boolean checkDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx > mTouchSlop && dx > dy) {
            mDragging = true;
            if (mViewGroup != null) {
                mViewGroup.requestDisallowInterceptTouchEvent(true);
            }
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private void moveBy(int delta) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count < 2) {
            return;
        }
        int next = mCurrent + delta;
        if (next >= count) {
            next = 0;
        } else if (next < 0) {
            next = count - 1;
        }
        showPosition(next, true);
    }
}
