package com.valsalio.didi.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Asks for runtime permissions as soon as it is created and reports the answer through the
 * overridable callbacks: onTrue when every permission is granted, otherwise onFalse; onComplete
 * always comes last. Permissions already granted are answered at once, without a prompt. The
 * answer of the system prompt is received by a small headless fragment, so the activity must be a
 * FragmentActivity to get callbacks for a prompt.
 */
public abstract class UsesPermission {

    private static final String FRAGMENT_TAG = "UsesPermission";
    private static final int REQUEST_CODE = 0x55;

    protected final Activity activity;
    private final ArrayList<String> allPermissions;

    public UsesPermission(Activity activity, String... permissions) {
        this.activity = activity;
        this.allPermissions = new ArrayList<>(Arrays.asList(permissions));
        request();
    }

    /** Every asked permission is granted. */
    protected void onTrue(ArrayList<String> truePermissions) {
    }

    /**
     * At least one permission is refused. showRationale: refused this time but may be asked again;
     * neverAskAgain: refused for good (only the settings screen can grant them).
     */
    protected void onFalse(ArrayList<String> falsePermissions, ArrayList<String> showRationaleRequestPermissions,
                           ArrayList<String> neverAskAgainRequestPermissions) {
    }

    protected void onComplete(ArrayList<String> truePermissions, ArrayList<String> falsePermissions,
                              ArrayList<String> showRationaleRequestPermissions,
                              ArrayList<String> neverAskAgainRequestPermissions,
                              ArrayList<String> allNeedRequestPermissions) {
    }

    private void request() {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> needed = new ArrayList<>();
        for (String permission : allPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                needed.add(permission);
            }
        }
        if (needed.isEmpty()) {
            deliver(granted, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), needed);
            return;
        }
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            RequestFragment fragment = new RequestFragment();
            fragment.owner = this;
            fragment.permissions = needed.toArray(new String[0]);
            fragment.alreadyGranted = granted;
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), REQUEST_CODE);
        }
    }

    private void onResult(ArrayList<String> alreadyGranted, String[] permissions, int[] grantResults) {
        ArrayList<String> truePermissions = new ArrayList<>(alreadyGranted);
        ArrayList<String> falsePermissions = new ArrayList<>();
        ArrayList<String> showRationale = new ArrayList<>();
        ArrayList<String> neverAskAgain = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (ok) {
                truePermissions.add(permissions[i]);
            } else {
                falsePermissions.add(permissions[i]);
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    showRationale.add(permissions[i]);
                } else {
                    neverAskAgain.add(permissions[i]);
                }
            }
        }
        deliver(truePermissions, falsePermissions, showRationale, neverAskAgain,
                new ArrayList<>(Arrays.asList(permissions)));
    }

    private void deliver(ArrayList<String> truePermissions, ArrayList<String> falsePermissions,
                         ArrayList<String> showRationale, ArrayList<String> neverAskAgain,
                         ArrayList<String> allNeed) {
        if (falsePermissions.isEmpty()) {
            onTrue(truePermissions);
        } else {
            onFalse(falsePermissions, showRationale, neverAskAgain);
        }
        onComplete(truePermissions, falsePermissions, showRationale, neverAskAgain, allNeed);
    }

    /** Headless fragment that shows the system prompt and hands its answer back. */
    public static class RequestFragment extends Fragment {
        UsesPermission owner;
        String[] permissions;
        ArrayList<String> alreadyGranted;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                // Recreated by the system without its request: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || owner == null) {
                return;
            }
            UsesPermission callback = owner;
            owner = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onResult(alreadyGranted, permissions, grantResults);
        }
    }
}
