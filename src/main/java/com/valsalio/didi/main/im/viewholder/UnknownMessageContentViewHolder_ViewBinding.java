/*
 * Binds UnknownMessageContentViewHolder's single text view on top of the parent binding's base
 * fields. The view is required, so a layout without contentTextView fails at construction. unbind
 * clears the field, then calls the parent unbind, and a second call throws.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class UnknownMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private UnknownMessageContentViewHolder target;

  @UiThread
  public UnknownMessageContentViewHolder_ViewBinding(UnknownMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnknownMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;

    super.unbind();
  }
}
