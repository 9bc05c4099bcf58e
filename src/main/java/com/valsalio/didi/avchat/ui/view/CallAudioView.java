/*
 * A compact call-status widget showing a themed icon and one line of text. The text is a quality
 * message, a placeholder before any time has elapsed, or the formatted elapsed call time. At
 * construction it registers a timer listener with the shared call manager, which rewrites the text
 * on each tick. It unregisters that listener on detach, or when setCallEnd gets a non-empty
 * result. The white or dark style comes from the stored theme preference and can be reapplied
 * through update().
 */
package com.valsalio.didi.avchat.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.impl.OnCallTimerCallBack;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.utils.SpUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class CallAudioView extends LinearLayout {

    private TextView mTv;
    private RelativeLayout mAudioLayout;
    private ImageView mStateImage;
    private boolean isBadQuality;

    /**
     * Runs on each tick from the call manager. isBadQuality is read only once, in initView, so
     * when it is true the quality message stays and every tick is ignored.
     */
    private final OnCallTimerCallBack timerCallBack = time -> {
        if (isBadQuality) {
            return;
        } else {
            mTv.setText(AvChatManager.Companion.getInstance().getFormatTime(time));
        }
    };

    public CallAudioView(Context context) {
        this(context, null);
    }

    public CallAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated children join this view and the findViewById
        // lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_call_audio_layout, this, true);
        mTv = findViewById(R.id.state_text);
        mStateImage = findViewById(R.id.state_image);
        mAudioLayout = findViewById(R.id.audio_layout);
        // This must follow the three lookups, because both theme setters write to mAudioLayout,
        // mStateImage and mTv.
        update();
        int callTime = AvChatManager.Companion.getInstance().getTotalCallTime();
        isBadQuality = AvChatManager.Companion.getInstance().getCallingInfo().isBadQuality;
        if (isBadQuality) {
            mTv.setText(R.string.Universal_0160);
        } else {
            // A total of 0 shows the chat_voice_0061 string; any other value is formatted, for
            // example getFormatTime(callTime).
            mTv.setText(callTime == 0 ? getResources().getString(R.string.chat_voice_0061) : AvChatManager.Companion.getInstance().getFormatTime(callTime));
        }
        // The listener is added only after the first text is set, so the initial state above shows
        // until the first tick.
        addTimerCallBack();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d("FloatAudioView", "移除监听");
        AvChatManager.Companion.getInstance().removeCallTimerListener(timerCallBack);
    }

    private void addTimerCallBack() {
        AvChatManager.Companion.getInstance().addCallTimerListener(timerCallBack);
    }

    /**
     * A null or empty result changes nothing and leaves the ticks running. Otherwise ticks stop
     * first, so the timer cannot overwrite the result text.
     */
    public void setCallEnd(String result) {
        if (!TextUtils.isEmpty(result)) {
            AvChatManager.Companion.getInstance().removeCallTimerListener(timerCallBack);
            mTv.setTextColor(getResources().getColor(R.color.color_f13833));
            mTv.setText(result);
            mStateImage.setImageResource(R.drawable.ic_float_call_end);
            // The cast requires mStateImage's parent to be a RelativeLayout. The 14 dp top margin
            // is converted to pixels for the current screen density.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStateImage.getLayoutParams();
            params.topMargin = QMUIDisplayHelper.dp2px(getContext(), 14);
            mStateImage.setLayoutParams(params);
        }
    }

    /**
     * Public so the host can restyle on theme changes. Both setters also reset the text color,
     * including after setCallEnd.
     */
    public void update() {
        boolean isWhiteTheme = SpUtil.getTheme();

        if (isWhiteTheme) {
            setWhiteTheme();
        } else {
            setBlackTheme();
        }
    }

    private void setWhiteTheme() {
        mAudioLayout.setBackgroundResource(R.drawable.shape_ffffff_2);
        mStateImage.setImageResource(R.drawable.ic_float_call_white);
        mTv.setTextColor(getContext().getResources().getColor(R.color.color_4cd964));
    }

    private void setBlackTheme() {
        mAudioLayout.setBackgroundResource(R.drawable.shape_37416a_2);
        mStateImage.setImageResource(R.drawable.ic_float_call);
        mTv.setTextColor(getContext().getResources().getColor(R.color.white));
    }

}
