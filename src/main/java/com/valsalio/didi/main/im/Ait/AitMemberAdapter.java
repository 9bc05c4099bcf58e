/*
 * Renders group members as list rows for a BaseAdapter, picking each row's display name, section
 * heading, role badge and avatar decorations from a GroupMembersBean. The list and the fields
 * index, robot_index, authStatus and groupType are shared state that getView reads on every bind.
 * setData swaps the list and triggers a redraw. setTopNum only changes the heading thresholds, so
 * its effect shows on the next redraw. The ViewHolder is cached in each row's tag so recycled rows
 * skip repeated view lookups.
 */
package com.valsalio.didi.main.im.Ait;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.GroupMembersBean;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.SpUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

import java.util.ArrayList;

public class AitMemberAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GroupMembersBean> contactsArrayList = new ArrayList<GroupMembersBean>();
    /**
     * Heading threshold parsed from the part before "&". Bot rows show their heading only while
     * position <= index, and other rows while position <= index + robot_index.
     */
    private int index = 0;
    private int robot_index = 0;

    /**
     * Viewer's own role, default 3. Only 1 or 2 make getView prefix member notes to names.
     */
    private int authStatus = 3;
    /**
     * Default 1. Only 0 changes which heading and badge strings are used.
     */
    private int groupType = 1;

    /**
     * Leaves index and robot_index at 0, so only rows at position 0 pass the heading thresholds.
     */
    public AitMemberAdapter(Context context, ArrayList<GroupMembersBean> contactsArrayList, int authStatus) {
        this.context = context;
        // Stores the caller's list without copying it, so later outside changes show up on the
        // next redraw. A null list here makes getCount throw, unlike setData.
        this.contactsArrayList = contactsArrayList;
        this.authStatus = authStatus;
    }

    // index 格式为 "index&robot_index"
    public AitMemberAdapter(Context context, ArrayList<GroupMembersBean> contactsArrayList, String index, int authStatus, int groupType) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
        // Parses a string such as "2&1" into index 2 and robot_index 1. A string without "&"
        // throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        this.index = Integer.parseInt(index.split("&")[0]);
        this.robot_index = Integer.parseInt(index.split("&")[1]);
        this.authStatus = authStatus;
        this.groupType = groupType;
    }


    @Override
    public int getCount() {
        return contactsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so the ids cannot tell rows apart.
        return 0;
    }

    /**
     * Same parsing and failure cases as the five-argument constructor. It does not call
     * notifyDataSetChanged.
     */
    public void setTopNum(String index) {
        this.index = Integer.parseInt(index.split("&")[0]);
        this.robot_index = Integer.parseInt(index.split("&")[1]);
    }

    public void setData(ArrayList<GroupMembersBean> contactsArrayList) {
        // Null becomes an empty list, so getCount returns 0 instead of throwing.
        if (contactsArrayList == null) {
            this.contactsArrayList = new ArrayList<GroupMembersBean>();
        } else {
            this.contactsArrayList = contactsArrayList;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the list offers no recycled view to reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_chat_contact_friends, null);
        }

        ViewHolder mHolder = ViewHolder.getHolder(convertView);

        GroupMembersBean entity = contactsArrayList.get(position);
        // For a null entry nothing is rebound, so a reused row keeps what it showed before.
        if (entity != null) {
            if (authStatus == 1 || authStatus == 2) {
                // When member notes are empty or "0", only friend notes or the nickname are shown.
                // Other non-empty notes take the else branch.
                if (TextUtils.isEmpty(entity.getMemberNotes()) || entity.getMemberNotes().equals("0")) {
                    if (!TextUtils.isEmpty(entity.getMemberNotes()) && !TextUtils.isEmpty(entity.getFriendNotes())) {
                        mHolder.tv_name.setText(entity.getFriendNotes());
                    } else if (!TextUtils.isEmpty(entity.getMemberNotes()) && TextUtils.isEmpty(entity.getFriendNotes())) {
                        mHolder.tv_name.setText(entity.getNickName());
                    } else if (TextUtils.isEmpty(entity.getMemberNotes()) && !TextUtils.isEmpty(entity.getFriendNotes())) {
                        mHolder.tv_name.setText(entity.getFriendNotes());
                    } else {
                        mHolder.tv_name.setText(entity.getNickName());
                    }
                } else {
                    if (!TextUtils.isEmpty(entity.getMemberNotes()) && !TextUtils.isEmpty(entity.getFriendNotes())) {
                        mHolder.tv_name.setText("[" + entity.getMemberNotes() + "] " + entity.getFriendNotes());
                    } else if (!TextUtils.isEmpty(entity.getMemberNotes()) && TextUtils.isEmpty(entity.getFriendNotes())) {
                        mHolder.tv_name.setText("[" + entity.getMemberNotes() + "] " + entity.getNickName());
                    } else if (TextUtils.isEmpty(entity.getMemberNotes()) && !TextUtils.isEmpty(entity.getFriendNotes())) {
                        mHolder.tv_name.setText(entity.getFriendNotes());
                    } else {
                        mHolder.tv_name.setText(entity.getNickName());
                    }
                }
            } else {

                // Viewers whose authStatus is not 1 or 2 never see member notes, only friend notes
                // or the nickname.
                if (!TextUtils.isEmpty(entity.getFriendNotes())) {
                    mHolder.tv_name.setText(entity.getFriendNotes());
                } else {
                    mHolder.tv_name.setText(entity.getNickName());
                }
            }
            GlideUtils.load(mHolder.iv_avater, entity.getUserHeadImg());

            // A userType of "8" puts the row under the bot_0001 heading. With index 2, positions 0
            // to 2 show it and later positions hide it.
            if (!TextUtils.isEmpty(entity.getUserType()) && entity.getUserType().equals("8")) {
                if (position - index > 0) {
                    mHolder.tv_index.setVisibility(View.GONE);
                } else {
                    mHolder.tv_index.setVisibility(View.VISIBLE);
                    mHolder.tv_index.setText(context.getResources().getString(R.string.bot_0001));
                }
            } else {
                if (entity.getAuthStatus() == 1 || entity.getAuthStatus() == 2) {
                    // Members whose own authStatus is 1 or 2 get a heading only at position 0. Its
                    // text depends on whether index is non-zero, and then on groupType.
                    if (position == 0) {
                        mHolder.tv_index.setVisibility(View.VISIBLE);
                        if (index != 0) {
                            if (groupType == 0) {
                                mHolder.tv_index.setText(context.getResources().getString(R.string.chat_comm_member_0005));
                            } else {
                                mHolder.tv_index.setText(context.getResources().getString(R.string.chat_comm_member_0004) + "、" + context.getResources().getString(R.string.chat_comm_member_0005));
                            }
                        } else {
                            mHolder.tv_index.setText(context.getResources().getString(R.string.chat_comm_set_0023));
                        }
                    } else {
                        mHolder.tv_index.setVisibility(View.GONE);
                    }
                } else {
                    // With index 2 and robot_index 1, a plain member at position 3 gives 3-2-1 =
                    // 0, so the heading shows. At position 4 the result is 1, so it is hidden.
                    if (position - index - robot_index > 0) {
                        mHolder.tv_index.setVisibility(View.GONE);
                    } else {
                        mHolder.tv_index.setVisibility(View.VISIBLE);
                        mHolder.tv_index.setText(context.getResources().getString(R.string.chat_comm_set_0023));
                    }
                }
            }

            // The badge text, colour and avatar icon depend on the member's own authStatus. The
            // row's owner is checked only after the 1 and 2 cases.
            if (entity.getAuthStatus() == 1) {
                mHolder.tv_type.setVisibility(View.VISIBLE);
                mHolder.tv_type.setTextColor(context.getResources().getColor(R.color.color_fedd69));
                if (groupType == 0) {
                    mHolder.tv_type.setText(context.getResources().getString(R.string.chat_comm_member_0005));
                } else {
                    mHolder.tv_type.setText(context.getResources().getString(R.string.chat_comm_member_0004));
                }
                mHolder.iv_avater_type.setImageResource(R.mipmap.icon_group_master);
            } else if (entity.getAuthStatus() == 2) {
                mHolder.tv_type.setVisibility(View.VISIBLE);
                mHolder.tv_type.setTextColor(context.getResources().getColor(R.color.color_8bc4c7));
                mHolder.tv_type.setText(context.getResources().getString(R.string.chat_comm_member_0005));
                mHolder.iv_avater_type.setImageResource(R.mipmap.icon_group_manage);
            } else if (entity.getUserId().equals(SpUtil.getUserId())) {
                mHolder.tv_type.setVisibility(View.VISIBLE);
                mHolder.tv_type.setText(context.getResources().getString(R.string.Universal_0037));
                // Only this branch clears tv_type's compound drawables. The other branches leave
                // whatever the recycled view had.
                mHolder.tv_type.setCompoundDrawables(null, null, null, null);
                mHolder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
            } else {
                mHolder.tv_type.setVisibility(View.GONE);
                mHolder.iv_avater_type.setImageResource(R.mipmap.icon_group_nomoal);
            }
            // Avatar frame, VIP logo, level, ID text and lightning view are all set through one
            // shared helper from the member's VIP, rank and invite fields.
            UserInfoSetUtil.INSTANCE.setInfoWithoutName(context, mHolder.iv_avater, mHolder.touxikuang,
                    mHolder.vip_logo, mHolder.tv_lv,
                    mHolder.tv_personal_pass, mHolder.lightingview,
                    entity.getVipType(), entity.getUserHeadImg(), entity.getUserRank(), entity.getInviteCode(),
                    entity.getInviteCodeType(), 2);
        }

        return convertView;
    }

    /**
     * Caches the row's child views. Ids come from both the app's R class and com.didi.message.R,
     * so the inflated layout must contain all of them.
     */
    static class ViewHolder {
        CircleImageView iv_avater;//头像
        TextView tv_name;//名字
        TextView tv_lv;//等级
        TextView tv_personal_pass;//通行证 （ID号）
        TextView tv_index;//分组标题
        TextView tv_type;//群主  管理员 成员
        LightningView lightingview;//闪电动画
        ImageView vip_logo;//会员logo
        ImageView touxikuang;//头像框
        ImageView iv_avater_type;

        public ViewHolder(View itemView) {
            iv_avater_type = itemView.findViewById(R.id.iv_avater_type);
            tv_type = (TextView) itemView.findViewById(com.didi.message.R.id.tv_type);
            iv_avater = itemView.findViewById(com.didi.message.R.id.ci_user_header);
            tv_index = itemView.findViewById(R.id.tv_index);
            tv_name = itemView.findViewById(com.didi.message.R.id.tv_user_name);
            tv_lv = itemView.findViewById(com.didi.message.R.id.tv_level);
            touxikuang = itemView.findViewById(com.didi.message.R.id.touxikuang);
            vip_logo = itemView.findViewById(com.didi.message.R.id.iv_vip_logo);
            tv_personal_pass = itemView.findViewById(com.didi.message.R.id.tv_user_id);
            lightingview = itemView.findViewById(com.didi.message.R.id.lightingview);
        }

        /**
         * Builds the holder once per inflated view and keeps it in the view's tag, so later binds
         * of a recycled row reuse the same lookups.
         */
        public static ViewHolder getHolder(View v) {
            ViewHolder holder = (AitMemberAdapter.ViewHolder) v.getTag();
            if (holder == null) {
                holder = new AitMemberAdapter.ViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }
    }


}
