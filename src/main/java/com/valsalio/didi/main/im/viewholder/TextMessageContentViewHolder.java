/*
 * Binds chat text messages into a RecyclerView row, showing either a plain or markdown text bubble
 * or a link-preview card depending on whether the content is a URL. onBind drives the flow: it
 * applies VIP colours, toggles the views and the translation panel, caps widths from the screen
 * size, fills the text, styles link spans, and places the time row once the text has a layout.
 * Taps on the text open a full-text copy screen on a double tap. A tap on a bubble showing the
 * decrypt-failure text starts key recovery, through either a key-entry dialog or a cloud-backup
 * password dialog. Context menu handlers copy, translate or restore the original text, and the
 * IView methods show and hide a loading tip for view model calls that receive this holder.
 */
package com.valsalio.didi.main.im.viewholder;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.db.PrivateKeyDB;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.im.CopyBigTextActivity;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.message.TextMessageContent;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.PrivateKeyBean;
import com.valsalio.didi.model.RsaBean;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.utils.AnyHelper;
import com.valsalio.didi.utils.DialogUtil;
import com.valsalio.didi.utils.I18NUtils;
import com.valsalio.didi.utils.Limit;
import com.valsalio.didi.utils.QMUIDialogUtil;
import com.valsalio.didi.utils.RSAUtil;
import com.valsalio.didi.utils.ShowLinkUrlLongChooseDialog;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.ToastUtil;
import com.valsalio.didi.view.BubbleLinearLayout;
import com.valsalio.didi.view.BubbleTextView_NewText;
import com.valsalio.didi.view.LinkClickListener;
import com.valsalio.didi.view.LinkTextViewMovementMethod;
import com.valsalio.didi.view.NoUnderlineSpan;
import com.valsalio.didi.view.PwdEditText;
import com.valsalio.didi.view.SpannableUtil;
import com.valsalio.didi.view.itemOnClickListener;
import com.valsalio.didi.view.keyboard.KeyboardButtonLayout;
import com.valsalio.didi.view.markdown.MarkDownConfig;
import com.valsalio.didi.view.markdown.MarkDownTextView_NewText;
import com.lqr.emoji.MoonUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.security.KeyPair;

/**
 * Registered for TextMessageContent with separate send and receive layouts and a context menu; the
 * annotated fields below are injected by ButterKnife from the row's layout.
 */
@EnableContextMenu
@MessageContentType(TextMessageContent.class)
@SendLayoutRes(resId = R.layout.conversation_item_text_send)
@ReceiveLayoutRes(resId = R.layout.conversation_item_text_receive)
public class TextMessageContentViewHolder extends NormalMessageContentViewHolder implements IView {

    @BindView(R.id.contentTextView)
    MarkDownTextView_NewText contentTextView;
    @BindView(R.id.contentTextView_linr)
    LinearLayout contentTextView_linr;
    /**
     * Shows the raw URL text in link-preview rows; deallinkTextView styles its spans and installs
     * its click handling.
     */
    @BindView(R.id.linkurlTextView)
    TextView linkurlTextView;
    @BindView(R.id.linkurlContainer)
    BubbleLinearLayout linkurlContainer;
    @BindView(R.id.keyboard_layout)
    KeyboardButtonLayout mKeyboardButtonLayout;
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;
    @BindView(R.id.tvSendMessageUserName1)
    TextView tvSendMessageUserName1;
    @BindView(R.id.time_tv1)
    TextView time_tv1;
    @BindView(R.id.time_tv2)
    TextView time_tv2;
    @BindView(R.id.time_tv3)
    TextView time_tv3;
    @BindView(R.id.time_rl1)
    RelativeLayout time_rl1;
    @BindView(R.id.time_rl2)
    RelativeLayout time_rl2;
    @BindView(R.id.link_title)
    TextView link_title;
    @BindView(R.id.link_des)
    TextView link_des;
    @BindView(R.id.link_host)
    TextView link_host;
    @BindView(R.id.bubble_ll)
    BubbleLinearLayout bubble_ll;
    /**
     * Set to GONE on every bind before measuring, then made visible by the measure callback only
     * when the text leaves more than 100 px free.
     */
    @BindView(R.id.linecount)
    TextView linecount;
    @BindView(R.id.translationSlogan)
    TextView translationSlogan;
    @BindView(R.id.translationTextView)
    TextView translationTextView;
    /**
     * Shown only for translated content; dealTextLink reads its visibility, so dealViewVisibility
     * must run earlier in onBind.
     */
    @BindView(R.id.translationContainer)
    BubbleLinearLayout translationContainer;
    @BindView(R.id.iv_bubble_vip_icon)
    ImageView iv_bubble_vip_icon;

