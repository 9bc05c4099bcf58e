/*
 * Binds the notice holder's title, body and time text views on top of the base content binding. It
 * also wires the notice detail area to onViewClicked through a debounced click listener. unbind
 * clears these fields and the listener before the base class releases its own.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class NewsDiDiNoticeMessageViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NewsDiDiNoticeMessageViewHolder target;

  private View llNoticeDetailView;

  public NewsDiDiNoticeMessageViewHolder_ViewBinding(final NewsDiDiNoticeMessageViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvActivityNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_activity_notice_title, "field 'tvActivityNoticeTitle'", TextView.class);
    target.tvActivityNoticeContent = Utils.findRequiredViewAsType(source, R.id.tv_activity_notice_content, "field 'tvActivityNoticeContent'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_notice_detail, "method 'onViewClicked'");
    // Held so unbind can remove the listener from the same view.
    llNoticeDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewsDiDiNoticeMessageViewHolder target = this.target;
    // Throws on a second call, since target is nulled before anything else is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivityNoticeTitle = null;
    target.tvActivityNoticeContent = null;
    target.tvMessageTime = null;

    llNoticeDetailView.setOnClickListener(null);
    llNoticeDetailView = null;

    super.unbind();
  }
}
