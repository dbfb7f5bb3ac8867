package cn.pelderix.meetoftuhao.module.user.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

/**
 * 播放语音介绍，并在播放时启动给定的帧动画
 */
public class VoicePlayer {

    public interface VoicePlayerCallback {
        void onVoiceStart(View view, AnimationDrawable animationDrawable);

        void onVoiceStop(View view, AnimationDrawable animationDrawable);

        void onVoiceComplete(View view, AnimationDrawable animationDrawable);
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private View playingView;
    private AnimationDrawable playingAnim;
    private VoicePlayerCallback callback;

    public VoicePlayer(Context context) {
        this.context = context;
    }

    public void setCallback(VoicePlayerCallback callback) {
        this.callback = callback;
    }

    public void play(final View view, Uri uri, final AnimationDrawable animationDrawable) {
        stop();
        playingView = view;
        playingAnim = animationDrawable;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                    if (callback != null) {
                        callback.onVoiceStart(view, animationDrawable);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    release();
                    if (callback != null) {
                        callback.onVoiceComplete(view, animationDrawable);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    if (callback != null) {
                        callback.onVoiceStop(view, animationDrawable);
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            if (callback != null) {
                callback.onVoiceStop(view, animationDrawable);
            }
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        View view = playingView;
        AnimationDrawable anim = playingAnim;
        release();
        if (callback != null) {
            callback.onVoiceStop(view, anim);
        }
    }

    private void release() {
        if (playingAnim != null) {
            playingAnim.stop();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // 尚未准备好
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingView = null;
        playingAnim = null;
    }
}
