/*
 * Lists a user's group chats, one row per group showing its name and member count. For groupType 0
 * each row shows a text avatar from DataUtil and no section headers. Otherwise the row loads the
 * group image and joins one of three sections chosen by its tag, each titled with ownerCount,
 * managerCount or memberCount. Section bounds are computed from those counts, so the list must run
 * tag 1, then tag 2, then the rest, with each section's size equal to its count.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.GroupChatListBean;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.GlideUtils;

import java.util.ArrayList;

//群聊天列表adapter
public class GroupChatAdapter extends BaseAdapter {
    private ArrayList<GroupChatListBean.ChatListBean> mList = new ArrayList<>();
    private Context context;
    private int ownerCount;
    private int managerCount;
    private int memberCount;
    /**
     * Defaults to 1 but the only constructor overwrites it.
     */
    private int groupType = 1;

    public GroupChatAdapter(Context context, ArrayList<GroupChatListBean.ChatListBean> mList, int ownerCount, int managerCount, int memberCount, int groupType) {
        this.context = context;
        this.mList = mList;
        this.ownerCount = ownerCount;
        this.managerCount = managerCount;
        this.memberCount = memberCount;
        this.groupType = groupType;
    }

    @Override
    public int getCount() {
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_chat, null);
        }

        // A position past the end of the shared list gets a fully transparent, unfilled row. Alpha
        // is set back to 1 otherwise because recycled rows may still be transparent.
        if (mList.size() == 0 || position > mList.size() - 1) {
            convertView.setAlpha(0f);
            return convertView;
        } else {
            convertView.setAlpha(1f);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        GroupChatListBean.ChatListBean chatListBean = null;
        int lastTag = 0;

        // A failed read is printed and ends in an unfilled row instead of a crash.
        try {
            chatListBean = mList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (chatListBean == null) {
            return convertView;
        }

        // At position 0 this read fails and is caught, leaving lastTag at 0.
        try {
            lastTag = mList.get(position - 1).getTag();
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.tv_name.setText(chatListBean.getGroupName() + "(" + chatListBean.getPeople() + ")");
        int tag = chatListBean.getTag();

        // Middle ellipsis keeps both ends, so the "(count)" suffix stays visible on long names.
        holder.tv_name.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
        holder.tv_name.setTextSize(17);

        if (groupType == 0) {
            holder.iv_avater_distv.setVisibility(View.VISIBLE);
            holder.iv_avater.setVisibility(View.GONE);
            holder.tv_index.setVisibility(View.GONE);
            holder.iv_avater_distv.setText(DataUtil.getDisGroupName(chatListBean.getGroupName()));
        } else {
            holder.iv_avater_distv.setVisibility(View.GONE);
            holder.iv_avater.setVisibility(View.VISIBLE);
            GlideUtils.load(holder.iv_avater, chatListBean.getGroupAvatar(), R.mipmap.icon_def_group_avatar);
            // 每个tag分组的第一行显示分组标题，分组最后一行隐藏分割线
            if (tag == 1) {
                // The owners' header shows only on row 0.
                if (position > 0) {
                    if (lastTag == tag) {
                        holder.tv_index.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_index.setVisibility(View.VISIBLE);
                    holder.tv_index.setText(String.format(context.getString(R.string.book_community_0001), ownerCount + ""));
                }
                // With counts 1, 2 and 3, the owners' divider is hidden on row 0, the last owner
                // row.
                if (position == ownerCount - 1) {
                    holder.v_divider.setVisibility(View.GONE);
                } else {
                    holder.v_divider.setVisibility(View.VISIBLE);
                }
            } else if (tag == 2) {
                // The managers' header shows on rows up to ownerCount. With counts 1, 2 and 3 that
                // is row 1, and the divider is hidden on row 2.
                if (position > ownerCount) {
                    if (lastTag == tag) {
                        holder.tv_index.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_index.setVisibility(View.VISIBLE);
                    holder.tv_index.setText(String.format(context.getString(R.string.book_community_0002), managerCount + ""));
                }
                if (position == ownerCount + managerCount - 1) {
                    holder.v_divider.setVisibility(View.GONE);
                } else {
                    holder.v_divider.setVisibility(View.VISIBLE);
                }
            } else {
                // Other members' header shows on rows up to ownerCount plus managerCount. With
                // counts 1, 2 and 3 that is row 3, and the divider is hidden on row 5.
                if (position > ownerCount + managerCount) {
                    if (lastTag == tag) {
                        holder.tv_index.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_index.setVisibility(View.VISIBLE);
                    holder.tv_index.setText(String.format(context.getString(R.string.book_community_0003), memberCount + ""));
                }
                if (position == ownerCount + managerCount + memberCount - 1) {
                    holder.v_divider.setVisibility(View.GONE);
                } else {
                    holder.v_divider.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }


    static class ViewHolder {
        ImageView iv_avater;
        TextView tv_name;
        TextView tv_index;
        TextView iv_avater_distv;
        View v_divider;

        public ViewHolder(View view) {
            iv_avater = (ImageView) view.findViewById(com.didi.message.R.id.iv_avater);
            tv_index = (TextView) view.findViewById(R.id.tv_index);
            tv_name = (TextView) view.findViewById(com.didi.message.R.id.tv_name);
            iv_avater_distv = (TextView) view.findViewById(com.didi.message.R.id.iv_avater_distv);
            v_divider = view.findViewById(R.id.v_divider);
        }

        /**
         * The holder is cached in the row's tag, so findViewById runs once per inflated row.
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
