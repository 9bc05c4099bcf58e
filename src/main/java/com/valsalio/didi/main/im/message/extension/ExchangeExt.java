/*
 * Adds an over-the-counter trade entry to the conversation panel. A tap needs a network connection
 * and no trade already flagged as in progress on MainApp. It then opens ExchangeActivity with the
 * conversation as an extra, using request code 100. The result callback is empty, and filter hides
 * the entry for the same two special accounts as the other extensions.
 */
package com.valsalio.didi.main.im.message.extension;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.exchange.ExchangeActivity;
import com.valsalio.didi.main.im.annotation.ExtContextMenuItem;
import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.utils.NetUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ToastUtil;

public class ExchangeExt extends ConversationExt {

    @ExtContextMenuItem(title = "场外交易")
    public void initOtc(View v, Conversation conversation) {
        if (!NetUtil.isConnected()) {
            ToastUtil.showToast(activity.getString(R.string.Universal_0438));
            return;
        }

        // While a trade is flagged as in progress, only a toast is shown and nothing opens.
        if (MainApp.getInstance().getIsTrading()) {
            ToastUtil.showToast(MainApp.getContext().getString(R.string.oct_create_0036));
        } else {
            Intent intent = new Intent(activity, ExchangeActivity.class);
            // Passing the conversation through putExtra requires Conversation to be Parcelable or
            // Serializable.
            intent.putExtra("conversation", conversation);
            startActivityForResult(intent, 100);
        }


    }

    @Override
    public int iconResId() {
        return SpUtil.getTheme() ?  R.mipmap.ic_func_otc_white : R.mipmap.ic_func_otc;
    }

    @Override
    public String title(Context context) {
        return MainApp.getContext().getString(R.string.otc_list_0001);
    }


    @Override
    public int priority() {
        return 100;
    }


    /**
     * Returning true hides this entry from the panel.
     */
    public boolean filter(Conversation conv) {
        if(ChatManager.Instance().getSuperAdmin() == conv.targetId || ChatManager.Instance().getBusinessAssistant() == conv.targetId ){
            return true;
        }

        return super.filter(conv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
