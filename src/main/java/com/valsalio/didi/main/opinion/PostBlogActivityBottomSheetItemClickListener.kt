/*
 * Bottom sheet item listener that dismisses the sheet on any item click, ignoring the item's
 * position and tag.
 */
package com.valsalio.didi.main.opinion

import android.view.View
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet

internal object PostBlogActivityBottomSheetItemClickListener : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
    override fun onClick(dialog: QMUIBottomSheet, itemView: View, position: Int, tag: String) {
        dialog.dismiss()
    }
}
