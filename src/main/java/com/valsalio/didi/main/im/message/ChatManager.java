/*
 * Acts as a process-wide singleton that ties the chat screens to the WebSocket client and the
 * local chat tables. Writes go to ChatHistoryTable and LastMessageTable, and each change is
 * announced by posting to the main thread, where the listeners of the matching kind run in
 * registration order. Friend data comes from an in-memory map that is filled lazily from the
 * contacts database. A separate id set keeps each friend request from being counted twice on the
 * unread badge. init must be called with the Application before Instance() is first used, or the
 * foreground count that isBackground reads is never tracked.
 */
package com.valsalio.didi.main.im.message;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.luck.picture.lib.rxbus2.RxBus;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.db.LastMessageTable;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.main.im.disposable.AddMsgNotifyDisposableNext;
import com.valsalio.didi.main.im.service.JWebSocketManager;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.FriendInfoBean;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.GroupChatListBean;
import com.valsalio.didi.model.GroupDataBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The central IM manager: sends over the WebSocket client, keeps the friend and group caches,
 * stores messages in the chat tables and tells the registered listeners about new, updated and
 * recalled messages.
 */
public class ChatManager {

    /** System accounts the server uses for the admin, support, payment and activity chats. */
    private static final long SUPER_ADMIN_ID = 10000L;
    private static final long BUSINESS_ASSISTANT_ID = 10001L;
    private static final long PAY_ASSISTANT_ID = 10002L;
    private static final long ACTIVITY_ASSISTANT_ID = 10003L;

    /**
     * Volatile so that the double-checked locking in init publishes a fully built instance to
     * other threads.
     */
    private static volatile ChatManager INST;

    /** Set while a batch of messages is being built for forwarding. */
    public static boolean isBuilderMessage = false;
    /** Set once the batch subscriptions have been sent, so the retry timer stops. */
    public static boolean is3TimeSubscribe = false;

    /**
     * mainHandler delivers every listener callback except notifyAddNewMsgComplete; workHandler and
     * sendMsgHandler each run on a background thread started in the constructor.
     */
    private final Handler mainHandler;
    private final Handler workHandler;
    private final Handler sendMsgHandler;

    /**
     * Keyed by the friend id as text. ConcurrentHashMap rejects null keys and values, which is why
     * the lookups below check the id first.
     */
    private final Map<String, FriendsLsitBean.RowsBean> friendListCache = new ConcurrentHashMap<>();
    /**
     * Filled by callers through getFriendPubKeyCache; this class only removes entries, in
     * removeFriendCache.
     */
    private final Map<String, String> friendPubKeyCache = new ConcurrentHashMap<>();
    /**
     * Holds the request ids already counted toward the friend-request badge, so a repeated push of
     * the same request does not raise the count twice.
     */
    private final Set<String> requestUnreadIds = Collections.synchronizedSet(new HashSet<>());

    /**
     * Dispatch loops walk a snapshot of these copy-on-write lists, so a listener can remove itself
     * inside its callback without breaking the loop.
     */
    private final List<OnReceiveMessageListener> receiveMessageListeners = new CopyOnWriteArrayList<>();
    private final List<OnRetryDecryptListener> retryDecryptListeners = new CopyOnWriteArrayList<>();
    private final List<OnMessageUpdateListener> messageUpdateListeners = new CopyOnWriteArrayList<>();
    private final List<OnUiMessageUpdateListener> uiMessageUpdateListeners = new CopyOnWriteArrayList<>();
    private final List<OnRecallMessageListener> recallMessageListeners = new CopyOnWriteArrayList<>();
    private final List<OnNotifyMessageListener> notifyMessageListeners = new CopyOnWriteArrayList<>();
    private final List<OnReceiveRefreshPubListener> refreshPubListeners = new CopyOnWriteArrayList<>();
    private final List<OnSendMessageListener> sendMessageListeners = new CopyOnWriteArrayList<>();

