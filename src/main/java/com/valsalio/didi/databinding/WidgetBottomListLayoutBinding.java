/*
 * Gives typed access to the two id-bearing views of widget_bottom_list_layout: a ListView and a
 * TextView field named cancel. inflate creates the layout and returns its binding, while bind
 * wraps a view already inflated from that layout. Every path ends in ViewDataBinding, which
 * chooses the concrete binding for the layout id.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public abstract class WidgetBottomListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final ListView listView;

  /**
   * cancel comes before listView here, so the subclass has to pass its slots in that order.
   */
  protected WidgetBottomListLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, ListView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.listView = listView;
  }

  @NonNull
  public static WidgetBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new view is added to root; with false root only provides layout
    // parameters.
    return ViewDataBinding.<WidgetBottomListLayoutBinding>inflateInternal(inflater, R.layout.widget_bottom_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WidgetBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parentless inflation: the root comes back detached, with no container-derived layout
    // parameters.
    return ViewDataBinding.<WidgetBottomListLayoutBinding>inflateInternal(inflater, R.layout.widget_bottom_list_layout, null, false, component);
  }

  public static WidgetBottomListLayoutBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetBottomListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding by widget_bottom_list_layout's id and casts it, so the view should be
    // that layout's root.
    return (WidgetBottomListLayoutBinding)bind(component, view, R.layout.widget_bottom_list_layout);
  }
}
