/*
 * Shows a mining-pool message in a chat bubble. onBind casts the message content, fills a
 * localized title from its explain text, mine name and yearly rate, and copies the rate into its
 * own view. The cast content is kept in a field so the click handler on the content layout, wired
 * by the generated binding, can tell whether a message has been bound. The send and receive
 * layouts and the context menu come from the class annotations.
 */
package com.valsalio.didi.main.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.MinePoolMessageContent;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.SpannableUtil;

@MessageContentType(MinePoolMessageContent.class)
@SendLayoutRes(resId = R.layout.conversation_item_mine_send)
@ReceiveLayoutRes(resId = R.layout.conversation_item_mine_receive)
@EnableContextMenu
public class MineMessageContentViewHolder extends NormalMessageContentViewHolder implements IView {

    /**
     * Set on each onBind and null until the first bind; a bound message whose content is null sets
     * it back to null.
     */
    private MinePoolMessageContent minePoolMessageContent;

    @BindView(R.id.tv_mine_title)
    TextView tvMineName;
    @BindView(R.id.tv_message_year_rate)
    TextView tvMineYearRate;

    public MineMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    //消息气泡内容
    @Override
    public void onBind(UiMessage message) {
        minePoolMessageContent = (MinePoolMessageContent) message.message.content;
        if (minePoolMessageContent != null && fragment.getContext() != null) {
            // The localized pattern takes three arguments in this order, and the rate gets a
            // percent sign here, so a rate of "12" appears as "12%" in the title.
            tvMineName.setText(String.format(
                    SpannableUtil.Companion.getLocalString(fragment.getContext(), R.string.di_mining_0073),
                    minePoolMessageContent.getExplain(),
                    minePoolMessageContent.getMineName(),
                    minePoolMessageContent.getYearrate() + "%"));
            // The rate view is written only when the rate is non-empty; otherwise it keeps
            // whatever text it already had.
            if (!TextUtils.isEmpty(minePoolMessageContent.getYearrate())) {
                tvMineYearRate.setText(minePoolMessageContent.getYearrate());
            }
        }
    }

    @OnClick(R.id.mineContentLayout)
    public void onViewClicked() {
        if (minePoolMessageContent != null) {
            fragment.getLifecycleActivity();
        }
    }

    /**
     * Both loading callbacks of IView have empty bodies in this holder.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void dismissLoading() {
    }

    /**
     * Passes the filter decision to the parent holder unchanged.
     */
    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return super.contextMenuItemFilter(uiMessage, tag);
    }
}
