/*
 * Gives typed access to the TransferBottomListView and the top-level QMUILinearLayout of
 * dialog_transfer_bottom_list_layout. Static factories either inflate that layout or wrap an
 * already inflated view. Every factory reaches ViewDataBinding with the same layout id and returns
 * the concrete binding for it. The overloads without a component argument fill in
 * DataBindingUtil's default component.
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
import com.valsalio.didi.view.item.TransferBottomListView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

/**
 * The class is abstract. The factories return DialogTransferBottomListLayoutBindingImpl.
 */
public abstract class DialogTransferBottomListLayoutBinding extends ViewDataBinding {
    /**
     * The field is named bottomListView, but its type is the project's TransferBottomListView.
     */
    @NonNull
    public final TransferBottomListView bottomListView;
    /**
     * The top view is exposed as a field, so call sites can use root as well as getRoot().
     */
    @NonNull
    public final QMUILinearLayout root;

    /**
     * Stores the two views once. Both must already belong to the inflated tree.
     */
    protected DialogTransferBottomListLayoutBinding(Object _bindingComponent, View _root,
                                                    int _localFieldCount, TransferBottomListView bottomListView,
                                                    QMUILinearLayout root) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomListView = bottomListView;
        this.root = root;
    }

    @NonNull
    public static DialogTransferBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated view is added to root. With it false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogTransferBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot,
                                                                @Nullable Object component) {
        return ViewDataBinding.<DialogTransferBottomListLayoutBinding>inflateInternal(inflater, R.layout.dialog_transfer_bottom_list_layout, root, attachToRoot, component);
    }

    @NonNull
    public static DialogTransferBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attaching, so the caller must add getRoot() to a container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogTransferBottomListLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable Object component) {
        // With no parent given, no parent layout parameters are applied to the inflated root.
        return ViewDataBinding.<DialogTransferBottomListLayoutBinding>inflateInternal(inflater, R.layout.dialog_transfer_bottom_list_layout, null, false, component);
    }

    public static DialogTransferBottomListLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogTransferBottomListLayoutBinding bind(@NonNull View view,
                                                             @Nullable Object component) {
        // The cast holds only when view is the root of dialog_transfer_bottom_list_layout, because
        // bind chooses the binding class by that layout id.
        return (DialogTransferBottomListLayoutBinding) bind(component, view, R.layout.dialog_transfer_bottom_list_layout);
    }
}
