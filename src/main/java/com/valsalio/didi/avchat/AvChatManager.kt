/*
 * Coordinates one-to-one audio calls for the app around a single shared TRTCCallingImpl.
 * initTRTCCallingData must run first: it creates the calling object, attaches the delegate and
 * starts listening for screen on/off. After that, call events arrive through the delegate, which
 * shows toasts and tears down the floating window and notification. Three RxJava interval timers
 * run on the main thread and share this object's state: the in-call duration timer, the
 * unanswered-call timeout, and the server-receipt timeout. callingInfo holds the participants and
 * the floating-window flag for the current call, and destory resets everything for the next call.
 */
package com.valsalio.didi.avchat

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.avchat.call.TRTCCalling
import com.valsalio.didi.avchat.call.TRTCCallingDelegate
import com.valsalio.didi.avchat.call.TRTCCallingImpl
import com.valsalio.didi.avchat.call.TRTCInternalListenerManager
import com.valsalio.didi.avchat.call.impl.AudioIMSignalingListener
import com.valsalio.didi.avchat.call.impl.OnCallTimerCallBack
import com.valsalio.didi.avchat.model.CallUser
import com.valsalio.didi.avchat.model.CallingInfo
import com.valsalio.didi.avchat.ui.audio.AudioCallActivity
import com.valsalio.didi.avchat.util.FloatBallHelper
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.im.message.ChatManager
import com.valsalio.didi.main.im.message.MessageViewModel
import com.valsalio.didi.model.CallEndEvent
import com.valsalio.didi.model.EventFloatView
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.CallTimeUtils
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

/**
 * Used as a process-wide singleton through the lazy companion instance, so its fields carry state
 * from one call to the next until destory resets them.
 */
class AvChatManager {
    /**
     * Listeners are held weakly so that registering does not keep an activity or view alive;
     * cleared references are only pruned when removeAudioIMSignalingListener runs.
     */
    private val mAudioIMSignalingListenerList = ArrayList<WeakReference<AudioIMSignalingListener>>()
    /**
     * Duration-timer listeners; destoryCallTimer empties the whole list, so a listener must
     * register again for each call.
     */
    private val mTimerCallBackList = ArrayList<WeakReference<OnCallTimerCallBack>>()
    /**
     * 记录当前 的通话需要人员信息
     */
    var callingInfo = CallingInfo()
    /**
     * Reset by destory along with callingInfo.
     */
    var lastCallId: String = ""

    // 如果 超过4小时 则自动挂断 计时器
    val interruptTime = 14400

    /**
     * True while a call UI already exists in either form: a live, non-finishing AudioCallActivity
     * or the floating window.
     */
    fun isCanNotCall(): Boolean {
        return getAudioActivity() != null || isWindow()
    }

    /**
     * Both checks fall back to false until initTRTCCallingData has created mTRTCCalling; isCalling
     * covers ringing too, while isRealCalling is the connected state.
     */
    fun isCalling(): Boolean {
        return mTRTCCalling?.isOnCalling ?: false
    }

    fun isRealCalling(): Boolean {
        return mTRTCCalling?.isRealCalling ?: false
    }

    fun addAudioIMSignalingListener(listener: AudioIMSignalingListener) {
        val weakReference: WeakReference<AudioIMSignalingListener> = WeakReference(listener)
        mAudioIMSignalingListenerList.add(weakReference)
    }

    /**
     * Removes every entry equal to the listener and also drops any entries whose referent has
     * already been collected.
     */
    fun removeAudioIMSignalingListener(listener: AudioIMSignalingListener) {
        val iterator = mAudioIMSignalingListenerList.iterator()
        while (iterator.hasNext()) {

            val weakReference: WeakReference<AudioIMSignalingListener> = iterator.next()
            if (weakReference.get() == null) {
                iterator.remove()
            } else {
                if (weakReference.get() == listener) {
                    iterator.remove()
                }
            }
        }
    }

    fun addCallTimerListener(listener: OnCallTimerCallBack) {
        val weakReference: WeakReference<OnCallTimerCallBack> = WeakReference(listener)
        mTimerCallBackList.add(weakReference)
    }

