/*
 * Builds and shows a centered confirmation dialog before chat messages are forwarded, then reports
 * the user's choice through a callback. showForwardDialog fills two areas. The recipient area is a
 * header row for exactly one recipient, or a grid backed by MemberAdapter otherwise. The preview
 * area shows either a text summary or a picture of what is being forwarded. Both recipient paths
 * consult ChatManager (group info, super admin and business assistant ids, friend cache) and style
 * the avatar, frame and VIP views through UserInfoSetUtil. Either button dismisses the dialog and
 * then passes the typed note and a send flag to toForwardOnClickListener.
 */
package com.valsalio.didi.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.config.Config;
import com.valsalio.didi.main.im.message.ActivityNoticeMessageContent;
import com.valsalio.didi.main.im.message.BotFatherMessageContent;
import com.valsalio.didi.main.im.message.BusinessCardMessageContent;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.message.FileMessageContent;
import com.valsalio.didi.main.im.message.ImageMessageContent;
import com.valsalio.didi.main.im.message.MineMessageContent;
import com.valsalio.didi.main.im.message.MinePoolMessageContent;
import com.valsalio.didi.main.im.message.QuoteMessageContent;
import com.valsalio.didi.main.im.message.RichTextMessageContent;
import com.valsalio.didi.main.im.message.TextMessageContent;
import com.valsalio.didi.main.im.message.VideoMessageContent;
import com.valsalio.didi.main.im.message.WebAppMessageContent;
import com.valsalio.didi.model.AddFriendGroupBean;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.GroupChatListBean;
import com.valsalio.didi.model.Message;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;
import com.valsalio.didi.view.markdown.MarkDownConfig;
import com.lqr.emoji.MoonUtils;
import com.luck.picture.lib.tools.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static code and nested types; no instance state is kept between dialogs.
 */
public class ToForwardDialogUtils {


