/*
 * Keeps the app's local records of bots in line with the bot server, using Retrofit calls that run
 * on RxJava's io scheduler. Server results pass through parseRobotInfo, which may rewrite the
 * model in place, and are then written to the bot table, group-member rows, the contact table, the
 * last-message table and ChatManager's friend cache. parseGroupRobotVersion and
 * parseSingleRobotVersion fetch only when the server reports a newer version and share
 * mRobotGetInfoList to skip an id that is already in flight. The other entry points fetch
 * unconditionally with version 0 or take a model the caller already holds. Callbacks to UI code
 * are posted with UIUtils.postTaskSafely, except onRobotEnable and getBotInfo's callback.
 */
package com.valsalio.didi.utils.bot

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.valsalio.didi.api.BotApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.db.ContactFriendsDB
import com.valsalio.didi.db.LastMessageTable
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.db.RobotChatDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LoggerW
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.bot.SearchBotInfoModel
import com.valsalio.didi.model.event.EventRefreshMsg
import com.valsalio.didi.utils.AnyHelper
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.UIUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.litepal.LitePal

/**
 * Holds only a companion object, so every entry point is called on the class itself and all of
 * them share the same in-flight list.
 */
class RobotInstructHelper {

        /**
         * Used by the two version checks; onComplete and showEnableDialog are posted to the UI,
         * while onRobotEnable is called directly on the io thread in parseSingleRobotVersion.
         */
        interface OnRobotUpdateCallBack {
            fun onComplete()
            fun onRobotEnable(enable: Boolean)
            fun showEnableDialog()
        }

        /**
         * Filled by getBotInfo with the first model the server returns, delivered on the main
         * thread.
         */
        interface OnRobotInfoCallBack {
            fun onComplete(botInfo: SearchBotInfoModel)
        }

        /**
         * parseRobotInfo(Long, ...) passes 1 on success and calls onInitBotError on an empty list
         * or a network error; a null list produces neither call.
         */
        interface OnRobotInitInfoCallBack {
            fun onComplete(robotTag: Int)
            fun onInitBotError()
        }

