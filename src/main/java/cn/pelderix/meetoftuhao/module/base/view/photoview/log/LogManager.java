/*
 * One shared logger instance whose log call passes a tag and message straight to Android debug
 * logging.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview.log;

import android.util.Log;

public final class LogManager {

    private static final LogManager logger = new LogManager();

    public static LogManager getLogger() {
        return logger;
    }

    public int log(String tag, String msg) {
        return Log.d(tag, msg);
    }
}
