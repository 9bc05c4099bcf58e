/*
 * Decodes base64 text that follows a comma prefix, as in a data URL, into a Bitmap or a String;
 * input without a comma yields null.
 */
package com.valsalio.didi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64ImgeUtil {

    public static Bitmap fetchBitmapByBase64(String img){
        if(img.contains(",")) {
            String[] d = img.split(",");
            // Only the text between the first and second comma is decoded, and the input must be
            // non-null.
            byte[] b = Base64.decode(d[1], Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else{
            return null;
        }
    }



    public static String fetchByBase64Str(String base64String){
        if(base64String.contains(",")) {
            String[] d = base64String.split(",");
            byte[] b = Base64.decode(d[1], Base64.DEFAULT);
            return new String(b);
        }
        else{
            return null;
        }
    }
}