    /**
     * 转发确认弹框
     */
    public static void showForwardDialog(int type, String text, Context context, List<AddFriendGroupBean> userList, final List<Message> messages, final toForwardOnClickListener listener) {
        // Declared final so both click listeners can dismiss it. The window is sized and shown
        // only at the end, after every view has been filled.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);

        // Inflated without a parent, so the root's layout params are not applied; the dialog width
        // comes from the window layout set at the end instead.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_to_forward_layout, null);
        dialog.setContentView(v);

        LinearLayout llUser = v.findViewById(R.id.ll_user);
        TextView tvMessage = v.findViewById(R.id.tv_message);
        ImageView imgMessage = v.findViewById(R.id.img_message);
        GridView gridView = v.findViewById(R.id.grid_view);
        // Ids are taken from two R classes, the app's and com.didi.message. Each id must exist in
        // dialog_to_forward_layout, because every view found here is used unconditionally later.
        CircleImageView userHead = v.findViewById(com.didi.message.R.id.ci_user_header);
        TextView userName = v.findViewById(com.didi.message.R.id.tv_user_name);
        final EditText sendMessage = v.findViewById(com.didi.message.R.id.send_message);
        TextView tvCancel = v.findViewById(com.didi.message.R.id.tv_cancel);
        TextView tvSend = v.findViewById(R.id.tv_send);

        TextView iv_avater_distv = v.findViewById(R.id.iv_avater_distv1);

        ImageView touxikuang = v.findViewById(com.didi.message.R.id.touxikuang);
        ImageView vipLogo = v.findViewById(com.didi.message.R.id.iv_vip_logo);
        TextView tvLevel = v.findViewById(com.didi.message.R.id.tv_level);
        TextView tvUserId = v.findViewById(com.didi.message.R.id.tv_user_id);
        RelativeLayout fl_avater_type = v.findViewById(com.didi.message.R.id.fl_avater_type);
        LightningView lightningview = v.findViewById(com.didi.message.R.id.lightingview);

        // The header avatar is set to 42 by 42 before any branch. Single-recipient paths that
        // never resize it keep this size, while grid items use 44.
        UserInfoSetUtil.INSTANCE.setLayoutParams(context, userHead, 42, 42);

        // Exactly one recipient gets the header row. Zero or several recipients take the grid
        // branch, so an empty list yields an empty grid.
        if (userList.size() == 1) {
            gridView.setVisibility(View.GONE);
            //单独分享
            llUser.setVisibility(View.VISIBLE);


            // A recipient whose userId is null or empty is treated as a group and is looked up by
            // its groupId.
            if (userList.get(0).getUserId() == null || userList.get(0).getUserId().isEmpty()) {
                userName.setText(userList.get(0).getName());

                lightningview.setVisibility(View.GONE);
                touxikuang.setVisibility(View.GONE);
                tvLevel.setVisibility(View.GONE);
                vipLogo.setVisibility(View.GONE);
                /**
                 * 群聊转发
                 */
                GroupChatListBean.ChatListBean groupInfo = ChatManager.Instance().getGroupInfo(String.valueOf(userList.get(0).getGroupId()));
                // Group type 0 shows a text avatar built by DataUtil.getDisGroupName from the
                // name. Missing group info, or any other type, loads the recipient's image URL
                // into the round avatar instead.
                if (groupInfo != null && groupInfo.getGroupType() == 0) {
                    fl_avater_type.setVisibility(View.GONE);
                    iv_avater_distv.setVisibility(View.VISIBLE);
                    userHead.setVisibility(View.GONE);
                    iv_avater_distv.setText(DataUtil.getDisGroupName(userList.get(0).getName()));
                } else {
                    iv_avater_distv.setVisibility(View.GONE);
                    fl_avater_type.setVisibility(View.VISIBLE);
                    userHead.setVisibility(View.VISIBLE);
                    Log.d("转发头像测试1：", userList.get(0).getImgUrl() + "");
                    GlideUtils.load(userHead, userList.get(0).getImgUrl());
                }
            } else {
                // The userId is parsed as a long, so a non-numeric id throws
                // NumberFormatException. The super admin and business assistant ids get fixed
                // names and bundled icons rather than cached profile data.
                if (ChatManager.Instance().getSuperAdmin() == Long.parseLong(userList.get(0).getUserId())) {
                    userName.setText(MainApp.getContext().getString(R.string.app_name) + " Service");
                    GlideUtils.loadCircle(userHead, "", R.mipmap.ic_admin_icon);
                    touxikuang.setVisibility(View.GONE);
                    vipLogo.setVisibility(View.GONE);
                } else if (ChatManager.Instance().getBusinessAssistant() == Long.parseLong(userList.get(0).getUserId())) {
                    userName.setText(MainApp.getContext().getString(R.string.business_nick));
                    GlideUtils.loadCircle(userHead, "", R.mipmap.ic_business_icon);
                    touxikuang.setVisibility(View.GONE);
                    vipLogo.setVisibility(View.GONE);
                } else {
                    // On a friend-cache hit, the name and avatar decorations come from the cached
                    // profile. On a miss, the raw userId is shown as the name and the list entry's
                    // image URL is loaded.
                    FriendsLsitBean.RowsBean friendCache = ChatManager.Instance().getFriendCache(Long.parseLong(userList.get(0).getUserId()));
                    if (friendCache != null) {
                        userName.setText(ChatManager.Instance().getUserDisplayName(friendCache));
                        GlideUtils.loadCircle(userHead, friendCache.getFriendHeadImg());
                        fl_avater_type.setVisibility(View.VISIBLE);
                        touxikuang.setBackground(null);

                        // The cache stores VIP type, rank and invite-code type as strings, and
                        // StringUtil.stringToInt converts each before the shared styling call.
                        UserInfoSetUtil.INSTANCE.setInfoWithoutName(context, userHead, touxikuang, vipLogo, tvLevel, tvUserId, lightningview, StringUtil.stringToInt(friendCache.getVipType()), friendCache.getFriendHeadImg(), StringUtil.stringToInt(friendCache.getUserRank()), friendCache.getInviteCode(), StringUtil.stringToInt(friendCache.getInviteCodeType()), 2);

                    } else {
                        userName.setText(userList.get(0).getUserId());
                        Log.d("转发头像测试2：", userList.get(0).getImgUrl() + "");
                        GlideUtils.loadCircle(userHead, userList.get(0).getImgUrl());
                    }
                }
            }
        } else {
            gridView.setVisibility(View.VISIBLE);
            llUser.setVisibility(View.GONE);
            // The raw cast requires the caller's list to actually be an ArrayList; any other List
            // implementation throws ClassCastException here.
            gridView.setAdapter(new MemberAdapter(context, (ArrayList) userList));
        }

        // Several messages always get a text-only preview. With type 1 a bracketed label wraps the
        // caller's text; otherwise the message count fills a format string, for example 3 messages
        // pass "3" to chat_select_chat_0006.
        if (messages.size() > 1) {
            if (type == 1) {
                if (!TextUtils.isEmpty(text)) {
                    tvMessage.setText("[" + context.getResources().getString(R.string.chat_0034) + "] " + text + " " + context.getResources().getString(R.string.chat_0044));
                } else {
                    tvMessage.setText("[" + context.getResources().getString(R.string.chat_0034) + "] " + context.getResources().getString(R.string.chat_0043));
                }
            } else {
                tvMessage.setText(String.format(context.getResources().getString(R.string.chat_select_chat_0006), messages.size() + ""));
            }

            imgMessage.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            // With no messages the method returns here, before the buttons are wired and before
            // show(). Nothing appears on screen and the listener is never called.
            if (messages.size() == 0) {
                return;
            }
            Message message = messages.get(0);

            // For a single message, type 1 reuses the summary from the multi-message branch. In
            // the empty-text case it also appends chat_0044, which the multi-message branch does
            // not.
            if (type == 1) {

                if (!TextUtils.isEmpty(text)) {
                    tvMessage.setText("[" + context.getResources().getString(R.string.chat_0034) + "] " + text + " " + context.getResources().getString(R.string.chat_0044));
                } else {
                    tvMessage.setText("[" + context.getResources().getString(R.string.chat_0034) + "] " + context.getResources().getString(R.string.chat_0043) + context.getResources().getString(R.string.chat_0044));
                }
                imgMessage.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);

            } else {
                // image (2) and video (10) show a preview picture instead of text
                if (message.content.getType() == 2 || message.content.getType() == 10) {
                    imgMessage.setVisibility(View.VISIBLE);
                    tvMessage.setVisibility(View.GONE);

                } else {
                    imgMessage.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                }

                Log.i("test", "message.content.getType==" + message.content.getType());
                // Each case casts message.content to the class matching its type code. Type codes
                // not listed leave tvMessage visible with whatever text the layout gives it.
                switch (message.content.getType()) {
                    case 1: // text
                        // Markdown content shows MarkDownConfig's digest instead of the raw
                        // source. Plain text is set first, then MoonUtils.identifyFaceExpression
                        // rewrites the view with emoji rendering.
                        if (MarkDownConfig.INSTANCE.isMarkDown(((TextMessageContent) message.content).getParse_mode())) {
                            tvMessage.setText(MarkDownConfig.INSTANCE.getDigest());
                        } else {
                            tvMessage.setText(((TextMessageContent) message.content).getContent());
                            MoonUtils.identifyFaceExpression(context, tvMessage, ((TextMessageContent) message.content).getContent(), 0);
                        }

                        break;
                    case 2: // image
                        ImageMessageContent imoImageContent = (ImageMessageContent) message.content;
                        // The cast passes null through unchanged, so a missing image content skips
                        // the preview and leaves imgMessage empty.
                        if (imoImageContent != null) {
                            // Lookup order is as follows. An existing local file is used first.
                            // Failing that, a file name F is derived from originUrl (or thumbUrl
                            // when originUrl is empty), and the original-photo cache F is checked
                            // before the thumbnail cache F. If none exists, no image is loaded.
                            if (!TextUtils.isEmpty(imoImageContent.localPath) && new File(imoImageContent.localPath).exists()) {
                                GlideUtils.shareLoadImage(imgMessage, imoImageContent.localPath);
                            } else {
                                String imgUrl = !TextUtils.isEmpty(imoImageContent.originUrl) ? imoImageContent.originUrl : imoImageContent.thumbUrl;
                                String fileName = AnyHelper.INSTANCE.getUrlForImageFileName(imgUrl);
                                if (!TextUtils.isEmpty(fileName)) {
                                    String thumpath = AnyHelper.INSTANCE.getFileCache(Config.THUMBNAIL_PHOTO_SAVE_DIR) + "/" + fileName;
                                    String largpath = AnyHelper.INSTANCE.getFileCache(Config.ORIGINAL_PHOTO_SAVE_DIR) + "/" + fileName;
                                    if (FileUtils.exists(largpath)) {
                                        GlideUtils.shareLoadImage(imgMessage, largpath);
                                    } else if (FileUtils.exists(thumpath)) {
                                        GlideUtils.shareLoadImage(imgMessage, thumpath);
                                    }
                                }
                            }
                        }
                        break;
                    case 10: // video
                        // Video previews load the thumbnail URL directly, with no local cache
                        // lookup as in the image case.
                        GlideUtils.load(imgMessage, ((VideoMessageContent) message.content).thumbUrl);

                        break;
                    case 9: // voice
                        tvMessage.setText(context.getResources().getString(R.string.chat_0014));
                        break;
                    case 25: // quote
                        if (MarkDownConfig.INSTANCE.isMarkDown(((QuoteMessageContent) message.content).getParseMode())) {
                            tvMessage.setText(MarkDownConfig.INSTANCE.getDigest());
                        } else {
                            tvMessage.setText("[" + context.getResources().getString(R.string.chat_0028) + "]" + ((QuoteMessageContent) message.content).getContent());
                            MoonUtils.identifyFaceExpression(context, tvMessage, ((QuoteMessageContent) message.content).getContent(), 0);
                        }
                        break;
                    case 15: // business card
                        // The card type is compared as a string. "1" and "3" get their own
                        // bracketed labels and any other value uses the chat_0022 prefix. A null
                        // card type would throw here.
                        if (((BusinessCardMessageContent) message.content).getCardType().equals("1")) {
                            tvMessage.setText("[" + context.getResources().getString(R.string.chat_0021) + "]" + ((BusinessCardMessageContent) message.content).getName());
                        } else if (((BusinessCardMessageContent) message.content).getCardType().equals("3")) {
                            tvMessage.setText("[" + context.getResources().getString(R.string.bot_0001) + "]" + ((BusinessCardMessageContent) message.content).getName());
                        } else {
                            tvMessage.setText(context.getResources().getString(R.string.chat_0022) + ((BusinessCardMessageContent) message.content).getName());
                        }

                        break;
                    case 6: // file
                        tvMessage.setText("[" + context.getResources().getString(R.string.chat_0005) + "]" + ((FileMessageContent) message.content).getName());
                        break;
                    case 44: // web app
                        tvMessage.setText("[" + context.getResources().getString(R.string.Di_0002) + "]" + ((WebAppMessageContent) message.content).getName());
                        break;
                    case 65: // bot father
                        if (MarkDownConfig.INSTANCE.isMarkDown(((BotFatherMessageContent) message.content).getParseMode())) {
                            tvMessage.setText(MarkDownConfig.INSTANCE.getDigest());
                        } else {
                            tvMessage.setText(((BotFatherMessageContent) message.content).getContent());
                            MoonUtils.identifyFaceExpression(context, tvMessage, ((BotFatherMessageContent) message.content).getContent(), 0);
                        }
                        break;
                    case 51: // mine
                        tvMessage.setText("[" + context.getResources().getString(R.string.chat_voice_0001) + "]" + ((MineMessageContent) message.content).getName());
                        break;
                    case 56: // activity notice
                        tvMessage.setText("[" + MainApp.getContext().getString(R.string.Universal_0454) + "] " + ((ActivityNoticeMessageContent) message.content).getTitle());
                        break;
                    case 61: // mine pool
                        // The label is followed by a localized format filled with the explain
                        // text, the mine name and the yearly rate with "%" appended, so a rate of
                        // 12 becomes "12%".
                        tvMessage.setText("[" + context.getResources().getString(R.string.chat_createcommunity_0012) + "]" + String.format
                                (SpannableUtil.Companion.getLocalString(MainApp.getContext(), R.string.di_mining_0073), ((MinePoolMessageContent) message.content).getExplain(), ((MinePoolMessageContent)
                                        message.content).getMineName(), ((MinePoolMessageContent) message.content).getYearrate() + "%"));
                        break;
                    case 40: // forward
                        tvMessage.setText("[" + context.getString(R.string.chat_0042) + "]");
                        break;
                    case 14: // rich text
                        // The preview is the content's own digest for this message, followed
                        // directly by the title.
                        tvMessage.setText(message.content.digest(message) + ((RichTextMessageContent) message.content).getTitle());
                        break;
                }
            }
        }

