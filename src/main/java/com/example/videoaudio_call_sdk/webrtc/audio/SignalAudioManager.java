/*
 * Drives Android's AudioManager and MediaPlayer for a call. startRinger loops a raw resource as
 * the ring tone. startCommunication stops it, saves the current audio mode once, switches to
 * communication mode and picks a default output if none is chosen, and stop restores the saved
 * mode. savedAudioMode doubles as the sign that communication mode is on, so stop only changes the
 * mode after startCommunication. setAudioOutput turns the speakerphone on or off and tells
 * VoiceCallManager.iEventListener which device was picked.
 */
package com.example.videoaudio_call_sdk.webrtc.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import com.example.videoaudio_call_sdk.Interface.VoiceCallManager;
import com.example.videoaudio_call_sdk.Interface.VoiceCallUrl;
import com.example.videoaudio_call_sdk.Logging.Log;
import com.example.videoaudio_call_sdk.webrtc.WebRtcAudioOutput;

/**
 * Call audio: the ring tones, the communication mode and the output device.
 */
public class SignalAudioManager {

    private static final String TAG = VoiceCallUrl.logHandle + "SignalAudioManager";

    /**
     * NONE means no output chosen yet; startCommunication applies the default device only in that
     * case.
     */
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE
    }

    private final Context context;
    private final AudioManager audioManager;
    private MediaPlayer ringer;
    private int connectedSoundId;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    /**
     * MODE_INVALID means nothing is saved, so a repeated startCommunication keeps the first saved
     * mode.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;

    public SignalAudioManager(@NonNull Context context) {
        // Keeps the application context when there is one, so the manager does not hold on to a
        // shorter-lived context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setConnectedSoundId(int connectedSoundId) {
        this.connectedSoundId = connectedSoundId;
    }

    public void startIncomingRinger() {
        startRinger(VoiceCallUrl.redphone_incoming, AudioManager.STREAM_RING);
    }

    public void startOutgoingRinger() {
        startRinger(VoiceCallUrl.redphone_outring, AudioManager.STREAM_VOICE_CALL);
    }

    private synchronized void startRinger(int soundId, int stream) {
        // Stops any current tone first, so going from one ringer to another leaves a single
        // player; a sound id of 0 just means silence.
        stopRinger();
        if (soundId == 0) return;
        try {
            ringer = new MediaPlayer();
            ringer.setAudioStreamType(stream);
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundId);
            ringer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // setDataSource has taken the descriptor's offset and length, so it is closed before
            // prepare.
            afd.close();
            ringer.prepare();
            if (ringer != null) {
                ringer.setLooping(true);
                ringer.start();
            }
        } catch (Exception e) {
            // A failure only logs, and the call goes on without a tone.
            Log.w(TAG, "Ringer failed", e);
        }
    }

    public synchronized void stopRinger() {
        if (ringer != null) {
            try {
                // stop throws IllegalStateException on a player that never started, as after a
                // failed startRinger; release still runs.
                ringer.stop();
            } catch (IllegalStateException ignored) {
            }
            ringer.release();
            ringer = null;
        }
    }

    /**
     * The call is connected: ringing stops and the audio goes to the call.
     */
    public void startCommunication() {
        stopRinger();
        if (audioManager == null) return;
        // Only the first call saves the mode, so a second connected event does not save
        // MODE_IN_COMMUNICATION as the mode to go back to.
        if (savedAudioMode == AudioManager.MODE_INVALID) {
            savedAudioMode = audioManager.getMode();
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // An output picked before connecting, for example SPEAKER, is kept instead of the default.
        if (selectedAudioDevice == AudioDevice.NONE) {
            selectAudioDevice(defaultDevice());
        }
        if (connectedSoundId != 0) {
            try {
                MediaPlayer player = MediaPlayer.create(context, connectedSoundId);
                if (player != null) {
                    // Each connected sound releases its own player when it finishes; no field
                    // keeps it.
                    player.setOnCompletionListener(MediaPlayer::release);
                    player.start();
                }
            } catch (Exception e) {
                Log.w(TAG, "Connected sound failed", e);
            }
        }
    }

    public void stop() {
        stopRinger();
        // Restores the mode only if startCommunication saved one, then marks it unsaved so a
        // second stop leaves the mode alone. The device choice resets to NONE in every case.
        if (audioManager != null && savedAudioMode != AudioManager.MODE_INVALID) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(savedAudioMode);
            savedAudioMode = AudioManager.MODE_INVALID;
        }
        selectedAudioDevice = AudioDevice.NONE;
    }

    public void setAudioOutput(@NonNull WebRtcAudioOutput output) {
        switch (output) {
            case SPEAKER:
                selectAudioDevice(AudioDevice.SPEAKER_PHONE);
                break;
            case HEADSET:
                // HEADSET means Bluetooth when SCO is on and the wired headset otherwise; neither
                // turns the speaker on.
                selectAudioDevice(audioManager != null && audioManager.isBluetoothScoOn() ? AudioDevice.BLUETOOTH : AudioDevice.WIRED_HEADSET);
                break;
            default:
                // HANDSET falls back to the same default device that startCommunication uses.
                selectAudioDevice(defaultDevice());
        }
    }

    public @NonNull AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    @SuppressWarnings("deprecation")
    private AudioDevice defaultDevice() {
        // A wired headset wins over Bluetooth, and the earpiece is the fallback.
        if (audioManager != null && audioManager.isWiredHeadsetOn()) return AudioDevice.WIRED_HEADSET;
        if (audioManager != null && audioManager.isBluetoothScoOn()) return AudioDevice.BLUETOOTH;
        return AudioDevice.EARPIECE;
    }

    private void selectAudioDevice(@NonNull AudioDevice device) {
        if (audioManager != null) {
            // Only SPEAKER_PHONE turns the speaker on; every other device turns it off.
            audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        }
        selectedAudioDevice = device;
        // The listener is told about every device choice, not only Bluetooth ones.
        if (VoiceCallManager.iEventListener != null) {
            VoiceCallManager.iEventListener.onChangeBluetoothState(device);
        }
    }
}
