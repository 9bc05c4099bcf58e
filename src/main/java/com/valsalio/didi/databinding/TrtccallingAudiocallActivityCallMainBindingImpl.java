/*
 * Concrete binding for trtccalling_audiocall_activity_call_main with no variables or expressions,
 * so its work is finding views and keeping the binding bookkeeping consistent. The constructor
 * walks the view tree with mapBindings into a 28-slot array and casts each slot to the type the
 * parent expects. It passes them in the parent's parameter order and keeps the root separately.
 * After tagging the root it calls invalidateAll, which sets mDirtyFlags and requests a rebind;
 * executeBindings only clears mDirtyFlags again, always under synchronized(this).
 */
package com.valsalio.didi.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valsalio.didi.R;

public class TrtccallingAudiocallActivityCallMainBindingImpl extends TrtccallingAudiocallActivityCallMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Numbering starts at 1 because slot 0 is the root; 27 ids plus the root give the array
        // size of 28 used below.
        sViewsWithIds.put(R.id.iv_single_bg, 1);
        // Three ids here, iv_back, status_bar_view and tv_time, are read from the other package's
        // R class rather than this one, so those views are matched by that class's id values.
        sViewsWithIds.put(com.didi.message.R.id.iv_back, 2);
        sViewsWithIds.put(com.didi.message.R.id.status_bar_view, 3);
        sViewsWithIds.put(R.id.action_bar_root, 4);
        sViewsWithIds.put(R.id.to_window, 5);
        sViewsWithIds.put(R.id.title, 6);
        sViewsWithIds.put(R.id.add_member, 7);
        sViewsWithIds.put(R.id.top_guide_line, 8);
        sViewsWithIds.put(R.id.trtc_layout_manager, 9);
        sViewsWithIds.put(com.didi.message.R.id.tv_time, 10);
        sViewsWithIds.put(R.id.call_quality, 11);
        sViewsWithIds.put(R.id.group_inviting, 12);
        sViewsWithIds.put(R.id.tv_inviting_tag, 13);
        sViewsWithIds.put(R.id.ll_img_container, 14);
        sViewsWithIds.put(R.id.btn_layout, 15);
        sViewsWithIds.put(R.id.ll_mute, 16);
        sViewsWithIds.put(R.id.img_mute, 17);
        sViewsWithIds.put(R.id.tv_mute, 18);
        sViewsWithIds.put(R.id.ll_hangup, 19);
        sViewsWithIds.put(R.id.img_hangup, 20);
        sViewsWithIds.put(R.id.tv_hangup, 21);
        sViewsWithIds.put(R.id.ll_handsfree, 22);
        sViewsWithIds.put(R.id.img_handsfree, 23);
        sViewsWithIds.put(R.id.tv_handsfree, 24);
        sViewsWithIds.put(R.id.ll_dialing, 25);
        sViewsWithIds.put(R.id.img_dialing, 26);
        sViewsWithIds.put(R.id.bottom, 27);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public TrtccallingAudiocallActivityCallMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The view tree is scanned once here; the resulting array is only read by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private TrtccallingAudiocallActivityCallMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent's parameters, not slot numbers. For example, actionBarRoot
        // comes from slot 4, addMember from 7 and bottom from 27, matching the ids registered
        // above.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[27]
            , (android.widget.LinearLayout) bindings[15]
            , (com.coorchice.library.SuperTextView) bindings[11]
            , (androidx.constraintlayout.widget.Group) bindings[12]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (com.valsalio.didi.avchat.ui.audio.layout.AudioLayoutManager) bindings[9]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[10]
            );
        // The root RelativeLayout has no public field, so slot 0 is kept here.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's plain tag before setRootTag attaches this binding to root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests the first binding pass right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones initial value with the one bit this class uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial all-ones, means a pass is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without storing anything, as no variables exist.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were registered, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view writes are needed; clearing the flag completes the pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
