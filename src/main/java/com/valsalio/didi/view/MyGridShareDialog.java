/*
 * Builds the whole sheet in code. The items sit in a horizontally scrolling row above a full-width
 * cancel row, and the window is pinned to the bottom of the screen at full width. Each item's
 * click listener closes the sheet first and then passes the item's index to the callback. The
 * cancel row and outside taps close the sheet without calling the callback.
 */
package com.valsalio.didi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalio.didi.R;

/**
 * Bottom share sheet: one row of icon + title items (itemWidth px wide, spacing px apart) and a
 * cancel row. A tap reports the item position and closes the sheet.
 */
public class MyGridShareDialog extends Dialog {

    public interface OnItemClick {
        void setOnItemClick(int position);
    }

    public MyGridShareDialog(Context context, int itemWidth, int spacing, Integer[] icons, Integer[] titles, OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row's padding and each item's margins are both spacing / 2, so the edges and the
        // gaps between items all come out near spacing. For example, spacing 20 gives 10 + 10 =
        // 20, while an odd 15 gives 7 + 7 = 14.
        row.setPadding(spacing / 2, pad, spacing / 2, pad);
        // Extra entries in the longer array are ignored, e.g. 5 icons with 4 titles make 4 items;
        // empty arrays leave only the cancel row.
        int count = Math.min(icons.length, titles.length);
        for (int i = 0; i < count; i++) {
            // The loop index is copied into a final local because the click lambda must capture a
            // value that does not change.
            final int position = i;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            icon.setImageResource(icons[i]);
            int iconSize = (int) (48 * density);
            item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView title = new TextView(context);
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            title.setPadding(0, pad / 2, 0, 0);
            item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setOnClickListener(v -> {
                // The sheet closes before the callback, so any dialog or screen the callback opens
                // is not covered by it.
                dismiss();
                if (onItemClick != null) {
                    onItemClick.setOnItemClick(position);
                }
            });
            // An itemWidth of 0 or less lets each item take its content's width instead.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = spacing / 2;
            lp.rightMargin = spacing / 2;
            row.addView(item, lp);
        }
        scroll.addView(row);
        root.addView(scroll);

        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setBackgroundColor(Color.parseColor("#F7F7F7"));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Unlike LoadingDialog, a tap outside the sheet closes it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // With a transparent window background, only the white root is drawn, and MATCH_PARENT
            // with BOTTOM gravity stretches the sheet across the screen's bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
