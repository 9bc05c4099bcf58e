/*
 * Shows an OTC exchange chat message as a bubble holding two currency amounts with icons, an
 * exchange ratio and a label. A tap on the bubble opens the exchange detail screen. onBind stores
 * the message content in otcMessageContent, and onClickPacket later reads that field for the
 * viewer role and order id, so a bind must come before a click. The context-menu filter answers
 * the tags it names directly and defers other tags to the parent class. Loading dialogs are shown
 * and dismissed through the IView methods.
 */
package com.valsalio.didi.main.im.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.BaseRecyclerAdapter;
import com.valsalio.didi.base.BaseRecyclerViewHolder;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.config.Constants;
import com.valsalio.didi.main.exchange.DetailExchangeActivity;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.message.OtcMessageContent;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.OtcIsFinisesBean;
import com.valsalio.didi.model.OtcMsgBean;
import com.valsalio.didi.model.OtcRefMsgBean;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.QMUIDialogUtil;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.ViewUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.CircleImageView;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * otc 信息类型
 */
@ReceiveLayoutRes(resId = R.layout.conversation_item_otc_receive)
@SendLayoutRes(resId = R.layout.conversation_item_otc_send)
@EnableContextMenu
@MessageContentType(OtcMessageContent.class)
public class OTCMessageContentViewHolder extends NormalMessageContentViewHolder implements IView {

