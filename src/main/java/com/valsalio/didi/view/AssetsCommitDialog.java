/*
 * Bottom confirmation dialog for an asset transfer, showing the amount, currency, address and fee.
 * Each constructor stores the values it gets and then calls initDialog. initDialog inflates the
 * layout and fills each text view only when its value is non-empty. Tapping the commit view
 * reports position 0 to the listener and closes the dialog. show stretches the window to full
 * width at the bottom of the screen.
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

public class AssetsCommitDialog extends Dialog {

    private Context mContext;
    private OnItemClick onItemClick;
    /**
     * The fields default to empty so the shorter constructors leave those views with the layout's
     * own text. mCurrency must not be null, because initDialog calls equals on it.
     */
    private String mCurrency = "";
    private String mAddress = "";
    private String mNum = "";
    private String mCharges = "";
    private String mFeeCurrency = "";
    public AssetsCommitDialog(Context context,OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        this.mContext = context;
        this.onItemClick = onItemClick;
        initDialog();
    }

    public AssetsCommitDialog(Context context, String currency , String num ,OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        this.mContext = context;
        this.onItemClick = onItemClick;
        this.mCurrency = currency;
        this.mNum = num;
        initDialog();
    }

    public AssetsCommitDialog(Context context, String currency , String address, String num , String charges, String feeCurrenc,OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        this.mContext = context;
        this.onItemClick = onItemClick;
        this.mCurrency = currency;
        this.mAddress = address;
        this.mNum = num;
        this.mCharges = charges;
        this.mFeeCurrency = feeCurrenc;
        initDialog();
    }

    private void initDialog(){
        View view = View.inflate(mContext, R.layout.dialog_assets_commit, null);
        setContentView(view);
        TextView tv_assets_type_num = view.findViewById(R.id.tv_assets_type_num);
        TextView tv_assets_coin_type = view.findViewById(R.id.tv_assets_coin_type);
        TextView tv_assets_address = view.findViewById(R.id.tv_assets_address);
        TextView tv_assets_num = view.findViewById(R.id.tv_assets_num);
        TextView tv_assets_charges = view.findViewById(R.id.tv_assets_charges);
        TextView tv_commit = view.findViewById(com.didi.message.R.id.tv_commit);
        if(!TextUtils.isEmpty(mNum)){
            tv_assets_type_num.setText(mNum);
        }
        if(!TextUtils.isEmpty(mCurrency)){
            tv_assets_coin_type.setText(mCurrency);
        }
        if(!TextUtils.isEmpty(mAddress)){
            tv_assets_address.setText(mAddress);
        }
        if(!TextUtils.isEmpty(mNum)){
            // The amount appears bare above and with its currency here: num "1.5" and currency
            // "ABC" give "1.5 ABC".
            tv_assets_num.setText(mNum + " " +mCurrency);
        }


        // Both branches label the fee in the fee currency, since they match when this test is
        // true: charges "0.01" with fee currency "XYZ" give "0.01 XYZ".
        if(mCurrency.equals(mFeeCurrency)){
            if(!TextUtils.isEmpty(mCharges)){
                tv_assets_charges.setText(mCharges + " " +mCurrency);
            }
        }else {
            if (!TextUtils.isEmpty(mCharges)) {
                tv_assets_charges.setText(mCharges + " " + mFeeCurrency);
            }
        }
        // The listener runs before dismiss, and the position is always 0 because there is a single
        // commit view.
        tv_commit.setOnClickListener(v -> {
            onItemClick.setOnItemClick(0);
            dismiss();
        });
    }


    @Override
    public void show() {
        super.show();
        // The window is adjusted after super.show(). The decor padding is zeroed so MATCH_PARENT
        // really spans the screen edge to edge.
        Window window = this.getWindow();//获得Window对象
        WindowManager.LayoutParams wl = window.getAttributes();//设置窗体属性
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度，这里是全屏
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);//设置位于底部
    }

    public interface OnItemClick{
        void setOnItemClick(int position);
    }
}
