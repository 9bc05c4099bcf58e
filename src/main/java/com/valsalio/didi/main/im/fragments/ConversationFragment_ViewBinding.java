/*
 * Binds the views of a conversation screen onto a ConversationFragment's fields and wires four
 * event listeners to it, then undoes both in unbind. The constructor looks up each view under
 * source by id, casts it to the field's type, and fails with an exception whose message uses the
 * given description if the view is absent. Touches on the message list and on contentLayout both
 * go to the fragment's onTouch. Clicks on the sticky banner and its close icon go to
 * onStickyMessage and onStickyClose. The views that carry listeners are also kept here, so unbind
 * can detach the listeners after it clears the fragment's fields.
 */
package com.valsalio.didi.main.im.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.ConversationInputPanel;
import com.valsalio.didi.view.InputAwareLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class ConversationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which doubles as the marker that the bindings were already cleared.
   */
  private ConversationFragment target;

  /**
   * Kept only so unbind can remove the touch listener from the message list; the other three view
   * fields below serve the same purpose for their listeners.
   */
  private View msgRecyclerViewTouched;

  private View llStickyMessageClicked;

  private View ivStickyCloseClicked;

  private View contentLayoutTouched;

  public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    View view;
    target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", InputAwareLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SmartRefreshLayout.class);
    // The description names both the field and the method, so a missing view's error says which of
    // them needed it.
    view = Utils.findRequiredView(source, com.didi.message.R.id.msgRecyclerView, "field 'recyclerView' and method 'onTouch'");
    // The same view object feeds both the fragment field and the listener setup below, so the
    // lookup happens once and the cast is checked separately.
    target.recyclerView = Utils.castView(view, com.didi.message.R.id.msgRecyclerView, "field 'recyclerView'", RecyclerView.class);
    msgRecyclerViewTouched = view;
    // The fragment's onTouch result is returned as is, so the fragment decides whether the touch
    // is consumed or passed on to the list's own scrolling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    target.inputPanel = Utils.findRequiredViewAsType(source, R.id.inputPanelFrameLayout, "field 'inputPanel'", ConversationInputPanel.class);
    target.multiMessageActionContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.multiMessageActionContainerLinearLayout, "field 'multiMessageActionContainerLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_sticky_message, "field 'llStickyMessage' and method 'onStickyMessage'");
    target.llStickyMessage = Utils.castView(view, R.id.ll_sticky_message, "field 'llStickyMessage'", LinearLayout.class);
    llStickyMessageClicked = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap calls onStickyMessage once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStickyMessage(p0);
      }
    });
    target.tvStickyMessage = Utils.findRequiredViewAsType(source, R.id.tv_sticky_message, "field 'tvStickyMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_sticky_close, "field 'ivStickyClose' and method 'onStickyClose'");
    target.ivStickyClose = Utils.castView(view, R.id.iv_sticky_close, "field 'ivStickyClose'", ImageView.class);
    ivStickyCloseClicked = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStickyClose(p0);
      }
    });
    // This id, like msgRecyclerView and tv_deadLine, comes from the com.didi.message resource
    // class rather than the app's own R.
    target.rlTime = Utils.findRequiredViewAsType(source, com.didi.message.R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    target.rlDeadline = Utils.findRequiredViewAsType(source, R.id.rl_deadline, "field 'rlDeadline'", FrameLayout.class);
    target.rlNoOrder = Utils.findRequiredViewAsType(source, R.id.rl_no_order, "field 'rlNoOrder'", FrameLayout.class);
    target.tvDeadline = Utils.findRequiredViewAsType(source, com.didi.message.R.id.tv_deadLine, "field 'tvDeadline'", TextView.class);
    target.tvUntrade = Utils.findRequiredViewAsType(source, R.id.tv_untrade, "field 'tvUntrade'", TextView.class);
    target.mRedPacketLayout = Utils.findRequiredViewAsType(source, R.id.layout_red_packet, "field 'mRedPacketLayout'", ConstraintLayout.class);
    target.mTvRedPacketNum = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_num, "field 'mTvRedPacketNum'", TextView.class);
    target.mCountdownView = Utils.findRequiredViewAsType(source, R.id.view_count_down, "field 'mCountdownView'", CountdownView.class);
    target.mTvAvailableRed = Utils.findRequiredViewAsType(source, R.id.tv_available_red, "field 'mTvAvailableRed'", TextView.class);
    target.multiple_bottom_layout = Utils.findRequiredViewAsType(source, R.id.multiple_bottom_layout, "field 'multiple_bottom_layout'", RelativeLayout.class);
    target.multiple_close = Utils.findRequiredViewAsType(source, R.id.multiple_close, "field 'multiple_close'", LinearLayout.class);
    target.multiple_item_send_ll = Utils.findRequiredViewAsType(source, R.id.multiple_item_send_ll, "field 'multiple_item_send_ll'", LinearLayout.class);
    target.multiple_merge_send_ll = Utils.findRequiredViewAsType(source, R.id.multiple_merge_send_ll, "field 'multiple_merge_send_ll'", LinearLayout.class);
    target.multiple_delete_ll = Utils.findRequiredViewAsType(source, R.id.multiple_delete_ll, "field 'multiple_delete_ll'", LinearLayout.class);
    target.multiple_placeholder_ll = Utils.findRequiredViewAsType(source, R.id.multiple_placeholder_ll, "field 'multiple_placeholder_ll'", LinearLayout.class);
    target.scrollToBottomButton = Utils.findRequiredViewAsType(source, R.id.scroll_to_bottom_button, "field 'scrollToBottomButton'", LinearLayout.class);
    target.stbb_num_tv = Utils.findRequiredViewAsType(source, R.id.stbb_num_tv, "field 'stbb_num_tv'", TextView.class);
    target.bottomSheetView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_ll, "field 'bottomSheetView'", LinearLayout.class);
    target.bottom_link_ll = Utils.findRequiredViewAsType(source, R.id.bottom_link_ll, "field 'bottom_link_ll'", LinearLayout.class);
    target.link_parsing = Utils.findRequiredViewAsType(source, R.id.link_parsing, "field 'link_parsing'", TextView.class);
    target.link_title = Utils.findRequiredViewAsType(source, R.id.link_title, "field 'link_title'", TextView.class);
    target.link_des = Utils.findRequiredViewAsType(source, R.id.link_des, "field 'link_des'", TextView.class);
    target.link_close = Utils.findRequiredViewAsType(source, R.id.link_close, "field 'link_close'", ImageView.class);
    target.current_time = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'current_time'", TextView.class);
    target.recyclerViewCommand = Utils.findRequiredViewAsType(source, R.id.rv_command, "field 'recyclerViewCommand'", RecyclerView.class);
    // contentLayout gets no fragment field; only its touch listener is bound, and it is routed to
    // the same onTouch as the message list.
    view = Utils.findRequiredView(source, R.id.contentLayout, "method 'onTouch'");
    contentLayoutTouched = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  /**
   * Clears every bound fragment field and detaches all four listeners; it may be called only once
   * per binding.
   */
  @Override
  public void unbind() {
    ConversationFragment target = this.target;
    // A second call finds target already null and throws instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLinearLayout = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.inputPanel = null;
    target.multiMessageActionContainerLinearLayout = null;
    target.llStickyMessage = null;
    target.tvStickyMessage = null;
    target.ivStickyClose = null;
    target.rlTime = null;
    target.rlDeadline = null;
    target.rlNoOrder = null;
    target.tvDeadline = null;
    target.tvUntrade = null;
    target.mRedPacketLayout = null;
    target.mTvRedPacketNum = null;
    target.mCountdownView = null;
    target.mTvAvailableRed = null;
    target.multiple_bottom_layout = null;
    target.multiple_close = null;
    target.multiple_item_send_ll = null;
    target.multiple_merge_send_ll = null;
    target.multiple_delete_ll = null;
    target.multiple_placeholder_ll = null;
    target.scrollToBottomButton = null;
    target.stbb_num_tv = null;
    target.bottomSheetView = null;
    target.bottom_link_ll = null;
    target.link_parsing = null;
    target.link_title = null;
    target.link_des = null;
    target.link_close = null;
    target.current_time = null;
    target.recyclerViewCommand = null;

    // The anonymous listeners capture the fragment. Removing them keeps views that are still
    // attached from calling back into a fragment whose fields are now null.
    msgRecyclerViewTouched.setOnTouchListener(null);
    msgRecyclerViewTouched = null;
    llStickyMessageClicked.setOnClickListener(null);
    llStickyMessageClicked = null;
    ivStickyCloseClicked.setOnClickListener(null);
    ivStickyCloseClicked = null;
    contentLayoutTouched.setOnTouchListener(null);
    contentLayoutTouched = null;
  }
}
