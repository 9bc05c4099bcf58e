/*
 * Gives typed access to item_audio_chat_layout's GridView and to the binding of the included
 * item_single_audio_layout. The included layout's views are reached through singleRoot's own
 * fields. The inflate and bind overloads follow the usual data-binding path into the library,
 * which builds the subclass.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public abstract class ItemAudioChatLayoutBinding extends ViewDataBinding {
  @NonNull
  public final GridView gridview;

  /**
   * A nested binding rather than a view, built from the same inflated tree.
   */
  @NonNull
  public final ItemSingleAudioLayoutBinding singleRoot;

  protected ItemAudioChatLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GridView gridview, ItemSingleAudioLayoutBinding singleRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridview = gridview;
    this.singleRoot = singleRoot;
    // Links the included binding to this one, so rebinds it requests are routed through this
    // binding rather than scheduled on their own.
    setContainedBinding(this.singleRoot);
  }

  @NonNull
  public static ItemAudioChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAudioChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_audio_chat_layout, which also inflates the included layout inside it.
    return ViewDataBinding.<ItemAudioChatLayoutBinding>inflateInternal(inflater, R.layout.item_audio_chat_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAudioChatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemAudioChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAudioChatLayoutBinding>inflateInternal(inflater, R.layout.item_audio_chat_layout, null, false, component);
  }

  public static ItemAudioChatLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAudioChatLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_audio_chat_layout.
    return (ItemAudioChatLayoutBinding)bind(component, view, R.layout.item_audio_chat_layout);
  }
}
