/*
 * Binds and releases the single container field of StatusNotificationContainerViewHolder. The
 * constructor looks up notificationContainerLayout in the item view and fails at once if it is
 * absent. unbind clears the field and the target, and a second call throws.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class StatusNotificationContainerViewHolder_ViewBinding implements Unbinder {
  private StatusNotificationContainerViewHolder target;

  @UiThread
  public StatusNotificationContainerViewHolder_ViewBinding(
      StatusNotificationContainerViewHolder target, View source) {
    this.target = target;

    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.notificationContainerLayout, "field 'containerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusNotificationContainerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
  }
}