    /**
     * Holds the most recent key-entry dialog; the lambdas in inputKeyDialog read this field, so
     * they act on whichever dialog was created last.
     */
    Dialog dialog;
    /**
     * Same for the cloud-backup dialog created by saveKeyFromCloudDialog.
     */
    Dialog cloudDialog;

    /**
     * Pixel values computed once per holder from the application context; dp127 and dp113 are
     * subtracted from the screen width in dealWithContentViewWidth.
     */
    int screenWidth = QMUIDisplayHelper.getScreenWidth(MainApp.getContext());
    int dp127 = QMUIDisplayHelper.dp2px(MainApp.getContext(), 127);
    int dp113 = QMUIDisplayHelper.dp2px(MainApp.getContext(), 113);

    /**
     * Applies VIP styling to both bubbles, the badge icon and the link-card colours; onBind calls
     * it before any text is set.
     */
    private void setVipType() {
        setBubbleLineLayoutVipType(bubble_ll, getVipType());
        setBubbleLineLayoutVipType(linkurlContainer, getVipType());
        setVipTypeImage(iv_bubble_vip_icon);
        setVipLinkView();
    }

    public TextMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    /**
     * Replaced by each showLoading call, so dismissLoading reaches only the latest tip.
     */
    private QMUITipDialog tipLoading;

