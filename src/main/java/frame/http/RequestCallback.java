/*
 * Receives a newly created task; the receiver decides how and where to start it.
 */
package frame.http;

import frame.base.BackgroundTask;

/**
 * 任务创建后的回调：由接收方启动任务
 */
public interface RequestCallback {

    void onBackgroundTask(BackgroundTask task, String tag);
}
