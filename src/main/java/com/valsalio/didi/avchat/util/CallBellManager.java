/*
 * Plays the packaged raw ringtone on the ring audio stream and loops it by restarting playback
 * from the completion callback, through one shared manager instance. startCallBell and
 * stopCallBell share the single mediaPlayer field. Stopping releases the player and also clears
 * the shared instance, so the next getInstance call builds a fresh manager.
 */
package com.valsalio.didi.avchat.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.jpush.Logger;

import java.io.IOException;

/**
 * 语音铃声
 */
public class CallBellManager {

    /**
     * Cleared by destory() after each stop, so an instance lives only from a getInstance call
     * until the bell is stopped.
     */
    private static CallBellManager mySingleton = null;

    private CallBellManager() {

    }

    public static CallBellManager getInstance() {
        synchronized (CallBellManager.class) {
            if (mySingleton == null) {
                synchronized (CallBellManager.class) {
                    if (mySingleton == null) {
                        mySingleton = new CallBellManager();
                    }
                }
            }
            return mySingleton;
        }
    }


    /**
     * Null before the first start, after a stop, or when loading the resource failed; the
     * completion callback reads it, so nulling it ends the loop.
     */
    MediaPlayer mediaPlayer;


    public void startCallBell() {

        // A repeated start while ringing is ignored, so two players never sound at once.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Logger.d("语音铃声", "正在播放");
            return;
        }


        AudioManager audioManager = (AudioManager) MainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);

        Logger.d("语音铃声", "开启");


        mediaPlayer = new MediaPlayer();
        //使用铃声音频流
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        //res下的铃声
        AssetFileDescriptor fileDes =
                MainApp.getInstance().getResources().openRawResourceFd(R.raw.audio_message_ringtone);
        try {

            // The raw resource lives inside the package file, so its offset and length are needed
            // with the descriptor, which is closed right after setDataSource.
            mediaPlayer.setDataSource(fileDes.getFileDescriptor(),
                    fileDes.getStartOffset(),
                    fileDes.getLength());
            fileDes.close();
            mediaPlayer.setVolume(0.1f, 200);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // On a load failure nothing is started, and a later stopCallBell returns early because
            // the field is null.
            mediaPlayer = null;
        }
        if (mediaPlayer != null) {
            //播放结束后重新播放，循环响铃
            mediaPlayer.setOnCompletionListener(mp -> {
                try {
                    // Rechecked because stopCallBell may have cleared the field before this
                    // callback runs.
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                } catch (Exception e) {

                }
            });
            mediaPlayer.start();
        }


    }


    public void stopCallBell() {
        // Works on a local copy and then nulls the field, so a pending completion callback sees
        // null and does not restart playback.
        MediaPlayer mp = mediaPlayer;
        if (mp == null) {
            return;
        }

        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
        mediaPlayer = null;

        Logger.d("语音铃声", "停止");

        // Also drops the shared instance; a caller still holding the old reference keeps a manager
        // whose player is null.
        destory();

    }


    private void destory() {
        mySingleton = null;
    }


}
