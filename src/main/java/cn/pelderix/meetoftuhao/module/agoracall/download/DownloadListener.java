/*
 * Callbacks for the state changes of a download, one per state, each receiving the task's
 * DownloadInfo.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

/**
 * 下载状态回调
 */
public interface DownloadListener {
	void onPending(DownloadInfo info);

	void onRunning(DownloadInfo info);

	void onPaused(DownloadInfo info);

	void onSuccess(DownloadInfo info);

	void onFailed(DownloadInfo info);
}
