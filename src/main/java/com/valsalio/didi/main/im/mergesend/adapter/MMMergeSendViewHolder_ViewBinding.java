/*
 * Butter Knife binding for MMMergeSendViewHolder. It assigns the title and preview text views and
 * the card layout, and wires debounced clicks on the card to onContentClick. unbind nulls all
 * three fields and the listener before calling the parent unbind, and it throws if the bindings
 * were already cleared.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleLinearLayout;

public class MMMergeSendViewHolder_ViewBinding extends MMNormalViewHolder_ViewBinding {
    private MMMergeSendViewHolder target;

    /**
     * The card view is kept so that unbind can detach its click listener.
     */
    private View view7f09016b;

    public MMMergeSendViewHolder_ViewBinding(final MMMergeSendViewHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each lookup fails with the quoted field name if the layout lacks the id or the view has
        // the wrong type.
        target.messageTitle_tv = Utils.findRequiredViewAsType(source, R.id.messageTitle_tv, "field 'messageTitle_tv'", TextView.class);
        target.messageItem_tv = Utils.findRequiredViewAsType(source, R.id.messageItem_tv, "field 'messageItem_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.content_layout, "field 'content_layout' and method 'onContentClick'");
        target.content_layout = Utils.castView(view, R.id.content_layout, "field 'content_layout'", BubbleLinearLayout.class);
        view7f09016b = view;
        // Clicks are passed through a debouncing listener to onContentClick, along with the clicked
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContentClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MMMergeSendViewHolder target = this.target;
        // Guards against a second unbind; the fields were already cleared by the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.messageTitle_tv = null;
        target.messageItem_tv = null;
        target.content_layout = null;

        view7f09016b.setOnClickListener(null);
        view7f09016b = null;

        super.unbind();
    }
}
