/*
 * Wraps AnimationDrawableUtils so callers receive VoicePlayerCallback events. Start maps to
 * onVoiceStart, both an explicit stop and an error map to onVoiceStop, and a natural end maps to
 * onVoiceComplete.
 */
package cn.pelderix.meetoftuhao.module.user.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

/**
 * 播放语音介绍，并在播放时启动给定的帧动画
 */
public class VoicePlayer extends AnimationDrawableUtils {

    public interface VoicePlayerCallback {
        void onVoiceStart(View view, AnimationDrawable animationDrawable);

        void onVoiceStop(View view, AnimationDrawable animationDrawable);

        void onVoiceComplete(View view, AnimationDrawable animationDrawable);
    }

    public VoicePlayer(Context context) {
        super(context);
    }

    /**
     * The callback must not be null, since each event calls it without a check. Each call replaces
     * the previously set listener.
     */
    public void setCallback(final VoicePlayerCallback callback) {
        setPlayListener(new PlayListener() {
            @Override
            public void onPlayStart(View view, AnimationDrawable animationDrawable) {
                callback.onVoiceStart(view, animationDrawable);
            }

            @Override
            public void onPlayEnd(View view, AnimationDrawable animationDrawable) {
                callback.onVoiceStop(view, animationDrawable);
            }

            @Override
            public void onPlayError(View view, AnimationDrawable animationDrawable) {
                callback.onVoiceStop(view, animationDrawable);
            }

            @Override
            public void onPlayComplete(View view, AnimationDrawable animationDrawable) {
                callback.onVoiceComplete(view, animationDrawable);
            }
        });
    }
}
