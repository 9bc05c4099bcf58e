/*
 * Supplies the concrete contact top layout binding: it maps the inflated views onto the seven
 * inherited fields and tracks pending work in one dirty-flag long guarded by the instance lock.
 * The static table sViewsWithIds tells mapBindings which bindings-array slot each view id fills.
 * The private constructor then casts those slots into the superclass arguments. No variables are
 * stored and no field changes are observed, so a rebind only moves the dirty flag between set and
 * zero.
 */
package com.valsalio.didi.databinding;

import android.annotation.SuppressLint;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

@SuppressLint("RestrictedApi")
public class WidgetContactTopLayoutNewBindingImpl extends WidgetContactTopLayoutNewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots start at 1 because slot 0 holds the root LinearLayout. For example, the view with
        // id R.id.add lands in bindings[7], which the private constructor passes as add.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_friend, 1);
        sViewsWithIds.put(R.id.iv_friend, 2);
        sViewsWithIds.put(R.id.ll_group, 3);
        sViewsWithIds.put(R.id.iv_group, 4);
        sViewsWithIds.put(R.id.ll_discuss, 5);
        sViewsWithIds.put(R.id.iv_discuss, 6);
        sViewsWithIds.put(R.id.add, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public WidgetContactTopLayoutNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 sizes the bindings array: the root in slot 0 plus the seven ids mapped
        // above, in slots 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private WidgetContactTopLayoutNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: bindings[7] goes first
        // as add, and bindings[1] becomes llFriend. The 0 means no observable local fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the views are assigned and the root is tagged, so the first rebind request
        // sees a fully built binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only the lowest bit is enough for hasPendingBindings to report true
                // until executeBindings clears it.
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
            // Accepts any id and stores nothing, so callers get true whatever they pass.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock that invalidateAll and hasPendingBindings take keeps
            // the flag consistent across threads.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
