/*
 * Lists the reasons for reporting a group. The list is loaded from the server on the IO thread and
 * shown in a ListView on the main thread. Tapping a reason opens SendGroupChatReportActivity with
 * that reason's id, and passes on the othersId and type extras this screen was started with. mList
 * is shared by the network callback and the click handler.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.GroupChatReportBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 群举报
 */
class GroupChatReportActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_news
    }

    /**
     * The click position indexes into this list, so it must hold the same rows, in the same order,
     * as the adapter.
     */
    var mList = ArrayList<GroupChatReportBean.RowsBean>()


    override fun initView() {
        //从主题读取返回图标
        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        // If the theme does not define the attribute, ic_back is used.
        val backDrawableRes = typedArray.getResourceId(0, R.drawable.ic_back)

        initToolbar(false, R.string.report_0001, backDrawableRes)
        val othersId = intent.getStringExtra("othersId")
        val type = intent.getStringExtra("type")
        // Items only exist after onSuccess installs an adapter, so the click listener set below
        // cannot fire before the data arrives.
        reportGroup()
        findViewById<TextView>(R.id.tv_report_title).text =
            mContext.resources.getString(R.string.Universal_0202) + " " + mContext.resources.getString(R.string.report_0002)

        findViewById<ListView>(R.id.listview).setOnItemClickListener(object: AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                var intent = Intent(mContext, SendGroupChatReportActivity::class.java)
                val reportId = mList.get(position).id
                intent.putExtra("reportId", reportId)
                intent.putExtra("othersId", othersId)
                intent.putExtra("type", type)
                startActivity(intent)
            }
        })

    }

    private fun reportGroup() {

        RetrofitClient.get().retrofit.create(ApiService::class.java).reportGroup()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GroupChatReportBean>() {
                override fun onSuccess(bean: GroupChatReportBean?) {
                    if (bean != null) {
                        // A null or empty rows list leaves mList and the ListView as they were, so
                        // on the first load nothing is shown.
                        if (bean.rows != null && bean.rows.size > 0) {
                            mList.clear()
                            mList.addAll(bean.rows)

                            // Each successful load creates a new adapter over the refilled mList.
                            var adapter = GroupChatReportAdapter(mContext, mList)
                            findViewById<ListView>(R.id.listview).setAdapter(adapter)
                        }
                    }

                }
            })

    }

}