        companion object{
            private val TAG = "RobotInstructHelper"
            /**
             * Ids whose request is still running; group ids and bot ids sit in the same list, so a
             * group and a bot with equal ids block each other.
             */
            private val mRobotGetInfoList = ArrayList<Long>()


            /**
             * Returns the save result together with the row as it stood before this save (null
             * when the bot was new), so realUpdateRobot can compare the old and new enable flags;
             * showEnableDialog is copied only when updateShowEnable is true, otherwise the stored
             * value is kept.
             */
            fun saveRobotChatDB(searchBotInfoModel: SearchBotInfoModel, updateShowEnable: Boolean = false): RobotDbBackInfo {
                val dao = MessageDBDao()
                // This first load is kept only for the return value; the second load below is the
                // object that gets overwritten, or a fresh RobotChatDB when no row exists.
                val robotChatDB = dao.loadLocalRoBotInfo(searchBotInfoModel.userId)
                val chatDB = dao.loadLocalRoBotInfo(searchBotInfoModel.userId) ?: RobotChatDB()
                if (updateShowEnable) {
                    chatDB.showEnableDialog = searchBotInfoModel.showEnableDialog
                }
                chatDB.userId = searchBotInfoModel.userId
                chatDB.nickName = searchBotInfoModel.nickName
                chatDB.headBigImg = searchBotInfoModel.headBigImg
                chatDB.headImg = searchBotInfoModel.headImg
                chatDB.inlineType = searchBotInfoModel.inlineType
                chatDB.inviteCode = searchBotInfoModel.inviteCode
                chatDB.joingroupsType = searchBotInfoModel.joingroupsType
                chatDB.latestVersion = searchBotInfoModel.latestVersion
                chatDB.privacyType = searchBotInfoModel.privacyType
                chatDB.robotAbouttext = searchBotInfoModel.robotAbouttext
                chatDB.robotDescription = searchBotInfoModel.robotDescription
                // The command list is stored as a fastjson string, because the table keeps it in a
                // single column.
                chatDB.commandlist = JSON.toJSONString(searchBotInfoModel.commandlist)
                chatDB.setEnable(searchBotInfoModel.enable)
                chatDB.robotVipType = searchBotInfoModel.robotVipType
                // LitePal's saveOrUpdate updates the rows matching userId or inserts a new one
                // when none match; the boolean is only logged and returned.
                val saveOrUpdate = chatDB.saveOrUpdate("userId = ?", searchBotInfoModel.userId)
                Logger.d("saveRobotChatDB", "saveOrUpdate->$saveOrUpdate")
                return RobotDbBackInfo(saveOrUpdate, robotChatDB)
            }

            /**
             * Returns the smallest stored latestversion among the group's bot members; the LEFT
             * JOIN plus ifnull counts a member with no robotchatdb row as 0, so versions 5 and 8
             * give 5, while 5 and one unknown bot give 0; a groupId of 0 or below, no row, or an
             * exception also give 0.
             */
            private fun getRobotVersion(groupId: Long): Long {
                if (groupId <= 0) return 0
                val cursor = LitePal.findBySQL(" SELECT  min(ifnull( r.latestversion, 0 )) AS latest_version " +
                        " FROM  groupmemberdb m " +
                        " LEFT JOIN robotchatdb r ON m.ids = r.userid " +//用户id
                        " WHERE  m.groupid = '" + groupId + "' " +//群id
                        " AND m.usertype = '8' AND m.t != 4")

                cursor?.let {
                    try {
                        if (it.moveToFirst()) {
                            // Despite its name, this holds the minimum version read from the first
                            // column, not an index.
                            val columnIndex = it.getLong(0)
                            Logger.d("RobotInstructHelper-->getRobotVersion", "columnIndex->$columnIndex")
                            return columnIndex
                        }
                    } catch (e: Exception) {
                        Logger.d("RobotInstructHelper-->getRobotVersion", "e->${e.message}")
                    }
                }
                return 0L
            }

            /**
             * Asks the server for the group's bots, passing the lowest local version as the
             * baseline; the callback fires only through realUpdateRobot when the list is
             * non-empty, so an empty list or an error calls nothing.
             */
            fun parseGroupRobotVersion(groupId: Long, callback: OnRobotUpdateCallBack?) {
                if (mRobotGetInfoList.contains(groupId)) {
                    Logger.d("RobotInstructHelper", "parseGroupRobotVersion--->${groupId}-->正在请求中")
                    return
                }
                // Added before the request and removed in both onSuccess and onError, so a repeat
                // call for the same group returns early until this one ends.
                mRobotGetInfoList.add(groupId)
                val oldVersion = getRobotVersion(groupId)
                // Both subscribe and observe run on io, so the database work in onSuccess stays
                // off the main thread.
                RetrofitClient.get().retrofit.create(BotApiService::class.java).getGroupRobotInfoList(groupId.toString(), oldVersion)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(object : BaseObserver<ArrayList<SearchBotInfoModel>>() {

                        override fun onSuccess(mData: ArrayList<SearchBotInfoModel>?) {
                            if (AnyHelper.isNotNull(mData) && mData!!.size > 0) {
                                Logger.d("RobotInstructHelper", "parseGroupRobotVersion--start")
                                realUpdateRobot(mData, callback)
                                Logger.d("RobotInstructHelper", "parseGroupRobotVersion--end")
                            } else {
                                Logger.d("RobotInstructHelper", "parseGroupRobotVersion--no need update")
                            }
                            // Removed only after realUpdateRobot has finished, so a call made
                            // during the database writes is still skipped.
                            mRobotGetInfoList.remove(groupId)
                        }

                        override fun onError(e: Throwable) {
                            mRobotGetInfoList.remove(groupId)
                        }
                    })
            }

            /**
             * For each bot, this masks the model, saves the bot row, updates group-member rows and
             * the last-message entry, and rewrites the contact only if one already exists.
             * needRefresh becomes true when the stored enable flag differs from the new one or the
             * new flag is true; stored true and new false refreshes, stored false and new false
             * does not, and no stored row with new false does not.
             */
            private fun realUpdateRobot(
                    mData: ArrayList<SearchBotInfoModel>,
                    callback: OnRobotUpdateCallBack?
            ) {
                val dao = MessageDBDao()
                var needRefresh = false
                mData.forEach {
                    parseRobotInfo(it)
                    val backInfo = saveRobotChatDB(it, false)
                    // Once true, later items are still saved but are no longer checked for the
                    // flag.
                    if (!needRefresh)
                        needRefresh = (backInfo.mRobotChatDB?.let { db -> db.isEnable != it.isEnable } ?: false) || it.isEnable
                    dao.batchUpdateGroupRobotInfo(it.nickName, it.headImg, it.inviteCode, "0", it.userId)
                    LastMessageTable.getInstance(MainApp.context).updateBotDeatail(it.userId.toLong(), it.nickName.toString(), it.headImg.toString())
                    // Only bots that are already contacts get their contact row rewritten, so a
                    // group bot never added as a friend gets no contact row here.
                    if (dao.loadLocalContactPersion(it.userId) != null) {
                        realUpdateContact(it)
                    }
                }
                if (needRefresh) {
                    refresh()
                    Logger.d("RobotInstructHelper", "realUpdateRobot--refresh")
                } else {
                    Logger.d("RobotInstructHelper", "realUpdateRobot--no---refresh")
                }
                // Posted to the UI whether or not a refresh happened.
                UIUtils.postTaskSafely {
                    callback?.onComplete()
                }
                Logger.d("RobotInstructHelper", "realUpdateRobot--success")
            }

            /**
             * Updates one bot only if the first server item's latestVersion is strictly greater
             * than the caller's lastVersion; with lastVersion 3, a server value of 4 updates and 3
             * does nothing, and in that case no callback is made.
             */
            fun parseSingleRobotVersion(
                    targetId: Long, lastVersion: Long,
                    callback: OnRobotUpdateCallBack?
            ) {
                if (mRobotGetInfoList.contains(targetId)) {
                    Logger.d("RobotInstructHelper", "parseSingleRobotVersion--->${targetId}-->正在请求中")
                    return
                }
                RetrofitClient.get().retrofit.create(BotApiService::class.java)
                    .queryBotByRobotUserId(targetId.toString(), lastVersion)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(object : BaseObserver<ArrayList<SearchBotInfoModel>>() {

                        override fun onSuccess(mData: ArrayList<SearchBotInfoModel>?) {
                            if (mData != null && mData.size > 0) {
                                if (mData[0].latestVersion > lastVersion) {
                                    Logger.d("RobotInstructHelper", "parseSingleRobotVersion--start")
                                    val searchBotInfoModel = mData[0]
                                    // Called before any database write and directly on the io
                                    // thread, not posted.
                                    callback?.onRobotEnable(searchBotInfoModel!!.isEnable)
                                    saveRobotChatDB(searchBotInfoModel, false)
                                    // saveRobotChatDB above stores the name as received;
                                    // realUpdateContact then masks the model, so the group-member
                                    // and last-message updates below use the masked values when
                                    // isEnable is true. Unlike realUpdateRobot, the contact is
                                    // written whether or not it existed.
                                    realUpdateContact(searchBotInfoModel)
                                    val dao = MessageDBDao()
                                    dao.batchUpdateGroupRobotInfo(
                                        searchBotInfoModel.nickName,
                                        searchBotInfoModel.headImg,
                                        searchBotInfoModel.inviteCode,
                                        "0",
                                        searchBotInfoModel.userId
                                    )
                                    mData.forEach {
                                        LastMessageTable.getInstance(MainApp.context).
                                            updateBotDeatail(it.userId.toLong(), it.nickName.toString(), it.headImg.toString())
                                    }
                                    // Re-reads the row just saved, so the flag comes from the
                                    // database rather than the server model.
                                    val robotChatDB = MessageDBDao().loadLocalRoBotInfo(searchBotInfoModel.userId)
                                    val isNotShowEnableDialog = robotChatDB!!.isShowEnableDialog
                                    // When set, showEnableDialog is set to 1 and saved with
                                    // updateShowEnable true so that the value reaches the row; the
                                    // dialog callback then runs right after onComplete on the UI.
                                    if (isNotShowEnableDialog) {
                                        searchBotInfoModel.showEnableDialog = 1
                                        Logger.d("RobotInstructHelper","弹出不可用--更新")
                                        saveRobotChatDB(searchBotInfoModel, true)
                                    }
                                    // Refreshes only when isEnable is true, whereas
                                    // realUpdateRobot also refreshes when the flag changed.
                                    if (searchBotInfoModel.isEnable) refresh()
                                    UIUtils.postTaskSafely {
                                        callback?.onComplete()
                                        if (isNotShowEnableDialog) {
                                            callback?.showEnableDialog()
                                        }
                                    }
                                    Logger.d("RobotInstructHelper", "parseSingleRobotVersion--end")
                                } else {
                                    Logger.d("RobotInstructHelper", "parseSingleRobotVersion--no need update")
                                }
                            } else {
                                Logger.d("RobotInstructHelper", "parseSingleRobotVersion--no need update")
                            }
                            mRobotGetInfoList.remove(targetId)
                        }

                        override fun onError(e: Throwable) {
                            mRobotGetInfoList.remove(targetId)
                        }
                    })
            }

            /**
             * Builds a new contact object and upserts it by friendId. effectiveTime is kept from
             * the existing contact when it is non-empty; otherwise it is set to "604800000", the
             * product 1000·60·60·24·7. topFlag, noNoticeFlag and t are copied from ChatManager's
             * cache so the new object does not overwrite them with defaults.
             */
            private fun realUpdateContact(it: SearchBotInfoModel?) {
                if (it == null) return
                parseRobotInfo(it)
                Logger.d("RobotInstructHelper", "realUpdateContact--start->")
                val userId = it.userId
                val dao = MessageDBDao()
                //获取当前机器人
                val mRobotContactDB = dao.loadLocalContactPersion(userId)
                val robotInstructDB = ContactFriendsDB()
                robotInstructDB.userId = SpUtil.getUserId()
                robotInstructDB.friendId = userId.toString()
                robotInstructDB.friendNickName = it.nickName
                robotInstructDB.friendHeadImg = it.headImg
                robotInstructDB.friendNotes = it.nickName
                robotInstructDB.inviteCode = it.inviteCode
                robotInstructDB.userRank = "0"

                if (mRobotContactDB != null) {
                    if (!TextUtils.isEmpty(mRobotContactDB.effectiveTime)) {
                        robotInstructDB.effectiveTime = mRobotContactDB.effectiveTime
                    } else {
                        robotInstructDB.effectiveTime = (1000 * 60 * 60 * 24 * 7).toString()
                    }
                } else {
                    robotInstructDB.effectiveTime = (1000 * 60 * 60 * 24 * 7).toString()
                }

                val friendCache = ChatManager.Instance().getFriendCacheOnly(userId.toString())
                if (friendCache !=
                    null
                ) {
                    robotInstructDB.topFlag = friendCache.topFlag      // 是否置顶
                    robotInstructDB.noNoticeFlag = friendCache.noNoticeFlag  //是否免打扰
                    robotInstructDB.t = friendCache.t
                }
                // The cache is updated with the same object before isRobot is set and the row is
                // saved.
                ChatManager.Instance().updateFriendCache(userId, robotInstructDB)
                robotInstructDB.isRobot = true
                // The upsert is keyed on friendId alone, not on the owning userId.
                robotInstructDB.saveOrUpdate("friendId = ?", robotInstructDB.friendId)
                Logger.d("RobotInstructHelper", "realUpdateContact--end->")
            }

            /**
             * Masks the item, then runs realUpdateRobot on io with a one-item list and no
             * callback; a null item does nothing, and the empty error consumer means failures are
             * dropped silently.
             */
            fun updateRobotInfo(item: SearchBotInfoModel?) {
                parseRobotInfo(item)
                if (item != null) {
                    // Observable.create only moves the work onto the io scheduler; the emitted
                    // empty string is ignored and onComplete is never sent.
                    Observable.create(ObservableOnSubscribe<Any> { emitter ->
                        val backInfo = ArrayList<SearchBotInfoModel>()
                        backInfo.add(item)
                        Logger.d("RobotInstructHelper", "updateRobotInfo--start->")
                        realUpdateRobot(backInfo, null)
                        Logger.d("RobotInstructHelper", "updateRobotInfo--end->")
                        emitter.onNext("")
                    }).subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io()).subscribe(
                            Consumer { }, Consumer { })
                }
            }

