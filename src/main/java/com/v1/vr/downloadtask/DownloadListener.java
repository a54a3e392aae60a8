/*
 * Download lifecycle callbacks; progress reports kilobytes, progress and speed, and finish passes
 * a URL.
 */
package com.v1.vr.downloadtask;

public interface DownloadListener {
	void onDownloadStart();

	void onDownloadProgress(int downloadedKb, int progress, int speed);

	void onDownloadStop();

	void onDownloadFail();

	void onDownloadPause();

	void onDownloadFinish(String url);
}
