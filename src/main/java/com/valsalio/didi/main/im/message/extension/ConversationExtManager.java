/*
 * Process-wide registry of the conversation panel's extensions. The singleton creates each
 * extension once, in a fixed order, and hands out filtered lists per conversation. The view model
 * passed to getInstance replaces the stored one on every call and decides whether the red-packet
 * entry is shown.
 */
package com.valsalio.didi.main.im.message.extension;

import androidx.fragment.app.Fragment;

import com.valsalio.didi.main.im.extension.ConversationExt;
import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationExtManager {
    private static ConversationExtManager instance;
    /**
     * Static and overwritten by each getInstance call, so the view model of the most recent caller
     * drives filtering for all callers.
     */
    private static MessageViewModel mMessageViewModel;
    private List<ConversationExt> conversationExts = new ArrayList<>();

    private ConversationExtManager(){
        init();
    }

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ConversationExtManager getInstance(MessageViewModel messageViewModel) {
        if (instance == null) {
            instance = new ConversationExtManager();
        }
        mMessageViewModel = messageViewModel;

        return instance;
    }
    /**
     * Registration order becomes list order; getConversationExts applies the red-packet rule to
     * index 2, so inserting a class before RedPacketExt moves that rule onto a different
     * extension.
     */
    private void init(){
        registerExt(ShootExt.class);
        registerExt(ImageExt.class);
        registerExt(RedPacketExt.class);
        registerExt(FileExt.class);
        registerExt(ExchangeExt.class);
        registerExt(LogSendExt.class);
        registerExt(AudioCallExt.class);
    }

    public void registerExt(Class<? extends ConversationExt> clazz) {
        try {
            // Requires a public no-arg constructor; if creation fails the error is printed and the
            // class is simply skipped.
            ConversationExt ext = clazz.getConstructor().newInstance();
            conversationExts.add(ext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the first item whose title equals advTitle, from the caller's list and not from
     * the registry; the break also avoids index shifting after the removal. advTitle must be
     * non-null.
     */
    public void unregisterExt(List<ConversationExt> items, String advTitle, Fragment fragment) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ConversationExt item = items.get(i);
                String title = item.title(fragment.getContext());
                if (advTitle.equals(title)) {
                    items.remove(item);
                    break;
                }
            }
        }
    }

    public List<ConversationExt> getConversationExts(Conversation conversation) {
        List<ConversationExt> filteredItems = new ArrayList<>();
        for (ConversationExt item : conversationExts) {
            // An item is kept only when its filter returns false and the conversation is non-null.
            if (!item.filter(conversation) && conversation != null) {//如果支持当前的会话
                // The item at index 2 is kept only when the red-packet value is 1. Example: value
                // 0 drops it, while a null LiveData or a null value skips this branch and keeps
                // it.
                if (conversationExts.indexOf(item) == 2  && mMessageViewModel.getRedPacket() != null && mMessageViewModel.getRedPacket().getValue() != null) {
                    if (mMessageViewModel.getRedPacket().getValue() == 1) {
                        filteredItems.add(item);
                    }

                } else {
                    filteredItems.add(item);
                }
            }
        }

        return filteredItems;
    }
}
