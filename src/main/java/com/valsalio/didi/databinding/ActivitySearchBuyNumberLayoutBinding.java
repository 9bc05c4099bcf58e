/*
 * Gives typed access to the nineteen id-bearing views of activity_search_buy_number_layout: back
 * button, search edit and cancel, number panel, price rows, sold marker, empty-result and buy
 * rows, and service text. Static factories either inflate the layout or wrap an already inflated
 * view. All of them pass the same layout id to ViewDataBinding, so each returns the concrete
 * binding for that layout. Only the overloads without a component argument fill in
 * DataBindingUtil's default component.
 */
package com.valsalio.didi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;
import com.valsalio.didi.view.ClearEditText;
import com.valsalio.didi.view.shadowlayout.ShadowLayout;

/**
 * The class is abstract. The factories return ActivitySearchBuyNumberLayoutBindingImpl, which
 * finds the views and fills these fields.
 */
public abstract class ActivitySearchBuyNumberLayoutBinding extends ViewDataBinding {
    /**
     * Each field is named from its view id in camel case, so fl_number becomes flNumber. Each is
     * final and set once in the constructor.
     */
    @NonNull
    public final FrameLayout flNumber;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivSold;
    @NonNull
    public final LinearLayout llBuynumberBuy;
    @NonNull
    public final LinearLayout llBuynumberEmpty;
    @NonNull
    public final LinearLayout llNumber;
    @NonNull
    public final LinearLayout llPrice;
    @NonNull
    public final RelativeLayout rlSold;
    @NonNull
    public final TextView searchCancel;
    /**
     * The search input is the project's ClearEditText, not a plain EditText, so callers use
     * whatever that class adds.
     */
    @NonNull
    public final ClearEditText searchEdit;
    /**
     * The shadow field holds the project's ShadowLayout view.
     */
    @NonNull
    public final ShadowLayout shadow;
    @NonNull
    public final View statusBarView;
    @NonNull
    public final TextView tvBuy;
    @NonNull
    public final TextView tvBuynumberCurrency;
    @NonNull
    public final TextView tvBuynumberEmpty;
    @NonNull
    public final TextView tvBuynumberMoney;
    @NonNull
    public final TextView tvDidiAddService;
    @NonNull
    public final TextView tvLtNumber;
    @NonNull
    public final TextView tvOldPrice;

    /**
     * Parameters follow alphabetical field order, not layout order, and the subclass reorders the
     * looked-up views to match. To add a view, insert a parameter here and an argument in the
     * subclass call at the same position; otherwise a cast lands on the wrong view.
     */
    protected ActivitySearchBuyNumberLayoutBinding(Object _bindingComponent, View _root,
                                                   int _localFieldCount, FrameLayout flNumber, ImageView ivBack,
                                                   ImageView ivSold, LinearLayout llBuynumberBuy,
                                                   LinearLayout llBuynumberEmpty, LinearLayout llNumber,
                                                   LinearLayout llPrice, RelativeLayout rlSold, TextView searchCancel,
                                                   ClearEditText searchEdit, ShadowLayout shadow, View statusBarView,
                                                   TextView tvBuy, TextView tvBuynumberCurrency,
                                                   TextView tvBuynumberEmpty, TextView tvBuynumberMoney,
                                                   TextView tvDidiAddService, TextView tvLtNumber,
                                                   TextView tvOldPrice) {
        // The superclass keeps the component, root and local field count. Only the view references
        // are stored here.
        super(_bindingComponent, _root, _localFieldCount);
        this.flNumber = flNumber;
        this.ivBack = ivBack;
        this.ivSold = ivSold;
        this.llBuynumberBuy = llBuynumberBuy;
        this.llBuynumberEmpty = llBuynumberEmpty;
        this.llNumber = llNumber;
        this.llPrice = llPrice;
        this.rlSold = rlSold;
        this.searchCancel = searchCancel;
        this.searchEdit = searchEdit;
        this.shadow = shadow;
        this.statusBarView = statusBarView;
        this.tvBuy = tvBuy;
        this.tvBuynumberCurrency = tvBuynumberCurrency;
        this.tvBuynumberEmpty = tvBuynumberEmpty;
        this.tvBuynumberMoney = tvBuynumberMoney;
        this.tvDidiAddService = tvDidiAddService;
        this.tvLtNumber = tvLtNumber;
        this.tvOldPrice = tvOldPrice;
    }

    @NonNull
    public static ActivitySearchBuyNumberLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated view is added to root. With it false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySearchBuyNumberLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup root, boolean attachToRoot,
                                                               @Nullable Object component) {
        // Inflates the layout and returns the binding object that inflateInternal creates for this
        // layout id.
        return ViewDataBinding.<ActivitySearchBuyNumberLayoutBinding>inflateInternal(inflater, R.layout.activity_search_buy_number_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySearchBuyNumberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add getRoot() to a
        // container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivitySearchBuyNumberLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable Object component) {
        // With no parent given, no parent layout parameters are applied to the inflated root.
        return ViewDataBinding.<ActivitySearchBuyNumberLayoutBinding>inflateInternal(inflater, R.layout.activity_search_buy_number_layout, null, false, component);
    }

    public static ActivitySearchBuyNumberLayoutBinding bind(@NonNull View view) {
        // Uses the default component for a view that was inflated elsewhere.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySearchBuyNumberLayoutBinding bind(@NonNull View view,
                                                            @Nullable Object component) {
        // The cast holds only when view is the root of activity_search_buy_number_layout, because
        // bind picks the binding class by that layout id.
        return (ActivitySearchBuyNumberLayoutBinding) bind(component, view, R.layout.activity_search_buy_number_layout);
    }
}
