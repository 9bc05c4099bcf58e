/*
 * Wires the activity-notice holder to its item view with ButterKnife lookups. Each required view
 * is found by id and cast to the field's type. A debouncing listener on the content layout
 * forwards taps to onViewClicked. unbind undoes the wiring in the reverse order and then lets the
 * parent binding clear its own fields.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class MMActivityMessageContentViewHolder_ViewBinding extends MMNormalViewHolder_ViewBinding {
  private MMActivityMessageContentViewHolder target;

  private View activityContentLayoutView;

  public MMActivityMessageContentViewHolder_ViewBinding(
      final MMActivityMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.ivActivityItemImg = Utils.findRequiredViewAsType(source, R.id.iv_activity_item_img, "field 'ivActivityItemImg'", ImageView.class);
    target.tvActivityTitle = Utils.findRequiredViewAsType(source, R.id.tv_activity_title, "field 'tvActivityTitle'", TextView.class);
    target.tvActivityContent = Utils.findRequiredViewAsType(source, R.id.tv_activity_content, "field 'tvActivityContent'", TextView.class);
    target.tvMessageSource = Utils.findRequiredViewAsType(source, R.id.tv_message_source, "field 'tvMessageSource'", TextView.class);
    // Found only for its click; the reference is kept in a field so unbind can detach the listener
    // later.
    View view = Utils.findRequiredView(source, R.id.activityContentLayout, "method 'onViewClicked'");
    activityContentLayoutView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap opens the web view only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MMActivityMessageContentViewHolder target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivActivityItemImg = null;
    target.tvActivityTitle = null;
    target.tvActivityContent = null;
    target.tvMessageSource = null;

    activityContentLayoutView.setOnClickListener(null);
    activityContentLayoutView = null;

    // The parent unbind runs last, after this level's views and listener are released.
    super.unbind();
  }
}
