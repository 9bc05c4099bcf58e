package com.valsalio.didi.main.opinion

import android.view.View

import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.opinion.contract.BlogMessageContract
import com.valsalio.didi.main.opinion.presenter.BlogMessagePresenter
import com.valsalio.didi.model.BlogMessage
import kotlinx.android.synthetic.main.activity_blog_message.*

class BlogMessageActivity : BaseMVPActivity<BlogMessageContract.View,BlogMessagePresenter>(), BlogMessageContract.View, View.OnClickListener {

    override fun getLayoutResId() = R.layout.activity_blog_message

    override fun initView() {
        setTitle(getString(R.string.opinions_0027))
        ll_comment?.setOnClickListener(this)
        ll_share?.setOnClickListener(this)
        ll_like?.setOnClickListener(this)
        ll_my_like?.setOnClickListener(this)

    }

    override fun initData() {
        super.initData()
        presenter.getMessageDot()
    }

    override fun createPresenter() = BlogMessagePresenter()

    // A null result leaves every dot as it is.
    override fun onMessageDot(data: BlogMessage?) {
        if (data != null) {
            // A dot is shown when its flag is false and hidden when the flag is true.
            setGone(iv_comment_dot, !data.isCommentFlag)
            setGone(iv_share_dot, !data.isSharedFlag)
            setGone(iv_like_dot, !data.isPointFlag)
        }
    }


    // When visible is true the view is shown; when it is false the view is removed from layout
    // with GONE, not INVISIBLE.
    private fun setGone(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showLoading() {
        showLoadingDialog()
    }
    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    // IDs are matched against com.didi.message.R, so these cases only fire if that resource class
    // holds the same IDs as this layout. Each tap hides its dot on screen only; nothing here
    // reports the change.
    override fun onClick(v: View?) {
        when (v?.id) {
            com.didi.message.R.id.ll_comment -> {
                startActivity(MyCommentListActivity::class.java)
                setGone(iv_comment_dot, false)
            }
            com.didi.message.R.id.ll_share -> {
                setGone(iv_share_dot, false)
                startActivity(MyShareListActivity::class.java)
            }
            com.didi.message.R.id.ll_like ->{
                startActivity(LikeMyListActivity::class.java)
                setGone(iv_like_dot, false)
            }
            // iv_my_like_dot is never shown by onMessageDot, so this tap only clears a dot that
            // the layout itself made visible.
            com.didi.message.R.id.ll_my_like ->{
                startActivity(MyLikeListActivity::class.java)
                setGone(iv_my_like_dot, false)
            }
        }
    }
}
