/*
 * Binds the simple notification holder's two text views, notificationTextView and recalledit, on
 * top of the parent's bindings. unbind clears both fields before the parent's unbind runs. It
 * throws on a second call because the stored target is already null.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class SimpleNotificationMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private SimpleNotificationMessageContentViewHolder target;

  public SimpleNotificationMessageContentViewHolder_ViewBinding(SimpleNotificationMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Both ids must be present in the inflated layout; a missing one throws instead of leaving the
    // field null.
    target.notificationTextView = Utils.findRequiredViewAsType(source, R.id.notificationTextView, "field 'notificationTextView'", TextView.class);
    target.recalledit = Utils.findRequiredViewAsType(source, R.id.recalledit, "field 'recalledit'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleNotificationMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationTextView = null;
    target.recalledit = null;

    super.unbind();
  }
}
