/*
 * Builds the sheet in code once, from the constructor. The layout is an optional grey title, one
 * row per item with a 1 px divider after each, an 8 dp grey gap, and then a cancel row. Tapping an
 * item closes the sheet and passes its index to the callback. The cancel row and outside taps
 * close it without calling the callback.
 */
package com.valsalio.didi.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsalio.didi.R;

/**
 * Bottom sheet listing choices (string resources or plain strings) with a cancel row; a tap reports
 * the position and closes the sheet.
 */
public class MyListDialog extends Dialog {
    /**
     * Resource ids are resolved into text by the constructor, so build only ever sees text.
     */
    private final CharSequence[] items;
    private final OnItemClick onItemClick;
    /**
     * Not final because only one constructor sets it. It must be assigned before build runs, since
     * build reads it only once.
     */
    private String title;

    public interface OnItemClick {
        void setOnItemClick(int position);
    }

    public MyListDialog(Context context, Integer[] itemResIds, OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        // Strings are looked up once, so a later locale change does not update an already built
        // dialog.
        this.items = new CharSequence[itemResIds.length];
        for (int i = 0; i < itemResIds.length; i++) {
            items[i] = context.getString(itemResIds[i]);
        }
        this.onItemClick = onItemClick;
        build();
    }

    public MyListDialog(Context context, String[] items, OnItemClick onItemClick) {
        super(context, R.style.bottomDialog);
        this.items = items;
        this.onItemClick = onItemClick;
        build();
    }

    /** String choices under a title row. */
    public MyListDialog(Context context, String[] items, OnItemClick onItemClick, String title) {
        super(context, R.style.bottomDialog);
        this.items = items;
        this.onItemClick = onItemClick;
        this.title = title;
        // Called last so the title and items are already set when the rows are created.
        build();
    }

    private void build() {
        Context context = getContext();
        int padding = dp(15);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A null or empty title adds neither the title row nor its divider.
        if (title != null && !title.isEmpty()) {
            TextView titleView = row(title, padding);
            // The title row has no click listener, so tapping it neither closes the sheet nor
            // reports a position.
            titleView.setTextColor(Color.parseColor("#999999"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            root.addView(titleView);
            View titleLine = new View(context);
            titleLine.setBackgroundColor(Color.parseColor("#E5E5E5"));
            root.addView(titleLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // An empty array leaves only the gap and the cancel row; position is the index into items,
        // so for the resource constructor it matches the index into itemResIds.
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView item = row(items[i], padding);
            item.setOnClickListener(v -> {
                // Dismissing before the callback lets the callback open another dialog without
                // this sheet staying on top.
                dismiss();
                if (onItemClick != null) {
                    onItemClick.setOnItemClick(position);
                }
            });
            root.addView(item);
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            // The last item also gets a divider, so it sits right above the grey gap.
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        View gap = new View(context);
        gap.setBackgroundColor(Color.parseColor("#F2F2F2"));
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
        // The cancel text is the platform's own string, so it follows the device language.
        TextView cancel = row(context.getString(android.R.string.cancel), padding);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Every row shares this look and stretches to full width; callers only change color, size or
     * click handling afterwards.
     */
    private TextView row(CharSequence text, int padding) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(padding, padding, padding, padding);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel instead of truncating, e.g. 15 dp at density 1.5
        // gives 22.5 + 0.5 = 23 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
