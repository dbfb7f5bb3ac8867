/*
 * Runs BackgroundTasks on a shared daemon pool and keeps a registry of the tasks started for each
 * listener, so they can be cancelled by task, by tag or all at once. startTask registers an entry,
 * runs the task and, once it ends, posts the entry's removal to the main thread. cancelTask and
 * release remove entries and set each task's cancel flag. All registry access is synchronized on
 * the tasks map, since entries are added by callers, removed on the main thread and cancelled from
 * any thread.
 */
package frame.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import frame.base.BackgroundTask;
import frame.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 按监听者登记、启动和取消后台任务
 */
public class FrameHelper {

    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, FrameHelper.class.getSimpleName());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Listener to its entries; unregister drops a listener once its list becomes empty.
     */
    private static final Map<Object, List<TaskEntry>> tasks = new HashMap<Object, List<TaskEntry>>();

    private static class TaskEntry {
        BackgroundTask task;
        String tag;

        TaskEntry(BackgroundTask task, String tag) {
            this.task = task;
            this.tag = tag;
        }
    }

    /**
     * 登记并在后台执行任务；任务出错时交给监听者的 onTaskError，结果送达后取消登记
     */
    public static void startTask(final FrameListener listener, final BackgroundTask task, String tag) {
        if (task == null) {
            return;
        }
        // A new entry per call, so a task started twice has two entries and unregister removes
        // exactly this one.
        final TaskEntry entry = new TaskEntry(task, tag);
        synchronized (tasks) {
            // HashMap accepts a null key, so tasks started without a listener are registered under
            // null.
            List<TaskEntry> list = tasks.get(listener);
            if (list == null) {
                list = new ArrayList<TaskEntry>();
                tasks.put(listener, list);
            }
            list.add(entry);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Logger.log(FrameHelper.class.getSimpleName(), "" + e);
                    if (listener != null) {
                        // The error reaches the listener on the pool thread; the default
                        // onTaskError logs and cancels the task.
                        listener.onTaskError(task, String.valueOf(e));
                    }
                } finally {
                    // 结果经主线程送达之后才取消登记：送达前 release/cancelTask 仍能取消它
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            unregister(listener, entry);
                        }
                    });
                }
            }
        });
    }

    private static void unregister(Object listener, TaskEntry entry) {
        synchronized (tasks) {
            List<TaskEntry> list = tasks.get(listener);
            if (list != null) {
                list.remove(entry);
                if (list.isEmpty()) {
                    tasks.remove(listener);
                }
            }
        }
    }

    /**
     * 取消任务：task 不为空时取消该任务，否则取消该监听者下标记为 tag 的任务
     */
    public static void cancelTask(FrameListener listener, BackgroundTask task, String tag) {
        synchronized (tasks) {
            List<TaskEntry> list = tasks.get(listener);
            if (list == null) {
                return;
            }
            Iterator<TaskEntry> it = list.iterator();
            while (it.hasNext()) {
                TaskEntry entry = it.next();
                // When task is given, tag is ignored and only the same instance matches; otherwise
                // tags are compared with TextUtils.equals, so a null tag matches every entry with
                // a null tag.
                if (task != null ? entry.task == task : TextUtils.equals(entry.tag, tag)) {
                    entry.task.cancel();
                    it.remove();
                }
            }
        }
    }

    /**
     * 取消并释放该监听者的所有任务
     */
    public static void release(Object listener) {
        List<TaskEntry> list;
        synchronized (tasks) {
            // The list is taken out under the lock and its tasks cancelled outside it; the later
            // unregister finds no list and does nothing.
            list = tasks.remove(listener);
        }
        if (list != null) {
            for (TaskEntry entry : list) {
                entry.task.cancel();
            }
        }
    }

    /**
     * 任务出错：记录并取消该任务
     */
    public static void handleError(FrameListener listener, BackgroundTask task, String errorString) {
        Logger.log(listener == null ? "" : listener.getClass().getSimpleName(), "" + errorString);
        if (task != null) {
            // A null tag with a non-null task makes cancelTask match this task instance only.
            cancelTask(listener, task, null);
        }
    }
}
