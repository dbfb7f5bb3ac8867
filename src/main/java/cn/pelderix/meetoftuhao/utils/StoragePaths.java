/*
 * Holds two path strings, each a base directory joined with a decoded suffix. Both are fixed when
 * the class first loads.
 */
package cn.pelderix.meetoftuhao.utils;

import android.os.Environment;

import cn.pelderix.meetoftuhao.StringDecoder;

public class StoragePaths {

	/**
	 * Reads MyApplication.downloadPath at class load, so later changes to it are not reflected
	 * here.
	 */
	public static final String appDirPath = MyApplication.downloadPath + StringDecoder.decode("");
	public static final String externalStoragePath = Environment.getExternalStorageDirectory() + StringDecoder.decode("");
}
