/*
 * Fills a list of group chats for picking, each row showing the group name with its member count,
 * an avatar or a text badge, an optional section header and a check icon. Rows of group type 0 get
 * a text badge built from the group name, while other types get an ID line and a loaded avatar
 * image. Section headers appear only for type 1 rows and are placed by comparing the position with
 * the stored section counts and with the previous row's tag. setData replaces only the rows, while
 * setDataWithSectionCounts also replaces the counts, so headers follow new sections only through
 * the latter.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.GroupChatListBean;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.UIUtils;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

import java.util.ArrayList;

/**
 * Group picker adapter. When group type is 1, rows are expected in tag order 1, 2, then others.
 * ownerCount, managerCount and memberCount are the row counts of those sections; they fix the header positions and
 * appear in the header text.
 */
public class RelayGroupChatAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GroupChatListBean.ChatListBean> mList = new ArrayList<>();
    /**
     * Header placement relies on these counts matching the list in use. Only the constructors and
     * setDataWithSectionCounts change them.
     */
    private int ownerCount;
    private int managerCount;
    private int memberCount;
    /**
     * Defaults to true; only the six-argument constructor can hide the check icons.
     */
    private boolean showCheckBox = true;

    public RelayGroupChatAdapter(Context context, ArrayList<GroupChatListBean.ChatListBean> data, int ownerCount, int managerCount, int memberCount) {
        this.context = context;
        this.mList = data;
        this.ownerCount = ownerCount;
        this.managerCount = managerCount;
        this.memberCount = memberCount;
    }

    public RelayGroupChatAdapter(Context context, ArrayList<GroupChatListBean.ChatListBean> data, int ownerCount, int managerCount, int memberCount, boolean showCheckBox) {
        this.context = context;
        this.mList = data;
        this.ownerCount = ownerCount;
        this.managerCount = managerCount;
        this.memberCount = memberCount;
        this.showCheckBox = showCheckBox;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public GroupChatListBean.ChatListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows move.
        return position;
    }

    /**
     * A null list becomes an empty one, and the section counts stay as they were.
     */
    public void setData(ArrayList<GroupChatListBean.ChatListBean> data) {
        if (data == null) {
            mList = new ArrayList<>();
        } else {
            mList = data;
        }
        notifyDataSetChanged();
    }

    public void setDataWithSectionCounts(ArrayList<GroupChatListBean.ChatListBean> data, int ownerCount, int managerCount, int memberCount) {
        // With null data the list is emptied but the old counts are kept; with no rows they are
        // not read.
        if (data == null) {
            mList = new ArrayList<>();
        } else {
            mList = data;
            this.ownerCount = ownerCount;
            this.managerCount = managerCount;
            this.memberCount = memberCount;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_chat_add_friends, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        GroupChatListBean.ChatListBean bean = mList.get(position);
        // Shows, for example, "Team(12)" for a group named Team with 12 people.
        holder.tv_name.setText(bean.getGroupName() + "(" + bean.getPeople() + ")");

        // Only the avatar is sized here, to 42 by 42; the frame view keeps its layout size.
        UserInfoSetUtil.INSTANCE.setLayoutParams(context,holder.iv_avater,42,42);

        // Type 0 hides the image avatar, its container and the ID line, and shows text from
        // DataUtil.getDisGroupName. Every other type flips the same four views the other way, so
        // reused rows switch cleanly.
        if (bean.getGroupType() == 0) {// 分配群聊
            holder.fl_avater_type.setVisibility(View.GONE);
            holder.iv_avater.setVisibility(View.GONE);
            holder.iv_avater_distv.setVisibility(View.VISIBLE);
            holder.iv_avater_distv.setText(DataUtil.getDisGroupName(bean.getGroupName()));
            holder.tv_personal_pass.setVisibility(View.GONE);
        } else {
            holder.tv_personal_pass.setVisibility(View.VISIBLE);
            holder.tv_personal_pass.setText("ID:"+bean.getGroupCode());
            holder.fl_avater_type.setVisibility(View.VISIBLE);
            holder.iv_avater.setVisibility(View.VISIBLE);
            holder.iv_avater_distv.setVisibility(View.GONE);
            // Passes the default group icon resource along with the avatar address to
            // GlideUtils.loadsrc.
            GlideUtils.loadsrc(holder.iv_avater, bean.getGroupAvatar(), R.mipmap.icon_def_group_avatar);
        }

        // 设置分割标签
        if (bean.getGroupType() == 1) {
            // Example with counts 1, 2, 3 and tags 1, 2, 2, 3, 3, 3: position 0 shows the owner
            // header, and position 1 fails 1 > 1 and shows the manager header. Position 2 follows
            // a tag 2 row and hides it, position 3 fails 3 > 3 and shows the member header, and
            // positions 4 and 5 hide it.
            int tag = bean.getTag();
            if (tag == 1) {
                if (position > 0) {
                    int last = mList.get(position - 1).getTag();
                    if (last == tag) {
                        holder.tv_index.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_index.setVisibility(View.VISIBLE);
                    // The count is turned into a String before formatting, so the format resource
                    // receives it as text.
                    holder.tv_index.setText(String.format(context.getString(R.string.book_community_0001), ownerCount + ""));
                }
            } else if (tag == 2) {
                // Positions up to ownerCount get the header, so this relies on ownerCount matching the real
                // number of tag-1 rows.
                if (position > ownerCount) {
                    int last = mList.get(position - 1).getTag();
                    if (last == tag) {
                        holder.tv_index.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_index.setVisibility(View.VISIBLE);
                    holder.tv_index.setText(String.format(context.getString(R.string.book_community_0002), managerCount + ""));
                }
            } else {
                // This branch takes every tag other than 1 and 2, and its header range starts
                // after the owner and manager sections.
                if (position > ownerCount + managerCount) {
                    int last = mList.get(position - 1).getTag();
                    if (last == tag) {
                        holder.tv_index.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_index.setVisibility(View.VISIBLE);
                    holder.tv_index.setText(String.format(context.getString(R.string.book_community_0003), memberCount + ""));
                }
            }
        } else {
            // Groups of any type other than 1 show no section header.
            holder.tv_index.setVisibility(View.GONE);
        }

        // A robot already present takes precedence over the selection flag and shows its own
        // checked icon.
        if (bean.isExistRobot()) {
            holder.iv_select.setImageResource(R.mipmap.ic_group_check_has_checked);
        } else if (bean.isSelect()) {
            holder.iv_select.setImageResource(R.mipmap.ic_group_check_checked);
        } else {
            holder.iv_select.setImageResource(R.mipmap.ic_group_check_normal);
        }

        // Set both ways on each bind because rows are reused.
        if (showCheckBox) {
            holder.iv_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_select.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Built once per inflated row and kept in the view's tag. Besides finding views, it widens the
     * name text so long group names fit.
     */
    static class ViewHolder {
        ImageView iv_select;
        TextView tv_index;
        TextView tv_name;

        CircleImageView iv_avater;
        TextView tv_lv;
        ImageView touxikuang;
        ImageView vip_logo;
        TextView iv_avater_distv;
        TextView tv_personal_pass;
        RelativeLayout fl_avater_type;
LightningView lightingview;

        public ViewHolder(View view) {
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            tv_index = (TextView) view.findViewById(R.id.tv_index);
            tv_name = (TextView) view.findViewById(com.didi.message.R.id.tv_user_name);
            // Drops any max width and stretches the name to the row width with a right margin of
            // UIUtils.dip2Px(15). The cast needs the name view's parent to be a LinearLayout. This
            // runs only when the holder is created, so reused rows keep the change.
            tv_name.setMaxWidth(Integer.MAX_VALUE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_name.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.rightMargin = UIUtils.dip2Px(15);
            tv_name.setLayoutParams(params);
            iv_avater_distv = (TextView) view.findViewById(R.id.iv_avater_distv1);

            iv_avater = (CircleImageView) view.findViewById(com.didi.message.R.id.ci_user_header);
            touxikuang = (ImageView) view.findViewById(com.didi.message.R.id.touxikuang);
            vip_logo = (ImageView) view.findViewById(com.didi.message.R.id.iv_vip_logo);
            tv_lv = (TextView) view.findViewById(com.didi.message.R.id.tv_level);
            tv_personal_pass = (TextView) view.findViewById(com.didi.message.R.id.tv_user_id);
            fl_avater_type = (RelativeLayout) view.findViewById(com.didi.message.R.id.fl_avater_type);
            lightingview = (LightningView) view.findViewById(com.didi.message.R.id.lightingview);
        }

        /**
         * Returns the holder kept in the view's tag, creating and storing one on first use, so the
         * layout changes above happen once per view.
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
