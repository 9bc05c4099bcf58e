/*
 * Binds the OTC message view holder's fields to views found by id in an item view, and routes a
 * click on the content bubble to the holder's onClickPacket. The constructor first lets the base
 * binding attach its own views, then looks up each view here. unbind reverses this: it clears the
 * fields, detaches the click listener and then hands over to the base unbind. A binding may be
 * unbound only once, because a second call throws.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.didi.message.R;
import com.valsalio.didi.view.BubbleLinearLayout;

public class OTCMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  /**
   * Holds the holder being filled until unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private OTCMessageContentViewHolder target;

  /**
   * Keeps the clickable view so unbind can still remove its listener after target.otcContentLayout
   * has been nulled.
   */
  private View otcContentLayoutView;

  /**
   * Every lookup is required, so a missing id makes Utils throw with the quoted description naming
   * the field, and the layout must contain all these views. target is final because the click
   * listener below captures it.
   */
  public OTCMessageContentViewHolder_ViewBinding(final OTCMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivFrom = Utils.findRequiredViewAsType(source, R.id.iv_from, "field 'ivFrom'", ImageView.class);
    target.tvFromNum = Utils.findRequiredViewAsType(source, R.id.tv_from_num, "field 'tvFromNum'", TextView.class);
    // This id and several below come from com.valsalio.didi.R, while the rest come from
    // com.didi.message.R. Both resource classes must define the ids used.
    target.tvFromNumCurrency = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.tv_from_num_currency, "field 'tvFromNumCurrency'", TextView.class);
    target.llFrom = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.ll_from, "field 'llFrom'", LinearLayout.class);
    target.ivJiantou = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.iv_jiantou, "field 'ivJiantou'", ImageView.class);
    target.ivTo = Utils.findRequiredViewAsType(source, R.id.iv_to, "field 'ivTo'", ImageView.class);
    target.tvToNum = Utils.findRequiredViewAsType(source, R.id.tv_to_num, "field 'tvToNum'", TextView.class);
    target.tvToNumCurrency = Utils.findRequiredViewAsType(source, R.id.tv_to_num_currency, "field 'tvToNumCurrency'", TextView.class);
    target.llTo = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.ll_to, "field 'llTo'", LinearLayout.class);
    target.tvRatio = Utils.findRequiredViewAsType(source, R.id.tv_ratio, "field 'tvRatio'", TextView.class);
    target.rlNormal = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.rl_normal, "field 'rlNormal'", RelativeLayout.class);
    target.tvOtcLabel = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.tv_otc_label, "field 'tvOtcLabel'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.tv_status, "field 'tvStatus'", TextView.class);
    // The view is looked up without a type so that one view serves both the field cast below and
    // the click listener, and the description names both uses for the error message.
    view = Utils.findRequiredView(source, com.valsalio.didi.R.id.otc_content_layout, "field 'otcContentLayout' and method 'onClickPacket'");
    target.otcContentLayout = Utils.castView(view, com.valsalio.didi.R.id.otc_content_layout, "field 'otcContentLayout'", BubbleLinearLayout.class);
    otcContentLayoutView = view;
    // The debouncing listener swallows rapid repeat taps before onClickPacket is called with the
    // tapped view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPacket(clicked);
      }
    });
    target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local because it is nulled next. A null field means unbind already
    // ran, so a second call throws IllegalStateException.
    OTCMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFrom = null;
    target.tvFromNum = null;
    target.tvFromNumCurrency = null;
    target.llFrom = null;
    target.ivJiantou = null;
    target.ivTo = null;
    target.tvToNum = null;
    target.tvToNumCurrency = null;
    target.llTo = null;
    target.tvRatio = null;
    target.rlNormal = null;
    target.tvOtcLabel = null;
    target.tvStatus = null;
    target.otcContentLayout = null;
    target.tvSendMessageUserName = null;
    target.tvMessageTime = null;

    // Removing the listener drops the anonymous listener's reference to the holder, which it
    // captured in the constructor.
    otcContentLayoutView.setOnClickListener(null);
    otcContentLayoutView = null;

    // This call comes last so the base binding clears its own fields after this subclass has
    // released its views, the reverse of the constructor's order.
    super.unbind();
  }
}
