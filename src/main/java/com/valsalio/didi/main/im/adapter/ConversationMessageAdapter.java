/*
 * Feeds a RecyclerView of chat messages, choosing a view holder class for each message through
 * annotations. A static table, filled once when the class loads, maps each content type number to
 * a holder class. getItemViewType packs that type and the send direction into one int, and
 * onCreateViewHolder unpacks it to pick the holder, its container and its content layout before
 * building the holder by reflection. The adapter owns the message list and its change
 * notifications, matching messages by request id or message id. Long presses open a menu built
 * from the holder's annotated methods, and a multi-select mode shows checkboxes.
 */
package com.valsalio.didi.main.im.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.LayoutRes;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.viewholder.AudioMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.BusinessCardMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.DiDiNoticeMessageViewHolder;
import com.valsalio.didi.main.im.viewholder.FileMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.ImageMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.LoadingViewHolder;
import com.valsalio.didi.main.im.viewholder.MergeSendMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.MessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.MineMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.NewsDiDiNoticeMessageViewHolder;
import com.valsalio.didi.main.im.viewholder.NoticeImageAndTextMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.NoticePaymentMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.OTCMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.QuoteMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.RedPacketMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.RichTextMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.RobotWelcomeMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.SimpleNotificationMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.TextMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.UnknownMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.VideoMessageContentViewHolder;
import com.valsalio.didi.main.im.viewholder.WebAppMessageContentViewHolder;
import com.valsalio.didi.model.UiMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation's message list. Each content type is shown by the holder registered for it;
 * the holder's content layout (send or receive side) is inflated into the container's ViewStub.
 * A long press offers the holder's @MessageContextMenuItem methods that its filter lets through.
 */
