package com.v1.vr.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs let layout attributes (numColumns, spacing, ...) apply to the grid
        return new GridView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        Adapter adapter = grid.getAdapter();
        if (adapter == null || adapter.getCount() == 0 || grid.getChildCount() == 0) {
            return true;
        }
        if (grid.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = grid.getChildAt(0);
        return first.getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        Adapter adapter = grid.getAdapter();
        if (adapter == null || adapter.getCount() == 0 || grid.getChildCount() == 0) {
            return true;
        }
        if (grid.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View last = grid.getChildAt(grid.getChildCount() - 1);
        return last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }
}
