/*
 * Connects the merged-record message holder to its layout. It binds the title, digest, sender name
 * and time text views. It routes clicks on the content layout to the holder's onClick. unbind
 * clears these fields and the listener before the parent binding releases its own views.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class MergeSendMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private MergeSendMessageContentViewHolder target;

    private View contentLayoutView;

    public MergeSendMessageContentViewHolder_ViewBinding(final MergeSendMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.messageTitle_tv = Utils.findRequiredViewAsType(source, R.id.messageTitle_tv, "field 'messageTitle_tv'", TextView.class);
        target.messageItem_tv = Utils.findRequiredViewAsType(source, R.id.messageItem_tv, "field 'messageItem_tv'", TextView.class);
        target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
        target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);

        // This view is not stored on the holder, only here, so the listener can be removed in
        // unbind.
        View view = Utils.findRequiredView(source, R.id.content_layout, "method 'onClick'");
        contentLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MergeSendMessageContentViewHolder target = this.target;
        // Unbinding a second time throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.messageTitle_tv = null;
        target.messageItem_tv = null;
        target.tvSendMessageUserName = null;
        target.tvMessageTime = null;

        contentLayoutView.setOnClickListener(null);
        contentLayoutView = null;

        super.unbind();
    }
}
