/*
 * Binds the MMMineMessageContentViewHolder's title and year-rate text views and its clickable
 * content layout, on top of the views bound by the MMNormalViewHolder binding. Clicks are routed
 * through a debounced listener to the holder's onViewClicked. unbind reverses this, then hands off
 * to the parent binding.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class MMMineMessageContentViewHolder_ViewBinding extends MMNormalViewHolder_ViewBinding {
  private MMMineMessageContentViewHolder target;

  /**
   * Kept so unbind can detach the listener from this view after the holder's fields are cleared.
   */
  private View mineContentLayoutView;

  public MMMineMessageContentViewHolder_ViewBinding(final MMMineMessageContentViewHolder target,
      View source) {
    // The parent binding runs first, so the shared header views are bound before these.
    super(target, source);

    this.target = target;

    target.tvMineName = Utils.findRequiredViewAsType(source, R.id.tv_mine_title, "field 'tvMineName'", TextView.class);
    target.tvMineYearRate = Utils.findRequiredViewAsType(source, R.id.tv_message_year_rate, "field 'tvMineYearRate'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.mineContentLayout, "method 'onViewClicked'");
    mineContentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MMMineMessageContentViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMineName = null;
    target.tvMineYearRate = null;

    mineContentLayoutView.setOnClickListener(null);
    mineContentLayoutView = null;

    super.unbind();
  }
}
