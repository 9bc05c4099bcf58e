package com.valsalio.didi.main;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class MyWebViewActivity$5 implements Function0<Unit>
{
    final /*synthetic*/ MyWebViewActivity this$0;

    MyWebViewActivity$5(MyWebViewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public Unit invoke() {
        // The share count is bumped locally and the bean is set as the result, so the caller gets
        // the new count when this page finishes.
        this$0.rowsBean.setSharedTimes(this$0.rowsBean.getSharedTimes() + 1);
        Intent intent = new Intent();
        intent.putExtra("extra_blog_detail", this$0.rowsBean);
        this$0.setResult(Activity.RESULT_OK, intent);
        this$0.tv_blog_share.setText("" + this$0.rowsBean.getSharedTimes());
        this$0.pushShare(this$0.rowsBean.getId());
        return null;
    }
}
