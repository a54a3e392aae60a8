/*
 * Robolectric tests of the task list of a live: rows with progress, a done mark and ranked users;
 * the no-task state and its back action; and the no-network view. start logs a user in on a fresh
 * backend, opens the screen for the live id lid with markid fixed to m1, and lets the main looper
 * run for 100 ms before returning.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TaskWallActivityTest {

    private TaskWallActivity start(String uid, String lid) throws Exception {
        TestSupport.login(TestSupport.backend(), uid);
        TaskWallActivity a = Robolectric.buildActivity(TaskWallActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TaskWallActivity.class).putExtra("lid", lid).putExtra("markid", "m1")).setup().get();
        // Runs main-looper tasks that fall due within 100 ms, after setup() has returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowProgressDoneMarkAndRankedUsers() throws Exception {
        TaskWallActivity a = start("10001", "3001");
        // The title bar is an included layout found through task_title, and its TextView has the
        // id tv_title.
        assertEquals("直播任务", text(a.findViewById(R.id.task_title), R.id.tv_title));
        // The pull-to-refresh wrapper holds the real ListView, and counts are read from its
        // adapter.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.mytasklistview)).getRefreshableView();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

        View share = list.getAdapter().getView(0, null, list);
        assertEquals("分享直播", text(share, R.id.task_topic));
        // Row 0 is a finished task (3 of 3), so the done icon shows and the first two ranked users
        // are listed.
        assertEquals("已完成3/3", text(share, R.id.task_progress));
        assertEquals(View.VISIBLE, share.findViewById(R.id.task_done_icon).getVisibility());
        assertEquals("张三", text(share, R.id.chap_desc));
        assertEquals("lisi", text(share, R.id.two_desc));

        View comment = list.getAdapter().getView(1, null, list);
        // Row 1 is unfinished at 2 of 10.
        assertEquals("进度2/10", text(comment, R.id.task_progress));
        assertEquals("6", text(comment, R.id.chap_tip));
    }

    @Test
    public void liveWithoutTasksShowsNoTaskAndTitleBackReturnsOk() throws Exception {
        TaskWallActivity a = start("10002", "3002");
        // Live 3002 has no tasks. The no-task view is awaited because it shows only after loading.
        TestSupport.waitUntil(() -> a.findViewById(R.id.rl_notask).getVisibility() == View.VISIBLE);
        // Tapping the back area of the title ends the screen with RESULT_OK.
        a.findViewById(R.id.lay_result).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void noNetworkShowsNoNetView() throws Exception {
        // The network is cleared before start, so the first load already sees no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        TaskWallActivity a = start("10001", "3001");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_notnet_task).getVisibility());
    }
}
