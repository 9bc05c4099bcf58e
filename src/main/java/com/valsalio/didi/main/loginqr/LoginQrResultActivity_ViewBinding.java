/*
 * Binds eight view fields of LoginQrResultActivity from the source view and routes clicks on five
 * views (confirm, cancel, detail, logout and close) to onViewClicked through debouncing listeners.
 * Each clickable view is kept in its own field so unbind can detach its listener. unbind nulls the
 * activity's view fields, removes every listener, and works only once.
 */
package com.valsalio.didi.main.loginqr;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class LoginQrResultActivity_ViewBinding implements Unbinder {
  private LoginQrResultActivity target;

  /**
   * Holds the confirm view so unbind can remove its listener.
   */
  private View view7f0905cf;

  /**
   * Holds the cancel view, for unbinding.
   */
  private View view7f0905cd;

  /**
   * Holds the detail image view, for unbinding.
   */
  private View view7f0905d0;

  /**
   * Holds the logout view, for unbinding.
   */
  private View view7f0905d2;

  /**
   * Holds the close view, which is a click target only, with no field in the activity.
   */
  private View view7f0905ce;

  @UiThread
  public LoginQrResultActivity_ViewBinding(LoginQrResultActivity target) {
    // Binding against the activity looks up views under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginQrResultActivity_ViewBinding(final LoginQrResultActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the expected
    // class. The quoted text names the field in that message.
    target.tongbuCheckbox = Utils.findRequiredViewAsType(source, R.id.tongbu_checkbox, "field 'tongbuCheckbox'", CheckBox.class);
    target.loginShixiao = Utils.findRequiredViewAsType(source, R.id.login_shixiao, "field 'loginShixiao'", TextView.class);
    // A view that is both a field and a click target is looked up once and then cast, so the same
    // instance gets both the field and the listener.
    view = Utils.findRequiredView(source, R.id.login_confirm, "field 'loginConfirm' and method 'onViewClicked'");
    target.loginConfirm = Utils.castView(view, R.id.login_confirm, "field 'loginConfirm'", TextView.class);
    view7f0905cf = view;
    // The debouncing listener ignores quick repeat taps and forwards the tapped view, so
    // onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_cancer, "field 'loginCancer' and method 'onViewClicked'");
    target.loginCancer = Utils.castView(view, R.id.login_cancer, "field 'loginCancer'", TextView.class);
    view7f0905cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loginType = Utils.findRequiredViewAsType(source, R.id.login_type, "field 'loginType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_deatail, "field 'login_deatail' and method 'onViewClicked'");
    target.login_deatail = Utils.castView(view, R.id.login_deatail, "field 'login_deatail'", ImageView.class);
    view7f0905d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_out_confirm, "field 'login_out_confirm' and method 'onViewClicked'");
    target.login_out_confirm = Utils.castView(view, R.id.login_out_confirm, "field 'login_out_confirm'", TextView.class);
    view7f0905d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tongbu_relative = Utils.findRequiredViewAsType(source, R.id.tongbu_relative, "field 'tongbu_relative'", RelativeLayout.class);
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
    // A local copy lets the activity's fields be cleared after this.target is set to null.
    LoginQrResultActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tongbuCheckbox = null;
    target.loginShixiao = null;
    target.loginConfirm = null;
    target.loginCancer = null;
    target.loginType = null;
    target.login_deatail = null;
    target.login_out_confirm = null;
    target.tongbu_relative = null;

    // Removing the listeners drops their references to the activity along with the stored views.
    view7f0905cf.setOnClickListener(null);
    view7f0905cf = null;
    view7f0905cd.setOnClickListener(null);
    view7f0905cd = null;
    view7f0905d0.setOnClickListener(null);
    view7f0905d0 = null;
    view7f0905d2.setOnClickListener(null);
    view7f0905d2 = null;
    view7f0905ce.setOnClickListener(null);
    view7f0905ce = null;
  }
}
