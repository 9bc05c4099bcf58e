/*
 * Concrete binding for the buy-number search layout. A static table gives each of nineteen view
 * ids a fixed slot. mapBindings fills a 20-slot array from the inflated tree, and the constructor
 * hands the slots to the parent's final fields. A single dirty bit tracks pending work, and a
 * rebind only clears it because the layout binds no variables.
 */
package com.valsalio.didi.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.didi.message.R;

public class ActivitySearchBuyNumberLayoutBindingImpl extends ActivitySearchBuyNumberLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 through 19 in layout order. Slot 0 is reserved for the root
        // LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status_bar_view, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.search_edit, 3);
        sViewsWithIds.put(R.id.search_cancel, 4);
        sViewsWithIds.put(R.id.fl_number, 5);
        sViewsWithIds.put(R.id.ll_number, 6);
        sViewsWithIds.put(R.id.tv_lt_number, 7);
        sViewsWithIds.put(R.id.tv_old_price, 8);
        sViewsWithIds.put(R.id.shadow, 9);
        sViewsWithIds.put(R.id.ll_price, 10);
        sViewsWithIds.put(R.id.tv_buynumber_money, 11);
        sViewsWithIds.put(R.id.tv_buynumber_currency, 12);
        sViewsWithIds.put(R.id.rl_sold, 13);
        sViewsWithIds.put(R.id.iv_sold, 14);
        sViewsWithIds.put(R.id.ll_buynumber_empty, 15);
        sViewsWithIds.put(R.id.tv_buynumber_empty, 16);
        sViewsWithIds.put(R.id.ll_buynumber_buy, 17);
        sViewsWithIds.put(R.id.tv_buy, 18);
        sViewsWithIds.put(R.id.tv_didi_add_service, 19);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySearchBuyNumberLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for 20 slots: 19 tagged views plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivitySearchBuyNumberLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to the parent's alphabetical parameters. For example, flNumber, the
        // first parameter, comes from slot 5 because fl_number was put at 5, and ivBack comes from
        // slot 2. The local field count is 0 because nothing observable is tracked.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (com.valsalio.didi.view.ClearEditText) bindings[3]
            , (com.valsalio.didi.view.shadowlayout.ShadowLayout) bindings[9]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag set during inflation. setRootTag then stores this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the one dirty bit, replacing the all-ones field initializer before anything reads
        // it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until executeBindings has reset the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so any id is accepted, nothing is stored, and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate. Clearing the flag is the entire rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
