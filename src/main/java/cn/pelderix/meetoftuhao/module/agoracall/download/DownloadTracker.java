/*
 * Starts downloads through the Android DownloadManager and reports their status to listeners.
 * Three concurrent maps link each URL to its task id, and each task id to its listeners and its
 * DownloadInfo. startDownload fills these maps, and they are cleared once a task is seen as
 * successful or failed. register must run first: it obtains the manager and subscribes a content
 * observer to downloadsUri. The observer's change callbacks take the task id from the changed URI,
 * query the manager through queryInfo and pass the status to that task's listeners. Before
 * register, startDownload returns -1 and queryInfo returns null.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.util.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadTracker {

	private static final String logTag = StringDecoder.decode("");

	private static final Uri downloadsUri = Uri.parse(StringDecoder.decode(""));

	private DownloadObserver observer;
	private DownloadManager downloadManager;

	// url与task id
	private Map<String, Long> idsByUrl = new ConcurrentHashMap<String, Long>();

	// task id与listener
	private Map<Long, List<DownloadListener>> listenersById = new ConcurrentHashMap<Long, List<DownloadListener>>();

	// task id与下载信息
	private Map<Long, DownloadInfo> infoById = new ConcurrentHashMap<Long, DownloadInfo>();

	/**
	 * -1 marks the column indexes as not yet resolved; initColumnIndexes fills all six on the
	 * first query and reuses them afterwards.
	 */
	private int sizeColumn = -1;
	private int bytesColumn;
	private int statusColumn;
	private int localUriColumn;
	private int uriColumn;
	private int reasonColumn;

	/**
	 * Receives change notifications for downloadsUri and the URIs beneath it, and turns each one
	 * that names a task into a notifyListeners call.
	 */
	class DownloadObserver extends ContentObserver {

		/**
		 * Creates a content observer.
		 * 
		 * @param handler
		 *            The handler to run {@link #onChange} on, or null if none.
		 */
		public DownloadObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			String uriString = uri.toString();
			// A URI no longer than downloadsUri itself names no single task, so only longer ones
			// are parsed.
			if (uriString == null || uriString.length() <= downloadsUri.toString().length()) {
				return;
			}

			// The task id is the last path segment, so a URI ending in "/42" yields "42". A
			// segment that is not numeric is logged and ignored.
			int startPos = uriString.lastIndexOf(File.separator) + 1;
			String taskIdString = uriString.substring(startPos);

			if (!TextUtils.isEmpty(taskIdString)) {
				try {
					long taskId = Long.parseLong(taskIdString);
					notifyListeners(taskId);
				} catch (NumberFormatException e) {
					Logger.debug(StringDecoder.decode(""), e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns one of three values: the manager's id for the new task, the id of a live task
	 * already registered for the same URL, or -1. It returns -1 when the tracker is not
	 * registered, when the info lacks a url or localPath, or when enqueue throws.
	 */
	public long startDownload(DownloadInfo downloadInfo, DownloadListener listener) {

		long taskId = -1;

		if (downloadManager == null) {
			Logger.debug(logTag, StringDecoder.decode(""));
			return taskId;
		}

		if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.url) || TextUtils.isEmpty(downloadInfo.localPath)) {
			Logger.debug(logTag, StringDecoder.decode(""));
			return taskId;
		}

		// 当下载文件正在下载，是否重新下载
		if (isDownloading(downloadInfo.url) && !downloadInfo.forceRedownload) {
			Logger.debug(logTag, StringDecoder.decode(""));
			taskId = idsByUrl.get(downloadInfo.url);
			return taskId;
		}

		// 强制重新下载时，取消仍在下载的旧任务
		Long oldId = idsByUrl.get(downloadInfo.url);
		// Dropping the old id's listeners and info keeps a removed task's callbacks away from the
		// listeners of the new request.
		if (oldId != null) {
			downloadManager.remove(oldId);
			removeListeners(oldId);
			removeInfo(oldId);
		}

		// 创建父目录，
		FileUtils.createParentDirs(downloadInfo.localPath);

		// 删除已存在相同文件名文件
		if (FileUtils.fileExists(downloadInfo.localPath)) {
			FileUtils.deleteFile(downloadInfo.localPath);
		}

		try {

			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadInfo.url));
			request.setDestinationUri(Uri.fromFile(new File(downloadInfo.localPath)));

			// 通知栏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				request.setNotificationVisibility(downloadInfo.notificationVisibility);
			} else {
				request.setShowRunningNotification(false);
			}

			// 下载
			long enqueuedId = downloadManager.enqueue(request);
			// The maps are filled only after enqueue succeeds, so a failed request leaves no
			// entries behind and the method returns -1.
			putTaskId(downloadInfo.url, enqueuedId);
			putInfo(enqueuedId, downloadInfo);
			addListener(enqueuedId, listener);
			taskId = enqueuedId;

		} catch (IllegalArgumentException e) {
			Logger.debug(logTag, e.getMessage());
		} catch (SecurityException e) {
			Logger.debug(logTag, e.getMessage());
		} catch (Exception e) {
			Logger.debug(logTag, e.getMessage());
		}

		return taskId;
	}

	public void register(Context context) {

		// The system service is cast to DownloadManager; startDownload and queryInfo check this
		// field for null before they use it.
		downloadManager = (DownloadManager) context.getSystemService(StringDecoder.decode(""));
		// With a null handler, onChange is not posted to any Handler, so listeners may run off the
		// main thread; the concurrent maps allow that.
		observer = new DownloadObserver(null);
		// Passing true for notifyForDescendants lets the observer see the URIs of individual tasks
		// below downloadsUri.
		context.getContentResolver().registerContentObserver(downloadsUri, true, observer);
	}

	public void unregister(Context context) {
		context.getContentResolver().unregisterContentObserver(observer);
	}

	/**
	 * Returns the stored DownloadInfo for id, refreshed in place from the manager's row. If
	 * nothing is stored, it returns a new DownloadInfo that holds the id and whatever the row
	 * supplies. It returns null only before register.
	 */
	public DownloadInfo queryInfo(long id) {

		DownloadInfo info = null;
		if (downloadManager == null) {
			Logger.warn(logTag, StringDecoder.decode(""));
			return info;
		}

		if (infoById.containsKey(id)) {
			info = infoById.get(id);
		} else {
			info = new DownloadInfo();
		}

		info.id = id;

		DownloadManager.Query query = new DownloadManager.Query().setFilterById(id);

		Cursor cursor = null;

		try {

			cursor = downloadManager.query(query);
			initColumnIndexes(cursor);

			// When the manager has no row, nothing but the id is set; the reason field is filled
			// only for paused or failed tasks and is otherwise empty.
			if (cursor != null && cursor.moveToFirst()) {
				info.totalBytes = cursor.getInt(sizeColumn);
				info.downloadedBytes = cursor.getInt(bytesColumn);
				info.status = cursor.getInt(statusColumn);
				info.localPath = cursor.getString(localUriColumn);
				info.url = cursor.getString(uriColumn);

				if (info.status == DownloadManager.STATUS_PAUSED || info.status == DownloadManager.STATUS_FAILED) {
					info.reason = cursor.getString(reasonColumn);
				} else {
					info.reason = "";
				}
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * The list is created on first use for an id. A null listener is stored but is skipped when
	 * notifying.
	 */
	public void addListener(Long id, DownloadListener listener) {

		if (!listenersById.containsKey(id)) {
			listenersById.put(id, new LinkedList<DownloadListener>());
		}

		List<DownloadListener> listeners = listenersById.get(id);
		listeners.add(listener);
	}

	public void removeListeners(Long id) {
		if (listenersById.containsKey(id)) {
			listenersById.remove(id);
		}
	}

	public void putTaskId(String url, Long id) {
		idsByUrl.put(url, id);
	}

	public void removeTaskId(String url) {
		if (idsByUrl.containsKey(url)) {
			idsByUrl.remove(url);
		}
	}

	public void putInfo(Long id, DownloadInfo info) {
		infoById.put(id, info);
	}

	public void removeInfo(long id) {
		if (infoById.containsKey(id)) {
			infoById.remove(id);
		}
	}

	/**
	 * Returns true only for a pending, running or paused task. A failed or successful task has all
	 * its entries removed here and gives false. An unknown URL, a null id or an unregistered
	 * tracker also gives false.
	 */
	public boolean isDownloading(String url) {
		if (!idsByUrl.containsKey(url)) {
			return false;
		}

		Long id = idsByUrl.get(url);
		if (id == null) {
			return false;
		}

		DownloadInfo info = queryInfo(id.longValue());
		if (info == null) {
			return false;
		} else if (info.status == DownloadManager.STATUS_FAILED || info.status == DownloadManager.STATUS_SUCCESSFUL) {
			removeListeners(id);
			removeTaskId(url);

			removeInfo(id.longValue());
			return false;
		} else if (info.status == DownloadManager.STATUS_RUNNING || info.status == DownloadManager.STATUS_PENDING || info.status == DownloadManager.STATUS_PAUSED) {
			return true;
		} else {
			return false;
		}
	}

	private void initColumnIndexes(Cursor cursor) {

		if (sizeColumn == -1) {
			sizeColumn = cursor.getColumnIndex(StringDecoder.decode(""));
			bytesColumn = cursor.getColumnIndex(StringDecoder.decode(""));
			statusColumn = cursor.getColumnIndex(StringDecoder.decode(""));

			localUriColumn = cursor.getColumnIndex(StringDecoder.decode(""));
			uriColumn = cursor.getColumnIndex(StringDecoder.decode(""));
			reasonColumn = cursor.getColumnIndex(StringDecoder.decode(""));
		}
	}

	/**
	 * Nothing is reported while no bytes have arrived, unless the task failed: a pending update
	 * with 0 downloaded bytes is dropped. Listeners receive the status that matches the queried
	 * state.
	 */
	private void notifyListeners(long id) {

		DownloadInfo info = queryInfo(id);
		if (info == null || (info.downloadedBytes <= 0 && info.status != DownloadManager.STATUS_FAILED)) {
			return;
		}

		boolean shouldRemoveTask = false;

		if (listenersById.containsKey(info.id)) {

			List<DownloadListener> listeners = listenersById.get(info.id);

			if (listeners != null) {

				for (DownloadListener listener : listeners) {

					if (listener == null) {
						continue;
					}

					switch (info.status) {
					case DownloadManager.STATUS_PENDING:
						listener.onPending(info);
						break;
					case DownloadManager.STATUS_RUNNING:
						listener.onRunning(info);
						break;
					case DownloadManager.STATUS_PAUSED:
						listener.onPaused(info);
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						listener.onSuccess(info);
						shouldRemoveTask = true;
						break;
					case DownloadManager.STATUS_FAILED:
						listener.onFailed(info);
						shouldRemoveTask = true;
						break;
					}

				}

				// Removal waits until the loop ends, so every listener gets the final success or
				// failure. Afterwards, later changes for this id find no listeners.
				if (shouldRemoveTask) {
					removeListeners(info.id);
					removeTaskId(info.url);
					removeInfo(id);
				}
			}

		}

	}

}
