/*
 * Gives typed access to the views of the widget_contact_top_layout_new layout: three image and
 * container pairs plus an add image, held as public final fields. Callers get an instance by
 * inflating the layout through one of the inflate overloads, or by attaching to a view that was
 * already inflated through bind. Each overload without a component argument passes
 * DataBindingUtil's default component to its deprecated counterpart. That counterpart hands this
 * layout's id to ViewDataBinding, which does the work. The constructor only stores the views it is
 * given; a subclass must look them up first.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public abstract class WidgetContactTopLayoutNewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView add;

  @NonNull
  public final ImageView ivDiscuss;

  @NonNull
  public final ImageView ivFriend;

  @NonNull
  public final ImageView ivGroup;

  @NonNull
  public final LinearLayout llDiscuss;

  @NonNull
  public final LinearLayout llFriend;

  @NonNull
  public final LinearLayout llGroup;

  /**
   * Protected, so only a subclass can build it. Each view argument is stored exactly as passed,
   * and _localFieldCount goes unchanged to ViewDataBinding.
   */
  protected WidgetContactTopLayoutNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView add, ImageView ivDiscuss, ImageView ivFriend,
      ImageView ivGroup, LinearLayout llDiscuss, LinearLayout llFriend, LinearLayout llGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.ivDiscuss = ivDiscuss;
    this.ivFriend = ivFriend;
    this.ivGroup = ivGroup;
    this.llDiscuss = llDiscuss;
    this.llFriend = llFriend;
    this.llGroup = llGroup;
  }

  @NonNull
  public static WidgetContactTopLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, so this call ends in the inflateInternal call of the
    // four-argument overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetContactTopLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.widget_contact_top_layout_new into root, attaching it only when
    // attachToRoot is true. The explicit type argument types the returned binding as this class.
    return ViewDataBinding.<WidgetContactTopLayoutNewBinding>inflateInternal(inflater, R.layout.widget_contact_top_layout_new, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetContactTopLayoutNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetContactTopLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the inflated tree is not attached anywhere, so the caller must
    // add the returned root view to a hierarchy itself.
    return ViewDataBinding.<WidgetContactTopLayoutNewBinding>inflateInternal(inflater, R.layout.widget_contact_top_layout_new, null, false, component);
  }

  @NonNull
  public static WidgetContactTopLayoutNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetContactTopLayoutNewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view and this layout's id go to ViewDataBinding.bind, and its result is cast to this
    // type. The view is therefore expected to come from widget_contact_top_layout_new.
    return (WidgetContactTopLayoutNewBinding)bind(component, view, R.layout.widget_contact_top_layout_new);
  }
}
