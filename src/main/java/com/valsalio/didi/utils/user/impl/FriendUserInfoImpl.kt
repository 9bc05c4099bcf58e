/*
 * Resolves a friend's ContactFriendsDB record by id through a three-step fallback. It tries an
 * in-memory LruCache first, then a LitePal query on an IO thread, then the friend-info API, whose
 * answer is written back to the database. The cache step wraps the caller's callback, so a
 * not-found code 4 from the database triggers the server request while other codes go straight to
 * the caller. Codes used are 2 for an empty or non-positive id, 3 for a database exception and 4
 * for a missing row or failed request. Database and server results arrive on the Android main
 * thread.
 */
package com.valsalio.didi.utils.user.impl

import android.text.TextUtils
import android.util.LruCache
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.utils.AnyHelper
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.user.UserInfoCallBack
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.litepal.LitePal

class FriendUserInfoImpl : UserInfoObtain<ContactFriendsDB> {
    private val TAG: String = "FriendUserInfoImpl"
    /**
     * The default sizeOf counts each entry as one, so the cache holds at most 1024 records keyed
     * by id string.
     */
    private var userCache = LruCache<String, ContactFriendsDB>(1024)

    override fun getUserInfo(groupId: String?, userId: String?, userInfoCallBack: UserInfoCallBack<ContactFriendsDB>?) {
        Logger.e(TAG, "userId-->" + userId)
        getUserInfoFromCache(userId, userInfoCallBack)
    }

    /**
     * 1.从缓存中获取用户信息
     */
    private fun getUserInfoFromCache(userId: String?, userInfoCallBack: UserInfoCallBack<ContactFriendsDB>?) {
        // An id such as "0" or "-5" is rejected with code 2 before any cache, database or network
        // work.
        if (TextUtils.isEmpty(userId) || StringUtil.stringToLong(userId) <= 0) {
            userInfoCallBack?.onError(2)
            return
        }
        val db = userCache.get(userId)
        if (AnyHelper.isNotNull(db)) {
            Logger.e(TAG, "缓存不为空，直接返回")
            // A cache hit answers synchronously on the calling thread, unlike the database and
            // server paths.
            userInfoCallBack?.onSuccess(db!!)
        } else {
            getUserInfoFromDb(userId, object : UserInfoCallBack<ContactFriendsDB> {
                override fun onSuccess(user: ContactFriendsDB) {
                    userInfoCallBack?.onSuccess(user)
                }

                override fun onError(errorCode: Int) {
                    // Only code 4 (no local row) falls through to the server. A database exception
                    // (3) is reported to the caller unchanged.
                    if (errorCode == 4) {
                        getUserInfoFromServer(userId, object : UserInfoCallBack<ContactFriendsDB> {
                            override fun onSuccess(user: ContactFriendsDB) {
                                userInfoCallBack?.onSuccess(user)
                            }

                            override fun onError(errorCode: Int) {
                                userInfoCallBack?.onError(errorCode)
                            }
                        })
                    } else {
                        userInfoCallBack?.onError(errorCode)
                    }
                }
            })
        }
    }


    /**
     * 2.数据库获取
     */
    private fun getUserInfoFromDb(userId: String?, userInfoCallBack: UserInfoCallBack<ContactFriendsDB>?) {
        Observable.create(ObservableOnSubscribe<ContactFriendsDB> {
            var db = LitePal.where("friendid = ?", userId).findFirst(ContactFriendsDB::class.java)
            // RxJava 2 rejects null items, so a missing row completes the stream instead
            if (db != null) {
                it.onNext(db)
            } else {
                // onNext is never followed by onComplete here, so a found row yields exactly one
                // onSuccess and no trailing onError(4).
                it.onComplete()
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (AnyHelper.isNotNull(it)) {
                        userInfoCallBack?.onSuccess(it!!)
                        Logger.e(TAG, "getUserInfoFromDb--success")
                    } else {
                        userInfoCallBack?.onError(4)
                        Logger.e(TAG, "getUserInfoFromDb--null")
                    }
                }, {
                    Logger.e(TAG, "getUserInfoFromDb---ERROR---")
                    userInfoCallBack?.onError(3)
                }, {
                    // The completion handler runs only for the missing-row case and maps it to
                    // code 4, which the cache step turns into a server request.
                    userInfoCallBack?.onError(4)
                    Logger.e(TAG, "getUserInfoFromDb--null")
                })
    }

    /**
     * 3.服务器获取
     */
    internal fun getUserInfoFromServer(userId: String?, userInfoCallBack: UserInfoCallBack<ContactFriendsDB>?) {
        if (!TextUtils.isEmpty(userId)) {
            // Builds the ApiService from the shared Retrofit instance on every call. The request
            // runs on an IO thread and is observed on the main thread.
            RetrofitClient.get().getRetrofit()
                    .create(ApiService::class.java)
                    .getFriendInfo2(userId.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<FriendInfoBean>() {
                        override fun onSuccess(data: FriendInfoBean?) {
                            if (AnyHelper.isNotNull(data)) {
                                // The server result is persisted before the caller is notified, so
                                // a later lookup can be answered by the database step.
                                val db = updateDbById(data!!)
                                userInfoCallBack?.onSuccess(db)
                            } else {
                                userInfoCallBack?.onError(4)
                            }
                        }

                        override fun onError(e: Throwable) {
                            // Any network or parsing failure is also reported as 4, the same code
                            // as an empty response.
                            userInfoCallBack?.onError(4)
                        }
                    })

        } else {
            userInfoCallBack?.onError(2)
        }
    }

    /**
     * 根据id操作DB
     */

    private fun updateDbById(info: FriendInfoBean): ContactFriendsDB {
        val db = ContactFriendsDB()
        // Rows are stamped with the current user's id so other queries can filter contacts per
        // signed-in user.
        db.userId = SpUtil.getUserId()
        db.friendId = info.id
        db.friendNickName = info.userNickName
        db.friendHeadImg = info.userHeadImg
        // Notes are copied only when non-empty, so an empty server value does not overwrite this
        // field on the new record.
        if (StringUtil.isNotEmptyOrNull(info.friendNotes)) {
            db.friendNotes = info.friendNotes
        }
        db.inviteCode = info.inviteCode
        db.vipType = info.vipType.toString()
        db.vipExpireTime = info.vipExpireTime
        db.inviteCodeType = info.inviteCodeType.toString()
        db.userRank = info.userRank.toString()
        // Updates rows whose friendId matches, or inserts a new row when none does. The match
        // ignores userId.
        db.saveOrUpdate("friendId=?", info.id)
        return db
    }


    /**
     * 移除缓存
     */
    fun removeUserInfo(userId: String?) {
        // An empty id is ignored, and only a key present in the cache is removed.
        if (TextUtils.isEmpty(userId)) return
        val db = userCache.get(userId)
        if (AnyHelper.isNotNull(db)) {
            userCache.remove(userId)
        }
    }
}
