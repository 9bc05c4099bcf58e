/*
 * Holds typed, final references to the 27 id-bearing views of the
 * trtccalling_audiocall_activity_call_main layout, so callers reach each view through a field
 * instead of findViewById. Instances come from the static inflate methods, which inflate that
 * layout, or from bind, which wraps a view already inflated from it. Both routes go through
 * ViewDataBinding, which creates the concrete binding for the layout id. The constructor takes
 * every view in a fixed parameter order and stores each into its field, and the references do not
 * change afterwards.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.coorchice.library.SuperTextView;
import com.valsalio.didi.R;
import com.valsalio.didi.avchat.ui.audio.layout.AudioLayoutManager;

public abstract class TrtccallingAudiocallActivityCallMainBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout actionBarRoot;

  @NonNull
  public final RelativeLayout addMember;

  /**
   * A ConstraintLayout Guideline is never drawn; it only serves as an anchor that other views are
   * positioned against.
   */
  @NonNull
  public final Guideline bottom;

  @NonNull
  public final LinearLayout btnLayout;

  @NonNull
  public final SuperTextView callQuality;

  /**
   * A ConstraintLayout Group applies its own visibility to every view it references, so showing or
   * hiding this one toggles all of them together.
   */
  @NonNull
  public final Group groupInviting;

  @NonNull
  public final ImageView imgDialing;

  @NonNull
  public final ImageView imgHandsfree;

  @NonNull
  public final ImageView imgHangup;

  @NonNull
  public final ImageView imgMute;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSingleBg;

  @NonNull
  public final LinearLayout llDialing;

  @NonNull
  public final LinearLayout llHandsfree;

  @NonNull
  public final LinearLayout llHangup;

  @NonNull
  public final LinearLayout llImgContainer;

  @NonNull
  public final LinearLayout llMute;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout toWindow;

  /**
   * A Guideline as well, so it only marks a position for constraints.
   */
  @NonNull
  public final Guideline topGuideLine;

  /**
   * Typed as the custom AudioLayoutManager view, so callers can use its own methods without a
   * cast.
   */
  @NonNull
  public final AudioLayoutManager trtcLayoutManager;

  @NonNull
  public final TextView tvHandsfree;

  @NonNull
  public final TextView tvHangup;

  @NonNull
  public final TextView tvInvitingTag;

  @NonNull
  public final TextView tvMute;

  @NonNull
  public final TextView tvTime;

  /**
   * Parameters are in alphabetical field order; the subclass must pass views in exactly this
   * order, because neighbouring parameters share a type and a swap would still compile.
   */
  protected TrtccallingAudiocallActivityCallMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout actionBarRoot, RelativeLayout addMember, Guideline bottom,
      LinearLayout btnLayout, SuperTextView callQuality, Group groupInviting,
      ImageView imgDialing, ImageView imgHandsfree, ImageView imgHangup, ImageView imgMute,
      ImageView ivBack, ImageView ivSingleBg, LinearLayout llDialing, LinearLayout llHandsfree,
      LinearLayout llHangup, LinearLayout llImgContainer, LinearLayout llMute, View statusBarView,
      TextView title, RelativeLayout toWindow, Guideline topGuideLine,
      AudioLayoutManager trtcLayoutManager, TextView tvHandsfree, TextView tvHangup,
      TextView tvInvitingTag, TextView tvMute, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBarRoot = actionBarRoot;
    this.addMember = addMember;
    this.bottom = bottom;
    this.btnLayout = btnLayout;
    this.callQuality = callQuality;
    this.groupInviting = groupInviting;
    this.imgDialing = imgDialing;
    this.imgHandsfree = imgHandsfree;
    this.imgHangup = imgHangup;
    this.imgMute = imgMute;
    this.ivBack = ivBack;
    this.ivSingleBg = ivSingleBg;
    this.llDialing = llDialing;
    this.llHandsfree = llHandsfree;
    this.llHangup = llHangup;
    this.llImgContainer = llImgContainer;
    this.llMute = llMute;
    this.statusBarView = statusBarView;
    this.title = title;
    this.toWindow = toWindow;
    this.topGuideLine = topGuideLine;
    this.trtcLayoutManager = trtcLayoutManager;
    this.tvHandsfree = tvHandsfree;
    this.tvHangup = tvHangup;
    this.tvInvitingTag = tvInvitingTag;
    this.tvMute = tvMute;
    this.tvTime = tvTime;
  }

  @NonNull
  public static TrtccallingAudiocallActivityCallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrtccallingAudiocallActivityCallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses LayoutInflater rules: attachToRoot true adds the inflated view to root, while false
    // lets root supply layout parameters only. The layout id is fixed to
    // trtccalling_audiocall_activity_call_main.
    return ViewDataBinding.<TrtccallingAudiocallActivityCallMainBinding>inflateInternal(inflater, R.layout.trtccalling_audiocall_activity_call_main, root, attachToRoot, component);
  }

  @NonNull
  public static TrtccallingAudiocallActivityCallMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Default-component shortcut for the detached inflate below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrtccallingAudiocallActivityCallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view comes back detached and without container layout
    // parameters.
    return ViewDataBinding.<TrtccallingAudiocallActivityCallMainBinding>inflateInternal(inflater, R.layout.trtccalling_audiocall_activity_call_main, null, false, component);
  }

  public static TrtccallingAudiocallActivityCallMainBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrtccallingAudiocallActivityCallMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should be the root of an inflated trtccalling_audiocall_activity_call_main, since
    // lookup goes by that layout id and the result is cast to this type.
    return (TrtccallingAudiocallActivityCallMainBinding)bind(component, view, R.layout.trtccalling_audiocall_activity_call_main);
  }
}
