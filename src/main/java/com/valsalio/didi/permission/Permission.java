/*
 * Constants naming five Android runtime permissions, each equal to the matching
 * Manifest.permission string.
 */
package com.valsalio.didi.permission;

import android.Manifest;

/** The runtime permissions the app asks for through UsesPermission. */
public final class Permission {

    public static final String CAMERA = Manifest.permission.CAMERA;
    public static final String READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

    /**
     * Private so no instance is made; the class only holds constants.
     */
    private Permission() {
    }
}
