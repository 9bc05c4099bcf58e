/*
 * Message centre screen that lists opinion messages and opens the post each one refers to. Paging
 * is left to OpinionMessagePresenter, which is registered as the refresh and load-more listener
 * and fills the adapter that this screen exposes through the adapter property. A new intent
 * reaching the activity triggers a fresh refresh.
 */
package com.valsalio.didi.main.opinion

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.opinion.action.IOpinionMessage
import com.valsalio.didi.main.opinion.adapter.OpinionMessageAdapter
import com.valsalio.didi.main.opinion.presenter.OpinionMessagePresenter
import com.valsalio.didi.model.OpinionMessageBean
import kotlinx.android.synthetic.main.opeinion_message_activity.*

/**
 * 意见消息中心
 */


class OpinionMessageActivity:BaseMVPActivity<IOpinionMessage,OpinionMessagePresenter>(),IOpinionMessage,BaseQuickAdapter.OnItemClickListener{
    override fun createPresenter(): OpinionMessagePresenter =OpinionMessagePresenter()

    override fun initView() {
        // If the theme does not define the ic_back_white attribute, getResourceId falls back to
        // R.drawable.ic_back.
        initToolbar(false,R.string.opinions_0027,theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0,R.drawable.ic_back))
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        refreshLayout.autoRefresh()
    }

    lateinit var messageAdapter:OpinionMessageAdapter
    override fun initData() {
        super.initData()
        // The presenter, not this activity, handles refresh and load-more events.
        refreshLayout.setOnRefreshLoadMoreListener(presenter)
        // The adapter is created here, so adapter and emptyPage depend on initData having run.
        messageAdapter=OpinionMessageAdapter()
        messageAdapter.bindToRecyclerView(recyclerView)
        refreshLayout.autoRefresh()
        messageAdapter.setOnItemClickListener(this)
    }



    override fun emptyPage() {
        val empty=layoutInflater.inflate(R.layout.layout_empty,null,false)
        empty.findViewById<TextView>(R.id.textView).setText(R.string.Universal_0171)
        adapter.emptyView=empty
    }

    override val adapter: BaseQuickAdapter<OpinionMessageBean.RowsBean, BaseViewHolder> get() =messageAdapter

    override fun dismissLoading() {
        // Both indicators are finished because this screen does not track which page was
        // requested.
        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val data=adapter?.data?.get(position) as? OpinionMessageBean.RowsBean
        // A missing row or one without invitationId is ignored, since the detail screens need it
        // as blog_id.
        if(data?.invitationId.isNullOrEmpty()){
            return
        }
        // modelType 1 opens the information detail screen; any other value, including null, opens
        // the blog detail screen.
        val intent = if(data?.modelType==1){
            Intent(this, InformationDetailActivity::class.java)
        }else{
            Intent(this, BlogDetailActivity::class.java)
        }
        intent.putExtra("blog_id",data?.invitationId)
        startActivity(intent)
    }

    override fun getLayoutResId(): Int = R.layout.opeinion_message_activity
}
