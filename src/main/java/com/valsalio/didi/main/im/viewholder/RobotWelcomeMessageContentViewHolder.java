/*
 * Shows the robot welcome message as tip text in a dedicated layout. The positional onBind
 * forwards to the single-argument one, which writes the content's tip into the bound TextView.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.RobotWelcomeTextMessageContent;
import com.valsalio.didi.model.UiMessage;

@LayoutRes(resId = R.layout.conversation_robot_welcome_item)
@MessageContentType(RobotWelcomeTextMessageContent.class)
public class RobotWelcomeMessageContentViewHolder extends MessageContentViewHolder {
    @BindView(R.id.welComeTextView)
    TextView textView;

    public RobotWelcomeMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        onBind(message);
    }

    protected void onBind(UiMessage message) {
        // Content of the wrong type or missing content is caught and logged, and the TextView
        // keeps its previous text.
        try {
            RobotWelcomeTextMessageContent content = (RobotWelcomeTextMessageContent) message.message.content;
            textView.setText(content.tip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage message, String tag) {
        return true;
    }
}
