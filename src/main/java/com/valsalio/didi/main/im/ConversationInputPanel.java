/*
 * A chat input bar that gathers text, emoji, voice recordings and extension actions for one
 * conversation and turns them into outgoing messages through a fragment-scoped MessageViewModel.
 * init must run first: it inflates and binds the layout, builds the ConversationExtension and the
 * recorder panel, and fetches the ViewModel. setupConversation then binds a Conversation and
 * observes group settings and the quoted message. Each edit passes through mTextWatcher and the
 * afterInputTextChanged callback, which swap the send, audio and extension buttons, start
 * link-preview detection on a delayed Handler with a background Jsoup fetch, and notify listeners.
 * sendMessage and sendRobotMessage check group mute state and a send-rate window, then build text,
 * quote or link content, while rootLinearLayout decides which of keyboard, emoji, extension or
 * audio panels is shown.
 */
package com.valsalio.didi.main.im;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LoggerW;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.im.Ait.AitManager;
import com.valsalio.didi.main.im.Ait.AitTextChangeListener;
import com.valsalio.didi.main.im.audio.NewAudioRecorderPanel;
import com.valsalio.didi.main.im.extension.ConversationExtension;
import com.valsalio.didi.main.im.mention.MentionSpan;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageViewModel;
import com.valsalio.didi.main.im.message.QuoteMessageContent;
import com.valsalio.didi.main.im.message.TextMessageContent;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.GroupDataBean;
import com.valsalio.didi.model.LinkBean;
import com.valsalio.didi.model.MessageContent;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.JsonUtil;
import com.valsalio.didi.utils.Limit;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.MyToast;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.valsalio.didi.view.InputAwareLayout;
import com.valsalio.didi.view.KeyboardHeightFrameLayout;
import com.valsalio.didi.view.RoundProgressBar;
import com.valsalio.didi.view.anim.AnimatorHelper;
import com.valsalio.didi.view.anim.DefaultAnimatorListener;
import com.google.gson.Gson;
import com.lqr.emoji.EmotionLayout;
import com.lqr.emoji.IEmotionExtClickListener;
import com.lqr.emoji.IEmotionSelectedListener;
import com.lqr.emoji.LQREmotionKit;
import com.lqr.emoji.MoonUtils;
import com.lqr.imagepicker.view.ViewPagerFixed;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Implements IEmotionSelectedListener so emotionLayout can deliver picker taps to onEmojiSelected,
 * and AitTextChangeListener so the mention manager can insert or remove text through onTextAdd and
 * onTextDelete.
 */
public class ConversationInputPanel extends FrameLayout implements IEmotionSelectedListener, AitTextChangeListener {
    /**
     * Number of emoji inserted through the picker since the last send. It is reset to 0 by
     * sendMessage and sendRobotMessage, lowered by one (never below zero) on the picker's delete
     * key, and compared against MAX_EMOJI_PER_MESSAGE. Emoji typed from the keyboard or pasted are
     * not counted.
     */
    private int messageEmojiCount = 0;
    /**
     * Checked in onEmojiSelected before the counter is raised, so at most 50 picker insertions are
     * accepted per message; the 51st shows a toast and inserts nothing.
     */
    private static final int MAX_EMOJI_PER_MESSAGE = 50;

    /**
     * Taken from fragment.getActivity() in init. It is the LifecycleOwner for the LiveData
     * observers in setupConversation, the source of string resources and permission checks, the
     * host for starting the web page activity, and it is cast to ConversationActivity when a
     * recording is sent.
     */
    private FragmentActivity activity;

    private Fragment fragment;
    private Conversation conversation;

    /**
     * Preferences file named "sticker", opened in init and read only in onStickerSelected.
     */
    private SharedPreferences sharedPreferences;
    public AitManager aitManager;

    //用于AIT 过滤@
    private TextWatcher aitTextWatcher;

    /**
     * Created in init with the bound extViewPager. setupConversation binds it to the ViewModel
     * several times, collapse resets it, and onDestroy releases it.
     */
    public ConversationExtension extension;
    /**
     * Optional; every call site checks it for null before calling it.
     */
    private OnConversationInputPanelStateChangeListener onConversationInputPanelStateChangeListener;
    /**
     * Receives link-preview states 0, 1 and 2. linkurl, the link handler and getHTML call it
     * without a null check, so it has to be set before any text is typed; sendMessage checks it
     * for null.
     */
    private OnConversationInputLinkStateChangeListener onConversationInputlinkStateChangeListener;

