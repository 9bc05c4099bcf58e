/*
 * Builds an AAC-LC output MediaFormat from a chosen bit rate and channel count, always at a 16000
 * Hz sample rate.
 */
package com.wl.AudioTranscoder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class M4aFormatStrategy implements AudioFormatStrategy {
    /**
     * Sentinels: if either setting equals -1, createAudioOutputFormat returns null instead of a
     * format.
     */
    public static final int AUDIO_BITRATE_AS_IS = -1;
    public static final int AUDIO_CHANNELS_AS_IS = -1;

    /**
     * BIT_RATES[2] is 128000 bps and SAMPLE_RATES[1] is 16000 Hz.
     */
    private static final int DEFAULT_AUDIO_BITRATE = BIT_RATES[2];
    private static final int DEFAULT_AUIO_SAMPLE_RATE = SAMPLE_RATES[1];
    private final int mAudioBitrate;
    private final int mAudioChannels;


    /**
     * Defaults to 128000 bps, mono.
     */
    public M4aFormatStrategy() {
        this(DEFAULT_AUDIO_BITRATE, 1);
    }


    public M4aFormatStrategy(int audioBitrate, int audioChannels) {
        mAudioBitrate = audioBitrate;
        mAudioChannels = audioChannels;
    }



    @Override
    public MediaFormat createAudioOutputFormat() {

        // Callers must handle null here; AudioTranscoder reads integers from the result without
        // checking.
        if (mAudioBitrate == AUDIO_BITRATE_AS_IS || mAudioChannels == AUDIO_CHANNELS_AS_IS) return null;

        final MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, DEFAULT_AUIO_SAMPLE_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mAudioChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate);

        return format;
    }

}
