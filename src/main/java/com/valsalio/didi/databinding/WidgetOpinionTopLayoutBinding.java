/*
 * Gives typed access to the top bar of widget_opinion_top_layout: square, follow and mine buttons,
 * an add button and a follow container, held as public final fields. The buttons are
 * QMUIRoundButton instances, so callers can use that library's round-button API directly. An
 * instance comes from inflating the layout through an inflate overload or from bind on a view that
 * already exists. Each overload without a component delegates to a deprecated variant using
 * DataBindingUtil's default component, which passes the layout id to ViewDataBinding.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public abstract class WidgetOpinionTopLayoutBinding extends ViewDataBinding {
  @NonNull
  public final QMUIRoundButton add;

  @NonNull
  public final LinearLayout followLl;

  @NonNull
  public final QMUIRoundButton opinionFollow;

  @NonNull
  public final QMUIRoundButton opinionMine;

  @NonNull
  public final QMUIRoundButton opinionSquare;

  /**
   * Saves the five views as given; _localFieldCount and the component pass unchanged to
   * ViewDataBinding.
   */
  protected WidgetOpinionTopLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, QMUIRoundButton add, LinearLayout followLl,
      QMUIRoundButton opinionFollow, QMUIRoundButton opinionMine, QMUIRoundButton opinionSquare) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.followLl = followLl;
    this.opinionFollow = opinionFollow;
    this.opinionMine = opinionMine;
    this.opinionSquare = opinionSquare;
  }

  @NonNull
  public static WidgetOpinionTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component; the four-argument overload does the inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetOpinionTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.widget_opinion_top_layout under root, attaching only when attachToRoot is
    // true. The type argument types the result as this class.
    return ViewDataBinding.<WidgetOpinionTopLayoutBinding>inflateInternal(inflater, R.layout.widget_opinion_top_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetOpinionTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetOpinionTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the caller must insert the returned root itself.
    return ViewDataBinding.<WidgetOpinionTopLayoutBinding>inflateInternal(inflater, R.layout.widget_opinion_top_layout, null, false, component);
  }

  @NonNull
  public static WidgetOpinionTopLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetOpinionTopLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind gets this layout's id, and the result is cast. The view must come from
    // widget_opinion_top_layout for the cast to hold.
    return (WidgetOpinionTopLayoutBinding)bind(component, view, R.layout.widget_opinion_top_layout);
  }
}
