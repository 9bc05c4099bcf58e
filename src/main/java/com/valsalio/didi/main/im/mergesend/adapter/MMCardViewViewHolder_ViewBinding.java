/*
 * Wires the card holder to its item view with ButterKnife. Four views are found and cast by id.
 * The card content layout serves both as a field and as the click target that forwards debounced
 * taps to onViewClicked. unbind clears all five fields, detaches the listener, and then calls the
 * parent unbind.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.CircleImageView;

public class MMCardViewViewHolder_ViewBinding extends MMNormalViewHolder_ViewBinding {
  private MMCardViewViewHolder target;

  private View contentLayoutView;

  public MMCardViewViewHolder_ViewBinding(final MMCardViewViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.cardImageView1 = Utils.findRequiredViewAsType(source, R.id.ci_user_header1, "field 'cardImageView1'", CircleImageView.class);
    target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_user_name1, "field 'tvCardName'", TextView.class);
    target.tvCardCode = Utils.findRequiredViewAsType(source, R.id.tv_user_id1, "field 'tvCardCode'", TextView.class);
    target.tvCardLabel = Utils.findRequiredViewAsType(source, R.id.tv_card_label, "field 'tvCardLabel'", TextView.class);
    // The layout is looked up once and used twice: cast into the field, and kept as the view that
    // receives the click listener.
    View view = Utils.findRequiredView(source, R.id.cardContentLayout, "field 'cardContentLayout' and method 'onViewClicked'");
    // castView checks that the found view is a BubbleLinearLayout before storing it.
    target.cardContentLayout = Utils.castView(view, R.id.cardContentLayout, "field 'cardContentLayout'", BubbleLinearLayout.class);
    // Kept separately so unbind can still detach the listener after the target's field is nulled.
    contentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MMCardViewViewHolder target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardImageView1 = null;
    target.tvCardName = null;
    target.tvCardCode = null;
    target.tvCardLabel = null;
    target.cardContentLayout = null;

    // The listener is removed so the view no longer holds the holder through the anonymous
    // listener.
    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;

    super.unbind();
  }
}
