// Stand-in for PictureSelector 2.3 permissions.RxPermissions (not served here): asks the activity for runtime
// permissions through a headless fragment and emits the answers.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per requested name, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            List<Observable<Permission>> answers = new ArrayList<>();
            List<String> ask = new ArrayList<>();
            RxPermissionsFragment fragment = null;
            for (String p : permissions) {
                // A permission not yet granted is always asked for here, unlike RxPermissions,
                // which answers one revoked by policy with a denial without asking.
                if (isGranted(p)) {
                    answers.add(Observable.just(new Permission(p, true)));
                } else {
                    if (fragment == null) fragment = fragment();
                    answers.add(fragment.subjectFor(p));
                    ask.add(p);
                }
            }
            if (!ask.isEmpty()) fragment.request(ask.toArray(new String[0]));
            return Observable.concat(answers);
        });
    }

    /** True when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(list -> {
            for (Permission p : list) {
                if (!p.granted) return false;
            }
            return true;
        }).toObservable();
    }

    private RxPermissionsFragment fragment() {
        FragmentManager fm = activity.getFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
