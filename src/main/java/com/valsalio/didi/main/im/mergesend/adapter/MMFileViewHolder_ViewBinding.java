/*
 * Connects the file holder's icon, name and size views to the item view by id through ButterKnife.
 * Debounced taps on the file content layout are forwarded to onClick along with the tapped view.
 * unbind clears the three fields, detaches the listener, and then calls the parent unbind.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleImageView;

public class MMFileViewHolder_ViewBinding extends MMNormalViewHolder_ViewBinding {
  private MMFileViewHolder target;

  private View fileContentLayoutView;

  public MMFileViewHolder_ViewBinding(final MMFileViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", BubbleImageView.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tvFileName, "field 'tvFileName'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tvFileSize, "field 'tvFileSize'", TextView.class);
    // The layout is only a click target; it is kept in a field so unbind can remove its listener.
    View view = Utils.findRequiredView(source, R.id.fileContentLayout, "method 'onClick'");
    fileContentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through because onClick takes a View parameter.
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MMFileViewHolder target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.tvFileName = null;
    target.tvFileSize = null;

    // Detaching the listener drops the anonymous listener's reference to the holder.
    fileContentLayoutView.setOnClickListener(null);
    fileContentLayoutView = null;

    super.unbind();
  }
}
