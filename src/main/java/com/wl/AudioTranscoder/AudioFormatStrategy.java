/*
 * Strategy contract that builds an audio output MediaFormat, with shared bit-rate and sample-rate
 * tables.
 */
package com.wl.AudioTranscoder;

import android.media.MediaFormat;

public interface AudioFormatStrategy {
    MediaFormat createAudioOutputFormat();
    public static final int[] BIT_RATES = new int[]{64000,96000,128000,256000};
    public static final int[] SAMPLE_RATES = new int[]{8000,16000,32000};

}
