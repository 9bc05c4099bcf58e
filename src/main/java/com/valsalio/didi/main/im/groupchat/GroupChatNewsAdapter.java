/*
 * Binds group chat news entries into list rows. Each row shows the author's nickname, the update
 * time, the content and the read count. An image preview appears only when the entry has an image
 * URL. Rows are recycled through a ViewHolder kept in the view's tag, so each bind sets every
 * field it uses again.
 */
package com.valsalio.didi.main.im.groupchat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.model.GroupChatNewsBean;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.view.CircleImageView;

import java.util.ArrayList;

public class GroupChatNewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this default with the caller's list by reference, and there is no
     * setter, so changes reach the screen only if the caller changes that same list and notifies
     * the adapter.
     */
    private ArrayList<GroupChatNewsBean> mList = new ArrayList<>();

    public GroupChatNewsAdapter(Context context, ArrayList<GroupChatNewsBean> mList) {
        this.context = context;
        this.mList = mList;
    }


    public int getCount() {
        return mList.size();
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_chat_news, null);
        }
        ViewHolder holder = ViewHolder.getHolder(convertView);
        GroupChatNewsBean bean = mList.get(position);
        holder.tv_user_name.setText(bean.getNickName());
        holder.tv_user_time.setText(bean.getUpdatedOn());
        holder.tv_user_content.setText(bean.getContent());
        // The count is joined directly with a resource suffix. For example, a count of 5 shows as
        // "5" followed by the chat_0113 text.
        holder.tv_user_read.setText(bean.getCountRead()+context.getResources().getString(R.string.chat_0113));
        // Visibility is set in both branches so that a recycled row never keeps the previous
        // entry's image, and an empty URL hides the preview without a load.
        if (TextUtils.isEmpty(bean.getImgUrl())) {
            holder.iv_user_share.setVisibility(View.GONE);
        } else {
            holder.iv_user_share.setVisibility(View.VISIBLE);
            GlideUtils.load(holder.iv_user_share,bean.getImgUrl());
        }

        return convertView;
    }


    static class ViewHolder {
        CircleImageView iv_user_avater;
        TextView tv_user_name;
        TextView tv_user_time;
        TextView tv_user_content;
        ImageView iv_user_share;
        TextView tv_user_read;
        public ViewHolder(View v) {
            iv_user_avater = (CircleImageView) v.findViewById(R.id.iv_user_avater);
            tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
            tv_user_time = (TextView) v.findViewById(R.id.tv_user_time);
            tv_user_content = (TextView) v.findViewById(R.id.tv_user_content);
            iv_user_share = (ImageView) v.findViewById(R.id.iv_user_share);
            tv_user_read = (TextView) v.findViewById(R.id.tv_user_read);
        }

        /**
         * The first call for a view builds the holder and tags the view with it, and later binds
         * of the same row reuse it.
         */
        public static ViewHolder getHolder(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (null == holder) {
                holder = new ViewHolder(v);
                v.setTag(holder);
            }
            return holder;
        }

    }
}
