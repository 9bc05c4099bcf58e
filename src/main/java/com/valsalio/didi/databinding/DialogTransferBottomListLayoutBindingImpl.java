/*
 * Concrete binding for the transfer bottom-list dialog. It fills the parent's two view fields from
 * a two-slot lookup and uses a single dirty bit for pending work. The layout binds no variables or
 * observable fields, so a rebind only clears the bit.
 */
package com.valsalio.didi.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public class DialogTransferBottomListLayoutBindingImpl extends DialogTransferBottomListLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the transfer list has an id entry. The root takes slot 0 on its own, so 2 slots are
        // requested below.
        sViewsWithIds.put(R.id.bottom_listView, 1);
    }

    public DialogTransferBottomListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DialogTransferBottomListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is cast to TransferBottomListView and slot 0 to the public root field. The local
        // field count is 0 because nothing is observed.
        super(bindingComponent, root, 0
            , (com.valsalio.didi.view.item.TransferBottomListView) bindings[1]
            , (com.qmuiteam.qmui.layout.QMUILinearLayout) bindings[0]
            );
        // this.root is the QMUILinearLayout field. The bare root passed to setRootTag is the
        // constructor's View parameter, the same top view that mapBindings put in slot 0.
        this.root.setTag(null);
        setRootTag(root);
        // Marks the single flag dirty so a first rebind is pending, replacing the all-ones field
        // initializer.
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
            // Returns true until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables exist, so any id is accepted, nothing is stored, and true is returned.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate. Resetting the flag completes the rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