    /**
     * Owns the switch between soft keyboard and the attached panels. getCurrentInput is compared
     * with the container layouts to decide whether a button press opens a panel or returns to the
     * keyboard.
     */
    private InputAwareLayout rootLinearLayout;

    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.emotionImageView)
    ImageView emotionImageView;
    @BindView(R.id.sendButton)
    ImageView sendButton;
    @BindView(R.id.audioImageView)
    ImageView audioImageView;
    @BindView(R.id.extImageView)
    ImageView extImageView;
    /**
     * Panel holding the extension pager; shown through show or show1 depending on how many
     * extensions exist.
     */
    @BindView(R.id.extContainerContainerLayout)
    KeyboardHeightFrameLayout extContainerFrameLayout;

    @BindView(R.id.inputContainerLinearLayout)
    LinearLayout inputContainerLinearLayout;
    @BindView(R.id.emotionContainerFrameLayout)
    KeyboardHeightFrameLayout emotionContainerFrameLayout;
    /**
     * Panel the recorder attaches to; its isShown state decides whether the audio button opens or
     * closes recording.
     */
    @BindView(R.id.audioContainerContainerLayout)
    KeyboardHeightFrameLayout audioContainerContainerLayout;
    /**
     * Row of web links shown instead of the editor in the super-admin conversation.
     */
    @BindView(R.id.admin_tab)
    LinearLayout adminTab;

    /**
     * Its tag is checked by the extension and emoji click handlers; while it is non-null both
     * clicks are ignored.
     */
    @BindView(R.id.audioButton)
    Button audioButton;

    @BindView(R.id.tvQuote)
    TextView tvQuote;
    /**
     * Quote preview row, made visible by the quoted-message observer and hidden when the quote is
     * cleared.
     */
    @BindView(R.id.llQuoteContainer)
    LinearLayout llQuoteContainer;

    @BindView(R.id.emotionLayout)
    EmotionLayout emotionLayout;

    @BindView(R.id.conversationExtViewPager)
    ViewPagerFixed extViewPager;

    @BindView(R.id.iv_volume)
    ImageView iv_volume;

    @BindView(R.id.rl_volume)
    RelativeLayout rl_volume;

    @BindView(R.id.iv_volume_left)
    ImageView iv_volume_left;

    @BindView(R.id.iv_volume_right)
    ImageView iv_volume_right;

    @BindView(R.id.iv_volume_delete)
    ImageView iv_volume_delete;

    @BindView(R.id.iv_volume_lock)
    ImageView iv_volume_lock;

    @BindView(R.id.tv_volume_time)
    TextView tv_volume_time;

    @BindView(R.id.tv_volume_state)
    TextView tv_volume_state;

    @BindView(R.id.ll_volume_left)
    LinearLayout ll_volume_left;

    @BindView(R.id.ll_volume_right)
    LinearLayout ll_volume_right;

    /**
     * Shown by disableInput with the given tip in place of the whole input row.
     */
    @BindView(R.id.disableInputTipTextView)
    TextView disableInputTipTextView;

    // 显示机器人初始化界面
    @BindView(R.id.initBotFrameLayout)
    FrameLayout initBotFrameLayout;
    // 初始化跟机器人对话按钮
    @BindView(R.id.initTV)
    TextView botInitTV;
    // 机器人指令按钮
    @BindView(R.id.botInstructImageView)
    ImageView botInstructImageView;

    /**
     * Passed to the recorder panel in showAudioButton together with the other volume and timer
     * views.
     */
    @BindView(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;

    /**
     * Row containing the editor; its measured width sets the starting scale in hideSendButtonAnim
     * and it is the view that scale animation runs on.
     */
    @BindView(R.id.edit_root)
    LinearLayout edit_root;

    @BindView(R.id.tv_business_cooperation)
    TextView tvBusinessCooperation;
    @BindView(R.id.tv_help_center)
    TextView tvHelpCenter;
    @BindView(R.id.tv_new_dynamic)
    TextView tvNewDynamic;


    Context context;

    private NewAudioRecorderPanel audioRecorderPanel;

    /**
     * Time of the last accepted typing notification; notifyTyping only moves it forward when more
     * than TYPING_INTERVAL_IN_SECOND has passed.
     */
    private long lastTypingTime;

    private MessageViewModel messageViewModel;

    /**
     * Compared with the current editor text in onActivityPause.
     */
    private String draftString;

    /**
     * Local switch for link sending, set from the group's connection flag. sendMessage and
     * sendRobotMessage block text containing "http" only when this is false and the group flag is
     * also 1.
     */
    private boolean enableInputUrl = true;
    /**
     * Local switch for picture sending; each change is also pushed to the ViewModel's
     * disable-send-image LiveData so other views can react.
     */
    private boolean enableSendIMG = true;

    /**
     * Running show and hide animations. Each is cancelled before a new one starts and set back to
     * null in its end listener.
     */
    private AnimatorSet mShowSendAnim;
    private AnimatorSet mHideSendAnim;

    /**
     * These three constructors keep the context for the Limit checks in the send and record paths;
     * views are not bound until init runs.
     */
    public ConversationInputPanel(Context context) {
        super(context);
        this.context = context;
    }

    public ConversationInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ConversationInputPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public ConversationInputPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnConversationInputPanelStateChangeListener(OnConversationInputPanelStateChangeListener onConversationInputPanelStateChangeListener) {
        this.onConversationInputPanelStateChangeListener = onConversationInputPanelStateChangeListener;
    }

    public void setOnConversationInputlinkStateChangeListener(OnConversationInputLinkStateChangeListener onConversationInputlinkStateChangeListener) {
        this.onConversationInputlinkStateChangeListener = onConversationInputlinkStateChangeListener;
    }

    /**
     * Holds one watcher only: a second call replaces the first rather than adding to it.
     */
    public void addAitTextWatcher(TextWatcher textWatcher) {
        this.aitTextWatcher = textWatcher;
    }

    //获取view的高度
    private void getViewContentHeight(View view) {
        final View viewtree = view;
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = viewtree.getHeight();
                Log.d("ViewTreeObserver", "视图高度 = " + height);
                editText.setMaxHeight(height + (int) (editText.getLineHeight() * 3.5));
                viewtree.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Requires init to have run, since extension and messageViewModel are used at once. A single
     * chat binds the extension and sets isInitData straight away. A group chat queries group info
     * on an IO thread; if that first query fails it retries once after 1000 ms and sets isInitData
     * after the retry whatever it returns. The caller's own group role is requested on the calling
     * thread. The extension is bound again here and on every group-info change, so its items
     * follow the latest permissions.
     */
    public void setupConversation(Conversation conversation) {
        ConversationExtension ext = this.extension;

        getViewContentHeight(this.editText);
        if (conversation.type == Conversation.ConversationType.Single) {
            ext.bind(messageViewModel, conversation);
            isInitData = true;
        } else {
            // The Observable never emits; subscribing is only a way to run the query on
            // Schedulers.io().
            Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                        boolean queryGroupSuccess = messageViewModel.queryGroupInfo(String.valueOf(conversation.targetId));
                        if (!queryGroupSuccess) {
                            Schedulers.io().scheduleDirect(() -> {
                                messageViewModel.queryGroupInfo(String.valueOf(conversation.targetId));
                                isInitData = true;
                            }, 1000, TimeUnit.MILLISECONDS);
                        } else {
                            isInitData = true;
                        }
                    }
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                    });
            messageViewModel.queryGroupMyInfo(String.valueOf(conversation.targetId));
        }
        ext.bind(messageViewModel, conversation);
        // Maps the group's settings onto the ViewModel's LiveData whenever group info changes.
        // When the bean's auth status is 3, each flag equal to 1 sets its LiveData to 1 and
        // anything else to 0, and the link and picture flags go through the enable and disable
        // methods. In every other case, a null bean included, single chat is marked forbidden, and
        // auth status 2 also enables pictures and red packets.
        messageViewModel.getGroupInfo().observe(activity, new Observer<GroupDataBean>() {

            @Override
            public void onChanged(GroupDataBean groupDataBean) {
                GroupDataBean groupMyInfo = messageViewModel.getGroupMyInfo().getValue();
                if (groupDataBean != null && groupDataBean.getAuthStatus() == 3) {
                    if (groupDataBean.getForbiddenWordsStatus() == 1) {
                        messageViewModel.getMuteAll().setValue(1);
                    } else {
                        messageViewModel.getMuteAll().setValue(0);
                    }
                    if (groupDataBean.getCopyMessagesStauts() == 1) {
                        messageViewModel.getDisableCopy().setValue(1);
                    } else {
                        messageViewModel.getDisableCopy().setValue(0);
                    }
                    if (groupDataBean.getSendRedpacketStatus() == 1) {
                        messageViewModel.getRedPacket().setValue(1);
                    } else {
                        messageViewModel.getRedPacket().setValue(0);
                    }
                    if (groupDataBean.getMemberSingleChatStatus() == 1) {
                        messageViewModel.getForbiddenSingle().setValue(1);
                    } else {
                        messageViewModel.getForbiddenSingle().setValue(0);
                    }

                    if (groupDataBean.getSendConnectionStatus() == 1) {
                        disableInputUrl();
                    } else {
                        enableInputUrl();
                    }

                    if (groupDataBean.getSendPicturesStatus() == 1) {
                        disableSendIMG();
                    } else {
                        enableSendIMG();
                    }

                } else {
                    if (groupDataBean != null && groupDataBean.getAuthStatus() == 2) {
                        enableSendIMG();
                        messageViewModel.getRedPacket().setValue(1);
                    }
                    messageViewModel.getForbiddenSingle().setValue(1);
                }

                ext.bind(messageViewModel, conversation);
            }
        });
        //引用消息更新界面信息
        messageViewModel.getQuoteMessage().observe(activity, message -> {
            if (message != null) {
                this.llQuoteContainer.setVisibility(VISIBLE);
                if (message.conversation.type == Conversation.ConversationType.Group) {
                    GroupMemberDB groupMember = null;
                    MessageDBDao messageDBDao = new MessageDBDao();
                    groupMember = ChatHistoryTable.getInstance(MainApp.getContext()).getGroupMember(message.conversation.targetId, message.senderId);
                    if (groupMember != null) {
                        message.sender = groupMember.getNickName();
                    }
                }
                if (SpUtil.getUserId().equals(message.senderId + "")) {
                    UserBean userBean = SpUtil.readUserBean();
                    if (userBean != null) {
                        message.sender = userBean.getNickName();
                    }

                } else {

                    FriendsLsitBean.RowsBean cacheUser = ChatManager.Instance().getFriendCache(message.senderId);
                    if (cacheUser != null && StringUtil.isEmptyOrNull(message.sender)) {
                        message.sender = ChatManager.Instance().getUserDisplayName(cacheUser);
                    }
                }
                if (!TextUtils.isEmpty(message.content.getFileName())) {
                    this.tvQuote.setText(message.sender + activity.getString(R.string.double_dot) + message.content.digest(message));
                } else {
                    this.tvQuote.setText(message.sender + activity.getString(R.string.double_dot) + message.content.digest(message));
                }
                // In the super-admin conversation, choosing a quote leaves the admin tab and
                // returns to the editor; if the editor already has text, the send button replaces
                // the audio and extension buttons.
                if (ChatManager.Instance().getSuperAdmin() == conversation.targetId) {
                    hideAdminTab();
                    emotionImageView.setVisibility(View.VISIBLE);

                    if (!(editText.getText().toString().length() == 0)) {
                        sendButton.setVisibility(View.VISIBLE);
                        audioImageView.setVisibility(View.GONE);
                        extImageView.setVisibility(View.GONE);
                    }
                }

            } else {
                this.llQuoteContainer.setVisibility(GONE);
            }
        });
        // Stored before setAdminTab, which reads conversation.targetId. collapse, hideAudioButton
        // and the send paths also read this field, so they cannot run before this point.
        this.conversation = conversation;
        // Strips mention spans that may still be attached to text left in the editor.
        setDraft();
        setAdminTab();
    }

    // 显示屏蔽输入框视图
    public void disableInput(String tip) {
        collapse();
        inputContainerLinearLayout.setVisibility(GONE);
        disableInputTipTextView.setVisibility(VISIBLE);
        disableInputTipTextView.setText(tip);
    }

    // 显示正常输入框视图
    public void enableInput() {
        inputContainerLinearLayout.setVisibility(VISIBLE);
        disableInputTipTextView.setVisibility(GONE);
    }

    // 显示机器人初始化界面
    public void disableInitBot() {
        if (this.conversation != null) {
            collapse();
        }
        inputContainerLinearLayout.setVisibility(GONE);
        initBotFrameLayout.setVisibility(VISIBLE);
        LoggerW.d("机器人相关", "disableInitBot");
    }

    /**
     * When true, enableInitBot leaves the bot start view in place and initBotClick does not raise
     * onInitBot.
     */
    private boolean isRobotEnable = false;

    public boolean isRobotEnable() {
        return isRobotEnable;
    }

    public void setRobotEnable(boolean robotEnable) {
        isRobotEnable = robotEnable;
    }

    public void showRobotEnableText() {
        botInitTV.setText(getResources().getString(R.string.chat_0134));
    }

    // 显示正常输入框视图
    public void enableInitBot() {
        if (isRobotEnable) {
            return;
        }
        inputContainerLinearLayout.setVisibility(VISIBLE);
        initBotFrameLayout.setVisibility(GONE);
        LoggerW.d("机器人相关", "enableInitBot");
    }

    /**
     * Only changes the local flag; the send paths read it together with the group's connection
     * status.
     */
    public void enableInputUrl() {
        this.enableInputUrl = true;
    }

    public void disableInputUrl() {
        this.enableInputUrl = false;
    }

    public void enableSendIMG() {
        this.enableSendIMG = true;
        messageViewModel.getDisableSendIMGLive().setValue(0);

    }

    public void disableSendIMG() {
        this.enableSendIMG = false;
        messageViewModel.getDisableSendIMGLive().setValue(1);

    }

    /**
     * Clears pending mention data so it cannot be attached to a later send, then lets the
     * extension release its resources.
     */
    public void onDestroy() {
        refMsgBodyBean = null;
        extension.onDestroy();
    }

    /**
     * Set once the conversation's data is ready: at once for a single chat, after the group query
     * (or its retry) for a group. It is written from an IO thread, and showRecordPanel ignores
     * taps until it is true.
     */
    private boolean isInitData = false;

    /**
     * Must run before setupConversation and before any user input. The layout is inflated and
     * bound first because the extension needs extViewPager and every field after it needs the
     * bound views. The ViewModel comes from the fragment's ViewModelProvider, so it is the same
     * instance other components of that fragment obtain; the recorder listener reads it only when
     * a callback fires, after it has been assigned.
     */
    public void init(Fragment fragment,
                     InputAwareLayout rootLinearLayout,
                     AitManager aitManager) {
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_input_panel, this, true);
        ButterKnife.bind(this, this);

        activity = fragment.getActivity();
        this.fragment = fragment;
        this.rootLinearLayout = rootLinearLayout;
        this.aitManager = aitManager;
        this.extension = new ConversationExtension(fragment, this, extViewPager);

        sharedPreferences = getContext().getSharedPreferences("sticker", Context.MODE_PRIVATE);

        emotionLayout.setEmotionAddVisiable(false);
        emotionLayout.setEmotionSettingVisiable(false);
        audioRecorderPanel = new NewAudioRecorderPanel(getContext());
        // On success the recording is sent only when the file still exists at the given path. A
        // START state stops any message playback so playback and recording do not overlap;
        // failures are ignored.
        audioRecorderPanel.setRecordListener(new NewAudioRecorderPanel.OnRecordListener() {
            @Override
            public void onRecordSuccess(String audioFile, int audioDuration) {
                File file = new File(audioFile);
                Log.d("语音文件--", "audioFile：" + audioFile);
                if (file.exists()) {
                    messageViewModel.sendAudioFile(conversation, Uri.parse(audioFile), audioDuration, (ConversationActivity) activity);
                }
            }

            @Override
            public void onRecordFail(String message) {
            }

            @Override
            public void onRecordStateChanged(NewAudioRecorderPanel.RecordState state) {
                if (state == NewAudioRecorderPanel.RecordState.START) {
                    Logger.d("onRecordStateChanged", "开始录音");
                    messageViewModel.stopPlay();
                }
            }
        });


        emotionLayout.setEmotionSelectedListener(this);
        emotionLayout.setEmotionExtClickListener(new IEmotionExtClickListener() {
            @Override
            public void onEmotionAddClick(View view) {

            }

            @Override
            public void onEmotionSettingClick(View view) {

            }
        });
        messageViewModel = new ViewModelProvider(fragment).get(MessageViewModel.class);
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 300 ms delay lets the keyboard start opening before the audio panel is
                // closed and event 776 is posted on the EventBus.
                ChatManager.Instance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAudioButton();
                        EventBus.getDefault().post(new EventBusBean(776));
                    }
                }, 300);
            }
        });
        // The send paths remove this watcher while clearing the editor and add it back afterwards,
        // so clearing does not reach the mention watcher.
        editText.addTextChangedListener(mTextWatcher);

    }

    public void setAitManager(AitManager aitManager) {
        this.aitManager = aitManager;
    }

    /**
     * For a group where the caller's role status is 3, a forbidden-words group or a muted member
     * gets a toast, the editor is cleared and the panel stays closed. Otherwise the button
     * toggles: if the extension panel is current the keyboard returns, else the emoji button gets
     * its default icon and the extension panel opens.
     */
    @OnClick(R.id.extImageView)
    void onExtImageViewClick() {
        GroupDataBean data = messageViewModel.getGroupInfo().getValue();
        GroupDataBean groupMyInfo = messageViewModel.getGroupMyInfo().getValue();

        if (data != null && groupMyInfo != null && groupMyInfo.getAuthStatus() == 3) {

            if (data.getForbiddenWordsStatus() == 1) {
                MyToast.showToast(R.string.chat_0062);
                editText.setText("");
                return;
            }
            if (messageViewModel.getMuteMember().getValue() == 1) {
                MyToast.showToast(R.string.chat_0066);
                editText.setText("");
                return;
            }

        }

        if (this.audioButton.getTag() != null) {
            return;
        }
        if (this.rootLinearLayout.getCurrentInput() == this.extContainerFrameLayout) {
            this.rootLinearLayout.showSoftkey(this.editText);

            hideConversationExtension();
        } else {
            // The icon comes from a theme attribute, falling back to the bundled mipmap when the
            // theme does not define it; the same pattern sets every icon below.
            int[] attrs = {R.attr.ic_cheat_emo_white};
            final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs);
            int emoImageResId = typedArray.getResourceId(0, R.mipmap.ic_cheat_emo);
            this.emotionImageView.setImageResource(emoImageResId);
            showConversationExtension();
        }
    }

    /**
     * Toggles between the emoji panel and the keyboard. When opening, the audio panel is closed
     * first except in the super-admin and business-assistant conversations, where the audio button
     * acts as a keyboard or tab switch instead.
     */
    @OnClick(R.id.emotionImageView)
    void onEmotionImageViewClick() {
        if (this.audioButton.getTag() != null) {
            return;
        }
        if (this.rootLinearLayout.getCurrentInput() == this.emotionContainerFrameLayout) {
            this.rootLinearLayout.showSoftkey(this.editText);
            hideEmotionLayout();
        } else {
            if (ChatManager.Instance().getSuperAdmin() != conversation.targetId && ChatManager.Instance().getBusinessAssistant() != conversation.targetId) {
                hideAudioButton();
            }
            showEmotionLayout();
        }
    }

    @OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onInputTextChanged(CharSequence s, int start, int before, int count) {
        activity.getCurrentFocus();
    }

    /**
     * Runs after each edit. Non-blank text starts link detection, draws emoji images over the
     * whole text, swaps the audio and extension buttons for the send button (animating only when
     * the send button was hidden) and hides the bot button. Blank text shows the bot button and
     * brings the audio and extension buttons back, animating only when the audio button was
     * hidden. Either way the robot command callback then runs.
     */
    @OnTextChanged(value = R.id.editText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterInputTextChanged(Editable s) {
        if (editText.getText().toString().trim().length() > 0) {
            linkurl(s.toString());
            MoonUtils.replaceEmoticons(LQREmotionKit.getContext(), s, 0, s.toString().length());
            audioImageView.setVisibility(View.GONE);
            extImageView.setVisibility(GONE);

            if (sendButton.getVisibility() != View.VISIBLE) {
                sendButton.setVisibility(View.VISIBLE);
                showSendButtonAnim();
            }

            hideBotInstruct();
        } else {
            showBotInstruct();

            sendButton.setVisibility(View.GONE);
            if (audioImageView.getVisibility() != View.VISIBLE) {
                // The width is read before the buttons come back, so it is the row width while the
                // send button was showing, and hideSendButtonAnim scales the row from that wider
                // state.
                int width = edit_root.getMeasuredWidth();
                audioImageView.setVisibility(View.VISIBLE);
                extImageView.setVisibility(View.VISIBLE);

                hideSendButtonAnim(width);
            }
        }

        showRobotCommandView(s);

    }

    public void linkurl(String url) {

        linkBean = null;

        String url_link = url.toLowerCase();
        if (url_link.contains("www.") && !url.contains("https://") && !url.contains("http://")) {
            url_link = "https://" + url_link;
        }
        if (MyAppUtil.MatchUrl(url_link)) {
            try {
                if (!islinkUrl) {
                    islinkUrl = true;
                    currenttime = System.currentTimeMillis();
                    Message message = mHandler_link.obtainMessage();
                    message.what = 1;
                    message.obj = url_link;
                    mHandler_link.sendMessageDelayed(message, 1000);
                } else {
                    mHandler_link.removeMessages(1);
                    islinkUrl = true;
                    currenttime = System.currentTimeMillis();
                    Message message = mHandler_link.obtainMessage();
                    message.what = 1;
                    message.obj = url_link;
                    mHandler_link.sendMessageDelayed(message, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onConversationInputlinkStateChangeListener.afterEditTextShowState(0, null);
            }
        } else {
            mHandler_link.removeCallbacksAndMessages(null);
            onConversationInputlinkStateChangeListener.afterEditTextShowState(0, null);
        }

    }

    /**
     * Time the latest lookup was scheduled; set to 0 when the handler fires.
     */
    private long currenttime = 0;
    /**
     * True while a lookup is waiting on the handler and false once it has fired.
     */
    private boolean islinkUrl = false;
    /**
     * The no-argument Handler uses the looper of the thread that builds the panel, so
     * handleMessage runs there. Message 1 reports state 1 (loading), clears the pending flags and
     * starts the page fetch.
     */
    private Handler mHandler_link = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                try {
                    onConversationInputlinkStateChangeListener.afterEditTextShowState(1, null);
                    islinkUrl = false;
                    currenttime = 0;
                    getHTML(msg.obj.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void getHTML(String url) throws Exception {
        new Thread(() -> {
            try {
                String title = null;
                String host = null;
                String description = null;
                com.valsalio.didi.services.logging.Log.d("html111", " 时间  " +
                        System.currentTimeMillis());
                Document doc = Jsoup.connect(url).get();
                //标题
                title = doc.title();
                com.valsalio.didi.services.logging.Log.d("html111", " 时间1  " +
                        System.currentTimeMillis());
                try {
                    description = doc.select("meta[name=description]").get(0)
                            .attr("content");
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                com.valsalio.didi.services.logging.Log.d("html111", " 时间2  " +
                        System.currentTimeMillis());
                com.valsalio.didi.services.logging.Log.d("html111", " 时间3  " +
                        System.currentTimeMillis());
                if (doc.location().contains("www")) {
                    String doc_location = doc.location();
                    host = doc_location.substring(doc_location.indexOf("www.") + 4, doc_location.indexOf("."
                            , doc_location.indexOf("www.") + 4));
                } else {

                    String doc_location = doc.location();
                    host = doc_location.substring(doc_location.indexOf("//") + 2, doc_location.indexOf("."));
                }

                com.valsalio.didi.services.logging.Log.d("html111", " 标题  " + title + "    网站内容描述:    " + description + "   " + doc.location() + "   " + host);

                if (editText.getText().toString().isEmpty()) {
                    return;
                }

                if (!isSending) {
                    linkBean = new LinkBean();
                    linkBean.setTitle(title);
                    linkBean.setAddress(host);
                    linkBean.setDescription(description);
                    onConversationInputlinkStateChangeListener.afterEditTextShowState(2, linkBean);
                }
            } catch (IOException e) {
                e.printStackTrace();
                onConversationInputlinkStateChangeListener.afterEditTextShowState(0, null);
            } catch (Exception e) {
                e.printStackTrace();
                onConversationInputlinkStateChangeListener.afterEditTextShowState(0, null);

            }

        }).start();

    }


    /**
     * Checks run in this order: an active call, data still loading, group mute for a role-3
     * member, the Limit rules, and the admin conversations, which open the admin tab instead.
     * Without both recording and storage permission it asks the fragment with request code 100 and
     * returns, so the user has to tap again after granting. Finally it toggles: an open audio
     * panel closes and the keyboard comes back after 120 ms; otherwise the emoji panel, keyboard
     * and extension are closed and the audio panel opens.
     */
    @OnClick(R.id.audioImageView)
    public void showRecordPanel() {

        if (AvChatManager.Companion.getInstance().isCanNotCall()) {
            MyToast.showToast(R.string.chat_voice_0050);
            return;
        }
        Logger.d("点击语音", "start");
        GroupDataBean data = messageViewModel.getGroupInfo().getValue();
        GroupDataBean groupMyInfo = messageViewModel.getGroupMyInfo().getValue();
        if(!isInitData){
            return;
        }
        //验证是否群主或者管理员，关闭禁言，验证是否被禁言
        if (data != null && groupMyInfo != null && groupMyInfo.getAuthStatus() == 3) {
            if (data.getForbiddenWordsStatus() == 1) {
                MyToast.showToast(R.string.chat_0062);
                editText.setText("");
                return;
            }
            if (messageViewModel.getMuteMember().getValue() == 1) {
                MyToast.showToast(R.string.chat_0066);
                return;
            }
        }
        Logger.d("点击语音", "end");

        if (Limit.limit(context, 2)) return;
        if (Limit.limitGroup(context, String.valueOf(conversation.targetId))) return;
        if (ChatManager.Instance().getSuperAdmin() == conversation.targetId || ChatManager.Instance().getBusinessAssistant() == conversation.targetId) {
            setAdminTab();
            return;
        } else {
            Integer mute = messageViewModel.getMuteAll().getValue();

            if (groupMyInfo != null && groupMyInfo.getAuthStatus() == 3) {
                Integer muteMember = messageViewModel.getMuteMember().getValue();
                if (muteMember != null && muteMember == 1) {
                    return;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasAudioPermission = this.activity.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO);
                int hasSdcardPermission = this.activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasAudioPermission != PackageManager.PERMISSION_GRANTED ||
                        hasSdcardPermission != PackageManager.PERMISSION_GRANTED) {
                    this.fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    return;
                }
            }
            if (audioContainerContainerLayout.isShown()) {
                hideAudioButton();
                ChatManager.Instance().getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                        rootLinearLayout.showSoftkey(editText);
                    }
                }, 120);
            } else {
                hideEmotionLayout();
                rootLinearLayout.hideSoftkey(editText, null);
                hideConversationExtension();
                showAudioButton();
            }
        }
    }

    /**
     * Sends the editor's text. Text made only of spaces and newlines is ignored, for example " \n
     * " becomes "" and returns. isSending is raised so a preview finishing meanwhile is not
     * applied. For a role-3 member, a forbidden-words group, a mute or a blocked link clears the
     * editor, drops the preview and returns. The rate check comes last, after which the content is
     * built as a quote, link or plain text.
     */
    @OnClick(R.id.sendButton)
    void sendMessage() {
        if (Limit.limit(context, 2)) return;
        if (Limit.limitGroup(context, String.valueOf(conversation.targetId))) return;

        messageEmojiCount = 0;

        Editable editable = editText.getText();
        if (TextUtils.isEmpty(editable)) {
            return;
        }
        String text = editable.toString();
        if (TextUtils.isEmpty(text.replaceAll("\n", "").replaceAll(" ", ""))) {
            return;
        }
        isSending = true;
        GroupDataBean data = messageViewModel.getGroupInfo().getValue();
        GroupDataBean groupMyInfo = messageViewModel.getGroupMyInfo().getValue();

        //验证是否群主或者管理员，关闭禁言，验证是否被禁言
        if (data != null && groupMyInfo != null && groupMyInfo.getAuthStatus() == 3) {
            if (data.getForbiddenWordsStatus() == 1) {
                MyToast.showToast(R.string.chat_0062);
                editText.setText("");
                linkBean = null;
                if (mHandler_link != null) {
                    mHandler_link.removeMessages(1);
                }
                if (onConversationInputlinkStateChangeListener != null) {
                    onConversationInputlinkStateChangeListener.afterEditTextShowState(0, null);
                }
                return;
            }
            if (messageViewModel.getMuteMember().getValue() == 1) {
                MyToast.showToast(R.string.chat_0066);
                editText.setText("");
                linkBean = null;
                if (mHandler_link != null) {
                    mHandler_link.removeMessages(1);
                }
                if (onConversationInputlinkStateChangeListener != null) {
                    onConversationInputlinkStateChangeListener.afterEditTextShowState(0, null);
                }
                return;
            }
            //发送连接状态
            if (data.getSendConnectionStatus() == 1 && !this.enableInputUrl && text.toString().contains("http")) {
                MyToast.showToast(R.string.chat_0100);
                editText.setText("");
                linkBean = null;
                if (mHandler_link != null) {
                    mHandler_link.removeMessages(1);
                }
                if (onConversationInputlinkStateChangeListener != null) {
                    onConversationInputlinkStateChangeListener.afterEditTextShowState(0, null);
                }
                return;
            }
        }

        //校验发送文本信息是否过快
        if (parseCanNotSendMsg()) {
            return;
        }

        com.valsalio.didi.model.Message quoteMessage = messageViewModel.getQuoteMessage().getValue();

        MessageContent content;
        // A quote is sent as a body holding the typed text and one sub-body with the quoted
        // message's id and request id. A forward user id is copied only when the quoted body's
        // forward flag is 1. Preview data is folded in here and linkBean cleared, so the separate
        // link block below is skipped.
        if (quoteMessage != null) {
            Gson gson = new Gson();
            MessageResponse.MsgBodyBean quoteMsgBodyBean = gson.fromJson(quoteMessage.content.msgBody, MessageResponse.MsgBodyBean.class);
            MessageResponse.MsgBodyBean msgBodyBean = new MessageResponse.MsgBodyBean();
            List<MessageResponse.MsgBodyBean> msgBodyBeans = new ArrayList<>();
            MessageResponse.MsgBodyBean subMsgBody = new MessageResponse.MsgBodyBean();
            subMsgBody.setMsgId(String.valueOf(quoteMessage.messageId));
            subMsgBody.setReqId(quoteMessage.response.getReqId());

            msgBodyBeans.add(subMsgBody);
            msgBodyBean.setText(editable.toString());
            msgBodyBean.setMsgs(msgBodyBeans);
            if (!StringUtil.isEmptyOrNull("" + quoteMsgBodyBean.getForwardMessage())) {
                if (quoteMsgBodyBean.getForwardMessage() == 1) {
                    msgBodyBean.setForwardUserId(quoteMsgBodyBean.getForwardUserId());
                }
            }
            if (linkBean != null) {
                msgBodyBean.setUrl(text);
                msgBodyBean.setTitle(linkBean.getTitle());
                msgBodyBean.setDescriptionstr(linkBean.getDescription());
                msgBodyBean.setHost(linkBean.getAddress());
                msgBodyBean.setUrl(true);
                linkBean = null;
            }

            content = new QuoteMessageContent(msgBodyBean);

            messageViewModel.getQuoteMessage().setValue(null);
        } else {
            content = new TextMessageContent(editable.toString());
        }

        if (this.onConversationInputPanelStateChangeListener != null) {
            this.onConversationInputPanelStateChangeListener.onSendMsg();
        }

        // Mention data from setEditText is attached first; in a group, the mention manager's
        // member list, when non-empty, replaces it with each user id mapped to 0.
        if (refMsgBodyBean != null) {
            Map<String, Object> atMap = new HashMap<>();
            atMap.put("atus", refMsgBodyBean.getAtus());
            content.refMsgBody = JsonUtil.toJson(atMap);
        }


        if (conversation.type == Conversation.ConversationType.Group) {
            if (aitManager != null) {
                List<String> members = aitManager.getAitTeamMember();
                if (members != null && !members.isEmpty()) {
                    Map<String, Integer> atus = new HashMap<>();

                    for (String userId : members) {
                        atus.put(userId, 0);
                    }
                    Map<String, Map<String, Integer>> atMap = new HashMap<>();
                    atMap.put("atus", atus);

                    content.refMsgBody = JsonUtil.toJson(atMap);
                }
            }
        }

        // A link preview without a quote becomes a text message whose body carries title,
        // description, the whole text as url, host, an isUrl flag and the text. The map is
        // round-tripped through Gson into a MsgBodyBean, the mention body is kept, and msgBody is
        // set to the map's JSON.
        if (linkBean != null) {
            Map<String, Object> quoteInfoMap = new HashMap<>();

            quoteInfoMap.put("title", linkBean.getTitle());
            quoteInfoMap.put("descriptionstr", linkBean.getDescription());
            quoteInfoMap.put("url", text);
            quoteInfoMap.put("host", linkBean.getAddress());
            quoteInfoMap.put("isUrl", true);
            quoteInfoMap.put("text", editable.toString());

            Gson gson = new Gson();
            MessageResponse.MsgBodyBean msgBodyBean = gson.fromJson
                    (gson.toJson(quoteInfoMap), MessageResponse.MsgBodyBean.class);

            MessageContent linkContent = new TextMessageContent(msgBodyBean);
            linkContent.refMsgBody = content.refMsgBody;
            content = linkContent;

            content.msgBody = new Gson().toJson(quoteInfoMap);
        }
        //文本大于1行时延迟发送
        if (editText.getLineCount() > 1) {
            final MessageContent sendContent = content;
            ChatManager.Instance().getSendMsgHandler().postDelayed(() -> {
                messageViewModel.sendMsg(conversation, sendContent);
            }, 200);
        } else {
            messageViewModel.sendMsg(conversation, content);
        }
        // The timestamp feeds parseCanNotSendMsg. The watcher is removed around clearing so the
        // mention watcher does not see the deletion, and isSending drops before the text is
        // cleared.
        mSendMsgTimes.add(System.currentTimeMillis());
        this.editText.removeTextChangedListener(mTextWatcher);

        if (this.aitManager != null) {
            this.aitManager.reset();
        }
        isSending = false;
        this.editText.setText("");

        this.editText.addTextChangedListener(mTextWatcher);
        refMsgBodyBean = null;
        linkBean = null;
        if (mHandler_link != null) {
            mHandler_link.removeMessages(1);
        }
        if (onConversationInputlinkStateChangeListener != null) {
            onConversationInputlinkStateChangeListener.afterEditTextShowState(0, null);
        }
    }

    private boolean isSending = false;
    public LinkBean linkBean = null;

    /**
     * Send timestamps kept for the rate check; after each check and send it holds at most three
     * entries.
     */
    private List<Long> mSendMsgTimes = new ArrayList<>();

    /**
     * 校验发送频率
     */
    private boolean parseCanNotSendMsg() {
        long time = System.currentTimeMillis();
        if (mSendMsgTimes.size() >= 3) {
            Long firstTime = mSendMsgTimes.get(0);
            mSendMsgTimes.remove(0);

            Logger.d("ConversationInputPanel", mSendMsgTimes.toString());
            if ((time - firstTime) <= 1000) {
                mSendMsgTimes.clear();
                ToastUtil.showToast(MainApp.getContext().getString(R.string.chat_0108));
                return true;
            }
        }
        return false;
    }

    /**
     * Only the emoji icon is reset here; the emoji panel itself is closed by rootLinearLayout when
     * the keyboard shows.
     */
    public void onKeyboardShown() {
        hideEmotionLayout();
    }

    public void onKeyboardHidden() {
    }


    /**
     * Appends to the current text and keeps the mention data for the next send; the cursor moves
     * to the end.
     */
    public void setEditText(String text, MessageResponse.RefMsgBodyBean refMsgBodyBean) {
        this.refMsgBodyBean = refMsgBodyBean;
        editText.setText(editText.getText().append(text));
        editText.setSelection(editText.getText().length());
    }

    /**
     * Replaces the whole text, unlike setEditText, and keeps the mention data for the next send.
     */
    public void setEditTextDraft(String text, MessageResponse.RefMsgBodyBean refMsgBodyBean) {
        this.refMsgBodyBean = refMsgBodyBean;
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    public String getEditTextValue() {
        return editText != null ? editText.getText().toString() : "";
    }

    private MessageResponse.RefMsgBodyBean refMsgBodyBean;

    /**
     * Forwards every change to the mention watcher except the first: while isFirstcount is below
     * 2, an after-change whose whole text is exactly "@" is not forwarded. Trace: the first change
     * typed as "@" is skipped, the count goes to 1 and, the text being non-empty, to 2, so every
     * later "@" is forwarded.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int start;
        private int count;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.count = count;
            if (aitTextWatcher != null) {
                aitTextWatcher.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (aitTextWatcher != null) {
                aitTextWatcher.beforeTextChanged(s, start, count, after);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

            //输入@过滤
            Log.d("isFirst", isFirstcount + "   " + s.toString());
            if (aitTextWatcher != null) {
                if (isFirstcount >= 2 || !s.toString().equals("@")) {
                    Log.d("isFirst11", isFirstcount + "   " + s.toString());
                    aitTextWatcher.afterTextChanged(s);
                }
            }
            isFirstcount++;

            if (isFirstcount == 1) {
                if (StringUtil.isNotEmptyOrNull(s.toString())) {
                    isFirstcount++;
                }

            }


        }
    };
    //输入@过滤
    public int isFirstcount = 0;

    /**
     * Controls the bot command button and whether each edit is passed to afterEditTextShowCommand.
     */
    public void setEnableBotInstruct(boolean enableBotInstruct) {
        this.enableBotInstruct = enableBotInstruct;
    }

    public boolean isEnableBotInstruct() {
        return enableBotInstruct;
    }

    private boolean enableBotInstruct = false;


    /**
     * Removes every MentionSpan from the editor text so leftover mention styling does not carry
     * into the new conversation.
     */
    private void setDraft() {
        Editable editable = editText.getText();
        MentionSpan[] mentionSpans = editable.getSpans(0, editText.getText().length(), MentionSpan.class);
        if (mentionSpans != null) {
            for (MentionSpan mentionSpan : mentionSpans) {
                editText.getText().removeSpan(mentionSpan);
            }
        }
    }

    public void onActivityPause() {
        Editable editable = editText.getText();
        String draft = editable.toString().trim();
        if (!TextUtils.isEmpty(draft)) {
            if (TextUtils.equals(draftString, editable)) {
                return;
            }
        } else {
            if (!TextUtils.isEmpty(draftString)) {
            }
        }
    }

    /**
     * In the super-admin conversation, toggles between the link tab and the editor. While the tab
     * is shown the quote row is hidden, and it comes back when returning if a quote is still
     * pending. The business-assistant conversation always returns to the editor with the keyboard;
     * other conversations are left unchanged.
     */
    private void setAdminTab() {
        if (ChatManager.Instance().getSuperAdmin() == conversation.targetId) {
            com.valsalio.didi.model.Message quoteMessage = null;
            if (messageViewModel != null && messageViewModel.getQuoteMessage() != null) {
                quoteMessage = messageViewModel.getQuoteMessage().getValue();
            }
            if (adminTab.isShown()) {
                hideAdminTab();
                this.editText.requestFocus();
                emotionImageView.setVisibility(View.VISIBLE);
                rootLinearLayout.showSoftkey(editText);
                if (quoteMessage != null) {
                    this.llQuoteContainer.setVisibility(VISIBLE);
                }
            } else {
                this.llQuoteContainer.setVisibility(GONE);
                rootLinearLayout.hideSoftkey(editText, null);
                showAdminTab();
                emotionImageView.setVisibility(View.GONE);
                hideConversationExtension();
            }
        } else if (ChatManager.Instance().getBusinessAssistant() == conversation.targetId) {
            hideAdminTab();
            hideBusinessTab();
            this.editText.requestFocus();
            rootLinearLayout.showSoftkey(editText);
        }
    }

    /**
     * Attaches the recorder to the volume, timer and progress views, shows the extension and audio
     * buttons with a keyboard icon, and opens the audio panel at 200 dp.
     */
    private void showAudioButton() {
        audioRecorderPanel.attach(rootLinearLayout, iv_volume, iv_volume_left, iv_volume_right, iv_volume_delete, iv_volume_lock, rl_volume
                , tv_volume_time, tv_volume_state, ll_volume_left, ll_volume_right, roundProgressBar, audioContainerContainerLayout);

        extImageView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        audioImageView.setVisibility(View.VISIBLE);
        int[] attrs = {R.attr.ic_cheat_keyboard_white};
        final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs);
        int keyboardImageResId = typedArray.getResourceId(0, R.mipmap.ic_cheat_keyboard);
        audioImageView.setImageResource(keyboardImageResId);

        this.rootLinearLayout.show(editText, audioContainerContainerLayout, QMUIDisplayHelper.dp2px(getContext(), 200));

        if (this.onConversationInputPanelStateChangeListener != null) {
            this.onConversationInputPanelStateChangeListener.onInputPanelExpanded();
        }

    }

    /**
     * Hides the editor and the send and extension buttons; the audio button stays with a keyboard
     * icon and is used to switch back. Keyboard and attached panels are closed before the tab
     * appears.
     */
    private void showAdminTab() {
        editText.setVisibility(View.GONE);
        extImageView.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        audioImageView.setVisibility(View.VISIBLE);
        int[] attrs = {R.attr.ic_cheat_keyboard_white};
        final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs);
        int keyboardImageResId = typedArray.getResourceId(0, R.mipmap.ic_cheat_keyboard);
        audioImageView.setImageResource(keyboardImageResId);
        rootLinearLayout.hideCurrentInput(editText);
        rootLinearLayout.hideAttachedInput(true);
        adminTab.setVisibility(VISIBLE);
    }

    /**
     * Restores the editor with audio and extension buttons, hides the send button and gives the
     * audio button the expand icon used in the super-admin conversation.
     */
    private void hideAdminTab() {
        audioButton.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        audioImageView.setVisibility(View.VISIBLE);
        extImageView.setVisibility(View.VISIBLE);

        int[] audioAttrs = {R.attr.ic_system_expand_white};
        final TypedArray audioTypedArray = getContext().getTheme().obtainStyledAttributes(audioAttrs);
        int audioImageResId = audioTypedArray.getResourceId(0, R.mipmap.ic_system_expand);
        audioImageView.setImageResource(audioImageResId);
        adminTab.setVisibility(View.GONE);
    }

    /**
     * Detaches the recorder and picks the send button or the audio and extension buttons by
     * whether the text is blank, ignoring spaces and newlines.
     */
    private void hideBusinessTab() {
        audioButton.setVisibility(View.GONE);
        audioRecorderPanel.deattch();
        editText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(editText.getText().toString().replaceAll("\n", "").replaceAll(" ", ""))) {
            extImageView.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            audioImageView.setVisibility(View.VISIBLE);
        } else {
            extImageView.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            audioImageView.setVisibility(View.GONE);
        }

        int[] audioAttrs = {R.attr.ic_cheat_keyboard_white};
        final TypedArray audioTypedArray = getContext().getTheme().obtainStyledAttributes(audioAttrs);
        int audioImageResId = audioTypedArray.getResourceId(0, R.mipmap.ic_cheat_keyboard);
        audioImageView.setImageResource(audioImageResId);

    }

    /**
     * Closes the audio panel and recorder, sets the buttons by text blankness, and picks the audio
     * icon by conversation: volume normally, expand for the super admin, keyboard for the business
     * assistant.
     */
    private void hideAudioButton() {
        audioContainerContainerLayout.setVisibility(GONE);
        audioButton.setVisibility(View.GONE);
        audioRecorderPanel.deattch();
        editText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(editText.getText().toString().replaceAll("\n", "").replaceAll(" ", ""))) {
            extImageView.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
            audioImageView.setVisibility(View.VISIBLE);
        } else {
            extImageView.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
            audioImageView.setVisibility(View.GONE);
        }

        int[] audioAttrs = {R.attr.ic_cheat_volume};
        final TypedArray audioTypedArray = getContext().getTheme().obtainStyledAttributes(audioAttrs);
        int audioImageResId = audioTypedArray.getResourceId(0, R.mipmap.ic_cheat_volume_normal);
        if (ChatManager.Instance().getSuperAdmin() == conversation.targetId) {
            int[] attrs = {R.attr.ic_system_expand_white};
            final TypedArray typedArray_emo = getContext().getTheme().obtainStyledAttributes(attrs);
            audioImageResId = typedArray_emo.getResourceId(0, R.mipmap.ic_system_expand);
        } else if (ChatManager.Instance().getBusinessAssistant() == conversation.targetId) {
            int[] attrs = {R.attr.ic_cheat_keyboard_white};
            final TypedArray typedArray_keyboard = getContext().getTheme().obtainStyledAttributes(attrs);
            audioImageResId = typedArray_keyboard.getResourceId(0, R.mipmap.ic_cheat_keyboard);
        }
        audioImageView.setImageResource(audioImageResId);
        if (this.onConversationInputPanelStateChangeListener != null) {
            this.onConversationInputPanelStateChangeListener.onInputPanelCollapsed();
        }
    }

    /**
     * Closes any audio panel, shows a keyboard icon on the emoji button and opens the emoji panel
     * at 200 dp.
     */
    private void showEmotionLayout() {
        audioButton.setVisibility(View.GONE);
        audioContainerContainerLayout.setVisibility(GONE);
        int[] attrs = {R.attr.ic_cheat_keyboard_white};
        final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs);
        int keyboardImageResId = typedArray.getResourceId(0, R.mipmap.ic_cheat_keyboard);
        emotionImageView.setImageResource(keyboardImageResId);
        this.rootLinearLayout.show(editText, emotionContainerFrameLayout, QMUIDisplayHelper.dp2px(getContext(), 200));

        if (this.onConversationInputPanelStateChangeListener != null) {
            this.onConversationInputPanelStateChangeListener.onInputPanelExpanded();
        }
    }

    /**
     * Changes only the icon and notifies the listener; the panel's visibility is left to
     * rootLinearLayout.
     */
    private void hideEmotionLayout() {
        int[] attrs = {R.attr.ic_cheat_emo_white};
        final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs);
        int emoImageResId = typedArray.getResourceId(0, R.mipmap.ic_cheat_emo);
        emotionImageView.setImageResource(emoImageResId);
        if (this.onConversationInputPanelStateChangeListener != null) {
            this.onConversationInputPanelStateChangeListener.onInputPanelCollapsed();
        }
    }

    /**
     * With more than four extensions the panel opens through show1, otherwise through show; an
     * open audio panel is closed afterwards.
     */
    private void showConversationExtension() {
        if (extension.getExtsNum() > 4) {
            this.rootLinearLayout.show1(editText, extContainerFrameLayout);
        } else {
            this.rootLinearLayout.show(editText, extContainerFrameLayout);
        }

        if (audioContainerContainerLayout.isShown()) {
            hideAudioButton();
        }
        if (this.onConversationInputPanelStateChangeListener != null) {
            this.onConversationInputPanelStateChangeListener.onInputPanelExpanded();
        }
    }

    private void hideConversationExtension() {
        if (this.onConversationInputPanelStateChangeListener != null) {
            this.onConversationInputPanelStateChangeListener.onInputPanelCollapsed();
        }
    }

    public void collapse() {
        collapse(false);
    }

    /**
     * Resets the extension, puts back the emoji icon and the volume or keyboard icon for this
     * conversation, and closes both keyboard and attached panel. Unless keepExpand is true, the
     * super-admin expand icon is then applied.
     */
    public void collapse(boolean keepExpand) {
        extension.reset();
        int[] attrs = {R.attr.ic_cheat_emo_white};
        final TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs);
        int emoImageResId = typedArray.getResourceId(0, R.mipmap.ic_cheat_emo);
        emotionImageView.setImageResource(emoImageResId);
        int audioImageResId = 0;
        if (ChatManager.Instance().getSuperAdmin() != conversation.targetId && ChatManager.Instance().getBusinessAssistant() != conversation.targetId) {
            int[] audioAttrs = {R.attr.ic_cheat_volume};
            final TypedArray audioTypedArray = getContext().getTheme().obtainStyledAttributes(audioAttrs);
            audioImageResId = audioTypedArray.getResourceId(0, R.mipmap.ic_cheat_volume_normal);
        } else {
            int[] keyboardAttrs = {R.attr.ic_cheat_keyboard_white};
            final TypedArray typedArray_keyboard = getContext().getTheme().obtainStyledAttributes(keyboardAttrs);
            audioImageResId = typedArray_keyboard.getResourceId(0, R.mipmap.ic_cheat_keyboard);
        }
        audioImageView.setImageResource(audioImageResId);

        rootLinearLayout.hideAttachedInput(true);
        rootLinearLayout.hideCurrentInput(editText);
        if (!keepExpand) {
            setSuperAdminExpand();
        }
    }

    /**
     * Applies the expand icon only in the super-admin conversation and only while the editor is
     * visible, so the admin tab's keyboard icon is left alone.
     */
    private void setSuperAdminExpand() {
        int audioImageResId;
        if (ChatManager.Instance().getSuperAdmin() == conversation.targetId) {

            if (!(editText.getVisibility() == GONE)) {
                int[] audioAttrs = {R.attr.ic_system_expand_white};
                final TypedArray audioTypedArray = getContext().getTheme().obtainStyledAttributes(audioAttrs);
                audioImageResId = audioTypedArray.getResourceId(0, R.mipmap.ic_system_expand);
                audioImageView.setImageResource(audioImageResId);
            }
        }
    }

    /**
     * The runnable is handed to rootLinearLayout.hideSoftkey with the editor.
     */
    public void closeBoardKey(Runnable runnable) {
        rootLinearLayout.hideSoftkey(editText, runnable);
    }

    @OnClick(R.id.audioContainerContainerLayout)
    void audioContainerContainerLayoutClick() {
    }

    /**
     * Throttles typing notices in single chats: a call only updates lastTypingTime when more than
     * 10 × 1000 ms have passed, so after a stamp at 0 every call before 10001 ms is ignored.
     */
    private void notifyTyping(int typingType) {
        if (conversation.type == Conversation.ConversationType.Single) {
            long now = System.currentTimeMillis();
            if (now - lastTypingTime > TYPING_INTERVAL_IN_SECOND * 1000) {
                lastTypingTime = now;
            }
        }
    }

    private static final int TYPING_INTERVAL_IN_SECOND = 10;


    /**
     * "/DEL" sends a backspace key event to the editor and lowers the count. Any other key, under
     * the cap, replaces the current selection (or inserts at the cursor), then emoji codes in the
     * whole text are redrawn as images and the cursor is put back just after the inserted key.
     */
    @Override
    public void onEmojiSelected(String key) {
        Editable editable = this.editText.getText();
        if (key.equals("/DEL")) {
            messageEmojiCount -= 1;
            messageEmojiCount = messageEmojiCount < 0 ? 0 : messageEmojiCount;
            this.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        } else {
            if (messageEmojiCount >= MAX_EMOJI_PER_MESSAGE) {
                ToastUtil.showToast(MainApp.getContext().getString(R.string.Universal_0231, "" + MAX_EMOJI_PER_MESSAGE));
                return;
            }
            messageEmojiCount++;
            int start = this.editText.getSelectionStart();
            int end = this.editText.getSelectionEnd();
            start = start < 0 ? 0 : start;
            editable.replace(start, (start < 0 ? 0 : end), key);

            int editEnd = this.editText.getSelectionEnd();
            MoonUtils.replaceEmoticons(LQREmotionKit.getContext(), editable, 0, editable.toString().length());
            this.editText.setSelection(editEnd);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName, String stickerBitmapPath) {
        sharedPreferences.getString(stickerBitmapPath, null);
    }

    public void bind(FragmentActivity activity, InputAwareLayout rootLinearLayout) {

    }

    /**
     * Opens the web page activity with a url extra. The help and business pages add colorMode (day
     * or night from the theme setting) and the app language as query parameters; the business page
     * also passes page_type_code 1.
     */
    @OnClick({R.id.tv_new_dynamic, R.id.tv_help_center, R.id.tv_business_cooperation})
    public void onViewClicked(View view) {
        Intent i = new Intent(activity, MyWebViewActivity.class);
        String theme = SpUtil.getTheme() ? "day" : "night";
        switch (view.getId()) {
            case R.id.tv_new_dynamic:
                i.putExtra("url", "https://www.baidu.com");
                break;
            case R.id.tv_help_center:
                i.putExtra("url", HttpUrl.HELP_CENTER_URL() + "?colorMode=" + theme + "&language=" + SpUtil.getAppLanguage());
                break;
            case R.id.tv_business_cooperation:
                i.putExtra("page_type_code", 1);
                i.putExtra("url", HttpUrl.BUSINESS_CENTER_URL() + "?colorMode=" + theme + "&language=" + SpUtil.getAppLanguage());
                break;
        }
        activity.startActivity(i);
    }

    public EditText getEditText() {
        return editText;
    }

    public NewAudioRecorderPanel getAudioRecorderPanel() {
        return audioRecorderPanel;
    }

    public ImageView getAudioImageView() {
        return audioImageView;
    }

    /**
     * Clearing the quote LiveData also runs the quote observer, which hides the row as well.
     */
    @OnClick(R.id.iv_close)
    public void onQuoteClose(View view) {
        llQuoteContainer.setVisibility(GONE);
        messageViewModel.getQuoteMessage().setValue(null);
    }

    /**
     * A negative start is ignored; otherwise the mention text is inserted at that offset.
     */
    @Override
    public void onTextAdd(String content, int start, int length) {
        if (start < 0) return;
        editText.getEditableText().insert(start, content);
    }

    /**
     * Replaces the range from start to start + length - 1 with nothing; for start 5 and length 4
     * that is replace(5, 8), removing three characters.
     */
    @Override
    public void onTextDelete(int start, int length) {
        editText.getEditableText().replace(start, length + start - 1, "");
    }

    /**
     * onSendMsg runs just before a message is handed to the ViewModel; expanded and collapsed
     * follow the panel toggles; onInitBot comes from the bot start view; afterEditTextShowCommand
     * runs after each edit while bot commands are enabled.
     */
    public interface OnConversationInputPanelStateChangeListener {
        void onSendMsg();

        void onInputPanelExpanded();

        void onInputPanelCollapsed();

        /**
         * 机器人回调
         */
        void onInitBot();

        /**
         * 机器人指令面板
         *
         * @param editable
         */
        void afterEditTextShowCommand(Editable editable);
    }

    /**
     * Link-preview state: 0 clears or reports failure, 1 means a lookup has started, 2 carries the
     * finished LinkBean. It is called from the panel's thread and from getHTML's worker thread.
     */
    public interface OnConversationInputLinkStateChangeListener {

        void afterEditTextShowState(int code, LinkBean linkBean);

    }


    /**
     * Forces the text-entry layout with the send button shown, whether or not the editor has text.
     */
    public void inputPerformClick() {
        if (audioImageView != null) {
            hideAdminTab();
            emotionImageView.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            audioImageView.setVisibility(View.GONE);
            extImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置机器人指令按钮显示
     */
    public void showBotInstruct() {
        if (enableBotInstruct) {
            if (botInstructImageView.getVisibility() != View.VISIBLE) {
                botInstructImageView.setVisibility(VISIBLE);
                LoggerW.d("机器人相关", "指令按钮显示");
            }
        } else {
            if (botInstructImageView.getVisibility() != GONE) {
                botInstructImageView.setVisibility(GONE);
                LoggerW.d("机器人相关", "指令按钮隐藏");
            }
        }

    }

    /**
     * 设置机器人指令按钮消失
     */
    public void hideBotInstruct() {
        if (botInstructImageView.getVisibility() != GONE) {
            botInstructImageView.setVisibility(GONE);
        }
    }

    /**
     * 机器人指令按钮发送“/”
     */
    @OnClick(R.id.botInstructImageView)
    public void botInstructClick() {
        hideBotInstruct();
        editText.setText("/");
        editText.setSelection(editText.getText().length());
    }

    @OnClick(R.id.initTV)
    public void initBotClick() {
        if (!isRobotEnable) {
            if (this.onConversationInputPanelStateChangeListener != null) {
                this.onConversationInputPanelStateChangeListener.onInitBot();
            }
        }
    }


    public ImageView getSendButton() {
        return sendButton;
    }

    private void showRobotCommandView(Editable s) {
        if (enableBotInstruct) {
            if (onConversationInputPanelStateChangeListener != null) {
                onConversationInputPanelStateChangeListener.afterEditTextShowCommand(s);
            }
        }
    }

    /**
     * 发送机器人卡片消息或指令消息
     *
     * @param s
     */
    public void sendRobotMessage(String s, String userId) {
        sendRobotMessage(s, userId, true);
    }

    /**
     * 发送机器人卡片消息或指令消息
     *
     * @param s
     */
    public void sendRobotMessage(String s, String userId, boolean isIgnoreTargetId) {
        if (Limit.limit(context, 2)) return;
        if (Limit.limitGroup(context, String.valueOf(conversation.targetId))) return;
        messageEmojiCount = 0;

        if (TextUtils.isEmpty(s)) {
            return;
        }
        String text = s;
        if (TextUtils.isEmpty(text.replaceAll("\n", "").replaceAll(" ", ""))) {
            return;
        }
        GroupDataBean data = messageViewModel.getGroupInfo().getValue();
        GroupDataBean groupMyInfo = messageViewModel.getGroupMyInfo().getValue();

        //验证是否群主或者管理员，关闭禁言，验证是否被禁言
        if (data != null && groupMyInfo != null && groupMyInfo.getAuthStatus() == 3) {
            if (data.getForbiddenWordsStatus() == 1) {
                MyToast.showToast(R.string.chat_0062);
                editText.setText("");
                return;
            }
            if (messageViewModel.getMuteMember().getValue() == 1) {
                MyToast.showToast(R.string.chat_0066);
                editText.setText("");
                return;
            }
            //发送连接状态
            if (data.getSendConnectionStatus() == 1 && !this.enableInputUrl && text.toString().contains("http")) {
                MyToast.showToast(R.string.chat_0100);
                editText.setText("");
                return;
            }
        }

        //校验发送文本信息是否过快
        if (parseCanNotSendMsg()) {
            return;
        }

        com.valsalio.didi.model.Message quoteMessage = messageViewModel.getQuoteMessage().getValue();

        MessageContent content;
        if (quoteMessage != null) {
            MessageResponse.MsgBodyBean msgBodyBean = new MessageResponse.MsgBodyBean();
            List<MessageResponse.MsgBodyBean> msgBodyBeans = new ArrayList<>();
            MessageResponse.MsgBodyBean subMsgBody = new MessageResponse.MsgBodyBean();
            subMsgBody.setMsgId(String.valueOf(quoteMessage.messageId));
            subMsgBody.setReqId(quoteMessage.response.getReqId());

            msgBodyBeans.add(subMsgBody);
            msgBodyBean.setText(text.toString());
            msgBodyBean.setMsgs(msgBodyBeans);
            content = new QuoteMessageContent(msgBodyBean);
            messageViewModel.getQuoteMessage().setValue(null);
        } else {
            content = new TextMessageContent(text.toString());
        }

        if (this.onConversationInputPanelStateChangeListener != null) {
            this.onConversationInputPanelStateChangeListener.onSendMsg();
        }

        if (refMsgBodyBean != null && refMsgBodyBean.getAtus() != null && refMsgBodyBean.getAtus().size() > 0) {
            Map<String, Object> atMap = new HashMap<>();
            atMap.put("atus", refMsgBodyBean.getAtus());
            content.refMsgBody = JsonUtil.toJson(atMap);
        }
        if (conversation.type == Conversation.ConversationType.Group && !TextUtils.isEmpty(userId) && isIgnoreTargetId) {
            Map<String, Integer> atus = new HashMap<>();
            atus.put(userId, 0);
            Map<String, Map<String, Integer>> atMap = new HashMap<>();
            atMap.put("atus", atus);
            content.refMsgBody = JsonUtil.toJson(atMap);
        }

        if (editText.getLineCount() > 1) {
            ChatManager.Instance().getSendMsgHandler().postDelayed(() -> {
                messageViewModel.sendMsg(conversation, content);
            }, 200);
        } else {
            messageViewModel.sendMsg(conversation, content);
        }
        mSendMsgTimes.add(System.currentTimeMillis());
        this.editText.removeTextChangedListener(mTextWatcher);

        if (this.aitManager != null) {
            this.aitManager.reset();
        }
        this.editText.setText("");

        this.editText.addTextChangedListener(mTextWatcher);
        refMsgBodyBean = null;
    }

    /**
     * Scales the send button from 0 to 1 and fades it in over 300 ms, cancelling a still-running
     * show animation first.
     */
    private void showSendButtonAnim() {
        if (mShowSendAnim != null) {
            mShowSendAnim.cancel();
        }

        ObjectAnimator animX = AnimatorHelper.INSTANCE.scaleX(sendButton, 0.0f, 1.0f);
        ObjectAnimator animY = AnimatorHelper.INSTANCE.scaleY(sendButton, 0.0f, 1.0f);
        ObjectAnimator animAlpha = AnimatorHelper.INSTANCE.alpha(sendButton, 0.0f, 1.0f);
        mShowSendAnim = AnimatorHelper.INSTANCE.getAnimatorSet(300);
        mShowSendAnim.playTogether(Arrays.<Animator>asList(animX, animY, animAlpha));
        mShowSendAnim.addListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d("showSendButtonAnim", "end");
                mShowSendAnim = null;
            }
        });
        mShowSendAnim.start();
    }

    /**
     * Scales the extension and audio buttons from 0.4 to 1 while fading them in, and stretches the
     * editor row horizontally from fromX back to 1 over 200 ms. fromX is the row width divided by
     * that width less dp_28 and dp_10, rounded to one decimal with US symbols so parsing works
     * where the decimal mark is a comma. Example: width 1000 px with dp_28 at 84 px and dp_10 at
     * 30 px gives 1000 / 886 ≈ 1.1287, formatted as "1.1".
     */
    private void hideSendButtonAnim(int editRootWidth) {
        if (mHideSendAnim != null) {
            mHideSendAnim.cancel();
        }

        ObjectAnimator animExtX = AnimatorHelper.INSTANCE.scaleX(extImageView, 0.4f, 1.0f);
        ObjectAnimator animExtY = AnimatorHelper.INSTANCE.scaleY(extImageView, 0.4f, 1.0f);
        ObjectAnimator animExtAlpha = AnimatorHelper.INSTANCE.alpha(extImageView, 0.0f, 1.0f);
        ObjectAnimator animAudioX = AnimatorHelper.INSTANCE.scaleX(audioImageView, 0.4f, 1.0f);
        ObjectAnimator animAudioY = AnimatorHelper.INSTANCE.scaleY(audioImageView, 0.4f, 1.0f);
        ObjectAnimator animAudioAlpha = AnimatorHelper.INSTANCE.alpha(audioImageView, 0.0f, 1.0f);
        //EditText - 28 - 10
        float fromX = ((editRootWidth * 1.0f) /
                (editRootWidth - getResources().getDimensionPixelSize(R.dimen.dp_28) - getResources().getDimensionPixelSize(R.dimen.dp_10)));
        //保留一位小数
        DecimalFormat fnum = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
        fromX = Float.parseFloat(fnum.format(fromX));
        Logger.d("hideSendButtonAnim", "fromX-->" + fromX);

        ScaleAnimation animEdit = new ScaleAnimation(fromX, 1.0f, 1.0f, 1.0f);
        animEdit.setDuration(200);


        mHideSendAnim = AnimatorHelper.INSTANCE.getAnimatorSet(300);
        mHideSendAnim.playTogether(Arrays.<Animator>asList(animExtX, animExtY, animExtAlpha, animAudioX, animAudioY, animAudioAlpha));
        mHideSendAnim.addListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d("hideSendButtonAnim", "end");
                mHideSendAnim = null;
            }
        });
        mHideSendAnim.start();

        edit_root.startAnimation(animEdit);
    }

    private void mentionGroupMember() {

    }
}
