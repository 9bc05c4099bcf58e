/*
 * Renders a payment-notice chat message by filling the bound text views from the
 * NoticePaymentMessageContent and from the numeric sender type on the message's response. That
 * sender type picks the title, the money-type line, the link text and the remark text.
 * onBind(UiMessage, int) runs the base binding first and then the content-specific
 * onBind(UiMessage). A context-menu action tagged "delete", declared with confirm = true, removes
 * the message through the shared messageViewModel.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.message.NoticePaymentMessageContent;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.DateTimeUtils;
import com.valsalio.didi.utils.StringUtil;

/**
 * Registers this holder for NoticePaymentMessageContent with a single item layout and turns on its
 * context menu.
 */
@MessageContentType(NoticePaymentMessageContent.class)
@LayoutRes(resId = R.layout.conversation_item_noticepayment)
@EnableContextMenu

public class NoticePaymentMessageContentViewHolder extends MessageContentViewHolder {

    /**
     * These views are assigned by NoticePaymentMessageContentViewHolder_ViewBinding from the
     * matching ids, and onBind writes to them on every bind.
     */
    @BindView(R.id.notice_title)
    TextView notice_title;

    @BindView(R.id.notice_money)
    TextView notice_money;

    @BindView(R.id.notice_bz)
    TextView notice_bz;

    @BindView(R.id.notice_time)
    TextView notice_time;

    @BindView(R.id.notice_money_type)
    TextView notice_money_type;

    @BindView(R.id.notice_bztitle)
    TextView notice_bztitle;

    @BindView(R.id.notice_timetitle)
    TextView notice_timetitle;

    @BindView(R.id.notice_godetail)
    TextView notice_godetail;

    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;           // 发送时间

    /**
     * For any message status, only the "delete" tag yields false and every other tag yields true.
     * The failed-send check returns the same answers as the checks after it.
     */
    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {

        if (message.message.status == MessageStatus.Send_Failure) {
            if (!"delete".equals(tag)) {
                return true;
            }
        }

        if ("delete".equals(tag)) {
            return false;
        }
        return true;
    }

