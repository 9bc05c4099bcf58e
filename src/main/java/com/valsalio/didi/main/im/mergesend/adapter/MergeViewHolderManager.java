/*
 * Registry that maps message type numbers to the holder classes used for merged record rows. The
 * single instance fills its SparseArray in the constructor when the class is first used.
 * registerMessageViewHolder derives each key from the ContentTag of the content classes listed in
 * a holder's MessageContentType. MergeMessageAdapter calls getMessageContentViewHolder for each
 * new view type, and unregistered types get a fallback holder.
 */
package com.valsalio.didi.main.im.mergesend.adapter;

import android.util.Log;
import android.util.SparseArray;

import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.viewholder.MMWebAppMessageViewHolder;

public class MergeViewHolderManager {

    private static MergeViewHolderManager instance = new MergeViewHolderManager();
    private SparseArray<Class<? extends MergeMessageContentViewHolder>> messageViewHolders = new SparseArray<>();


    private MergeViewHolderManager() {
        init();
    }

    public static MergeViewHolderManager getInstance() {
        return instance;
    }

    /**
     * Registration order matters: when two holders claim the same type, the one registered first
     * keeps it.
     */
    private void init() {
        registerMessageViewHolder(MMFileViewHolder.class);
        registerMessageViewHolder(MMImageViewHolder.class);
        registerMessageViewHolder(MMVideoViewHolder.class);
        registerMessageViewHolder(MMTextViewHolder.class);
        registerMessageViewHolder(MMMergeSendViewHolder.class);
        registerMessageViewHolder(MMCardViewViewHolder.class);
        registerMessageViewHolder(MMWebAppMessageViewHolder.class);
        registerMessageViewHolder(MMRichTextViewHolder.class);
        registerMessageViewHolder(MMActivityMessageContentViewHolder.class);
        registerMessageViewHolder(MMMineMessageContentViewHolder.class);
    }

    public void registerMessageViewHolder(Class<? extends MergeMessageContentViewHolder> clazz) {
        MessageContentType messageContentType = clazz.getAnnotation(MessageContentType.class);
        // Because init runs during static initialisation, any of these exceptions would surface as
        // a failure to initialise the class itself.
        if (messageContentType == null) {
            throw new IllegalArgumentException("the message content viewHolder must be annotated with MessageContentType");
        }

        SendLayoutRes sendLayout = clazz.getAnnotation(SendLayoutRes.class);
        ReceiveLayoutRes receiveLayout = clazz.getAnnotation(ReceiveLayoutRes.class);
        LayoutRes layout = clazz.getAnnotation(LayoutRes.class);
        if (sendLayout == null && receiveLayout == null && layout == null) {
            throw new IllegalArgumentException("the message content viewHolder must have LayoutRes annotation");
        }

        // One holder can serve several content classes: values {A, B} tagged 3 and 5 put the same
        // holder under both key 3 and key 5.
        Class<?>[] values = messageContentType.value();
        for (Class<?> value : values) {
            ContentTag contentTag = value.getAnnotation(ContentTag.class);
            if (contentTag != null) {
                // A type that is already mapped keeps its existing holder; the new one is only
                // logged.
                if (messageViewHolders.get(contentTag.type()) == null) {
                    messageViewHolders.put(contentTag.type(), clazz);
                } else {
                    Log.e(MergeViewHolderManager.class.getSimpleName(), "re-register message view holder " + clazz.getSimpleName());
                }
            } else {
                Log.e(MergeViewHolderManager.class.getSimpleName(), "re-register message view holder " + clazz.getSimpleName());
            }
        }
    }

    public Class<? extends MergeMessageContentViewHolder> getMessageContentViewHolder(int type) {
        Class<? extends MergeMessageContentViewHolder> contentViewHolderClass = messageViewHolders.get(type);
        // 类型 25 复用类型 1 的 ViewHolder
        if (type == 25) {
            return messageViewHolders.get(1);
        }
        // Other unregistered types resolve to MMUnknownMessageViewHolder, so the adapter still has
        // a class to read annotations from.
        if (contentViewHolderClass == null) {
            return MMUnknownMessageViewHolder.class;
        }
        return contentViewHolderClass;
    }

}
