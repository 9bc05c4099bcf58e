/*
 * Concrete binding for item_single_audio_layout with no variables or expressions, so a binding
 * pass writes nothing to the views. The constructor maps the view tree into a five-slot array and
 * hands the typed views to the parent. It then marks itself dirty and requests a rebind;
 * executeBindings later only clears that mark. mDirtyFlags is the one piece of state shared by
 * invalidateAll, hasPendingBindings and executeBindings, and each reads or writes it under
 * synchronized(this).
 */
package com.valsalio.didi.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public class ItemSingleAudioLayoutBindingImpl extends ItemSingleAudioLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 0 is the root, so the four ids take slots 1 to 4 and mapBindings is asked for 5
        // slots.
        sViewsWithIds.put(R.id.single_avatar, 1);
        sViewsWithIds.put(R.id.single_name, 2);
        sViewsWithIds.put(R.id.hint, 3);
        sViewsWithIds.put(R.id.point, 4);
    }

    public ItemSingleAudioLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemSingleAudioLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent's parameter order, not slot order: hint 3, point 4, root
        // 0, avatar 1, name 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (com.valsalio.didi.view.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the root's plain tag; setRootTag on the next line then attaches this binding to
        // the root view.
        this.singleAudioRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit replaces the all-ones initial value, so hasPendingBindings reports
                // true until executeBindings runs.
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
            // Reports success for any id without storing anything, since there are no variables to
            // hold.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields no change can arrive here, so no rebind is ever requested from
        // it.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
