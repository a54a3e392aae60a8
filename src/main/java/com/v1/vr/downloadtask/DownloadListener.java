package com.v1.vr.downloadtask;

/**
 * Callbacks for a download: start, progress, pause, stop, failure and finish.
 */
public interface DownloadListener {
	void onDownloadStart();

	void onDownloadProgress(int own, int rate, int dlspeed);

	void onDownloadStop();

	void onDownloadFail();

	void onDownloadPause();

	void onDownloadFinish(String url);
}
