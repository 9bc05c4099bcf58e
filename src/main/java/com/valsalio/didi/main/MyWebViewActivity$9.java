package com.valsalio.didi.main;

import android.app.Activity;
import android.content.Intent;

import com.valsalio.didi.view.BlogCommentListDialog;

class MyWebViewActivity$9 implements BlogCommentListDialog.OnViewClick
{
    final /*synthetic*/ MyWebViewActivity this$0;

    MyWebViewActivity$9(MyWebViewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setOnViewClick(String type) {
        switch (type) {
            case "comment":
                // 评论
                this$0.rowsBean.setCommentTimes(this$0.rowsBean.getCommentTimes() + 1);
                Intent intent = new Intent();
                intent.putExtra("extra_blog_detail", this$0.rowsBean);
                this$0.setResult(Activity.RESULT_OK, intent);
                int times = Integer.parseInt(this$0.tv_blog_comment.getText().toString());
                this$0.tv_blog_comment.setText("" + (times + 1));
                break;
        }
    }
}
