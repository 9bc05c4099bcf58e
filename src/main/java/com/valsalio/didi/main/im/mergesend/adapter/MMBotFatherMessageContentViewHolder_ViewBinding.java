/*
 * Binds the bot-message holder's markdown text view and keyboard layout to the item view by id
 * through ButterKnife, with type checks. unbind clears both fields and then hands over to the
 * parent binding.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;

import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.keyboard.KeyboardButtonLayout;
import com.valsalio.didi.view.markdown.MarkDownTextView2;

public class MMBotFatherMessageContentViewHolder_ViewBinding extends MMNormalViewHolder_ViewBinding {
  private MMBotFatherMessageContentViewHolder target;

  public MMBotFatherMessageContentViewHolder_ViewBinding(MMBotFatherMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.contentTextView, "field 'contentTextView'", MarkDownTextView2.class);
    target.mKeyboardButtonLayout = Utils.findRequiredViewAsType(source, R.id.keyboard_layout, "field 'mKeyboardButtonLayout'", KeyboardButtonLayout.class);
  }

  @Override
  public void unbind() {
    MMBotFatherMessageContentViewHolder target = this.target;
    // Calling unbind twice throws; the target is nulled first, so a second call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTextView = null;
    target.mKeyboardButtonLayout = null;

    // The parent fields are cleared only after this level's own fields.
    super.unbind();
  }
}
