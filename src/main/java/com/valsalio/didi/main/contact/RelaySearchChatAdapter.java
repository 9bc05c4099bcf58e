/*
 * Shows search results for picking relay targets as one flat list built from four sections in
 * fixed order: friends, robots, groups, then discussion groups. getCount, getItem and getView each
 * map a row index into a section by subtracting the sizes of the sections before it. getView fills
 * the shared row layout for the section's kind and, when selectMode is not 1, draws a checkbox
 * from the item's own select flags. It also shows a header on the first row of each non-empty
 * section, and the setters replace lists and call notifyDataSetChanged.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.log.LoggerW;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.GroupChatListBean;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

import java.util.ArrayList;

/**
 * With 2 friends, 1 robot, 3 groups and 2 discussion groups, rows 0–1 are friends and row 2 is the
 * robot. Rows 3–5 are groups at index position-3, and rows 6–7 are discussion groups at index
 * position-6.
 */
public class RelaySearchChatAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GroupChatListBean.ChatListBean> mGroupList = new ArrayList<>();
    private ArrayList<GroupChatListBean.ChatListBean> mGroupDiscussList = new ArrayList<>();
    private ArrayList<FriendsLsitBean.RowsBean> mFriendsList = new ArrayList<>();
    private ArrayList<FriendsLsitBean.RowsBean> mRobotList = new ArrayList<>();
    private int selectMode = 1; // 1单选，否则多选
    private int type1;
    private int type2;
    private int type3;

    /**
     * All four list references are kept as given. getCount reads the size of each, so none may be
     * null here, while the setters and setAllList map null to an empty list.
     */
    public RelaySearchChatAdapter(Context context, ArrayList<GroupChatListBean.ChatListBean> groupList, ArrayList<GroupChatListBean.ChatListBean> discusGroupList, ArrayList<FriendsLsitBean.RowsBean> friendsList, ArrayList<FriendsLsitBean.RowsBean> robotList, int selectMode) {
        this.context = context;
        mGroupList = groupList;
        mFriendsList = friendsList;
        this.selectMode = selectMode;
        mGroupDiscussList = discusGroupList;
        mRobotList = robotList;
    }

    @Override
    public int getCount() {
        // The total is the four section sizes added up; headers live inside rows, not at extra
        // positions.
        return mGroupList.size() + mFriendsList.size() + mGroupDiscussList.size() + mRobotList.size();
    }

    /**
     * Friend and robot rows return null because only group beans fit the return type, so callers
     * get null for any position below friends + robots.
     */
    @Override
    public GroupChatListBean.ChatListBean getItem(int position) {
        if (position < mFriendsList.size()) {
            return null;
        } else if (position < mFriendsList.size() + mRobotList.size()) {
            return null;
        } else if (position < mFriendsList.size() + mRobotList.size() + mGroupList.size()) {
            return mGroupList.get(position - mFriendsList.size() - mRobotList.size());
        }else {
            // The discussion index subtracts all three preceding section sizes, the same mapping
            // getView uses.
            return mGroupDiscussList.get(position - mGroupList.size() - mFriendsList.size() - mRobotList.size());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each single-list setter redraws at once; setAllList changes several sections with one
     * redraw.
     */
    public void setGroupData(ArrayList<GroupChatListBean.ChatListBean> groupList) {
        if (groupList == null) {
            mGroupList = new ArrayList<>();
        } else {
            mGroupList = groupList;
        }
        notifyDataSetChanged();
    }

    public void setGroupDiscussData(ArrayList<GroupChatListBean.ChatListBean> groupList) {
        if (groupList == null) {
            mGroupDiscussList = new ArrayList<>();
        } else {
            mGroupDiscussList = groupList;
        }
        notifyDataSetChanged();
    }
    public void setFriendData(ArrayList<FriendsLsitBean.RowsBean> friendsList) {
        if (friendsList == null) {
            mFriendsList = new ArrayList<>();
        } else {
            mFriendsList = friendsList;
        }
        notifyDataSetChanged();
    }

    public void setRobotData(ArrayList<FriendsLsitBean.RowsBean> robotList) {
        if (robotList == null) {
            mRobotList = new ArrayList<>();
        } else {
            mRobotList = robotList;
        }
        notifyDataSetChanged();
    }

    /**
     * Null arguments become empty lists before assignment, so every section size can be read
     * afterwards. The four lists are swapped together and the view refreshes once.
     */
    public void setAllList(ArrayList<FriendsLsitBean.RowsBean> friendlist, ArrayList<FriendsLsitBean.RowsBean> robotList,ArrayList<GroupChatListBean.ChatListBean> grouplist,ArrayList<GroupChatListBean.ChatListBean> grouplistDistribute) {
        if (friendlist == null) {
            friendlist = new ArrayList<>();
        }
        if (robotList == null) {
            robotList  = new ArrayList<>();
        }
        if (grouplist == null) {
            grouplist = new ArrayList<>();
        }
        if (grouplistDistribute == null) {
            grouplistDistribute = new ArrayList<>();
        }
        mFriendsList = friendlist;
        mRobotList = robotList;
        mGroupList = grouplist;
        mGroupDiscussList =grouplistDistribute;
        notifyDataSetChanged();
        LoggerW.d("最终搜索", "刷新完成");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = View.inflate(context, R.layout.item_group_chat_add_friends, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        GroupChatListBean.ChatListBean groupChatListBean = null;
        // For friend rows, the name is the note, else the nickname, else the raw friend id.
        if (position < mFriendsList.size()) {
            holder.fl_avater_type.setVisibility(View.VISIBLE);
            holder.iv_avater.setVisibility(View.VISIBLE);
            holder.iv_avater_distv.setVisibility(View.GONE);
            FriendsLsitBean.RowsBean f = mFriendsList.get(position);
            String friendNotes = f.getFriendNotes();
            String friendNickName = f.getFriendNickName();
            if (!TextUtils.isEmpty(friendNotes)) {
                holder.tv_name.setText(friendNotes);
            } else if (!TextUtils.isEmpty(friendNickName)) {
                holder.tv_name.setText(friendNickName);
            } else {
                holder.tv_name.setText(f.getFriendId());
            }

            holder.touxikuang.setBackground(null);
            // The frame background is cleared first so a recycled row does not keep the previous
            // one. The friend's VIP type, rank and invite-code type are converted with
            // StringUtil.stringToInt before being passed in.
            UserInfoSetUtil.INSTANCE.setInfoWithoutName(context, holder.iv_avater, holder.touxikuang, holder.vip_logo, holder.tv_lv, holder.tv_personal_pass, holder.lightingview, StringUtil.stringToInt(f.getFriendVipType()), f.getFriendHeadImg(), StringUtil.stringToInt(f.getFriendUserRank()), f.getInviteCode(), StringUtil.stringToInt(f.getFriendInviteCodeType()), 2);

            // Friend and robot selection is read from the bean's own isSelect flag, so callers
            // toggle the bean and then redraw.
            if (selectMode == 1) {
                holder.iv_select.setVisibility(View.GONE);
            } else {
                holder.iv_select.setVisibility(View.VISIBLE);
                if (f.isSelect()) {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
                } else {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
                }
            }
        }

        else if (position < mFriendsList.size()+mRobotList.size()) {
            // Robot rows index from the end of the friend section, so with 2 friends, position 2
            // reads mRobotList index 0. Past that offset they are drawn like friend rows.
            holder.fl_avater_type.setVisibility(View.VISIBLE);
            holder.iv_avater.setVisibility(View.VISIBLE);
            holder.iv_avater_distv.setVisibility(View.GONE);
            FriendsLsitBean.RowsBean f = mRobotList.get(position-mFriendsList.size());
            String friendNotes = f.getFriendNotes();
            String friendNickName = f.getFriendNickName();
            if (!TextUtils.isEmpty(friendNotes)) {
                holder.tv_name.setText(friendNotes);
            } else if (!TextUtils.isEmpty(friendNickName)) {
                holder.tv_name.setText(friendNickName);
            } else {
                holder.tv_name.setText(f.getFriendId());
            }

            holder.touxikuang.setBackground(null);
            UserInfoSetUtil.INSTANCE.setInfoWithoutName(context, holder.iv_avater, holder.touxikuang, holder.vip_logo, holder.tv_lv, holder.tv_personal_pass, holder.lightingview, StringUtil.stringToInt(f.getFriendVipType()), f.getFriendHeadImg(), StringUtil.stringToInt(f.getFriendUserRank()), f.getInviteCode(), StringUtil.stringToInt(f.getFriendInviteCodeType()), 2);

            if (selectMode == 1) {
                holder.iv_select.setVisibility(View.GONE);
            } else {
                holder.iv_select.setVisibility(View.VISIBLE);
                if (f.isSelect()) {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
                } else {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
                }
            }
        }
        else if (position < mFriendsList.size() + mRobotList.size() + mGroupList.size()) {
            // Group rows hide the personal decorations that a recycled friend row may have shown,
            // and show the group code in the ID view.
            holder.tv_personal_pass.setVisibility(View.VISIBLE);
            holder.fl_avater_type.setVisibility(View.VISIBLE);
            holder.iv_avater.setVisibility(View.VISIBLE);
            holder.iv_avater_distv.setVisibility(View.GONE);

            holder.touxikuang.setVisibility(View.GONE);
            holder.lightingview.setVisibility(View.GONE);
            holder.tv_lv.setVisibility(View.GONE);
            holder.vip_logo.setVisibility(View.GONE);

            GroupChatListBean.ChatListBean g = mGroupList.get(position - mFriendsList.size() - mRobotList.size());
            holder.tv_personal_pass.setText("ID:" + g.getGroupCode());
            // The title combines name and member count: "Team" with 12 people shows "Team(12)".
            holder.tv_name.setText(g.getGroupName() + "(" + g.getPeople() + ")");
            UserInfoSetUtil.INSTANCE.setId(context, holder.tv_personal_pass, holder.lightingview, g.getGroupCode(), 0);
            GlideUtils.loadsrc(holder.iv_avater, g.getGroupAvatar(), R.mipmap.icon_def_group_avatar);

            UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 42, 42);

            if (selectMode == 1) {
                holder.iv_select.setVisibility(View.GONE);
            } else {
                holder.iv_select.setVisibility(View.VISIBLE);
                // isExistRobot shows the has-checked icon ahead of the group's own select flag.
                if (g.isExistRobot()) {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_has_checked);
                } else if (g.isSelect()) {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
                } else {
                    holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
                }
            }
        }  else {
            holder.tv_personal_pass.setVisibility(View.GONE);
            holder.fl_avater_type.setVisibility(View.GONE);
            holder.iv_avater.setVisibility(View.GONE);
            holder.iv_avater_distv.setVisibility(View.VISIBLE);
            holder.tv_lv.setVisibility(View.GONE);
            holder.vip_logo.setVisibility(View.GONE);
            holder.lightingview.setVisibility(View.GONE);
            // Discussion rows show a text avatar from DataUtil.getDisGroupName on the group name
            // instead of an image.
            if (mGroupDiscussList.size()>0) {
                // If the lookup or drawing throws, the exception is printed and groupChatListBean
                // stays null, so the checkbox below shows the normal icon.
                try {
                    groupChatListBean = mGroupDiscussList.get(position - mFriendsList.size() - mRobotList.size()- mGroupList.size());
                    holder.tv_name.setText(groupChatListBean.getGroupName() + "(" + groupChatListBean.getPeople() + ")");
                    holder.iv_avater_distv.setText(DataUtil.getDisGroupName(groupChatListBean.getGroupName()));
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater_distv, 42, 42);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
                if (selectMode == 1) {
                    holder.iv_select.setVisibility(View.GONE);
                } else {
                    holder.iv_select.setVisibility(View.VISIBLE);
                    if (groupChatListBean!=null&&groupChatListBean.isExistRobot()) {
                        holder.iv_select.setImageResource(R.mipmap.ic_group_check_has_checked);
                    } else if (groupChatListBean!=null&&groupChatListBean.isSelect()) {
                        holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
                    } else {
                        holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
                    }
                }

        }

        // Headers mark the first row of each non-empty section. With an empty friend list, row 0
        // equals mFriendsList.size() and gets the robot header, or the group header if robots are
        // also empty. In the 2/1/3/2 example, headers appear at rows 0, 2, 3 and 6.
        if (position == 0 && mFriendsList.size() > 0) {
            holder.tv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setText(R.string.chat_search_0003);
        } else  if (position == mFriendsList.size() && mRobotList.size() > 0) {
            holder.tv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setText(R.string.bot_0001);
        } else  if (position == mFriendsList.size() + mRobotList.size() && mGroupList.size() > 0) {
            holder.tv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setText(R.string.chat_search_0005);
        } else  if (position == mFriendsList.size() + mRobotList.size() + mGroupList.size() && mGroupDiscussList.size()>0) {
            holder.tv_index.setVisibility(View.VISIBLE);
            holder.tv_index.setText(R.string.chat_search_0007);
        } else {
            // Every other row hides the header, which a recycled row may have shown.
            holder.tv_index.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row. The holder is kept
     * in the view's tag.
     */
    static class ViewHolder {

        TextView tv_index;
        CircleImageView iv_avater;
        TextView tv_name;
        ImageView iv_select;
        TextView iv_avater_distv;

        ImageView vip_logo;
        ImageView touxikuang;
        TextView tv_lv;
        TextView tv_personal_pass;
        RelativeLayout fl_avater_type;
        LightningView lightingview;

        public ViewHolder(View view) {
            iv_select = view.findViewById(R.id.iv_select);
            tv_index = view.findViewById(R.id.tv_index);
            tv_name = view.findViewById(com.didi.message.R.id.tv_user_name);
            iv_avater_distv = view.findViewById(R.id.iv_avater_distv1);
            iv_avater = view.findViewById(com.didi.message.R.id.ci_user_header);
            touxikuang = view.findViewById(com.didi.message.R.id.touxikuang);
            vip_logo = view.findViewById(com.didi.message.R.id.iv_vip_logo);
            tv_lv = view.findViewById(com.didi.message.R.id.tv_level);
            tv_personal_pass = view.findViewById(com.didi.message.R.id.tv_user_id);
            fl_avater_type = view.findViewById(com.didi.message.R.id.fl_avater_type);
            lightingview =view.findViewById(com.didi.message.R.id.lightingview);

        }

        /**
         * Builds and tags the holder on a view's first use; a recycled view returns the holder
         * created for it earlier.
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
}
