/*
 * Gives typed access to the four views of fragment_new_contact_list_layout: the tab bar, a
 * FrameLayout, a plain View and the top view. The inflate overloads create the layout, and the
 * bind overloads wrap one that was already inflated. All of them go through the data-binding
 * library, which builds the subclass that fills these final fields.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;
import com.valsalio.didi.view.TabBarView;
import com.valsalio.didi.view.item.ContactTopViewNew;

public abstract class FragmentNewContactListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TabBarView contactListBar;

  @NonNull
  public final FrameLayout contactViewpager;

  @NonNull
  public final View statusBarView;

  @NonNull
  public final ContactTopViewNew topView;

  /**
   * The subclass casts each mapped slot to these parameter types. If a slot holds a view of
   * another class, building the binding fails with ClassCastException.
   */
  protected FragmentNewContactListLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TabBarView contactListBar, FrameLayout contactViewpager,
      View statusBarView, ContactTopViewNew topView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactListBar = contactListBar;
    this.contactViewpager = contactViewpager;
    this.statusBarView = statusBarView;
    this.topView = topView;
  }

  @NonNull
  public static FragmentNewContactListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, then delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewContactListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewContactListLayoutBinding>inflateInternal(inflater, R.layout.fragment_new_contact_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewContactListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewContactListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root is unattached.
    return ViewDataBinding.<FragmentNewContactListLayoutBinding>inflateInternal(inflater, R.layout.fragment_new_contact_list_layout, null, false, component);
  }

  public static FragmentNewContactListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewContactListLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Expects the root view of an inflated fragment_new_contact_list_layout. The cast narrows the
    // library's ViewDataBinding result.
    return (FragmentNewContactListLayoutBinding)bind(component, view, R.layout.fragment_new_contact_list_layout);
  }
}
