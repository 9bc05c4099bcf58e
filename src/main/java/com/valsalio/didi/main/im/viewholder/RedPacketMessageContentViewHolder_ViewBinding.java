/*
 * ButterKnife binding for RedPacketMessageContentViewHolder. After the parent binding handles
 * inherited views, the constructor finds each required view in the item view, assigns it to the
 * holder's fields, and routes clicks on packetContentLayout to onClickPacket. unbind clears those
 * fields and the listener, then calls the parent's unbind, and may run only once.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleLinearLayout;

public class RedPacketMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private RedPacketMessageContentViewHolder target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View packetContentClickView;

  public RedPacketMessageContentViewHolder_ViewBinding(
      final RedPacketMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.tvPacketLabel = Utils.findRequiredViewAsType(source, R.id.tv_packet_label, "field 'tvPacketLabel'", TextView.class);
    target.packetContentParentLayout = Utils.findRequiredViewAsType(source, R.id.packetContentParentLayout, "field 'packetContentParentLayout'", BubbleLinearLayout.class);
    View view;
    // The view is looked up once and serves as both the field and the click source, so the error
    // message names both.
    view = Utils.findRequiredView(source, R.id.packetContentLayout, "field 'packetContentLayout' and method 'onClickPacket'");
    target.packetContentLayout = Utils.castView(view, R.id.packetContentLayout, "field 'packetContentLayout'", BubbleLinearLayout.class);
    packetContentClickView = view;
    // The debouncing listener ignores rapid repeat taps, so one tap starts one request chain in
    // onClickPacket.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPacket(p0);
      }
    });
    target.tvPacketStatus = Utils.findRequiredViewAsType(source, R.id.tv_packet_status, "field 'tvPacketStatus'", TextView.class);
    target.packetImageView = Utils.findRequiredViewAsType(source, R.id.packetImageView, "field 'packetImageView'", ImageView.class);
    target.tvGreeting = Utils.findRequiredViewAsType(source, R.id.tv_greeting, "field 'tvGreeting'", TextView.class);
    target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
  }

  @Override
  public void unbind() {
    RedPacketMessageContentViewHolder target = this.target;
    // A second unbind call throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPacketLabel = null;
    target.packetContentParentLayout = null;
    target.packetContentLayout = null;
    target.tvPacketStatus = null;
    target.packetImageView = null;
    target.tvGreeting = null;
    target.tvSendMessageUserName = null;
    target.tvMessageTime = null;

    packetContentClickView.setOnClickListener(null);
    packetContentClickView = null;

    super.unbind();
  }
}
