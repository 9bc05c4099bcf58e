// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2.RxPermissions, not served here): asks the activity
// for runtime permissions; the asking is shared with the PictureSelector stand-in's RxPermissions.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;

import io.reactivex.Observable;

public class RxPermissions {
    private final com.luck.picture.lib.permissions.RxPermissions delegate;

    public RxPermissions(Activity activity) {
        delegate = new com.luck.picture.lib.permissions.RxPermissions(activity);
    }

    /** True when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return delegate.request(permissions);
    }
}
