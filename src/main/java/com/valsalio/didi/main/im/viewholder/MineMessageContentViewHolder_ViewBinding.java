/*
 * Extends the normal message binding with the mining-pool holder's title and rate text views, and
 * adds a debounced click on the content layout that calls onViewClicked. The superclass binds its
 * views first, and unbind releases these bindings before handing off to super.unbind().
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class MineMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private MineMessageContentViewHolder target;

  private View mineContentLayoutView;

  public MineMessageContentViewHolder_ViewBinding(final MineMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvMineName = Utils.findRequiredViewAsType(source, R.id.tv_mine_title, "field 'tvMineName'", TextView.class);
    target.tvMineYearRate = Utils.findRequiredViewAsType(source, R.id.tv_message_year_rate, "field 'tvMineYearRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mineContentLayout, "method 'onViewClicked'");
    // Kept so unbind can detach the click listener from the same view later.
    mineContentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MineMessageContentViewHolder target = this.target;
    // Because target is nulled first, a repeated unbind throws here instead of running
    // super.unbind() twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMineName = null;
    target.tvMineYearRate = null;

    mineContentLayoutView.setOnClickListener(null);
    mineContentLayoutView = null;

    super.unbind();
  }
}
