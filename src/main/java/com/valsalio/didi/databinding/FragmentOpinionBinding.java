/*
 * Gives typed access to the eleven views of fragment_opinion. Among them are a ViewPager, both a
 * TabLayout and a QMUITabSegment, three plain ImageViews, an AppCompatImageView and a
 * QMUIRoundButton. Callers get an instance from inflate, which creates the layout, or from bind,
 * which wraps a tree that was already inflated. The data-binding library then builds the subclass
 * that locates each view and hands it to the protected constructor, where every field is set once.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.valsalio.didi.R;
import com.valsalio.didi.view.TabBarView;
import com.valsalio.didi.view.item.OpinionTopView;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public abstract class FragmentOpinionBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager contentViewPager;

  @NonNull
  public final ImageView ivBlogAdd;

  @NonNull
  public final ImageView ivBlogMessage;

  @NonNull
  public final ImageView ivBlogSearch;

  @NonNull
  public final AppCompatImageView ivTipsDot;

  @NonNull
  public final TabBarView opinionBar;

  @NonNull
  public final QMUIRoundButton rbPublish;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final QMUITabSegment tabSegment;

  @NonNull
  public final OpinionTopView topView;

  /**
   * ivBlogAdd, ivBlogMessage and ivBlogSearch share one type, and ivTipsDot's AppCompatImageView
   * is also an ImageView. Exchanging any of these arguments therefore compiles and binds the wrong
   * view without error.
   */
  protected FragmentOpinionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager contentViewPager, ImageView ivBlogAdd, ImageView ivBlogMessage,
      ImageView ivBlogSearch, AppCompatImageView ivTipsDot, TabBarView opinionBar,
      QMUIRoundButton rbPublish, View statusBarView, TabLayout tabLayout, QMUITabSegment tabSegment,
      OpinionTopView topView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentViewPager = contentViewPager;
    this.ivBlogAdd = ivBlogAdd;
    this.ivBlogMessage = ivBlogMessage;
    this.ivBlogSearch = ivBlogSearch;
    this.ivTipsDot = ivTipsDot;
    this.opinionBar = opinionBar;
    this.rbPublish = rbPublish;
    this.statusBarView = statusBarView;
    this.tabLayout = tabLayout;
    this.tabSegment = tabSegment;
    this.topView = topView;
  }

  @NonNull
  public static FragmentOpinionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOpinionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_opinion under root, attaches it only when
    // attachToRoot is true, and returns the binding built for it.
    return ViewDataBinding.<FragmentOpinionBinding>inflateInternal(inflater, R.layout.fragment_opinion, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOpinionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOpinionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root's XML layout attributes have no parent to produce layout parameters
    // from.
    return ViewDataBinding.<FragmentOpinionBinding>inflateInternal(inflater, R.layout.fragment_opinion, null, false, component);
  }

  public static FragmentOpinionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOpinionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_opinion.
    return (FragmentOpinionBinding)bind(component, view, R.layout.fragment_opinion);
  }
}
