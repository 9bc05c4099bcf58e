/*
 * Handles camera and overlay-window permissions for an Activity. requestPermission builds an
 * anonymous UsesPermission for the camera with empty result hooks. Overlay permission takes two
 * steps: requestFloatWinodw either reports true at once or opens the system overlay settings
 * screen with request code 10. The host Activity's onActivityResult must then call
 * onActivityResult here, so the callback gets the rechecked state.
 */
package com.valsalio.didi.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;

public class UsesPermissionUtil {

    public static void requestPermission(Activity context){

        // Only construction happens here; all three result hooks are empty, so the caller learns
        // nothing of the outcome.
        new UsesPermission(context, Permission.CAMERA) {
            @Override
            protected void onTrue(ArrayList<String> truePermissions) {

            }

            @Override
            protected void onFalse(ArrayList<String> falsePermissions, ArrayList<String> showRationaleRequestPermissions, ArrayList<String> neverAskAgainRequestPermissions) {
            }

            @Override
            protected void onComplete(ArrayList<String> truePermissions, ArrayList<String> falsePermissions, ArrayList<String> showRationaleRequestPermissions, ArrayList<String> neverAskAgainRequestPermissions, ArrayList<String> allNeedRequestPermissions) {

            }
        };
    }

    public static void requestFloatWinodw(Activity context, CanDrawOverlaysCallBack callBack){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!isCanDrawOverlays(context)){
                // No callback fires on this path; the answer arrives only through onActivityResult
                // once the settings screen returns.
                context.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName())), 10);
            }else{
                callBack.canDrawOverlays(true);
            }
        }else{
            callBack.canDrawOverlays(true);
        }

    }

    public static void onActivityResult(Activity context,CanDrawOverlaysCallBack callBack){
        // Rechecks the live permission state rather than reading any result code or intent data.
        callBack.canDrawOverlays(isCanDrawOverlays(context));
    }

    public interface CanDrawOverlaysCallBack{
        void canDrawOverlays(boolean isCan);
    }

    public static boolean isCanDrawOverlays(Activity context){
        // Below API 23 there is no runtime overlay grant, so the check reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }else{
            return true;
        }
    }


}
