/*
 * Holds recording settings as a fluent builder: each setter returns this same instance so calls
 * can chain, and the defaults are WAV, 16000 Hz, 16-bit PCM and mono. The derived getters turn the
 * Android encoding and channel constants into a bit depth and a channel count.
 */
package com.valsalio.didi.main.im.audio.recorder;

import android.media.AudioFormat;

/**
 * What and where the recorder records: format, sample rate, sample encoding, channel and folder.
 */
public class RecordConfig {
    private RecordFormat format = RecordFormat.WAV;
    private int sampleRate = 16000;
    private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
    private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Stays null until setRecordDir is called; no default folder is set.
     */
    private String recordDir;

    public RecordFormat getFormat() {
        return format;
    }

    public RecordConfig setFormat(RecordFormat format) {
        this.format = format;
        return this;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public RecordConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public int getEncodingConfig() {
        return encodingConfig;
    }

    public RecordConfig setEncodingConfig(int encodingConfig) {
        this.encodingConfig = encodingConfig;
        return this;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public RecordConfig setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
        return this;
    }

    public String getRecordDir() {
        return recordDir;
    }

    public RecordConfig setRecordDir(String recordDir) {
        this.recordDir = recordDir;
        return this;
    }

    /** Bits per sample of the encoding. */
    public int getSampleBits() {
        // Any encoding other than 8-bit PCM maps to 16, so the default gives 16.
        return encodingConfig == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    public int getChannelCount() {
        // Only CHANNEL_IN_STEREO gives 2; every other mask, such as the mono default, gives 1.
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    public enum RecordFormat {
        PCM(".pcm"),
        WAV(".wav");

        /**
         * Holds the leading dot, for example ".wav", so it can be appended directly to a base
         * name.
         */
        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }
}
