/*
 * Connects DiDiNoticeMessageViewHolder to its layout. The constructor looks up the title, content
 * and time TextViews in the item view and attaches a debounced click listener to the notice detail
 * view that calls onViewClicked. unbind reverses this, clearing the fields and the listener before
 * the parent binding unbinds. A second unbind throws IllegalStateException because target is
 * already null.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class DiDiNoticeMessageViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private DiDiNoticeMessageViewHolder target;

  /**
   * The view is kept so that unbind can remove the click listener from the same view.
   */
  private View view7f090570;

  public DiDiNoticeMessageViewHolder_ViewBinding(DiDiNoticeMessageViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the item view or the view has
    // another type, so the layout must contain all three TextViews.
    target.tvActivityNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_activity_notice_title, "field 'tvActivityNoticeTitle'", TextView.class);
    target.tvActivityNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_activity_notice_content, "field 'tvActivityNoticeContent'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
    view7f090570 = Utils.findRequiredView(source, R.id.ll_notice_detail, "method 'onViewClicked'");
    view7f090570.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DiDiNoticeMessageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivityNoticeTitle = null;
    target.tvActivityNoticeContent = null;
    target.tvMessageTime = null;

    // The listener is removed before the reference is dropped, so clicks no longer reach the
    // released holder.
    view7f090570.setOnClickListener(null);
    view7f090570 = null;

    super.unbind();
  }
}
