/*
 * Fills the web-app card holder's view fields after the parent binding has run, and sends clicks
 * on the card layout to onViewClicked through ButterKnife's DebouncingOnClickListener. unbind
 * clears each field and the listener, then lets the parent clear its own.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleLinearLayout;

public class WebAppMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private WebAppMessageContentViewHolder target;

    private View cardContentLayout;

    public WebAppMessageContentViewHolder_ViewBinding(final WebAppMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has another type, so both the send
        // and receive card layouts need all these views.
        target.cardImageView = Utils.findRequiredViewAsType(source, R.id.cardImageView, "field 'cardImageView'", ImageView.class);
        target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'tvCardName'", TextView.class);
        target.tvCardCode = Utils.findRequiredViewAsType(source, R.id.tv_card_code, "field 'tvCardCode'", TextView.class);
        target.tvCardLabel = Utils.findRequiredViewAsType(source, R.id.tv_card_label, "field 'tvCardLabel'", TextView.class);
        View view;
        // One lookup serves both the cardContentLayout field and the click handler; castView then
        // checks that the view is a BubbleLinearLayout.
        view = Utils.findRequiredView(source, R.id.cardContentLayout, "field 'cardContentLayout' and method 'onViewClicked'");
        target.cardContentLayout = Utils.castView(view, R.id.cardContentLayout, "field 'cardContentLayout'", BubbleLinearLayout.class);
        // This separate reference is kept only so unbind can remove the listener.
        cardContentLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // The sender name and time views are bound after the card views; the order does not matter
        // because each lookup is independent.
        target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
        target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);


    }

    @Override
    public void unbind() {
        WebAppMessageContentViewHolder target = this.target;
        // Calling unbind twice throws rather than clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.cardImageView = null;
        target.tvCardName = null;
        target.tvCardCode = null;
        target.tvCardLabel = null;
        target.cardContentLayout = null;
        target.tvSendMessageUserName = null;
        target.tvMessageTime = null;

        // Detaching the listener means a later click can no longer reach the unbound holder.
        cardContentLayout.setOnClickListener(null);
        cardContentLayout = null;
        super.unbind();
    }
}
