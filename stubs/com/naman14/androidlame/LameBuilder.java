// Stand-in for TAndroidLame 1.1 LameBuilder (not served here): the encoder settings that AndroidLame hands on to
// jump3r's encoder. The output sample rate is not kept: the encoder keeps the input rate where MP3 allows it.
package com.naman14.androidlame;

public class LameBuilder {
    int inSampleRate = 44100;
    int outChannels = 2;
    int outBitrate = 128;
    int quality = 5;

    public LameBuilder setInSampleRate(int rate) { inSampleRate = rate; return this; }
    public LameBuilder setOutChannels(int channels) { outChannels = channels; return this; }
    public LameBuilder setOutBitrate(int bitrate) { outBitrate = bitrate; return this; }
    public LameBuilder setOutSampleRate(int rate) { return this; }
    public LameBuilder setQuality(int quality) { this.quality = quality; return this; }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
