/*
 * Gives typed access to the bottom list view and the top-level QMUILinearLayout of
 * dialog_bottom_list_layout. Static factories either inflate the layout or wrap an existing view.
 * Each factory passes the same layout id to ViewDataBinding and returns the concrete binding for
 * it. Overloads without a component argument supply DataBindingUtil's default component.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;
import com.valsalio.didi.view.item.BottomListView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

/**
 * The class is abstract. The factories return DialogBottomListLayoutBindingImpl.
 */
public abstract class DialogBottomListLayoutBinding extends ViewDataBinding {
    /**
     * The bottom list uses the project's BottomListView class.
     */
    @NonNull
    public final BottomListView bottomListView;
    /**
     * The layout's own top view is exposed as a field. Call sites can reach it as root, as well as
     * through getRoot().
     */
    @NonNull
    public final QMUILinearLayout root;

    /**
     * Stores both views once. Both come from the inflated tree.
     */
    protected DialogBottomListLayoutBinding(Object _bindingComponent, View _root,
                                            int _localFieldCount, BottomListView bottomListView, QMUILinearLayout root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomListView = bottomListView;
        this.root = root;
    }

    @NonNull
    public static DialogBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated view is added to root. With it false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup root, boolean attachToRoot,
                                                        @Nullable Object component) {
        return ViewDataBinding.<DialogBottomListLayoutBinding>inflateInternal(inflater, R.layout.dialog_bottom_list_layout, root, attachToRoot, component);
    }

    @NonNull
    public static DialogBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must place getRoot()
        // itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable Object component) {
        // With no parent given, no parent layout parameters are applied to the inflated root.
        return ViewDataBinding.<DialogBottomListLayoutBinding>inflateInternal(inflater, R.layout.dialog_bottom_list_layout, null, false, component);
    }

    public static DialogBottomListLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogBottomListLayoutBinding bind(@NonNull View view,
                                                     @Nullable Object component) {
        // The cast holds only when view is the root of dialog_bottom_list_layout, because bind
        // picks the binding class by that layout id.
        return (DialogBottomListLayoutBinding) bind(component, view, R.layout.dialog_bottom_list_layout);
    }
}
