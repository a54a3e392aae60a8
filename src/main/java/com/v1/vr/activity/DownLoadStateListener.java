/*
 * Download callbacks for the download list screen. Every event, whatever its arguments, only asks
 * the activity's adapter to redraw; the progress figures passed in are not used here.
 */
package com.v1.vr.activity;

import com.v1.vr.downloadtask.DownloadListener;

/**
 * 类描述：缓存状态监听，刷新缓存列表的进度与状态
 */
public class DownLoadStateListener implements DownloadListener {

	private final DownLoadlistActivity activity;

	public DownLoadStateListener(DownLoadlistActivity activity) {
		this.activity = activity;
	}

	/**
	 * Requires the activity's adapter to be set before any download event arrives.
	 */
	private void refresh() {
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onDownloadStart() {
		refresh();
	}

	@Override
	public void onDownloadProgress(int downloadedKb, int progress, int speed) {
		refresh();
	}

	@Override
	public void onDownloadStop() {
		refresh();
	}

	@Override
	public void onDownloadFail() {
		refresh();
	}

	@Override
	public void onDownloadPause() {
		refresh();
	}

	@Override
	public void onDownloadFinish(String url) {
		refresh();
	}
}
