/*
 * Builds and shows a centered, non-cancelable share-confirmation dialog that previews one or more
 * target chats and the shared item, then reports the typed message back through a callback.
 * showShareDialog inflates the layout and fills either a single-target header (user or group) or a
 * grid backed by ToShareAppAdapter. It then picks the preview view from the type and Uri and wires
 * Cancel and Send to toShareOnClickListener. The header and the adapter resolve avatars the same
 * way: the super admin and business assistant ids get fixed icons, cached friends get their cached
 * head image, and groups with groupType 0 get a text avatar instead of an image.
 */
package com.valsalio.didi.utils;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.AddFriendGroupBean;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.GroupChatListBean;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ToShareDialogUtils {
    /**
     * type selects which preview view is shown (1 title and content, 2 image, 4 or 6 file name);
     * uri supplies the shared media and may be null. list holds the targets and must not be null;
     * an empty list falls into the grid branch with no cells.
     */
    public static void showShareDialog(Context context, String title, int type, Uri uri, List<AddFriendGroupBean> list, toShareOnClickListener listener) {
        // Read once up front; it decides below whether the image is loaded straight from the Uri
        // or from a file path resolved from it.
        boolean isAndroidQ = ToolsUtils.INSTANCE.isAndroidQ();
        Dialog dialog = new Dialog(context, R.style.DialogTheme);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_to_app_share_layout, null);
        dialog.setContentView(v);
        LinearLayout llShareOne = (LinearLayout) v.findViewById(R.id.ll_share_one);
        GridView gridView = (GridView) v.findViewById(R.id.grid_view);
        TextView tvTitle = (TextView) v.findViewById(com.didi.message.R.id.tv_title);
        TextView tvContent = (TextView) v.findViewById(com.didi.message.R.id.tv_content);
        CircleImageView ivHead = (CircleImageView) v.findViewById(com.didi.message.R.id.ci_user_header);
        TextView tvUserName = (TextView) v.findViewById(com.didi.message.R.id.tv_user_name);
        EditText etMessage = (EditText) v.findViewById(com.didi.message.R.id.send_message);
        ImageView ivImage = (ImageView) v.findViewById(R.id.img_message);
        TextView tvVideo = (TextView) v.findViewById(R.id.tv_share_video);
        TextView tvCancel = (TextView) v.findViewById(com.didi.message.R.id.tv_cancel);
        TextView tvSend = (TextView) v.findViewById(R.id.tv_send);
        TextView ivAvaterDistv = (TextView) v.findViewById(R.id.iv_avater_distv1);

        ImageView ivimgVip = (ImageView) v.findViewById(com.didi.message.R.id.touxikuang);
        ImageView ivVipLogo = (ImageView) v.findViewById(com.didi.message.R.id.iv_vip_logo);
        TextView tvLevel = (TextView) v.findViewById(com.didi.message.R.id.tv_level);
        TextView tvDidiNo = (TextView) v.findViewById(com.didi.message.R.id.tv_user_id);
        LightningView lightning = (LightningView) v.findViewById(com.didi.message.R.id.lightingview);
        RelativeLayout flAvaterType = (RelativeLayout) v.findViewById(com.didi.message.R.id.fl_avater_type);
        UserInfoSetUtil.INSTANCE.setLayoutParams(context, ivHead, 42, 42);

        // Exactly one target shows the detailed header with name and VIP decorations; zero or
        // several targets show only avatars in the grid.
        if (list.size() == 1) {
            llShareOne.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            // A non-empty userId marks a single user; otherwise the entry is treated as a group
            // and its groupId is used.
            if (list.get(0).getUserId() != null && !list.get(0).getUserId().isEmpty()) {
                // The userId is parsed as a long for each comparison, so a non-numeric id throws
                // NumberFormatException here.
                if (ChatManager.Instance().getSuperAdmin() == Long.parseLong(list.get(0).getUserId())) {
                    tvUserName.setText(MainApp.getContext().getString(R.string.app_name));
                    GlideUtils.loadCircle(ivHead, "", R.mipmap.ic_admin_icon);
                    ivimgVip.setVisibility(View.GONE);
                } else if (ChatManager.Instance().getBusinessAssistant() == Long.parseLong(list.get(0).getUserId())) {
                    tvUserName.setText(MainApp.getContext().getString(R.string.business_nick));
                    GlideUtils.loadCircle(ivHead, "", R.mipmap.ic_business_icon);
                    ivimgVip.setVisibility(View.GONE);
                } else {
                    // Only the local friend cache is consulted while the dialog is built.
                    FriendsLsitBean.RowsBean curFriend = ChatManager.Instance().getFriendCache(Long.parseLong(list.get(0).getUserId()));
                    if (curFriend != null) {
                        tvUserName.setText(ChatManager.Instance().getUserDisplayName(curFriend));
                        GlideUtils.loadCircle(ivHead, curFriend.getFriendHeadImg());
                        flAvaterType.setVisibility(View.VISIBLE);
                        // Clears any frame background before setInfoWithoutName applies the one for this
                        // friend's VIP type.
                        ivimgVip.setBackground(null);
                        UserInfoSetUtil.INSTANCE.setInfoWithoutName(
                                context,
                                ivHead,
                                ivimgVip,
                                ivVipLogo,
                                tvLevel,
                                tvDidiNo,
                                lightning,
                                StringUtil.stringToInt(curFriend.getVipType()),
                                curFriend.getFriendHeadImg(),
                                StringUtil.stringToInt(curFriend.getUserRank()),
                                curFriend.getInviteCode(),
                                StringUtil.stringToInt(curFriend.getInviteCodeType()),
                                2);
                    } else {
                        // Cache miss: the raw userId is shown as the name and the entry's own
                        // imgUrl as the avatar, with no VIP frame.
                        tvUserName.setText(list.get(0).getUserId());
                        GlideUtils.loadCircle(ivHead, list.get(0).getImgUrl());
                    }
                }
            } else {
               // 群聊
               tvUserName.setText(list.get(0).getName());
               ivimgVip.setVisibility(View.GONE);
               lightning.setVisibility(View.GONE);
               // Group info comes from ChatManager keyed by the groupId as a string; a null result
               // takes the image branch below.
               GroupChatListBean.ChatListBean groupChat =
                       ChatManager.Instance().getGroupInfo(String.valueOf(list.get(0).getGroupId()));
               // groupType 0 shows a text avatar built by DataUtil.getDisGroupName from the group
               // name and hides the image; other types, or an unknown group, load imgUrl into the
               // head view.
               if (groupChat != null && groupChat.getGroupType() == 0) {
                   flAvaterType.setVisibility(View.GONE);
                   ivAvaterDistv.setVisibility(View.VISIBLE);
                   ivHead.setVisibility(View.GONE);
                   ivAvaterDistv.setText(DataUtil.getDisGroupName(list.get(0).getName()));
               } else {
                   ivAvaterDistv.setVisibility(View.GONE);
                   flAvaterType.setVisibility(View.VISIBLE);
                   ivHead.setVisibility(View.VISIBLE);
                   GlideUtils.load(ivHead, list.get(0).getImgUrl());
               }
           }
        } else {
            llShareOne.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            // The adapter keeps a reference to the caller's list, so later changes to that list
            // show up in the grid when it redraws.
            ToShareAppAdapter adapter = new ToShareAppAdapter(context, list);
            gridView.setAdapter(adapter);
        }

        // The Uri only feeds the preview; it is not passed to the listener, so the caller must
        // keep it to send the item.
        if (uri != null) {
            if(type == 2) {
                // On Android Q Glide loads the content Uri directly; on older versions
                // FileUtils.getPath resolves it to a file path first.
                if(isAndroidQ) {
                    Logger.d("UriToFileNameUtil",uri.toString());
                    GlideUtils.load(ivImage,uri);
                }else {
                    GlideUtils.load(ivImage,FileUtils.getPath(context,uri));
                }
            }else if(type == 4 || type == 6) {
                // For types 4 and 6 only the file name is shown; an empty or null name leaves the
                // layout's text in place.
                String filename = UriToFileNameUtil.Companion.uriToFileName(context,uri);
                if(!TextUtils.isEmpty(filename)) {
                    Logger.d("UriToFileNameUtil","UriToFileNameUtil=>"+filename);
                    tvVideo.setText(filename);
                }
            }
        }

        // Types other than 1, 2, 4 and 6 match no case and leave every preview view at its layout
        // visibility.
        switch (type) {
            case 1: {
                tvTitle.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.VISIBLE);
                ivImage.setVisibility(View.GONE);
                tvVideo.setVisibility(View.GONE);
                break;
            }
            case 2: {
                tvTitle.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.VISIBLE);
                tvVideo.setVisibility(View.GONE);
                break;
            }
            case 4:
            case 6: {
                tvTitle.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                ivImage.setVisibility(View.GONE);
                tvVideo.setVisibility(View.VISIBLE);
                break;
            }
        }
        // The same title fills both the title and content views; an empty or null title clears
        // both.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setText("");
            tvContent.setText("");
        } else {
            tvTitle.setText(title);
            tvContent.setText(title);
        }

        // Cancel reports the current text with isSend false and then dismisses, whether or not a
        // listener is set.
        tvCancel.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(etMessage.getText().toString(), false, dialog);
            }
            dialog.dismiss();
        });
        // Send does not dismiss; the listener receives the dialog and decides when to close it.
        // With a null listener Send does nothing.
        tvSend.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(etMessage.getText().toString(), true, dialog);
            }
        });

        // Back press and outside taps cannot close the dialog, so closing goes through Cancel or
        // the listener.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is four fifths of the screen in integer math: 1080 px gives 1080 * 4 / 5 = 864 px.
        // Multiplying first matters, since 4 / 5 alone would be 0; height wraps content.
        int width = ScreenUtils.getScreenWidth(context) * 4 / 5;
        window.setLayout(width, height);
        dialog.show();
    }


    /**
     * Grid adapter for multi-target shares: one avatar cell per entry, resolved like the
     * single-target header but without names or VIP decorations.
     */
    public static class ToShareAppAdapter extends BaseAdapter {

        /**
         * The empty list is replaced by the constructor's argument, so the adapter reads the
         * caller's list directly.
         */
        private List<AddFriendGroupBean> mList = new ArrayList<>();
        private Context context;

        public ToShareAppAdapter(Context context, List<AddFriendGroupBean> list) {
            this.context = context;
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return null and 0 for every position, so nothing can identify
            // an entry through them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled: a view is inflated only when none is passed in, and its holder
            // is cached in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_share_member_icon, null);
            }
            convertView.setBackgroundResource(R.color.transparent);
            ViewHolder holder = ViewHolder.getHolder(convertView);

            AddFriendGroupBean bean = mList.get(position);
            // Each branch sets the visibility of both avatar views because a recycled cell may
            // still show the other kind of avatar from an earlier position.
            if (bean.getUserId() != null && !bean.getUserId().isEmpty()) {
                holder.iv_avater_distv.setVisibility(View.GONE);
                holder.iv_avater.setVisibility(View.VISIBLE);
                // Same fixed-icon checks as the single-target header; parsing throws for a
                // non-numeric userId.
                if (ChatManager.Instance().getSuperAdmin() == Long.parseLong(bean.getUserId())) {
                    GlideUtils.loadCircle(holder.iv_avater, "", R.mipmap.ic_admin_icon);
                } else if (ChatManager.Instance().getBusinessAssistant() == Long.parseLong(bean.getUserId())) {
                    GlideUtils.loadCircle(holder.iv_avater, "", R.mipmap.ic_business_icon);
                } else {
                    FriendsLsitBean.RowsBean curFriend = ChatManager.Instance().getFriendCache(Long.parseLong(bean.getUserId()));
                    if (curFriend != null) {
                        GlideUtils.loadCircle(holder.iv_avater, curFriend.getFriendHeadImg());
                    } else {
                        GlideUtils.loadCircle(holder.iv_avater, bean.getImgUrl());
                    }
                }
            } else {
               GroupChatListBean.ChatListBean groupChat =
                       ChatManager.Instance().getGroupInfo(String.valueOf(bean.getGroupId()));
               // groupType 0 gets the text avatar; an unknown group or any other type loads imgUrl
               // into the image view.
               if (groupChat != null && groupChat.getGroupType() == 0) {
                   holder.iv_avater_distv.setVisibility(View.VISIBLE);
                   holder.iv_avater.setVisibility(View.GONE);
                   holder.iv_avater_distv.setText(DataUtil.getDisGroupName(bean.getName()));
               } else {
                   holder.iv_avater_distv.setVisibility(View.GONE);
                   holder.iv_avater.setVisibility(View.VISIBLE);
                   GlideUtils.load(holder.iv_avater, bean.getImgUrl());
               }
           }
            return convertView;
        }

        /**
         * Holds the two avatar views of one grid cell so findViewById runs once per inflated view.
         */
        static class ViewHolder {
            CircleImageView iv_avater;
            TextView iv_avater_distv;


            public ViewHolder(View convertView) {
                iv_avater = (CircleImageView) convertView.findViewById(com.didi.message.R.id.iv_avater);
                iv_avater_distv = (TextView) convertView.findViewById(com.didi.message.R.id.iv_avater_distv);
            }

            public static ViewHolder getHolder(View convertView) {
                // The holder lives in the view's tag; a view without one gets a new holder
                // attached, so later calls reuse it.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }
                return holder;
            }
        }

    }

    /**
     * Callback for both buttons: message is the EditText text, isSend is true for Send and false
     * for Cancel, and dialog lets the receiver dismiss it after Send.
     */
    public interface toShareOnClickListener {
        void onClick(String message, boolean isSend, Dialog dialog);
    }
}
