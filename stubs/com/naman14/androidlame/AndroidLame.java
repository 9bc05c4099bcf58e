// Stand-in for TAndroidLame 1.1 AndroidLame (not served here). The real class wraps the native LAME library, which
// is not available, so no MP3 data is produced: encode answers LAME's generic error code (-1) and flush writes
// nothing; callers see that no bytes were encoded.
package com.naman14.androidlame;

import android.util.Log;

public class AndroidLame {
    public static final int LAME_GENERIC_ERROR = -1;
    AndroidLame(LameBuilder settings) {
        Log.w("AndroidLame", "no MP3 encoder available: " + settings.outBitrate + " kbps output will be empty");
    }

    public int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return LAME_GENERIC_ERROR;
    }

    public int flush(byte[] mp3buf) {
        return 0;
    }
}
