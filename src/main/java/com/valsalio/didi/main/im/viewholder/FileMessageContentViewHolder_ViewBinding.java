/*
 * Connects FileMessageContentViewHolder to its bubble layout. The constructor finds the file
 * container, icon, name, size, sender name and time views in the item view, and routes debounced
 * clicks on the file container to onClick with the clicked view. unbind clears those fields and
 * the listener, then hands over to NormalMessageContentViewHolder_ViewBinding. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleImageView;
import com.valsalio.didi.view.BubbleLinearLayout;

public class FileMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
  private FileMessageContentViewHolder target;

  private View view7f090241;

  public FileMessageContentViewHolder_ViewBinding(final FileMessageContentViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The container is looked up once and serves as both the field and the click source. A missing
    // id fails here, and castView fails if the view is not a BubbleLinearLayout.
    view = Utils.findRequiredView(source, R.id.fileContentLayout, "field 'fileContentLayout' and method 'onClick'");
    target.fileContentLayout = Utils.castView(view, R.id.fileContentLayout, "field 'fileContentLayout'", BubbleLinearLayout.class);
    // The view is kept so that unbind removes the listener from this same view.
    view7f090241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, matching the onClick(View) signature of the holder.
        target.onClick(p0);
      }
    });
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", BubbleImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tvFileSize, "field 'tvFileSize'", TextView.class);
    target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
    target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
  }

  @Override
  public void unbind() {
    FileMessageContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileContentLayout = null;
    target.imageView = null;
    target.tvFileName = null;
    target.tvFileSize = null;
    target.tvSendMessageUserName = null;
    target.tvMessageTime = null;

    // The listener is cleared before the reference is dropped, so the view no longer calls into
    // the released holder.
    view7f090241.setOnClickListener(null);
    view7f090241 = null;

    super.unbind();
  }
}
