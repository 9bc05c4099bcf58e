/*
 * Plays two raw sounds through one MediaPlayer held by a process-wide singleton: a short beep and
 * a looping audio-message ringtone. Both paths store into the same field and return early while it
 * is playing, so a beep is skipped while the ringtone loops, and the ringtone is skipped while a
 * beep plays. The beep releases itself when it finishes; the ringtone repeats until
 * stopAudioMessageRingtone is called.
 */
package com.valsalio.didi.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.jpush.Logger;

import java.io.IOException;

public class BeepManager {


    MediaPlayer mediaPlayer;
    private static BeepManager mySingleton;

    private BeepManager() {
    }

    public static BeepManager getInstance() {
        synchronized (BeepManager.class) {
            if (mySingleton == null) {
                synchronized (BeepManager.class) {
                    if (mySingleton == null) {
                        mySingleton = new BeepManager();
                    }
                }
            }
            return mySingleton;
        }
    }


    /**
     * Time of the last beep attempt in milliseconds; starting at 0 lets the first call pass the
     * interval check.
     */
    private Long firstTime =0L;
    public void toBeep() {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            return;
        }
        // Limits beeps to one per 3000 ms: an attempt at 10000 is followed by a call at 12000 that
        // is dropped, while one at 13001 plays. The timestamp is set before loading, so a failed
        // load still starts the interval.
        if((System.currentTimeMillis() - firstTime > 3000)){
            firstTime = System.currentTimeMillis();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer player) {
                    player.seekTo(0);
                }
            });

            AssetFileDescriptor file = MainApp.getInstance().getResources().openRawResourceFd(
                    R.raw.jee);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 200f);
                mediaPlayer.prepare();
            } catch (Exception e) {
                // On a load failure the field is cleared so the start and listener steps below are
                // skipped.
                mediaPlayer = null;
            }
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            if(mediaPlayer != null){
                // This replaces the seek listener set above: after one play the player is released
                // and the field cleared, so the next beep builds a fresh player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        mediaPlayer = null;
                    }
                });
            }
        }

    }

    public void startAudioMessageRingtone(){
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            Logger.d("语音铃声", "正在播放");
            return;
        }
        AudioManager audioManager = (AudioManager) MainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // Silent and vibrate modes skip the ringtone entirely; toBeep has no such check.
        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            Logger.d("语音铃声", "失败1111");
            return;
        }
        Logger.d("语音铃声", "开启");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer player) {
                player.seekTo(0);
            }
        });
        AssetFileDescriptor file = MainApp.getInstance().getResources().openRawResourceFd(
                R.raw.audio_message_ringtone);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(),
                    file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(0.1f, 200f);
            mediaPlayer.prepare();
        } catch (IOException e) {
            mediaPlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if(mediaPlayer != null){
            // Restarting on each completion is what makes the ringtone loop.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
        }
    }


    public void stopAudioMessageRingtone(){
        if (mediaPlayer==null) {
            return;
        }

        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }

        // Release runs whether or not playback was active, and clearing the field lets the next
        // start or beep create a new player.
        mediaPlayer.release();
        mediaPlayer = null;
        Logger.d("语音铃声", "停止");
    }


}
