/*
 * Plays one audio URI at a time with MediaPlayer and runs a frame animation alongside it. play()
 * stops any earlier playback, prepares the new source asynchronously, and starts sound and
 * animation only once preparation finishes. Every ending path goes through release(), which stops
 * the animation, frees the player and clears the shared fields. One listener event then tells the
 * caller how playback ended: end for an explicit stop, complete for a natural end, error for a
 * failure.
 */
package cn.pelderix.meetoftuhao.module.user.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

/**
 * 播放一段语音，并在播放时启动给定的帧动画
 */
public class AnimationDrawableUtils {

    /**
     * Events carry the view and animation that were passed to the play call that caused them.
     */
    public interface PlayListener {
        void onPlayStart(View view, AnimationDrawable animationDrawable);

        void onPlayEnd(View view, AnimationDrawable animationDrawable);

        void onPlayError(View view, AnimationDrawable animationDrawable);

        /** 播放完毕，默认同结束 */
        default void onPlayComplete(View view, AnimationDrawable animationDrawable) {
            onPlayEnd(view, animationDrawable);
        }
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    /**
     * Kept only so stop() can report which view and animation it ended. release() clears it.
     */
    private View playingView;
    private AnimationDrawable playingAnim;
    private PlayListener playListener;

    public AnimationDrawableUtils(Context context) {
        this.context = context;
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void play(final View view, Uri uri, final AnimationDrawable animationDrawable) {
        // Stopping first sends onPlayEnd for the previous view, so its animation halts before the
        // new one begins.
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
                    // The animation may be null; the sound still plays and the listener receives
                    // null.
                    if (animationDrawable != null) {
                        animationDrawable.start();
                    }
                    if (playListener != null) {
                        playListener.onPlayStart(view, animationDrawable);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Release runs before the event, so a listener may call play() again from
                    // inside the callback.
                    release();
                    if (playListener != null) {
                        playListener.onPlayComplete(view, animationDrawable);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    if (playListener != null) {
                        playListener.onPlayError(view, animationDrawable);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
            if (playListener != null) {
                playListener.onPlayError(view, animationDrawable);
            }
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        // Copied before release(), because release() nulls the fields this event needs.
        View view = playingView;
        AnimationDrawable anim = playingAnim;
        release();
        if (playListener != null) {
            playListener.onPlayEnd(view, anim);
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
