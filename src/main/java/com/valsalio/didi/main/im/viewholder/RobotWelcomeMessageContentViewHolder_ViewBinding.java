/*
 * Binds the robot welcome holder's single TextView after the parent binding. On unbind it clears
 * that field before the parent clears its own. A second unbind throws because the first one nulls
 * the target.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.valsalio.didi.R;

public class RobotWelcomeMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
    private RobotWelcomeMessageContentViewHolder target;

    public RobotWelcomeMessageContentViewHolder_ViewBinding(RobotWelcomeMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the layout lacks this id or the view is not a TextView.
        target.textView = Utils.findRequiredViewAsType(source, R.id.welComeTextView, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
        RobotWelcomeMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textView = null;

        super.unbind();
    }
}
