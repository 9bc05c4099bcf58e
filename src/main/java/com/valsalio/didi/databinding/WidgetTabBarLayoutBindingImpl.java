/*
 * Exposes the tab bar layout's views as fields without binding any data. The public constructor
 * has mapBindings fill a 14-slot array: the root LinearLayout goes in slot 0 and the ids listed in
 * sViewsWithIds go in slots 1 to 13. The private constructor then casts each slot and passes it
 * up. invalidateAll sets mDirtyFlags and requests a rebind, and executeBindings only clears it
 * again.
 */
package com.valsalio.didi.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public class WidgetTabBarLayoutBindingImpl extends WidgetTabBarLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.open_drawer, 1);
        sViewsWithIds.put(R.id.update_red, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(com.didi.message.R.id.search_root, 4);
        sViewsWithIds.put(com.didi.message.R.id.search_hint, 5);
        sViewsWithIds.put(R.id.pc, 6);
        sViewsWithIds.put(R.id.qr, 7);
        sViewsWithIds.put(R.id.service, 8);
        sViewsWithIds.put(R.id.message_rl, 9);
        sViewsWithIds.put(R.id.message, 10);
        sViewsWithIds.put(R.id.message_unread, 11);
        sViewsWithIds.put(R.id.iv_tips_dot, 12);
        sViewsWithIds.put(R.id.publish, 13);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public WidgetTabBarLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private WidgetTabBarLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: the first view
        // passed is slot 12 (iv_tips_dot) and the last is slot 2 (update_red). The 0 is the count
        // of observed local fields.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, and setRootTag then attaches this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set, so hasPendingBindings is true from construction. The constructor's
     * invalidateAll then narrows the flags to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
