/*
 * Renders a chat message that quotes an earlier message and handles the interactions on that row.
 * onBind chooses between a link card and a markdown text bubble, adds an optional translation,
 * caps view widths, wires link taps and long presses, and looks the quoted message up in local
 * chat history to build a one-line preview in tvQuote. It also registers a measure callback that
 * decides where the timestamp sits. The quoted message found there is kept in quoteMessage for
 * onQuoteClick, which opens it, downloads it or hands it on. Tapping text that shows the
 * decryption-failure string starts private-key recovery, either from a cloud backup behind a
 * six-character password or by manual entry, and then asks ChatManager to retry decryption.
 */
package com.valsalio.didi.main.im.viewholder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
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
import com.valsalio.didi.db.ChatHistoryTable;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.PrivateKeyDB;
import com.valsalio.didi.http.BaseObserver;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.im.CopyBigTextActivity;
import com.valsalio.didi.main.im.annotation.EnableContextMenu;
import com.valsalio.didi.main.im.annotation.MessageContentType;
import com.valsalio.didi.main.im.annotation.MessageContextMenuItem;
import com.valsalio.didi.main.im.annotation.ReceiveLayoutRes;
import com.valsalio.didi.main.im.annotation.SendLayoutRes;
import com.valsalio.didi.main.im.fragments.ConversationFragment;
import com.valsalio.didi.main.im.message.BusinessCardMessageContent;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.FileMessageContent;
import com.valsalio.didi.main.im.message.MessageDirection;
import com.valsalio.didi.main.im.message.MessageStatus;
import com.valsalio.didi.main.im.message.QuoteMessageContent;
import com.valsalio.didi.main.im.message.QuoteMessageHandler;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.PrivateKeyBean;
import com.valsalio.didi.model.RsaBean;
import com.valsalio.didi.model.UiMessage;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.DialogUtil;
import com.valsalio.didi.utils.FileUtils;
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
import com.valsalio.didi.view.itemOnClickListener;
import com.valsalio.didi.view.markdown.MarkDownTextView_NewText;
import com.lqr.emoji.MoonUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.io.File;
import java.security.KeyPair;
import java.util.List;

/**
 * The annotations pair this holder with QuoteMessageContent, turn on the context menu, and name
 * one layout for received rows and one for sent rows. Both layouts must contain the views bound
 * below, because onBind touches all of them without checking which direction it is drawing.
 */
@EnableContextMenu
@MessageContentType(QuoteMessageContent.class)
@ReceiveLayoutRes(resId = R.layout.conversation_item_quote_receive)
@SendLayoutRes(resId = R.layout.conversation_item_quote_send)
public class QuoteMessageContentViewHolder extends NormalMessageContentViewHolder implements IView {
    @BindView(R.id.text_linear)
    LinearLayout linearQuoteLayout;
    @BindView(R.id.contentTextView)
    MarkDownTextView_NewText contentTextView;
    /**
     * Link card that replaces the text bubble when the quoted reply is a URL. Its VIP bubble
     * styling is applied on every bind, whether or not it is visible.
     */
    @BindView(R.id.linkurlContainer)
    BubbleLinearLayout linkurlContainer;
    @BindView(R.id.linkurlTextView)
    TextView linkurlTextView;
    @BindView(R.id.link_host)
    TextView link_host;
    @BindView(R.id.link_des)
    TextView link_des;
    @BindView(R.id.link_title)
    TextView link_title;
    /**
     * Shown only when the content is marked as translated. It sits under whichever body, link card
     * or text bubble, is visible.
     */
    @BindView(R.id.translationContainer)
    BubbleLinearLayout translationContainer;
    @BindView(R.id.translationTextView)
    TextView translationTextView;
    @BindView(R.id.translationSlogan)
    TextView translationSlogan;
    /**
     * Text bubble holding contentTextView. It is hidden in the URL branch of onBind.
     */
    @BindView(R.id.bubble_ll)
    BubbleLinearLayout bubble_ll;

    /**
     * Sender-name view inside the text bubble. onBind fills it only in the text branch.
     */
    @BindView(R.id.tvSendMessageUserName)
    TextView tvSendMessageUserName;
    /**
     * Sender-name view inside the link card. onBind fills it only in the URL branch, so only the
     * visible body gets a name.
     */
    @BindView(R.id.tvSendMessageUserName1)
    TextView tvSendMessageUserName1;

    /**
     * One-line preview of the quoted message. It is hidden when the quoted message cannot be found
     * or is marked deleted.
     */
    @BindView(R.id.tvQuote)
    TextView tvQuote;

    /**
     * time_tv1, time_tv2 and time_tv3 all receive the same time text. The measure callback in
     * onBind shows time_rl1 or time_rl2, never both, depending on how much room the last text line
     * leaves.
     */
    @BindView(R.id.time_tv1)
    TextView time_tv1;

    @BindView(R.id.time_rl2)
    RelativeLayout time_rl2;

    @BindView(R.id.time_rl1)
    RelativeLayout time_rl1;

    @BindView(R.id.time_tv2)
    TextView time_tv2;

    @BindView(R.id.time_tv3)
    TextView time_tv3;

    /**
     * Its visibility is decided only by the measure callback. It is shown when the gap between the
     * text's max width and the line being measured is over 100 px.
     */
    @BindView(R.id.linecount)
    TextView linecount;

    /**
     * Its bottom margin is switched between 5 dp and 0 by the measure callback, so it matches
     * whichever time container is shown.
     */
    @BindView(R.id.contentTextView_linr)
    LinearLayout contentTextView_linr;


