/*
 * Keeps a static list of publish states that are still pending, newest first, and starts a
 * PublishTask for each one submitted. PublishTask removes a state on success or cancel.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;

import java.util.ArrayList;
import java.util.List;

public class PublishManager {

    public static final String logTag = StringDecoder.decode("");

    public static List<PublishStateBean> publishQueue = new ArrayList<>();

    public static void submit(PublishStateBean state) {
        publishQueue.add(0, state);
        // run() is called directly, so the task begins on the caller's thread.
        new PublishTask(state).run();
    }


}
