/*
 * Concrete binding for the drawer layout. The public constructor has mapBindings walk the inflated
 * tree once into an 11-slot array. The private constructor hands those slots to the parent's
 * fields in a fixed order and then registers itself on the root. The layout has no variables or
 * observed fields, so the dirty-flag methods only track whether one empty pass is pending, and
 * executeBindings just clears it.
 */
package com.valsalio.didi.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public class FragmentDrawerLayoutBindingImpl extends FragmentDrawerLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here must match the indices read in the private constructor: R.id.time goes
        // to slot 9, which becomes the time field. Slot 1, rlUserInfo, has no id entry and is
        // matched by its tag instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.set, 2);
        sViewsWithIds.put(com.didi.message.R.id.right_arrow, 3);
        sViewsWithIds.put(com.wl.vod.R.id.scrollView, 4);
        sViewsWithIds.put(R.id.vip_rl, 5);
        sViewsWithIds.put(R.id.vip, 6);
        sViewsWithIds.put(R.id.vip_name, 7);
        sViewsWithIds.put(R.id.renewals, 8);
        sViewsWithIds.put(R.id.time, 9);
        sViewsWithIds.put(R.id.drawer_recyclerView, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDrawerLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentDrawerLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.RelativeLayout) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root and rlUserInfo, the views found by tag, have those tags cleared once they are
        // mapped.
        this.mboundView0.setTag(null);
        this.rlUserInfo.setTag(null);
        // Lets a later bind on the same root return this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The field initializer set every bit. This narrows the flags to the single
                // whole-layout bit, so hasPendingBindings stays true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps nothing and reports true for any id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
