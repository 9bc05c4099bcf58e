/*
 * Gives typed access to the three LinearLayout rows of the widget_conversation_add_layout layout,
 * held as public final fields. An instance comes from the inflate overloads, which create the view
 * tree, or from bind, which wraps a tree that already exists. Each overload without a component
 * delegates to a deprecated variant using DataBindingUtil's default component. That variant passes
 * R.layout.widget_conversation_add_layout to ViewDataBinding.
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

public abstract class WidgetConversationAddLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout addFriend;

  @NonNull
  public final LinearLayout createGroup;

  @NonNull
  public final LinearLayout intoGroup;

  /**
   * Stores the three rows as given; _localFieldCount and the component go straight to
   * ViewDataBinding.
   */
  protected WidgetConversationAddLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout addFriend, LinearLayout createGroup,
      LinearLayout intoGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFriend = addFriend;
    this.createGroup = createGroup;
    this.intoGroup = intoGroup;
  }

  @NonNull
  public static WidgetConversationAddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and defers to the overload below, so both paths share one
    // inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetConversationAddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout joins root immediately. When it is false,
    // root can still supply layout parameters, but the caller attaches the view.
    return ViewDataBinding.<WidgetConversationAddLayoutBinding>inflateInternal(inflater, R.layout.widget_conversation_add_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetConversationAddLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetConversationAddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned binding's root is detached until
    // the caller adds it.
    return ViewDataBinding.<WidgetConversationAddLayoutBinding>inflateInternal(inflater, R.layout.widget_conversation_add_layout, null, false, component);
  }

  @NonNull
  public static WidgetConversationAddLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static WidgetConversationAddLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding through this layout's id, then casts it. A view from another layout
    // does not belong here.
    return (WidgetConversationAddLayoutBinding)bind(component, view, R.layout.widget_conversation_add_layout);
  }
}
