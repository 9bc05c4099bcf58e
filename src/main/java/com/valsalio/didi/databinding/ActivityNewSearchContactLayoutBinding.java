/*
 * Gives typed access to the ListView and status bar view in activity_new_search_contact_layout.
 * Static factories either inflate that layout or wrap a view that is already inflated. Every
 * factory ends in ViewDataBinding.inflateInternal or bind with the same layout id, so each returns
 * the concrete binding for that layout. The shorter overloads only add DataBindingUtil's default
 * component.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

/**
 * The class is abstract, so instances come from the factories below. They return
 * ActivityNewSearchContactLayoutBindingImpl, which looks up the two views.
 */
public abstract class ActivityNewSearchContactLayoutBinding extends ViewDataBinding {
    @NonNull
    public final ListView listview;
    @NonNull
    public final View statusBarView;

    /**
     * The view arguments must already come from the inflated tree. They are stored once in final
     * fields, and nothing here re-queries the hierarchy.
     */
    protected ActivityNewSearchContactLayoutBinding(Object _bindingComponent, View _root,
                                                    int _localFieldCount, ListView listview, View statusBarView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listview = listview;
        this.statusBarView = statusBarView;
    }

    @NonNull
    public static ActivityNewSearchContactLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated view is added to root. With it false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityNewSearchContactLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup root, boolean attachToRoot,
                                                                @Nullable Object component) {
        return ViewDataBinding.<ActivityNewSearchContactLayoutBinding>inflateInternal(inflater, R.layout.activity_new_search_contact_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityNewSearchContactLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add getRoot() to a
        // container itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityNewSearchContactLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable Object component) {
        return ViewDataBinding.<ActivityNewSearchContactLayoutBinding>inflateInternal(inflater, R.layout.activity_new_search_contact_layout, null, false, component);
    }

    public static ActivityNewSearchContactLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityNewSearchContactLayoutBinding bind(@NonNull View view,
                                                             @Nullable Object component) {
        // The cast holds only when view is the root of activity_new_search_contact_layout, because
        // bind picks the binding class by that layout id.
        return (ActivityNewSearchContactLayoutBinding) bind(component, view, R.layout.activity_new_search_contact_layout);
    }
}
