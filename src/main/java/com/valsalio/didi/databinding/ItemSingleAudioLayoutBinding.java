/*
 * Gives typed, final references to the five id-bearing views of the item_single_audio_layout
 * layout: a root LinearLayout, a CircleImageView and three TextViews. Callers get an instance from
 * inflate, which inflates the layout, or from bind, which wraps a view already inflated from it.
 * Both paths end in ViewDataBinding, which builds the concrete binding for that layout id. The
 * constructor only stores the view references, so they are fixed once the binding exists.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;
import com.valsalio.didi.view.CircleImageView;

public abstract class ItemSingleAudioLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView point;

  @NonNull
  public final LinearLayout singleAudioRoot;

  @NonNull
  public final CircleImageView singleAvatar;

  @NonNull
  public final TextView singleName;

  protected ItemSingleAudioLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView hint, TextView point, LinearLayout singleAudioRoot, CircleImageView singleAvatar,
      TextView singleName) {
    // The observed-field count goes to ViewDataBinding together with the component and root; the
    // subclass passes 0 because the layout declares no variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.hint = hint;
    this.point = point;
    this.singleAudioRoot = singleAudioRoot;
    this.singleAvatar = singleAvatar;
    this.singleName = singleName;
  }

  @NonNull
  public static ItemSingleAudioLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSingleAudioLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater rules: with attachToRoot true the inflated view is added to root,
    // otherwise root only supplies layout parameters. The returned binding belongs to
    // R.layout.item_single_audio_layout.
    return ViewDataBinding.<ItemSingleAudioLayoutBinding>inflateInternal(inflater, R.layout.item_single_audio_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSingleAudioLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemSingleAudioLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root view is detached and gets no layout parameters
    // from a container.
    return ViewDataBinding.<ItemSingleAudioLayoutBinding>inflateInternal(inflater, R.layout.item_single_audio_layout, null, false, component);
  }

  public static ItemSingleAudioLayoutBinding bind(@NonNull View view) {
    // Same default-component shortcut as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemSingleAudioLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an inflated item_single_audio_layout, since the
    // binding is resolved by that layout id and then cast to this type.
    return (ItemSingleAudioLayoutBinding)bind(component, view, R.layout.item_single_audio_layout);
  }
}
