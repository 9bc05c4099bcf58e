package com.valsalio.didi.main.im.audio;

import android.net.Uri;

/** Events of the voice message player, each with the Uri being played. */
public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