    @BindView(R.id.iv_bubble_vip_icon)
    ImageView iv_bubble_vip_icon;
    /**
     * Tick icon for sent and read states, driven only by setSendStatus.
     */
    @BindView(R.id.ivSendStatus1)
    ImageView ivSendStatus1;
    /**
     * Assigned in onBind when the first id pair of the quote resolves to a stored message, then
     * read by onQuoteClick.
     */
    private Message quoteMessage;


    /**
     * Applies the VIP bubble style to both possible bodies and to the VIP icon, then recolors the
     * link-card texts. onBind calls it first, before any visibility or text changes.
     */
    private void setVipType() {

        setBubbleLineLayoutVipType(bubble_ll, getVipType());
        setBubbleLineLayoutVipType(linkurlContainer, getVipType());
        setVipTypeImage(iv_bubble_vip_icon);

        setVipLinkView();
    }


    public QuoteMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {

        super(fragment, adapter, itemView);

    }


    /**
     * Steps run in a fixed order: styling, choice of body, translation, width caps, content and
     * link handling, quoted-message preview, times, and finally the measure callback. The callback
     * needs the content text and max width that earlier steps set. Every listener is created again
     * on each bind, so a recycled holder never keeps handlers that point at an earlier message's
     * content.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBind(UiMessage message) {


        setVipType();

        // The cast relies on the @MessageContentType pairing. Any other content type would throw
        // ClassCastException here.
        QuoteMessageContent content = (QuoteMessageContent) message.message.content;

        // URL replies show the link card instead of the bubble. Each of description, title and
        // host is hidden when empty and shown otherwise, and the texts are set in both cases.
        if (content.isUrl()) {
            bubble_ll.setVisibility(View.GONE);
            contentTextView.setVisibility(View.GONE);
            linkurlContainer.setVisibility(View.VISIBLE);
            if (StringUtil.isEmptyOrNull(content.getDes())) {
                link_des.setVisibility(View.GONE);
            } else {
                link_des.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isEmptyOrNull(content.getTitle())) {
                link_title.setVisibility(View.GONE);
            } else {
                link_title.setVisibility(View.VISIBLE);
            }
            if (StringUtil.isEmptyOrNull(content.getHost())) {
                link_host.setVisibility(View.GONE);
            } else {
                link_host.setVisibility(View.VISIBLE);
            }
            link_des.setText(content.getDes());

            link_host.setText(content.getHost());

            link_title.setText(content.getTitle());

            setSendMessageUserName(message.message, tvSendMessageUserName1);


        } else {

            // Plain and markdown replies show the bubble and hide the link card.
            linkurlContainer.setVisibility(View.GONE);
            bubble_ll.setVisibility(View.VISIBLE);
            contentTextView.setVisibility(View.VISIBLE);

            setSendMessageUserName(message.message, tvSendMessageUserName);


        }
        // The slogan is built as the app name, a space and the chat_0029 string. Non-translated
        // content hides the whole container.
        if (content != null && content.isTranslation()) {
            translationContainer.setVisibility(View.VISIBLE);
            translationTextView.setText(content.getTraslationText());
            translationSlogan.setText(MainApp.getContext().getString(R.string.app_name));
            translationSlogan.append(" ");
            translationSlogan.append(MainApp.getContext().getString(R.string.chat_0029));
        } else {
            translationContainer.setVisibility(View.GONE);
        }

        // Your own messages in a one-to-one chat get a narrower budget than every other case. For
        // example, on a 1080 px screen at density 3, 62+57 = 119 dp is about 357 px, leaving
        // contentTextView about 723 px. The quote and link views reserve 62+65 = 127 dp, leaving
        // about 699 px. In the else branch the margins are 105 dp and 113 dp, leaving about 765 px
        // and 741 px.
        if (SpUtil.getUserId().equals(message.message.senderId + "") && message.message.conversation.type == Conversation.ConversationType.Single) {
            contentTextView.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 57));

            tvQuote.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 65));

            linkurlTextView.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 65));


            link_title.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 65));


            link_des.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 65));


            link_host.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 65));

        } else {
            contentTextView.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 43));

            tvQuote.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 51));

            linkurlTextView.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 51));


            link_title.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 51));


            link_des.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 51));


            link_host.setMaxWidth(QMUIDisplayHelper.getScreenWidth(fragment.getContext()) - QMUIDisplayHelper.dp2px(fragment.getContext(), 62 + 51));

        }

        // URL content goes into the link card as plain text. Everything else goes through the
        // markdown view together with a parse mode.
        if (content.isUrl()) {


            linkurlTextView.setText(content.getContent());
        } else {
            // The content's own parse mode wins. Only when it is empty is the parse_mode of the
            // server response's message body used, and both the response and its body must be
            // present.
            String parseMode = content.getParseMode();

            if (TextUtils.isEmpty(parseMode) && message.message.response != null && message.message.response.getMsgBody() != null) {
                parseMode = message.message.response.getMsgBody().getParse_mode();
            }

            // The sender id and the send/receive flag are passed along with the text. Only a
            // result of 2 leads into the link handling below, so for any other result this branch
            // adds no movement method here.
            int setContentTextReslt = contentTextView.setContentText(content.getContent(), parseMode,
                    String.valueOf(message.message.senderId),
                    message.message.direction.value() == MessageDirection.Send.value());
            //需要做链接拦截
            if (setContentTextReslt == 2) {
                try {
                    URLSpan[] urls = contentTextView.getUrls();

                    if (urls.length > 0) {
                        Spannable sp = (Spannable) contentTextView.getText();
                        for (URLSpan url : urls) {
                            String url_e = url.getURL();

                            if (content.getContent().indexOf(url_e) == -1) {
                                url_e = url_e.replace("http", "https");
                            }

                            if (content.getContent().indexOf(url_e) == -1) {
                                url_e = url_e.replace("https://", "");

                            }

                            if (content.getContent().indexOf(url_e) == -1) {

                                url_e = url_e.replace("mailto:", "");
                            }

                            // Offsets come from the raw content string and are applied to the
                            // displayed text. If no rewrite matched, indexOf is -1 and setSpan
                            // throws. The catch below then ends the loop, so later spans keep
                            // their underline.
                            sp.setSpan(new NoUnderlineSpan(), content.getContent().indexOf(url_e), content.getContent().indexOf(url_e) + url_e.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                // Tapping a link opens it in the in-app web view with an empty title.
                // Long-pressing offers three choices in a bottom dialog: 0 copies, 1 opens in the
                // app, 2 opens outside the app.
                contentTextView.setMovementMethod(new LinkTextViewMovementMethod(new LinkClickListener() {
                    @Override
                    public boolean onLinkClick(String url) {


                        loadUrl(fragment.getContext(), "", url);


                        return true;

                    }

                    @Override
                    public boolean onLongLinkClick(String url) {


                        linkurlTextView.setTextIsSelectable(false);

                        ShowLinkUrlLongChooseDialog.showBottomDialog(fragment.getContext(), new itemOnClickListener() {
                            @Override
                            public void onClick(int sex) {
                                switch (sex) {
                                    case 0:
                                        ClipboardManager cmb = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                                        String url_s = url;
                                        if (url_s.contains("mailto:")) {
                                            url_s = url.replace("mailto:", "");
                                        }
                                        cmb.setText(url_s);
                                        ToastUtil.show(fragment.getContext(), fragment.getString(R.string.Universal_0469));
                                        break;
                                    case 1: //页面打开

                                        String url_q = url;

                                        if (!url_q.contains("https://") && !url_q.contains("http://")) {
                                            url_q = "https://" + url_q;

                                        }
                                        Intent iq = new Intent(fragment.getContext(), MyWebViewActivity.class);
                                        iq.putExtra("url", url_q);
                                        fragment.getContext().startActivity(iq);
                                        break;
                                    case 2: //外部打开
                                        String url_w = url;
                                        if (!url_w.contains("https://") && !url_w.contains("http://")) {
                                            url_w = "https://" + url_w;

                                        }
                                        // Option 2 hands the same normalized URL to any app that
                                        // handles ACTION_VIEW, instead of MyWebViewActivity.
                                        Uri uri = Uri.parse(url_w);
                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                        fragment.getContext().startActivity(it);
                                        break;

                                }
                            }
                        });
                        return true;
                    }
                }));

            }


        }


        // Same underline removal for the link card, but without the mailto step. Any exception,
        // including a failed cast of the text to Spannable or a -1 offset, is swallowed and the
        // card simply keeps its remaining underlines.
        try {
            if (content.isUrl()) {
                URLSpan[] urls = linkurlTextView.getUrls();

                Spannable sp = (Spannable) linkurlTextView.getText();

                for (URLSpan url : urls) {

                    String url_e = url.getURL();

                    if (content.getContent().indexOf(url_e) == -1) {
                        url_e = url_e.replace("http", "https");
                    }
                    if (content.getContent().indexOf(url_e) == -1) {
                        url_e = url_e.replace("https://", "");
                    }
                    sp.setSpan(new NoUnderlineSpan(), content.getContent().indexOf(url_e), content.getContent().indexOf(url_e) + url_e.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
        } catch (Exception e) {
        }


        // Attached on every bind, even when the link card is hidden. When Limit.limitGroup returns
        // true for the fragment's conversation target id, the tap is consumed without opening
        // anything. Otherwise the link opens in the in-app web view.
        linkurlTextView.setMovementMethod(new LinkTextViewMovementMethod(new LinkClickListener() {
            @Override
            public boolean onLinkClick(String url) {

                if (Limit.limitGroup(fragment.getContext(), String.valueOf(fragment.getConversation().targetId)))
                    return true;


                loadUrl(fragment.getContext(), "", url);


                return true;

            }

            // Returning false leaves link long presses unhandled by this listener.
            @Override
            public boolean onLongLinkClick(String url) {


                return false;
            }
        }));


        linkurlTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                linkurlTextView.setTextIsSelectable(false);


                ShowLinkUrlLongChooseDialog.showBottomDialog(fragment.getContext(), new itemOnClickListener() {
                    @Override
                    public void onClick(int sex) {
                        switch (sex) {
                            case 0:
                                ClipboardManager cmb = (ClipboardManager) fragment.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(linkurlTextView.getText().toString().trim());
                                ToastUtil.show(fragment.getContext(), fragment.getString(R.string.Universal_0469));
                                break;
                            case 1: //页面打开

                                String url_q = content.getUrl();

                                if (!content.getUrl().contains("https://") && !content.getUrl().contains("http://")) {
                                    url_q = "https://" + url_q;

                                }
                                Intent iq = new Intent(fragment.getContext(), MyWebViewActivity.class);
                                iq.putExtra("url", url_q);
                                fragment.getContext().startActivity(iq);
                                break;
                            case 2: //外部打开
                                String url_w = content.getUrl();
                                if (!content.getUrl().contains("https://") && !content.getUrl().contains("http://")) {
                                    url_w = "https://" + url_w;

                                }
                                Uri uri = Uri.parse(url_w);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                fragment.getContext().startActivity(it);
                                break;

                        }
                    }
                });


                // Returning false reports the long click as not consumed to the Android view
                // system.
                return false;
            }

        });


        // Only the first id pair is used. A non-empty request id is preferred. The message id is
        // used only when the request id is empty, and Long.parseLong throws NumberFormatException
        // out of onBind if that id is not numeric. With no pairs at all this whole block is
        // skipped and tvQuote keeps its current visibility.
        List<MessageResponse.MsgBodyBean> pairs = content.getMsgIds();
        if (pairs != null && pairs.size() > 0) {
            MessageResponse.MsgBodyBean pair = pairs.get(0);
            if (!TextUtils.isEmpty(pair.getReqId())) {
                quoteMessage = ChatHistoryTable.getInstance(MainApp.getContext()).findMessage_reqId(message.message.conversation.targetId, pair.getReqId());
            } else if (!TextUtils.isEmpty(pair.getMsgId())) {
                quoteMessage = ChatHistoryTable.getInstance(MainApp.getContext()).findMessage(message.message.conversation.targetId, Long.parseLong(pair.getMsgId()));
            }

            // The sender name and icon are resolved before the preview is built, because
            // showQuteType prefixes most previews with quoteMessage.sender. Group quotes take the
            // member's nickname and avatar. One-to-one quotes take the friend's, except for
            // official accounts, which keep whatever was stored on the message.
            if (quoteMessage != null) {
                tvQuote.setVisibility(View.VISIBLE);
                if (quoteMessage.conversation.type == Conversation.ConversationType.Group) {

                    GroupMemberDB groupMemberDB = ChatHistoryTable.getInstance(MainApp.getContext()).getGroupMember(quoteMessage.conversation.targetId, quoteMessage.senderId);

                    quoteMessage.sender = groupMemberDB.getNickName();
                    quoteMessage.senderIcon = groupMemberDB.getUserHeadImg();

                } else {
                    if (!ChatManager.Instance().isOfficialAccount(quoteMessage.conversation.targetId)) {
                        FriendsLsitBean.RowsBean rowsBean = ChatHistoryTable.getInstance(MainApp.getContext()).getFriend(quoteMessage.conversation.targetId);

                        quoteMessage.sender = rowsBean.getFriendNickName();
                        quoteMessage.senderIcon = rowsBean.getFriendHeadImg();
                    }
                }

                // When the quoted message is your own, the saved user profile overrides the
                // lookups above. Without a saved profile, a fixed placeholder string is used as
                // the name and the icon is left unchanged.
                if (SpUtil.getUserId().equals(quoteMessage.senderId + "")) {
                    UserBean userBean = SpUtil.readUserBean();
                    if (userBean != null) {
                        quoteMessage.sender = userBean.getNickName();
                        quoteMessage.senderIcon = userBean.getHeadImg();

                    } else {

                        quoteMessage.sender = "Douglas";
                    }
                }
                // Deleted quotes hide the preview. A quote whose effective time is earlier than
                // System.currentTimeMillis() shows only the chat_0126 string. onQuoteClick
                // compares tvQuote against that same string to refuse opening it. Everything else
                // gets a type-specific preview.
                if (quoteMessage.isDelete) {
                    tvQuote.setVisibility(View.GONE);
                } else if (StringUtil.isNotEmptyOrNull(quoteMessage.response.getEffectiveTimeDate() + "") && quoteMessage.response.getEffectiveTimeDate() < System.currentTimeMillis()) {
                    tvQuote.setVisibility(View.VISIBLE);
                    tvQuote.setText(MainApp.getContext().getString(R.string.chat_0126));
                } else {
                    tvQuote.setVisibility(View.VISIBLE);
                    showQuteType(tvQuote, quoteMessage);
                }


            } else {
                tvQuote.setVisibility(View.GONE);
            }

        }


        setEachMessageTime(message.message, time_tv1);
        setEachMessageTime(message.message, time_tv2);
        setEachMessageTime(message.message, time_tv3);

        // Measuring with UNSPECIFIED specs gives the text's natural single-line width, ignoring
        // the max width. That width is captured now and compared later in the multi-line case.
        if (contentTextView != null) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentTextView.measure(w, h);
            int width = contentTextView.getMeasuredWidth();
            linecount.setVisibility(View.GONE);
            // The callback reads the finished layout and checks whether more than 100 px remains
            // beside the text. For example, with a max width of 723 px, a last line of 500 px
            // leaves 223 px, so time_rl1 is shown and the margin becomes 5 dp. A last line of 650
            // px leaves 73 px, so time_rl2 is shown and the margin becomes 0.
            contentTextView.setMeasureCallBack(new BubbleTextView_NewText.MeasureCallBack() {
                @Override
                public void measure() {
                    //最后一行的宽度
                    float lastkinew = contentTextView.getLayout().getLineWidth(contentTextView.getLineCount() - 1);


                    //直接获取getWidth()是一行的宽度
                    float allparent = contentTextView.getLayout().getWidth();


                    // For multi-line text the gap is measured against the last line only.
                    // linecount additionally needs the natural width captured before the callback
                    // to leave more than 100 px.
                    if (contentTextView.getLineCount() > 1) {  //如果栏目大于一行

                        if (contentTextView.getMaxWidth() - lastkinew > 100) {
                            RelativeLayout.LayoutParams layoutParams_wc = (RelativeLayout.LayoutParams) contentTextView_linr.getLayoutParams();
                            layoutParams_wc.bottomMargin = QMUIDisplayHelper.dp2px(MainApp.getContext(), 5);
                            contentTextView_linr.setLayoutParams(layoutParams_wc);


                            if (contentTextView.getMaxWidth() - width > 100) {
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
                            RelativeLayout.LayoutParams layoutParams_wc = (RelativeLayout.LayoutParams) contentTextView_linr.getLayoutParams();
                            layoutParams_wc.bottomMargin = 0;
                            contentTextView_linr.setLayoutParams(layoutParams_wc);

                        }


                    } else {  // 一行

                        // For a single line, the layout's width stands in for the line width. The
                        // same 100 px threshold chooses time_rl1 with linecount, or time_rl2
                        // without it.
                        if (contentTextView.getMaxWidth() - allparent > 100) {
                            RelativeLayout.LayoutParams layoutParams_wc = (RelativeLayout.LayoutParams) contentTextView_linr.getLayoutParams();
                            layoutParams_wc.bottomMargin = QMUIDisplayHelper.dp2px(MainApp.getContext(), 5);
                            contentTextView_linr.setLayoutParams(layoutParams_wc);
                            linecount.setVisibility(View.VISIBLE);
                            time_rl1.setVisibility(View.VISIBLE);
                            time_rl2.setVisibility(View.GONE);
                        } else {

                            linecount.setVisibility(View.GONE);
                            time_rl2.setVisibility(View.VISIBLE);
                            time_rl1.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams layoutParams_wc = (RelativeLayout.LayoutParams) contentTextView_linr.getLayoutParams();
                            layoutParams_wc.bottomMargin = 0;
                            contentTextView_linr.setLayoutParams(layoutParams_wc);

                        }


                    }
                }


            });
        }

    }

    /**
     * Builds the preview for the quoted message, choosing the format by content class or type
     * code. Most branches produce the sender, the double_dot string and the content digest. For
     * example, sender "Ann" with digest "hi" gives "Ann", the separator, then "hi". Type 24 shows
     * only chat_0065, and business cards insert a label that depends on the card type.
     */
    private void showQuteType(TextView tv, Message message) {

        String quotePreview = "";
        if (message.content.getType() == 24) {
            tv.setText(MainApp.getContext().getString(R.string.chat_0065));
        } else if (message != null && message.content instanceof FileMessageContent) {
            // For file quotes the preview is set only when the local file name contains
            // "<msgUuid>-". When the file is missing, a download is also started, with 0 as its
            // last argument.
            UiMessage newMsg = new UiMessage(message);
            File file = messageViewModel.mediaMessageContentFile(newMsg);

            if (file != null) {
                if (file.exists()) {

                    String fileName = file.getName();
                    String uuidPrefix = newMsg.message.msgUuid + "-";
                    if (fileName.contains(uuidPrefix)) {
                        fileName.split(uuidPrefix);

                        quotePreview = message.sender + MainApp.getContext().getString(R.string.double_dot) + message.content.digest(message);
                        tv.setText(quotePreview);
                    }

                } else {


                    String fileName = file.getName();
                    String uuidPrefix = newMsg.message.msgUuid + "-";
                    if (fileName.contains(uuidPrefix)) {
                        fileName.split(uuidPrefix);

                        quotePreview = message.sender + MainApp.getContext().getString(R.string.double_dot) + message.content.digest(message);
                        tv.setText(quotePreview);
                    }
                    messageViewModel.downloadMedia(newMsg, file, 0);
                }
            }
        } else if (message != null && message.content instanceof BusinessCardMessageContent) {


            // Card type "1" uses the chat_0020 label and card type "2" uses chat_0022. Any other
            // value gets the bot_0001 label wrapped in square brackets, followed by the card's
            // name.
            if (((BusinessCardMessageContent) message.content).getCardType().equals("1")) {

                quotePreview = message.sender + MainApp.getContext().getString(R.string.double_dot) + MainApp.getContext().getString(R.string.chat_0020) + ((BusinessCardMessageContent) message.content).getName();
                tv.setText(quotePreview);

            } else if (((BusinessCardMessageContent) message.content).getCardType().equals("2")) {

                quotePreview = message.sender + MainApp.getContext().getString(R.string.double_dot) + MainApp.getContext().getString(R.string.chat_0022) + ((BusinessCardMessageContent) message.content).getName();
                tv.setText(quotePreview);

            } else {

                quotePreview = message.sender + MainApp.getContext().getString(R.string.double_dot) + "[" + MainApp.getContext().getString(R.string.bot_0001) + "]" + ((BusinessCardMessageContent) message.content).getName();
                tv.setText(quotePreview);

            }
        } else if (message.content.getType() == 14 || message.content.getType() == 16 || message.content.digest(message).contains("http")) {
            quotePreview = message.sender + MainApp.getContext().getString(R.string.double_dot) + message.content.digest(message);
            tv.setText(quotePreview);

        } else {
            // The remaining types repeat the expiry check that onBind already made before calling
            // here. Only when the message has not expired is the preview run through MoonUtils,
            // which turns emoji codes into image spans aligned to the text bottom.
            if (StringUtil.isNotEmptyOrNull(message.response.getEffectiveTimeDate() + "") && message.response.getEffectiveTimeDate() < System.currentTimeMillis()) {
                quotePreview = MainApp.getContext().getString(R.string.chat_0126);
                tv.setText(quotePreview);
            } else {
                quotePreview = message.sender + MainApp.getContext().getString(R.string.double_dot) + message.content.digest(message);
                tv.setText(quotePreview);
                MoonUtils.identifyFaceExpression(MainApp.getContext(), tv, quotePreview, ImageSpan.ALIGN_BOTTOM);
            }
        }


    }

