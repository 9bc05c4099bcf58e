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

/**
 * Bottom sheet of web-app actions; each row reports a fixed key ("home", "refresh", "share",
 * "about", "help", "copy") to the callback and then closes the dialog.
 */
public class WebAppMoreDialog extends Dialog {
    private Context mContext;
    private OnViewClick onViewClick;
    private DappBean dappBean;

    /**
     * The bean and the callback are used without a null check, so both must be non-null or
     * building the dialog throws.
     */
    public WebAppMoreDialog(Context context, DappBean dappBean, OnViewClick onViewClick) {
        super(context, R.style.bottomDialog);
        this.dappBean = dappBean;
        this.mContext = context;
        this.onViewClick = onViewClick;
        initDialog();
    }

    private void initDialog() {
        View view = View.inflate(mContext, R.layout.dialog_web_app_more, null);
        setContentView(view);
        view.findViewById(R.id.rl_home).setOnClickListener(view1 -> {
            onViewClick.setOnViewClick("home");
            dismiss();
        });
        RelativeLayout relativeLayout1 = view.findViewById(R.id.rl_refresh);
        relativeLayout1.setOnClickListener(view12 -> {
            onViewClick.setOnViewClick("refresh");
            dismiss();
        });
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_share);
        relativeLayout.setOnClickListener(view13 -> {
            onViewClick.setOnViewClick("share");
            dismiss();
        });
        RelativeLayout relativeLayout2 = view.findViewById(R.id.rl_about);
        relativeLayout2.setOnClickListener(view14 -> {
            onViewClick.setOnViewClick("about");
            dismiss();
        });
        RelativeLayout rlHelp = view.findViewById(R.id.rl_help);
        rlHelp.setOnClickListener(view15 -> {
            onViewClick.setOnViewClick("help");
            dismiss();
        });
        RelativeLayout relativeLayout3 = view.findViewById(R.id.rl_copy_link);
        relativeLayout3.setOnClickListener(view15 -> {
            onViewClick.setOnViewClick("copy");
            dismiss();
        });

        // For the "newGameToken" home link only the home and cancel rows stay; any other value,
        // null or empty, keeps every row.
        String homePageLink = dappBean.getHomePageLink();

        if (!TextUtils.isEmpty(homePageLink)) {
            if (TextUtils.equals(homePageLink, "newGameToken")) {
                relativeLayout1.setVisibility(View.GONE);
                relativeLayout.setVisibility(View.GONE);
                relativeLayout2.setVisibility(View.GONE);
                rlHelp.setVisibility(View.GONE);
                relativeLayout3.setVisibility(View.GONE);
            }
        }

        // This id comes from the com.didi.message resources, so the layout must hold a view with
        // that id or this throws.
        view.findViewById(com.didi.message.R.id.tv_cancel).setOnClickListener(view16 -> {
            dismiss();
        });

        // The help row is hidden only for an empty, non-null link; a null link leaves it shown.
        if (dappBean.getHelpCenterLink() != null && TextUtils.isEmpty(dappBean.getHelpCenterLink())){
            view.findViewById(R.id.rl_help).setVisibility(View.GONE);
        }
    }

    public interface OnViewClick {
        public void setOnViewClick(String from);
    }

    @Override
    public void show() {
        super.show();
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;//宽全屏
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM); //可设置dialog的位置
    }


}
