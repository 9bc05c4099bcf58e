/*
 * Binds an AudioMessageContentViewHolder's view fields to views in its item layout and sends a
 * debounced click on the audio bubble to the holder's onClick. The constructor calls super first,
 * so the parent binding fills the shared normal-message fields before the audio-specific lookups
 * run. Each required lookup throws if its id is missing or has the wrong type. unbind undoes this
 * in reverse. It nulls the holder's fields, detaches the click listener, then clears the parent.
 * Because it nulls target, a second call throws.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleLinearLayout;

public class AudioMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    /**
     * Holder being bound. unbind sets it to null, and that null is the marker for bindings that
     * are already cleared.
     */
    private AudioMessageContentViewHolder target;

    /**
     * Keeps the audio content layout so unbind can remove the click listener set on it.
     */
    private View view7f090071;

    public AudioMessageContentViewHolder_ViewBinding(final AudioMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.iv_bubble_vip_icon = Utils.findRequiredViewAsType(source, R.id.iv_bubble_vip_icon, "field 'iv_bubble_vip_icon'", ImageView.class);
        target.ivAudio = Utils.findRequiredViewAsType(source, R.id.audioImageView, "field 'ivAudio'", ImageView.class);
        target.durationTextView = Utils.findRequiredViewAsType(source, R.id.durationTextView, "field 'durationTextView'", TextView.class);

        // Looked up once as a plain View so the same instance serves as the typed contentLayout
        // field and as the click target.
        View view = Utils.findRequiredView(source, R.id.audioContentLayout, "field 'contentLayout' and method 'onClick'");
        target.contentLayout = Utils.castView(view, R.id.audioContentLayout, "field 'contentLayout'", BubbleLinearLayout.class);
        view7f090071 = view;

        // The debouncing listener ignores a click that follows another too quickly, so rapid taps
        // reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Unlike the other lookups this uses plain findViewById, so a layout without this id
        // leaves playStatusIndicator null instead of failing.
        target.playStatusIndicator = source.findViewById(R.id.playStatusIndicator);

        //处理用户名和消息时间的显示位置
        target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
        target.tvMessageTime = Utils.findRequiredViewAsType(source, R.id.tvMessageTime, "field 'tvMessageTime'", TextView.class);
    }

    @Override
    public void unbind() {
        AudioMessageContentViewHolder target = this.target;
        if (target == null) {
          throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iv_bubble_vip_icon = null;

        target.ivAudio = null;
        target.durationTextView = null;
        target.contentLayout = null;
        target.playStatusIndicator = null;

        target.tvSendMessageUserName = null;
        target.tvMessageTime = null;

        // Detaching the listener drops the view's reference to the holder held by the anonymous
        // listener.
        view7f090071.setOnClickListener(null);
        view7f090071 = null;

        // The parent's shared fields are cleared only after this class's own fields.
        super.unbind();
    }
}
