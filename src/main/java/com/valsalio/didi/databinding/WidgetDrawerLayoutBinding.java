/*
 * Gives typed access to the drawer item views in widget_drawer_layout: a content text, two hint
 * texts, an icon inside a RelativeLayout, a toggle button, a flag view and an image named
 * updateRed. Instances come from the inflate overloads, which build the view tree, or from bind,
 * which wraps a tree that already exists. Each overload without a component argument delegates to
 * a deprecated one using DataBindingUtil's default component. That one passes the layout id to
 * ViewDataBinding. Every view field is public, final and set once in the constructor.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public abstract class WidgetDrawerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView content;

  /**
   * Declared as a plain View, so callers get only View methods unless they cast it.
   */
  @NonNull
  public final View flagView;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView hint2;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout icon1;

  @NonNull
  public final ToggleButton toggleButton;

  @NonNull
  public final AppCompatImageView updateRed;

  /**
   * Stores the eight views exactly as passed; _localFieldCount and the component are handed to
   * ViewDataBinding.
   */
  protected WidgetDrawerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView content, View flagView, TextView hint, TextView hint2, ImageView icon,
      RelativeLayout icon1, ToggleButton toggleButton, AppCompatImageView updateRed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.flagView = flagView;
    this.hint = hint;
    this.hint2 = hint2;
    this.icon = icon;
    this.icon1 = icon1;
    this.toggleButton = toggleButton;
    this.updateRed = updateRed;
  }

  @NonNull
  public static WidgetDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and continues in the four-argument overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Builds the tree from R.layout.widget_drawer_layout under root. It joins root only if
    // attachToRoot is true, and the result is typed as this class.
    return ViewDataBinding.<WidgetDrawerLayoutBinding>inflateInternal(inflater, R.layout.widget_drawer_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the returned root to a hierarchy.
    return ViewDataBinding.<WidgetDrawerLayoutBinding>inflateInternal(inflater, R.layout.widget_drawer_layout, null, false, component);
  }

  @NonNull
  public static WidgetDrawerLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetDrawerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Relies on ViewDataBinding.bind with this layout's id; the cast expects a view inflated from
    // widget_drawer_layout.
    return (WidgetDrawerLayoutBinding)bind(component, view, R.layout.widget_drawer_layout);
  }
}