    /**
     * Opens MyWebViewActivity with the URL as the "url" extra. The title argument is not passed
     * on.
     */
    public void loadUrl(Context context, String title, String url) {
        Intent intent = new Intent(context, MyWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);


    }

    /**
     * lastClickTime is static, so the one-second double-tap window is shared by every holder of
     * this class rather than kept per row.
     */
    private static final long DOUBLE_TIME = 1000;
    private static long lastClickTime;

    /**
     * Manual private-key entry dialog. It is a field so the close and submit listeners can dismiss
     * it.
     */
    Dialog dialog;


    /**
     * Two taps less than DOUBLE_TIME apart open CopyBigTextActivity with the raw quoted-reply
     * content. For example, taps at 1000 ms and 1600 ms are 600 ms apart and open it.
     * lastClickTime is updated after either branch, so a third tap at 2300 ms, 700 ms after the
     * second, opens it again.
     */
    @OnClick({R.id.contentTextView})
    public void onContentTextClick(View v) {
        long currentClickTime = System.currentTimeMillis();

        if (currentClickTime - lastClickTime < DOUBLE_TIME) {
            Intent copyTextIntent = new Intent();
            copyTextIntent.putExtra("content", ((QuoteMessageContent) this.message.message.content).getContent());
            copyTextIntent.setClass(fragment.requireContext(), CopyBigTextActivity.class);
            fragment.requireActivity().startActivity(copyTextIntent);
        } else {

            {


                // A single tap acts only when the shown text equals the decrypt_fail string. It
                // then asks whether a key backup exists, passing this holder as the IView. A true
                // result opens the cloud-backup password dialog. A false or null result opens
                // manual key entry.
                if (contentTextView.getText().toString().equals(MainApp.getContext().getString(R.string.decrypt_fail))) {

                    //先去查询是否有私钥备份


                    messageViewModel.checkKeyBackup(new BaseObserver<Object>(this) {
                        @Override
                        public void onSuccess(Object obj) {

                            if (obj != null && (Boolean) obj) {

                                saveKeyFromCloudDialog();

                            } else {

                                //弹框
                                inputKeyDialog();
                            }


                        }
                    });


                }


            }
        }


        lastClickTime = currentClickTime;

    }

