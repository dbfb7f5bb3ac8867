/*
 * Runnable base whose start() hands the task to one cached thread pool shared by all instances.
 * cancel() only sets a flag for run() implementations to check, and retry() re-runs the task
 * synchronously.
 */
package frame.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务：start() 在后台线程执行 run()
 */
public abstract class BackgroundTask implements Runnable {

    /**
     * Daemon threads, so queued or running tasks do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, BackgroundTask.class.getSimpleName());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 任务是否已取消
     */
    protected volatile boolean cancelled = false;

    private int retryCount = 0;

    public BackgroundTask() {
    }

    @Override
    public abstract void run();

    /**
     * 在后台线程执行任务
     */
    public void start() {
        executor.execute(this);
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * 重试：未超过次数时再执行一次 run()
     *
     * @param maxTimes 最多重试次数
     * @return 已重试返回true，次数用完或已取消返回false
     */
    public boolean retry(int maxTimes) {
        if (cancelled || retryCount >= maxTimes) {
            return false;
        }
        retryCount++;
        // Runs on the caller's thread, not the pool; with maxTimes 2 the first two calls run the
        // task and the third returns false.
        run();
        return true;
    }
}
