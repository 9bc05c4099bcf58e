/*
 * Checks whether the current user or a group is restricted and, if so, tells the user.
 * viewPersonalDeal downloads the user's restriction records, keeps the login restriction in loginL
 * and stores the others. limit later reads them by type and shows a dialog whose confirm button
 * opens a details screen. limitGroup checks a group's stored restriction and shows a toast. limit
 * only sees records saved by an earlier viewPersonalDeal success.
 */
package com.valsalio.didi.utils

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.alibaba.fastjson.JSON
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.db.TipsDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.login.BlockAccountQueryActivity
import com.valsalio.didi.main.login.PenaltyDetailsActivity
import com.valsalio.didi.model.ImpeachInfoBean
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Date
import kotlin.jvm.JvmStatic

object Limit {

    /**
     * Login restriction (limitType 1) from the last viewPersonalDeal success; null if none came
     * back.
     */
    @JvmField
    var loginL: ImpeachInfoBean? = null

    /**
     * Confirm opens BlockAccountQueryActivity for limitType 1, or PenaltyDetailsActivity carrying
     * the record for 2, 3 and 6. Cancel does nothing.
     */
    private fun limitDialog(mContext: Context, contentMsg: String, impeachInfoBean: ImpeachInfoBean?) {
        DialogUtil.showDialog(mContext,
                mContext.getString(R.string.Universal_0059),
                contentMsg,
                true,
                mContext.getString(R.string.book_group_0019),
                mContext.getString(R.string.appeal_0017),
                false,
                object : DialogUtil.OnBtnListener {
                    override fun onBtnConfirm(value: Any?) {
                        var intent: Intent? = null
                        when (impeachInfoBean?.limitType) {//限制方式 1.登录受限 2.禁止发言; 3.禁止好友; 4.禁群 6.交易限制5.限群（只能针对用户）
                            1 -> {
                                intent = Intent(mContext, BlockAccountQueryActivity::class.java)
                            }
                            2, 3, 6 -> {
                                if (impeachInfoBean != null) {
                                    intent = Intent(mContext, PenaltyDetailsActivity::class.java)
                                    // The cast selects the Serializable putExtra overload.
                                    intent.putExtra("impeachInfo", impeachInfoBean as Serializable)
                                }
                            }
                        }
                        mContext.startActivity(intent)
                    }

                    override fun onBtnCancel(value: Any?) {}
                })
    }

    @JvmStatic
    fun limit(mContext: Context, type: Int): Boolean {
        var contentMsg: String = ""
        var impeachInfoBean: ImpeachInfoBean? = null
        when (type) {
            1 -> {
                contentMsg = mContext.getString(R.string.appeal_0001)
                // Read from memory because viewPersonalDeal never stores limitType 1 records
                // through saveOrUpdate.
                impeachInfoBean = loginL
            }
            2 -> {
                contentMsg = mContext.getString(R.string.appeal_0003)
                impeachInfoBean = TipsDao.selectImpeach(2)
            }
            3 -> {
                contentMsg = mContext.getString(R.string.appeal_0002)
                impeachInfoBean = TipsDao.selectImpeach(3)
            }
            6 -> {
                contentMsg = mContext.getString(R.string.appeal_0008)
                impeachInfoBean = TipsDao.selectImpeach(6)
            }
        }
        // Fills the placeholder with "createTime -- endTime". With no record this gives "null --
        // null", but then no dialog is shown.
        contentMsg = String.format(contentMsg,
                impeachInfoBean?.createTime.toString() + " -- " + impeachInfoBean?.endTime.toString()
        )
        if (impeachInfoBean != null) {
            // A trade restriction shows the dialog whenever a record exists, without checking
            // endTime.
            if (type == 6) {//交易限制
                limitDialog(mContext, contentMsg, impeachInfoBean)
                return true
            } else {
                // Other types show the dialog only when DateUtil.compareDate returns 1 for the
                // parsed endTime against the server time.
                if (DateUtil.compareDate(DateUtil.getStringToDate(
                                "yyyy-MM-dd HH:mm:ss",
                                impeachInfoBean.endTime
                        ), Date(MainApp.getInstance().getServerTime())
                        ) == 1) {
                    limitDialog(mContext, contentMsg, impeachInfoBean)
                    return true
                }
            }
        }
        return false
    }

    @JvmStatic
    fun limitGroup(mContext: Context, groupId: String?): Boolean {
        val messageDBDao = MessageDBDao()
        val queryGroup = messageDBDao.loadGroupInfo4DB(groupId!!)
        val selectGroupImpeach = TipsDao.selectGroupImpeach(groupId, 5)// 限制方式 1.登录受限 2.禁止发言; 3.禁止好友; 4.禁群5.限群
        if (selectGroupImpeach != null) {
            if (queryGroup?.groupType == Constants.GROUP_TYPE_Discussion) {
                ToastUtil.show(mContext, mContext.getString(R.string.appeal_0014))
            } else {
                ToastUtil.show(mContext, mContext.getString(R.string.appeal_0013))
            }
            return true
        }
        return false
    }

    @JvmStatic
    fun viewPersonalDeal(handler: Handler?) {
        val service = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        val userId = SpUtil.getUserId()
        service.viewPersonalDeal(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<JsonObject>() {
                    override fun onSuccess(data: JsonObject?) {
                        // Cleared first so a login restriction missing from this response does not
                        // survive from an earlier call.
                        loginL = null
                        val array = JSON.parseArray(data?.getAsJsonArray("impeachInfo").toString(),
                                ImpeachInfoBean::class.java
                        )
                        // All stored records are deleted before saving, so an absent array leaves
                        // none.
                        TipsDao.deleteAllPersonalImpeachInfoBean()
                        if (array != null) {
                            for (entity in array) {
                                if (entity.limitType != 1) {
                                    // Matching on userId and limitType means that, of two records
                                    // with the same type, the last one saved stays.
                                    entity.saveOrUpdate("userId=? " + " and limitType=?", SpUtil.getCurrUserId(), entity.limitType.toString())
                                } else {
                                    // If several login records arrive, the last one is kept.
                                    loginL = entity
                                }
                            }
                        }


                        handler?.sendEmptyMessage(0)
                    }


                    override fun onError(e: Throwable) {
                        super.onError(e)
                        handler?.sendEmptyMessage(1)
                    }
                })
    }


}