            /**
             * 刷新完机器人回调修改状态
             */
            fun parseRobotInfo(targetId: Long, callBack: OnRobotInitInfoCallBack?) {
                // Version 0 is sent to fetch the bot's current info regardless of local state; on
                // success the bot is masked, its contact is upserted, and its bot row, session
                // entry and last-message details are written before onComplete(1) is posted.
                RetrofitClient.get().retrofit.create(BotApiService::class.java)
                    .queryBotByRobotUserId(targetId.toString(), 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(object : BaseObserver<ArrayList<SearchBotInfoModel>>() {

                        override fun onSuccess(mData: ArrayList<SearchBotInfoModel>?) {
                            if (mData == null) return
                            if (mData.size > 0) {
                                LoggerW.d("RobotInstructHelper", "初始化机器人信息start")
                                val searchBotInfoModel = mData[0]
                                parseRobotInfo(searchBotInfoModel)
                                realUpdateContact(searchBotInfoModel)
                                saveRobotChatDB(searchBotInfoModel, false)
                                insertSessionData(searchBotInfoModel)

                                mData.forEach {
                                    LastMessageTable.getInstance(MainApp.context)
                                        .updateBotDeatail(
                                            it.userId.toLong(),
                                            it.nickName.toString(),
                                            it.headImg.toString()
                                        )
                                }
                                UIUtils.postTaskSafely {
                                    callBack?.onComplete(1)
                                }
                                LoggerW.d("RobotInstructHelper", "初始化机器人信息end")
                            } else {
                                UIUtils.postTaskSafely {
                                    callBack?.onInitBotError()
                                }
                            }
                        }

                        override fun onError(e: Throwable) {
                            // The base observer's error handling runs first, then the error
                            // callback is posted to the UI.
                            super.onError(e)
                            UIUtils.postTaskSafely {
                                callBack?.onInitBotError()
                            }
                        }
                    })
            }

            /**
             * 新增一条机器人会话
             */
            fun insertSessionData(searchBotInfoModel: SearchBotInfoModel?) {
                // Inserts a last-message row keyed "<botUserId>@<currentUserId>"; for example, bot
                // 1001 and user 42 give "1001@42". A null model returns at once.
                searchBotInfoModel?:return
                LoggerW.d("RobotInstructHelper","新增会话start---")
                val stringBuilder = StringBuilder()
                val userId = SpUtil.getUserId()
                stringBuilder.append(searchBotInfoModel.userId)
                stringBuilder.append("@")
                stringBuilder.append(userId)
                val key = stringBuilder.toString()

                LastMessageTable.getInstance(MainApp.context).insertBotLast(
                    searchBotInfoModel.userId,
                    searchBotInfoModel.nickName,
                    searchBotInfoModel.headImg,
                    userId,
                    key
                )
                LoggerW.d("RobotInstructHelper","新增会话end---")
            }


            /**
             * 同步机器人信息
             */
            fun synchronizationRobotInfo(targetId: Long) {
                // Runs the same write sequence as parseRobotInfo(Long, ...) without a callback,
                // then notifies ChatManager; an empty list or an error is ignored.
                RetrofitClient.get().retrofit.create(BotApiService::class.java)
                    .queryBotByRobotUserId(targetId.toString(), 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(object : BaseObserver<ArrayList<SearchBotInfoModel>>() {
                        override fun onSuccess(mData: ArrayList<SearchBotInfoModel>?) {
                            if (mData == null || mData.isEmpty()) return
                            if (mData.size > 0) {
                                LoggerW.d("RobotInstructHelper", "初始化机器人信息start")
                                val searchBotInfoModel = mData[0]
                                parseRobotInfo(searchBotInfoModel)
                                realUpdateContact(searchBotInfoModel)
                                saveRobotChatDB(searchBotInfoModel, false)
                                insertSessionData(searchBotInfoModel)

                                mData.forEach {
                                    LastMessageTable.getInstance(MainApp.context)
                                        .updateBotDeatail(
                                            it.userId.toLong(),
                                            it.nickName.toString(),
                                            it.headImg.toString()
                                        )
                                }
                                // Called after all the writes so that any reload through
                                // ChatManager sees the new rows.
                                ChatManager.Instance().onReceiveMessage(null, false)

                            }
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
            }


            /**
             * 查询机器人信息
             */
            fun getBotInfo(id: String, callBack: OnRobotInfoCallBack?) {
                // Observes on the main thread so the callback can touch the UI; a null or empty
                // list gives no callback.
                RetrofitClient.get().retrofit.create(BotApiService::class.java)
                    .queryBotByRobotUserId(id, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<ArrayList<SearchBotInfoModel>>() {
                        override fun onSuccess(mData: ArrayList<SearchBotInfoModel>?) {
                            if (mData == null || mData.isEmpty()) return
                            if (mData.size > 0) {
                                val item = mData[0]
                                callBack?.onComplete(item)
                            }
                        }
                    })
            }

            /**
             * When isEnable is true, this rewrites the model in place: the nickname becomes
             * "Account deleted", the command list is emptied, and ChatManager is notified with the
             * numeric id. Any later save of the same model therefore stores the masked values.
             */
            private fun parseRobotInfo(it: SearchBotInfoModel?) {
                if (it != null && it.isEnable) {
                    Logger.d("parseRobotInfo","不可用修改昵称为chat_0134")
                    it.nickName = "Account deleted"
                    it.commandlist = ArrayList()
                    ChatManager.Instance().onReceiveMessage(StringUtil.stringToLong(it.userId))
                }
            }

            /**
             * Posts an EventBusBean with code 716 and no payload, then an EventRefreshMsg; the
             * registered subscribers decide what to reload.
             */
            fun refresh() {
                EventBus.getDefault().post(EventBusBean(716, null))
                EventBus.getDefault().post(EventRefreshMsg())
                Logger.d("parseRobotInfo", "refresh")

            }
        }
}