    /**
     * Same pruning as removeAudioIMSignalingListener: it removes matches and collected references
     * in one pass.
     */
    fun removeCallTimerListener(listener: OnCallTimerCallBack) {
        val iterator = mTimerCallBackList.iterator()
        while (iterator.hasNext()) {
            val weakReference: WeakReference<OnCallTimerCallBack> = iterator.next()
            if (weakReference.get() == null) {
                iterator.remove()
            } else {
                if (weakReference.get() == listener) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 接收呼叫
     */
    fun onReceiveAudioCall(callId: String, inviterId: String, groupID: String, inviteeList: ArrayList<CallUser>) {

        // Builds {"call_type": 1} and serializes it with Gson, so every listener receives the JSON
        // string {"call_type":1}.
        val callBackMessage = getCallInfoMap(1)
        val callBackJsonStr = Gson().toJson(callBackMessage)

        val userList = ArrayList<CallUser>()
        val userIdList = ArrayList<String>()
        for (info in inviteeList) {
            userIdList.add(info.userId)
            userList.add(info)
        }

        // Replaces the participant list rather than appending, so onInvited later looks the
        // sponsor up only among this call's invitees.
        callingInfo.userInfoList.clear()
        callingInfo.userInfoList.addAll(userList)


        // Entries whose listener was collected are skipped by the safe call but stay in the list.
        for (listener in mAudioIMSignalingListenerList) {
            listener.get()?.onReceiveCall(callId, inviterId, groupID, userIdList, callBackJsonStr)
        }
    }

    /**
     * Only reached from the four-hour cutoff in startCallTimer.
     */
    private fun hangup() {
        mTRTCCalling?.hangup()
    }

    private fun getCallInfoMap(type: Int): HashMap<String, Any> {
        val callBackMap = HashMap<String, Any>()
        callBackMap["call_type"] = type
        return callBackMap
    }

    // 接受通话
    fun realAccept() {
        // In floating-window mode there is no call screen, so the call is accepted directly;
        // otherwise the activity performs the accept. If there is neither a window nor an
        // activity, nothing happens.
        if (isWindow()) {
            mTRTCCalling?.accept()
        } else {
            getAudioActivity()?.realAccept()
        }
    }

    /**
     * --------------------------------- 统一处理 通话的计时器相关问题
     */
    private var timeOutTime = 60

    /**
     * Seconds into an outgoing call's ringing phase at which the caller is shown a one-time toast.
     */
    private val timeOutHintTime = 30

    /**
     * Mirrors the elapsed seconds of the unanswered-call timer; destoryTimeOutTimer sets it back
     * to 0.
     */
    var mCurrentTimeOutTime = 0
    /**
     * The invite was acknowledged, so the server-receipt timer is stopped. The ringing timeout
     * starts only if the call is not already connected.
     */
    fun onCallInviteSuccess() {

        destoryServerTimeOutTimer()

        if (!isRealCalling()) {
            startTimeOutTimer()
        }
    }

    private fun onCallTimerCallBack(totalTime: Int) {
        for (listener in mTimerCallBackList) {
            listener.get()?.onTimerSchedule(totalTime)
        }
    }

    // 通话中计时器
    var mTRTCCalling: TRTCCallingImpl? = null

    /**
     * Guards startCallTimer so that a second call while it runs does not reset the count or start
     * another interval.
     */
    private var isTimer = false

    /**
     * 定时器 当定时器流程监听到后台下来 渲染 定时器 定时器会继续启动 计时
     */
    private var disposable: Disposable? = null
    /**
     * Seconds elapsed in the connected call; it is read through totalCallTime and zeroed by
     * destoryCallTimer.
     */
    private var totalTime = 0
    /**
     * interval(0, 1) emits at once and then every second, so listeners get 1 immediately, then 2,
     * 3 and so on, on the main thread.
     */
    fun startCallTimer() {
        if (!isTimer) {
            destoryCallTimer()
            isTimer = true
            disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({ aLong: Long? ->
                        totalTime += 1
                        // 14400 seconds is four hours. Only the caller's side ends the call. The
                        // record is inserted before destoryCallTimer because that method zeroes
                        // totalTime, which totalCallTime reads.
                        if (totalTime >= interruptTime && callingInfo.isCallBySelf()) {
                            // 保存个通话记录
                            mTRTCCalling!!.insertCallMsg(712, totalCallTime.toLong())
                            hangup()
                            destoryCallTimer()
                        }
                        // After an auto hangup the listener list has already been cleared, so this
                        // tick reaches no listener.
                        Logger.d("通话计时器", "totalTime->$totalTime")
                        onCallTimerCallBack(totalTime)
                    }, { throwable: Throwable? ->
                        destoryCallTimer()
                    })
        }
    }

    /**
     * // 统一 管理销毁 通话中 定时器
     */
    fun destoryCallTimer() {
        // Reset happens only when a timer actually exists, so isTimer, totalTime and the listener
        // list are untouched if startCallTimer was never called.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
            }
            disposable = null
            isTimer = false
            totalTime = 0
            mTimerCallBackList.clear()
            Logger.d("通话计时器", "定时器销毁$totalTime")
        }
    }

    /**
     * 获取通话过程总计时
     */
    val totalCallTime: Int
        get() = totalTime

    /**
     * Does nothing if a call screen is already open or mOtherModel is null. The local user is
     * built from the stored user bean, and the other user is copied into a fresh CallUser before
     * the outgoing call screen is opened as a group or single call.
     */
    fun startAudio(mOtherModel: CallUser?, context: Context, isFromGroup: Boolean, roomId: Int) {
        if (getAudioActivity() == null) {
            mOtherModel?.let {
                // 用户信息
                val userData = SpUtil.readUserBean()
                val userSelf = CallUser()
                userSelf.userId = userData.userId
                userSelf.userAvatar = userData.headImg
                userSelf.userName = userData.nickName

                val otherList = ArrayList<CallUser>()
                val userInfo = CallUser()
                userInfo.userId = it.userId
                userInfo.userAvatar = it.userAvatar
                userInfo.userName = it.userName
                otherList.add(userInfo)

                AudioCallActivity.startCallSomeone(context, userSelf, otherList, if (isFromGroup) CALL_TYPE_GROUP else CALL_TYPE_SINGLE, roomId)
            }
        }
    }

    fun startAudioBell() {
    }

    fun stopAudioBell() {
    }

    /**
     * Subscription of the unanswered-call timeout; at most one exists because startTimeOutTimer
     * destroys any previous one first.
     */
    private var mTimerOutTimer: Disposable? = null   // 超时 定时器
    fun startTimeOutTimer() {
        // The caller waits 60 seconds and the callee 65, so on the caller's side its own timeout
        // fires first.
        timeOutTime = if (callingInfo.isCallBySelf()) 60 else 65
        // time and isToast are locals captured by the subscriber, so each start counts from zero
        // and can toast again.
        var time = 0
        var isToast = false
        Logger.d("超时定时器", "超时定时器开始")
        // Destroying before subscribing keeps only one timeout timer alive, and also resets
        // mCurrentTimeOutTime.
        destoryTimeOutTimer()
        // The initial delay of 1 makes the first tick arrive after one second with time = 1. For
        // the caller, tick 30 shows the hint toast and tick 60 hangs up.
        mTimerOutTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ aLong: Long? ->
                    time += 1
                    mCurrentTimeOutTime = time
                    if (callingInfo.isCallBySelf() && time >= timeOutHintTime && !isToast) {
                        isToast = true
                        ToastUtil.newShow(MainApp.instance.applicationContext, MainApp.instance.getString(R.string.chat_voice_0017))
                    }
                    Logger.d("超时定时器", "超时计时器-->$time")
                    // Using >= plus disposing right after makes the timeout hangup fire once.
                    if (time >= timeOutTime) {
                        mTRTCCalling?.handupTimeOut()
                        stopAudioBell()
                        Logger.d("超时定时器", "超时取消")
                        destoryTimeOutTimer()
                    }
                }, { throwable: Throwable? ->
                    destoryTimeOutTimer()
                })
    }

    /**
     * mCurrentTimeOutTime is cleared even when no timer is running.
     */
    fun destoryTimeOutTimer() {
        mCurrentTimeOutTime = 0
        if (mTimerOutTimer != null) {
            if (!mTimerOutTimer!!.isDisposed) {
                mTimerOutTimer!!.dispose()
            }
            mTimerOutTimer = null
            Logger.d("超时的定时器", "超时定时器销毁")
        }
    }


    /**
     * 回执超时定时器
     */
    private var mServerTimerOutTimer: Disposable? = null

    /**
     * Seconds to wait for the server's receipt before hanging up.
     */
    private val mServerTimeOut = 20

    /**
     * Counts from 1 each second; at 20 it calls handupServerTimeOut and disposes itself. It is
     * cancelled earlier by onCallInviteSuccess, or by onLocalAcceptSuccess in window mode.
     */
    fun startServerTimeOutTimer() {
        Logger.d("回执定时器", "回执定时器开始")
        var time = 0
        destoryServerTimeOutTimer()
        mServerTimerOutTimer = Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ aLong: Long? ->
                    time += 1
                    Logger.d("回执定时器", "time->$time")
                    if (time >= mServerTimeOut) {
                        mTRTCCalling?.handupServerTimeOut()
                        destoryServerTimeOutTimer()
                    }
                }, { throwable: Throwable? ->
                    destoryServerTimeOutTimer()
                })
    }

    fun destoryServerTimeOutTimer() {
        if (mServerTimerOutTimer != null) {
            if (!mServerTimerOutTimer!!.isDisposed) {
                mServerTimerOutTimer!!.dispose()
            }
            mServerTimerOutTimer = null
            Logger.d("回执定时器", "回执定时器销毁")
        }
    }

    /**
     * 关闭 flow Show 窗口
     */
    internal fun parseCloseFloatWindow() {
        // The CallEndEvent is posted only for a single call shown as a floating window; the
        // incoming-call notification is cleared in every case.
        if (isWindow() && callingInfo.isSingle()) {
            stopFloatWidonwService(MainApp.getContext())
        }
        clearNotification()
    }

    fun getFormatTime(time: Long): String {
        return CallTimeUtils.formatTime(time)
    }

    fun isWindow(): Boolean {
        return callingInfo.isWindow
    }

    /**
     * Null when MainActivity is not tracked by ActivityUtil, is finishing, or is not a
     * MainActivity.
     */
    val messageViewModel: MessageViewModel?
        get() {
            val activity = ActivityUtil.getInstance().getActivity(MainActivity::class.java)
            if (activity != null && !activity.isFinishing() && activity is MainActivity) {
                return activity.getMessageViewModel()
            }
            return null
        }

    /**
     * Returns the call screen only while it is alive and not finishing; several checks here treat
     * null as "no call screen".
     */
    private fun getAudioActivity(): AudioCallActivity? {
        val activity = ActivityUtil.getInstance().getActivity(AudioCallActivity::class.java)
        if (activity != null && !activity.isFinishing() && activity is AudioCallActivity) {
            return activity
        }
        return null
    }

    private var mFloatBallHelper: FloatBallHelper? = null
    /**
     * Does nothing if already in window mode. Any previous ball is stopped first. Without a
     * MainActivity it returns before setting isWindow, so a later call can try again.
     */
    fun startFloatWidonwService(context: Context) {
        if (!callingInfo.isWindow) {
            if (mFloatBallHelper != null) {
                mFloatBallHelper?.stopBall()
            }
            val activity: Activity = ActivityUtil.getInstance().getActivity(MainActivity::class.java) ?: return
            mFloatBallHelper = FloatBallHelper.startBall(activity)
            // The event is posted before the flag is set, so subscribers that read isWindow during
            // delivery still see false.
            EventBus.getDefault().post(EventFloatView(true))

            callingInfo.isWindow = true
        }
    }

    /**
     * Posts CallEndEvent only; the ball and the isWindow flag are left for whoever handles the
     * event.
     */
    private fun stopFloatWidonwService(context: Context) {
        // 浮窗存在
        if (callingInfo.isWindow) {
            CallEndEvent().run {
                EventBus.getDefault().post(this)
            }
        }
    }

    /**
     * Also nulls the helper, which handleRunFloatWindow reads as "no floating view exists".
     */
    fun stopCallService(context: Context) {
        if (mFloatBallHelper != null) {
            mFloatBallHelper?.stopBall()
        }
        mFloatBallHelper = null
    }

    /**
     * Posts EventFloatView(false) and clears the window flag, without touching the helper.
     */
    fun realStopFloatWindowService(context: Context) {
        EventBus.getDefault().post(EventFloatView(false))
        callingInfo.isWindow = false
    }

    private val messageDBDao = MessageDBDao()

    // 本地联系人
    fun getLocalUserModel(userId: String): CallUser? {
        return messageDBDao.loadLocalContactCallUser(userId)
    }

    /**
     * 信息通知模块
     */
    private val CALL_NOTIFICATION_ID = 10086
    /**
     * Kept so that screen events can be rebound on each initTRTCCallingData.
     */
    private var mScreenListener: ScreenListener? = null
    /**
     * Runs on screen-on and unlock. For a connected call with no call screen, it rebuilds the
     * floating ball if the helper or its view is gone. For a call still ringing with no UI at all,
     * it posts a notification when the app is in the background; otherwise it reopens the
     * incoming-call screen after 100 ms.
     */
    fun handleRunFloatWindow(context: Context) {
        if (isRealCalling()) {
            if (getAudioActivity() == null) {
                val activity = ActivityUtil.getInstance().getActivity(MainActivity::class.java)
                if (activity != null && !activity.isFinishing()) {
                    if (null == mFloatBallHelper) {
                        LogMessage.log_voiceCall("mFloatBallHelper==null floatView没有被添加 锁屏恢复悬浮窗")
                        // The flag is cleared first because startFloatWidonwService does nothing
                        // while isWindow is true.
                        callingInfo.isWindow = false
                        startFloatWidonwService(context)
                    } else {
                        val floatView: View? = mFloatBallHelper!!.getFloatLayout()
                        // A view that exists but is detached from the window is treated the same
                        // as a missing view.
                        if (null == floatView || !ViewCompat.isAttachedToWindow(floatView)) {
                            LogMessage.log_voiceCall("floatView==null 或者 floatView没有被添加 锁屏恢复悬浮窗")
                            callingInfo.isWindow = false
                            startFloatWidonwService(context)
                        }
                    }
                    LogMessage.log_voiceCall("恢复通话11")
                }
            }
        } else if (isCalling()) {
            if (getAudioActivity() == null && mFloatBallHelper == null) {
                if (callingInfo.getTargetUser() != null) {
                    if (ChatManager.Instance().isBackground) {
                        buildNotification()
                    } else {
                        UIUtils.postTaskDelay(
                                {
                                    AudioCallActivity.startBeingCall(ActivityUtil.getInstance().getCurrentActivity(),
                                            callingInfo.getSelfModel(), callingInfo.getTargetUser(), null, false)
                                }, 100)
                        LogMessage.log_voiceCall("恢复通话222")
                    }
                }
            }
        }
    }

    /**
     * Destroys any previous shared instance and creates a new one. The delegate is removed before
     * it is added so it is never registered twice. Most methods that dereference mTRTCCalling with
     * !! depend on this having run.
     */
    fun initTRTCCallingData(context: FragmentActivity) {
        TRTCCalling.destroySharedInstance()
        mTRTCCalling = TRTCCallingImpl.sharedInstance(context) as TRTCCallingImpl?
        if (mTRTCCalling != null) {
            mTRTCCalling?.removeDelegate(mTRTCCallingDelegate)
        }
        mTRTCCalling?.addDelegate(mTRTCCallingDelegate)

        mScreenListener = ScreenListener(context)
        // The receiver is registered through this screen, so it is stopped when the screen is destroyed.
        val screenListener = mScreenListener
        context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) screenListener?.unregisterListener()
        })
        mScreenListener?.begin(object : ScreenListener.ScreenStateListener {

            override fun onScreenOn() {
                Logger.d("锁屏事件", "用户开屏")
                handleRunFloatWindow(context)
            }

            // Locking the screen only stops the bell; the call itself continues.
            override fun onScreenOff() {
                Logger.d("锁屏事件", "用户锁屏")
                stopAudioBell()
            }

            override fun onUserPresent() {
                Logger.d("锁屏事件", "用户解锁")
                handleRunFloatWindow(context)
            }

        })
    }

    /**
     * Most handlers below show a toast only if the call is still active, then close the floating
     * window and the notification through parseCloseFloatWindow.
     */
    private val mTRTCCallingDelegate = object : TRTCCallingDelegate {
        /**
         * 未响应事件
         */
        override fun onNoResp(userId: String) {
            if (isCalling()) {
            }
        }

        /**
         * 对方取消拨号事件
         */
        override fun onCallingCancel() {
            if (isCalling()) {
                ToastUtil.showToast(
                        MainApp.getContext().getString(R.string.chat_voice_0041)
                )
            }
            parseCloseFloatWindow()
        }

        /**
         * 对方拒绝事件接口
         */
        override fun onReject(userId: String) {
            if (isCalling()) {
                ToastUtil.showToast(
                        MainApp.getContext().getString(R.string.chat_voice_0040)
                )
            }
            parseCloseFloatWindow()
        }

        /**
         * 结束通话事件
         */
        override fun onCallEnd() {
            // Uses isRealCalling, so ending a call that never connected shows no toast.
            if (isRealCalling()) {
                ToastUtil.showToast(
                        MainApp.getContext().getString(R.string.chat_voice_0042)
                )
            }
            parseCloseFloatWindow()
        }

        /**
         * 对方忙线事件
         */
        override fun onLineBusy(userId: String) {
            if (isCalling()) {
                ToastUtil.showToast(
                        MainApp.getContext().getString(R.string.chat_voice_0039)
                )
            }
            parseCloseFloatWindow()
        }

        /**
         * 用户收到invite事件
         *
         * @param sponsor 邀请发起方
         * @param userIdList 邀请列表
         * @param isFromGroup 是否为群组邀请
         */
        override fun onInvited(sponsor: String, userIdList: List<String>, isFromGroup: Boolean, callType: Int) {
            Logger.d(TAG, "调启语音接听页面-->" + Thread.currentThread().name)

            // 需要判断拨打类型 是否群聊  需要确认列表
            val otherUser = callingInfo.getUserInfo(sponsor)
            if (callType == TRTCCalling.TYPE_AUDIO_CALL && otherUser != null) {

                // 用户信息
                val userData = SpUtil.readUserBean()
                val selfInfo = CallUser()
                selfInfo.userId = userData.userId
                selfInfo.userAvatar = userData.headImg
                selfInfo.userName = userData.nickName

                val callUserInfo = CallUser()
                callUserInfo.userId = otherUser.userId
                callUserInfo.userAvatar = otherUser.userAvatar
                callUserInfo.userName = otherUser.userName

                // The recording is cancelled on the UI thread. After 100 ms a notification is
                // added if the app is in the background, and the incoming-call screen is always
                // launched on the current activity.
                UIUtils.postTaskSafely { mTRTCCalling?.cancelRecord() }

                UIUtils.postTaskDelay({
                    if (ChatManager.Instance().isBackground) {
                        buildNotification()
                    }
                    val context: FragmentActivity? = ActivityUtil.getInstance().currentActivity
                    AudioCallActivity.startBeingCall(context, selfInfo, callUserInfo, null, isFromGroup)
                }, 100)
            } else {
                // 接听失败 fail
                mTRTCCalling!!.stopCall()
            }
        }

        /**
         * 超时未接听回调
         */
        override fun onCallingTimeout() {
            if (isCalling()) {
                // Only the caller is told that the call went unanswered.
                if (callingInfo.isCallBySelf()) {
                    ToastUtil.showToast(
                            MainApp.getContext().getString(R.string.chat_voice_0035)
                    )
                }
            }
            parseCloseFloatWindow()
        }

        /**
         * 用户加入房间
         */
        override fun onUserEnter(userId: String) {
            // Reacts only in floating-window mode: the other side joining ends the unanswered
            // timeout, starts the duration timer and stops the bell.
            if (isWindow()) {
                Logger.d("FloatAudioView", "浮窗模式用户进入房间")
                destoryTimeOutTimer()
                startCallTimer()

                stopAudioBell()
            }
        }

        /**
         * 错误回调
         */
        override fun onError(errCode: Int, errMsg: String?) {
            // The toast is chosen by state. A connected call gets chat_voice_0059. A ringing call
            // gets chat_voice_0059 when offline and chat_voice_0062 when online.
            if (isCalling()) {
                if (isRealCalling()) {
                    ToastUtil.showToast(
                            MainApp.getContext().getString(R.string.chat_voice_0059)
                    )
                } else {
                    if (!NetUtil.isConnected()) {
                        ToastUtil.showToast(
                                MainApp.getContext().getString(R.string.chat_voice_0059)
                        )
                    } else {
                        ToastUtil.showToast(
                                MainApp.getContext().getString(R.string.chat_voice_0062)
                        )
                    }
                }
            }
        }

        /**
         *  对方正在通话中 数据
         */
        override fun onUserBounceUI() {
            // The other side's bounce counts as a successful invite, which moves from the receipt
            // timer to the ringing timeout.
            onCallInviteSuccess()
        }

        /**
         * 接受通话数据 服务器返回 自己的数据
         */
        override fun onLocalAcceptSuccess() {
            // 取消回执定时器
            if (isWindow()) {
                // Only in window mode; in other modes this timer is handled elsewhere.
                destoryServerTimeOutTimer()
            }
        }

        /**
         * 接受电脑端 交互
         */
        override fun onAnswerByPc(isReject: Boolean) {
            if (isCalling()) {
                ToastUtil.showToast(
                        MainApp.getContext().getString(R.string.login_pc_0027)
                )
            }
            Logger.d("CallEventListener", "isReject-->$isReject")
            // The call was taken on another device, so a record of type 713 with duration 0 is
            // saved and the room is left.
            mTRTCCalling?.let {
                it.insertCallMsg(713, 0L)
                it.realExitRoom()
            }
        }

        override fun onGroupCallInviteeListUpdate(userIdList: List<String>) {}

        override fun onChangeBluetoothState(voiceType: Int) {}

        override fun onUserVoiceVolume(volumeMap: Map<String, Int>?) {}
        override fun onUserVideoAvailable(userId: String, isVideoAvailable: Boolean) {}
        override fun onUserAudioAvailable(userId: String, isVideoAvailable: Boolean) {}
        override fun onUserLeave(userId: String) {}
    }

    /**
     * Requires mTRTCCalling to be set. It leaves the room, stops both timeout timers, finishes the
     * call screen unless it is already finishing, and stops the duration timer. It then either
     * posts CallEndEvent in window mode or stops the ball. Finally it replaces callingInfo so the
     * next call starts empty.
     */
    fun destory() {
        stopAudioBell()
        mTRTCCalling!!.exitRoom()
        destoryServerTimeOutTimer()
        destoryTimeOutTimer()
        val activity = ActivityUtil.getInstance().getActivity(AudioCallActivity::class.java)
        if (activity != null && activity is AudioCallActivity) {
            if (!activity.isFinishing() && !activity.isRunningFinish()) {
                activity.finishSelf()
                Logger.d("CallEventListener", "关闭拨打页面--by-->AvChatManager")
            }
        }
        destoryCallTimer()
        if (callingInfo.isWindow) {
            stopFloatWidonwService(MainApp.getContext())
        } else {
            stopCallService(MainApp.getContext())
        }
        callingInfo = CallingInfo()
        lastCallId = ""
    }

    /**
     * Only the caller reacts: it marks the call as connecting and forwards the bounce to the
     * internal listener manager, if there is one.
     */
    fun onUserBounceUI() {
        if (callingInfo.isCallBySelf()) {
            val calling = mTRTCCalling
            if (calling != null) {
                val trtcInternalListenerManager: TRTCInternalListenerManager? = calling.getTRTCInternalListenerManager()
                callingInfo.setConnecting(true)
                trtcInternalListenerManager?.onUserBounceUI()
            }
        }
    }

    // 退出登录方法
    fun userLogOut() {
        if (isCalling()) {
            // A connected call is recorded as 712 with its elapsed seconds; a call still ringing
            // is recorded as 70011.
            mTRTCCalling!!.insertCallMsg(if (isRealCalling()) 712 else 70011, totalCallTime.toLong())
            callingInfo.getOtherUserList().clear()
            // The room for the current call id is destroyed before the call is stopped.
            mTRTCCalling?.callManager?.dastroys(callingInfo.getCurCallID()) // 退出登录时 销毁房间
            mTRTCCalling?.stopCall()
        }
    }


    /**
     * 来电 NF
     */
    internal fun buildNotification() {
        // Returns early when there is no target user or no MainActivity; in either case no
        // notification is shown.
        val otherUser = callingInfo.getTargetUser()
                ?: return
        val activity = ActivityUtil.getInstance().getActivity(MainActivity::class.java)
        if (activity != null) {
            val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val CHANEL_ID_STRING = "call"
            val CHANEL_ID_NAME = "didi_call"

            // Notification channels exist only on Android O and later; creating a channel that
            // already exists with the same id does not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                @SuppressLint("WrongConstant") val channel: NotificationChannel = NotificationChannel(
                        CHANEL_ID_STRING,  // 渠道ID
                        CHANEL_ID_NAME,  // 渠道名字
                        NotificationManager.IMPORTANCE_HIGH)
                channel.enableLights(true)
                channel.enableVibration(true)
                channel.vibrationPattern = longArrayOf(300L, 100L, 300L)

                manager.createNotificationChannel(channel)
            }

            // The target user's id becomes the request code, so different callers get different
            // pending intents; FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
            val mPendingIntent: PendingIntent = PendingIntent.getActivity(activity, otherUser.getLongUserId().toInt(),
                    AudioCallActivity.getBeingCallIntent(activity, callingInfo.getSelfModel(), callingInfo.getTargetUser(), null, false), PendingIntent.FLAG_UPDATE_CURRENT)

            // When notifications are disabled, the pending intent is built but nothing is posted.
            if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                val builder: NotificationCompat.Builder = NotificationCompat.Builder(activity, CHANEL_ID_STRING)
                builder.setContentTitle(otherUser.userName)
                builder.setContentText(MainApp.getContext().getString(R.string.chat_voice_0021))
                builder.setSmallIcon(R.mipmap.ic_launcher)
                val bitmap = BitmapFactory.decodeResource(Resources.getSystem(), R.mipmap.ic_launcher)
                builder.setLargeIcon(bitmap)
                builder.priority = NotificationCompat.PRIORITY_MAX //设置该通知优先级
                builder.setLights(0xff00ff00.toInt(), 3000, 1000) //设置指示灯
                builder.setAutoCancel(true)
                builder.setChannelId(CHANEL_ID_STRING)
                builder.setNumber(15)
                builder.setContentIntent(mPendingIntent)
                builder.setDefaults(NotificationCompat.DEFAULT_ALL)
                builder.setCategory(NotificationCompat.CATEGORY_CALL)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setVibrate(longArrayOf(300L, 100L, 300L))

                // A full-screen intent lets the incoming-call screen open over the lock screen
                // where the system allows it.
                builder.setFullScreenIntent(mPendingIntent, true)

                // The fixed id means a newer incoming-call notification replaces the older one,
                // and clearNotification can cancel it.
                manager.notify(CALL_NOTIFICATION_ID, builder.build())
                Logger.d("AvChatManager", "buildNotification-success")
            }
        }
    }

    /**
     * Cancels the fixed-id notification, but only while a MainActivity is tracked; without one the
     * notification stays.
     */
    fun clearNotification() {
        val activity = ActivityUtil.getInstance().getActivity(MainActivity::class.java)
        if (activity != null) {
            activity.let {
                val notificationManager = it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                notificationManager.cancel(CALL_NOTIFICATION_ID)
            }
        }
    }

    companion object {
        const val CALL_TYPE = "CALL_TYPE"
        const val CALL_TYPE_SINGLE = 1
        const val CALL_TYPE_GROUP = 2
        const val TAG = "AvChatManager"

        /**
         * Created once on first access; the synchronized lazy makes concurrent first calls share
         * one instance.
         */
        val instance: AvChatManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AvChatManager() }
    }
}
