/*
 * Shows a paged, pull-to-refresh list of comments under one of three filters picked from a toolbar
 * popup, with a presenter that loads pages and posts replies. onRefresh sets pageNo to 1 and
 * onLoadMore increments it, and both send the current commentType to presenter.getMyComment.
 * onMyComment then replaces or appends the adapter data depending on pageNo. The same pageNo
 * decides whether showLoading and dismissLoading drive the refresh or the load-more indicator.
 * Tapping parts of a row opens a profile screen with request code 100 or a reply dialog, and an OK
 * result or a posted reply reloads from page 1.
 */
package com.valsalio.didi.main.opinion

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.AdapterView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.opinion.adapter.MyCommentListAdapter
import com.valsalio.didi.main.opinion.contract.MyCommentContract
import com.valsalio.didi.main.opinion.fragments.CommentDialog
import com.valsalio.didi.main.opinion.presenter.MyCommentPresenter
import com.valsalio.didi.model.CommentList
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.dialog.BottomListDialog
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_my_comment_list.*

const val COMMENT_ALL = 0
/**
 * These values are also the row positions of the popup list built in shouPop, so their order must
 * match that list's order.
 */
const val COMMENT_MY = 1
const val MY_COMMENT = 2
class MyCommentListActivity : BaseMVPActivity<MyCommentContract.View, MyCommentPresenter>(), MyCommentContract.View,
    BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener
