/*
 * Shows the messages and input panel of one conversation and routes events between them and
 * MessageViewModel. onCreateView reads the arguments, creates the view model, wires the listeners
 * in initView, then calls setupConversation. setupConversation registers the history callback and
 * requests the stored messages, and older pages load when the list is scrolled to the top. New
 * messages reach the list through a listener posted to the RecyclerView, while updates and
 * removals arrive through LiveData tied to the view's lifecycle. The fragment also handles
 * multi-select forwarding and deleting, link previews, group mentions and bot commands, and
 * refreshes ChatManager's current target and unread state on resume and pause.
 */
package com.valsalio.didi.main.im.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.db.RobotChatDB;
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity;
import com.valsalio.didi.main.im.Ait.AitManager;
import com.valsalio.didi.main.im.ConversationInputPanel;
import com.valsalio.didi.main.im.adapter.ConversationMessageAdapter;
import com.valsalio.didi.main.im.adapter.RobotCommandAdapter;
import com.valsalio.didi.main.im.annotation.ContentTag;
import com.valsalio.didi.main.im.annotation.PersistFlag;
import com.valsalio.didi.main.im.callback.OnNewMessageListener;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.model.bot.SearchBotInfoModel;
import com.valsalio.didi.utils.DialogUtil;
import com.valsalio.didi.utils.Global;
import com.valsalio.didi.utils.bot.BotInitEntranceHelper;
import com.valsalio.didi.utils.bot.RobotInstructHelper;
import com.valsalio.didi.view.InputAwareLayout;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import cn.iwgang.countdownview.CountdownView;

/**
 * The message list and input panel of one conversation. Loads the stored history through
 * MessageViewModel, shows new, updated and removed messages as they come, and hands what is typed
 * in the input panel to the view model, which sends it over the WebSocket and stores it.
 */
public class ConversationFragment extends Fragment {

    /** Set when the list must scroll to the newest message after the next load. */
    public static boolean isFirstLoad = true;

    InputAwareLayout rootLinearLayout;
    SmartRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    ConversationInputPanel inputPanel;
    LinearLayout multiMessageActionContainerLinearLayout;
    LinearLayout llStickyMessage;
    TextView tvStickyMessage;
    ImageView ivStickyClose;
    RelativeLayout rlTime;
    FrameLayout rlDeadline;
    FrameLayout rlNoOrder;
    TextView tvDeadline;
    TextView tvUntrade;
    ConstraintLayout mRedPacketLayout;
    TextView mTvRedPacketNum;
    CountdownView mCountdownView;
    TextView mTvAvailableRed;
    RelativeLayout multiple_bottom_layout;
    LinearLayout multiple_close;
    LinearLayout multiple_item_send_ll;
    LinearLayout multiple_merge_send_ll;
    LinearLayout multiple_delete_ll;
    LinearLayout multiple_placeholder_ll;
    LinearLayout scrollToBottomButton;
    TextView stbb_num_tv;
    LinearLayout bottomSheetView;
    LinearLayout bottom_link_ll;
    TextView link_parsing;
    TextView link_title;
    TextView link_des;
    ImageView link_close;
    TextView current_time;
    RecyclerView recyclerViewCommand;

    /**
     * Read from the arguments in onCreateView and replaced by setupConversation.
     */
    public Conversation conversation;
    public MessageViewModel messageViewModel;
    public String mergeSendTitle = "";

    private ConversationMessageAdapter adapter;
    private Unbinder unbinder;
    /**
     * The code passed to newInstance. When set, it becomes the input draft, and in a single chat
     * it takes part in deciding whether the start bar is shown.
     */
    private String robotCode;
    /**
     * Stored from the bot init callback in onInitBot and read through getInitBotValue.
     */
    private int initBotValue;
    /**
     * Created only for group chats, in setupConversation; null otherwise.
     */
    private AitManager aitManager;
    /**
     * Commands of the chat's bots, refilled by loadBotCommands and filtered by the typed text in
     * afterEditTextShowCommand.
     */
    private final List<SearchBotInfoModel.CommandBot> botCommands = new ArrayList<>();
    private RobotCommandAdapter commandAdapter;

