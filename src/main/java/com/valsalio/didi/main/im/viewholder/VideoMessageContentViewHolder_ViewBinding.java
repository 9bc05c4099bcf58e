/*
 * Fills the video holder's view fields from the inflated row after the parent binding has run, and
 * routes clicks on videoContentLayout to play() through ButterKnife's DebouncingOnClickListener,
 * in addition to play's own time check. unbind reverses this, clearing the fields and the listener
 * before handing over to the parent.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleImageView;
import com.valsalio.didi.view.BubbleLinearLayout;

public class VideoMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private VideoMessageContentViewHolder target;

    private View videoContentLayout;

    public VideoMessageContentViewHolder_ViewBinding(final VideoMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has another type, so every layout
        // this holder is inflated with must contain all these views.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", BubbleImageView.class);
        target.playImageView = Utils.findRequiredViewAsType(source, R.id.playImageView, "field 'playImageView'", ImageView.class);
        target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
        target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
        target.bubbleLinearLayout = Utils.findRequiredViewAsType(source, R.id.video_bubbleLinearLayout, "field 'bubbleLinearLayout'", BubbleLinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.videoContentLayout, "method 'play'");
        // The clickable view is kept in a field only so unbind can detach its listener.
        videoContentLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.play();
            }
        });


    }

    @Override
    public void unbind() {
        VideoMessageContentViewHolder target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.imageView = null;
        target.playImageView = null;
        target.tvSendMessageUserName = null;
        target.tvMessageTime = null;
        target.bubbleLinearLayout = null;

        // Removing the listener stops the row view from still referring to the holder through its
        // click handler.
        videoContentLayout.setOnClickListener(null);
        videoContentLayout = null;
        // The parent's bindings are cleared after this class's own.
        super.unbind();
    }
}