, OnRefreshLoadMoreListener, View.OnClickListener{
    // Filter sent with every page request; only the popup selection changes it.
    private var commentType:Int = COMMENT_ALL
    // Page 1 means a fresh load; onMyComment, showLoading and dismissLoading all branch on whether
    // this equals 1.
    private var pageNo:Int = 1
    private lateinit var commentListAdapter: MyCommentListAdapter
    private var mNormalPopup: QMUIPopup? = null
    // Filter of the list last loaded, compared in shouPop so that reselecting the same filter does
    // not reload.
    private var currentType:Int = COMMENT_ALL
    override fun getLayoutResId(): Int {
        return R.layout.activity_my_comment_list
    }

    override fun initView() {
        tv_toolbar_title.text = getString(R.string.opinions_0010)
        tv_toolbar_title.setOnClickListener(this)
        iv_toolbar_title.setOnClickListener(this)
        // The safe call means a missing layout leaves the list without refresh or load-more
        // callbacks.
        refresh_layout?.setOnRefreshLoadMoreListener(this)
        commentListAdapter = MyCommentListAdapter()
        commentListAdapter.bindToRecyclerView(my_comment_list)
        commentListAdapter.onItemChildClickListener = this
        commentListAdapter.onItemClickListener = this
    }

    override fun initData() {
        super.initData()
        // autoRefresh fires onRefresh, so the first page is requested here rather than by a direct
        // presenter call.
        refresh_layout?.autoRefresh()
    }

    override fun createPresenter(): MyCommentPresenter {
        return MyCommentPresenter()
    }

    override fun onMyComment(data: CommentList?) {
        // A null result or null rows becomes an empty list, so a page 1 with nothing in it still
        // clears the adapter and shows the no-data view.
        val list:MutableList<CommentList.RowsBean> = data?.rows?:ArrayList()
        // For example, page 1 with zero rows shows rl_no_data, while page 3 with zero rows just
        // appends nothing and leaves that view as it was.
        if (pageNo == 1) {
            if (list.size > 0) {
                rl_no_data.visibility = View.GONE
            } else {
                rl_no_data.visibility = View.VISIBLE
            }
            commentListAdapter.setNewData(list)
        } else {
            commentListAdapter.addData(list)
        }

    }

    override fun onPushComment(content: String, data: Any?) {
        // Reloading from page 1 puts the new reply into the freshly fetched list.
        onRefresh(refresh_layout)
    }

    override fun showLoading() {
        if (pageNo == 1) {
            refresh_layout.autoRefresh()
        } else {
            refresh_layout.autoLoadMore()
        }
    }

    override fun dismissLoading() {
        if (pageNo == 1) {
            refresh_layout.finishRefresh()
        } else {
            refresh_layout.finishLoadMore()
        }
    }
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // A position with no item ends the handler without acting.
        val comment:CommentList.RowsBean = commentListAdapter.getItem(position)?:return
        when(view?.id) {
            // Each id group opens a different user's profile: the reply author, the post author
            // through userId, or the user being replied to.
            R.id.iv_comment_head,
            R.id.tv_comment_name -> {
                val intent:Intent = Intent(mContext, PersonalHomePageActivity::class.java)
                intent.putExtra("extra_user_id", comment.replyUserId)
                intent.putExtra("extra_user_img", comment.replyImg)
                intent.putExtra("extra_user_name", comment.replyName)
                // Request code 100 is the one onActivityResult checks before refreshing.
                startActivityForResult(intent, 100)
            }
            R.id.iv_comment_image,
            R.id.tv_reply_name -> {
                val intent:Intent = Intent(mContext, PersonalHomePageActivity::class.java)
                intent.putExtra("extra_user_id", comment.userId)
                intent.putExtra("extra_user_img", comment.invitationUserImg)
                intent.putExtra("extra_user_name", comment.invitationUserName)
                startActivityForResult(intent, 100)
            }
            R.id.tv_comment_reply -> {
                val replyName = comment.replyName
                val dialog: CommentDialog = CommentDialog.get(reply = true, replyName = replyName)
                dialog.show(supportFragmentManager, CommentDialog::class.java.simpleName)
                dialog.setOnDialogClickListener(object :CommentDialog.OnDialogClickListener {
                    override fun onConfirm(value: String) {
                        // The reply is sent only when Limit.limit returns false for this activity
                        // and the value 3.
                        if(!Limit.limit(this@MyCommentListActivity, 3)) {
                            // The reply reuses the row's invitation id, comment id and reply-user
                            // fields, so it attaches to the tapped comment.
                            presenter.pushComment(comment.invitationId, value, comment.id, comment.replyUserId, comment.replyName, comment.replyImg, comment.replyComment)
                        }
                    }

                    override fun onCancel(value: String) {}

                })
            }
            R.id.tv_answered_name -> {
                val intent:Intent = Intent(mContext, PersonalHomePageActivity::class.java)
                intent.putExtra("extra_user_id", comment.beReplyUserId)
                intent.putExtra("extra_user_img", comment.beReplyImg)
                intent.putExtra("extra_user_name", comment.beReplyName)
                startActivityForResult(intent, 100)
            }
        }
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before the request, so onMyComment and dismissLoading see the
        // new page and append.
        pageNo++
        presenter.getMyComment(commentType, SpUtil.getUserId(), pageNo)
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNo = 1
        // Scrolling to the top keeps the view from resting partway down a list that page 1 is
        // about to replace.
        my_comment_list?.scrollToPosition(0)
        presenter.getMyComment(commentType, SpUtil.getUserId(), pageNo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result from the profile screens opened with code 100 that reports OK triggers a
        // reload.
        if(resultCode == Activity.RESULT_OK && requestCode == 100) {
            refresh_layout?.autoRefresh()
        }
    }
    override fun onClick(v: View?) {
        when(v?.id) {
            com.didi.message.R.id.iv_toolbar_title,
            com.didi.message.R.id.tv_toolbar_title -> {
                shouPop()
                // The arrow points up while the popup is open; the popup callbacks below set it
                // back down.
                iv_toolbar_title.setImageResource(R.drawable.ic_arrow_up_white_24dp)
            }
        }
    }
    // Builds a bottom list whose positions map to the filter constants; a pick updates the title
    // and commentType.
    fun shouPop() {
        var list: ArrayList<String> = arrayListOf(getString(R.string.opinions_0010), getString(R.string.opinions_0031)
                ,getString(R.string.my_comment))
        XPopup.Builder(this).asCustom(BottomListDialog(this, list, AdapterView.OnItemClickListener { parent, view, position, id ->
            when(position) {
                COMMENT_ALL -> {
                    tv_toolbar_title.text = getString(R.string.opinions_0010)
                    commentType = COMMENT_ALL
                }
                COMMENT_MY -> {
                    tv_toolbar_title.text = getString(R.string.opinions_0031)
                    commentType = COMMENT_MY
                }
                MY_COMMENT -> {
                    tv_toolbar_title.text = getString(R.string.my_comment)
                    commentType = MY_COMMENT
                }
            }
            // For example, with currentType COMMENT_ALL and position 2 picked, commentType becomes
            // MY_COMMENT, autoRefresh reloads page 1 with it, and currentType becomes 2; picking
            // position 2 again then does nothing.
            if (currentType != commentType) {
                refresh_layout.autoRefresh()
                currentType = commentType
                iv_toolbar_title.setImageResource(R.drawable.ic_arrow_down_white_24dp)

            }
        }, AdapterView.OnItemClickListener { parent, view, position, id ->
            iv_toolbar_title.setImageResource(R.drawable.ic_arrow_down_white_24dp)
        })).show()
    }
}
