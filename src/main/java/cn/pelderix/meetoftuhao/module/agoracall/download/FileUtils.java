/*
 * Static helpers that work on a path string: one creates the missing parent directories of a path,
 * one checks whether a file exists, and one deletes a file. A null path is ignored by
 * createParentDirs, reads as absent in fileExists and counts as deleted in deleteFile.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

import android.util.Log;

import cn.pelderix.meetoftuhao.StringDecoder;

import java.io.File;

public class FileUtils {

	private static final String logTag = StringDecoder.decode("");

	public static void createParentDirs(String destPath) {

		if (destPath == null)
			return;

		File destFile = new File(destPath);
		File parentFile = destFile.getParentFile();

		if (!parentFile.exists()) {
			// A failure to create the directories is only logged; the caller continues either way.
			if (!parentFile.mkdirs() || !parentFile.isDirectory()) {
				Log.e(logTag, StringDecoder.decode("") + destPath);
			}
		}
	}

	public static final boolean fileExists(String path) {

		if (path == null)
			return false;

		File file = new File(path);
		return file.exists();
	}

	public static boolean deleteFile(String path) {

		if (path == null)
			return true;

		File f = new File(path);
		if (f.exists()) {
			return f.delete();
		} else {
			return true;
		}
	}
}
