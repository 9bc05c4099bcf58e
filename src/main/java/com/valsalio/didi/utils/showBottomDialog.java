/*
 * Keeps the open sheet's dialog, list view and adapter in static fields, so setNotifyData can
 * refresh the sheet after the caller updates its list. Showing a new sheet first dismisses any
 * previous one. The fields are cleared when the current dialog is dismissed, and after that
 * setNotifyData does nothing. Each row's text comes from label applied to a bean's hour count.
 */
package com.valsalio.didi.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valsalio.didi.model.SaveTimeBean;
import com.valsalio.didi.view.itemOnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Bottom sheet for choosing how long messages are kept. Rows are SaveTimeBean lifetimes in
 * hours, the selected one checked; the caller changes the selection in its list and hands it back
 * through setNotifyData. One sheet is shown at a time.
 */
public class showBottomDialog {

    /** 876000 hours (100 years) stands for "kept for ever". */
    private static final long FOREVER_HOURS = 876000;

    /**
     * These static references keep the context the sheet was built with until the sheet is
     * dismissed.
     */
    private static Dialog dialog;
    private static ListView listView;
    private static ArrayAdapter<String> adapter;

    public static void showBottomDialog(Context context, List<SaveTimeBean> list, itemOnClickListener listener) {
        dismiss();
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClick(position);
            }
        });
        // Called before the dialog is built, but the adapter and list view already exist, so
        // setNotifyData does not return early.
        setNotifyData(list);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(d -> {
            // The old sheet's dismiss listener clears the fields only if the dismissed dialog is
            // still the current one, so it cannot wipe a newer sheet's fields.
            if (dialog == d) {
                dialog = null;
                listView = null;
                adapter = null;
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        dialog.show();
    }

    /** Redraws the open sheet from the list (labels and the checked row). */
    public static void setNotifyData(List<SaveTimeBean> list) {
        if (adapter == null || listView == null) {
            return;
        }
        adapter.clear();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            SaveTimeBean bean = list.get(i);
            adapter.add(label(bean.getTime()));
            // Each row is checked or unchecked from its bean as it is added; a list with no
            // selected bean leaves every row unchecked.
            listView.setItemChecked(i, bean.isSelect());
        }
        adapter.notifyDataSetChanged();
    }

    private static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Only showBottomDialog calls this, and it replaces listView and adapter right after.
        dialog = null;
    }

    /** "168" gives "7 days", "12" gives "12 hours", 876000 and more "Forever". */
    static String label(String hoursText) {
        long hours;
        try {
            hours = Long.parseLong(hoursText);
        } catch (NumberFormatException e) {
            // Text that is not a number is shown as it is, and null is shown as "null".
            return String.valueOf(hoursText);
        }
        if (hours >= FOREVER_HOURS) {
            return "Forever";
        }
        // Only whole days are shown as days: 48 gives "2 days", 36 stays "36 hours", and 0 or
        // negative counts stay in hours.
        if (hours >= 24 && hours % 24 == 0) {
            long days = hours / 24;
            return String.format(Locale.US, days == 1 ? "%d day" : "%d days", days);
        }
        return String.format(Locale.US, hours == 1 ? "%d hour" : "%d hours", hours);
    }
}
