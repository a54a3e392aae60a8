/*
 * Robolectric tests of the member video grid: pulling up loads another page until none remain, a
 * tap opens a video's detail, and no network gives a toast. drag, also used by
 * VideoDetail2ActivityTest, feeds a made-up finger drag to any view.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.view.pulltorefresh.PullToRefreshBase;
import com.v1.vr.view.pulltorefresh.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoVipListActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
    }

    private static VideoVipListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoVipListActivity.class)
                .putExtra("name", "VIP专区").putExtra("id", "vip");
        VideoVipListActivity a = Robolectric.buildActivity(VideoVipListActivity.class, intent).setup().get();
        // Lets main-looper work posted within the first 200 ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return a;
    }

    /** A finger drag over the view from y to toY. */
    static void drag(View view, int y, int toY) {
        // Every event shares the down time t. Moves are stamped t+10 and the up event t+20.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Ten moves of (toY - y) / 10 each, using integer division. For 400 to 80 the step is -32
        // and the last move reaches 80; for 10 to 400 it is 39. A remainder is made up by the up
        // event at toY.
        for (int step = (toY - y) / 10, i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullUpLoadsNextPageWhilePagesRemainThenStopsAndTapOpensDetail() throws Exception {
        VideoVipListActivity a = open();
        PullToRefreshGridView pull = a.findViewById(R.id.gv_gridview);
        GridView grid = pull.getRefreshableView();
        // The first page holds two videos.
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 2);

        // Dragging up from 400 to 80 pulls from the end and loads page two, which adds one item.
        drag(pull, 400, 80);
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 3);
        // Once no pages remain, the mode drops to pull-from-start only, so pulling up loads
        // nothing more.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        grid.getAdapter().getView(0, null, grid).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Row 0 opens the detail for v1002.
        assertEquals(VideoDetail2Activity.class.getName() + " v1002", next.getComponent().getClassName() + " " + next.getStringExtra("vid"));
    }

    @Test
    public void noNetworkShowsToast() {
        // The network is cleared before open, so the first load toasts net_nonetwork.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        open();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_nonetwork), ShadowToast.getTextOfLatestToast());
    }
}
