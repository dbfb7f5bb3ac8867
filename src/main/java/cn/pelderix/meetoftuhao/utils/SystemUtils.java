/*
 * Wraps Android package and download services. It launches an installed app by package name, reads
 * the package name inside an archive file, starts an activity for a URI with a decoded action and
 * type, and finds the local file of a finished DownloadManager download. A static list of package
 * names works as a membership cache that can be queried and pruned here.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemUtils {

	private static List<String> appLaunchCache = new ArrayList<>();

	public static void launchApp(Context context, String packageName) {
		// Returns null when the package is absent or has no launcher activity, and then nothing is
		// started.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent != null) {
			context.startActivity(launchIntent);
		}
	}

	public static String getApkPackageName(Context context, String filePath) {
		String packageName = null;
		try {
			// Reads the archive without installing it. A file that is not a readable package gives
			// null info, so the method returns null.
			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
			if (info != null) {
				packageName = info.applicationInfo.packageName;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}

	public static void installApk(Context context, Uri uri) {
		Intent intent = new Intent(StringDecoder.decode(""));
		// NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, StringDecoder.decode(""));
		context.startActivity(intent);
	}


	/**
	 * 从下载管理器中获取下载完成后的文件
	 * @param context
	 * @param downloadId
	 * @return
	 */
	public static File getDownloadedFile(Context context, long downloadId) {
		// An id of -1 is treated as no download and returns null without any query.
		if (downloadId==-1) return null;
		File file = null;
		DownloadManager downManager = (DownloadManager) context.getSystemService(StringDecoder.decode(""));
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		// Because only successful downloads match, a pending or failed download gives no row and a
		// null result.
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
		Cursor cursor = downManager.query(query);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// The column value is parsed as a URI and only its path part is kept.
				String path = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
				if (!TextUtils.isEmpty(path)) {
					file = new File(Uri.parse(path).getPath());
				}
			}
			// The cursor is closed after the row is read, whether or not a file was found.
			cursor.close();
		}
		return file;
	}

	/**
	 * 从缓存队列中删除包名
	 * @param packageName
	 */
	public static void removeFromCache(String packageName) {
		if (appLaunchCache.contains(packageName)) {
			// ArrayList.remove(Object) drops only the first match, so a name stored twice still
			// reports as cached.
			appLaunchCache.remove(packageName);
		}

	}

	/**
	 * 检测包名是否存在于缓存中
	 * @param packageName
	 * @return
	 */
	public static boolean isInCache(String packageName) {
		return appLaunchCache.contains(packageName);
	}
	

}