    public NoticePaymentMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        // The base binding runs first, so the content fields filled by onBind(UiMessage) are
        // written after anything the parent sets.
        super.onBind(message, position);
        onBind(message);
    }

    @MessageContextMenuItem(tag = "delete", confirm = true, confirmPromptResId = 2131821371, priority = 15, title = "", titleResId = 2131821328, titleImgResId = 2131624184)
    public void removeMessage(View itemView, UiMessage message) {
        // Passes the underlying Message, not the UiMessage wrapper, to the view model.
        messageViewModel.deleteMessage(message.message);
    }

    protected void onBind(UiMessage message) {

        setEachMessageTime(message.message, tvMessageTime);    // 显示消息时间

        String title = "";
        String notice_moneytype = "";

        // The cast throws ClassCastException if the content is of another type.
        NoticePaymentMessageContent ms = (NoticePaymentMessageContent) message.message.content;

        // getFromType() selects the switch branch. The amount is set before the switch, so it is
        // filled whatever the type is.
        int type = message.message.response.getFromType();
        String rv = ms.getRv();
        String sbl = ms.getSbl();

        notice_money.setText(ms.getAmt());

        // When the type matches no case, title stays "" and notice_money_type, notice_godetail and
        // notice_bz are not written. Because the holder is reused, they keep whatever text an
        // earlier bind left.
        switch (type) {
            case 1005:
                // Only this branch passes tp, pd and sbl through StringUtil.parse. The other
                // branches concatenate sbl directly, so a null sbl appears there as the text
                // "null".
                title = StringUtil.parse(ms.getTp());
                notice_moneytype = StringUtil.parse(ms.getPd()) + "(" + StringUtil.parse(sbl) + ")";
                notice_money_type.setText(notice_moneytype);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0020));
                notice_bz.setText(ms.getRv());
                break;
            case 224:
                title = fragment.getContext().getString(R.string.wallet_notice_0002);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0022));
                // The money-type line is a resource string followed by sbl in brackets. For
                // example, with sbl "ABC" it reads "<string>(ABC)".
                notice_moneytype = fragment.getContext().getString(R.string.wallet_notice_0003) + "(" + sbl + ")";
                notice_money_type.setText(notice_moneytype);
                // rv is the format argument of a resource string here, whereas 1001 shows rv
                // exactly as received.
                notice_bz.setText(fragment.getContext().getString(R.string.wallet_notice_0004, rv));
                break;
            case 1001:
                title = fragment.getContext().getString(R.string.wallet_notice_0002);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0020));
                notice_moneytype = fragment.getContext().getString(R.string.wallet_notice_0003) + "(" + sbl + ")";
                notice_money_type.setText(notice_moneytype);
                notice_bz.setText(rv);
                break;
            case 225:
                // Cases 225 and 226 set the same title, link and money type and differ only in the
                // remark format string.
                title = fragment.getContext().getString(R.string.wallet_notice_0017);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0023));
                notice_moneytype = fragment.getContext().getString(R.string.Universal_0420) + "(" + sbl + ")";
                notice_money_type.setText(notice_moneytype);
                notice_bz.setText(fragment.getContext().getString(R.string.wallet_notice_0019, rv));
                break;
            case 226:
                title = fragment.getContext().getString(R.string.wallet_notice_0017);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0023));
                notice_moneytype = fragment.getContext().getString(R.string.Universal_0420) + "(" + sbl + ")";
                notice_money_type.setText(notice_moneytype);
                notice_bz.setText(fragment.getContext().getString(R.string.wallet_notice_0018, rv));
                break;
            case 1002:
                title = fragment.getContext().getString(R.string.wallet_notice_0011);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0020));
                notice_moneytype = fragment.getContext().getString(R.string.wallet_notice_0012) + "(" + sbl + ")";
                notice_money_type.setText(notice_moneytype);
                notice_bz.setText(rv);
                break;
            case 227:
                // Cases 227 and 228 differ only in the remark format string. 1003 shares their
                // title and money type but uses a different link text and shows rv raw.
                title = fragment.getContext().getString(R.string.wallet_notice_0006);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0021));
                notice_moneytype = fragment.getContext().getString(R.string.wallet_notice_0007) + "(" + sbl + ")";
                notice_money_type.setText(notice_moneytype);
                notice_bz.setText(fragment.getContext().getString(R.string.wallet_notice_0008, rv));
                break;
            case 228:
                title = fragment.getContext().getString(R.string.wallet_notice_0006);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0021));
                notice_moneytype = fragment.getContext().getString(R.string.wallet_notice_0007) + "(" + sbl + ")";
                notice_money_type.setText(notice_moneytype);
                notice_bz.setText(fragment.getContext().getString(R.string.wallet_notice_0026, rv));
                break;
            case 1003:
                title = fragment.getContext().getString(R.string.wallet_notice_0006);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0020));
                notice_moneytype = fragment.getContext().getString(R.string.wallet_notice_0007) + "(" + sbl + ")";
                notice_money_type.setText(notice_moneytype);
                notice_bz.setText(rv);
                break;
            case 1004:
                title = fragment.getContext().getString(R.string.wallet_notice_0014);
                notice_godetail.setText(fragment.getContext().getString(R.string.wallet_notice_0020));
                notice_moneytype = fragment.getContext().getString(R.string.wallet_notice_0015) + "(" + sbl + ")";
                notice_money_type.setText(notice_moneytype);
                notice_bz.setText(rv);
                break;
        }

        // The two caption labels are written on every bind with a trailing colon, independent of
        // the type.
        notice_bztitle.setText(fragment.getContext().getString(R.string.Universal_0185) + ":");
        notice_timetitle.setText(fragment.getContext().getString(R.string.Universal_0308) + ":");
        notice_title.setText(title);
        // The notice time comes from the content's ct value through DateTimeUtils.getnoticeTime,
        // not from the message timestamp used for tvMessageTime.
        notice_time.setText(DateTimeUtils.getnoticeTime(ms.getCt()));
    }
}
