/*
 * Binds the link image, the link title, and the clickable bubble of MMRichTextViewHolder, after
 * the MMNormalViewHolder binding has bound the header. Clicks on the bubble go through a debounced
 * listener to onViewClicked. unbind clears these fields and the listener before the parent
 * releases the header.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.didi.message.R;
import com.valsalio.didi.view.BubbleLinearLayout;

public class MMRichTextViewHolder_ViewBinding extends MMNormalViewHolder_ViewBinding {
  private MMRichTextViewHolder target;

  /**
   * Kept so unbind can remove the click listener even after the holder's field is nulled.
   */
  private View linkContentLayoutView;

  public MMRichTextViewHolder_ViewBinding(final MMRichTextViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.ivLinkImage = Utils.findRequiredViewAsType(source, R.id.iv_link_image, "field 'ivLinkImage'", ImageView.class);
    target.tvLinkTitle = Utils.findRequiredViewAsType(source, R.id.tv_link_title, "field 'tvLinkTitle'", TextView.class);
    View view;
    // A single lookup serves both as the field and as the click target: the view is cast to
    // BubbleLinearLayout and also kept in view for the listener.
    target.linkContentLayout = Utils.castView(view = Utils.findRequiredView(source, com.valsalio.didi.R.id.linkContentLayout, "field 'linkContentLayout' and method 'onViewClicked'"), com.valsalio.didi.R.id.linkContentLayout, "field 'linkContentLayout'", BubbleLinearLayout.class);
    linkContentLayoutView = view;
    // The debounced listener ignores a click that comes right after another one, so a quick double
    // tap does not open two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MMRichTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLinkImage = null;
    target.tvLinkTitle = null;
    target.linkContentLayout = null;

    // The listener is removed so the view no longer calls into a released holder.
    linkContentLayoutView.setOnClickListener(null);
    linkContentLayoutView = null;

    super.unbind();
  }
}
