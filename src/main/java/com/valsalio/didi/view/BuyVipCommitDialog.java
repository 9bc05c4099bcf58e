/*
 * A bottom-anchored, full-width confirmation dialog for a VIP purchase. The constructor stores the
 * optional transfer details and inflates the layout immediately, filling the amount and currency
 * labels. show then stretches the window across the screen and pins it to the bottom. Tapping the
 * commit button reports 0 to the OnItemClick callback and closes the dialog.
 */
package com.valsalio.didi.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsalio.didi.R;

/**
 * 购买会员确认dialog
 */
public class BuyVipCommitDialog extends Dialog {
    private OnItemClick onItemClick;
    private Context mContext;
    /**
     * Empty-string defaults mean the two-argument constructor leaves the layout's own label text
     * in place.
     */
    private String mCurrency = "";
    private String mAddress = "";
    private String mNum = "";
    private String mCharges = "";
    private String mFeeCurrency = "";


    public BuyVipCommitDialog(Context context, OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        this.mContext=context;
        this.onItemClick = onItemClick;
        initDialog();
    }

    public BuyVipCommitDialog(Context context, String currency, String address, String num, String charges, String feeCurrency, OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        this.mContext=context;
        this.onItemClick = onItemClick;
        this.mCurrency = currency;
        this.mAddress = address;
        this.mNum = num;
        this.mCharges = charges;
        this.mFeeCurrency = feeCurrency;
        initDialog();
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        View view = View.inflate(mContext, R.layout.dialog_buy_vip_commit, null);
        setContentView(view);
        TextView tv_assets_type_name = view.findViewById(R.id.tv_assets_type_num);
        TextView tv_assets_coin_type = view.findViewById(R.id.tv_assets_coin_type);
        TextView tv_assets_address = view.findViewById(R.id.tv_assets_address);
        TextView tv_assets_charges = view.findViewById(R.id.tv_assets_charges);
        TextView tv_commit = view.findViewById(com.didi.message.R.id.tv_commit);
        // TextUtils.isEmpty treats null and an empty string alike, so a null amount or currency
        // also keeps the layout's text rather than clearing it.
        if (!TextUtils.isEmpty(mNum)) {
            tv_assets_type_name.setText(mNum);
        }
        if (!TextUtils.isEmpty(mCurrency)) {
            tv_assets_coin_type.setText(mCurrency);
        }

        tv_commit.setOnClickListener(v -> {
            // The callback runs before dismiss, so it fires while the dialog is still showing.
            onItemClick.setOnItemClick(0);
            dismiss();
        });
    }

    /**
     * 展示对话框
     */
    @Override
    public void show() {
        super.show();
        // These window settings follow super.show and are reapplied on every show; zeroing the
        // decor view padding lets the content reach both screen edges.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
    }

    public interface OnItemClick {
        void setOnItemClick(int p);
    }
}
