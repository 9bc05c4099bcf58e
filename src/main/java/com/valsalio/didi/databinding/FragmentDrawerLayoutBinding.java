/*
 * Gives typed access to the views of fragment_drawer_layout, so callers reach them without looking
 * them up by id. Each inflate overload inflates that layout, and each bind overload wraps a view
 * that was already inflated from it. Both paths end in the data-binding library, which creates the
 * concrete subclass and passes every located child view to the protected constructor. The fields
 * are final and are set once there.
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
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public abstract class FragmentDrawerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView drawerRecyclerView;

  @NonNull
  public final QMUIRoundButton renewals;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final RelativeLayout rlUserInfo;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView set;

  @NonNull
  public final TextView time;

  @NonNull
  public final ImageView vip;

  @NonNull
  public final TextView vipName;

  @NonNull
  public final RelativeLayout vipRl;

  /**
   * Three parameters are ImageViews, two are TextViews and two are RelativeLayouts, so swapping
   * two of the same type still compiles and silently points a field at the wrong view. Keep this
   * order in step with the subclass.
   */
  protected FragmentDrawerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView drawerRecyclerView, QMUIRoundButton renewals, ImageView rightArrow,
      RelativeLayout rlUserInfo, NestedScrollView scrollView, ImageView set, TextView time,
      ImageView vip, TextView vipName, RelativeLayout vipRl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerRecyclerView = drawerRecyclerView;
    this.renewals = renewals;
    this.rightArrow = rightArrow;
    this.rlUserInfo = rlUserInfo;
    this.scrollView = scrollView;
    this.set = set;
    this.time = time;
    this.vip = vip;
    this.vipName = vipName;
    this.vipRl = vipRl;
  }

  /**
   * With attachToRoot false, the parent only supplies layout parameters for the root view. The
   * default component comes from DataBindingUtil.
   */
  @NonNull
  public static FragmentDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDrawerLayoutBinding>inflateInternal(inflater, R.layout.fragment_drawer_layout, root, attachToRoot, component);
  }

  /**
   * Passes a null parent and false, so the inflated tree is returned unattached.
   */
  @NonNull
  public static FragmentDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDrawerLayoutBinding>inflateInternal(inflater, R.layout.fragment_drawer_layout, null, false, component);
  }

  public static FragmentDrawerLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of an inflated fragment_drawer_layout. The cast is needed because
   * the base bind returns ViewDataBinding.
   */
  @Deprecated
  public static FragmentDrawerLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDrawerLayoutBinding)bind(component, view, R.layout.fragment_drawer_layout);
  }
}
