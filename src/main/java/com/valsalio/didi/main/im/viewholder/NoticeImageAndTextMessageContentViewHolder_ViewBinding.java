/*
 * Binds the notice's title, image, body and time views after the base content binding, and nulls
 * them on unbind before the base class releases its own fields. Each lookup fails the bind if its
 * id is missing or holds another view type.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class NoticeImageAndTextMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
  private NoticeImageAndTextMessageContentViewHolder target;

  public NoticeImageAndTextMessageContentViewHolder_ViewBinding(
      NoticeImageAndTextMessageContentViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.notice_title = Utils.findRequiredViewAsType(source, R.id.notice_title, "field 'notice_title'", TextView.class);
    target.notice_img = Utils.findRequiredViewAsType(source, R.id.notice_img, "field 'notice_img'", ImageView.class);
    target.notice_content = Utils.findRequiredViewAsType(source, R.id.notice_content, "field 'notice_content'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
  }

  @Override
  public void unbind() {
    NoticeImageAndTextMessageContentViewHolder target = this.target;
    // A second unbind throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notice_title = null;
    target.notice_img = null;
    target.notice_content = null;
    target.tvMessageTime = null;

    super.unbind();
  }
}
