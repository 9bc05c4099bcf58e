/*
 * Connects the view holder for web-app message cards to its layout. The constructor looks up each
 * required view by id and stores it on the holder. It also routes clicks on the card body to the
 * holder's onViewClicked. unbind reverses all of this and then hands over to the parent binding.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.mergesend.adapter.MMNormalViewHolder_ViewBinding;
import com.valsalio.didi.view.BubbleLinearLayout;

public class MMWebAppMessageViewHolder_ViewBinding extends MMNormalViewHolder_ViewBinding {
    private MMWebAppMessageViewHolder target;

    private View cardContentLayoutView;

    public MMWebAppMessageViewHolder_ViewBinding(final MMWebAppMessageViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.cardImageView = Utils.findRequiredViewAsType(source, R.id.cardImageView, "field 'cardImageView'", ImageView.class);
        target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'tvCardName'", TextView.class);
        target.tvCardCode = Utils.findRequiredViewAsType(source, R.id.tv_card_code, "field 'tvCardCode'", TextView.class);
        target.tvCardLabel = Utils.findRequiredViewAsType(source, R.id.tv_card_label, "field 'tvCardLabel'", TextView.class);
        // One lookup serves both the field and the click listener, so the raw View is kept in
        // cardContentLayoutView to detach the listener later.
        View view = Utils.findRequiredView(source, R.id.cardContentLayout, "field 'cardContentLayout' and method 'onViewClicked'");
        target.cardContentLayout = Utils.castView(view, R.id.cardContentLayout, "field 'cardContentLayout'", BubbleLinearLayout.class);
        cardContentLayoutView = view;
        // DebouncingOnClickListener drops further clicks until the current one has been handled,
        // so a double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        MMWebAppMessageViewHolder target = this.target;
        // Unbinding may happen only once. Clearing target first makes a second call throw instead
        // of touching views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cardImageView = null;
        target.tvCardName = null;
        target.tvCardCode = null;
        target.tvCardLabel = null;
        target.cardContentLayout = null;

        cardContentLayoutView.setOnClickListener(null);
        cardContentLayoutView = null;

        super.unbind();
    }
}
