/*
 * Stores user names and portraits for the IM library. Saving writes to a static in-memory map and
 * to two SharedPreferences files. A lookup checks the map first, then rebuilds the entry from the
 * files and caches it. refreshUserInfo also pushes the entry into RongIM's own cache.
 */
package cn.pelderix.meetoftuhao.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 融云用户信息的本地存储：内存中一份，另存于 SharedPreferences（昵称、头像各一个文件，键为用户 id）
 */
public class RongUserHelper {
	private static final ConcurrentHashMap<String, UserInfo> users = new ConcurrentHashMap<String, UserInfo>();

	/**
	 * Returns null while no application instance is available. Callers then skip the file writes
	 * and keep only the in-memory copy.
	 */
	private static SharedPreferences prefs(String name) {
		Context context = MyApplication.getInstance2();
		return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 保存用户信息 */
	public static void saveUserInfo(UserInfo info) {
		if (info == null || TextUtils.isEmpty(info.getUserId())) {
			return;
		}
		users.put(info.getUserId(), info);
		// Names go in a file named after this class and portraits in a file named after UserInfo.
		// Both files are keyed by user id.
		SharedPreferences names = prefs(RongUserHelper.class.getName());
		SharedPreferences portraits = prefs(UserInfo.class.getName());
		if (names != null && portraits != null) {
			names.edit().putString(info.getUserId(), info.getName()).apply();
			// A null portrait is written as null, which SharedPreferences treats as removing the
			// key, so a later lookup builds the UserInfo with a null Uri.
			portraits.edit().putString(info.getUserId(),
					info.getPortraitUri() == null ? null : info.getPortraitUri().toString()).apply();
		}
	}

	/** 按 id 查找，没有时返回 null */
	public static UserInfo queryUserInfo(String userId) {
		if (TextUtils.isEmpty(userId)) {
			return null;
		}
		UserInfo info = users.get(userId);
		if (info == null) {
			SharedPreferences names = prefs(RongUserHelper.class.getName());
			SharedPreferences portraits = prefs(UserInfo.class.getName());
			// A user counts as stored only if the names file has the id. A null name was written
			// as a removal, so such a user cannot be rebuilt once the in-memory map is gone.
			if (names != null && portraits != null && names.contains(userId)) {
				String portrait = portraits.getString(userId, null);
				info = new UserInfo(userId, names.getString(userId, null),
						portrait == null ? null : Uri.parse(portrait));
				// Cached so the next lookup for this id is answered from memory without reading
				// the files.
				users.put(userId, info);
			}
		}
		return info;
	}

	public static void save(UserInfo info) {
		saveUserInfo(info);
	}

	public static UserInfo find(String userId) {
		return queryUserInfo(userId);
	}

	/** 保存并刷新融云的用户信息缓存 */
	public static void refreshUserInfo(UserInfo info) {
		saveUserInfo(info);
		// Local saving always happens first. The RongIM push is skipped when info is null or
		// RongIM returns no instance.
		if (info != null && RongIM.getInstance() != null) {
			RongIM.getInstance().refreshUserInfoCache(info);
		}
	}
}