    /**
     * Arguments survive recreation of the fragment, so onCreateView reads the conversation and bot
     * code back from them.
     */
    public static ConversationFragment newInstance(Conversation conversation, String robotCode) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putParcelable("conversation", conversation);
        args.putString("robotCode", robotCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.conversation_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            conversation = getArguments().getParcelable("conversation");
            robotCode = getArguments().getString("robotCode");
        }
        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity.
        messageViewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        // initView must run first: setupConversation relies on the adapter, the RecyclerView and
        // the panel listeners that it sets up.
        initView();
        if (conversation != null) {
            setupConversation(conversation);
        }
        return view;
    }

    private void initView() {
        adapter = new ConversationMessageAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // aitManager is still null here; for groups setupConversation creates it later and hands
        // it over with setAitManager.
        inputPanel.init(this, rootLinearLayout, aitManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                // Reaching the top of the list loads the page of history before it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(-1)
                        && adapter.getItemCount() > 0) {
                    loadOlderMessages();
                }
            }
        });
        // Jumps to the newest message and hides the button.
        scrollToBottomButton.setOnClickListener(v -> {
            scrollToBottom();
            scrollToBottomButton.setVisibility(View.GONE);
        });
        multiple_close.setOnClickListener(v -> toggleConversationMode());
        multiple_item_send_ll.setOnClickListener(v -> confirmSend(false));
        multiple_merge_send_ll.setOnClickListener(v -> confirmSend(true));
        // Deletes each checked message through the view model, then leaves multi-select mode.
        multiple_delete_ll.setOnClickListener(v -> {
            for (UiMessage uiMessage : adapter.getCheckedMessages()) {
                messageViewModel.deleteMessage(uiMessage.message);
            }
            toggleConversationMode();
        });
        link_close.setOnClickListener(v -> bottom_link_ll.setVisibility(View.GONE));
        // The commands of the chat's bots: "/" lists them, more text narrows them, a tap sends one.
        commandAdapter = new RobotCommandAdapter(R.layout.item_robot_command, new ArrayList<>());
        commandAdapter.bindToRecyclerView(recyclerViewCommand);
        commandAdapter.setOnItemClickListener((a, v, position) -> {
            SearchBotInfoModel.CommandBot command = commandAdapter.getItem(position);
            // Sends the command's code to the bot that owns it.
            inputPanel.sendRobotMessage(command.getCommandCode(), command.getRobotId());
        });
        inputPanel.setOnConversationInputPanelStateChangeListener(new ConversationInputPanel.OnConversationInputPanelStateChangeListener() {
            @Override
            public void onSendMsg() {
                scrollToBottom();
            }

            @Override
            public void onInputPanelExpanded() {
                scrollToBottom();
            }

            @Override
            public void onInputPanelCollapsed() {
            }

            @Override
            public void onInitBot() {
                // On success the returned tag is stored, the panel's bot start state is enabled,
                // and the commands are read again from the local store.
                RobotInstructHelper.Companion.parseRobotInfo(conversation.targetId, new RobotInstructHelper.OnRobotInitInfoCallBack() {
                    @Override
                    public void onComplete(int robotTag) {
                        setInitBotValue(robotTag);
                        inputPanel.enableInitBot();
                        loadBotCommands();
                    }

                    @Override
                    public void onInitBotError() {
                    }
                });
            }

            @Override
            public void afterEditTextShowCommand(Editable editable) {
                List<SearchBotInfoModel.CommandBot> shown = new ArrayList<>();
                String text = editable.toString();
                for (SearchBotInfoModel.CommandBot command : botCommands) {
                    String code = command.getCommandCode() == null ? "" : command.getCommandCode();
                    // Only text starting with "/" matches, compared against the code with a
                    // leading "/" added if it lacks one. Typed "/he" matches the codes "help" and
                    // "/hello", "/" alone matches every command, and "he" matches nothing.
                    if (text.startsWith("/") && (code.startsWith("/") ? code : "/" + code).startsWith(text)) {
                        shown.add(command);
                    }
                }
                commandAdapter.setNewData(shown);
                // An empty result hides the command list.
                recyclerViewCommand.setVisibility(shown.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        // The link preview of the typed text: 0 hides it, 1 shows it while the page is read, 2 shows
        // the page's title and description. The panel may report from its fetch thread; a post to
        // the detached layout never runs. The runnable holds its views, not the fields that
        // onDestroyView's unbind clears, so one posted just before the chat closes runs harmlessly.
        LinearLayout linkLayout = bottom_link_ll;
        TextView parsing = link_parsing, title = link_title, des = link_des;
        inputPanel.setOnConversationInputlinkStateChangeListener((code, linkBean) -> linkLayout.post(() -> {
            linkLayout.setVisibility(code == 0 ? View.GONE : View.VISIBLE);
            parsing.setVisibility(code == 1 ? View.VISIBLE : View.GONE);
            if (linkBean != null) {
                title.setText(linkBean.getTitle());
                des.setText(linkBean.getDescription());
            }
        }));

        messageViewModel.setOnNewMessageListener(new OnNewMessageListener() {
            @Override
            public void onNewMessage(@NonNull UiMessage uiMessage) {
                // Ignored once the fragment is detached, and for messages of any other
                // conversation.
                if (isAdded() && uiMessage.message != null && uiMessage.message.conversation != null
                        && conversation != null && uiMessage.message.conversation.targetId == conversation.targetId) {
                    // A content that is never stored (a read receipt) is sent, not shown.
                    ContentTag tag = uiMessage.message.content.getClass().getAnnotation(ContentTag.class);
                    if (tag != null && tag.flag() == PersistFlag.No_Persist) return;
                    // The post runs the list change on the main thread, after the current layout
                    // pass.
                    recyclerView.post(() -> {
                        // the chat may have closed before the post ran
                        if (!isAdded()) return;
                        adapter.addNewMessage(uiMessage);
                        scrollToBottom();
                    });
                }
            }
        });
        // Tied to the view lifecycle owner, so these observers are removed when the view is
        // destroyed.
        messageViewModel.messageUpdateLiveData().observe(getViewLifecycleOwner(), uiMessage -> adapter.updateMessage(uiMessage));
        messageViewModel.messageRemovedLiveData().observe(getViewLifecycleOwner(), uiMessage -> adapter.removeMessage(uiMessage));
    }

    /** Shows the conversation: its stored history, then what arrives for it. */
    public void setupConversation(Conversation conversation) {
        this.conversation = conversation;
        // Marks this target as the open chat; onResume sets it again after the chat returns to the
        // front.
        ChatManager.Instance().setCurrentTargetId(conversation.targetId);
        inputPanel.setupConversation(conversation);
        messageViewModel.setConversationUi(true);
        // The first page fills an empty list and jumps to the newest message; later pages from
        // loadOlderMessages go in front of what is shown.
        messageViewModel.setOnSelectHistoryMsgListener(messages -> recyclerView.post(() -> {
            if (adapter.getItemCount() == 0) {
                adapter.setMessages(messages);
                scrollToBottom();
            } else {
                adapter.addMessagesAtHead(messages);
            }
        }));
        // Starts the first load; the answer comes through the history listener above.
        messageViewModel.getMessages(conversation.type, conversation.targetId);
        // ExchangeActivity reopens the chat with isNeedSendMessageRead false.
        if (requireActivity().getIntent().getBooleanExtra("isNeedSendMessageRead", true)) {
            messageViewModel.sendMessageRead(conversation);
        }
        if (!TextUtils.isEmpty(robotCode)) {
            // Puts the bot code into the input as a draft.
            inputPanel.setEditTextDraft(robotCode, null);
        }
        // A chat with a bot, or a group with bots, gets the "/" button; the bots' details are
        // brought up to date and their commands read again.
        String id = String.valueOf(conversation.targetId);
        boolean group = conversation.type == Conversation.ConversationType.Group;
        // In a group, "@" picks a member to mention (AitManager watches the input).
        if (group) {
            aitManager = new AitManager(requireActivity(), id, conversation.groupType);
            aitManager.setTextChangeListener(inputPanel);
            inputPanel.addAitTextWatcher(aitManager);
            inputPanel.setAitManager(aitManager);
        }
        // A bot's chat opened from a bot entry (which carries its code) before the bot was started
        // shows the start bar; its tap starts the bot (onInitBot).
        if (!group && robotCode != null && BotInitEntranceHelper.Companion.queryBotInfoAndExistConversation(conversation.targetId) == BotInitEntranceHelper.botNoExistSession) {
            inputPanel.disableInitBot();
        }
        // A group's bots are read from the local store; a single chat needs no list.
        List<GroupMemberDB> groupBots = group ? new MessageDBDao().loadGroupRobotData(id) : null;
        // A group qualifies when at least one bot is stored for it; a single chat qualifies when
        // its bot's conversation exists.
        if (group ? groupBots != null && !groupBots.isEmpty()
                : BotInitEntranceHelper.Companion.queryBotInfoAndExistConversation(conversation.targetId) == BotInitEntranceHelper.botExistSession) {
            inputPanel.setEnableBotInstruct(true);
            inputPanel.showBotInstruct();
            // Commands already stored are shown at once and read again when the version check
            // completes.
            loadBotCommands();
            RobotInstructHelper.OnRobotUpdateCallBack callBack = new RobotInstructHelper.OnRobotUpdateCallBack() {
                @Override
                public void onComplete() {
                    loadBotCommands();
                }

                @Override
                public void onRobotEnable(boolean enable) {
                }

                @Override
                public void showEnableDialog() {
                }
            };
            if (group) {
                RobotInstructHelper.Companion.parseGroupRobotVersion(conversation.targetId, callBack);
            } else {
                RobotChatDB bot = new MessageDBDao().loadLocalRoBotInfo(id);
                // A bot with no local record is checked as version 0.
                RobotInstructHelper.Companion.parseSingleRobotVersion(conversation.targetId, bot == null ? 0 : bot.getLatestVersion(), callBack);
            }
        }
    }

    /** Reads the stored commands of the chat's bot, or of every bot in the group. */
    private void loadBotCommands() {
        MessageDBDao dao = new MessageDBDao();
        List<String> botIds = new ArrayList<>();
        if (conversation.type == Conversation.ConversationType.Group) {
            List<GroupMemberDB> bots = dao.loadGroupRobotData(String.valueOf(conversation.targetId));
            if (bots != null) {
                for (GroupMemberDB bot : bots) {
                    botIds.add(bot.getIds());
                }
            }
        } else {
            botIds.add(String.valueOf(conversation.targetId));
        }
        // Cleared before refilling, so commands of bots no longer listed disappear; the commands
        // of all bots end up in one list.
        botCommands.clear();
        for (String botId : botIds) {
            RobotChatDB bot = dao.loadLocalRoBotInfo(botId);
            List<SearchBotInfoModel.CommandBot> commands = bot == null ? null
                    : JSONArray.parseArray(bot.getCommandlist(), SearchBotInfoModel.CommandBot.class);
            if (commands != null) {
                botCommands.addAll(commands);
            }
        }
    }

    private void loadOlderMessages() {
        List<UiMessage> messages = adapter.getMessages();
        // Pages backwards from the msgOrder of the oldest message shown, asking for up to 30 at a
        // time; the scroll listener calls this only when the list has items.
        long order = messages.isEmpty() ? 0 : messages.get(0).message.msgOrder;
        messageViewModel.loadOldMessages(conversation.type, 0, conversation.targetId, 0, order, 30, null);
    }

    private void scrollToBottom() {
        // Skipped on an empty list, where the last position would be -1.
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Collects the checked messages and calls the confirm handler of the one-by-one or merge
     * listener at once, with no dialog view.
     */
    private void confirmSend(boolean merge) {
        List<Message> messages = new ArrayList<>();
        for (UiMessage uiMessage : adapter.getCheckedMessages()) {
            messages.add(uiMessage.message);
        }
        DialogUtil.OnBtnListener listener = merge
                ? new MergeSendDialogListener(this, messages)
                : new SendDialogListener(this, messages);
        listener.onBtnConfirm(null);
    }

    /** Opens the forward picker for the checked messages: one by one (0) or merged (1). */
    public void toSend(List messageList, int type, String title) {
        // The messages go through the shared Global instance rather than the intent.
        Global.getInstance().setMessageList(messageList);
        Intent intent = new Intent(getContext(), RelayRecentlyChatActivity.class);
        if (type == 1) {
            intent.putExtra("transmitType", 1);
            intent.putExtra("mergeSendTitle", title);
        } else {
            intent.putExtra("onebyoneType", 1);
        }
        // Request code 30 is below 128, so ConversationExtension.onActivityResult returns false
        // for it and the result falls through.
        startActivityForResult(intent, 30);
        // Multi-select ends as soon as the picker opens.
        toggleConversationMode();
    }

    /** Leaves the multi-select mode. */
    public void toggleConversationMode() {
        // Clears multi-select in the adapter, hides the action bar and brings the input panel
        // back.
        adapter.setMultiMode(false);
        multiple_bottom_layout.setVisibility(View.GONE);
        inputPanel.setVisibility(View.VISIBLE);
    }

    /** Enters the multi-select mode with the message checked. */
    public void toggleMultiMessageMode(UiMessage message) {
        if (message != null) {
            // The message that started the selection begins checked.
            message.isChecked = true;
        }
        adapter.setMultiMode(true);
        multiple_bottom_layout.setVisibility(View.VISIBLE);
        inputPanel.setVisibility(View.GONE);
    }

    public void onUpdateMembers(EventBusBean event) {
        // Redraws every row; the event itself is not read.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Extension entries use codes from 128 up, and a result the extension claims stops here.
        // Other codes go to the mention picker in groups, then to the default handling.
        if (inputPanel != null && inputPanel.extension != null
                && inputPanel.extension.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (aitManager != null) {
            aitManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Collapses the panel on touch down and returns false, so the touch is not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            inputPanel.collapse();
        }
        return false;
    }

    public void onStickyMessage(View view) {
        // Tapping the sticky bar jumps to the newest message.
        scrollToBottom();
    }

    public void onStickyClose(View view) {
        llStickyMessage.setVisibility(View.GONE);
    }

    public ConversationInputPanel getInputPanel() {
        return inputPanel;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public MessageViewModel getMessageViewModel() {
        return messageViewModel;
    }

    public int getInitBotValue() {
        return initBotValue;
    }

    public void setInitBotValue(int initBotValue) {
        this.initBotValue = initBotValue;
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversation != null) {
            ChatManager.Instance().setCurrentTargetId(conversation.targetId);
            // Tells the view model the chat is visible again; onPause reverses this with
            // invisibleConversationUi.
            messageViewModel.setIsConversationUi();
            // What came before the chat opened is read now: its row's unread count and @ mark go.
            ChatManager.Instance().clearUnreadStatus(conversation.targetId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the view model the chat is no longer visible.
        messageViewModel.invisibleConversationUi();
        // Nothing is counted while the chat is open, but a mention that came meanwhile is marked: it was read here.
        if (conversation != null) ChatManager.Instance().clearUnreadStatus(conversation.targetId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null only when onCreateView did not reach the bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
