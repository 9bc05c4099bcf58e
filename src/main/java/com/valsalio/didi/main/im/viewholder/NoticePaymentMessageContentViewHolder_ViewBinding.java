/*
 * Wires the nine view fields of NoticePaymentMessageContentViewHolder to views found in the item
 * view, on top of the parent MessageContentViewHolder_ViewBinding, and clears them again on
 * unbind.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class NoticePaymentMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  /**
   * Holds the holder until unbind; null marks that the bindings have already been cleared.
   */
  private NoticePaymentMessageContentViewHolder target;

  public NoticePaymentMessageContentViewHolder_ViewBinding(
      NoticePaymentMessageContentViewHolder target, View source) {
    // The parent binding assigns the base holder's fields before this class assigns its own.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not a TextView.
    // The quoted field name is used in that error message.
    target.notice_title = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'notice_title'", TextView.class);
    target.notice_money = Utils.findRequiredViewAsType(source, R.id.notice_money, "field 'notice_money'", TextView.class);
    target.notice_bz = Utils.findRequiredViewAsType(source, R.id.notice_bz, "field 'notice_bz'", TextView.class);
    target.notice_time = Utils.findRequiredViewAsType(source, R.id.notice_time, "field 'notice_time'", TextView.class);
    target.notice_money_type = Utils.findRequiredViewAsType(source, R.id.notice_money_type, "field 'notice_money_type'", TextView.class);
    target.notice_bztitle = Utils.findRequiredViewAsType(source, R.id.notice_bztitle, "field 'notice_bztitle'", TextView.class);
    target.notice_timetitle = Utils.findRequiredViewAsType(source, R.id.notice_timetitle, "field 'notice_timetitle'", TextView.class);
    target.notice_godetail = Utils.findRequiredViewAsType(source, R.id.notice_godetail, "field 'notice_godetail'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
  }

  @Override
  public void unbind() {
    NoticePaymentMessageContentViewHolder target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notice_title = null;
    target.notice_money = null;
    target.notice_bz = null;
    target.notice_time = null;
    target.notice_money_type = null;
    target.notice_bztitle = null;
    target.notice_timetitle = null;
    target.notice_godetail = null;
    target.tvMessageTime = null;

    // The parent unbinds last, after this class has nulled its own fields.
    super.unbind();
  }
}
