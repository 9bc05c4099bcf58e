/*
 * Butter Knife binding for MMImageViewHolder. The constructor finds the required image view and
 * bubble layout in the item view, assigns them, and sends debounced clicks on the image to
 * preview(). unbind clears those references and the listener and then calls the parent unbind; a
 * second call throws.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleImageView;
import com.valsalio.didi.view.BubbleLinearLayout;

public class MMImageViewHolder_ViewBinding extends MMNormalViewHolder_ViewBinding {
    private MMImageViewHolder target;

    private View view7f090305;

    public MMImageViewHolder_ViewBinding(final MMImageViewHolder target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'preview'");
        target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", BubbleImageView.class);
        // The clicked view is kept so that unbind can remove its listener.
        view7f090305 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.preview();
            }
        });
        target.bubbleLinearLayout = Utils.findRequiredViewAsType(source, R.id.image_father, "field 'bubbleLinearLayout'", BubbleLinearLayout.class);
    }

    @Override
    public void unbind() {
        MMImageViewHolder target = this.target;
        // A null target means unbind already ran; the exception stops references from being
        // cleared twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.imageView = null;
        target.bubbleLinearLayout = null;

        view7f090305.setOnClickListener(null);
        view7f090305 = null;

        super.unbind();
    }
}
