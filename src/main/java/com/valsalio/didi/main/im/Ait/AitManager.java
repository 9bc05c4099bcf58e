package com.valsalio.didi.main.im.Ait;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupMemberDB;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.model.GroupMembersBean;
import com.valsalio.didi.utils.SpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the group members @-mentioned in the text being typed, by user id and display name. As the
 * input's watcher, an "@" typed in a group chat opens AitSelectActivity; the picked member is added
 * and its name handed to the input (everyone, for the owner and the admins, goes in as "all"); a mention deleted from
 * the text drops its member.
 */
public class AitManager implements TextWatcher {
    private final Map<String, String> aitMembers = new LinkedHashMap<>();
    private final Context context;
    private final String groupId;
    private final int groupType;
    private AitTextChangeListener listener;
    /** Where the picked name goes: right after the "@" typed. */
    private int curPos;
    private int start, before, count;

    public AitManager(Context context, String groupId, int groupType) {
        this.context = context;
        this.groupId = groupId;
        this.groupType = groupType;
    }

    public void setTextChangeListener(AitTextChangeListener listener) {
        this.listener = listener;
    }

    public void addAitMember(String userId, String name) {
        aitMembers.put(userId, name);
    }

    public void removeAitMember(String userId) {
        aitMembers.remove(userId);
    }

    /** The ids of the members still mentioned. */
    public List<String> getAitTeamMember() {
        return new ArrayList<>(aitMembers.keySet());
    }

    public void reset() {
        aitMembers.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.start = start;
        this.before = before;
        this.count = count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (before == 0 && count == 1 && s.charAt(start) == '@') {
            curPos = start + 1;
            // The user's own place in the group, as stored: the picker offers "everyone" to the owner and the admins.
            GroupMemberDB me = new MessageDBDao().loadGroupMemberById(groupId, SpUtil.getUserId());
            AitSelectActivity.Companion.start(context, groupId, groupType, me == null ? null : me.getAuthStatus());
        } else if (before > 0) {
            for (Iterator<String> names = aitMembers.values().iterator(); names.hasNext(); ) {
                if (!s.toString().contains("@" + names.next())) {
                    names.remove();
                }
            }
        }
    }

    /** The picker's result (AitSelectActivity.REQUEST_CODE): one member (type 2), or everyone (type 1, atus key "all"). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AitSelectActivity.Companion.getREQUEST_CODE() || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String name;
        if (data.getIntExtra(AitSelectActivity.Companion.getRESULT_TYPE(), 0) == AitContactType.ALL) {
            name = context.getString(R.string.everyone);
            addAitMember("all", name);
        } else {
            GroupMembersBean member = (GroupMembersBean) data.getSerializableExtra(AitSelectActivity.Companion.getRESULT_DATA());
            name = TextUtils.isEmpty(member.getFriendNotes()) ? member.getNickName() : member.getFriendNotes();
            addAitMember(member.getUserId(), name);
        }
        listener.onTextAdd(name + " ", curPos, name.length() + 1);
    }
}