public class ConversationMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ConversationMsgAdapter";
    /**
     * Reuses a layout resource id as the view type for rows whose message or content is null;
     * onCreateViewHolder checks it before decoding any other type.
     */
    private static final int VIEW_TYPE_LOADING = R.layout.conversation_item_loading;

    /**
     * Keyed by the type number from each content class's ContentTag; written only in the static
     * block, so it does not change at runtime.
     */
    private static final SparseArray<Class<? extends MessageContentViewHolder>> HOLDERS = new SparseArray<>();

    static {
        // Order matters: the first holder registered for a type keeps it, and a later holder
        // claiming a taken type is skipped for that type.
        register(TextMessageContentViewHolder.class);
        register(AudioMessageContentViewHolder.class);
        register(ImageMessageContentViewHolder.class);
        register(VideoMessageContentViewHolder.class);
        register(FileMessageContentViewHolder.class);
        register(QuoteMessageContentViewHolder.class);
        register(RedPacketMessageContentViewHolder.class);
        register(BusinessCardMessageContentViewHolder.class);
        register(MergeSendMessageContentViewHolder.class);
        register(RichTextMessageContentViewHolder.class);
        register(WebAppMessageContentViewHolder.class);
        register(OTCMessageContentViewHolder.class);
        register(MineMessageContentViewHolder.class);
        register(NoticePaymentMessageContentViewHolder.class);
        register(NoticeImageAndTextMessageContentViewHolder.class);
        register(DiDiNoticeMessageViewHolder.class);
        register(NewsDiDiNoticeMessageViewHolder.class);
        register(RobotWelcomeMessageContentViewHolder.class);
        register(SimpleNotificationMessageContentViewHolder.class);
        // Registered last, so it holds only types no earlier holder claimed; onCreateViewHolder
        // also falls back to it for unregistered types.
        register(UnknownMessageContentViewHolder.class);
    }

    /**
     * Throws for a holder without MessageContentType, which fails the adapter's class
     * initialization. Each listed content class needs a ContentTag; one without it, or one whose
     * type is taken, is skipped with the same log line.
     */
    private static void register(Class<? extends MessageContentViewHolder> clazz) {
        MessageContentType contentType = clazz.getAnnotation(MessageContentType.class);
        if (contentType == null) {
            throw new IllegalArgumentException("the message content viewHolder must be annotated with MessageContentType");
        }
        for (Class<?> value : contentType.value()) {
            ContentTag tag = value.getAnnotation(ContentTag.class);
            if (tag != null && HOLDERS.get(tag.type()) == null) {
                HOLDERS.put(tag.type(), clazz);
            } else {
                Log.e(TAG, "re-register message view holder " + clazz.getSimpleName());
            }
        }
    }

    private final ConversationFragment fragment;
    /**
     * Owned by the adapter; each mutating method below pairs its change with the matching notify
     * call.
     */
    private final List<UiMessage> messages = new ArrayList<>();
    private boolean multiMode;

    public ConversationMessageAdapter(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the backing list itself, so a caller that changes it must notify the adapter on its
     * own.
     */
    public List<UiMessage> getMessages() {
        return messages;
    }

    /**
     * Out-of-range positions, including -1 from a holder no longer bound, give null instead of
     * throwing.
     */
    public UiMessage getItem(int position) {
        return position < 0 || position >= messages.size() ? null : messages.get(position);
    }

    public void setMessages(List<? extends UiMessage> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Older history goes above what is shown; a message already shown (it came live while the history was read) stays once. */
    public void addMessagesAtHead(List<? extends UiMessage> list) {
        List<UiMessage> older = new ArrayList<>();
        // Each incoming message is checked only against what is already shown; the kept ones go to
        // the top in the order given.
        if (list != null) for (UiMessage message : list) if (indexOf(message) < 0) older.add(message);
        if (older.isEmpty()) return;
        messages.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
    }

    /** A message already shown (same request id) is replaced instead of added again. */
    public void addNewMessage(UiMessage message) {
        int index = indexOf(message);
        if (index >= 0) {
            messages.set(index, message);
            notifyItemChanged(index);
        } else {
            messages.add(message);
            notifyItemInserted(messages.size() - 1);
        }
    }

    /**
     * Does nothing for a message that is not shown; addNewMessage is the path that inserts.
     */
    public void updateMessage(UiMessage message) {
        int index = indexOf(message);
        if (index >= 0) {
            messages.set(index, message);
            notifyItemChanged(index);
        }
    }

    public void removeMessage(UiMessage message) {
        int index = indexOf(message);
        if (index >= 0) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Searches from the newest end. Example: an incoming message with a request id, against a
     * shown one without it, both messageId 42, matches at the shown index; when both carry request
     * ids that differ, it is skipped even if the messageIds agree. A messageId of 0 or less never
     * matches.
     */
    private int indexOf(UiMessage message) {
        if (message == null || message.message == null) return -1;
        for (int i = messages.size() - 1; i >= 0; i--) {
            UiMessage item = messages.get(i);
            if (item.message == null) continue;
            String uuid = message.message.msgUuid;
            if (uuid != null && uuid.equals(item.message.msgUuid)) return i;
            // Request ids that differ are two messages, even with one id (a read receipt takes the newest message's).
            if (uuid != null && item.message.msgUuid != null) continue;
            if (message.message.messageId > 0 && message.message.messageId == item.message.messageId) return i;
        }
        return -1;
    }

    /**
     * Turning the mode off clears every message's check; turning it on keeps earlier checks. A
     * full rebind follows so every checkbox's visibility is updated.
     */
    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        if (!multiMode) {
            for (UiMessage message : messages) {
                message.isChecked = false;
            }
        }
        notifyDataSetChanged();
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    /**
     * Returns the checked messages in list order, as a new list.
     */
    public List<UiMessage> getCheckedMessages() {
        List<UiMessage> checked = new ArrayList<>();
        for (UiMessage message : messages) {
            if (message.isChecked) checked.add(message);
        }
        return checked;
    }

    @Override
    public int getItemViewType(int position) {
        UiMessage item = getItem(position);
        if (item == null || item.message == null || item.message.content == null) {
            return VIEW_TYPE_LOADING;
        }
        int send = item.message.direction == MessageDirection.Send ? 1 : 0;
        // Shifts the content type left one bit and puts the direction in bit 0: type 3 sent gives
        // (3 << 1) | 1 = 7, received gives 6.
        return (item.message.content.getType() << 1) | send;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            return new LoadingViewHolder(inflater.inflate(R.layout.conversation_item_loading, parent, false));
        }
        // Reverses getItemViewType: viewType 7 gives send true and type 7 >> 1 = 3.
        boolean send = (viewType & 1) == 1;
        Class<? extends MessageContentViewHolder> clazz = HOLDERS.get(viewType >> 1);
        // A type with no registered holder still renders, with the unknown holder.
        if (clazz == null) {
            clazz = UnknownMessageContentViewHolder.class;
        }
        SendLayoutRes sendLayout = clazz.getAnnotation(SendLayoutRes.class);
        ReceiveLayoutRes receiveLayout = clazz.getAnnotation(ReceiveLayoutRes.class);
        LayoutRes layout = clazz.getAnnotation(LayoutRes.class);
        int contentLayout;
        // A side-specific layout wins, then the shared LayoutRes, then the unknown layout for that
        // side.
        if (send && sendLayout != null) {
            contentLayout = sendLayout.resId();
        } else if (!send && receiveLayout != null) {
            contentLayout = receiveLayout.resId();
        } else if (layout != null) {
            contentLayout = layout.resId();
        } else {
            contentLayout = send ? R.layout.conversation_item_unknown_send : R.layout.conversation_item_unknown_receive;
        }

        View containerView;
        // isAssignableFrom also sends subclasses of the simple notification holder to the
        // notification container.
        if (SimpleNotificationMessageContentViewHolder.class.isAssignableFrom(clazz)) {
            containerView = inflater.inflate(R.layout.conversation_item_notification_containr, parent, false);
        } else {
            // Holders with one layout for both sides sit in the receive container.
            containerView = inflater.inflate(send && sendLayout != null ? R.layout.conversation_item_message_container_send
                    : R.layout.conversation_item_message_container_receive, parent, false);
        }
        // Each container layout must hold a ViewStub with this id; the stub is replaced by the
        // content before the holder is built, so the holder's constructor can find the content
        // views.
        ViewStub stub = containerView.findViewById(R.id.contentViewStub);
        stub.setLayoutResource(contentLayout);
        stub.inflate();
        try {
            Constructor<? extends MessageContentViewHolder> constructor =
                    clazz.getConstructor(ConversationFragment.class, RecyclerView.Adapter.class, View.class);
            MessageContentViewHolder holder = constructor.newInstance(fragment, this, containerView);
            // Set after the content is inflated so the listener reaches clickable views inside it;
            // the menu reads the holder's position at press time, not at creation.
            setOnLongClick(containerView, v -> showContextMenu(holder, v));
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + clazz.getSimpleName(), e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (!(holder instanceof MessageContentViewHolder)) {
            return;
        }
        UiMessage item = getItem(position);
        ((MessageContentViewHolder) holder).onBind(item, position);
        CheckBox checkBox = holder.itemView.findViewById(R.id.checkbox);
        if (checkBox != null) {
            // The old listener is removed first; otherwise setChecked on a recycled holder would
            // write into the message it showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setVisibility(multiMode ? View.VISIBLE : View.GONE);
            checkBox.setChecked(item.isChecked);
            // Captures this position's message, so a later toggle changes only it;
            // getCheckedMessages reads these flags.
            checkBox.setOnCheckedChangeListener((button, isChecked) -> item.isChecked = isChecked);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets content holders release their own resources when a row is recycled.
        if (holder instanceof MessageContentViewHolder) {
            ((MessageContentViewHolder) holder).onViewRecycled();
        }
    }

    /**
     * Walks the children before the view itself and sets the listener only on views that are
     * clickable or long-clickable, so plain layouts in between get none.
     */
    private void setOnLongClick(View view, View.OnLongClickListener listener) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setOnLongClick(((ViewGroup) view).getChildAt(i), listener);
            }
        }
        if (view.isClickable() || view.isLongClickable()) {
            view.setOnLongClickListener(listener);
        }
    }

    private boolean showContextMenu(MessageContentViewHolder holder, View view) {
        // Returning false leaves the long press unconsumed, so rows in multi-select mode get no
        // menu.
        if (multiMode) return false;
        UiMessage item = getItem(holder.getAdapterPosition());
        if (item == null) return false;
        List<Method> methods = new ArrayList<>();
        // getMethods lists public methods, inherited ones included; a method is offered when it
        // carries the annotation and the holder's filter returns false for its tag.
        for (Method method : holder.getClass().getMethods()) {
            MessageContextMenuItem menuItem = method.getAnnotation(MessageContextMenuItem.class);
            if (menuItem != null && !holder.contextMenuItemFilter(item, menuItem.tag())) {
                methods.add(method);
            }
        }
        if (methods.isEmpty()) return false;
        // Ascending priority: priority 1 is listed before priority 5; the sort is stable, so equal
        // priorities keep the order getMethods gave.
        Collections.sort(methods, (a, b) -> a.getAnnotation(MessageContextMenuItem.class).priority()
                - b.getAnnotation(MessageContextMenuItem.class).priority());
        String[] titles = new String[methods.size()];
        for (int i = 0; i < titles.length; i++) {
            MessageContextMenuItem menuItem = methods.get(i).getAnnotation(MessageContextMenuItem.class);
            // A non-zero title resource id takes precedence over the plain title string.
            titles[i] = menuItem.titleResId() != 0 ? view.getContext().getString(menuItem.titleResId()) : menuItem.title();
        }
        new AlertDialog.Builder(view.getContext())
                .setItems(titles, (dialog, which) -> {
                    Method method = methods.get(which);
                    MessageContextMenuItem menuItem = method.getAnnotation(MessageContextMenuItem.class);
                    Runnable invoke = () -> {
                        try {
                            // The annotated method is called with the row view and the message, so
                            // it must accept those two arguments; an exception it throws arrives
                            // wrapped as a ReflectiveOperationException and is logged with the
                            // item's tag.
                            method.invoke(holder, ((RecyclerView.ViewHolder) holder).itemView, item);
                        } catch (ReflectiveOperationException e) {
                            Log.e(TAG, "context menu " + menuItem.tag(), e);
                        }
                    };
                    // A confirmation is shown only when confirm is set and a prompt resource is
                    // given; confirm without a prompt runs the action at once.
                    if (menuItem.confirm() && menuItem.confirmPromptResId() != 0) {
                        new AlertDialog.Builder(view.getContext())
                                .setMessage(menuItem.confirmPromptResId())
                                .setNegativeButton(android.R.string.cancel, null)
                                .setPositiveButton(android.R.string.ok, (d, w) -> invoke.run())
                                .show();
                    } else {
                        invoke.run();
                    }
                })
                .show();
        // Consumes the long press once the menu is shown.
        return true;
    }
}
