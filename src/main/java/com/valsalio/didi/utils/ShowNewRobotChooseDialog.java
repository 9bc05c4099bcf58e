/*
 * Shows a full-width list dialog at the bottom of the screen and reports which row the user
 * tapped. The two five- and four-argument overloads build the row labels from the type, the role
 * and the isMsgPic flag; the two-argument overload always shows the same two rows. A row tap
 * passes its index to the listener and then closes the dialog. The adapter of the latest dialog is
 * kept in a static field, so setNotifyData can only change rows after a show call, and only in the
 * dialog shown last.
 */
package com.valsalio.didi.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.view.itemOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShowNewRobotChooseDialog {

    /**
     * Replaced by every show call, so it always points at the adapter of the most recently shown
     * dialog.
     */
    private static DialogAdapter adapter;

    /**
     * DEFAULT keeps the cancel row and shows two entries; the other three types hide the cancel
     * row and show one or two entries.
     */
    public enum RobotChooseType {
        DEFAULT, REMOVEGROUP, REMOVEGROUP_AND_CANCERADMIN, REMOVEGROUP_AND_SETADMIN
    }

    /**
     * Passes isMsgPic as true, so the two admin types also show their optional first entry.
     */
    public static void showBottomDialog(Context ctx, final RobotChooseType type, final int role, final itemOnClickListener listener) {
        showBottomDialog(ctx, type, role, listener, true);
    }


    /**
     * The listener gets only a row index, so its meaning depends on type, role and isMsgPic. For
     * example, with REMOVEGROUP_AND_SETADMIN and role 1, the book_friend_0020 entry is index 0
     * when isMsgPic is false and index 1 when it is true.
     */
    public static void showBottomDialog(Context ctx, final RobotChooseType type, final int role, final itemOnClickListener listener, boolean isMsgPic) {
        final Dialog dialog = new Dialog(ctx, R.style.DialogTheme);
        View dialogView = View.inflate(ctx, R.layout.dialog_robot_choose_layout, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.dialog_listview);
        TextView cancer = (TextView) dialogView.findViewById(R.id.cancer);
        RelativeLayout cancer_rel = (RelativeLayout) dialogView.findViewById(R.id.cancer_rel);
        // Labels are read through MainAppBase.getContext() rather than ctx, while ctx is only used
        // for the dialog and its views.
        List<String> list = new ArrayList();
        switch (type) {
            case DEFAULT:
                list.add(MainAppBase.getContext().getString(R.string.Universal_0041));
                list.add(MainAppBase.getContext().getString(R.string.report_0001));
                break;
            case REMOVEGROUP:
                // The three group types hide the container that holds the cancel row, so no cancel
                // entry is shown.
                cancer_rel.setVisibility(View.GONE);
                if (role == 1) {   //当前的群主
                    list.add(MainAppBase.getContext().getString(R.string.book_friend_0020));
                } else {
                    // Any role value other than 1 gets this entry.
                    list.add(MainAppBase.getContext().getString(R.string.book_group_0014));
                }
                break;
            case REMOVEGROUP_AND_CANCERADMIN:
                cancer_rel.setVisibility(View.GONE);
                // The optional entry is added first, which moves the role entry from index 0 to
                // index 1.
                if(isMsgPic){
                    list.add(MainAppBase.getContext().getString(R.string.chat_comm_set_0035));
                }
                if (role == 1) {   //当前的群主
                    list.add(MainAppBase.getContext().getString(R.string.book_friend_0020));

                } else {
                    list.add(MainAppBase.getContext().getString(R.string.book_group_0014));
                }
                break;
            case REMOVEGROUP_AND_SETADMIN:
                cancer_rel.setVisibility(View.GONE);
                if(isMsgPic){
                    list.add(MainAppBase.getContext().getString(R.string.book_friend_0015));
                }
                if (role == 1) {   //当前的群主
                    list.add(MainAppBase.getContext().getString(R.string.book_friend_0020));

                } else {
                    list.add(MainAppBase.getContext().getString(R.string.book_group_0014));
                }
                break;
        }
        // Storing the adapter here is what lets setNotifyData change this dialog's rows later.
        adapter = new DialogAdapter(ctx, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener runs before the dialog is dismissed, and it receives the raw list
                // position.
                listener.onClick(i);
                dialog.dismiss();
            }
        });

        // Cancel closes the dialog without calling the listener.
        cancer.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity with a match-parent width and a wrap-content height makes the dialog a
        // full-width panel as tall as its rows.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setLayout(lp.width, lp.height);
        dialog.show();
    }

    /**
     * Builds the same two rows as DEFAULT and keeps the cancel row visible; there is no type, role
     * or flag to vary them.
     */
    public static void showBottomDialog(Context ctx, final itemOnClickListener listener) {
        final Dialog dialog = new Dialog(ctx, R.style.DialogTheme);
        View dialogView = View.inflate(ctx, R.layout.dialog_robot_choose_layout, null);
        ListView listView = (ListView) dialogView.findViewById(R.id.dialog_listview);
        TextView cancer = (TextView) dialogView.findViewById(R.id.cancer);
        RelativeLayout cancer_rel = (RelativeLayout) dialogView.findViewById(R.id.cancer_rel);
        List<String> list = new ArrayList();

        list.add(MainAppBase.getContext().getString(R.string.Universal_0041));
        list.add(MainAppBase.getContext().getString(R.string.report_0001));

        adapter = new DialogAdapter(ctx, list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listener.onClick(i);
                dialog.dismiss();
            }
        });

        cancer.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setLayout(lp.width, lp.height);
        dialog.show();
    }

    /**
     * A show call must come first, because this relies on the adapter that call stored; it only
     * affects the last dialog shown.
     */
    public static void setNotifyData(List<String> list) {
        adapter.setData(list);
    }

    /**
     * Plain list adapter that shows one string per row.
     */
    private static class DialogAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> list = null;

        public DialogAdapter(Context mContext, List<String> list) {
            this.list = list;
            this.mContext = mContext;
        }

        /**
         * An empty list is ignored, so the current rows stay; a null list throws when isEmpty is
         * called on it.
         */
        public void setData(List<String> arrays) {
            if (!arrays.isEmpty() && arrays.size() != 0) {
                this.list = arrays;
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position, matching the index passed to the listener.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final String textValue = list.get(i);
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_robot_choose, null);
                holder.tv_time = view.findViewById(com.didi.message.R.id.tv_time);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_time.setText(textValue);
            return view;
        }

        final class ViewHolder {
            TextView tv_time;
            ImageView iv_select;
        }
    }

}
