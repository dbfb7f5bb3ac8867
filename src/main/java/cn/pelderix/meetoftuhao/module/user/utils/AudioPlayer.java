/*
 * Adds nothing to AnimationDrawableUtils; it is the same player under another name.
 */
package cn.pelderix.meetoftuhao.module.user.utils;

import android.content.Context;

/**
 * 播放一段录音，播放时启动给定的帧动画
 */
public class AudioPlayer extends AnimationDrawableUtils {

    public AudioPlayer(Context context) {
        super(context);
    }
}
