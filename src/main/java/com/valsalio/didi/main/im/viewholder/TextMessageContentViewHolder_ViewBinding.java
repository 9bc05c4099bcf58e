/*
 * Wires TextMessageContentViewHolder's views and its content-text click after the parent binding
 * has set the shared NormalMessageContentViewHolder fields. Each field is looked up as a required
 * view, so an id missing from the layout fails during construction rather than on first use. The
 * content text view is kept in view7f090166 so that unbind can remove its click listener. unbind
 * clears this class's fields and listener before handing over to the parent, and a second call
 * throws.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valsalio.didi.R;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.keyboard.KeyboardButtonLayout;
import com.valsalio.didi.view.markdown.MarkDownTextView_NewText;

public class TextMessageContentViewHolder_ViewBinding extends NormalMessageContentViewHolder_ViewBinding {
    private TextMessageContentViewHolder target;

    /**
     * Holds the clickable content view only so unbind can detach its listener.
     */
    private View view7f090166;

    @UiThread
    public TextMessageContentViewHolder_ViewBinding(final TextMessageContentViewHolder target, View source) {
        // The parent binding runs first and fills the base-class fields shared by normal message
        // holders.
        super(target, source);

        this.target = target;

        target.iv_bubble_vip_icon = Utils.findRequiredViewAsType(source, R.id.iv_bubble_vip_icon, "field 'iv_bubble_vip_icon'", ImageView.class);
        // The lookup and the cast are separate because the same view also gets the click listener.
        // The description string names both the field and the method for error messages.
        View view = Utils.findRequiredView(source, R.id.contentTextView, "field 'contentTextView' and method 'onContentTextClick'");
        target.contentTextView = Utils.castView(view, R.id.contentTextView, "field 'contentTextView'", MarkDownTextView_NewText.class);
        view7f090166 = view;

        // The debouncing listener drops extra taps that arrive in quick succession, so onContentTextClick
        // runs once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContentTextClick(p0);
            }
        });

        // From here on each lookup throws if its id is missing or its view has the wrong type, so
        // layouts for this holder must contain all of these ids.
        target.translationTextView = Utils.findRequiredViewAsType(source, R.id.translationTextView, "field 'translationTextView'", TextView.class);
        target.translationSlogan = Utils.findRequiredViewAsType(source, R.id.translationSlogan, "field 'translationSlogan'", TextView.class);
        target.translationContainer = Utils.findRequiredViewAsType(source, R.id.translationContainer, "field 'translationContainer'", BubbleLinearLayout.class);
        target.linkurlContainer = Utils.findRequiredViewAsType(source, R.id.linkurlContainer, "field 'linkurlContainer'", BubbleLinearLayout.class);
        target.linkurlTextView = Utils.findRequiredViewAsType(source, R.id.linkurlTextView, "field 'linkurlTextView'", TextView.class);
        target.link_host = Utils.findRequiredViewAsType(source, R.id.link_host, "field 'link_host'", TextView.class);
        target.link_title = Utils.findRequiredViewAsType(source, R.id.link_title, "field 'link_title'", TextView.class);
        target.link_des = Utils.findRequiredViewAsType(source, R.id.link_des, "field 'link_des'", TextView.class);
        target.time_rl2 = Utils.findRequiredViewAsType(source, R.id.time_rl2, "field 'time_rl2'", RelativeLayout.class);
        target.time_rl1 = Utils.findRequiredViewAsType(source, R.id.time_rl1, "field 'time_rl1'", RelativeLayout.class);
        target.bubble_ll = Utils.findRequiredViewAsType(source, R.id.bubble_ll, "field 'bubble_ll'", BubbleLinearLayout.class);
        target.time_tv1 = Utils.findRequiredViewAsType(source, R.id.time_tv1, "field 'time_tv1'", TextView.class);
        target.time_tv2 = Utils.findRequiredViewAsType(source, R.id.time_tv2, "field 'time_tv2'", TextView.class);
        target.time_tv3 = Utils.findRequiredViewAsType(source, R.id.time_tv3, "field 'time_tv3'", TextView.class);
        target.linecount = Utils.findRequiredViewAsType(source, R.id.linecount, "field 'linecount'", TextView.class);
        target.contentTextView_linr = Utils.findRequiredViewAsType(source, R.id.contentTextView_linr, "field 'contentTextView_linr'", LinearLayout.class);
        target.tvSendMessageUserName = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName, "field 'tvSendMessageUserName'", TextView.class);
        target.tvSendMessageUserName1 = Utils.findRequiredViewAsType(source, R.id.tvSendMessageUserName1, "field 'tvSendMessageUserName1'", TextView.class);
        // The layout id keyboard_layout feeds the field mKeyboardButtonLayout; the two names
        // differ.
        target.mKeyboardButtonLayout = Utils.findRequiredViewAsType(source, R.id.keyboard_layout, "field 'mKeyboardButtonLayout'", KeyboardButtonLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TextMessageContentViewHolder target = this.target;
        // The target is cleared first, so any further unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_bubble_vip_icon = null;
        target.contentTextView = null;
        target.translationTextView = null;
        target.translationSlogan = null;
        target.translationContainer = null;
        target.linkurlContainer = null;
        target.linkurlTextView = null;
        target.link_host = null;
        target.link_title = null;
        target.link_des = null;
        target.time_rl2 = null;
        target.time_rl1 = null;
        target.bubble_ll = null;
        target.time_tv1 = null;
        target.time_tv2 = null;
        target.time_tv3 = null;
        target.linecount = null;
        target.contentTextView_linr = null;
        target.tvSendMessageUserName = null;
        target.tvSendMessageUserName1 = null;
        target.mKeyboardButtonLayout = null;

        // Removing the listener drops the view's reference to the target holder.
        view7f090166.setOnClickListener(null);
        view7f090166 = null;

        // The parent unbind runs last, after this level's fields are cleared, and releases the
        // shared base fields.
        super.unbind();
    }
}
