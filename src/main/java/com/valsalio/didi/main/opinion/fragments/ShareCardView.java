package com.valsalio.didi.main.opinion.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * An off-screen share card: lines of text and a QR code, drawn into a bitmap by createImage.
 */
public abstract class ShareCardView extends LinearLayout {

    private static final int CARD_WIDTH_DP = 360;
    private static final int QR_SIZE_DP = 180;

    protected ShareCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(24);
        setPadding(padding, padding, padding, padding);
    }

    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Adds a centred line of text; empty text adds nothing. */
    void addLine(String text, float sizeSp, boolean bold) {
        if (TextUtils.isEmpty(text)) return;
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        if (bold) tv.getPaint().setFakeBoldText(true);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        addView(tv, lp);
    }

    /** Adds the QR code of the content; empty content adds nothing. */
    void addQr(String content) {
        if (TextUtils.isEmpty(content)) return;
        int size = dp(QR_SIZE_DP);
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(CodeUtils.createImage(content, size, size, null));
        LayoutParams lp = new LayoutParams(size, size);
        lp.topMargin = dp(16);
        addView(iv, lp);
    }

    /** Lays the card out at its fixed width and draws it into a new bitmap. */
    public Bitmap createImage() {
        int width = dp(CARD_WIDTH_DP);
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(getMeasuredWidth(), Math.max(1, getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
