/*
 * Plays voice audio through one MediaPlayer owned by a single shared instance, so only one Uri
 * plays at a time. Each public method is synchronized on that instance. startPlay first stops any
 * current playback, then prepares synchronously and starts. The listener, the Uri and the player
 * are set together and cleared together by reset.
 */
package com.valsalio.didi.main.im.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * Plays one voice message at a time. Starting another stops the one playing (its listener gets
 * onStop).
 */
public class AudioPlayManager {
    private static final String TAG = "AudioPlayManager";
    private static final AudioPlayManager instance = new AudioPlayManager();

    private MediaPlayer mediaPlayer;
    private IAudioPlayListener listener;
    private Uri playingUri;

    private AudioPlayManager() {
    }

    public static AudioPlayManager getInstance() {
        return instance;
    }

    public synchronized void startPlay(Context context, Uri uri, IAudioPlayListener listener) {
        if (context == null || uri == null) {
            return;
        }
        // Runs before the new listener is stored, so onStop goes to the previous listener with the
        // previous Uri.
        stopPlay();
        this.listener = listener;
        this.playingUri = uri;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnCompletionListener(mp -> {
                // Read before reset clears them, so onComplete still gets the finished Uri.
                IAudioPlayListener l = this.listener;
                Uri played = this.playingUri;
                reset();
                if (l != null) {
                    l.onComplete(played);
                }
            });
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                Log.e(TAG, "play error " + what + "/" + extra);
                stopPlay();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener; the listener gets onStop instead.
                return true;
            });
            // prepare blocks the calling thread until the source is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (listener != null) {
                listener.onStart(uri);
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + uri, e);
            // The new listener and Uri are already stored, so a failed start reports onStop for
            // this Uri and never onStart.
            stopPlay();
        }
    }

    public synchronized void stopPlay() {
        IAudioPlayListener l = listener;
        Uri uri = playingUri;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
        }
        reset();
        // Nothing is reported when idle, since the Uri is null then.
        if (l != null && uri != null) {
            l.onStop(uri);
        }
    }

    public synchronized Uri getPlayingUri() {
        return playingUri;
    }

    private void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        listener = null;
        playingUri = null;
    }
}
