/*
 * Binds a list of RowsBean friend and group-invitation requests to rows built from
 * item_add_new_friend, for display in an AdapterView. Each getView call reuses or inflates a row
 * and gets its ViewHolder from the row's tag. It then chooses the name, avatar, status label,
 * description and badges by comparing the bean's userId and friendId with SpUtil.getUserId(). A
 * request still pending (-1) after seven or more days is rewritten in the bean itself to -2, so it
 * shows as ignored from then on. Two private helpers build the styled group-invitation text, and
 * getImageResId maps a level number to an image.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.RowsBean;
import com.valsalio.didi.utils.DateTimeUtils;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.SpannableUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UIUtils;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 邀请新朋友的数据适配器
 */
public class NewFriendAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller share
     * one list; it must not be null, since getCount and getView read it directly.
     */
    private ArrayList<RowsBean> mList = new ArrayList<>();
    private Context context;

    /**
     * Set through setOnItemsClickListener; it receives the row position of a click.
     */
    public OnItemsClickListener listener;

    public interface OnItemsClickListener {
        public void onClick(int position);
    }

    /**
     * Only context and mList are kept; the three totals are accepted but not stored.
     */
    public NewFriendAdapter(Context context, ArrayList<RowsBean> mList, int friendTotal,
                            int joinTotal, int newFriendTotal) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The row count always matches the shared list, so the caller must call
        // notifyDataSetChanged after changing that list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView still shows the previous row's state, so every branch below must
        // set both text and visibility explicitly.
        final View view;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // against the list.
            view = View.inflate(context, R.layout.item_add_new_friend, null);
        } else {
            view = convertView;
        }

        // The first call for a new row runs all findViewById lookups; later calls read the holder
        // back from the view tag.
        final ViewHolder holder = ViewHolder.getHolder(view);
        final RowsBean bean = mList.get(position);
        // When the current user sent the request, the row shows the other side (the friend);
        // otherwise it shows the sender. Later branches may overwrite this name and avatar.
        if (bean.getUserId().equals(SpUtil.getUserId())) {
            holder.tv_name.setText(bean.getFriendNickName());
            GlideUtils.load(holder.iv_avater, bean.getFriendHeadImgPath());
        } else {
            holder.tv_name.setText(bean.getUserNickName());
            GlideUtils.load(holder.iv_avater, bean.getUserHeadImgPath());
        }
        holder.tv_friend_message.setText(bean.getContent());
        // The timestamp is turned into a string before being passed to DateTimeUtils.stampToDate.
        holder.tv_new_friend_time.setText(DateTimeUtils.stampToDate(bean.getApplyTimeStamp() + ""));
        // Resolves the theme attribute custom_999999_B3B3B3 to a color, falling back to
        // R.color.gray7 when the theme does not define it; the rejected and ignored labels use it.
        int moren_000000_B3B3B3 = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.custom_999999_B3B3B3}).getColor(0,
                context.getResources().getColor(R.color.gray7));
        // A local copy that drives the status branches below; the seven-day rule may rewrite both
        // this copy and the bean.
        int applyStatus = bean.getApplyStatus();
        //系统时间
       Date sd = new Date(System.currentTimeMillis());

       try {
           SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

           // applyTimeStamp is treated as milliseconds, since it is subtracted from
           // System.currentTimeMillis().
           long timeDistance = sd.getTime() - bean.getApplyTimeStamp();
           // Integer division by 86,400,000 ms counts whole days only. For example, a request made
           // 6 days and 23 hours ago gives days = 6 and is left as it is, while one made 8 days
           // ago gives 691,200,000 / 86,400,000 = 8.
           long days = timeDistance / (1000 * 60 * 60 * 24);
           if (days >= 7){
               //大于7天
               Log.v("time","大于7天");
               // Only pending requests expire. Writing -2 into the bean makes later reads of
               // bean.getApplyStatus(), including the group branch below, see the expired value,
               // and it stays in the shared list for future binds.
               if (applyStatus==-1){
                   applyStatus=-2;
                   bean.setApplyStatus(-2);
               }

           }else {
               Log.v("time","小于7天");
           }

       }catch (Exception e){
           Log.v("time","错误");
           e.printStackTrace();
       }

        // Status -1 means pending: the status label is hidden and the add button is shown instead.
        if (applyStatus==-1){
            //待处理
            holder.tv_friend_status.setVisibility(View.GONE);
            holder.tv_friend_add.setVisibility(View.VISIBLE);
            holder.tv_new_friend_content.setText(context.getResources().getText(R.string.book_notice_0010));

        }else if(applyStatus==0){
            //已添加
            if (!bean.getFriendId().equals(SpUtil.getUserId())){
                holder.tv_friend_status.setVisibility(View.GONE);
                holder.tv_friend_add.setVisibility(View.GONE);
                holder.tv_name.setText(bean.getFriendNickName());
                GlideUtils.load(holder.iv_avater, bean.getFriendHeadImgPath());
                holder.tv_new_friend_content.setText(context.getResources().getText(R.string.book_notice_0007));
            }else if (!bean.getUserId().equals(SpUtil.getUserId())){
                int moren_D54A47_F4222D = context.getTheme().obtainStyledAttributes(
                        new int[]{R.attr.custom_D54A47_F4222D}).getColor(0,
                        context.getResources().getColor(R.color.red6));
                //已成为你的好友
                holder.tv_friend_status.setVisibility(View.VISIBLE);
                holder.tv_friend_add.setVisibility(View.GONE);
                holder.tv_friend_status.setText(context.getResources().getText(R.string.Universal_0152));
                holder.tv_friend_status.setTextColor(moren_D54A47_F4222D);
                holder.tv_new_friend_content.setText(context.getResources().getText(R.string.book_notice_0010));

            }else {
                int moren_D54A47_F4222D = context.getTheme().obtainStyledAttributes(
                        new int[]{R.attr.custom_D54A47_F4222D}).getColor(0,
                        context.getResources().getColor(R.color.red6));
                //已成为你的好友
                holder.tv_friend_status.setVisibility(View.VISIBLE);
                holder.tv_friend_add.setVisibility(View.GONE);
                holder.tv_friend_status.setText(context.getResources().getText(R.string.Universal_0152));
                holder.tv_friend_status.setTextColor(moren_D54A47_F4222D);
                holder.tv_new_friend_content.setText(context.getResources().getText(R.string.book_notice_0010));
            }
        }else if (applyStatus==1){
            //拒绝
            holder.tv_friend_status.setVisibility(View.VISIBLE);
            holder.tv_friend_add.setVisibility(View.GONE);
            holder.tv_friend_status.setText(context.getResources().getText(R.string.Universal_0151));
            holder.tv_new_friend_content.setText(context.getResources().getText(R.string.book_notice_0010));
            holder.tv_friend_status.setTextColor(moren_000000_B3B3B3);
        }else {
            //忽略
            holder.tv_friend_status.setVisibility(View.VISIBLE);
            holder.tv_friend_add.setVisibility(View.GONE);
            holder.tv_friend_status.setText(context.getResources().getText(R.string.Universal_0149));
            holder.tv_friend_status.setTextColor(moren_000000_B3B3B3);
            holder.tv_new_friend_content.setText(context.getResources().getText(R.string.book_notice_0010));
        }

            // applyType 1 marks a group invitation; the branch overrides the name, avatar and
            // description set above.
            if (bean.getApplyType()==1){
                //群聊
                //获取当前用户id
                if (!bean.getUserId().equals(SpUtil.getUserId())){
                    // The name is limited to 100dp when someone else sent the invitation, and is
                    // in effect unlimited (2000dp) when the current user sent it.
                    holder.tv_name.setMaxWidth(UIUtils.dip2Px(100));
                }else {
                    holder.tv_name.setMaxWidth(UIUtils.dip2Px(2000));
                }
                // For channel code "1", the friend's avatar is loaded first; when the invitation
                // was accepted and the current user is the inviter, it is replaced by the group's
                // name, image and text book_notice_0008.
                if (bean.getChannelCode().equals("1")){
                       //头像使用好友的头像
                       GlideUtils.load(holder.iv_avater, bean.getFriendHeadImgPath());
                       // This reads the bean again, so an invitation expired by the seven-day rule
                       // (-2) takes the else path and only gets the group description.
                       if (bean.getApplyStatus()==0){
                           if (bean.getUserId().equals(SpUtil.getUserId())){
                               //如果是邀请人
                               holder.tv_friend_status.setVisibility(View.GONE);
                               holder.tv_friend_add.setVisibility(View.GONE);
                               holder.tv_name.setText(bean.getGroupName());
                               GlideUtils.load(holder.iv_avater, bean.getGroupImg());
                               holder.tv_new_friend_content.setText(context.getResources().getText(R.string.book_notice_0008));
                           }else {
                               int moren_D54A47_F4222D = context.getTheme().obtainStyledAttributes(
                                       new int[]{R.attr.custom_D54A47_F4222D}).getColor(0,
                                       context.getResources().getColor(R.color.red6));
                               //已成为你的好友
                               holder.tv_friend_status.setVisibility(View.VISIBLE);
                               holder.tv_friend_add.setVisibility(View.GONE);
                               // The label shows Universal_0152 in red, and the description names
                               // the group in brackets.
                               setNewFriendContent(context, holder.tv_new_friend_content, bean.getGroupName());
                               GlideUtils.load(holder.iv_avater, bean.getFriendHeadImgPath());
                               holder.tv_friend_status.setText(context.getResources().getText(R.string.Universal_0152));
                               holder.tv_friend_status.setTextColor(moren_D54A47_F4222D);
                           }
                       }else {
                           setNewFriendContent(context, holder.tv_new_friend_content, bean.getGroupName());
                       }
                }else {
                    //头像使用对方的头像
                    GlideUtils.load(holder.iv_avater, bean.getFriendHeadImgPath());
                    holder.tv_name.setText(bean.getFriendNickName());
                    if (bean.getApplyStatus()==0){
                        if (bean.getUserId().equals(SpUtil.getUserId())){
                            //如果是邀请人
                            holder.tv_friend_status.setVisibility(View.GONE);
                            holder.tv_friend_add.setVisibility(View.GONE);
                            holder.tv_name.setText(bean.getGroupName());
                            GlideUtils.load(holder.iv_avater, bean.getGroupImg());
                            holder.tv_new_friend_content.setText(context.getResources().getText(R.string.book_notice_0008));
                        }else {
                            int moren_D54A47_F4222D = context.getTheme().obtainStyledAttributes(
                                    new int[]{R.attr.custom_D54A47_F4222D}).getColor(0,
                                    context.getResources().getColor(R.color.red6));
                            //已成为你的好友
                            holder.tv_friend_status.setVisibility(View.VISIBLE);
                            holder.tv_friend_add.setVisibility(View.GONE);
                            setKoNewFriendContent(context, holder.tv_new_friend_content,
                                    bean.getGroupName(),bean.getUserNickName());
                            GlideUtils.load(holder.iv_avater, bean.getFriendHeadImgPath());
                            holder.tv_friend_status.setText(context.getResources().getText(R.string.Universal_0152));
                            holder.tv_friend_status.setTextColor(moren_D54A47_F4222D);
                        }
                    }else {
                        setKoNewFriendContent(context, holder.tv_new_friend_content,
                                bean.getGroupName(),bean.getUserNickName());
                    }

                }

            }else {
                //个人
                holder.tv_name.setMaxWidth(UIUtils.dip2Px(100));
            }


        long curTime = System.currentTimeMillis();

        // Badge selection (frame, level, VIP logo, ID) comes in five mutually exclusive cases,
        // checked in order. This first case covers every non-personal type except group
        // invitations on channel "1", and uses the friend's fields.
        if (bean.getApplyType() != 0 && !(bean.getApplyType() == 1 && bean.getChannelCode().equals("1"))
        ) {

            UserInfoSetUtil.INSTANCE.setId(context, holder.tv_personal_pass,
                    holder.lightingview, bean.getFriendInviteCode(),
                    StringUtil.stringToInt(bean.getFriendInviteCodeType()));
            //等级
            UserInfoSetUtil.INSTANCE.setPhotoBorder(context, holder.touxikuang, StringUtil.stringToInt(bean.getFriendUserRank()));
            UserInfoSetUtil.INSTANCE.setVip(context, holder.vip_logo,
                    StringUtil.stringToInt(bean.getFriendVipType()));
            //等级
            UserInfoSetUtil.INSTANCE.setLevel(context, holder.tv_lv,
                    StringUtil.stringToInt(bean.getFriendUserRank()));

            // When the current user sent the request, all four badge views are hidden, undoing the
            // set calls just above.
            if(bean.getUserId().equals(SpUtil.getUserId())){
                holder.tv_lv.setVisibility(View.GONE);
                holder.tv_personal_pass.setVisibility(View.GONE);
                holder.vip_logo.setVisibility(View.GONE);
                holder.touxikuang.setVisibility(View.GONE);

            }else{
                // Frame and level are only applied again when a friend rank string is present;
                // otherwise the level view is hidden.
                if (StringUtil.isNotEmptyOrNull(bean.getFriendUserRank())) {
                    UserInfoSetUtil.INSTANCE.setPhotoBorder(context, holder.touxikuang, StringUtil.stringToInt(bean.getFriendUserRank()));
                    UserInfoSetUtil.INSTANCE.setLevel(context, holder.tv_lv,
                            StringUtil.stringToInt(bean.getFriendUserRank()));
                } else {
                    holder.tv_lv.setVisibility(View.GONE);
                }
                if (StringUtil.isNotEmptyOrNull(bean.getFriendVipType())) {


                    // The VIP logo is sized to 12 by 24 before its image is set.
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.vip_logo, 12, 24);
                    UserInfoSetUtil.INSTANCE.setVip(context, holder.vip_logo,
                            StringUtil.stringToInt(bean.getFriendVipType()));
                }
                UserInfoSetUtil.INSTANCE.setId(context, holder.tv_personal_pass,
                        holder.lightingview,bean.getFriendInviteCode(),
                        StringUtil.stringToInt(bean.getFriendInviteCodeType()));
                if (StringUtil.isNotEmptyOrNull(bean.getFriendInviteCode())) {
                    // The ID text is shown only when an invite code exists, and reads "ID:"
                    // followed by that code.
                    holder.tv_personal_pass.setText("ID:" + bean.getFriendInviteCode());
                    holder.tv_personal_pass.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_personal_pass.setVisibility(View.GONE);
                }
            }
        } else if (!bean.getUserId().equals(SpUtil.getUserId()) && bean.getApplyType() == 0) {

            UserInfoSetUtil.INSTANCE.setPhotoBorder(context, holder.touxikuang, StringUtil.stringToInt(bean.getUserRank()));
            //等级
            if (StringUtil.isNotEmptyOrNull(bean.getUserRank())) {
                UserInfoSetUtil.INSTANCE.setLevel(context, holder.tv_lv,
                        StringUtil.stringToInt(bean.getUserRank()));
            } else {
                holder.tv_lv.setVisibility(View.GONE);
            }
            //vip
            if (StringUtil.isNotEmptyOrNull(bean.getVipType())) {
                // The VIP logo appears only when the VIP type parses to exactly 1; any other
                // number hides it.
                if( Integer.parseInt(bean.getVipType()) ==1){
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.vip_logo, 12, 24);
                    UserInfoSetUtil.INSTANCE.setVip(context, holder.vip_logo,
                            StringUtil.stringToInt(bean.getVipType()));

                }else{
                    holder.vip_logo.setVisibility(View.GONE);
                }

            } else {
                holder.vip_logo.setVisibility(View.GONE);
            }


            UserInfoSetUtil.INSTANCE.setId(context, holder.tv_personal_pass,
                    holder.lightingview,bean.getInviteCode(), StringUtil.stringToInt(bean.getInviteCodeType()));

            if (StringUtil.isNotEmptyOrNull(bean.getInviteCode())) {
                if (bean.getUserId().equals(SpUtil.getUserId())) {
                    holder.tv_personal_pass.setText("ID:" + bean.getInviteCode());
                } else {
                    holder.tv_personal_pass.setText("ID:" + bean.getInviteCode());
                }
                holder.tv_personal_pass.setVisibility(View.VISIBLE);
            } else {
                holder.tv_personal_pass.setVisibility(View.GONE);
            }
        } else if (!bean.getFriendId().equals(SpUtil.getUserId()) && bean.getApplyType() == 0) {
            UserInfoSetUtil.INSTANCE.setPhotoBorder(context, holder.touxikuang, StringUtil.stringToInt(bean.getFriendUserRank()));
            //等级
            if (StringUtil.isNotEmptyOrNull(bean.getFriendUserRank())) {
                UserInfoSetUtil.INSTANCE.setLevel(context, holder.tv_lv,
                        StringUtil.stringToInt(bean.getFriendUserRank()));
            } else {
                holder.tv_lv.setVisibility(View.GONE);
            }
            //vip
            if (StringUtil.isNotEmptyOrNull(bean.getFriendVipType())) {
                if( Integer.parseInt(bean.getFriendVipType()) ==1){
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.vip_logo, 12, 24);
                    UserInfoSetUtil.INSTANCE.setVip(context, holder.vip_logo,
                            StringUtil.stringToInt(bean.getFriendVipType()));

                }else{
                    holder.vip_logo.setVisibility(View.GONE);
                }

            } else {
                holder.vip_logo.setVisibility(View.GONE);
            }


            UserInfoSetUtil.INSTANCE.setId(context, holder.tv_personal_pass,
                    holder.lightingview, bean.getFriendInviteCode(),
                    StringUtil.stringToInt(bean.getFriendInviteCodeType()));
            if (StringUtil.isNotEmptyOrNull(bean.getFriendInviteCode())) {
                if (bean.getUserId().equals(SpUtil.getUserId())) {
                    holder.tv_personal_pass.setText("ID:" + bean.getFriendInviteCode());
                } else {
                    holder.tv_personal_pass.setText("ID:" + bean.getFriendInviteCode());
                }
                holder.tv_personal_pass.setVisibility(View.VISIBLE);
            } else {
                holder.tv_personal_pass.setVisibility(View.GONE);
            }
        } else if (bean.getApplyType() == 1) {

            // The inviter sees no badges; an invitee sees the friend's frame, level, VIP logo and
            // ID.
            if(bean.getUserId().equals(SpUtil.getUserId())){
                if (bean.getApplyType() != 0) {
                    holder.tv_lv.setVisibility(View.GONE);
                    holder.tv_personal_pass.setVisibility(View.GONE);
                    holder.vip_logo.setVisibility(View.GONE);
                    holder.touxikuang.setVisibility(View.GONE);
                }
            }else{
                //等级
                UserInfoSetUtil.INSTANCE.setPhotoBorder(context, holder.touxikuang, StringUtil.stringToInt(bean.getFriendUserRank()));
                if (StringUtil.isNotEmptyOrNull(bean.getFriendUserRank())) {
                    UserInfoSetUtil.INSTANCE.setLevel(context, holder.tv_lv,
                            StringUtil.stringToInt(bean.getFriendUserRank()));
                } else {
                    holder.tv_lv.setVisibility(View.GONE);
                }
                //vip
                if (StringUtil.isNotEmptyOrNull(bean.getVipType())) {
                    if( Integer.parseInt(bean.getVipType()) ==1){
                        UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.vip_logo, 12, 24);
                        UserInfoSetUtil.INSTANCE.setVip(context, holder.vip_logo,
                                StringUtil.stringToInt(bean.getFriendVipType()));

                    }else{
                        holder.vip_logo.setVisibility(View.GONE);
                    }

                } else {
                    holder.vip_logo.setVisibility(View.GONE);
                }


                UserInfoSetUtil.INSTANCE.setId(context, holder.tv_personal_pass,
                        holder.lightingview, bean.getFriendInviteCode(),
                        StringUtil.stringToInt(bean.getFriendInviteCodeType()));
                if (StringUtil.isNotEmptyOrNull(bean.getInviteCode())) {
                    if (bean.getUserId().equals(SpUtil.getUserId())) {
                        holder.tv_personal_pass.setText("ID:" + bean.getFriendInviteCode());
                    } else {
                        holder.tv_personal_pass.setText("ID:" + bean.getFriendInviteCode());
                    }
                    holder.tv_personal_pass.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_personal_pass.setVisibility(View.GONE);
                }
            }
        }else {
            // Reached for personal requests where both userId and friendId equal the current user;
            // all badges are hidden.
            holder.tv_lv.setVisibility(View.GONE);
            holder.tv_personal_pass.setVisibility(View.GONE);
            holder.vip_logo.setVisibility(View.GONE);
            holder.touxikuang.setVisibility(View.GONE);

        }
        return view;

    }
    /**
     * 设置新朋友的内容
     */
    private void setNewFriendContent(Context context, TextView tv_new_friend_content, String text) {
        // The boolean from SpUtil.getTheme() picks the color pair passed to SpannableUtil. Both
        // paths build the same two text segments: the localized book_notice_0001 plus a space,
        // then the group name in brackets. For a group named G the second segment is "[G]".
        if (SpUtil.getTheme()) {
            tv_new_friend_content.setText(SpannableUtil.Companion.setTextSpannable(context,
                    SpannableUtil.Companion.getLocalString(context, R.string.book_notice_0001) + " ",
                    "[" + text + "]",
                    R.color.color_333333, R.color.color_B3B3B3));
        } else {
            tv_new_friend_content.setText(SpannableUtil.Companion.setTextSpannable(context,
                    SpannableUtil.Companion.getLocalString(context, R.string.book_notice_0001) + " ",
                    "[" + text + "]",
                    R.color.white, R.color.color_5D6270));
        }
    }





    /**
     * Builds the description "someone invited you into a group" with the word order depending on
     * language. When the app language contains "ko", the segments run group, invite_activity_0040,
     * nickname, chat_joincommunity_0001, which puts the bracketed group first. Otherwise they run
     * invite_activity_0040, nickname, chat_joincommunity_0001, then "[group]". For group G and
     * nickname N, the non-Korean segments are "<0040> ", "N", " <0001> ", "[G]". As in
     * setNewFriendContent, SpUtil.getTheme() chooses between the two color pairs.
     */
    private void setKoNewFriendContent(Context context, TextView tv_new_friend_content,
                                       String groupName,String itemNickName) {
        if (SpUtil.getTheme()) {
            if (SpUtil.getAppLanguage().contains("ko")) {
            tv_new_friend_content.setText(SpannableUtil.Companion.setTextSpannableKo(context,
                    " [" + groupName + "] ",
                    SpannableUtil.Companion.getLocalString(context, R.string.invite_activity_0040),
                    " "+itemNickName,
                    SpannableUtil.Companion.getLocalString(context, R.string.chat_joincommunity_0001),
                    R.color.color_333333, R.color.color_B3B3B3));
            } else {
                tv_new_friend_content.setText(SpannableUtil.Companion.setTextSpannable(context,
                        SpannableUtil.Companion.getLocalString(context, R.string.invite_activity_0040) + " ",
                        itemNickName,
                        " " + SpannableUtil.Companion.getLocalString(context, R.string.chat_joincommunity_0001) + " ",
                        "[" + groupName + "]",
                        R.color.color_333333, R.color.color_B3B3B3));

            }
        } else {
            if (SpUtil.getAppLanguage().contains("ko")) {
            tv_new_friend_content.setText(SpannableUtil.Companion.setTextSpannableKo(context,
                    " [" + groupName + "] ",
                    SpannableUtil.Companion.getLocalString(context, R.string.invite_activity_0040),
                    " "+itemNickName,
                    SpannableUtil.Companion.getLocalString(context, R.string.chat_joincommunity_0001),
                    R.color.white, R.color.color_5D6270));

            } else {
                tv_new_friend_content.setText(SpannableUtil.Companion.setTextSpannable(context,
                        SpannableUtil.Companion.getLocalString(context, R.string.invite_activity_0040) + " ",
                        itemNickName,
                        " "+SpannableUtil.Companion.getLocalString(context, R.string.chat_joincommunity_0001) + " ",
                        "[" + groupName + "]",
                        R.color.white, R.color.color_5D6270));
            }

        }
    }



    /**
     * Replaces any earlier callback; a null value clears it.
     */
    public void setOnItemsClickListener(OnItemsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches a row's child views so each inflated row is searched only once. Several ids come from
     * com.didi.message.R, so item_add_new_friend must contain views with those ids for the casts
     * to get the right types.
     */
    static class ViewHolder {
        TextView tv_index, tv_friend_message, tv_friend_status, tv_friend_add, tv_name,
                tv_code, tv_lv,tv_personal_pass, tv_new_friend_content, tv_new_friend_time ;
        CircleImageView iv_avater;
        ImageView touxikuang,vip_logo;
        LightningView lightingview;
        public ViewHolder(View view) {
            tv_index = (TextView) view.findViewById(R.id.tv_index);
            tv_friend_message = (TextView) view.findViewById(R.id.tv_friend_message);
            tv_friend_status = (TextView) view.findViewById(R.id.tv_friend_status);
            tv_friend_add = (TextView) view.findViewById(R.id.tv_friend_add);
            iv_avater = (CircleImageView) view.findViewById(com.didi.message.R.id.ci_user_header);
            tv_name = (TextView) view.findViewById(com.didi.message.R.id.tv_friend_name);
            tv_code = (TextView) view.findViewById(R.id.tv_code);
            tv_lv = (TextView) view.findViewById(com.didi.message.R.id.tv_level);
            //头像框
            touxikuang = (ImageView) view.findViewById(com.didi.message.R.id.touxikuang);
            vip_logo = (ImageView) view.findViewById(com.didi.message.R.id.iv_vip_logo);
            tv_personal_pass = (TextView) view.findViewById(com.didi.message.R.id.tv_user_id);
            lightingview = (LightningView) view.findViewById(com.didi.message.R.id.lightingview);

            tv_new_friend_content = (TextView) view.findViewById(R.id.tv_new_friend_content);
            tv_new_friend_time = (TextView) view.findViewById(R.id.tv_new_friend_time);
        }

        /**
         * The holder is stored as the row view's tag, so nothing else may put a different object
         * in that tag, or the cast fails.
         */
        public static ViewHolder getHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Levels 0 through 8 map to lv_0 through lv_8. The default case returns lv_9 for 9 and above
     * and also for any negative level, so -1 gives lv_9.
     */
    public int getImageResId(int level){
        int res;
        switch (level){
            case 0:
                res = R.mipmap.lv_0;
                break;
            case 1:
                res = R.mipmap.lv_1;
                break;
            case 2:
                res = R.mipmap.lv_2;
                break;
            case 3:
                res = R.mipmap.lv_3;
                break;
            case 4:
                res = R.mipmap.lv_4;
                break;
            case 5:
                res = R.mipmap.lv_5;
                break;
            case 6:
                res = R.mipmap.lv_6;
                break;
            case 7:
                res = R.mipmap.lv_7;
                break;
            case 8:
                res = R.mipmap.lv_8;
                break;
            default:
                res = R.mipmap.lv_9;

        }
        return res;
    }

}
