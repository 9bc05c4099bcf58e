/*
 * Backs one search-results list that stacks four sections in a fixed order: friends, groups,
 * robots, then discussion groups, all counted together by getCount. getView turns a flat position
 * into a section and an index by subtracting the sizes of the sections before it, binds the row
 * for that kind, and then decides whether the row starts a section and needs a header. Rows are
 * recycled across sections, so each branch resets the views the other kinds change. Taps go to an
 * onClickCallBack set by the owner, and entries marked with -1 become a prompt to search the
 * server for mSearchText.
 */
package com.valsalio.didi.main.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.model.GroupChatListBean;
import com.valsalio.didi.utils.DataUtil;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.KeyWordUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;

public class  NewSearchAdapter extends BaseAdapter {
    /**
     * The setters replace these lists rather than copy them; a null passed to a setter becomes an
     * empty list, so the size arithmetic in getCount and getView keeps working.
     */
    private ArrayList<GroupChatListBean.ChatListBean> mGroupList = new ArrayList<>();
    private ArrayList<GroupChatListBean.ChatListBean> mGroupDiscussList = new ArrayList<>();
    private ArrayList<ContactFriendsDB> mFriendsList = new ArrayList<>();
    private ArrayList<ContactFriendsDB> searchRobotsLists = new ArrayList<>();
    private Context context;
    /**
     * Highlighted in names and IDs and echoed in server-search prompts; starts empty, so nothing
     * is highlighted until it is set.
     */
    private String mSearchText = "";
    private onClickCallBack onClickCallBack;

    /**
     * When true, each row of the friends section shows the "more" view wired to onClickFriendMore;
     * the other three flags do the same for their own sections.
     */
    public boolean showMoreFriend;

    public boolean showMoreGroup;

    public boolean showMoreDiscussion;

    public boolean showMoreRobot;

    public NewSearchAdapter(Context context, ArrayList<GroupChatListBean.ChatListBean> groupData, ArrayList<GroupChatListBean.ChatListBean> mGroupDiscussList, ArrayList<ContactFriendsDB> friendData, ArrayList<ContactFriendsDB> searchRobotsLists) {
        super();
        this.context = context;
        mGroupList = groupData;
        mFriendsList = friendData;
        this.mGroupDiscussList = mGroupDiscussList;
        this.searchRobotsLists = searchRobotsLists;
    }

    /**
     * Does not call notifyDataSetChanged, so the new text appears only when rows are next bound,
     * for example after one of the data setters below.
     */
    public void setSearchText(String searchText) {
        this.mSearchText = searchText;
    }

    @Override
    public int getCount() {
        // Example: 2 friends, 3 groups, 1 robot and 4 discussions give 10 rows, positions 0 to 9.
        return mGroupList.size() + mFriendsList.size() + searchRobotsLists.size()+mGroupDiscussList.size();
    }

    /**
     * Follows the same section order as getView. Friend and robot positions return null because
     * those entries are ContactFriendsDB, not ChatListBean; with the sizes above, position 4
     * returns mGroupList.get(2) and position 7 returns mGroupDiscussList.get(1).
     */
    @Override
    public GroupChatListBean.ChatListBean getItem(int position) {
        if (position < mFriendsList.size()) {
            return null;
        } else if (position < mFriendsList.size() + mGroupList.size()) {
            return mGroupList.get(position - mFriendsList.size());
        } else if (position < mFriendsList.size() + mGroupList.size() + searchRobotsLists.size()) {
            return null;
        } else {
            return mGroupDiscussList.get(position - mFriendsList.size() - mGroupList.size() - searchRobotsLists.size());
        }
    }

    /**
     * Each of the four data setters treats null as an empty section and redraws at once.
     */
    public void setGroupData(ArrayList<GroupChatListBean.ChatListBean> groupData) {
        if (groupData == null) {
            this.mGroupList = new ArrayList<>();
        } else {
            this.mGroupList = groupData;
        }
        notifyDataSetChanged();
    }

