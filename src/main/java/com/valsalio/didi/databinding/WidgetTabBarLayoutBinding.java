/*
 * Gives typed access to the thirteen views of widget_tab_bar_layout, held as public final fields.
 * They include a title, a search area with its hint text, a message icon with an unread count, and
 * several icon buttons, among them openDrawer, pc, publish, qr and service. Callers obtain an
 * instance by inflating the layout with an inflate overload or by wrapping an existing view with
 * bind. Each overload without a component argument supplies DataBindingUtil's default component to
 * a deprecated variant. That variant hands R.layout.widget_tab_bar_layout to ViewDataBinding. The
 * constructor only stores views already looked up by a subclass.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public abstract class WidgetTabBarLayoutBinding extends ViewDataBinding {
  /**
   * Typed as AppCompatImageView, as is updateRed, rather than plain ImageView, so AppCompat image
   * methods are available without a cast.
   */
  @NonNull
  public final AppCompatImageView ivTipsDot;

  @NonNull
  public final ImageView message;

  /**
   * The container around message and messageUnread, exposed separately so callers can reach the
   * whole group.
   */
  @NonNull
  public final RelativeLayout messageRl;

  @NonNull
  public final TextView messageUnread;

  @NonNull
  public final ImageView openDrawer;

  @NonNull
  public final ImageView pc;

  @NonNull
  public final ImageView publish;

  @NonNull
  public final ImageView qr;

  @NonNull
  public final TextView searchHint;

  @NonNull
  public final RelativeLayout searchRoot;

  @NonNull
  public final ImageView service;

  @NonNull
  public final TextView title;

  @NonNull
  public final AppCompatImageView updateRed;

  /**
   * Protected and meant for subclasses: it stores the thirteen views in parameter order and passes
   * _localFieldCount and the component to ViewDataBinding.
   */
  protected WidgetTabBarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivTipsDot, ImageView message, RelativeLayout messageRl,
      TextView messageUnread, ImageView openDrawer, ImageView pc, ImageView publish, ImageView qr,
      TextView searchHint, RelativeLayout searchRoot, ImageView service, TextView title,
      AppCompatImageView updateRed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTipsDot = ivTipsDot;
    this.message = message;
    this.messageRl = messageRl;
    this.messageUnread = messageUnread;
    this.openDrawer = openDrawer;
    this.pc = pc;
    this.publish = publish;
    this.qr = qr;
    this.searchHint = searchHint;
    this.searchRoot = searchRoot;
    this.service = service;
    this.title = title;
    this.updateRed = updateRed;
  }

  @NonNull
  public static WidgetTabBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; the work happens in the four-argument overload's
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetTabBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the tab bar layout under root, joining it only when attachToRoot is true, and types
    // the result as this class.
    return ViewDataBinding.<WidgetTabBarLayoutBinding>inflateInternal(inflater, R.layout.widget_tab_bar_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetTabBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetTabBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root is detached until the caller
    // adds it.
    return ViewDataBinding.<WidgetTabBarLayoutBinding>inflateInternal(inflater, R.layout.widget_tab_bar_layout, null, false, component);
  }

  @NonNull
  public static WidgetTabBarLayoutBinding bind(@NonNull View view) {
    // Fills in the default component before the deprecated bind below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetTabBarLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls ViewDataBinding.bind with this layout's id and casts the result, so the view must come
    // from widget_tab_bar_layout.
    return (WidgetTabBarLayoutBinding)bind(component, view, R.layout.widget_tab_bar_layout);
  }
}
