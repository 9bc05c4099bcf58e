// Stand-in for TAndroidLame 1.1 WaveReader (not served here): reads the header and 16-bit PCM samples of a WAV file.
package com.naman14.androidlame;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WaveReader {
    private final File file;
    private DataInputStream in;
    private int sampleRate;
    private int channels;
    private int sampleBits;

    public WaveReader(File file) {
        this.file = file;
    }

    public void openWave() throws IOException {
        in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        if (readTag() != 0x52494646) throw new IOException("not a RIFF file"); // "RIFF"
        readLeInt();
        if (readTag() != 0x57415645) throw new IOException("not a WAVE file"); // "WAVE"
        while (true) {
            int tag = readTag();
            long size = readLeInt() & 0xFFFFFFFFL;
            if (tag == 0x666d7420) { // "fmt "
                int format = readLeShort();
                channels = readLeShort();
                sampleRate = readLeInt();
                readLeInt();
                readLeShort();
                sampleBits = readLeShort();
                if (format != 1 || sampleBits != 16) throw new IOException("only 16-bit PCM is supported");
                skip(size - 16);
            } else if (tag == 0x64617461) { // "data"
                return;
            } else {
                skip(size);
            }
        }
    }

    private int readTag() throws IOException {
        return in.readInt();
    }

    private int readLeInt() throws IOException {
        int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte(), b2 = in.readUnsignedByte(), b3 = in.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    private int readLeShort() throws IOException {
        return in.readUnsignedByte() | (in.readUnsignedByte() << 8);
    }

    private void skip(long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            if (s <= 0) break;
            n -= s;
        }
    }

    public int getSampleRate() { return sampleRate; }
    public int getChannels() { return channels; }

    /** Reads mono samples; the count read, or 0 at the end. */
    public int read(short[] dst, int numSamples) throws IOException {
        int n = 0;
        try {
            for (; n < numSamples; n++) dst[n] = (short) readLeShort();
        } catch (java.io.EOFException ignored) {
        }
        return n;
    }

    /** Reads interleaved stereo samples into two buffers; the count read, or 0 at the end. */
    public int read(short[] left, short[] right, int numSamples) throws IOException {
        int n = 0;
        try {
            for (; n < numSamples; n++) {
                left[n] = (short) readLeShort();
                right[n] = (short) readLeShort();
            }
        } catch (java.io.EOFException ignored) {
        }
        return n;
    }
}
