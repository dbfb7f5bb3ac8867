/*
 * Reads and writes the default SharedPreferences of the application, or of a given Context in the
 * overloads that take one. Typed getters turn the ClassCastException that SharedPreferences throws
 * for a key stored as another type into the default value. Each writer opens its own editor and
 * commits before returning. put picks the typed writer from the value's runtime class and stores
 * any other object as its toString text.
 */
package frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import frame.base.FrameApplication;

/**
 * 偏好设置读写；某个键存的是另一种类型时，按类型读取返回默认值
 */
public class PrefsUtil {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static SharedPreferences prefs() {
        return prefs(FrameApplication.getInstance());
    }

    // ---- 读取 ----

    public static String getString(String key) {
        // A missing key, or one holding a non-string, yields null.
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        try {
            return prefs().getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static String get(String key) {
        return getString(key);
    }

    public static int getInt(String key) {
        // 0 comes back both for a missing key and for one stored as another type, so use contains
        // to tell these apart from a stored 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        try {
            return prefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return getLong(FrameApplication.getInstance(), key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        try {
            // Going through an explicit Context lets this work with a Context other than
            // FrameApplication.getInstance().
            return prefs(context).getLong(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getBoolean(FrameApplication.getInstance(), key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    private static boolean getBoolean(Context context, String key, boolean defValue) {
        try {
            return prefs(context).getBoolean(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /**
     * Same as getBoolean(key): false when the key is missing or not a boolean.
     */
    public static boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public static boolean contains(String key) {
        // True for a value of any type, so a key that getInt reports as 0 because it holds a
        // string still counts.
        return prefs().contains(key);
    }

    // ---- 写入 ----

    public static void put(String key, Object value) {
        // Example: put("n", 5) autoboxes to Integer and goes to putInt, while put("n", 5.0) is a
        // Double, matches no branch and is stored as the string "5.0".
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            // Floats are stored, but no getter here reads them back.
            prefs().edit().putFloat(key, (Float) value).commit();
        } else {
            // A null value reaches putString as null, which SharedPreferences treats as removing
            // the key.
            putString(key, value == null ? null : value.toString());
        }
    }

    public static void putString(String key, String value) {
        // commit writes on the calling thread and blocks until done. Its boolean result is not
        // used.
        prefs().edit().putString(key, value).commit();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        putLong(FrameApplication.getInstance(), key, value);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        putBoolean(FrameApplication.getInstance(), key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
