/*
 * Lets the banner widget load each slide image through Glide, tied to the application context so
 * loads are not bound to the calling activity's lifecycle.
 */
package com.valsalio.didi.main.personal;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext()).
                load(path).into(imageView);
    }
}