    public void setGroupDiscussData(ArrayList<GroupChatListBean.ChatListBean> groupDiscussData) {
        if (groupDiscussData == null) {
            this.mGroupDiscussList = new ArrayList<>();
        } else {
            this.mGroupDiscussList = groupDiscussData;
        }
        notifyDataSetChanged();
    }

    public void setFriendData(ArrayList<ContactFriendsDB> friendData) {
        if (friendData == null) {
            this.mFriendsList = new ArrayList<>();
        } else {
            this.mFriendsList = friendData;
        }
        notifyDataSetChanged();
    }

    public void setRobotsData(ArrayList<ContactFriendsDB> robots) {
        if (robots == null) {
            this.searchRobotsLists = new ArrayList<>();
        } else {
            this.searchRobotsLists = robots;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled row is given; getHolder then finds or creates the
        // ViewHolder cached in the row's tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_new_search_layout, null);
        }
        ViewHolder holder = ViewHolder.getHolder(view);
        GroupChatListBean.ChatListBean groupChatListBean = null;
        // Friends come first, so position is the index into mFriendsList directly.
        if (position < mFriendsList.size()) {
            holder.more.setVisibility(showMoreFriend ? View.VISIBLE : View.GONE);
            if (showMoreFriend) {
                // The listener is attached only when the flag is set; otherwise the view is GONE
                // and cannot receive taps.
                holder.more.setOnClickListener((it)->{
                    if (onClickCallBack!=null) {
                        onClickCallBack.onClickFriendMore();
                    }
                });
            }
            // Friend and robot names are capped at 130dp while group and discussion rows lift the
            // cap, so each branch sets it because the recycled view may last have shown the other
            // kind.
            holder.tv_name.setMaxWidth(QMUIDisplayHelper.dp2px(context, 130));
            holder.fl_avater_type.setVisibility(View.VISIBLE);
            holder.iv_avater.setVisibility(View.VISIBLE);
            holder.iv_avater_distv.setVisibility(View.GONE);
            final ContactFriendsDB searchResultData = mFriendsList.get(position);
            // A userType of -1 marks the placeholder entry: instead of contact details the row
            // shows the server-search prompt with mSearchText, and a tap on it calls
            // onClickFriendByServer.
            if (searchResultData.getUserType() != -1) {
                holder.info_root.setVisibility(View.VISIBLE);
                holder.server_search.setVisibility(View.GONE);
                String friendNotes = searchResultData.getFriendNotes();
                String friendNickName = searchResultData.getFriendNickName();
                // Name fallback order is friendNotes, then friendNickName, then friendId, taking
                // the first that is not empty.
                if (!TextUtils.isEmpty(friendNotes)) {
                    holder.tv_name.setText(friendNotes);
                } else if (!TextUtils.isEmpty(friendNickName)) {
                    holder.tv_name.setText(friendNickName);
                } else {
                    holder.tv_name.setText(searchResultData.getFriendId());
                }
                holder.touxikuang.setBackground(null);

                // tv_name is not passed to this call, so the name chosen above stays as the base
                // for the highlight that follows.
                UserInfoSetUtil.INSTANCE.setInfoWithoutName(context, holder.iv_avater, holder.touxikuang,
                        holder.vip_logo, holder.tv_lv,holder.tv_personal_pass ,holder.lightingview,
                        StringUtil.stringToInt(searchResultData.getVipType()), searchResultData.getFriendHeadImg(), StringUtil.stringToInt(searchResultData.getUserRank()),searchResultData.getInviteCode(),StringUtil.stringToInt(searchResultData.getInviteCodeType()), 2);
                // The highlight is applied after setInfoWithoutName, so it works on the name text as finally
                // set, whichever fallback supplied it.
                String contentStr = holder.tv_name.getText().toString();
                holder.tv_name.setText(KeyWordUtil.matcherSearchKeyWord(contentStr,
                        mSearchText));
                // The invite-code line appears only when inviteCodeType is not 1; otherwise this
                // view keeps the text and visibility left by setInfoWithoutName or by the row's previous
                // use.
                if (StringUtil.stringToInt(searchResultData.getInviteCodeType()) != 1){
                    holder.tv_personal_pass.setText(KeyWordUtil.matcherSearchKeyWord("ID:" + searchResultData.getInviteCode(),
                            mSearchText));
                    holder.tv_personal_pass.setVisibility(View.VISIBLE);
                }
                // The avatar and frame sizes are applied after setInfoWithoutName, so these sizes
                // hold whatever that call set.
                UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 42, 42);
                UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.touxikuang, 47, 47);

                // The frame is sized and then hidden, so friend rows end with no frame visible
                // whatever setInfoWithoutName chose.
                holder.touxikuang.setVisibility(View.GONE);
            } else {
                holder.info_root.setVisibility(View.GONE);
                holder.hint.setText(R.string.chat_search_0004);
                holder.server_search.setVisibility(View.VISIBLE);
                holder.search_text.setText(mSearchText);
                holder.server_search.setOnClickListener((it) -> {
                    if (onClickCallBack != null) {
                        onClickCallBack.onClickFriendByServer();
                    }
                });
            }
            // Also set on placeholder rows, but there info_root is hidden, so only real entries
            // can reach onClickFriend.
            holder.info_root.setOnClickListener((it) -> {
                if (onClickCallBack != null) {
                    onClickCallBack.onClickFriend(searchResultData);
                }
            });
        } else if (position < mFriendsList.size() + mGroupList.size()) {
            // Group rows: the index is position minus the friend count.
            holder.more.setVisibility(showMoreGroup ? View.VISIBLE : View.GONE);
            if (showMoreGroup) {
                holder.more.setOnClickListener((it)->{
                    if (onClickCallBack!=null) {
                        onClickCallBack.onClickGroupMore();
                    }
                });
            }
            // Group rows hide the lightning effect, frame, level and VIP badge and strip padding
            // and background from the ID line, undoing what a friend or robot row may have left on
            // this recycled view.
            holder.lightingview.setVisibility(View.GONE);
            holder.tv_name.setMaxWidth(Integer.MAX_VALUE);
            holder.fl_avater_type.setVisibility(View.VISIBLE);
            holder.iv_avater.setVisibility(View.VISIBLE);
            holder.iv_avater_distv.setVisibility(View.GONE);
            holder.tv_personal_pass.setPadding(0,0,0,0);
            holder.tv_personal_pass.setBackground(context.getResources().getDrawable(R.color.transparent));
            holder.touxikuang.setVisibility(View.GONE);
            holder.tv_lv.setVisibility(View.GONE);
            holder.vip_logo.setVisibility(View.GONE);
            try {
                // The size check and the catch leave groupChatListBean null instead of throwing,
                // and a null bean falls into the server-search branch below.
                groupChatListBean = mGroupList.size() > 0 ? mGroupList .get(position - mFriendsList.size()) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A tag of -1 marks the placeholder group entry, handled like the friend placeholder
            // but with the chat_search_0006 hint and onClickGroupByServer.
            if (groupChatListBean != null&&!(groupChatListBean.getTag() == -1)) {
                holder.info_root.setVisibility(View.VISIBLE);
                holder.server_search.setVisibility(View.GONE);
                holder.tv_personal_pass.setText("ID:" + groupChatListBean.getGroupCode());
                GlideUtils.loadsrc(holder.iv_avater, groupChatListBean.getGroupAvatar(), R.mipmap.icon_def_group_avatar);

                UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 42, 42);

                // Name and member count are highlighted as one string, so a group named Hiking
                // with 12 people shows "Hiking(12)".
                holder.tv_name.setText(KeyWordUtil.matcherSearchKeyWord(groupChatListBean
                                .getGroupName() + "(" + groupChatListBean.getPeople() + ")",
                        mSearchText));
                holder.tv_personal_pass.setText(KeyWordUtil.matcherSearchKeyWord(
                        "ID:" + groupChatListBean.getGroupCode(), mSearchText));
                holder.tv_personal_pass.setVisibility(View.VISIBLE);
            } else {
                holder.hint.setText(R.string.chat_search_0006);
                holder.info_root.setVisibility(View.GONE);
                holder.server_search.setVisibility(View.VISIBLE);
                holder.search_text.setText(mSearchText);
                holder.server_search.setOnClickListener((it) -> {
                    if (onClickCallBack != null) {
                        onClickCallBack.onClickGroupByServer();
                    }
                });
            }
            // Copied into a final local so the lambda can capture it; it may be null for a
            // placeholder, but info_root is hidden in that case.
            final GroupChatListBean.ChatListBean clickedGroup = groupChatListBean;
            holder.info_root.setOnClickListener((it) -> {
                if (onClickCallBack != null) {
                    onClickCallBack.onClickGroup(clickedGroup);
                }
            });
        } else if (position < mFriendsList.size() + mGroupList.size() + searchRobotsLists.size()) {
            holder.more.setVisibility(showMoreRobot ? View.VISIBLE : View.GONE);
            if (showMoreRobot) {
                holder.more.setOnClickListener((it)->{
                    if (onClickCallBack!=null) {
                        onClickCallBack.onClickRobotMore();
                    }
                });
            }
            holder.tv_name.setMaxWidth(QMUIDisplayHelper.dp2px(context, 130));
            holder.fl_avater_type.setVisibility(View.VISIBLE);
            holder.iv_avater.setVisibility(View.VISIBLE);
            holder.iv_avater_distv.setVisibility(View.GONE);
            // The robot index subtracts both earlier sections: with 2 friends and 3 groups,
            // position 5 maps to searchRobotsLists.get(0).
            final ContactFriendsDB searchResultData = searchRobotsLists.get(position - mFriendsList.size() - mGroupList.size());
            // Same binding as friend rows, with bot_0007 as the placeholder hint and the robot
            // callbacks in place of the friend ones.
            if (searchResultData.getUserType() != -1) {
                holder.info_root.setVisibility(View.VISIBLE);
                holder.server_search.setVisibility(View.GONE);
                String friendNotes = searchResultData.getFriendNotes();
                String friendNickName = searchResultData.getFriendNickName();
                if (!TextUtils.isEmpty(friendNotes)) {
                    holder.tv_name.setText(friendNotes);
                } else if (!TextUtils.isEmpty(friendNickName)) {
                    holder.tv_name.setText(friendNickName);
                } else {
                    holder.tv_name.setText(searchResultData.getFriendId());
                }
                holder.touxikuang.setBackground(null);

                UserInfoSetUtil.INSTANCE.setInfoWithoutName(context, holder.iv_avater, holder.touxikuang,
                        holder.vip_logo, holder.tv_lv,holder.tv_personal_pass ,holder.lightingview,
                        StringUtil.stringToInt(searchResultData.getVipType()), searchResultData.getFriendHeadImg(), StringUtil.stringToInt(searchResultData.getUserRank()),searchResultData.getInviteCode(),StringUtil.stringToInt(searchResultData.getInviteCodeType()), 2);
                String contentStr = holder.tv_name.getText().toString();
                holder.tv_name.setText(KeyWordUtil.matcherSearchKeyWord(contentStr,
                        mSearchText));
                if (StringUtil.stringToInt(searchResultData.getInviteCodeType()) != 1){
                    holder.tv_personal_pass.setText(KeyWordUtil.matcherSearchKeyWord("ID:" + searchResultData.getInviteCode(),
                            mSearchText));
                    holder.tv_personal_pass.setVisibility(View.VISIBLE);
                }
                UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.iv_avater, 42, 42);
                UserInfoSetUtil.INSTANCE.setLayoutParams(context, holder.touxikuang, 47, 47);

                holder.touxikuang.setVisibility(View.GONE);
            } else {
                holder.info_root.setVisibility(View.GONE);
                holder.hint.setText(R.string.bot_0007);
                holder.server_search.setVisibility(View.VISIBLE);
                holder.search_text.setText(mSearchText);
                holder.server_search.setOnClickListener((it) -> {
                    if (onClickCallBack != null) {
                        onClickCallBack.onClickRobotByServer();
                    }
                });
            }
            holder.info_root.setOnClickListener((it) -> {
                if (onClickCallBack != null) {
                    onClickCallBack.onClickRobot(searchResultData);
                }
            });

        } else {
            // Discussion rows have no placeholder form: they always show info_root, hide the
            // server prompt, and swap the image avatar for the text avatar iv_avater_distv.
            holder.info_root.setVisibility(View.VISIBLE);
            holder.more.setVisibility(showMoreDiscussion ? View.VISIBLE : View.GONE);
            if (showMoreDiscussion) {
                holder.more.setOnClickListener((it)->{
                    if (onClickCallBack!=null) {
                        onClickCallBack.onClickDiscussionMore();
                    }
                });
            }
            holder.server_search.setVisibility(View.GONE);
            holder.lightingview.setVisibility(View.GONE);
            holder.fl_avater_type.setVisibility(View.GONE);
            holder.iv_avater.setVisibility(View.GONE);
            holder.iv_avater_distv.setVisibility(View.VISIBLE);
            holder.tv_lv.setVisibility(View.GONE);
            holder.tv_personal_pass.setVisibility(View.GONE);
            holder.vip_logo.setVisibility(View.GONE);

            // The size check and the catch keep a bad index from throwing; if no bean is found,
            // this call sets no name, avatar text or click listener.
            if (mGroupDiscussList.size() > 0) {
                try {
                    groupChatListBean = mGroupDiscussList.get(position - mFriendsList.size() - mGroupList.size() - searchRobotsLists.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (groupChatListBean != null) {
                    holder.tv_name.setMaxWidth(Integer.MAX_VALUE);
                    Logger.d("讨论组搜索", groupChatListBean.getGroupName());
                    holder.tv_name.setText(KeyWordUtil.matcherSearchKeyWord(groupChatListBean
                                    .getGroupName() + "(" + groupChatListBean.getPeople() + ")",
                            mSearchText));
                    // The text avatar is derived from the group name by DataUtil.getDisGroupName
                    // and then sized like the image avatars of the other sections.
                    holder.iv_avater_distv.setText(DataUtil.getDisGroupName(groupChatListBean.getGroupName()));
                    UserInfoSetUtil.INSTANCE.setLayoutParams(context,holder.iv_avater_distv,42,42);
                    final GroupChatListBean.ChatListBean clickedDiscussion = groupChatListBean;
                    holder.info_root.setOnClickListener((it) -> {
                        if (onClickCallBack != null) {
                            onClickCallBack.onClickDiscussion(clickedDiscussion);
                        }
                    });
                }

            }
        }
        // Headers go on the first row of each non-empty section. Friends, groups and robots need a
        // size check because an empty section would otherwise claim the next section's first row:
        // with no friends, position 0 equals mFriendsList.size() and belongs to groups. The
        // discussion test needs no check, since getCount makes that position exist only when
        // discussions are present.
        if (position == 0 && mFriendsList.size() > 0) {
            holder.index_root.setVisibility(View.VISIBLE);
            holder.tv_index.setText(R.string.chat_search_0003);
        } else if (position == mFriendsList.size() && mGroupList.size() > 0) {
            holder.index_root.setVisibility(View.VISIBLE);
            holder.tv_index.setText(R.string.chat_search_0005);
        }else if (position == mFriendsList.size() + mGroupList.size() && searchRobotsLists.size() > 0) {
            holder.index_root.setVisibility(View.VISIBLE);
            holder.tv_index.setText(R.string.bot_0001);
        }else if (position == mFriendsList.size() + mGroupList.size() + searchRobotsLists.size()) {
            holder.index_root.setVisibility(View.VISIBLE);
            holder.tv_index.setText(R.string.chat_search_0007);
        }  else {
            // Hidden explicitly because a recycled row may still show the header from its earlier
            // position.
            holder.index_root.setVisibility(View.GONE);
        }
        return view;
    }

    public NewSearchAdapter.onClickCallBack getOnClickCallBack() {
        return onClickCallBack;
    }

    public void setOnClickCallBack(NewSearchAdapter.onClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Every tap in the list goes through one of these: the ByServer methods from placeholder
     * prompts, the More methods from the "more" views, and the rest from info_root of a bound
     * entry.
     */
    public interface onClickCallBack {
        void onClickFriendByServer();

        void onClickFriend(ContactFriendsDB searchResultData);

        void onClickFriendMore();

        void onClickGroupByServer();

        void onClickGroupMore();

        void onClickRobotByServer();

        void onClickRobot(ContactFriendsDB robot);

        void onClickRobotMore();

        void onClickGroup(GroupChatListBean.ChatListBean groupChatListBean);

        void onClickDiscussion(GroupChatListBean.ChatListBean groupChatListBean);

        void onClickDiscussionMore();
    }


    /**
     * Holds the row's views in the row's tag; being static, it keeps no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView iv_select;
        LinearLayout index_root;
        TextView hint;
        TextView more;
        TextView search_text;
        LinearLayout server_search;
        TextView tv_index;
        LinearLayout info_root;
        TextView tv_name;
        TextView iv_avater_distv;
        CircleImageView iv_avater;
        ImageView touxikuang;
        ImageView vip_logo;
        TextView tv_lv;
        TextView tv_personal_pass;
        LightningView lightingview;
        RelativeLayout fl_avater_type;

        /**
         * Reuses the holder stored in the tag, creating and storing one on the first bind of a
         * freshly inflated row.
         */
        public static ViewHolder getHolder(View rootView) {
            ViewHolder holder = (ViewHolder) rootView.getTag();
            if (holder == null) {
                holder = new ViewHolder(rootView);
                rootView.setTag(holder);
            }
            return holder;
        }

        public ViewHolder(View rootView) {
            iv_select = (ImageView) rootView.findViewById(R.id.iv_select);
            index_root = (LinearLayout) rootView.findViewById(R.id.index_root);
            hint = (TextView) rootView.findViewById(R.id.hint);
            more = (TextView) rootView.findViewById(R.id.more);
            search_text =(TextView) rootView.findViewById(R.id.search_text);
            server_search = (LinearLayout) rootView.findViewById(R.id.server_search);
            tv_index = (TextView) rootView.findViewById(R.id.tv_index);
            info_root = (LinearLayout) rootView.findViewById(R.id.info_root);
            tv_name = (TextView) rootView.findViewById(com.didi.message.R.id.tv_user_name);
            iv_avater_distv = (TextView) rootView.findViewById(R.id.iv_avater_distv1);
            iv_avater = (CircleImageView) rootView.findViewById(com.didi.message.R.id.ci_user_header);
            touxikuang = (ImageView) rootView.findViewById(com.didi.message.R.id.touxikuang);
            vip_logo = (ImageView) rootView.findViewById(com.didi.message.R.id.iv_vip_logo);
            tv_lv = (TextView) rootView.findViewById(com.didi.message.R.id.tv_level);
            tv_personal_pass = (TextView) rootView.findViewById(com.didi.message.R.id.tv_user_id);
            // Single-line, middle-ellipsized name and ID are set once per inflated row, so every
            // later bind inherits them; long text keeps its start and end, such as the "ID:"
            // prefix and the last characters.
            tv_personal_pass.setSingleLine();
            tv_name.setSingleLine();
            tv_personal_pass.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tv_name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            fl_avater_type = (RelativeLayout) rootView.findViewById(com.didi.message.R.id.fl_avater_type);
            lightingview = (LightningView) rootView.findViewById(com.didi.message.R.id.lightingview);
        }
    }
}
