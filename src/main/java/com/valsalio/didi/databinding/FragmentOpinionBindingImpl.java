/*
 * Concrete binding for the opinion screen. mapBindings walks the tree into a twelve-slot array:
 * slot 0 is the root LinearLayout, and slots 1 to 11 are the views listed in sViewsWithIds. The
 * private constructor reorders those slots into the parent's field order. No variables or observed
 * fields exist, so the remaining methods only manage one dirty bit that marks a pending pass.
 */
package com.valsalio.didi.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.didi.message.R;

public class FragmentOpinionBindingImpl extends FragmentOpinionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The constructor takes the fields in its own order, so each cast reads a scattered index.
        // For example, R.id.iv_blog_search goes to slot 7, which is passed fourth as ivBlogSearch.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.status_bar_view, 1);
        sViewsWithIds.put(R.id.opinion_bar, 2);
        sViewsWithIds.put(R.id.topView, 3);
        sViewsWithIds.put(R.id.tabLayout, 4);
        sViewsWithIds.put(R.id.rbPublish, 5);
        sViewsWithIds.put(R.id.tabSegment, 6);
        sViewsWithIds.put(com.valsalio.didi.R.id.iv_blog_search, 7);
        sViewsWithIds.put(com.valsalio.didi.R.id.iv_blog_add, 8);
        sViewsWithIds.put(com.valsalio.didi.R.id.iv_blog_message, 9);
        sViewsWithIds.put(com.valsalio.didi.R.id.iv_tips_dot, 10);
        sViewsWithIds.put(R.id.contentViewPager, 11);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentOpinionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The twelve slots hold the root plus the eleven id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentOpinionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.viewpager.widget.ViewPager) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (com.valsalio.didi.view.TabBarView) bindings[2]
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[5]
            , (android.view.View) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (com.qmuiteam.qmui.widget.tab.QMUITabSegment) bindings[6]
            , (com.valsalio.didi.view.item.OpinionTopView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root, so binding the same view again reuses it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with the one bit this layout uses.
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
