/*
 * Binds the common views of a normal chat message into NormalMessageContentViewHolder after the
 * base content binding: avatar frame and badges, name, send status, progress, selection checkbox,
 * error area and related layouts. Ids come from two R classes, this app's and com.didi.message's,
 * so the item layout has to carry views with ids from both. The error area is both a field and the
 * retry trigger. unbind clears every field, detaches that listener, then lets the base class
 * release its bindings.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.LightningView;

public class NormalMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NormalMessageContentViewHolder target;

  /**
   * Reference to the error area, kept only so its click listener can be detached during unbind.
   */
  private View errorLinearLayoutView;

  public NormalMessageContentViewHolder_ViewBinding(final NormalMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Bound as a plain View with no type check; every other lookup here also checks the view class
    // and fails on a mismatch.
    target.flAvaterView = Utils.findRequiredView(source, R.id.include_fl_avater_type, "field 'flAvaterView'");
    target.llViewSpaceBetween = Utils.findRequiredViewAsType(source, R.id.ll_view_space_between, "field 'llViewSpaceBetween'", LinearLayout.class);
    target.portraitImageViewType = Utils.findRequiredViewAsType(source, R.id.portraitImageViewType, "field 'portraitImageViewType'", ImageView.class);
    target.portraitImageView = Utils.findRequiredViewAsType(source, R.id.portraitImageView, "field 'portraitImageView'", ImageView.class);
    target.touxikuang = Utils.findRequiredViewAsType(source, com.didi.message.R.id.touxikuang, "field 'touxikuang'", ImageView.class);
    target.vip_logo = Utils.findRequiredViewAsType(source, com.didi.message.R.id.vip_logo, "field 'vip_logo'", ImageView.class);
    target.tv_lv = Utils.findRequiredViewAsType(source, com.didi.message.R.id.tv_lv, "field 'tv_lv'", TextView.class);
    target.tv_personal_pass = Utils.findRequiredViewAsType(source, R.id.tv_personal_pass, "field 'tv_personal_pass'", TextView.class);
    target.send_message_lieanr = Utils.findRequiredViewAsType(source, R.id.send_message_lieanr, "field 'send_message_lieanr'", LinearLayout.class);
    target.lightingview = Utils.findRequiredViewAsType(source, com.didi.message.R.id.lightingview, "field 'lightingview'", LightningView.class);
    target.tv_personal_pass_l = Utils.findRequiredViewAsType(source, R.id.tv_personal_pass_l, "field 'tv_personal_pass_l'", RelativeLayout.class);
    // The error area is looked up once as a View for the listener and cast to LinearLayout for the
    // field, so a missing or mistyped id fails the whole bind.
    view = Utils.findRequiredView(source, R.id.errorLinearLayout, "field 'errorLinearLayout' and method 'onRetryClick'");
    target.errorLinearLayout = Utils.castView(view, R.id.errorLinearLayout, "field 'errorLinearLayout'", LinearLayout.class);
    errorLinearLayoutView = view;
    // The debounced listener passes the clicked view on to onRetryClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryClick(p0);
      }
    });
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.ivSendStatus = Utils.findRequiredViewAsType(source, R.id.ivSendStatus, "field 'ivSendStatus'", ImageView.class);
    target.ivRobotLogo = Utils.findRequiredViewAsType(source, R.id.iv_robot_logo, "field 'ivRobotLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    NormalMessageContentViewHolder target = this.target;
    // Nulling target first turns a second unbind into an exception rather than a second
    // super.unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flAvaterView = null;
    target.llViewSpaceBetween = null;
    target.portraitImageViewType = null;
    target.portraitImageView = null;
    target.touxikuang = null;
    target.vip_logo = null;
    target.tv_lv = null;
    target.tv_personal_pass = null;
    target.send_message_lieanr = null;
    target.lightingview = null;
    target.tv_personal_pass_l = null;
    target.errorLinearLayout = null;
    target.nameTextView = null;
    target.progressBar = null;
    target.checkBox = null;
    target.ivSendStatus = null;
    target.ivRobotLogo = null;

    // The listener captures target, so it is removed before the reference is dropped and the view
    // no longer points back at the holder.
    errorLinearLayoutView.setOnClickListener(null);
    errorLinearLayoutView = null;

    // The base class fields are cleared last, after this subclass's own.
    super.unbind();
  }
}
