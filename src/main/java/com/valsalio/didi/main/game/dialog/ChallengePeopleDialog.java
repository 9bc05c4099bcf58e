/*
 * Confirmation dialog that shows another player's avatar, nickname, list time and principal text,
 * with cancel and challenge actions. The constructor stores the context and listener, then init
 * inflates the layout and fills the views directly from the arguments. Cancel only closes the
 * dialog. Challenge closes it and then notifies the listener. onStart gives the window a
 * transparent background, centres it, and sizes it to its content in both directions.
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
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.valsalio.didi.R;
import com.valsalio.didi.view.CircleImageView;

public class ChallengePeopleDialog extends Dialog{

    private ConfirmListener listener;
    /**
     * Kept for inflating the layout and for Glide's request in init.
     */
    private Context mContext;

    public ChallengePeopleDialog(@NonNull Context context, String playerNick, String playerIcon, String playerOnTheListTime, String principal, ConfirmListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
        init(playerNick, playerIcon, playerOnTheListTime, principal);
    }

    private void init(String playerNick, String playerIcon, String playerOnTheListTime, String principal) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_game_challenge_people, null);
        setContentView(view);
        CircleImageView civIcon = view.findViewById(R.id.civ_icon);
        TextView tvPlayerName = view.findViewById(R.id.tv_player_name);
        TextView tvPlayerOnTheListTime = view.findViewById(R.id.tv_player_on_the_list_time);
        TextView tvPrincipal = view.findViewById(R.id.tv_principal);
        // Shows the default group avatar while the image loads and again if the load fails.
        Glide.with(mContext).load(playerIcon).placeholder(R.drawable.ic_circle_def_group_avatar)
                .error(R.drawable.ic_circle_def_group_avatar).into(civIcon);
        tvPlayerName.setText(playerNick);
        tvPlayerOnTheListTime.setText(playerOnTheListTime);
        tvPrincipal.setText(principal);
        // Cancel only dismisses; the listener is not told.
        view.findViewById(com.didi.message.R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_challenge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called after the dialog is dismissed and gets no arguments.
                dismiss();
                if (listener!=null) listener.onClickListener();
            }
        });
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
        // Width follows the layout's own size rather than a fraction of the display size measured
        // just above.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置属性
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }



    public interface ConfirmListener{

        void onClickListener();
    }
}
