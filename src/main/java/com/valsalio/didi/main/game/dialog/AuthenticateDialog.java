/*
 * Centred alert dialog with a tip message, one action button and an optional close icon. The
 * constructor stores the flag, code, text and listener before calling init, which reads them to
 * build the view. The button label is chosen from the code only when a listener is given, and a
 * click dismisses the dialog and then passes the code back. onStart makes the window background
 * transparent and sets its width to 90% of the display width.
 */
package com.valsalio.didi.main.game.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.valsalio.didi.R;
import com.valsalio.didi.main.game.GameErrorCode;

public class AuthenticateDialog extends Dialog {

    private boolean isCanClose = true;//是否可以关闭
    private String contentStr = "";//提示内容
    /**
     * Compared against GameErrorCode constants when a listener is present, so it must be non-null
     * in that case or equals throws a NullPointerException.
     */
    private String codeStr = "";
    private ConfirmListener listener;

    public AuthenticateDialog(@NonNull Context context, boolean isClose, String code, String content, ConfirmListener listener) {
        super(context);
        isCanClose = isClose;
        codeStr = code;
        contentStr = content;
        this.listener = listener;
        // Must run after the fields above are assigned, because init reads all four of them.
        init(context);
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
        // For a 1080px-wide display the dialog width becomes (int)(1080 * 0.9) = 972px.
        display.getSize(point);
        // 设置宽度为屏幕的90%
        params.width = (int) (point.x * 0.9f);
        // 设置属性
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    private void init(Context context) {

        // Touches outside do not dismiss it; the back key still can, since setCancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_authenticate, null);
        TextView tvTipContent = view.findViewById(R.id.tv_tip_content);
        if (contentStr != null) {
            tvTipContent.setText(contentStr);
        }
        setContentView(view);
        ImageView ivClose = view.findViewById(com.didi.message.R.id.iv_close);
        Button bt = view.findViewById(R.id.go_bind);
        // With no listener the button reads Confirm and only dismisses. Otherwise either bind code
        // gives the unbind label, CODE_000000 gives continue, and any other code gives go to
        // certification.
        if (listener == null) {
            bt.setText(R.string.game_Confirm);
        } else {
            if (codeStr.equals(GameErrorCode.PLEASE_FIRST_BIND_EMAIL) || codeStr.equals(GameErrorCode.PLEASE_FIRST_BIND_PHONE))  {
                bt.setText(R.string.game_unbind);;
            } else if (codeStr.equals(GameErrorCode.CODE_000000)) {
                bt.setText(R.string.game_continue);
            } else {
                bt.setText(R.string.game_go_certification);
            }
        }

        if (isCanClose) {
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the icon still takes up its space and the layout does
            // not shift.
            ivClose.setVisibility(View.INVISIBLE);
        }
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the caller receives the same code that picked
                // the label and can branch on it.
                dismiss();
                if (listener!=null) listener.onClickListener(codeStr);
            }
        });

    }


    public interface ConfirmListener{

        void onClickListener(String code);
    }

}
