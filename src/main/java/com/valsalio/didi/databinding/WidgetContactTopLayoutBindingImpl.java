/*
 * Concrete binding for widget_contact_top_layout with no variables, so a binding pass has nothing
 * to write. The constructor maps the view tree into a six-slot array and casts the four buttons
 * and the LinearLayout into the parent's parameter order. It keeps the root LinearLayout itself,
 * tags it and calls invalidateAll to request the first pass. mDirtyFlags, read and written under
 * synchronized(this), is the only state linking invalidateAll, hasPendingBindings and
 * executeBindings.
 */
package com.valsalio.didi.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public class WidgetContactTopLayoutBindingImpl extends WidgetContactTopLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the root, so the five ids use slots 1 to 5 and mapBindings is asked for 6.
        sViewsWithIds.put(R.id.friends, 1);
        sViewsWithIds.put(R.id.group_ll, 2);
        sViewsWithIds.put(R.id.group_chat, 3);
        sViewsWithIds.put(R.id.discussion_group, 4);
        sViewsWithIds.put(R.id.add, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public WidgetContactTopLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WidgetContactTopLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parent order differs from slot order: add 5, discussionGroup 4, friends 1, groupChat 3,
        // groupLl 2.
        super(bindingComponent, root, 0
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[5]
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[4]
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[1]
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            );
        // The root LinearLayout from slot 0 has no public field, so this class keeps it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag; setRootTag then attaches this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests a rebind straight after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value with one bit.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Any nonzero value means a pass is pending, including the initial all-ones.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any id and stores nothing, because there are no variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields, this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only clears the flag, so hasPendingBindings turns false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
