/*
 * Binds the required time text view of MessageContentViewHolder on construction and nulls it on
 * unbind; a second unbind throws IllegalStateException.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class MessageContentViewHolder_ViewBinding implements Unbinder {
    private MessageContentViewHolder target;

    public MessageContentViewHolder_ViewBinding(MessageContentViewHolder target, View source) {
        this.target = target;

        target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        MessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeTextView = null;
    }
}
