/*
 * Keeps objects by string key in one process-wide map and, when they serialize, also in a file
 * under the application's files directory named by the key's MD5. Reads check the map first, then
 * deserialize the file and keep what they read in the map. Writes update the map and rewrite the
 * file. All map and file work runs in static synchronized methods, so every instance shares one
 * store and one lock, and the type parameter only shapes the cast on load.
 */
package frame.util;

import android.content.Context;

import frame.base.FrameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象缓存：按键保存对象（内存中一份，可序列化的同时存到应用文件目录）
 */
public class ObjectCache<T> {

    /**
     * Shared by all instances whatever their T. It can hold objects that never reached a file.
     */
    private static final Map<String, Object> memory = new HashMap<String, Object>();

    /** 内存中的对象所属的应用实例（应用重建时清空） */
    private static Context owner;

    public ObjectCache() {
    }

    private static File fileOf(String key) {
        Context context = FrameApplication.getInstance();
        // The comparison is by identity. The first call (owner still null) and any call after the
        // application instance changes clear the map, so values are then reloaded from their
        // files.
        if (owner != context) {
            owner = context;
            memory.clear();
        }
        return new File(context.getFilesDir(), FileNameUtil.toFileName(key));
    }

    /**
     * 读取键下的对象，没有时为null
     */
    @SuppressWarnings("unchecked")
    public T load(String key) {
        // The cast is unchecked. A value of another type comes back as T and only fails with
        // ClassCastException where the caller uses it.
        return (T) readObject(key);
    }

    /**
     * 按类型读取：键下存的是另一种类型时返回null
     */
    public T load(String key, Class<T> type) {
        Object object = readObject(key);
        // isInstance is false for null too, so a missing key and a wrong type both give null.
        return type.isInstance(object) ? type.cast(object) : null;
    }

    public T read(String key) {
        return load(key);
    }

    public T get(String key) {
        return load(key);
    }

    private static synchronized Object readObject(String key) {
        // fileOf runs before the map lookup because it is what clears the map when the application
        // instance changed.
        File file = fileOf(key);
        if (memory.containsKey(key)) {
            return memory.get(key);
        }
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // Any failure, such as an unreadable file or a changed class, is logged and read as
            // null. The file is left in place, so the next read tries again.
            Object object = in.readObject();
            memory.put(key, object);
            return object;
        } catch (Exception e) {
            Logger.log(ObjectCache.class.getSimpleName(), "" + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存对象（null 即删除）
     */
    public static synchronized void save(String key, Object object) {
        // Saving null removes both copies, the same as remove.
        if (object == null) {
            remove(key);
            return;
        }
        File file = fileOf(key);
        // The map gets the object before serialization is tried, so it stays readable in this
        // process even if writing fails.
        memory.put(key, object);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(object);
        } catch (Exception e) {
            // 不能序列化时只保留内存中的一份
            Logger.log(ObjectCache.class.getSimpleName(), "" + e);
            // Deleting the partial or older file keeps a later process from loading a previous
            // value for this key.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void put(String key, Object object) {
        save(key, object);
    }

    public static synchronized void remove(String key) {
        File file = fileOf(key);
        memory.remove(key);
        // The result of delete is ignored, so removing a key with no file is not an error.
        file.delete();
    }

    public static void delete(String key) {
        remove(key);
    }
}
