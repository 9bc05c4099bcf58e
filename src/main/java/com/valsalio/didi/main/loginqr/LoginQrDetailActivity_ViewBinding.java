/*
 * Wires the login_close view, found under the source view, to LoginQrDetailActivity.onViewClicked
 * through a debouncing listener. unbind detaches that listener and drops the references, and it
 * can be called only once.
 */
package com.valsalio.didi.main.loginqr;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class LoginQrDetailActivity_ViewBinding implements Unbinder {
  private LoginQrDetailActivity target;

  private View view7f0905ce;

  @UiThread
  public LoginQrDetailActivity_ViewBinding(LoginQrDetailActivity target) {
    // Binding against the activity uses its window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginQrDetailActivity_ViewBinding(final LoginQrDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks this id. The description string is used in
    // that error message.
    view = Utils.findRequiredView(source, R.id.login_close, "method 'onViewClicked'");
    view7f0905ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0905ce.setOnClickListener(null);
    view7f0905ce = null;
  }
}
