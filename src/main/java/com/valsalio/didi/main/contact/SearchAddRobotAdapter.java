/*
 * Binds SearchBotInfoModel results to the shared contact row. The nickname and an "ID:"
 * invite-code line pass through the keyword highlighter with mSearchText. The avatar loads from
 * the bot's image, with a default. No letter header is shown. The list is held by reference, so
 * caller changes appear after notifyDataSetChanged.
 */
package com.valsalio.didi.main.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valsalio.didi.R;
import com.valsalio.didi.model.bot.SearchBotInfoModel;
import com.valsalio.didi.utils.GlideUtils;
import com.valsalio.didi.utils.KeyWordUtil;

import java.util.List;

/**
 * Bots found by a search: avatar, name and ID, with the searched text highlighted.
 */
public class SearchAddRobotAdapter extends BaseAdapter {

    private final Context context;
    private final List<SearchBotInfoModel> list;
    /**
     * Read on every getView. Set it before refreshing so highlights match the current query.
     */
    public String mSearchText = "";

    public SearchAddRobotAdapter(Context context, List<SearchBotInfoModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SearchBotInfoModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = ContactRowHolder.inflate(context, convertView);
        ContactRowHolder holder = ContactRowHolder.of(convertView);
        SearchBotInfoModel bot = list.get(position);
        // A null nickname becomes "" before highlighting, so the row shows blank.
        String name = bot.getNickName() == null ? "" : bot.getNickName();
        holder.tvName.setText(KeyWordUtil.matcherSearchKeyWord(name, mSearchText));
        // Only null hides the ID line. An empty invite code still shows "ID:" alone.
        holder.setId(bot.getInviteCode() == null ? null : KeyWordUtil.matcherSearchKeyWord("ID:" + bot.getInviteCode(), mSearchText));
        GlideUtils.loadsrc(holder.ivAvatar, bot.getHeadImg(), R.mipmap.default_avatar);
        holder.setIndex(null, null);
        return convertView;
    }
}
