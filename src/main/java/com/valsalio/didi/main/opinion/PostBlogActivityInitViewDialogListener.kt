/*
 * Confirming the failed-picture warning posts the blog through the activity; cancelling does
 * nothing.
 */
package com.valsalio.didi.main.opinion

import com.valsalio.didi.utils.DialogUtil

internal class PostBlogActivityInitViewDialogListener(private val clickListener: PostBlogActivityInitViewClickListener) : DialogUtil.OnBtnListener{
    override fun onBtnConfirm(obj: Any?) {
        clickListener.activity.postBlog()
    }

    override fun onBtnCancel(obj: Any?) {
    }
}
