/*
 * Maps the inflated opinion top layout onto its five inherited fields. It keeps one dirty-flag
 * long that invalidateAll sets and executeBindings clears under the instance lock. The static
 * table assigns each view id a slot in the array that mapBindings fills, and the private
 * constructor casts those slots into the superclass arguments. No variables or observed fields are
 * handled, so a rebind changes no views.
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
public class WidgetOpinionTopLayoutBindingImpl extends WidgetOpinionTopLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers start at 1 because the root RelativeLayout occupies slot 0.
        sViewsWithIds.put(R.id.opinion_square, 1);
        sViewsWithIds.put(R.id.follow_ll, 2);
        sViewsWithIds.put(R.id.opinion_follow, 3);
        sViewsWithIds.put(R.id.opinion_mine, 4);
        sViewsWithIds.put(R.id.add, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public WidgetOpinionTopLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 6 covers the root plus the five mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WidgetOpinionTopLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow superclass order: add is bindings[5] and opinionSquare is bindings[1],
        // as the static table assigns.
        super(bindingComponent, root, 0
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[3]
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[4]
            , (com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root is cast to RelativeLayout and its tag cleared before setRootTag, which attaches
        // this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone makes hasPendingBindings true until executeBindings resets the flag.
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
            // Returns true for any id without storing the value.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting under the lock shared with invalidateAll and hasPendingBindings keeps the
            // pending state consistent between threads.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