        if (userList.size() > 1) {
            // The send button shows the recipient count only when there is more than one; for
            // example, 3 recipients pass "3" into Universal_0047. Otherwise the layout's label
            // stays.
            tvSend.setText(String.format(context.getResources().getString(R.string.Universal_0047), userList.size() + ""));
        }
        // Cancel also passes the current note text, with isSend false, so the caller can tell the
        // two outcomes apart. The dialog closes even when no listener is given.
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(sendMessage.getText().toString(), false);
                }
            }
        });

        // Send dismisses first and then reports isSend true with the note typed into sendMessage.
        tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onClick(sendMessage.getText().toString(), true);
                }

            }
        });
        // The back key and outside taps do not close the dialog; only the two buttons do.
        dialog.setCancelable(false);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width is four fifths of the screen in integer pixels, for example 1080 * 4 / 5 = 864,
        // and height wraps the content.
        dialogWindow.setLayout(ScreenUtils.getScreenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT); // 宽度
        dialog.show();
    }

    /**
     * sendText is the EditText content at click time, and isSend is true for the send button and
     * false for cancel.
     */
    public interface toForwardOnClickListener {
        void onClick(String sendText, boolean isSend);
    }

    /**
     * Renders one avatar per recipient in the dialog's grid. Item views are recycled, so getView
     * resets visibility, background and the top margin on every bind instead of relying on the
     * inflated defaults.
     */
    public static class MemberAdapter extends BaseAdapter {

        private Context context;
        /**
         * The empty initial list is replaced by the constructor argument, whose reference is
         * stored rather than copied.
         */
        private ArrayList<AddFriendGroupBean> mList = new ArrayList<>();

        public MemberAdapter(Context context, ArrayList<AddFriendGroupBean> mList) {
            this.context = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // The recipient count is the number of grid cells.
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused as is; inflation happens only when the grid supplies no
            // view to reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_forward_member_icon, null);
            }
            convertView.setBackgroundResource(R.color.transparent);
            // The holder is cached in the view's tag, so findViewById runs once per inflated view.
            holder = ViewHolder.getHolder(convertView);
            AddFriendGroupBean item = mList.get(position);

            LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) holder.rl_user.getLayoutParams();
            // The margin is reset to 0 on every bind because a recycled view may still carry the
            // negative margin set for a bordered friend row below.
            relativeParams.topMargin = 0;
            // A missing or empty userId marks a group row, and group rows never show the frame,
            // type icon or VIP badge.
            if (item.getUserId() == null || item.getUserId().isEmpty()) {
                GroupChatListBean.ChatListBean groupInfo = ChatManager.Instance().getGroupInfo(String.valueOf(item.getGroupId()));

                holder.touxikuang.setVisibility(View.GONE);
                holder.portraitImageViewType.setVisibility(View.GONE);
                holder.vip_logo.setVisibility(View.GONE);

                UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater_distv, 44, 44);

                // Group type 0 gets the text avatar. Missing group info, or any other type, shows
                // the image avatar loaded from the item's URL.
                if (groupInfo != null && groupInfo.getGroupType() == 0) {
                    holder.iv_avater_distv.setVisibility(View.VISIBLE);
                    holder.iv_avater.setVisibility(View.GONE);
                    holder.fl_avater_type.setVisibility(View.GONE);

                    holder.iv_avater_distv.setText(DataUtil.getDisGroupName(item.getName()));

                } else {
                    holder.iv_avater_distv.setVisibility(View.GONE);
                    holder.iv_avater.setVisibility(View.VISIBLE);
                    holder.fl_avater_type.setVisibility(View.VISIBLE);

                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 44, 44);

                    GlideUtils.load(holder.iv_avater, item.getImgUrl());
                }


            } else {
                holder.fl_avater_type.setVisibility(View.VISIBLE);
                holder.iv_avater_distv.setVisibility(View.GONE);
                holder.iv_avater.setVisibility(View.VISIBLE);
                // As in the dialog header, the id is parsed as a long and matched against the
                // super admin and business assistant ids before the friend cache is consulted.
                if (ChatManager.Instance().getSuperAdmin() == Long.parseLong(item.getUserId())) {
                    GlideUtils.loadCircle(holder.iv_avater, "", R.mipmap.ic_admin_icon);
                    holder.touxikuang.setVisibility(View.GONE);
                    holder.portraitImageViewType.setVisibility(View.GONE);
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 44, 44);
                } else if (ChatManager.Instance().getBusinessAssistant() == Long.parseLong(item.getUserId())) {
                    GlideUtils.loadCircle(holder.iv_avater, "", R.mipmap.ic_business_icon);
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 44, 44);
                    holder.touxikuang.setVisibility(View.GONE);
                    holder.portraitImageViewType.setVisibility(View.GONE);
                    holder.vip_logo.setVisibility(View.GONE);
                } else {
                    FriendsLsitBean.RowsBean friendCache = ChatManager.Instance().getFriendCache(Long.parseLong(item.getUserId()));
                    if (friendCache != null) {
                        GlideUtils.loadCircle(holder.iv_avater, friendCache.getFriendHeadImg());

                        holder.touxikuang.setBackground(null);
                        // Friend rows shrink the avatar to 36 inside a 50 frame so the border
                        // drawn by setPhotoBorder surrounds it, and the VIP badge is sized 12 by
                        // 24.
                        UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 36, 36);
                        UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.touxikuang, 50, 50);

                        UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.vip_logo, 12, 24);

                        // A non-empty rank asks setPhotoBorder to draw a frame. When it returns
                        // true, the row is shifted up 2dp through the negative top margin; an
                        // empty rank hides the frame.
                        if (StringUtil.isNotEmptyOrNull(friendCache.getUserRank())) {
                            if (UserInfoSetUtil.INSTANCE.setPhotoBorder(context, holder.touxikuang, StringUtil.stringToInt(friendCache.getUserRank()))) {
                                relativeParams.topMargin = -UIUtils.dip2Px(2);
                            }
                        } else {
                            holder.touxikuang.setVisibility(View.GONE);
                        }
                        UserInfoSetUtil.INSTANCE.setVip(context, holder.vip_logo, StringUtil.stringToInt(friendCache.getVipType()));

                    } else {
                        // Without cached profile data, the row falls back to a plain 44 avatar
                        // from the item's own image URL.
                        UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 44, 44);

                        GlideUtils.loadCircle(holder.iv_avater, item.getImgUrl());
                    }
                }
            }

            return convertView;
        }

        static class ViewHolder {

            RelativeLayout rl_user;

            CircleImageView iv_avater;
            TextView iv_avater_distv;
            ImageView touxikuang;
            ImageView portraitImageViewType;
            RelativeLayout fl_avater_type;
            ImageView vip_logo;

            /**
             * Looks up every child view once, mixing ids from the app's and com.didi.message's R
             * classes, so item_forward_member_icon must contain all of them.
             */
            public ViewHolder(View view) {
                rl_user = (RelativeLayout) view.findViewById(R.id.rl_user);
                iv_avater = (CircleImageView) view.findViewById(com.didi.message.R.id.ci_user_header);
                iv_avater_distv = (TextView) view.findViewById(R.id.iv_avater_distv1);
                touxikuang = (ImageView) view.findViewById(com.didi.message.R.id.touxikuang);

                portraitImageViewType = (ImageView) view.findViewById(R.id.portraitImageViewType);
                fl_avater_type = (RelativeLayout) view.findViewById(com.didi.message.R.id.fl_avater_type);

                vip_logo = (ImageView) view.findViewById(com.didi.message.R.id.iv_vip_logo);
            }

            /**
             * Returns the holder stored in the tag, creating and storing one on first use. Any
             * non-holder object already in the tag would throw ClassCastException.
             */
            public static ViewHolder getHolder(View convertView) {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
                return holder;
            }
        }

    }

}
