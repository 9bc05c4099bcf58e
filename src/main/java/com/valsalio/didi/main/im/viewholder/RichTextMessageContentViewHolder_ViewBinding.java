/*
 * Assigns the rich-text holder's views to its fields after the parent binding has run, and sends
 * taps on the card layout to onViewClicked through a debouncing listener. unbind works in the
 * opposite order: it clears this class's fields and listener first, then lets the parent clear its
 * own. A second unbind throws because the first one nulls the stored target.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.didi.message.R;
import com.valsalio.didi.view.BubbleLinearLayout;

public class RichTextMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private RichTextMessageContentViewHolder target;

    /**
     * Kept so unbind can remove the click listener after the holder's own field has been cleared.
     */
    private View linkContentView;

    public RichTextMessageContentViewHolder_ViewBinding(RichTextMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.ivLinkImage = Utils.findRequiredViewAsType(source, R.id.iv_link_image, "field 'ivLinkImage'", ImageView.class);
        target.tvLinkTitle = Utils.findRequiredViewAsType(source, R.id.tv_link_title, "field 'tvLinkTitle'", TextView.class);
        // The view is looked up once and then cast, so the field and the click listener refer to
        // the same instance.
        View view = Utils.findRequiredView(source, com.valsalio.didi.R.id.linkContentLayout, "field 'linkContentLayout' and method 'onViewClicked'");
        target.linkContentLayout = Utils.castView(view, com.valsalio.didi.R.id.linkContentLayout, "field 'linkContentLayout'", BubbleLinearLayout.class);
        linkContentView = view;
        // The debouncing listener ignores further clicks until its re-enable runnable has run on
        // the main thread, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
        target.tvMessageTime = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
    }

    @Override
    public void unbind() {
        RichTextMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivLinkImage = null;
        target.tvLinkTitle = null;
        target.linkContentLayout = null;
        target.tvSendMessageUserName = null;
        target.tvMessageTime = null;

        // Removing the listener stops the view from calling back into the holder after it is
        // unbound.
        linkContentView.setOnClickListener(null);
        linkContentView = null;

        super.unbind();
    }
}