    /**
     * Rebinds every view for the message because RecyclerView holders are reused, and each
     * visibility branch sets both the shown and the hidden state of the views it touches.
     */
    @Override
    public void onBind(UiMessage message) {
        setVipType();
        TextMessageContent content = (TextMessageContent) message.message.content;
        dealViewVisibility(content);
        dealWithContentViewWidth(message);
        // URL messages put the raw content into the link card and run
        // MoonUtils.identifyFaceExpression over it; no spans are styled here, that happens in
        // deallinkTextView.
        if (content.isUrl()) {
            linkurlTextView.setText(content.getContent());
            MoonUtils.identifyFaceExpression(fragment.getContext(), linkurlTextView, ((TextMessageContent) message.message.content).getContent(), 0);
        } else {
            // The parse mode comes from the content first and falls back to the response's message
            // body only when the content's is empty; when both are missing, an empty or null value
            // is passed on.
            String parse_mode = content.getParse_mode();
            if (TextUtils.isEmpty(parse_mode)) {
                if (AnyHelper.INSTANCE.isNotNull(message.message.response)
                        && AnyHelper.INSTANCE.isNotNull(message.message.response.getMsgBody())) {
                    parse_mode = message.message.response.getMsgBody().getParse_mode();
                }
            }
            String shownText = content.getContent();
            // Forwarded messages (forwardMessage == 1) get "\n@" plus the forward name appended,
            // e.g. content "hi" with name "name" shows "hi\n@name"; the same shownText is later
            // used to locate span offsets.
            if (content.getForwardMessage() == 1) {
                shownText = content.getContent() + "\n@" + content.getForwardName();
            }
            // setContentText receives the sender id and whether the direction is Send; only when
            // it returns 2 are link spans and link clicks set up on contentTextView.
            int type = contentTextView.setContentText(shownText, parse_mode, String.valueOf(message.message.senderId), message.message.direction.value() == MessageDirection.Send.value());
            if (type == 2) {
                dealTextLink(content, shownText);
            }
        }
        // Called for every message, but its span loop only runs for URL content; the movement
        // method and long-click listener are installed on linkurlTextView either way.
        deallinkTextView(content);
        mKeyboardButtonLayout.update(message);
        // The same time is written into all three time views, so whichever time row the measure
        // callback later shows is already filled.
        setEachMessageTime(message.message, time_tv1);
        setEachMessageTime(message.message, time_tv2);
        setEachMessageTime(message.message, time_tv3);
        if (contentTextView != null) {
            // Measures the text without a parent constraint; the resulting width is captured as
            // twidth for use inside the callback.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentTextView.measure(w, h);
            int twidth = contentTextView.getMeasuredWidth();
            linecount.setVisibility(View.GONE);
            // The callback reads the text view's layout and line count, so it relies on the view
            // having a layout when it fires; it decides which time row is shown.
            contentTextView.setMeasureCallBack(new BubbleTextView_NewText.MeasureCallBack() {
                @Override
                public void measure() {
                    // Free space is the max width minus the last line's width for multi-line text,
                    // or minus the layout width for a single line. More than 100 px free selects
                    // time_rl1 with a 5dp bottom margin; otherwise time_rl2 is used with no
                    // margin. Example: max width 900 with a last line of 750 leaves 150, so
                    // time_rl1; a last line of 850 leaves 50, so time_rl2.
                    float lastLineWidth = contentTextView.getLayout().getLineWidth(contentTextView.getLineCount() - 1);
                    float maxWidth = contentTextView.getLayout().getWidth();
                    if (contentTextView.getLineCount() > 1) {
                        if (contentTextView.getMaxWidth() - lastLineWidth > 100.0F) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentTextView_linr.getLayoutParams();
                            params.bottomMargin = QMUIDisplayHelper.dp2px(MainApp.getContext(), 5);
                            contentTextView_linr.setLayoutParams(params);
                            // For multi-line text linecount also needs the unconstrained width
                            // twidth to leave more than 100 px; single-line text shows it whenever
                            // time_rl1 is chosen.
                            if (contentTextView.getMaxWidth() - twidth > 100) {
                                linecount.setVisibility(View.VISIBLE);
                            } else {
                                linecount.setVisibility(View.GONE);
                            }
                            time_rl1.setVisibility(View.VISIBLE);
                            time_rl2.setVisibility(View.GONE);
                        } else {
                            linecount.setVisibility(View.GONE);
                            time_rl2.setVisibility(View.VISIBLE);
                            time_rl1.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentTextView_linr.getLayoutParams();
                            params.bottomMargin = 0;
                            contentTextView_linr.setLayoutParams(params);
                        }
                    } else {
                        if (contentTextView.getMaxWidth() - maxWidth > 100.0F) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentTextView_linr.getLayoutParams();
                            params.bottomMargin = QMUIDisplayHelper.dp2px(MainApp.getContext(), 5);
                            contentTextView_linr.setLayoutParams(params);
                            linecount.setVisibility(View.VISIBLE);
                            time_rl1.setVisibility(View.VISIBLE);
                            time_rl2.setVisibility(View.GONE);
                        } else {
                            linecount.setVisibility(View.GONE);
                            time_rl2.setVisibility(View.VISIBLE);
                            time_rl1.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentTextView_linr.getLayoutParams();
                            params.bottomMargin = 0;
                            contentTextView_linr.setLayoutParams(params);
                        }
                    }
                }
            });
        }
        // URL rows put the sender name in the link card's name view, and text rows in the
        // bubble's.
        if (content.isUrl()) {
            setSendMessageUserName(message.message, tvSendMessageUserName1);
        } else {
            setSendMessageUserName(message.message, tvSendMessageUserName);
        }
    }

    private void deallinkTextView(TextMessageContent content) {
        // Any exception in the span loop, for example from setSpan when no form of the URL is
        // found, is swallowed and ends the remaining spans; the link handling below is installed
        // regardless.
        try {
            if (content.isUrl()) {
                URLSpan[] spans = linkurlTextView.getUrls();
                Spannable spannable = (Spannable) linkurlTextView.getText();
                for (URLSpan span : spans) {
                    NoUnderlineSpan noUnderlineSpan;
                    String url;
                    url = span.getURL();
                    if (content.getContent().indexOf(url) == -1) {
                        url = url.replace("http", "https");
                    }
                    if (content.getContent().indexOf(url) == -1) {
                        url = url.replace("https://", "");
                    }
                    noUnderlineSpan = new NoUnderlineSpan();
                    spannable.setSpan(noUnderlineSpan, content.getContent().indexOf(url), content.getContent().indexOf(url) + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Link taps do nothing more when Limit.limitGroup returns true for the conversation
        // target; otherwise the URL opens through loadUrl with an empty image URL. Both paths
        // return true, so the tap counts as handled.
        linkurlTextView.setMovementMethod(new LinkTextViewMovementMethod(new LinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                if (Limit.limitGroup(fragment.getContext(), String.valueOf(fragment.getConversation().targetId))) {
                    return true;
                }
                loadUrl(fragment.getContext(), "", link);
                return true;
            }

            // Long presses on a span do nothing in the movement method; the options sheet comes
            // from the view's long-click listener below.
            @Override
            public boolean onLongLinkClick(String link) {
                return true;
            }

        }));
        linkurlTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Option 0 copies the whole trimmed text, 1 opens the content URL in
                // MyWebViewActivity, and 2 hands it to an external app through ACTION_VIEW.
                linkurlTextView.setTextIsSelectable(false);
                ShowLinkUrlLongChooseDialog.showBottomDialog(fragment.getContext(), new itemOnClickListener() {
                    @Override
                    public void onClick(int selected) {
                        switch (selected) {
                            case 0:
                                ClipboardManager clipboard = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(linkurlTextView.getText().toString().trim());
                                ToastUtil.show(fragment.getContext(), fragment.getString(R.string.Universal_0469));
                                break;
                            case 1:
                                String url = content.getUrl();
                                if (!content.getUrl().contains("https://") && !content.getUrl().contains("http://")) {
                                    url = "https://" + content.getUrl();
                                }
                                Intent intent = new Intent(fragment.getContext(), MyWebViewActivity.class);
                                intent.putExtra("url", url);
                                fragment.getContext().startActivity(intent);
                                break;
                            case 2:
                                String browserUrl = content.getUrl();
                                if (!content.getUrl().contains("https://") && !content.getUrl().contains("http://")) {
                                    browserUrl = "https://" + content.getUrl();
                                }
                                Uri browserUri = Uri.parse(browserUrl);
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
                                fragment.getContext().startActivity(browserIntent);
                                break;
                        }
                    }
                });
                // Returning false reports the long click as not consumed.
                return false;
            }
        });
    }

    /**
     * Styles link spans in contentTextView like deallinkTextView, but searches shownText and also
     * strips "mailto:" when that form is missing from the raw content. It then does the same for
     * the translation text when its panel is visible. Example: span "mailto:id" over content
     * "write id" is not found as written, so it becomes "id", found at 6, and the span covers 6 to
     * 8.
     */
    private void dealTextLink(TextMessageContent content, String shownText) {
        try {
            URLSpan[] spans = contentTextView.getUrls();
            // 获取原始的 TextView 内容
            CharSequence originalText = contentTextView.getText();
            // Spans are added only when the displayed text is Spannable; the link movement method
            // below is installed either way.
            if (originalText instanceof Spannable) {
                Spannable spannable = (Spannable) originalText;
                for (URLSpan span : spans) {
                    NoUnderlineSpan noUnderlineSpan;
                    String url;
                    url = span.getURL();
                    // The offsets are searched in shownText, which may carry the forwarded
                    // "\n@name" suffix. This matches the text passed to setContentText. The
                    // "mailto:" check below uses getContent() instead.
                    if (shownText.indexOf(url) == -1) {
                        url = url.replace("http", "https");
                    }
                    if (shownText.indexOf(url) == -1) {
                        url = url.replace("https://", "");
                    }
                    if (content.getContent().indexOf(url) == -1) {
                        url = url.replace("mailto:", "");
                    }
                    noUnderlineSpan = new NoUnderlineSpan();
                    spannable.setSpan(noUnderlineSpan, shownText.indexOf(url), shownText.indexOf(url) + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The translated spans are positioned with indexOf over shownText, the original
                // text, not over the translated text.
                if (translationContainer.getVisibility() == View.VISIBLE) {
                    // The translated text is cast directly to Spannable; any exception here lands
                    // in the catch below and ends the loop.
                    URLSpan[] Tspans = translationTextView.getUrls();
                    CharSequence THTMLText = translationTextView.getText();
                    Spannable sp = (Spannable) THTMLText;
                    for (URLSpan span : Tspans) {
                        NoUnderlineSpan noUnderlineSpan;
                        String url;
                        url = span.getURL();
                        if (shownText.indexOf(url) == -1) {
                            url = url.replace("http", "https");
                        }
                        if (shownText.indexOf(url) == -1) {
                            url = url.replace("https://", "");
                        }
                        if (content.getContent().indexOf(url) == -1) {
                            url = url.replace("mailto:", "");
                        }
                        noUnderlineSpan = new NoUnderlineSpan();
                        sp.setSpan(noUnderlineSpan, shownText.indexOf(url), shownText.indexOf(url) + url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Exception e) {
            // The exception is printed and span styling stops, but the movement method below is
            // still installed.
            e.printStackTrace();
        }
        contentTextView.setMovementMethod(new LinkTextViewMovementMethod(new LinkClickListener() {
            @Override
            public boolean onLinkClick(String link) {
                if (Limit.limitGroup(fragment.getContext(), String.valueOf(fragment.getConversation().targetId))) {
                    return true;
                }
                loadUrl(fragment.getContext(), "", link);
                return true;
            }

            @Override
            public boolean onLongLinkClick(String link) {
                linkurlTextView.setTextIsSelectable(false);
                ShowLinkUrlLongChooseDialog.showBottomDialog(fragment.getContext(), new itemOnClickListener() {
                    @Override
                    public void onClick(int selected) {
                        switch (selected) {
                            case 0:
                                ClipboardManager clipboard = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(link.contains("mailto:") ? link.replace("mailto:", "") : link);
                                ToastUtil.show(fragment.getContext(), fragment.getString(R.string.Universal_0469));
                                break;
                            case 1:
                                String url = link;
                                if (!link.contains("https://") && !link.contains("http://")) {
                                    url = "https://" + link;
                                }
                                Intent intent = new Intent(fragment.getContext(), MyWebViewActivity.class);
                                intent.putExtra("url", url);
                                fragment.getContext().startActivity(intent);
                                break;
                            case 2:
                                String browserUrl = link;
                                if (!link.contains("https://") && !link.contains("http://")) {
                                    browserUrl = "https://" + link;
                                }
                                Uri browserUri = Uri.parse(browserUrl);
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
                                fragment.getContext().startActivity(browserIntent);
                                break;
                        }
                    }
                });
                return true;
            }
        }));
    }

    /**
     * Caps widths by subtracting side margins from the screen width: 119dp for the bubble and
     * 127dp for the other views when the current user sent the message in a single chat, otherwise
     * 105dp and 113dp. Example: a 1080 px screen at density 3 gives 1080 - 357 = 723 px for the
     * bubble and 1080 - 381 = 699 px for the rest.
     */
    private void dealWithContentViewWidth(UiMessage message) {
        // Compares the string form of senderId with SpUtil.getUserId(); any other sender or
        // conversation type takes the branch with the smaller margins.
        if (SpUtil.getUserId().equals(message.message.senderId + "") && message.message.conversation.type == Conversation.ConversationType.Single) {
            int maxWidth = screenWidth - QMUIDisplayHelper.dp2px(fragment.getContext(), 119);
            contentTextView.setMaxWidth(maxWidth);
            translationTextView.setMaxWidth(screenWidth - dp127);
            linkurlTextView.setMaxWidth(screenWidth - dp127);
            link_title.setMaxWidth(screenWidth - dp127);
            link_des.setMaxWidth(screenWidth - dp127);
            link_host.setMaxWidth(screenWidth - dp127);
        } else {
            int maxWidth = screenWidth - QMUIDisplayHelper.dp2px(fragment.getContext(), 105);
            contentTextView.setMaxWidth(maxWidth);
            translationTextView.setMaxWidth(screenWidth - dp113);
            linkurlTextView.setMaxWidth(screenWidth - dp113);
            link_title.setMaxWidth(screenWidth - dp113);
            link_des.setMaxWidth(screenWidth - dp113);
            link_host.setMaxWidth(screenWidth - dp113);
        }
    }


    /**
     * Colours for the link card depend on the direction, the SpUtil theme flag and whether
     * getVipType() is 1. Received cards with VIP type 1 take the VIP text colour and others follow
     * the theme, while sent cards always use a white title and the color_80fffff description.
     */
    private void setVipLinkView() {
        if (direction == MessageDirection.Receive) {
            linkurlTextView.setLinkTextColor(fragment.getResources().getColor(R.color.color_447df0));
            if (SpUtil.getTheme()) {
                link_title.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                link_des.setTextColor(fragment.getResources().getColor(R.color.color_333333));
            } else {
                link_title.setTextColor(fragment.getResources().getColor(R.color.white));
                link_des.setTextColor(fragment.getResources().getColor(R.color.color_80fffff));
            }
            if (getVipType() == 1) {
                linkurlTextView.setTextColor(fragment.getResources().getColor(R.color.buubble_text_vip));
            } else {
                if (SpUtil.getTheme()) {
                    linkurlTextView.setTextColor(fragment.getResources().getColor(R.color.color_333333));
                } else {
                    linkurlTextView.setTextColor(fragment.getResources().getColor(R.color.white));
                }
            }
        } else {
            link_title.setTextColor(fragment.getResources().getColor(R.color.white));
            link_des.setTextColor(fragment.getResources().getColor(R.color.color_80fffff));
            if (getVipType() == 1) {
                linkurlTextView.setTextColor(fragment.getResources().getColor(R.color.buubble_text_vip));
                linkurlTextView.setLinkTextColor(fragment.getResources().getColor(R.color.color_447df0));
            } else {
                linkurlTextView.setTextColor(fragment.getResources().getColor(R.color.white));
                linkurlTextView.setLinkTextColor(fragment.getResources().getColor(R.color.color_ccffffff));
            }
        }
    }

    private void dealViewVisibility(TextMessageContent content) {
        if (content.isUrl()) {
            bubble_ll.setVisibility(View.GONE);
            contentTextView.setVisibility(View.GONE);
            linkurlContainer.setVisibility(View.VISIBLE);
            String des = content.getDes();
            if (content.getForwardMessage() == 1) {
                if (StringUtil.isEmptyOrNull(content.getDes())) {
                    des = "@" + content.getForwardName();
                } else {
                    des = content.getDes() + "\n@" + content.getForwardName();
                }
            }
            link_des.setVisibility(StringUtil.isEmptyOrNull(des) ? View.GONE : View.VISIBLE);
            link_title.setVisibility(StringUtil.isEmptyOrNull(content.getTitle()) ? View.GONE : View.VISIBLE);
            link_host.setVisibility(StringUtil.isEmptyOrNull(content.getHost()) ? View.GONE : View.VISIBLE);
            link_des.setText(des);
            link_host.setText(content.getHost());
            link_title.setText(content.getTitle());
        } else {
            linkurlContainer.setVisibility(View.GONE);
            bubble_ll.setVisibility(View.VISIBLE);
            contentTextView.setVisibility(View.VISIBLE);
        }
        // Translation panel visibility is set here on every bind and read later by dealTextLink.
        // The slogan is the app name, a space, then the chat_0029 string.
        if (content == null || !content.isTranslation()) {
            translationContainer.setVisibility(View.GONE);
        } else {
            translationContainer.setVisibility(View.VISIBLE);
            translationTextView.setText(content.getTraslationText());
            translationSlogan.setText(MainApp.getContext().getString(R.string.app_name));
            translationSlogan.append(" ");
            translationSlogan.append(MainApp.getContext().getString(R.string.chat_0029));
        }
    }

    /**
     * Delegates to SpannableUtil.loadUrl; link taps in both text views pass an empty image URL.
     */
    public void loadUrl(Context activity, String imageUrl, String url) {
        SpannableUtil.loadUrl(activity, imageUrl, url);
    }

    /**
     * Two taps within 1000 ms count as a double tap. lastClickTime is static, so it is shared by
     * every holder of this class, and taps on different rows can pair up.
     */
    private static final long DOUBLE_TIME = 1000;
    private static long lastClickTime;

    /**
     * A tap within DOUBLE_TIME of the previous one opens CopyBigTextActivity with the content and
     * the response's parse mode, or an empty string when there is none. A slower tap on a bubble
     * showing the decrypt_fail text asks the view model whether a key backup exists. Example: taps
     * at 5000 ms and 5600 ms differ by 600, so the second opens the copy screen.
     */
    @OnClick(R.id.contentTextView)
    public void onContentTextClick(View view) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < DOUBLE_TIME) {
            Intent intent = new Intent();
            if (message.message.content instanceof TextMessageContent) {
                intent.putExtra("content", ((TextMessageContent) message.message.content).getContent());
                intent.putExtra("parseMode", message.message.response != null && message.message.response.getMsgBody() != null ? message.message.response.getMsgBody().getParse_mode() : "");
                intent.setClass(fragment.requireContext(), CopyBigTextActivity.class);
                fragment.requireActivity().startActivity(intent);
            }
        } else {
            if (contentTextView.getText().toString().equals(MainApp.getContext().getString(R.string.decrypt_fail))) {
                messageViewModel.checkKeyBackup(new BaseObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object resource) {
                        // A true result opens the cloud-backup password dialog; false or null
                        // opens manual key entry.
                        if (resource != null && (boolean) resource) {
                            saveKeyFromCloudDialog();
                        } else {
                            inputKeyDialog();
                        }
                    }
                });

            }
        }
        // Updated after every tap, so a third quick tap also pairs with the second as a double
        // tap.
        lastClickTime = time;
    }


    /**
     * Shows a full-screen bottom dialog for pasting a private key. Non-empty input first fetches
     * the RSA public key version for the current user. Only on success is the trimmed key stored
     * in SpUtil, a decrypt retry requested for this message, and the version saved both in SpUtil
     * and in a PrivateKeyDB row. Empty input only shows a toast.
     */
    private void inputKeyDialog() {
        FragmentActivity activity = fragment.requireActivity();
        dialog = new Dialog(activity, R.style.DialogTheme);
        View inflate = View.inflate(fragment.requireContext(), R.layout.quick_bottom_input_key, null);
        EditText et_rsa_key = inflate.findViewById(R.id.et_rsa_key);
        // These ids come from the com.didi.message R class, while the layout comes from this app's
        // R.
        Button btn_submit = inflate.findViewById(com.didi.message.R.id.btn_submit);
        ImageView iv_close = inflate.findViewById(com.didi.message.R.id.iv_close);
        iv_close.setOnClickListener(v -> dialog.dismiss());
        btn_submit.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(et_rsa_key.getText().toString())) {
                messageViewModel.getRsaPub(SpUtil.getUserId(), new BaseObserver<RsaBean>() {
                    @Override
                    public void onSuccess(RsaBean rsaBean) {
                        dialog.dismiss();
                        SpUtil.setCreateKey(et_rsa_key.getText().toString().trim());
                        ChatManager.Instance().OnRetryDecrypt(message);
                        SpUtil.setPriVersion(rsaBean.getRsaPubVersion());
                        PrivateKeyDB pk = new PrivateKeyDB();
                        pk.setUserId(SpUtil.getUserId());
                        pk.setVersion(rsaBean.getRsaPubVersion());
                        // The private key saved to the database is the trimmed typed text.
                        // saveOrUpdate matches rows by version.
                        pk.setPrivateValue(et_rsa_key.getText().toString().trim());
                        pk.saveOrUpdate("version=?", pk.getVersion());
                    }
                });
            } else {
                ToastUtil.showToast(MainApp.getContext().getString(R.string.plase_input_private_key));
            }

        });

        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The dialog is shown only while the activity is not finishing.
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows a dialog for the backup password. Submit fetches the backed-up private key and, when
     * it is non-empty, stores it, closes the dialog and retries decryption. The forgot-password
     * link instead asks for confirmation, then generates a new key pair and uploads its public
     * key.
     */
    private void saveKeyFromCloudDialog() {
        Context context = fragment.requireContext();
        cloudDialog = new Dialog(context, R.style.DialogTheme);
        View inflate = View.inflate(context, R.layout.quick_bottom_set_from_cloud, null);
        PwdEditText et_pay_password = inflate.findViewById(com.didi.message.R.id.et_pay_password);
        LinearLayout ll_create_key_again = inflate.findViewById(com.didi.message.R.id.ll_create_key_again);
        TextView tv_forget_pwd = inflate.findViewById(com.didi.message.R.id.tv_forget_pwd);
        Button btn_submit = inflate.findViewById(com.didi.message.R.id.btn_submit);
        ImageView iv_close = inflate.findViewById(com.didi.message.R.id.iv_close);
        ll_create_key_again.setVisibility(View.GONE);
        iv_close.setOnClickListener(v -> cloudDialog.dismiss());
        // On confirm, priKey is set before the upload so the success callback can store it; if key
        // encoding throws, the exception is only printed and sendPublicKey is still called.
        tv_forget_pwd.setOnClickListener(v -> DialogUtil.showDialog(fragment.requireActivity(), MainApp.getContext().getString(R.string.Universal_0059), MainApp.getContext().getString(R.string.private_key_dailog_tips_10), true, MainApp.getContext().getString(R.string.Universal_0063), MainApp.getContext().getString(R.string.Universal_0062), false, new DialogUtil.OnBtnListener() {
            @Override
            public void onBtnConfirm(Object tag) {
                KeyPair keyPair = RSAUtil.initKey();
                String clientPublicKey = "";
                try {
                    clientPublicKey = RSAUtil.getPublicKeyBase64(keyPair);
                    priKey = RSAUtil.getPrivateKeyBase64(keyPair);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                messageViewModel.sendPublicKey(clientPublicKey, new BaseObserver<RsaBean>() {
                    @Override
                    public void onSuccess(RsaBean rsaBean) {
                        // The new private key goes to SpUtil and PrivateKeyDB with the version
                        // returned in the RsaBean; the user id is first rewritten from the stored
                        // user bean, so the row gets that id.
                        SpUtil.setCreateKey(priKey);
                        SpUtil.setUserId(SpUtil.readUserBean().getUserId());
                        SpUtil.setPriVersion(rsaBean.getRsaPubVersion());
                        PrivateKeyDB pk = new PrivateKeyDB();
                        pk.setUserId(SpUtil.getUserId());
                        pk.setVersion(rsaBean.getRsaPubVersion());
                        pk.setPrivateValue(priKey);
                        pk.saveOrUpdate("version=?", pk.getVersion());
                        cloudDialog.dismiss();
                    }
                });

            }

            @Override
            public void onBtnCancel(Object tag) {

            }
        }));
        btn_submit.setOnClickListener(v -> {
            Editable text = et_pay_password.getText();
            // Only a non-null Editable is sent and its length is not checked here;
            // afterTextChanged below enables the button only at 6 characters.
            if (text != null) {
                String pwd = text.toString();
                messageViewModel.getRsaPrivate(SpUtil.getUserId(), pwd, new BaseObserver<PrivateKeyBean>(this) {
                    @Override
                    public void onSuccess(PrivateKeyBean data) {
                        // A null result or an empty key leaves the dialog open with no message.
                        if (data != null && !TextUtils.isEmpty(data.getRsaPrivate())) {
                            String rsaPrivate = data.getRsaPrivate();
                            SpUtil.setCreateKey(rsaPrivate);
                            cloudDialog.dismiss();
                            ChatManager.Instance().OnRetryDecrypt(message);
                        }
                    }
                });
            }

        });
        et_pay_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enabled exactly when the text is 6 characters long: 5 disables, 6 enables, 7
                // disables again.
                btn_submit.setEnabled(editable != null && editable.length() == 6);
            }
        });
        cloudDialog.setContentView(inflate);
        Window window = cloudDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.main_menu_animStyle);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        cloudDialog.show();
    }

    /**
     * Holds the private key generated in the forgot-password flow between key creation and the
     * upload's success callback; it starts empty.
     */
    String priKey = "";

    /**
     * Returning true drops the menu item with that tag, as the translation and originText cases
     * show. Messages from the one sender id checked here keep only "delete", or no items when
     * their send failed. "clip" is dropped when the view model's disable-copy value is 0.
     * "translation" is dropped when the content is already translated or has a markdown parse
     * mode, checked on the content's own parse mode without onBind's response fallback.
     * "originText" is dropped when the content is not translated, and every other tag goes to the
     * parent filter.
     */
    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        Message message = uiMessage.message;
        if (message.senderId == 1188285824566878208L) {
            if (message.status == MessageStatus.Send_Failure) {
                return true;
            }
            return !"delete".equals(tag);
        }
        if (tag.equals("clip")) {
            Integer disableCopy = messageViewModel.getDisableCopy().getValue();
            if (disableCopy != null && disableCopy == 0) {
                return true;
            }
        } else if ("translation".equals(tag)) {
            TextMessageContent content = (TextMessageContent) uiMessage.message.content;
            if (content.isTranslation() || MarkDownConfig.INSTANCE.isMarkDown(content.getParse_mode())) {
                return true;
            }
        } else if ("originText".equals(tag)) {
            if (!((TextMessageContent) uiMessage.message.content).isTranslation()) {
                return true;
            }
        }
        return super.contextMenuItemFilter(uiMessage, tag);
    }

    /**
     * Copies the raw content, without any forward suffix, to the clipboard under the label
     * "messageContent"; nothing happens when the clipboard service is unavailable.
     */
    @MessageContextMenuItem(tag = "clip",
            priority = 9,
            confirm = false,
            title = "",
            titleResId = 2131821322,
            titleImgResId = 2131624183)
    public void clip(View itemView, UiMessage message) {
        ClipboardManager cm = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return;
        }
        ClipData mClipData = ClipData.newPlainText("messageContent", ((TextMessageContent) message.message.content).getContent());
        cm.setPrimaryClip(mClipData);
    }

    /**
     * Requests a translation of the raw content into the language from
     * I18NUtils.getLanguageCountry(), passing this holder as the IView.
     */
    @MessageContextMenuItem(tag = "translation",
            priority = 12,
            confirm = false,
            title = "",
            titleResId = 2131821325,
            titleImgResId = 2131624189)
    public void translation(View itemView, UiMessage message) {
        TextMessageContent messageContent = (TextMessageContent) message.message.content;
        messageViewModel.getTranslateText(message.message, messageContent.getContent(), I18NUtils.getLanguageCountry(), this);

    }

    /**
     * Asks the view model to switch the message back to its original text; the filter above offers
     * this only for translated content.
     */
    @MessageContextMenuItem(tag = "originText",
            priority = 13,
            confirm = false,
            title = "",
            titleResId = 2131822921,
            titleImgResId = 2131624189)
    public void viewOrigin(View itemView, UiMessage message) {
        messageViewModel.viewOriginText(message.message);
    }

    /**
     * Each call creates and shows a new tip dialog, replacing the field.
     */
    @Override
    public void showLoading() {
        tipLoading = QMUIDialogUtil.getTipLoading(fragment.requireContext(), null);
        tipLoading.show();
    }

    /**
     * Does nothing when showLoading has never run.
     */
    @Override
    public void dismissLoading() {
        if (tipLoading != null) {
            tipLoading.dismiss();
        }
    }
}
