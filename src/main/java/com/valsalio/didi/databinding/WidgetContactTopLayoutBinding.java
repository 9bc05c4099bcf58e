/*
 * Holds typed, final references to the five id-bearing views of widget_contact_top_layout: four
 * QMUIRoundButton fields and a LinearLayout named groupLl. Instances come from inflate, which
 * inflates the layout, or from bind, which wraps a view already inflated from it. Both reach
 * ViewDataBinding, which picks the concrete binding class by layout id. Fields are assigned once
 * in the constructor.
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

public abstract class WidgetContactTopLayoutBinding extends ViewDataBinding {
  @NonNull
  public final QMUIRoundButton add;

  @NonNull
  public final QMUIRoundButton discussionGroup;

  @NonNull
  public final QMUIRoundButton friends;

  @NonNull
  public final QMUIRoundButton groupChat;

  @NonNull
  public final LinearLayout groupLl;

  /**
   * Four parameters share the QMUIRoundButton type, so a subclass passing them in the wrong order
   * would still compile but bind the wrong buttons.
   */
  protected WidgetContactTopLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, QMUIRoundButton add, QMUIRoundButton discussionGroup,
      QMUIRoundButton friends, QMUIRoundButton groupChat, LinearLayout groupLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.discussionGroup = discussionGroup;
    this.friends = friends;
    this.groupChat = groupChat;
    this.groupLl = groupLl;
  }

  @NonNull
  public static WidgetContactTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetContactTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater rules for root and attachToRoot: attach adds the view to root,
    // otherwise root only supplies layout parameters.
    return ViewDataBinding.<WidgetContactTopLayoutBinding>inflateInternal(inflater, R.layout.widget_contact_top_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetContactTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Default-component shortcut for the parentless inflate.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetContactTopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and has no container layout parameters.
    return ViewDataBinding.<WidgetContactTopLayoutBinding>inflateInternal(inflater, R.layout.widget_contact_top_layout, null, false, component);
  }

  public static WidgetContactTopLayoutBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetContactTopLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is looked up by widget_contact_top_layout's id and cast, so the view should be
    // that layout's root.
    return (WidgetContactTopLayoutBinding)bind(component, view, R.layout.widget_contact_top_layout);
  }
}
