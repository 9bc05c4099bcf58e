/*
 * A bottom-anchored confirmation dialog that shows a trading pair, amount, currency and fee rate,
 * and reports confirmation through OnItemClick. Both constructors store their values and then call
 * initDialog, which inflates the layout, formats the values into its views and wires the buttons.
 * The short constructor leaves every value empty. Each show() stretches the window to full width
 * at the bottom of the screen.
 */
package com.valsalio.didi.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.utils.BigDecimalUtl;

public class OtcCommitDialog extends Dialog {

    private Context mContext;
    private String mCurrency = "";
    private String mFeeRate = "";
    private String mNum = "";
    private String trader = "";

    /**
     * The commit button passes 0, the only code this dialog sends.
     */
    public interface OnItemClick {
        void setOnItemClick(int i);
    }


    private OnItemClick onItemClick;

    public OtcCommitDialog(Context context, OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        this.mContext = context;
        this.onItemClick = onItemClick;
        initDialog();

    }

    public OtcCommitDialog(Context context, String Currency, String FeeRate, String num, String Trader, OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        this.mContext = context;
        this.onItemClick = onItemClick;
        this.mCurrency = Currency; //币种
        this.mFeeRate = FeeRate; // 费率
        this.mNum = num;  //数量
        this.trader = Trader; //交易对

        initDialog();
    }

    private void initDialog() {
        View extView = View.inflate(mContext, R.layout.dialog_otc_commit, null);
        setContentView(extView);
        TextView tv_assets_type_num = extView.findViewById(R.id.tv_assets_type_num);
        TextView tv_trader_title = extView.findViewById(R.id.tv_trader_title);  //交易对
        TextView tv_assets_coin_type = extView.findViewById(R.id.tv_assets_coin_type);  //币种
        TextView tv_assets_num = extView.findViewById(R.id.tv_assets_num);  //数量
        TextView tv_fee = extView.findViewById(com.didi.message.R.id.tv_fee);
        TextView tv_trader_code = extView.findViewById(R.id.tv_trader_code); //右侧括号部分
        TextView tv_commit = extView.findViewById(com.didi.message.R.id.tv_commit); //提交
        ImageView iv_close = extView.findViewById(com.didi.message.R.id.iv_close); // 关闭
        TextView tv_fee_rate = extView.findViewById(R.id.tv_fee_rate);

        tv_trader_title.setText(mContext.getString(R.string.oct_create_0017));
        // Spaces are stripped first, so "AB (CD)" becomes "AB(CD)" and splits into "AB" and "CD)".
        // The "(" is added back to give "(CD)" for the right-hand view.
        String tradername = trader.replaceAll(" ", "");
        if (!TextUtils.isEmpty(tradername) && tradername.contains("(")) {
            String s[] = tradername.split("\\(");
            tv_assets_num.setText(s[0]);
            tv_trader_code.setText("(" + s[1]);
        } else {
            tv_assets_num.setText(tradername);
        }

        if (!TextUtils.isEmpty(mNum)) {
            // An amount such as ".5" is shown as "0.5" and not passed through trimZero. Every
            // other non-empty amount goes through BigDecimalUtl.trimZero.
            if (mNum.startsWith(".")) {
                tv_assets_type_num.setText("0" + mNum);
            } else {
                tv_assets_type_num.setText(BigDecimalUtl.trimZero(mNum));
            }
        }

        if (!TextUtils.isEmpty(mCurrency)) {
            tv_assets_coin_type.setText(mCurrency);
        }

        // The callback runs before dismiss. The close icon only dismisses and never notifies.
        tv_commit.setOnClickListener(v -> {
            onItemClick.setOnItemClick(0);
            dismiss();
        });

        iv_close.setOnClickListener(v -> dismiss());

        // The "%" is always appended, so an empty rate, as from the short constructor, shows just
        // "%".
        tv_fee_rate.setText(mFeeRate + "%");
    }

    @Override
    public void show() {
        // Decor padding is zeroed so MATCH_PARENT reaches the screen edges. Gravity pins the
        // dialog to the bottom, and this is applied again on every show.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置为屏幕
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setAttributes(p);
        dialogWindow.setGravity(Gravity.BOTTOM);
    }
}