    /**
     * Quoted files are opened or downloaded directly. Nothing happens while a download is running
     * or when no local path can be built for the file.
     */
    @OnClick({R.id.linearQuoteLayout})
    public void onQuoteClick(View v) {
        if (quoteMessage != null && quoteMessage.content instanceof FileMessageContent) {
            UiMessage newMsg = new UiMessage(quoteMessage);
            if (newMsg.isDownloading) {
                return;
            }

            File file = messageViewModel.mediaMessageContentFile(newMsg);

            if (file == null) {
                return;
            }
            if (file.exists()) {
                // A view intent that no installed app resolves triggers a try to open the market
                // search URI. If even that has no handler, the ActivityNotFoundException is
                // ignored, and the chat_0070 toast is shown in either case.
                Intent intent = FileUtils.getViewIntent(fragment.getContext(), file);

                // 判断是否有程序能接受该 intent
                if (intent.resolveActivity(fragment.requireContext().getPackageManager()) != null) {
                    fragment.startActivity(intent);
                } else {
                    // 没有找到对应的程序，提醒装个app
                    try {
                        Uri uri = Uri.parse("market://search?q=");
                        Intent intentb = new Intent(Intent.ACTION_VIEW, uri);
                        fragment.getContext().startActivity(intentb);
                    } catch (ActivityNotFoundException e) {
                    }
                    ToastUtil.showMToastNew(fragment.getContext(), MainApp.getContext().getString(R.string.chat_0070));
                }

            } else {
                messageViewModel.downloadMedia(newMsg, file, 0);
            }
        } else {
            // Expired quotes are recognized by the text showQuteType or onBind put in tvQuote.
            // They are only logged and never passed on. Every other quote is handed to
            // QuoteMessageHandler.
            if (tvQuote.getText().equals(MainApp.getContext().getString(R.string.chat_0126))) {
                Logger.d("QuoteMessageContentViewHolder", "消息已过期");
                return;
            }

            QuoteMessageHandler.INSTANCE.handleQuoteMessage(quoteMessage);
        }
    }


