/*
 * A floating magnet view built from a layout with an icon, a countdown, a count badge and an open
 * label. setCvTime switches between the countdown and the animated open label, and setNum caps the
 * badge text.
 */
package com.valsalio.didi.view.floatingview;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.DateTimeUtils;

public class EnFloatingView extends FloatingMagnetView {
    private final ImageView mIcon;
    private final TextView mTvTime;
    private final TextView mTvNum;
    private final TextView mTvOpen;

    public EnFloatingView(Context context) {
        this(context, R.layout.en_floating_view);
    }

    /**
     * Any layout passed in must contain the four ids looked up below. Note that the time view's id
     * comes from a different R class.
     */
    public EnFloatingView(Context context, int resId) {
        super(context, null);
        inflate(context, resId, this);

        mIcon = findViewById(R.id.icon);
        mTvTime = findViewById(com.didi.message.R.id.tv_time);
        mTvNum = findViewById(R.id.tv_num);
        mTvOpen = findViewById(R.id.tv_open);

    }


    public void setIconImage(int resId) {
        mIcon.setImageResource(resId);
    }


    public void setCvTime(long time) {
        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.full_open_scale);
        // A time of 0 or less hides the countdown and shows the open label with a scale animation.
        // A positive time shows minutes and seconds and stops that animation.
        if (time <= 0) {
            mTvTime.setText(R.string.red_com_0022);
            mTvOpen.setVisibility(VISIBLE);
            mTvTime.setVisibility(GONE);
            mTvOpen.startAnimation(scaleAnimation);
        } else {
            mTvTime.setText(DateTimeUtils.getMinAndSec(time));
            mTvTime.setVisibility(VISIBLE);
            mTvOpen.setVisibility(GONE);
            mTvOpen.clearAnimation();
        }


    }

    public void setNum(int num) {
        // For example, 150 shows "99+", while 99 shows "99".
        if (num > 99)
            mTvNum.setText("99+");
        else
            mTvNum.setText(String.valueOf(num));
    }

}
