package cn.pelderix.meetoftuhao.module.user.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

/**
 * 播放一段录音，播放时启动给定的帧动画
 */
public class AudioPlayer {

    private final Context context;
    private MediaPlayer mediaPlayer;
    private AnimationDrawable playingAnim;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void play(View view, Uri uri, final AnimationDrawable animationDrawable) {
        stop();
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
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stop();
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            stop();
        }
    }

    public void stop() {
        if (playingAnim != null) {
            playingAnim.stop();
            playingAnim = null;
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
    }
}
