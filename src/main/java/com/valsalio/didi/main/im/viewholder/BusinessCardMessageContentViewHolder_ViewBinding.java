/*
 * Binds a BusinessCardMessageContentViewHolder's fields to views in its card layout and sends a
 * debounced click on the card bubble to onViewClicked. The parent binding runs first and fills the
 * shared normal-message fields. Each required lookup throws when its id is missing or has the
 * wrong type. unbind nulls the holder's fields, removes the click listener, then clears the
 * parent. It throws if the bindings were already cleared.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.CircleImageView;

public class BusinessCardMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private BusinessCardMessageContentViewHolder target;

    /**
     * Keeps the card content layout so unbind can detach its listener.
     */
    private View view7f0900fd;

    public BusinessCardMessageContentViewHolder_ViewBinding(final BusinessCardMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.cardImageView1 = Utils.findRequiredViewAsType(source, R.id.ci_user_header1, "field 'cardImageView1'", CircleImageView.class);
        target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_user_name1, "field 'tvCardName'", TextView.class);
        target.tvCardCode = Utils.findRequiredViewAsType(source, R.id.tv_user_id1, "field 'tvCardCode'", TextView.class);
        target.tvCardLabel = Utils.findRequiredViewAsType(source, R.id.tv_card_label, "field 'tvCardLabel'", TextView.class);
        // One lookup supplies both the typed cardContentLayout field and the view that receives
        // the click listener.
        View view = Utils.findRequiredView(source, R.id.cardContentLayout, "field 'cardContentLayout' and method 'onViewClicked'");
        target.cardContentLayout = Utils.castView(view, R.id.cardContentLayout, "field 'cardContentLayout'", BubbleLinearLayout.class);
        view7f0900fd = view;
        // The clicked view is not passed on, because onViewClicked takes no arguments. Rapid
        // repeat taps are debounced into one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });

        //处理用户名和消息时间的显示位置
        target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
        target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
    }

    @Override
    public void unbind() {
        BusinessCardMessageContentViewHolder target = this.target;
        if (target == null) {
          throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes a second unbind fail at the check above.
        this.target = null;

        target.cardImageView1 = null;
        target.tvCardName = null;
        target.tvCardCode = null;
        target.tvCardLabel = null;
        target.cardContentLayout = null;

        target.tvSendMessageUserName = null;
        target.tvMessageTime = null;

        // Removing the listener drops the view's reference to the holder.
        view7f0900fd.setOnClickListener(null);
        view7f0900fd = null;

        super.unbind();
    }
}