    /**
     * Cloud-backup password dialog. It is a field so the nested listeners and callbacks can
     * dismiss it.
     */
    Dialog cloudDialog;


    /**
     * Shows a full-screen bottom dialog for typing a private key. Submit with an empty field only
     * shows a toast.
     */
    private void inputKeyDialog() {

        FragmentActivity activity = fragment.requireActivity();
        dialog = new Dialog(activity, R.style.DialogTheme);
        View inflate = View.inflate(fragment.requireContext(), R.layout.quick_bottom_input_key, null);

        EditText et_rsa_key = inflate.findViewById(R.id.et_rsa_key);
        Button btn_submit = inflate.findViewById(com.didi.message.R.id.btn_submit);
        ImageView iv_close = inflate.findViewById(com.didi.message.R.id.iv_close);
        iv_close.setOnClickListener(v1 -> dialog.dismiss());
        btn_submit.setOnClickListener(v -> {


            if (!TextUtils.isEmpty(et_rsa_key.getText().toString())) {

                // Submitting a non-empty key first fetches the user's current RSA public-key
                // version. Only on success is the entered key stored as the current key and a
                // decryption retry requested for the bound message. The version is then recorded,
                // both in SpUtil and in a PrivateKeyDB row.
                messageViewModel.getRsaPub(SpUtil.getUserId(), new BaseObserver<RsaBean>() {
                    @Override
                    public void onSuccess(RsaBean rsaBean) {

                        dialog.dismiss();


                        SpUtil.setCreateKey(et_rsa_key.getText().toString().trim());
                        ChatManager.Instance().OnRetryDecrypt(message);

                        SpUtil.setPriVersion(rsaBean.getRsaPubVersion());


                        PrivateKeyDB privateKeyDB = new PrivateKeyDB();
                        privateKeyDB.setUserId(SpUtil.getUserId());
                        privateKeyDB.setVersion(rsaBean.getRsaPubVersion());
                        // The stored value is the key the user just entered.
                        privateKeyDB.setPrivateValue(et_rsa_key.getText().toString().trim());
                        // saveOrUpdate uses "version=?" as its condition, so a key entered again
                        // for the same version goes into the same row instead of adding another.
                        privateKeyDB.saveOrUpdate("version=?", privateKeyDB.getVersion());

                    }
                });
            } else {

                ToastUtil.showToast(MainApp.getContext().getString(R.string.plase_input_private_key));

            }


        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(com.valsalio.didi.R.style.main_menu_animStyle);
            // -1 for both dimensions is MATCH_PARENT, so the dialog window fills the screen and
            // the content is anchored to the bottom by gravity.
            dialogWindow.setLayout(-1, -1);
        }
        // The dialog is shown only if the activity is not finishing.
        if (dialog != null && !activity.isFinishing())
            dialog.show();
    }

    /**
     * Carries the newly generated private key from the key-generation step into the sendPublicKey
     * success callback.
     */
    String priKey = "";

    /**
     * Shows a full-screen bottom dialog asking for the key-backup password, plus a forgot-password
     * path that replaces the key pair. It is shown without the finishing-activity check used by
     * inputKeyDialog.
     */
    private void saveKeyFromCloudDialog() {
        Context context = fragment.requireContext();
        cloudDialog = new Dialog(context, R.style.DialogTheme);
        View inflate = View.inflate(context, R.layout.quick_bottom_set_from_cloud, null);

        PwdEditText et_pay_password = inflate.findViewById(com.didi.message.R.id.et_pay_password);
        TextView tv_forget_pwd = inflate.findViewById(com.didi.message.R.id.tv_forget_pwd);
        Button btn_submit = inflate.findViewById(com.didi.message.R.id.btn_submit);
        ImageView iv_close = inflate.findViewById(com.didi.message.R.id.iv_close);
        iv_close.setOnClickListener(v1 -> cloudDialog.dismiss());


        // The forgot-password path asks for confirmation first. Confirming generates a fresh RSA
        // key pair and Base64-encodes both halves. If encoding throws, the exception is printed
        // and publicKey keeps its empty initial value.
        tv_forget_pwd.setOnClickListener(v -> {

            DialogUtil.showDialog(fragment.requireActivity(),
                    MainApp.getContext().getString(R.string.Universal_0059),
                    MainApp.getContext().getString(R.string.private_key_dailog_tips_10),
                    true, MainApp.getContext().getString(R.string.Universal_0063),
                    MainApp.getContext().getString(R.string.Universal_0062), false,
                    new DialogUtil.OnBtnListener() {
                        @Override
                        public void onBtnConfirm(Object o) {


                            KeyPair keyPair = RSAUtil.initKey();
                            String publicKey = "";
                            try {
                                publicKey = RSAUtil.getPublicKeyBase64(keyPair);

                                priKey = RSAUtil.getPrivateKeyBase64(keyPair);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            {

                                // Only after the server accepts the new public key is the private
                                // key stored, along with the user id and the returned version. The
                                // PrivateKeyDB row is then saved keyed by version, and the dialog
                                // closes.
                                messageViewModel.sendPublicKey(publicKey, new BaseObserver<RsaBean>() {
                                    @Override
                                    public void onSuccess(RsaBean rsaBean) {

                                        SpUtil.setCreateKey(priKey);
                                        SpUtil.setUserId(SpUtil.readUserBean().getUserId());


                                        SpUtil.setCreateKey(priKey);
                                        SpUtil.setUserId(SpUtil.readUserBean().getUserId());
                                        SpUtil.setPriVersion(rsaBean.getRsaPubVersion());


                                        PrivateKeyDB privateKeyDB = new PrivateKeyDB();
                                        privateKeyDB.setUserId(SpUtil.getUserId());
                                        privateKeyDB.setVersion(rsaBean.getRsaPubVersion());
                                        privateKeyDB.setPrivateValue(priKey);
                                        privateKeyDB.saveOrUpdate("version=?", privateKeyDB.getVersion());
                                        cloudDialog.dismiss();

                                    }
                                });
                            }
                        }

                        @Override
                        public void onBtnCancel(Object o) {

                        }
                    });


        });
        // Submit sends the typed password to fetch the backed-up private key. Only a non-empty key
        // in the response is stored, after which the dialog closes and decryption is retried. Any
        // other result leaves the dialog open.
        btn_submit.setOnClickListener(v -> {

            Editable txt = et_pay_password.getText();
            if (txt != null) {
                String text = txt.toString();

                messageViewModel.getRsaPrivate(SpUtil.getUserId(), text, new BaseObserver<PrivateKeyBean>(this) {
                    @Override
                    public void onSuccess(PrivateKeyBean privateKeyBean) {

                        if (privateKeyBean != null && !TextUtils.isEmpty(privateKeyBean.getRsaPrivate())) {
                            //下载获取到了 私钥
                            SpUtil.setCreateKey(privateKeyBean.getRsaPrivate());
                            cloudDialog.dismiss();

                            //尝试使用之前失败的消息
                            ChatManager.Instance().OnRetryDecrypt(message);


                        }

                    }
                });
            }

        });


        et_pay_password.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // After any edit, submit is enabled only when exactly six characters are
                        // present. For example, five or seven characters disable it.
                        btn_submit.setEnabled(editable != null && editable.length() == 6);


                    }
                });


