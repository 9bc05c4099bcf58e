package com.valsalio.didi.view;

import android.app.Dialog;
import android.content.Context;

import com.valsalio.didi.R;

/**
 * Bottom sheet of a blog post's comments. Its host hears the actions taken in it through
 * OnViewClick (type "comment" when a comment was posted).
 */
public class BlogCommentListDialog extends Dialog {
    private OnViewClick onViewClick;

    public interface OnViewClick {
        void setOnViewClick(String type);
    }

    public BlogCommentListDialog(Context context) {
        super(context, R.style.bottomDialog);
    }

    public void setOnViewClick(OnViewClick onViewClick) {
        this.onViewClick = onViewClick;
    }

    /** Tells the host that an action of the given type happened. */
    protected void notifyViewClick(String type) {
        if (onViewClick != null) {
            onViewClick.setOnViewClick(type);
        }
    }

    private com.valsalio.didi.model.SquareList.RowsBean rowsBean;

    /** The comments sheet of the given post; onViewClick hears what is done in it. */
    public BlogCommentListDialog(Context context, com.valsalio.didi.model.SquareList.RowsBean rowsBean, OnViewClick onViewClick) {
        this(context);
        this.rowsBean = rowsBean;
        this.onViewClick = onViewClick;
    }

    public com.valsalio.didi.model.SquareList.RowsBean getRowsBean() {
        return rowsBean;
    }
}
