package com.valsalio.didi.utils;

import android.app.Dialog;
import android.content.Context;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.valsalio.didi.view.itemOnClickListener;

/**
 * Bottom menu shown on a long press of a link: 0 copy the link, 1 open it in the app, 2 open it
 * in the browser. The caller acts on the chosen position.
 */
public class ShowLinkUrlLongChooseDialog {

    private static final String[] ITEMS = {"Copy link", "Open", "Open in browser"};

    public static Dialog showBottomDialog(Context context, itemOnClickListener listener) {
        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(context);
        for (String item : ITEMS) {
            builder.addItem(item);
        }
        builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(position);
            }
        });
        QMUIBottomSheet sheet = builder.build();
        sheet.show();
        return sheet;
    }
}
