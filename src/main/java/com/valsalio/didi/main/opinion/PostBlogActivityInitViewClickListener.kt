/*
 * Handles the submit click. If the adapter reports a failed picture and rowsBean is null, it shows
 * a confirmation dialog whose confirm button posts the blog. In every other case it posts the blog
 * at once.
 */
package com.valsalio.didi.main.opinion

import android.view.View
import com.valsalio.didi.R
import com.valsalio.didi.utils.DialogUtil

internal class PostBlogActivityInitViewClickListener(val activity: PostBlogActivity) : View.OnClickListener{
    override fun onClick(v: View?) {
        if (activity.adapter != null && activity.adapter.isSendErrorPic && activity.rowsBean == null) { //有错误图片
            DialogUtil.showDialog(activity, activity.getString(R.string.Universal_0279),
                    activity.getString(R.string.opinions_0020), true, activity.getString(R.string.Universal_0063), activity.getString(R.string.Universal_0062), false,  PostBlogActivityInitViewDialogListener(this))
        } else activity.postBlog()
    }
}
