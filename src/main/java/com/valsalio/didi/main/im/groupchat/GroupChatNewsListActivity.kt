/*
 * Shows the announcements of one group. initView sets the toolbar, reads the groupId extra and
 * requests that group's announcements. The request runs on an IO thread, and the result comes back
 * on the main thread. There it is wrapped in a GroupChatNewsAdapter and set on the ListView.
 */
package com.valsalio.didi.main.im.groupchat

import android.widget.ListView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.GroupChatNewsBean

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class GroupChatNewsListActivity : BaseActivity() {

    override fun initView() {
        initToolbar(false, R.string.chat_comm_announcement_0010, R.drawable.ic_back)

        // The !! means starting this activity without a groupId string extra throws
        // NullPointerException before any request is sent.
        val groupId = intent.getStringExtra("groupId")!!
        queryGroupAnnouce(groupId)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_news
    }

    private fun queryGroupAnnouce(groupId: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).queryGroupAnnouce(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<GroupChatNewsBean>>() {

                    override fun onSuccess(t: ArrayList<GroupChatNewsBean>?) {
                        // A null response leaves the ListView without an adapter.
                        t?.let {
                            val adapter = GroupChatNewsAdapter(mContext, t)
                            findViewById<ListView>(R.id.listview).adapter = adapter
                        }
                    }
                })
    }
}
