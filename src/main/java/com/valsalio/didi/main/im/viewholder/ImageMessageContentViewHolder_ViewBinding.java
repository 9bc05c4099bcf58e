/*
 * Connects the image holder's fields to views in the inflated item layout, and sends clicks on
 * both the image and its bubble to preview through debouncing listeners. unbind clears the fields
 * and listeners, then hands off to the parent binding. A second call to unbind throws, because the
 * target is already null.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleImageView;
import com.valsalio.didi.view.BubbleLinearLayout;

public class ImageMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private ImageMessageContentViewHolder target;

  private View imageViewView;

  private View bubbleLinearLayoutView;

  public ImageMessageContentViewHolder_ViewBinding(ImageMessageContentViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    View view;
    // findRequiredView fails at bind time when the layout lacks this id; the description names the
    // field and method that need it.
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'preview'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", BubbleImageView.class);
    // Kept so unbind can detach the click listener from this exact view.
    imageViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.preview(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_father, "field 'bubbleLinearLayout' and method 'preview'");
    target.bubbleLinearLayout = Utils.castView(view, R.id.image_father, "field 'bubbleLinearLayout'", BubbleLinearLayout.class);
    bubbleLinearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.preview(clickedView);
      }
    });
    target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageMessageContentViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.bubbleLinearLayout = null;
    target.tvSendMessageUserName = null;
    target.tvMessageTime = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // to the holder.
    imageViewView.setOnClickListener(null);
    imageViewView = null;
    bubbleLinearLayoutView.setOnClickListener(null);
    bubbleLinearLayoutView = null;

    // Parent bindings are released after this subclass's own fields.
    super.unbind();
  }
}
