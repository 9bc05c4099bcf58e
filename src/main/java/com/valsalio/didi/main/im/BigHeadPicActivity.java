package com.valsalio.didi.main.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.valsalio.didi.base.BaseActivity;

import uk.co.senab2.photoview2.PhotoView;

/**
 * A user's or group's avatar shown full screen; a tap closes it.
 */
public class BigHeadPicActivity extends BaseActivity {
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_URL = "url";

    private PhotoView photoView;

    public static void start(Context context, String id, String url) {
        Intent intent = new Intent(context, BigHeadPicActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        photoView = new PhotoView(this);
        photoView.setBackgroundColor(Color.BLACK);
        super.setContentView(photoView);
    }

    @Override
    public void initView() {
        setShowFloat(false);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            photoView.setImageResource(R.mipmap.default_avatar);
        } else {
            Glide.with(this).load(url).into(photoView);
        }
        photoView.setOnClickListener(v -> finish());
    }
}
