/*
 * Implements pull to refresh around a list built by the subclass. onInterceptTouchEvent records
 * the down position and takes over the gesture once a move is judged a vertical pull at an end the
 * mode allows. onTouchEvent then shows the header or footer hint and, on release beyond the
 * threshold, starts a refresh. startRefresh reports to the two-method listener when one is set and
 * otherwise to the single one, and touch handling stays off until onRefreshComplete is called.
 */
package com.v1.vr.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

// Vertical layout holding a small status header and the refreshable list; a pull past
// the threshold at either end (depending on the mode) starts a refresh.
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * mPull values: no pull yet, pulling down at the top, pulling up at the bottom.
     */
    private static final int PULL_NONE = 0;
    private static final int PULL_START = 1;
    private static final int PULL_END = 2;

    private T mRefreshableView;
    private TextView mHeader;
    private TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    /**
     * True from startRefresh until onRefreshComplete; while set, both touch handlers return false
     * and further refresh requests are ignored.
     */
    private boolean mRefreshing;

    private final int mTouchSlop;
    private final int mThreshold;
    private float mDownX, mDownY;
    private int mPull = PULL_NONE;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // the inner view gets the same attributes; keep padding on the inner view only
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Example: at density 2, dp(60) is 120 px, so unless twice the touch slop is larger, a
        // pull must pass 120 px to count.
        mThreshold = Math.max(2 * mTouchSlop, dp(60));

        mHeader = createStatusView(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRefreshableView = createRefreshableView(context, attrs);
        // attrs carry the outer id: keep it on the outer view only
        mRefreshableView.setId(View.generateViewId());
        // Height 0 with weight 1 lets the list take all the space the header and footer leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooter = createStatusView(context);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    /**
     * Always refreshes from the start and shows the header; nothing happens if a refresh is
     * already running when the delay ends.
     */
    public void doPullRefreshing(int delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh(true);
            }
        }, delayMillis);
    }

    /**
     * Must be called when loading ends, because it is what re-enables pulling; it also hides both
     * status rows.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch with the list while a refresh runs.
        if (mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPull = PULL_NONE;
                // The down event always stays with the list; its position is kept for measuring
                // the pull.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mPull == PULL_NONE) {
                    checkPullStart(ev);
                }
                // Once a pull is detected, returning true takes the rest of the gesture from the
                // list and sends it to onTouchEvent.
                return mPull != PULL_NONE;
            default:
                // An up or cancel before any pull was found ends the gesture with no pull.
                mPull = PULL_NONE;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        // Down events are not handled here; the down position comes from onInterceptTouchEvent,
        // which the parent's dispatch calls on every down.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Also checked here for gestures that reach this view directly, such as ones
                // starting on an area no child takes.
                if (mPull == PULL_NONE) {
                    checkPullStart(ev);
                }
                if (mPull != PULL_NONE) {
                    // The hint flips between pull and release text each time the finger crosses
                    // the threshold, in either direction.
                    boolean past = pullDistance(ev) > mThreshold;
                    if (mPull == PULL_START) {
                        showStatus(mHeader, past ? "松开刷新" : "下拉刷新");
                    } else {
                        showStatus(mFooter, past ? "松开加载更多" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != PULL_NONE) {
                    boolean fromStart = mPull == PULL_START;
                    // A cancel never refreshes: with threshold 120, a 150 px pull that is lifted
                    // starts a refresh, but the same pull cancelled only hides the hint.
                    boolean past = ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(ev) > mThreshold;
                    // Cleared before startRefresh so the next gesture starts fresh.
                    mPull = PULL_NONE;
                    if (past) {
                        startRefresh(fromStart);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                // Returning true for every other action, down included, keeps the rest of a
                // gesture that started here coming to this view.
                return true;
        }
    }

    // Decides whether the current move is a pull at one of the ends.
    private void checkPullStart(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // Example with slop 16: a move of dx 5, dy 20 counts as vertical; dy 12 is too short and
        // dx 30, dy 20 is mostly sideways, so the check waits for a later move.
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return;
        }
        // BOTH allows either end, PULL_FROM_START allows only downward pulls and PULL_FROM_END
        // only upward ones.
        if (dy > 0 && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
            mPull = PULL_START;
        } else if (dy < 0 && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
            mPull = PULL_END;
        }
    }

    // The list shows its first item from the top (or is empty).
    private boolean isReadyForPullStart() {
        T list = mRefreshableView;
        // && binds tighter than ||, so this reads: an empty list, or the first item at position 0
        // with its top not above the top padding.
        return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    // The list shows its last item to the bottom (or is empty).
    private boolean isReadyForPullEnd() {
        T list = mRefreshableView;
        int count = list.getChildCount();
        // Reads as: an empty list, or the last adapter item visible with its bottom inside the
        // bottom padding.
        return count == 0 || list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    private float pullDistance(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        // Positive in the pull's direction: a PULL_END from y 800 to y 600 gives 200.
        return mPull == PULL_START ? dy : -dy;
    }

    private void startRefresh(boolean fromStart) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        showStatus(fromStart ? mHeader : mFooter, fromStart ? "正在刷新..." : "正在加载...");
        // When both listeners are set, the two-method one wins; at least one must be set before a
        // refresh can start.
        if (mListener2 == null) {
            mListener.onRefresh(this);
        } else if (fromStart) {
            mListener2.onPullDownToRefresh(this);
        } else {
            mListener2.onPullUpToRefresh(this);
        }
    }

    private void showStatus(TextView view, String text) {
        view.setText(text);
        view.setVisibility(VISIBLE);
    }

    private TextView createStatusView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(Color.GRAY);
        view.setPadding(0, dp(8), 0, dp(8));
        view.setVisibility(GONE);
        return view;
    }

    private int dp(int value) {
        // Example: dp(8) at density 1.5 gives 12 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
