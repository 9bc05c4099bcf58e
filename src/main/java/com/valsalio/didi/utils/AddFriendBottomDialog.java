/*
 * Builds and shows one invitation bottom sheet at a time, kept in static fields so that
 * setNotifyData can redraw the open sheet's list from outside. A row tap is passed to the caller's
 * listener by position, and the caller then hands back the updated list through setNotifyData. The
 * send button builds a mailto or smsto intent from the ticked contacts in the stored list, then
 * dismisses the sheet.
 */
package com.valsalio.didi.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.model.MyContactBean;
import com.valsalio.didi.view.itemOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that invites address-book contacts: rows can be ticked (the caller flips the
 * flag and hands the list back through setNotifyData), and the send button opens the mail (type
 * 1) or SMS (type 0) app with the invitation link: the user's invite link (from 1) or, when
 * inviting into a group (from 2), the group's link.
 */
public class AddFriendBottomDialog {

    public static final int TYPE_PHONE = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int FROM_GROUP = 2;

    /**
     * Static state is shared by every call; opening a new sheet replaces these fields, and they
     * stay assigned after the sheet is dismissed.
     */
    private static Dialog dialog;
    private static ListView listView;
    private static ArrayAdapter<String> adapter;
    /**
     * Last list given to setNotifyData; sendInvitation reads the ticks from here, not from the
     * ListView's own check state.
     */
    private static List<MyContactBean> contacts = new ArrayList<>();

    public static void AddFriendBottomDialog(Context context, int type, int from, String groupId, String groupCode,
                                             List<MyContactBean> list, itemOnClickListener listener) {
        // An older sheet still on screen is closed, so only one stays visible.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(position);
            }
        });
        // Height 0 with weight 1 lets the list take all the space left above the send button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button send = new Button(context);
        send.setText(android.R.string.ok);
        send.setOnClickListener(v -> {
            sendInvitation(context, type, from, groupCode);
            dialog.dismiss();
        });
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs once adapter and listView exist, so the rows are filled before the sheet is shown.
        setNotifyData(list);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The sheet takes two thirds of the screen height; on a 1920 px screen this is 1920 *
            // 2 / 3 = 1280 px.
            params.height = context.getResources().getDisplayMetrics().heightPixels * 2 / 3;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        dialog.show();
    }

    /** Redraws the open sheet from the list, ticking the selected contacts. */
    public static void setNotifyData(List<MyContactBean> list) {
        contacts = list == null ? new ArrayList<>() : list;
        // With no sheet built yet, the list is only stored, for the next send.
        if (adapter == null || listView == null) {
            return;
        }
        adapter.clear();
        for (int i = 0; i < contacts.size(); i++) {
            MyContactBean bean = contacts.get(i);
            adapter.add(bean.getEmails() == null ? "" : bean.getEmails());
            // Re-applies each bean's flag, so the ticks shown follow the caller's data rather than
            // what the ListView toggled on tap.
            listView.setItemChecked(i, bean.isSelect());
        }
        adapter.notifyDataSetChanged();
    }

    private static void sendInvitation(Context context, int type, int from, String groupCode) {
        String link = HttpUrl.UNIFIED_SHARE_URL() + SpUtil.readUserBean().getInviteCode();
        // The group code is appended only for FROM_GROUP with a non-empty code, e.g. base link +
        // invite code + "&g=" + groupCode.
        if (from == FROM_GROUP && !TextUtils.isEmpty(groupCode)) {
            link += "&g=" + groupCode;
        }
        List<String> addresses = new ArrayList<>();
        for (MyContactBean bean : contacts) {
            if (bean.isSelect() && !TextUtils.isEmpty(bean.getEmails())) {
                addresses.add(bean.getEmails());
            }
        }
        Intent intent;
        // Any type other than TYPE_EMAIL goes to SMS. Two ticked addresses "a" and "b" give
        // "mailto:a,b" or "smsto:a;b".
        if (type == TYPE_EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + TextUtils.join(",", addresses)));
            intent.putExtra(Intent.EXTRA_TEXT, link);
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", addresses)));
            intent.putExtra("sms_body", link);
        }
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app handles the intent, the exception is only printed, and the sheet is still
        // dismissed by the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
