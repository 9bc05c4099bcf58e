/*
 * Shows a bottom menu for a web app in which each row passes a fixed action key ("home",
 * "refresh", "share", "about", "help" or "copy") to the OnViewClick callback and then closes the
 * dialog. The constructor inflates the layout and wires every row at once, then hides rows based
 * on the DappBean's links. show() first displays the dialog and then stretches its window to full
 * width, pinned to the bottom edge.
 */
package com.valsalio.didi.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valsalio.didi.R;
import com.valsalio.didi.model.DappBean;

public class WebAppMoreDialog extends Dialog {
    private Context mContext;
    private OnViewClick onViewClick;
    private DappBean dappBean;

    public WebAppMoreDialog(Context context, DappBean dappBean, OnViewClick onViewClick) {
        super(context, R.style.bottomDialog);
        this.dappBean = dappBean;
        this.mContext = context;
        this.onViewClick = onViewClick;
        initDialog();
    }

    /**
     * Every row listener calls the callback before dismiss(), so the receiver handles the action
     * while the dialog is still closing.
     */
    private void initDialog() {
        View view = View.inflate(mContext, R.layout.dialog_web_app_more, null);
        setContentView(view);
        view.findViewById(R.id.rl_home).setOnClickListener(v -> {
            onViewClick.setOnViewClick("home");
            dismiss();
        });
        RelativeLayout rlRefresh = view.findViewById(R.id.rl_refresh);
        rlRefresh.setOnClickListener(v -> {
            onViewClick.setOnViewClick("refresh");
            dismiss();
        });
        RelativeLayout rlShare = view.findViewById(R.id.rl_share);
        rlShare.setOnClickListener(v -> {
            onViewClick.setOnViewClick("share");
            dismiss();
        });
        RelativeLayout rlAbout = view.findViewById(R.id.rl_about);
        rlAbout.setOnClickListener(v -> {
            onViewClick.setOnViewClick("about");
            dismiss();
        });
        RelativeLayout rlHelp = view.findViewById(R.id.rl_help);
        rlHelp.setOnClickListener(v -> {
            onViewClick.setOnViewClick("help");
            dismiss();
        });
        RelativeLayout rlCopyLink = view.findViewById(R.id.rl_copy_link);
        rlCopyLink.setOnClickListener(v -> {
            onViewClick.setOnViewClick("copy");
            dismiss();
        });

        // An empty or null home page link skips the check below and leaves all rows visible.
        String homePageLink = dappBean.getHomePageLink();

        if (!TextUtils.isEmpty(homePageLink)) {
            // When the link equals this exact marker string, only the home row and the cancel
            // button stay visible.
            if (TextUtils.equals(homePageLink, "newGameToken")) {
                rlRefresh.setVisibility(View.GONE);
                rlShare.setVisibility(View.GONE);
                rlAbout.setVisibility(View.GONE);
                rlHelp.setVisibility(View.GONE);
                rlCopyLink.setVisibility(View.GONE);
            }
        }

        // Cancel closes the dialog without calling the callback, so the receiver is never told of
        // it.
        view.findViewById(com.didi.message.R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });

        // Help is hidden only when the link is a non-null empty string; a null link leaves the row
        // visible unless the marker check above already hid it.
        if (dappBean.getHelpCenterLink() != null && TextUtils.isEmpty(dappBean.getHelpCenterLink())){
            view.findViewById(R.id.rl_help).setVisibility(View.GONE);
        }
    }

    /**
     * The single method receives one of the six action keys set above.
     */
    public interface OnViewClick {
        public void setOnViewClick(String from);
    }

    @Override
    public void show() {
        // The window attributes are changed only after super.show(), once the window has been laid
        // out with this dialog's content.
        super.show();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽全屏
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM); //可设置dialog的位置
    }


}
