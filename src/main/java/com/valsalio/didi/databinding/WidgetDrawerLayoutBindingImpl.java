/*
 * Maps the inflated drawer layout onto its eight inherited view fields and tracks rebinds in a
 * dirty-flag long guarded by the instance lock. The static id table tells mapBindings which array
 * slot each view fills, and the private constructor casts those slots into the superclass
 * arguments. No variables are stored and no field changes are observed, so executeBindings only
 * clears the flag.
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
public class WidgetDrawerLayoutBindingImpl extends WidgetDrawerLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flag_view, 1);
        sViewsWithIds.put(R.id.icon1, 2);
        sViewsWithIds.put(R.id.icon, 3);
        sViewsWithIds.put(R.id.update_red, 4);
        sViewsWithIds.put(R.id.content, 5);
        // hint2's id comes from a different R class than the other ids. Its slot is found only if
        // that id matches the id set on the view in the layout.
        sViewsWithIds.put(com.didi.message.R.id.hint2, 6);
        sViewsWithIds.put(R.id.hint, 7);
        sViewsWithIds.put(R.id.toggleButton, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public WidgetDrawerLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 9 holds the root LinearLayout in slot 0 and the eight ids above in slots 1 to
        // 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private WidgetDrawerLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order, not slot order. For example, content is
        // bindings[5] and updateRed is bindings[4], cast to AppCompatImageView.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ToggleButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Invalidating last, after the root is tagged, means the rebind request refers to a
        // complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending, so setting bit 0 is enough until
                // executeBindings runs.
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
            // Returns true whatever the id and ignores the value, so nothing set here reaches the
            // views.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Takes the lock that invalidateAll and hasPendingBindings use, so the reset cannot
            // interleave with them.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
