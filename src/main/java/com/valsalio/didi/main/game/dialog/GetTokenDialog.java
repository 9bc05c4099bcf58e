package com.valsalio.didi.main.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.valsalio.didi.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

/**
 * Token reward dialog whose text and buttons depend on a tag fixed at construction: claimable,
 * already received, or claim next time. init inflates the layout and fills it according to the
 * tag. setReceivedParameter and setErrorTip restyle the two text lines afterwards, and both rely
 * on the views init has already found. setTextSizeAndColor applies an absolute sp size and an
 * optional colour to a character range. Only in the claimable case does the main button notify the
 * listener; every other path just dismisses.
 */
public class GetTokenDialog extends Dialog{

    public static final int NOTIFICATION_CAN_RECEIVE = 0;//由游戏点击领取
    public static final int RECEIVED = 1;//已领取
    public static final int RECEIVE_NEXT_TIME = 2;//下次再领
    /**
     * Holds -1 until the constructor assigns it; any value other than 0 or 1 falls into the
     * next-time branch of init.
     */
    private int receiveTag = -1;
    private Context mContext;

    private TextView tvContent1;
    private TextView tvContent2;
    private TextView tvNowGet;
    private ImageView ivClose;

    private ConfirmListener listener;

    public GetTokenDialog(@NonNull Context context,  int tag, ConfirmListener listener) {
        super(context);
        receiveTag = tag;
        this.listener = listener;
        mContext = context;
        init(context);
    }

    public void setReceivedParameter(String amount, String currency) {
        String allStr = amount + currency;
        // setTextColor colours the whole line, so the currency part is also shown in this colour
        // even though it gets no span.
        tvContent2.setTextColor(ContextCompat.getColor(mContext, R.color.color_FCBC30));
        int start = 0;
        int end = 0;

        // allStr starts with amount, so start is 0 and end is amount.length(). Example: "50"+"
        // Token" gives 0..2.
        if (allStr.contains(amount)) {
            start = allStr.indexOf(amount);
            end = start + amount.length();
        } else {
            // A -1 pair makes setTextSizeAndColor skip both spans and set the text unstyled.
            start = -1;
            end = -1;
        }
        // The second call replaces this text, so only amount at 34sp is shown; the 22sp span
        // over the whole string never appears.
        setTextSizeAndColor(tvContent2, new SpannableString(allStr), 0, allStr.length(), 22, -1);
        setTextSizeAndColor(tvContent2, new SpannableString(allStr), start, end, 34, -1);
    }

    /**
     * Replaces the first line with the whole message at 18sp in the default colour; a null message
     * throws on length().
     */
    public void setErrorTip(String errorTip) {
        setTextSizeAndColor(tvContent1, new SpannableString(errorTip), 0, errorTip.length(), 18, -1);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_game_get_token, null);
        setContentView(view);
        // Dialog.findViewById only finds these views after setContentView, so the order of these
        // calls matters.
        tvContent1 = findViewById(R.id.tv_content_1);
        tvContent2 = findViewById(R.id.tv_content_2);
        tvNowGet = findViewById(R.id.tv_now_get);
        ivClose = findViewById(com.didi.message.R.id.iv_close);
        if (receiveTag == NOTIFICATION_CAN_RECEIVE) {
            String content1 = mContext.getString(R.string.game_token_receive_tip);
            // Highlights from "Token" to the end at 30sp in the accent colour, e.g. "Get 10 Token"
            // gives the range 7..12; if "Token" is absent, the whole string from 0 is highlighted.
            int start = content1.contains("Token") ? content1.indexOf("Token") : 0;
            String content2 = mContext.getString(R.string.game_every_day_get);
            tvContent2.setText(content2);
            setTextSizeAndColor(tvContent1, new SpannableString(content1), start, content1.length(), 30, R.color.color_FCBC30);
            tvNowGet.setText(mContext.getString(R.string.game_now_get));
        } else if (receiveTag == RECEIVED) {
            String content1 = mContext.getString(R.string.game_token_receive_tip);
            tvContent1.setText(content1);
            tvContent2.setTextColor(ContextCompat.getColor(mContext, R.color.color_FCBC30));
            tvNowGet.setText(mContext.getString(R.string.game_Confirm));
            ivClose.setVisibility(View.GONE);
        } else {
            // Next-time state hides the second line entirely and leaves the close icon visible.
            tvContent2.setVisibility(View.GONE);
            tvNowGet.setText(mContext.getString(R.string.game_Confirm));
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvNowGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tag dismisses on click, but only the claimable tag reaches the listener.
                dismiss();
                if (receiveTag == NOTIFICATION_CAN_RECEIVE) {
                    if (listener != null) listener.onClickListener();
                }
            }
        });
    }

    /**
     * start or end equal to -1 means no spans are added, and color equal to -1 means size only;
     * color is a colour resource id, not an ARGB value.
     */
    private void setTextSizeAndColor(TextView textView, SpannableString spannableString, int start, int end, int ts, int color) {
        if (start != -1 && end != -1) {
            //绝对大小（绝对字号）
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(QMUIDisplayHelper.sp2px(mContext, ts));
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside the
            // span.
            spannableString.setSpan(absoluteSizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (color != -1) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, color));
                spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The text is set even when no spans were applied, so the view always shows the given
        // string.
        textView.setText(spannableString);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // 设置背景为透明
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        Point point = new Point();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(point);
        // Width wraps the content; the display size read above does not affect the result.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置属性
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    public interface ConfirmListener{

        void onClickListener();
    }
}