    /**
     * The target of the open chat. 0 means none, and then the recall and played-status updates do
     * nothing.
     */
    private long currentTargetId;
    private GroupDataBean currentGroupInfo;
    private String pushToken;
    private int friendRequestUnreadCount;
    /**
     * Incremented on each activity start and decremented on each stop, so it counts started
     * activities; it only changes when an Application was passed to the constructor.
     */
    private int startedActivities;

    /**
     * Both HandlerThreads start here and live as long as the singleton, so work posted to either
     * handler runs off the main thread in queue order.
     */
    private ChatManager(Application application) {
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread work = new HandlerThread("chat-work");
        work.start();
        workHandler = new Handler(work.getLooper());
        HandlerThread send = new HandlerThread("chat-send");
        send.start();
        sendMsgHandler = new Handler(send.getLooper());
        // With a null application, as when Instance() runs before init, no callbacks are
        // registered and isBackground reports true throughout.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
                @Override public void onActivityStarted(Activity activity) { startedActivities++; }
                @Override public void onActivityResumed(Activity activity) { }
                @Override public void onActivityPaused(Activity activity) { }
                @Override public void onActivityStopped(Activity activity) { startedActivities--; }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
                @Override public void onActivityDestroyed(Activity activity) { }
            });
        }
    }

    /**
     * The unsynchronized null test avoids locking once the manager exists; the second test inside
     * the lock stops two threads from each building one. Later calls, even with another
     * Application, change nothing.
     */
    public static void init(Application application) {
        if (INST == null) {
            synchronized (ChatManager.class) {
                if (INST == null) {
                    INST = new ChatManager(application);
                }
            }
        }
    }

    /**
     * Falls back to init(null), which builds a manager without activity tracking when init has not
     * run yet.
     */
    public static ChatManager Instance() {
        if (INST == null) {
            init(null);
        }
        return INST;
    }

    // ---- handlers and state -------------------------------------------------------------

    public Handler getMainHandler() { return mainHandler; }

    public Handler getWorkHandler() { return workHandler; }

    public Handler getSendMsgHandler() { return sendMsgHandler; }

    /**
     * Drops only the work thread's pending tasks; queued sends and main-thread callbacks still
     * run.
     */
    public void removeCallbacksAndMessages() {
        workHandler.removeCallbacksAndMessages(null);
    }

    /**
     * True when no activity is between onStart and onStop; e.g. after the last screen's onStop the
     * count is back at 0.
     */
    public boolean isBackground() { return startedActivities <= 0; }

    public long getCurrentTargetId() { return currentTargetId; }

    public void setCurrentTargetId(long currentTargetId) { this.currentTargetId = currentTargetId; }

    public GroupDataBean getCurrentGroupInfo() { return currentGroupInfo; }

    public void setCurrentGroupInfo(GroupDataBean currentGroupInfo) { this.currentGroupInfo = currentGroupInfo; }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * A non-empty token is pushed at once through the socket and the push call's boolean result is
     * dropped; a null or empty token is only stored.
     */
    public void setPushToken(String token) {
        this.pushToken = token;
        if (!TextUtils.isEmpty(token)) {
            subscribeFCMToken();
        }
    }

    public long getSuperAdmin() { return SUPER_ADMIN_ID; }

    public long getBusinessAssistant() { return BUSINESS_ASSISTANT_ID; }

    public long getPayAssistant() { return PAY_ASSISTANT_ID; }

    public long getActivityAssistant() { return ACTIVITY_ASSISTANT_ID; }

    /**
     * Any other id, including 0, gives false.
     */
    public boolean isOfficialAccount(long id) {
        return id == SUPER_ADMIN_ID || id == BUSINESS_ASSISTANT_ID || id == PAY_ASSISTANT_ID || id == ACTIVITY_ASSISTANT_ID;
    }

    public int getFriendRequestUnreadCount() { return friendRequestUnreadCount; }

    public void setFriendUnreadCount(int count) {
        friendRequestUnreadCount = Math.max(0, count);
        // the contacts tab's new-friend dot (NewContactFragment, 107) reads the count as the event's code
        RxBus.getDefault().send(EventBusBean.UPDATE_FRIENDS_STATUS_3, new EventBusBean(friendRequestUnreadCount));
    }

    /**
     * A non-empty requestId counts only the first time: with "a" and then "a" again, the second
     * call returns before touching the count. An empty or null id always applies the count.
     */
    public void setFriendUnreadCount(int count, String requestId) {
        if (!TextUtils.isEmpty(requestId) && !requestUnreadIds.add(requestId)) {
            return;
        }
        setFriendUnreadCount(count);
    }

    /**
     * Decrements only when the id was recorded, so removing an unknown id leaves the badge alone;
     * the Math.max in the setter keeps the result at 0 or above.
     */
    public void removeRequestUnreadId(String id) {
        if (requestUnreadIds.remove(id)) {
            setFriendUnreadCount(friendRequestUnreadCount - 1);
        }
    }

    /**
     * Clearing the set lets the same request ids count again if they arrive later.
     */
    public void clearFriendRequestUnread() {
        requestUnreadIds.clear();
        setFriendUnreadCount(0);
    }

    // ---- WebSocket ------------------------------------------------------------------------

    public void sendMsg(String json) {
        // An empty event name is sent when the caller gives none.
        JWebSocketManager.getInstance().sendMsg(json, "");
    }

    public void sendMsg(String json, String event) {
        JWebSocketManager.getInstance().sendMsg(json, event);
    }

    public void disconnect() {
        JWebSocketManager.getInstance().closeConnect();
    }

    public void sendDBVersion() { JWebSocketManager.getInstance().sendDBVersion(); }

    public void subscribe() { JWebSocketManager.getInstance().subscribe(); }

    public void subscribe1() { JWebSocketManager.getInstance().subscribe1(); }

    public void subscribeGroupHistoryMessage() { JWebSocketManager.getInstance().subscribeGroupHistoryMessage(null); }

    public void subscribeSingleHistoryMessage() { JWebSocketManager.getInstance().subscribeSingleHistoryMessage(); }

    /**
     * These subscriptions each carry a fresh request id from newReqId.
     */
    public void subscribePeopleMessage() { JWebSocketManager.getInstance().subscribePeopleMessage(newReqId()); }

    public void subscribeNewGroupMessage() { JWebSocketManager.getInstance().subscribeNewGroupMessage(newReqId()); }

    public void subscribeNewGroupMemberMessage() { JWebSocketManager.getInstance().subscribeNewGroupMemberMessage(newReqId()); }

    public void subscribeNewGroupMemberQultMessage() { JWebSocketManager.getInstance().subscribeNewGroupMemberQultMessage(newReqId()); }

    public void subscribeNewGroupMemberMessage_Conversation(String groupId, String versionId) {
        JWebSocketManager.getInstance().subscribeNewGroupMemberMessage(groupId, versionId, newReqId());
    }

    public void subscribeNewGroupMemberMessageQult_Conversation(String groupId, String versionId) {
        JWebSocketManager.getInstance().subscribeNewGroupMemberMessageQult_Conversation(groupId, versionId, newReqId());
    }

    public void subscribeDiDynamic(String language) { JWebSocketManager.getInstance().subscribeDiDynamic(language); }

    public void unSubscribeDiDynamic(String language) { JWebSocketManager.getInstance().unSubscribeDiDynamic(language); }

    public void subscribeDiAddNoticeMessage() { JWebSocketManager.getInstance().subscribeDiAddNoticeMessage(); }

    public boolean subscribeFCMToken() { return JWebSocketManager.getInstance().pushFCMToken(); }

    /**
     * The current time in milliseconds as text, so two calls within the same millisecond yield the
     * same id.
     */
    private static String newReqId() {
        return String.valueOf(System.currentTimeMillis());
    }

    // ---- listeners ------------------------------------------------------------------------

    public void addOnReceiveMessageListener(OnReceiveMessageListener l) { addOnce(receiveMessageListeners, l); }

    /**
     * Adds to the same list as addOnReceiveMessageListener, with the same duplicate check.
     */
    public void addReceiveMessageListener(OnReceiveMessageListener l) { addOnce(receiveMessageListeners, l); }

    public void removeOnReceiveMessageListener(OnReceiveMessageListener l) { receiveMessageListeners.remove(l); }

    public void addOnRetryDecryptListener(OnRetryDecryptListener l) { addOnce(retryDecryptListeners, l); }

    public void removeOnRetryDecryptListener(OnRetryDecryptListener l) { retryDecryptListeners.remove(l); }

    public void addOnMessageUpdateListener(OnMessageUpdateListener l) { addOnce(messageUpdateListeners, l); }

    public void addMessageUpdateListener(OnMessageUpdateListener l) { addOnce(messageUpdateListeners, l); }

    public void removeOnMessageUpdateListener(OnMessageUpdateListener l) { messageUpdateListeners.remove(l); }

    public void addOnUiMessageUpdateListener(OnUiMessageUpdateListener l) { addOnce(uiMessageUpdateListeners, l); }

    public void addUiMessageUpdateListener(OnUiMessageUpdateListener l) { addOnce(uiMessageUpdateListeners, l); }

    public void removeOnUiMessageUpdateListener(OnUiMessageUpdateListener l) { uiMessageUpdateListeners.remove(l); }

    public void addRecallMessageListener(OnRecallMessageListener l) { addOnce(recallMessageListeners, l); }

    public void removeRecallMessageListener(OnRecallMessageListener l) { recallMessageListeners.remove(l); }

    public void addOnNotifyMessageListener(OnNotifyMessageListener l) { addOnce(notifyMessageListeners, l); }

    /**
     * Takes Object, so any reference can be passed; one that is not in the list matches nothing
     * and the list is unchanged.
     */
    public void removeOnNotifyMessageListener(Object l) { notifyMessageListeners.remove(l); }

    public void addOnReceiveRefreshPubListener(OnReceiveRefreshPubListener l) { addOnce(refreshPubListeners, l); }

    public void removeOnReceiveRefreshPubListener(OnReceiveRefreshPubListener l) { refreshPubListeners.remove(l); }

    public void addOnSendMessageListener(OnSendMessageListener l) { addOnce(sendMessageListeners, l); }

    public void removeOnSendMessageListener(OnSendMessageListener l) { sendMessageListeners.remove(l); }

    /**
     * Null listeners are ignored, and contains compares with equals, so registering the same
     * listener twice keeps one entry and it is called once per event.
     */
    private static <T> void addOnce(List<T> list, T l) {
        if (l != null && !list.contains(l)) {
            list.add(l);
        }
    }

    // ---- dispatch -------------------------------------------------------------------------

    public void onReceiveMessage(List<Message> messages, boolean hasMore) {
        // Listeners receive the same list object the caller passed, and the loop runs later on the
        // main thread when the post executes.
        mainHandler.post(() -> {
            for (OnReceiveMessageListener l : receiveMessageListeners) {
                l.onReceiveMessage(messages, hasMore);
            }
        });
    }

    /**
     * Target-only variant: listeners get just the chat id and re-read that chat's rows themselves.
     */
    public void onReceiveMessage(long targetId) {
        mainHandler.post(() -> {
            for (OnReceiveMessageListener l : receiveMessageListeners) {
                l.onReceiveMessage(targetId);
            }
        });
    }

    public void OnRetryDecrypt(UiMessage message) {
        mainHandler.post(() -> {
            for (OnRetryDecryptListener l : retryDecryptListeners) {
                l.onRetryDecrypt(message);
            }
        });
    }

    public void OnReceiveRefreshPub() {
        mainHandler.post(() -> {
            for (OnReceiveRefreshPubListener l : refreshPubListeners) {
                l.onReceiveRefreshPub();
            }
        });
    }

    /**
     * Unlike the other dispatchers, this runs synchronously on the caller's thread, so listeners
     * run on a background thread whenever the caller is on one.
     */
    public void notifyAddNewMsgComplete(AddMsgNotifyDisposableNext task) {
        for (OnNotifyMessageListener l : notifyMessageListeners) {
            l.onAddNewMsgNotifyComplete(task);
        }
    }

    public void updateMessage(MessageResponse response) {
        // A null response is dropped before posting, so listeners never receive null.
        if (response == null) return;
        mainHandler.post(() -> {
            for (OnMessageUpdateListener l : messageUpdateListeners) {
                l.onMessageUpdate(response);
            }
        });
    }

    public void updateUiMessage(UiMessage uiMessage) {
        if (uiMessage == null) return;
        mainHandler.post(() -> {
            for (OnUiMessageUpdateListener l : uiMessageUpdateListeners) {
                l.onUiMessageUpdate(uiMessage);
            }
        });
    }

    /**
     * The status is set to Sent on the caller's thread before posting, so the send listeners and
     * the UiMessage built below both see it.
     */
    public void onSendMessageSuccess(Message message) {
        if (message == null) return;
        if (message.status != MessageStatus.Sent) {
            message.status = MessageStatus.Sent;
        }
        mainHandler.post(() -> {
            for (OnSendMessageListener l : sendMessageListeners) {
                l.onSendSuccess(message);
            }
        });
        // Posted after the send listeners' runnable on the same main looper, so the send listeners
        // always run first.
        updateUiMessage(new UiMessage(message));
    }

    public void onRecallMessage(long targetId, String reqId) {
        // Looked up by request id in that chat's history; if no row matches, notifyRecall does
        // nothing.
        notifyRecall(ChatHistoryTable.getInstance(MainApp.getContext()).findMessageByReqId(targetId, reqId));
    }

    public void onRecallMessage(long targetId, long messageId) {
        notifyRecall(ChatHistoryTable.getInstance(MainApp.getContext()).findMessage(targetId, messageId));
    }

    private void notifyRecall(Message message) {
        if (message == null) return;
        mainHandler.post(() -> {
            for (OnRecallMessageListener l : recallMessageListeners) {
                l.onRecallMessage(message);
            }
        });
    }

    /** Marks the current conversation's message as recalled with the given notice and returns it. */
    public Message updateRecallMessage(long messageId, String notify) {
        // Only the open conversation can be changed this way; with no chat open (0) nothing is
        // written and null is returned.
        if (currentTargetId == 0L) return null;
        ChatHistoryTable table = ChatHistoryTable.getInstance(MainApp.getContext());
        Message message = table.findMessage(currentTargetId, messageId);
        if (message == null) return null;
        ContentValues values = new ContentValues();
        // Type 24, the notice in the nickname column and the ref body set below are written
        // together in a single update.
        values.put("msg_type", 24);
        values.put("from_nick_name", notify);
        // The recalled message's author, which the recall notice reads back, kept as the other recall paths keep it.
        MessageResponse.RefMsgBodyBean refMsgBody = message.response.getRefMsgBody();
        // A message without a ref body gets an empty one, so the sender id can still be stored.
        if (refMsgBody == null) refMsgBody = new MessageResponse.RefMsgBodyBean();
        refMsgBody.setUserId(String.valueOf(message.senderId));
        // The sender id goes in as text, e.g. senderId 42 is stored as userId "42".
        values.put("ref_msg_body", new Gson().toJson(refMsgBody));
        table.updateMessageValue(currentTargetId, messageId, values);
        // Read back after the update, so listeners and the caller get the stored row rather than
        // the copy from before the update.
        message = table.findMessage(currentTargetId, messageId);
        notifyRecall(message);
        return message;
    }

    // ---- messages in the chat tables ------------------------------------------------------

    public Message getMessageByReqId(long targetId, String reqId) {
        return ChatHistoryTable.getInstance(MainApp.getContext()).findMessageByReqId(targetId, reqId);
    }

    public void setMediaMessagePlayed(long messageId) {
        // Ignored when no chat is open, because the row is addressed under currentTargetId.
        if (currentTargetId == 0L) return;
        ChatHistoryTable.getInstance(MainApp.getContext())
                .updateMessageStatus(currentTargetId, messageId, MessageStatus.Played);
    }

    public void deleteMessage(Message message) {
        // Without a conversation the target table is unknown, so the call does nothing.
        if (message == null || message.conversation == null) return;
        long targetId = message.conversation.targetId;
        ChatHistoryTable.getInstance(MainApp.getContext()).deleteMessage(targetId, message.messageId);
        // Recomputes the list row, because the deleted message may have been the newest one.
        refreshLastMessage(message.conversation);
    }

    /** Deletes by the request id; a type of 1 also drops the pending copy kept for resending. */
    public void deleteMessageByReqId(Message message, int type) {
        // Needs the response to get the request id; if any of the three parts is missing, the call
        // does nothing.
        if (message == null || message.conversation == null || message.response == null) return;
        long targetId = message.conversation.targetId;
        ChatHistoryTable.getInstance(MainApp.getContext()).deleteMessageByReqId(targetId, message.response.getReqId());
        if (type == 1) {
            com.valsalio.didi.db.TemPoraryChatHistoryTable.getInstance(MainApp.getContext())
                    .deleteMessageByReqId(message.response.getReqId());
        }
        refreshLastMessage(message.conversation);
    }

    /**
     * Finds the newest remaining message and copies its status into the response before
     * serializing, so the list row shows the current state. With no message left, the row is
     * emptied (empty JSON, sender 0). Listeners for the target are notified in both cases.
     */
    private void refreshLastMessage(Conversation conversation) {
        Message last = ChatHistoryTable.getInstance(MainApp.getContext())
                .findLastestMessage(conversation.type, conversation.targetId);
        LastMessageTable lastTable = LastMessageTable.getInstance(MainApp.getContext());
        if (last != null && last.response != null) {
            last.response.setMessageStatus(last.status);
            lastTable.updateLastMessage(conversation.targetId,
                    new com.google.gson.Gson().toJson(last.response), last.response.getFromId());
        } else {
            lastTable.updateLastMessage(conversation.targetId, "", 0L);
        }
        onReceiveMessage(conversation.targetId);
    }

    /** Stores a message sent from this device in the history and the conversation list. */
    public void singleMessageWritePersistence(MessageResponse response, String extra, boolean isRead, boolean notify, int historyId) {
        // Writes the history row, then the list row, then sends a target refresh; with notify set,
        // receive listeners also get the parsed message as a one-item list with hasMore false.
        if (response == null) return;
        ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(response);
        LastMessageTable.getInstance(MainApp.getContext()).insertLast(response);
        onReceiveMessage(response.getTargetId());
        if (notify) {
            onReceiveMessage(Collections.singletonList(Message.parseData(response)), false);
        }
    }

    /** Stores a share card that every conversation list shows (forwarded or sent to all). */
    public void singleMessageWriteGlobal(MessageResponse response, int historyId) {
        // Same as singleMessageWritePersistence with notify off, so only the target-level refresh
        // is sent.
        singleMessageWritePersistence(response, "", false, false, historyId);
    }

    /** A shared image goes into the history only, already sent. */
    public void sendImgMsgToAppHistory(MessageResponse response) {
        if (response == null) return;
        // The status is forced to Sent before the insert; the list row and the listeners are not
        // touched.
        response.setMessageStatus(MessageStatus.Sent);
        ChatHistoryTable.getInstance(MainApp.getContext()).insertHistory(response);
    }

    public void updateMessageSenderByTargetId(boolean isGroup, long targetId, long senderId) {
        // Only announces a refresh of the target; no stored row is changed here.
        onReceiveMessage(targetId);
    }

    // ---- conversations --------------------------------------------------------------------

    public void removeConversation(Conversation conversation, boolean clearMsg) {
        if (conversation == null) return;
        // The list row is deleted first; with clearMsg the chat's history is deleted too, keyed by
        // the target id as text.
        LastMessageTable.getInstance(MainApp.getContext()).deleteLast(conversation.targetId);
        if (clearMsg) {
            ChatHistoryTable.getInstance(MainApp.getContext()).deleteAllMessages(String.valueOf(conversation.targetId));
        }
        // Listeners are notified even when nothing was deleted.
        onReceiveMessage(conversation.targetId);
    }

    public void cleanAndRemoveConversation(Conversation conversation, boolean clearMsg) {
        removeConversation(conversation, clearMsg);
        // Drops the cached group info only when the removed chat is the one that is open now.
        if (conversation != null && conversation.targetId == currentTargetId) {
            currentGroupInfo = null;
        }
    }

    /** Rebuilds missing conversation rows from the newest stored message of each chat. */
    public void compensationConversation() {
        // Takes two hops: the work thread runs the lambda, which posts to the main thread. Receive
        // listeners then get a null list and hasMore false, so they must accept null.
        workHandler.post(() -> onReceiveMessage(null, false));
    }

    public void setTagStatus(Conversation conversation, int status) {
        if (conversation != null) setTagStatusByTargetId(conversation.targetId, status);
    }

    public void setTagStatusByTargetId(long targetId, int status) {
        ContentValues values = new ContentValues();
        values.put("tag_type", status);
        // Status 0 clears the tag and zeroes its time; any other status stamps the current time in
        // milliseconds.
        values.put("tag_time", status == 0 ? 0L : System.currentTimeMillis());
        LastMessageTable.getInstance(MainApp.getContext()).updateMessageValue(targetId, values);
        onReceiveMessage(targetId);
    }

    /** The chat is read: its row's unread count and @ mark go, and the chats tab reads the row again. */
    public void clearUnreadStatus(long targetId) {
        LastMessageTable table = LastMessageTable.getInstance(MainApp.getContext());
        table.clearUnreadCount(targetId);
        table.updateAtStatus(targetId, 0);
        onReceiveMessage(targetId);
    }

    public void setDisturbType(Conversation conversation, int type) {
        if (conversation != null) setDisturbTypeByTargetId(conversation.targetId, type);
    }

    public void setDisturbTypeByTargetId(long targetId, int type) {
        ContentValues values = new ContentValues();
        // The value is written as given, with no range check.
        values.put("disturb_type", type);
        LastMessageTable.getInstance(MainApp.getContext()).updateMessageValue(targetId, values);
        onReceiveMessage(targetId);
    }

    // ---- friends and groups ---------------------------------------------------------------

    public Map<String, FriendsLsitBean.RowsBean> getFriendListCache() { return friendListCache; }

    public Map<String, String> getFriendPubKeyCache() { return friendPubKeyCache; }

    /**
     * Looks up by the decimal string, e.g. 42 looks up "42".
     */
    public FriendsLsitBean.RowsBean getFriendCache(long id) {
        return getFriendCache(String.valueOf(id));
    }

    public FriendsLsitBean.RowsBean getFriendCache(String id) {
        // Checks the cache first. On a miss, the contact row is loaded and copied into a new bean,
        // which is cached so the next call skips the database. With no row the result is null and
        // nothing is cached, so the next call queries again.
        if (TextUtils.isEmpty(id)) return null;
        FriendsLsitBean.RowsBean bean = friendListCache.get(id);
        if (bean != null) return bean;
        ContactFriendsDB db = new MessageDBDao().loadLocalContactPersion(id);
        if (db == null) return null;
        bean = new FriendsLsitBean.RowsBean();
        bean.setFriendId(db.getFriendId());
        bean.setFriendNickName(db.getFriendNickName());
        bean.setFriendHeadImg(db.getFriendHeadImg());
        bean.setFriendNotes(db.getFriendNotes());
        bean.setInviteCode(db.getInviteCode());
        bean.setTopFlag(db.getTopFlag());
        bean.setNoNoticeFlag(db.getNoNoticeFlag());
        friendListCache.put(id, bean);
        return bean;
    }

    /** The cached friend only, without a database look-up. */
    public FriendsLsitBean.RowsBean getFriendCacheOnly(String id) {
        // Guarded because ConcurrentHashMap.get throws on a null key.
        return id == null ? null : friendListCache.get(id);
    }

    public FriendsLsitBean.RowsBean getFriendInfo(String id) {
        return getFriendCache(id);
    }

    /**
     * Clears both caches, so the next getFriendCache call reloads the friend from the database.
     */
    public void removeFriendCache(String id) {
        if (id != null) {
            friendListCache.remove(id);
            friendPubKeyCache.remove(id);
        }
    }

    /** Refreshes the cached friend from the stored contact row (name, avatar, notes, flags). */
    public void updateFriendCache(String id, ContactFriendsDB contact) {
        if (id == null || contact == null) return;
        FriendsLsitBean.RowsBean bean = friendListCache.get(id);
        // A missing entry is created with just the id before the row's fields are copied in.
        if (bean == null) {
            bean = new FriendsLsitBean.RowsBean();
            bean.setFriendId(id);
        }
        bean.setFriendNickName(contact.getFriendNickName());
        bean.setFriendHeadImg(contact.getFriendHeadImg());
        bean.setFriendNotes(contact.getFriendNotes());
        bean.setTopFlag(contact.getTopFlag());
        bean.setNoNoticeFlag(contact.getNoNoticeFlag());
        friendListCache.put(id, bean);
    }

    public boolean checkFriendIsRobot(String friendId) {
        if (TextUtils.isEmpty(friendId)) return false;
        // Any exception from the lookup counts as not a robot.
        try {
            return new MessageDBDao().loadLocalRoBotInfo(friendId) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Copies changed server data into the cached friend; true when anything changed. */
    public boolean userInfoIsUpdate(FriendInfoBean data, FriendsLsitBean.RowsBean cache, String friendId) {
        if (data == null || cache == null) return false;
        // TextUtils.equals treats two nulls as equal, so a null nickname on both sides is no
        // change. If any one of the three fields differs, e.g. only the notes, all three are
        // copied.
        boolean changed = !TextUtils.equals(data.getUserNickName(), cache.getFriendNickName())
                || !TextUtils.equals(data.getUserHeadImg(), cache.getFriendHeadImg())
                || !TextUtils.equals(data.getFriendNotes(), cache.getFriendNotes());
        if (changed) {
            cache.setFriendNickName(data.getUserNickName());
            cache.setFriendHeadImg(data.getUserHeadImg());
            cache.setFriendNotes(data.getFriendNotes());
            // Put back under friendId, which also adds the bean when it came from outside the map.
            friendListCache.put(friendId, cache);
        }
        return changed;
    }

    public String getUserDisplayName(FriendsLsitBean.RowsBean bean) {
        if (bean == null) return "";
        // Notes win over the nickname; with neither set, an empty string is returned, never null.
        if (StringUtil.isNotEmptyOrNull(bean.getFriendNotes())) return bean.getFriendNotes();
        return bean.getFriendNickName() == null ? "" : bean.getFriendNickName();
    }

    public String getUserDisplayName(String friendId) {
        return getUserDisplayName(getFriendCache(friendId));
    }

    public GroupChatListBean.ChatListBean getGroupInfo(String groupId) {
        // Not cached: each call reads the group row again and builds a new bean.
        if (TextUtils.isEmpty(groupId)) return null;
        GroupChatDB db = new MessageDBDao().loadGroupInfo(groupId);
        if (db == null) return null;
        GroupChatListBean.ChatListBean bean = new GroupChatListBean.ChatListBean();
        bean.setId(groupId);
        bean.setGroupName(db.getGroupName());
        bean.setGroupAvatar(db.getGroupAvatar());
        bean.setGroupCode(db.getGroupCode());
        bean.setGroupType(db.getGroupType());
        bean.setPeople(db.getPeople());
        return bean;
    }

    public List<String> getCachedFriendIds() {
        // A copy of the keys, so callers can iterate while the cache changes.
        return new ArrayList<>(friendListCache.keySet());
    }

    static String currentUserId() {
        // Read from SpUtil on each call; nothing is cached here.
        return SpUtil.getUserId();
    }
}
