/*
 * Lets the user enter a group code and look up the matching group chat over the network, opening
 * its detail screen when a match comes back. A click on the add button reads the text field, shows
 * a toast if it is empty, and otherwise passes the code to queryGroupByCode. That method sends the
 * request on an IO thread and handles the reply on the main thread. There it starts
 * GroupChatDetailActivity with the group's id and code, or shows the same toast when the reply or
 * its id is missing.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.GroupByCodeBean
import com.valsalio.didi.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EnterGroupChatActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_enter_group_code
    }

    override fun initView() {
        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        // Resolves the back icon from the theme attribute and falls back to R.drawable.ic_back
        // when the theme does not set it.
        val backDrawable = typedArray.getResourceId(0, R.drawable.ic_back)

        initToolbar(false, R.string.chat_joincommunity_0003, backDrawable)

        val ordinaryGroup = findViewById<TextView>(R.id.tv_add_group)
        ordinaryGroup.setOnClickListener {
            // The field is looked up inside the click handler, so each click reads the text as it
            // is at that moment.
            val groupCode = findViewById<EditText>(R.id.et_msg_search)
            val code = groupCode.text.toString()
            // isEmpty is true only for null or zero length, so a code of just spaces is still
            // sent.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(mContext.getResources().getString(R.string.chat_joincommunity_0013))
            } else {
                queryGroupByCode(code)
            }
        }

    }

    /**
     * 根据号码查询群聊。
     */
    private fun queryGroupByCode(code: String) {
        var service = RetrofitClient.get().getRetrofit().create(ApiService::class.java);
        service.queryGroupByCode(code).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<GroupByCodeBean>() {
                override fun onSuccess(data: GroupByCodeBean?) {
                    if (data != null) {
                        if (!TextUtils.isEmpty(data.id)) {
                            var intent = Intent(mContext, GroupChatDetailActivity::class.java);
                            // Extras use plain string keys, so the receiving screen must read them
                            // with the same spelling.
                            intent.putExtra("groupId", data.id);
                            intent.putExtra("groupCode", data.groupCode)
                            startActivity(intent);
                        } else {
                            // A reply with an empty id counts as no match and gets the same
                            // message as an empty entry.
                            ToastUtil.showToast(
                                mContext.getResources().getString(
                                    R.string.chat_joincommunity_0013
                                )
                            )
                        }
                    } else {
                        ToastUtil.showToast(
                            mContext.getResources().getString(
                                R.string.chat_joincommunity_0013
                            )
                        )

                    }
                }
            });
    }
}
