/*
 * Tests the download list against the test backend. Downloads are added either through the detail
 * screen's cache sheet or directly through ApiRequest.addDownload. The tests then wait on
 * DownloadManager task states and check three things: the DownLoadTBManager rows, the files on
 * disk, and the rows, labels and buttons of DownLoadlistActivity. Each test starts from a reset
 * backend with user 10001 logged in.
 */
package com.v1.vr.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.v1.vr.R;
import com.v1.vr.TestSupport;
import com.v1.vr.backend.Backend;
import com.v1.vr.db.DownLoadTBManager;
import com.v1.vr.downloadtask.DownloadManager;
import com.v1.vr.downloadtask.DownloadState;
import com.v1.vr.downloadtask.DownloadTask;
import com.v1.vr.entity.DownloadVideo;
import com.v1.vr.entity.VrLogininfo;
import com.v1.vr.httpmanager.ApiRequest;
import com.v1.vr.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownLoadlistActivityTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        TestSupport.login(backend, "10001");
    }

    /** As VideoDetail2Activity.startCache calls it. */
    private static void addDownload(String vid, String type, String title) {
        new ApiRequest().addDownload(RuntimeEnvironment.getApplication(),
                Constant.buildDownloadUrl(VrLogininfo.getInstance().getUid(), vid, type), title, "标清", vid,
                "http://img.api.example/files/ad_launch.png");
    }

    /** The cache button of the video's detail screen. */
    private static View cacheButton(String vid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetail2Activity.class).putExtra("vid", vid);
        VideoDetail2Activity detail = Robolectric.buildActivity(VideoDetail2Activity.class, intent).setup().get();
        // Row 0 of the detail list needs the loaded detail, so the helper waits for that answer
        // first.
        TestSupport.waitUntil(() -> detail.videoDetail != null);
        // The row is built straight from the adapter, outside any layout.
        return detail.refreshListView.getRefreshableView().getAdapter().getView(0, null, null).findViewById(R.id.lay_cache);
    }

    /** From the video's detail screen: cache button, then the stream in the sheet. */
    private static void cache(String vid, String type) throws Exception {
        cacheButton(vid).performClick();
        // The sheet dialog's content is a LinearLayout whose children are the stream choices.
        LinearLayout sheet = (LinearLayout) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The stream type doubles as the child index: "1" clicks child 1 and "2" clicks child 2.
        sheet.getChildAt(Integer.parseInt(type)).performClick();
        // Returns once DownloadManager holds a task for the video, not once the download finishes.
        TestSupport.waitUntil(() -> task(vid) != null);
    }

    private static DownloadTask task(String vid) {
        return DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getTask(vid);
    }

    private static void waitState(String vid, DownloadState state) throws InterruptedException {
        // Polls the task state through the main looper for up to 10 s.
        TestSupport.waitUntil(() -> state.equals(task(vid).getState()));
    }

    private static String text(ListView list, int row, int id) {
        // A ListView creates row views only on layout, so a 480 by 800 pass runs first; row is an
        // index among the laid-out children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void cachingTwoVideosDownloadsTheirFilesIntoAppStorage() throws Exception {
        // Type 2 yields the "_hd" file and type 1 the "_sd" file, matching the name mapping in the
        // loop below.
        cache("v1001", "2");
        cache("v1003", "1");
        waitState("v1001", DownloadState.FINISHED);
        waitState("v1003", DownloadState.FINISHED);

        for (DownloadVideo video : DownLoadTBManager.getInstance().getDownloadList()) {
            String name = video.getVid().equals("v1001") ? "v1001_hd.mp4" : "v1003_sd.mp4";
            // The expected size comes from the backend's file table; the file length, both size
            // columns and progress 100 must all agree with it.
            long size = backend.data.getAsJsonObject("files").getAsJsonObject(name).get("size").getAsLong();
            assertEquals(size, new File(video.getFilepath()).length());
            assertEquals(size, video.getDownvideosize());
            assertEquals(size, video.getVideosize());
            assertEquals(100, video.getProgress());
            // Downloaded files live under the app's data directory.
            assertTrue(video.getFilepath().startsWith(RuntimeEnvironment.getApplication().getDataDir().getPath()));
        }
        assertEquals(2, DownLoadTBManager.getInstance().getDownloadList().size());
        // A fresh detail screen for a cached video shows its cache button disabled and labelled as
        // cached.
        View button = cacheButton("v1001");
        assertFalse(button.isEnabled());
        assertEquals("已缓存", ((TextView) button.findViewById(R.id.tv_cache)).getText().toString());
    }

    @Test
    public void listShowsDownloadsLiveAndRefusedAddressAsFailed() throws Exception {
        // This video's download is expected to end failed (缓存失败), as row 0 shows below.
        addDownload("v1002", "1", "深海探秘");
        TestSupport.waitUntil(() -> task("v1002") != null);
        DownLoadlistActivity activity;
        ListView list;
        addDownload("v1001", "1", "雪山滑翔");
        // Spins until the address answer has posted work to the main looper.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        synchronized (backend) {
            // the address has come; the backend sends no file while held, so it is still to come
            shadowOf(Looper.getMainLooper()).idle();
            activity = Robolectric.buildActivity(DownLoadlistActivity.class).setup().get();
            list = activity.findViewById(R.id.cachelist);
            // Rows keep the order of addition: the failed v1002 first, the waiting v1001 at 0%
            // second.
            assertEquals("深海探秘", text(list, 0, R.id.tv_down_title));
            assertEquals("缓存失败", text(list, 0, R.id.tv_down_state));
            assertEquals("雪山滑翔", text(list, 1, R.id.tv_down_title));
            assertEquals("等待缓存", text(list, 1, R.id.tv_down_state));
            assertEquals("0%", text(list, 1, R.id.tv_down_size));
        }
        // Once the backend is released the file arrives; the same list, laid out again by text,
        // shows the finished row and its size.
        waitState("v1001", DownloadState.FINISHED);
        assertEquals("已缓存", text(list, 1, R.id.tv_down_state));
        assertEquals("0.14M", text(list, 1, R.id.tv_down_size));
        // With rows present, the empty view is hidden and select-all can be clicked.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_nothuan).getVisibility());
        assertTrue(activity.findViewById(R.id.iv_check).isClickable());
    }

    @Test
    public void emptyListShowsItsEmptyViewAndUnclickableSelectAll() {
        DownLoadlistActivity activity = Robolectric.buildActivity(DownLoadlistActivity.class).setup().get();
        // Opened with no downloads at all.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nothuan).getVisibility());
        CheckBox checkAll = activity.findViewById(R.id.iv_check);
        assertFalse(checkAll.isClickable());
        // The checkbox is unclickable, so a click leaves it unchecked.
        checkAll.performClick();
        assertFalse(checkAll.isChecked());
    }

    @Test
    public void selectAndDeleteRemovesRowsFilesAndTasks() throws Exception {
        cache("v1001", "1");
        cache("v1003", "1");
        waitState("v1001", DownloadState.FINISHED);
        waitState("v1003", DownloadState.FINISHED);
        DownLoadlistActivity activity = Robolectric.buildActivity(DownLoadlistActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cachelist);
        CheckBox checkAll = activity.findViewById(R.id.iv_check);
        Button delete = activity.findViewById(R.id.button2);
        // The delete button stays hidden until something is selected, and its label shows the
        // number selected.
        assertEquals(View.GONE, delete.getVisibility());

        checkAll.performClick();
        assertEquals("删除(2)", delete.getText().toString());
        // Laid out only so that row 0 exists for the click.
        text(list, 0, R.id.tv_down_title);
        // Clicking a row toggles its selection, so select-all unchecks and the count drops to 1.
        list.getChildAt(0).performClick();
        assertFalse(checkAll.isChecked());
        assertEquals("删除(1)", delete.getText().toString());
        // Database order matches row order: entry 0 is the deselected row and is kept, entry 1 is
        // deleted.
        String kept = DownLoadTBManager.getInstance().getDownloadList().get(0).getFilepath();
        String gone = DownLoadTBManager.getInstance().getDownloadList().get(1).getFilepath();

        delete.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, DownLoadTBManager.getInstance().getDownloadList().size());
        // Deleting removes the DownloadManager task and the file as well as the row and the
        // database entry.
        assertNull(task("v1003"));
        assertFalse(new File(gone).exists());
        assertTrue(new File(kept).exists());
        // Nothing is selected after the delete, so the button hides again.
        assertEquals(View.GONE, delete.getVisibility());

        list.getChildAt(0).performClick();
        // Selecting the only remaining row checks select-all.
        assertTrue(checkAll.isChecked());
        activity.findViewById(R.id.lay_result).performClick();
        // lay_result finishes the screen.
        assertTrue(activity.isFinishing());

        // reopened: back cleared the selection; deleting the last row shows the empty view at once
        activity = Robolectric.buildActivity(DownLoadlistActivity.class).setup().get();
        delete = activity.findViewById(R.id.button2);
        assertEquals(View.GONE, delete.getVisibility());
        checkAll = activity.findViewById(R.id.iv_check);
        checkAll.performClick();
        delete.performClick();
        assertTrue(DownLoadTBManager.getInstance().getDownloadList().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nothuan).getVisibility());
        // Select-all becomes unclickable again, as on a screen opened empty.
        assertFalse(checkAll.isClickable());
    }
}
