package com.valsalio.didi.main.im.extension;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.model.Conversation;

/**
 * An entry of the chat's "more" panel (camera, album, red packet, file ...). Its
 * @ExtContextMenuItem methods run when it is tapped; results of the screens it starts come back
 * to its onActivityResult.
 */
public abstract class ConversationExt {
    protected FragmentActivity activity;
    protected Fragment fragment;
    protected MessageViewModel messageViewModel;
    protected Conversation conversation;
    protected ConversationExtension extension;
    private int index;

    /** Ties the entry to the chat it is shown in. */
    protected final void onBind(Fragment fragment, MessageViewModel messageViewModel, Conversation conversation,
                                ConversationExtension extension, int index) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.messageViewModel = messageViewModel;
        this.conversation = conversation;
        this.extension = extension;
        this.index = index;
    }

    protected final void onDestroy() {
        this.activity = null;
        this.fragment = null;
        this.messageViewModel = null;
        this.extension = null;
    }

    /** Starts a screen whose result comes back to this entry's onActivityResult. */
    protected final void startActivityForResult(Intent intent, int requestCode) {
        if (requestCode < 0 || requestCode > 0x7f) {
            throw new IllegalArgumentException("request code must be in 0..127");
        }
        fragment.startActivityForResult(intent, ((index + 1) << 7) + requestCode);
    }

    protected final void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract int iconResId();

    public abstract String title(Context context);

    /** Lower numbers come first. */
    public abstract int priority();

    /** True hides the entry in this conversation. */
    public boolean filter(Conversation conversation) {
        return false;
    }
}
