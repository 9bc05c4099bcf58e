/*
 * Looks up the header views of MMNormalViewHolder in the item view and assigns them to its fields,
 * after the parent binding has bound its own views. findRequiredViewAsType fails with the quoted
 * field name when an id is missing or has the wrong view type. unbind nulls every field this
 * binding set, then lets the parent release its views. After that, the holder's header fields must
 * not be used.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.didi.message.R;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

public class MMNormalViewHolder_ViewBinding extends MergeMessageContentViewHolder_ViewBinding {
  private MMNormalViewHolder target;

  /**
   * Subclass bindings call this constructor first, so these fields are set before any
   * subclass-specific view is bound.
   */
  public MMNormalViewHolder_ViewBinding(MMNormalViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // The ids come from two R classes, com.didi.message.R and com.valsalio.didi.R. The resource ids
    // must match the ones in the @BindView annotations.
    target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.ci_user_header, "field 'portraitImageView'", CircleImageView.class);
    target.touxikuang = Utils.findRequiredViewAsType(source, R.id.touxikuang, "field 'touxikuang'", ImageView.class);
    target.vip_logo = Utils.findRequiredViewAsType(source, R.id.vip_logo, "field 'vip_logo'", ImageView.class);
    target.ll_lv = Utils.findRequiredViewAsType(source, R.id.ll_lv, "field 'll_lv'", LinearLayout.class);
    target.tv_lv_left = Utils.findRequiredViewAsType(source, R.id.tv_lv_left, "field 'tv_lv_left'", ImageView.class);
    target.tv_lv_right = Utils.findRequiredViewAsType(source, R.id.tv_lv_right, "field 'tv_lv_right'", ImageView.class);
    target.tv_lv = Utils.findRequiredViewAsType(source, R.id.tv_lv, "field 'tv_lv'", TextView.class);
    target.send_message_lieanr = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.send_message_lieanr, "field 'send_message_lieanr'", LinearLayout.class);
    target.lightingview = Utils.findRequiredViewAsType(source, R.id.lightingview, "field 'lightingview'", LightningView.class);
    target.tv_personal_pass_l = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.tv_personal_pass_l, "field 'tv_personal_pass_l'", RelativeLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, com.valsalio.didi.R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.idTextView = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'idTextView'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.iv_vip_logo = Utils.findRequiredViewAsType(source, R.id.iv_vip_logo, "field 'iv_vip_logo'", ImageView.class);
  }

  @Override
  public void unbind() {
    MMNormalViewHolder target = this.target;
    // Clearing target before nulling the fields makes a repeat unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.portraitImageView = null;
    target.touxikuang = null;
    target.vip_logo = null;
    target.ll_lv = null;
    target.tv_lv_left = null;
    target.tv_lv_right = null;
    target.tv_lv = null;
    target.send_message_lieanr = null;
    target.lightingview = null;
    target.tv_personal_pass_l = null;
    target.nameTextView = null;
    target.idTextView = null;
    target.tvLevel = null;
    target.iv_vip_logo = null;

    // The parent is released last, reversing the order in which the constructor bound the views.
    super.unbind();
  }
}
