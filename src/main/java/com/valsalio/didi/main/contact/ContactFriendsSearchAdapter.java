/*
 * Binds each ContactFriendsDB record from a caller-supplied list to a search-result row.
 * UserInfoSetUtil fills the avatar and rank details, and the row then shows a display name chosen
 * from notes, nickname or friend ID. The owner writes mSearchText, and getView runs both the name
 * and the ID line through KeyWordUtil with it, so a new query shows only after the list redraws.
 * Rows are reused through ViewHolder, which caches the looked-up child views in each row's tag.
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
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.utils.KeyWordUtil;
import com.valsalio.didi.utils.StringUtil;
import com.valsalio.didi.utils.UserInfoSetUtil;
import com.valsalio.didi.view.CircleImageView;
import com.valsalio.didi.view.LightningView;

import java.util.ArrayList;

//搜索adapter
public class ContactFriendsSearchAdapter extends BaseAdapter {
    private ArrayList<ContactFriendsDB> contactsArrayList = new ArrayList<>();
    private Context context;
    /**
     * Read on every getView call; it starts empty and is written directly by whoever owns the
     * adapter.
     */
    public String mSearchText = ""; // 搜索文本的记录

    /**
     * The list is kept by reference, so changes the caller makes to it appear on the next redraw.
     */
    public ContactFriendsSearchAdapter(Context context, ArrayList<ContactFriendsDB> contactsArrayList) {
        this.context = context;
        this.contactsArrayList = contactsArrayList;
    }

    @Override
    public int getCount() {
        return contactsArrayList.size();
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
            convertView = View.inflate(context, R.layout.layout_contact_search_item_new, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        ContactFriendsDB contacts = contactsArrayList.get(position);
        String friendNotes = contacts.getFriendNotes();
        String friendNickName = contacts.getFriendNickName();

        // setInfo is handed the raw nickname, but the name chosen below overwrites tv_name
        // afterwards, so this call must stay before that block.
        UserInfoSetUtil.INSTANCE.setInfo(context, holder.iv_avater, holder.touxikuang, holder.vip_logo, holder.tv_lv,
                holder.tv_personal_pass,holder.lightingview,
                StringUtil.stringToInt (contacts.getVipType()), contacts.getFriendHeadImg(), StringUtil.stringToIntStrict( contacts.getUserRank()),
                contacts.getInviteCode(), StringUtil.stringToInt(contacts.getInviteCodeType()), holder.tv_name, contacts.getFriendNickName(), 2);

        // Notes win over nickname, and the friend ID is the fallback when both are null or empty.
        if (!TextUtils.isEmpty(friendNotes)) {
            holder.tv_name.setText(friendNotes);
        } else if (!TextUtils.isEmpty(friendNickName)) {
            holder.tv_name.setText(friendNickName);
        } else {
            holder.tv_name.setText(contacts.getFriendId());
        }

        //搜索关键字处理
        String nickName = holder.tv_name.getText().toString();
        // The text just set is read back so the matcher works on whichever of notes, nickname or
        // ID won, and its result replaces that plain text.
        holder.tv_name.setText(KeyWordUtil.matcherSearchKeyWord(nickName, mSearchText));
        // Only when the invite code type is not 1 is the ID line rewritten as "ID:" plus the code
        // and run through the matcher; for type 1 it keeps whatever setInfo wrote.
        if (StringUtil.stringToInt(contacts.getInviteCodeType()) != 1) {
            holder.tv_personal_pass.setText(KeyWordUtil.matcherSearchKeyWord("ID:" + contacts.getInviteCode(), mSearchText));
        }
        return convertView;
    }


    static class ViewHolder {
        CircleImageView iv_avater;
        TextView tv_name;
        TextView tv_personal_pass;
        TextView tv_code;
        TextView tv_lv;
        ImageView touxikuang;
        ImageView vip_logo;
        LightningView lightingview;

        public ViewHolder(View view) {
            iv_avater = (CircleImageView) view.findViewById(com.didi.message.R.id.ci_user_header);
            tv_name = (TextView) view.findViewById(com.didi.message.R.id.tv_user_name);
            tv_code = (TextView) view.findViewById(R.id.tv_code);
            tv_lv = (TextView) view.findViewById(com.didi.message.R.id.tv_level);
            touxikuang = (ImageView) view.findViewById(com.didi.message.R.id.touxikuang);
            vip_logo = (ImageView) view.findViewById(com.didi.message.R.id.iv_vip_logo);
            tv_personal_pass = (TextView) view.findViewById(com.didi.message.R.id.tv_user_id);
            lightingview = (LightningView) view.findViewById(com.didi.message.R.id.lightingview);
        }

        /**
         * The holder is stored as the view's tag, so findViewById runs once per inflated row and
         * recycled rows reuse the cached lookups.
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
