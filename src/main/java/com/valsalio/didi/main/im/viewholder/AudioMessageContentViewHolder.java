/*
 * Binds a voice message row. It clamps the duration to 1 to 60 seconds, shows it and widens the
 * bubble in proportion. It marks received messages that are not yet played, and on tap it hides
 * that mark and hands playback to the view model. Base-class helpers fill in the VIP icon, the
 * per-message time and the sender name, and the context-menu filter returns true for the forward
 * tag.
 */
package com.valsalio.didi.main.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.SoundMessageContent;
import com.valsalio.didi.model.UiMessage;

/**
 * A voice message: its length, a bubble sized by it and, on tap, playback through the view model.
 */
@MessageContentType(SoundMessageContent.class)
@SendLayoutRes(resId = R.layout.conversation_item_audio_send)
@ReceiveLayoutRes(resId = R.layout.conversation_item_audio_receive)
@EnableContextMenu
public class AudioMessageContentViewHolder extends NormalMessageContentViewHolder {
    private static final int MAX_DURATION = 60;

    ImageView iv_bubble_vip_icon;
    ImageView ivAudio;
    TextView durationTextView;
    View contentLayout;
    View playStatusIndicator;
    TextView tvSendMessageUserName;
    TextView tvMessageTime;

    public AudioMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    protected void onBind(UiMessage message) {
        SoundMessageContent content = (SoundMessageContent) message.message.content;
        // Clamps to 1..MAX_DURATION, so 0 or less shows 1 and 90 shows 60, and the width formula
        // below never goes past its range.
        int duration = Math.max(1, Math.min(content.getDuration(), MAX_DURATION));
        // The two single quotes mark seconds, for example 12''.
        durationTextView.setText(duration + "''");
        int minWidth = dp(70);
        int maxWidth = dp(200);
        // Width grows linearly from minWidth to maxWidth over 0 to 60 seconds; at density 1, 30
        // seconds gives 70 + 130 * 30 / 60 = 135 px, using integer division after the
        // multiplication.
        contentLayout.getLayoutParams().width = minWidth + (maxWidth - minWidth) * duration / MAX_DURATION;
        contentLayout.requestLayout();
        setVipTypeImage(iv_bubble_vip_icon);
        setEachMessageTime(message.message, tvMessageTime);
        setSendMessageUserName(message.message, tvSendMessageUserName);
        // The null check lets a layout leave the indicator out; it shows only on received messages
        // whose status is not Played.
        if (playStatusIndicator != null) {
            boolean unplayed = message.message.direction == MessageDirection.Receive
                    && message.message.status != com.valsalio.didi.main.im.message.MessageStatus.Played;
            playStatusIndicator.setVisibility(unplayed ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The mark is hidden at once, without waiting for the status to change; a later bind shows it
     * again if the status is still not Played.
     */
    public void onClick(View view) {
        if (playStatusIndicator != null) {
            playStatusIndicator.setVisibility(View.GONE);
        }
        messageViewModel.playAudioMessage(message, ivAudio, getVipType());
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        // Returns true for the forward tag and otherwise defers to the superclass.
        return "forward".equals(tag) || super.contextMenuItemFilter(uiMessage, tag);
    }

    private int dp(int value) {
        // Converts dp to pixels with the screen density and truncates the result; at density 2.75,
        // 70 gives 192.
        return (int) (value * itemView.getResources().getDisplayMetrics().density);
    }
}