        cloudDialog.setContentView(inflate);
        Window dialogWindow = cloudDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(com.valsalio.didi.R.style.main_menu_animStyle);
            dialogWindow.setLayout(-1, -1);
        }


        cloudDialog.show();
    }


    /**
     * Decides per menu tag, checked in this order. Failed sends return true for every tag except
     * "delete". "clip" returns true when the disable-copy value is present and equals 0.
     * "translation" returns true for already-translated content, and "originText" returns true for
     * untranslated content. Everything else falls through to the superclass.
     */
    @Override
    public boolean contextMenuItemFilter(UiMessage selectedMessage, String tag) {
        if (selectedMessage.message.status == MessageStatus.Send_Failure && !"delete".equals(tag)) {
            return true;
        }

        // A null disable-copy value skips this check, leaving "clip" to the later checks and the
        // superclass.
        if (tag.equals("clip") && messageViewModel.getDisableCopy().getValue() != null &&
                messageViewModel.getDisableCopy().getValue() == 0) {
            return true;
        }


        if ("translation".equals(tag)) {
            if (((QuoteMessageContent) selectedMessage.message.content).isTranslation()) {
                return true;
            }
        } else if ("originText".equals(tag)) {
            if (!((QuoteMessageContent) selectedMessage.message.content).isTranslation()) {
                return true;
            }
        }
        return super.contextMenuItemFilter(selectedMessage, tag);
    }


    /**
     * Copies the raw quoted-reply content, not the rendered markdown, as plain text under the
     * label "messageContent". Without a clipboard service nothing happens.
     */
    @MessageContextMenuItem(
            tag = "clip",
            priority = 9,
            confirm = false,
            title = "",
            titleResId = R.string.Universal_0414,
            titleImgResId = R.mipmap.chat_menu_fuzhi
    )
    public void clip(View itemView, final UiMessage message) {
        ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        ClipData clipData = ClipData.newPlainText("messageContent", ((QuoteMessageContent) message.message.content).getContent());
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * Requests a translation of the raw content into the device's language and country. The
     * message and this holder are passed as well.
     */
    @MessageContextMenuItem(
            tag = "translation",
            priority = 12,
            confirm = false,
            title = "",
            titleResId = R.string.chat_0135,
            titleImgResId = R.mipmap.chat_menu_fanyi
    )
    public void translation(View itemView, final UiMessage message) {
        QuoteMessageContent quoteMessageContent = (QuoteMessageContent) message.message.content;
        messageViewModel.getTranslateText(message.message, quoteMessageContent.getContent(), I18NUtils.getLanguageCountry(), this);
    }

    /**
     * Delegates to the view model with the bound message so the untranslated text can be shown
     * again.
     */
    @MessageContextMenuItem(
            tag = "originText",
            priority = 13,
            confirm = false,
            title = "",
            titleResId = R.string.chat_0136,
            titleImgResId = R.mipmap.chat_menu_fanyi
    )
    public void viewOrigin(View itemView, UiMessage message) {
        messageViewModel.viewOriginText(message.message);
    }

    /**
     * Holds the loading dialog built by the latest showLoading call.
     */
    private QMUITipDialog tipLoading;

    /**
     * Builds a new tip-loading dialog on each call and shows it at once.
     */
    @Override
    public void showLoading() {
        tipLoading = QMUIDialogUtil.getTipLoading(fragment.requireContext(), null);

        tipLoading.show();
    }

    /**
     * Does nothing until showLoading has run at least once.
     */
    @Override
    public void dismissLoading() {
        if (tipLoading != null) {
            tipLoading.dismiss();
        }
    }


    //设置 发送状态  已发送 已经读取
    @Override
    protected void setSendStatus(Message message) {
        // Sending and failed messages hide the tick. A sent message shows the sent icon only when
        // outgoing, in a one-to-one chat, with getInitBotValue() equal to 0, and the theme flag
        // picks the white variant. READ_RECEIPT shows the read icon under the same conditions. Any
        // other status leaves the icon unchanged.
        if (message.status == MessageStatus.Sending) {

            ivSendStatus1.setVisibility(View.GONE);
        } else if (message.status == MessageStatus.Send_Failure) {
            ivSendStatus1.setVisibility(View.GONE);


        } else if (message.status == MessageStatus.Sent) {


            ivSendStatus1.setVisibility(View.GONE);
            //对方也收到了才显示  已发送
            if (message.direction == MessageDirection.Send && Conversation.ConversationType.Single == message.conversation.type && fragment.getInitBotValue() == 0) {

                ivSendStatus1.setVisibility(View.VISIBLE);
                if (SpUtil.getTheme()) {
                    ivSendStatus1.setImageResource(R.mipmap.ic_msg_sent_white_01);

                } else {
                    ivSendStatus1.setImageResource(R.mipmap.ic_msg_sent_01);
                }

            } else {
                ivSendStatus1.setVisibility(View.GONE);
            }

        } else if (message.status == MessageStatus.READ_RECEIPT) {

            if (message.direction == MessageDirection.Send && Conversation.ConversationType.Single == message.conversation.type && fragment.getInitBotValue() == 0) {
                ivSendStatus1.setVisibility(View.VISIBLE);

                ivSendStatus1.setImageResource(R.mipmap.ic_msg_read_01);

            } else {
                ivSendStatus1.setVisibility(View.GONE);

            }


        }
    }

    /**
     * Colors the link-card texts by direction, theme flag and VIP type. Received cards always use
     * color_447df0 for links. Their title and description use color_333333 when the theme flag is
     * true and white or color_80fffff otherwise. VIP type 1 overrides the body color. Sent cards
     * use white titles, and VIP type 1 switches both text and link colors.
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


}
