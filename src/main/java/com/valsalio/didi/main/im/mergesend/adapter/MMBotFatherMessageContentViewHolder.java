/*
 * Shows a bot message in the merged-record list as markdown text with a keyboard-button area.
 * onBind caps the text width to the screen, renders the body text with its parse mode, and hides
 * the whole item when there is no body. A context-menu entry tagged "clip" copies the message
 * content to the system clipboard. The filter reports true for that tag when the view model's
 * disable-copy flag is 1.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.mergesend.MergeRecordListActivity;
import com.valsalio.didi.main.im.mergesend.model.MergeMessageModel;
import com.valsalio.didi.main.im.message.BotFatherMessageContent;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.view.keyboard.KeyboardButtonLayout;
import com.valsalio.didi.view.markdown.MarkDownTextView2;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

@MessageContentType(BotFatherMessageContent.class)
@EnableContextMenu
@ReceiveLayoutRes(resId = R.layout.mm_conversation_item_bot_father)
@SendLayoutRes(resId = R.layout.mm_conversation_item_bot_father)
public class MMBotFatherMessageContentViewHolder extends MMNormalViewHolder {
    @BindView(R.id.contentTextView)
    MarkDownTextView2 contentTextView;
    @BindView(R.id.keyboard_layout)
    KeyboardButtonLayout mKeyboardButtonLayout;
    /**
     * Recomputed on every bind, so it follows the screen width at bind time, for example after a
     * rotation.
     */
    private int maxWidth = 0;

    public MMBotFatherMessageContentViewHolder(MergeRecordListActivity activity, RecyclerView.Adapter adapter, View itemView) {
        super(activity, adapter, itemView);
        // The bound fields are used here, so the parent constructor must already have bound the
        // views.
        contentTextView.setClickable(true);
        mKeyboardButtonLayout.setClickable(true);
    }

    @Override
    protected void onBind(MergeMessageModel msg) {
        // Example: a 1080 px wide screen at density 3 gives 105 dp = 315 px, so maxWidth = 1080 -
        // 315 = 765 px.
        maxWidth = QMUIDisplayHelper.getScreenWidth(contentTextView.getContext()) - QMUIDisplayHelper.dp2px(contentTextView.getContext(), 105);
        contentTextView.setMaxWidth(maxWidth);
        MessageResponse.MsgBodyBean content = msg.getMsgBody();
        if (content != null) {
            contentTextView.setContentText(content.getText(), content.getParse_mode(), "", false);
            // Visibility is set back to visible because this recycled holder may have been hidden
            // by an earlier bind with a null body.
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage itemMessage, String tag) {
        // Only the "clip" tag has its own rule; every other tag goes straight to the parent
        // filter.
        if (tag.equals("clip")) {
            // The null check comes first because comparing the value with 1 unboxes it.
            if (messageViewModel.getDisableCopy().getValue() != null && messageViewModel.getDisableCopy().getValue() == 1) {
                return true;
            }
        }
        return super.contextMenuItemFilter(itemMessage, tag);
    }

    /**
     * Registers clip as the context-menu action whose tag "clip" is matched by
     * contextMenuItemFilter above.
     */
    @MessageContextMenuItem(tag = "clip", title = "", titleResId = 2131821322, priority = 9, confirm = false, titleImgResId = 2131624183)
    public void clip(View view, UiMessage message) {
        // Uses the application context to reach the clipboard, and returns quietly if the service
        // is not available.
        ClipboardManager clipboardManager = (ClipboardManager) MainApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) return;
        // Precondition: message.message.content must be a BotFatherMessageContent, otherwise the
        // cast throws ClassCastException.
        ClipData clipData = ClipData.newPlainText("messageContent", ((BotFatherMessageContent) message.message.content).getContent());
        clipboardManager.setPrimaryClip(clipData);
    }
}
