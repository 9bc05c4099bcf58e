package com.valsalio.didi.main;

import android.app.Activity;
import android.content.Intent;

import com.valsalio.didi.view.BlogCommentListDialog;

class MyWebViewActivity$8 implements BlogCommentListDialog.OnViewClick
{
    final /*synthetic*/ MyWebViewActivity this$0;

    MyWebViewActivity$8(MyWebViewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setOnViewClick(String type) {
        // Only "comment" is handled; other types are ignored.
        switch (type) {
            case "comment":
                // 评论
                this$0.rowsBean.setCommentTimes(this$0.rowsBean.getCommentTimes() + 1);
                Intent intent = new Intent();
                intent.putExtra("extra_blog_detail", this$0.rowsBean);
                this$0.setResult(Activity.RESULT_OK, intent);
                // The label counts from its own text, not from commentTimes, so text that is not
                // an integer throws NumberFormatException.
                int times = Integer.parseInt(this$0.tv_blog_comment.getText().toString());
                this$0.tv_blog_comment.setText("" + (times + 1));
                break;
        }
    }
}
