// Stand-in for TAndroidLame 1.1 AndroidLame (not served here). The real class wraps the native LAME library; this one
// hands the encoding on to jump3r's pure-Java LAME encoder (de.sciss:jump3r): 16-bit PCM samples in, MP3 frames out.
package com.naman14.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class AndroidLame {
    private final LameEncoder encoder;
    private final int channels;

    AndroidLame(LameBuilder settings) {
        channels = settings.outChannels;
        encoder = new LameEncoder(new AudioFormat(settings.inSampleRate, 16, channels, true, false), settings.outBitrate,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, settings.quality, false);
    }

    /** Encodes {@code samples} samples of each channel (only the left one when mono); the MP3 bytes written to mp3buf. */
    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        byte[] pcm = new byte[samples * channels * 2];
        int p = 0;
        for (int i = 0; i < samples; i++) {
            pcm[p++] = (byte) bufferLeft[i];
            pcm[p++] = (byte) (bufferLeft[i] >> 8);
            if (channels == 2) {
                pcm[p++] = (byte) bufferRight[i];
                pcm[p++] = (byte) (bufferRight[i] >> 8);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    /** Writes the frames still buffered in the encoder; the MP3 bytes written to mp3buf. */
    public int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }
}
