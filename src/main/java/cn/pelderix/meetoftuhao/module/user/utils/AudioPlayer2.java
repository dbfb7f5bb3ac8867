/*
 * Plays one audio URI at a time, with no animation, and can resume after a pause. paused and
 * currentUri together decide whether play() continues the existing MediaPlayer or builds a new
 * one. stop() clears both and frees the player, so after a stop, a completion or an error the next
 * play starts from the beginning.
 */
package cn.pelderix.meetoftuhao.module.user.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 通话录音播放器：同一地址暂停后再播放会接着播
 */
public class AudioPlayer2 {

    public interface AudioPlayerCallback {
        void onPlayStart();

        void onPlayComplete();
    }

    private final Context context;
    private MediaPlayer mediaPlayer;
    private Uri currentUri;
    private boolean paused;
    private AudioPlayerCallback callback;

    public AudioPlayer2(Context context) {
        this.context = context;
    }

    public void setCallback(AudioPlayerCallback callback) {
        this.callback = callback;
    }

    public void play(Uri uri) {
        // Example: play(a), pause(), play(a) continues where it stopped, while play(a), pause(),
        // play(b) drops a and prepares b from the start. Calling play with the same URI while it
        // is still playing restarts it, since paused is false.
        if (mediaPlayer != null && paused && uri.equals(currentUri)) {
            paused = false;
            mediaPlayer.start();
            if (callback != null) {
                callback.onPlayStart();
            }
            return;
        }
        stop();
        currentUri = uri;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (callback != null) {
                        callback.onPlayStart();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // stop() also clears currentUri, so a recording that has finished cannot be
                    // resumed.
                    stop();
                    if (callback != null) {
                        callback.onPlayComplete();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Errors are reported through onPlayComplete, because the callback has no
                    // error event. Returning true keeps MediaPlayer from also calling the
                    // completion listener.
                    stop();
                    if (callback != null) {
                        callback.onPlayComplete();
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            stop();
            if (callback != null) {
                callback.onPlayComplete();
            }
        }
    }

    public void pause() {
        // Only a playing player is paused. A pause during preparation is ignored, and playback
        // still starts once the player is ready.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void stop() {
        paused = false;
        currentUri = null;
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
