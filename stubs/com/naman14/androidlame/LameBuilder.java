// Stand-in for TAndroidLame 1.1 LameBuilder (not served here): the encoder settings. Only the bit rate
// is read (the stand-in encoder logs it); the others are not kept.
package com.naman14.androidlame;

public class LameBuilder {
    int outBitrate = 128;

    public LameBuilder setInSampleRate(int rate) { return this; }
    public LameBuilder setOutChannels(int channels) { return this; }
    public LameBuilder setOutBitrate(int bitrate) { outBitrate = bitrate; return this; }
    public LameBuilder setOutSampleRate(int rate) { return this; }
    public LameBuilder setQuality(int quality) { return this; }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
