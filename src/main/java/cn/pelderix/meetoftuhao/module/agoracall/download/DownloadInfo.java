/*
 * Plain data holder that describes one download task and its progress, and is passed to every
 * DownloadListener callback.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

/**
 * 一个下载任务的信息
 */
public class DownloadInfo {
	public String url;
	public String localPath;
	public boolean forceRedownload;
	public int notificationVisibility;
	public long id;
	public long totalBytes;
	public long downloadedBytes;
	public int status;
	public String reason;
}