    /**
     * View ids come from two R classes: some from the app's R and some from com.didi.message.R.
     * Each field resolves against the class it names.
     */
    @BindView(R.id.iv_jiantou)
    ImageView ivJiantou;
    @BindView(R.id.rl_normal)
    RelativeLayout rlNormal;
    @BindView(R.id.ll_from)
    LinearLayout llFrom;
    @BindView(com.didi.message.R.id.iv_from)
    ImageView ivFrom;
    @BindView(com.didi.message.R.id.tv_from_num)
    TextView tvFromNum;
    @BindView(R.id.tv_from_num_currency)
    TextView tvFromNumCurrency;
    @BindView(com.didi.message.R.id.tv_ratio)
    TextView tvRatio;
    @BindView(R.id.ll_to)
    LinearLayout llTo;
    @BindView(com.didi.message.R.id.iv_to)
    ImageView ivTo;
    @BindView(com.didi.message.R.id.tv_to_num)
    TextView tvToNum;
    @BindView(com.didi.message.R.id.tv_to_num_currency)
    TextView tvToNumCurrency;
    @BindView(R.id.tvMessageTime)
    TextView tvMessageTime;           // 发送时间
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;      //发送人
    @BindView(R.id.otc_content_layout)
    BubbleLinearLayout otcContentLayout;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_otc_label)
    TextView tvOtcLabel;
    /**
     * Replaced on every bind and read by onClickPacket, so a click uses the content of the latest
     * bind.
     */
    private OtcMessageContent otcMessageContent;
    /**
     * Refers only to the most recently created loading dialog.
     */
    private QMUITipDialog tipLoading;
    private HashMap<String, String> scalMaps = new HashMap<>();
    private long time;
    List<OtcIsFinisesBean.OtcTraderBean> iconList = new ArrayList<>();

    public OTCMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    /**
     * The event is forwarded only while a fragment is present.
     */
    private void updateOtcTime(EventBusBean event) {
        if (fragment != null) {
            fragment.onUpdateMembers(event);
        }
    }

    @Override
    public void onBind(UiMessage message) {
        setVipType();
        setSendMessageUserName(message.message, tvSendMessageUserName);    // 显示发送方用户名
        setEachMessageTime(message.message, tvMessageTime);    // 显示消息时间
        // Clearing before putAll ensures that keys from an earlier bind do not remain when the
        // stored map has shrunk.
        scalMaps.clear();
        scalMaps.putAll(MyAppUtil.getHashMapData(MainApp.getContext(), Constants.COIN_SCALE_MAP));
        Message uiMessage = message.message;
        otcMessageContent = (OtcMessageContent) message.message.content;
        // The arrow is chosen before the null check, so it matches the conversation type even when
        // the content is missing.
        if (message.message.conversation.type == Conversation.ConversationType.Single) {
            ivJiantou.setImageResource(R.mipmap.icon_exchange_jiantou_blue);
        } else {
            ivJiantou.setImageResource(R.mipmap.icon_exchange_jiantou_gray);
        }
        // A null content stops binding here, after the name, time and arrow are set. The remaining
        // views keep what an earlier bind left in them.
        if (otcMessageContent == null) return;
        // Any exception below, such as a short currency list or a non-numeric amount, is printed
        // and ends the bind. Views not yet written keep their previous contents.
        try {
            otcMessageContent.getOtcMsg();
            OtcMsgBean otcMsg = otcMessageContent.getOtcMsg();
            OtcRefMsgBean otcRefMsg = otcMessageContent.getOtcRefMsg();
            // The label defaults to the referenced sender name. In a single conversation it is
            // replaced by the message sender when the content's from id differs from the current
            // user id and the sender is non-empty.
            if (otcRefMsg != null) {
                String fromName = otcRefMsg.getFromName();
                tvOtcLabel.setText(fromName);
                //对方订单 昵称展示
                if (message.message.conversation.type == Conversation.ConversationType.Single) {
                    if (!SpUtil.getUserId().equals(String.valueOf(otcMessageContent.getmFromId())) && !TextUtils.isEmpty(uiMessage.sender)) {
                        tvOtcLabel.setText(uiMessage.sender);
                    }
                }
            }
            if (otcMsg != null) {
                Map<String, String> assetsDatas = MyAppUtil.getHashMapData(MainApp.getContext(), "assets_maps");
                List<OtcMsgBean.OtcCurrencyBean.OtcTradeCurrencyBean> otcTradeCurrencyBean = otcMsg.getCurrency().getList();
                String fromtipCurrency = "";
                String tofromtipCurrency = "";
                String fromFee = "";
                String toFee = "";
                // Reads exactly entries 0 and 1. Entry 0 fills the "from" views and entry 1 fills
                // the "to" views. A list with fewer than two entries throws
                // IndexOutOfBoundsException, which the catch block handles.
                for (int i = 0; i < 2; i++) {
                    OtcMsgBean.OtcCurrencyBean.OtcTradeCurrencyBean currencyBean = otcTradeCurrencyBean.get(i);
                    String currency = currencyBean.getCurrency();
                    String num = assetsDatas.get(currency);
                    String fee = currencyBean.getNum();
                    if (i == 0) {
                        tvFromNum.setText(fee);
                        tvFromNumCurrency.setText(currency);
                        // A non-empty currency code loads its icon through ViewUtil. A null or
                        // empty code shows the default currency drawable instead.
                        if (currencyBean.getCurrency() != null && !TextUtils.isEmpty(currency)) {
                            ViewUtil.INSTANCE.loadCurrencyIcon(fragment.getLifecycleActivity(), ivFrom, currency);
                        } else {
                            ivFrom.setImageDrawable(MainApp.getContext().getResources().getDrawable(R.drawable.ic_currency_def));
                        }
                        fromtipCurrency = currency;
                        fromFee = fee;
                    } else {
                        tvToNum.setText(fee);
                        tvToNumCurrency.setText(currency);
                        if (currencyBean.getCurrency() != null && !TextUtils.isEmpty(currency)) {
                            ViewUtil.INSTANCE.loadCurrencyIcon(fragment.getLifecycleActivity(), ivTo, currency);
                        } else {
                            ivTo.setImageDrawable(MainApp.getContext().getResources().getDrawable(R.drawable.ic_currency_def));
                        }
                        tofromtipCurrency = currency;
                        toFee = fee;
                    }
                }

                // The ratio is written only when both currencies and both amounts are non-empty
                // and the from amount is positive. Otherwise tvRatio keeps its previous text.
                if (!TextUtils.isEmpty(fromtipCurrency) && !TextUtils.isEmpty(tofromtipCurrency) && !TextUtils.isEmpty(fromFee) && !TextUtils.isEmpty(toFee)) {
                    if (Double.valueOf(fromFee) > 0) {
                        // The ratio is to divided by from, kept to 8 decimals and rounded down.
                        // For example, from "2" and to "3" give 1.50000000, which is then passed
                        // to DataUtil.subZeroAndDot.
                        BigDecimal bigDecimal = BigDecimal.valueOf(Double.valueOf(toFee)).divide(BigDecimal.valueOf(Double.valueOf(fromFee)), 8, RoundingMode.DOWN);
                        // The line reads "  1 <from> = <ratio> <to>" and is appended to a resource
                        // string.
                        String stringBuilder = "  " + "1" + " " +
                                fromtipCurrency +
                                " = " +
                                DataUtil.subZeroAndDot(bigDecimal.toPlainString()) +
                                " " +
                                tofromtipCurrency;
                        tvRatio.setText(MainApp.getContext().getString(R.string.oct_create_0015) + stringBuilder);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the message field set by the parent class and the content kept from the latest onBind.
     */
    @OnClick(R.id.otc_content_layout)
    public void onClickPacket(View v) {
        try {
            boolean mIsSingle;
            UiMessage uiMessage = message;
            mIsSingle = uiMessage.message.conversation.type == Conversation.ConversationType.Single;
            Intent intent = new Intent(fragment.requireContext(), DetailExchangeActivity.class);
            // TYPE is 0 when the current user id equals the content's from id and 1 otherwise.
            if (SpUtil.getUserId().equals(String.valueOf(otcMessageContent.getmFromId()))) {
                intent.putExtra(Constants.TYPE, 0);
            } else {
                intent.putExtra(Constants.TYPE, 1);
            }
            intent.putExtra(Constants.IS_SINGLE, mIsSingle);
            // The order id is the conversion id from the OTC message, passed as a string.
            intent.putExtra(Constants.ORDER_ID, String.valueOf(otcMessageContent.getOtcMsg().getConversionId()));
            fragment.startActivity(intent);
        } catch (Exception e) {
            // Any exception, such as a null content or a missing OtcMsg, is printed and no
            // activity is started.
            e.printStackTrace();
        }
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {

        // For a failed send, every tag except "delete" returns true here without consulting the
        // parent.
        if (message.message.status == MessageStatus.Send_Failure) {
            if (!"delete".equals(tag)) {
                return true;
            }
        }

        // On other statuses, "delete" yields false and "forward", "quote" and "multiCheck" yield
        // true. Only the remaining tags reach the parent's filter.
        if ("delete".equals(tag)) {
            return false;
        } else if ("forward".equals(tag)) {
            return true;
        } else if ("quote".equals(tag)) {
            return true;
        } else if ("multiCheck".equals(tag)) {
            return true;
        } else {
            return super.contextMenuItemFilter(message, tag);
        }
    }

    private void setVipType() {
    }

    @Override
    public void showLoading() {
        // A new dialog is created on each call and replaces the stored reference.
        tipLoading = QMUIDialogUtil.getTipLoading(fragment.requireContext(), null);
        tipLoading.show();
    }

    @Override
    public void dismissLoading() {
        // Only the dialog from the latest showLoading is dismissed. A missing dialog is ignored.
        if (tipLoading != null) {
            tipLoading.dismiss();
        }
    }

    /**
     * Binds trader avatars into item_chat_otc_icon rows, using one MyViewHolder per row.
     */
    private class IconAdapter extends BaseRecyclerAdapter<OtcIsFinisesBean.OtcTraderBean> {
        @Override
        public void showData(BaseRecyclerViewHolder holder, int position, List<OtcIsFinisesBean.OtcTraderBean> list) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Only positions 0 to 3 load an avatar through Glide. Later rows are not written and
            // keep whatever image the reused view held.
            if (position < 4)
                GlideUtils.load(viewHolder.ivAvart, list.get(position).getHeadImages(), R.drawable.ic_def_currency);
        }

        @Override
        public int getListLayoutId() {
            return R.layout.item_chat_otc_icon;
        }

        @Override
        public BaseRecyclerViewHolder createViewHolder(View itemView) {
            return new MyViewHolder(itemView);
        }

        private class MyViewHolder extends BaseRecyclerViewHolder {
            CircleImageView ivAvart;

            public MyViewHolder(View itemView) {
                super(itemView);
                // The avatar view is looked up from com.didi.message.R and cast to
                // CircleImageView.
                ivAvart = (CircleImageView) itemView.findViewById(com.didi.message.R.id.iv_avart);
            }
        }
    }
}
