/*
 * Concrete binding for the audio chat item. mapBindings fills a three-slot array: the root
 * RelativeLayout in slot 0, the included layout's binding in slot 1 and the GridView in slot 2.
 * The included binding is observed field 0 and owns dirty bit 0x1, while bit 0x2 marks a full
 * rebind. Invalidation, pending checks, the lifecycle owner and execution are each forwarded to
 * singleRoot, so both bindings stay in step.
 */
package com.valsalio.didi.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemAudioChatLayoutBindingImpl extends ItemAudioChatLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Index 0 says the root view holds the include; its binding goes to slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"item_single_audio_layout"},
            new int[] {1},
            new int[] {com.valsalio.didi.R.layout.item_single_audio_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.didi.message.R.id.gridview, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ItemAudioChatLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemAudioChatLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one local field, the included binding, so its changes arrive through
        // onFieldChange as local field 0.
        super(bindingComponent, root, 1
            , (android.widget.GridView) bindings[2]
            , (com.valsalio.didi.databinding.ItemSingleAudioLayoutBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, since it keeps its own dirty flags.
        singleRoot.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending pass in the child also counts, because executeBindings is what runs it.
        if (singleRoot.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included layout the same owner for any lifecycle-aware data it observes.
        singleRoot.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSingleRoot((com.valsalio.didi.databinding.ItemSingleAudioLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSingleRoot(ItemSingleAudioLayoutBinding SingleRoot, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Example: after the constructor the flags are 0x2. A change here makes
                        // them 0x3, and executeBindings resets both to 0.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings after this binding's flags are cleared.
        executeBindingsOn(singleRoot);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
