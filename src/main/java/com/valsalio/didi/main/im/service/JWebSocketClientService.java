/*
 * Runs as a JobIntentService that is the Android entry point for the chat socket, forwarding
 * nearly every operation to the JWebSocketManager singleton. onCreate must run before socket work:
 * it gives the manager a Handler on a process-wide background looper, registers a network observer
 * once per process and publishes this instance through JWebSocketClientServiceFactory. Queued work
 * starts the client only when the intent asks for it. Network changes pass to the manager as
 * onConstraintMet, and readMessage lets a consumer block on the queue that JWebSocketClient fills.
 */
package com.valsalio.didi.main.im.service;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.app.JobIntentService;

import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.model.event.EventJWebSocket;
import com.valsalio.didi.services.core.IncomingMessageObserver;
import com.valsalio.didi.services.core.NetworkConstraintObserver;
import com.valsalio.didi.services.core.jobmanager.ConstraintObserver;
import com.valsalio.didi.services.logging.Log;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JWebSocketClientService extends JobIntentService implements ConstraintObserver.Notifier {

    public static final String MESSAGE_ACTION = "com.valsalio.didi.message_action";

    private static final String TAG = JWebSocketClientService.class.getSimpleName();
    public Handler mHandler;
    /**
     * This thread is static and started in the class initializer, so it exists once per process
     * and survives service recreation; each onCreate just builds a new Handler on its looper.
     */
    private static final HandlerThread thread = new HandlerThread("SocketConnectHandler");
    public static final int FOREGROUND_ID = 313399;

    private static final int JOB_ID = 1281;

    public static int BATCH = 0;
    public static int TOTAL_BATCH = 0;
    public static String VERSION = "0";
    /**
     * Static guard so a recreated service does not register a second NetworkConstraintObserver; it
     * is never reset, so registration happens at most once per process.
     */
    private static boolean networkObserverRegistered = false;

    static {
        thread.start();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler(thread.getLooper());
        // The manager's handler is replaced on every creation, so it points at the current
        // service's Handler; all of these handlers share one looper.
        JWebSocketManager.getInstance().setmHandler(mHandler);
        if (!networkObserverRegistered) {
            networkObserverRegistered = true;
            new NetworkConstraintObserver(getApplication()).register(this);
        }
        // Publishing this instance lets socketRecovery and isReady in the factory reach the
        // service; until this runs the factory sees null and restarts the service instead.
        JWebSocketClientServiceFactory.getInstance().setService(this);

        Log.d("JobIntentService:", "创建成功");
        LogMessage.log_service(TAG + "_onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        android.util.Log.d("ForegroundService", "onStartCommand: ");
        // START_STICKY asks Android to recreate the service after its process is killed, which
        // reruns onCreate and registers with the factory again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "socket_____destory");
        LogMessage.log_service(TAG + "_destory");
        super.onDestroy();
    }

    public static void enqueueWork(Context context, Intent work) {
        // All work for this class is enqueued under the fixed JOB_ID 1281, since JobIntentService
        // expects the same id for every enqueue of one service class.
        enqueueWork(context, JWebSocketClientService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("JobIntentService:", "启动成功");
        LogMessage.log_service(TAG + "_start");
        // A null intent, or one without isInitClient set to true, only logs, so callers that want
        // a connection must set that extra when enqueuing.
        if (intent != null && intent.getBooleanExtra("isInitClient", false)) {
            Log.d("JobIntentService:", "启动成功开始初始化SocketClient");
            initSocketClient();
        }
    }

    public void initSocketClient() {
        Logger.d(TAG, "-initSocketClient()");
        JWebSocketManager.getInstance().initSocketClient();
    }

    public void sendMsg(String msg, String reqId) {
        JWebSocketManager.getInstance().sendMsg(msg, reqId);
    }

    public void closeConnect() {
        Log.e(TAG, "socket断开连接");
        JWebSocketManager.getInstance().closeConnect();
    }

    public void clearSocket() {
        JWebSocketManager.getInstance().clearSocket();
    }

    /**
     * Cleared by JWebSocketOperationClose on every close event.
     */
    public static boolean issubscribeOnline = false;

    @Override
    public void onConstraintMet(String reason) {
        Log.d(TAG, "网络变化!!!!");
        // Network changes only reach the manager; whether they lead to a reconnect is decided
        // there.
        JWebSocketManager.getInstance().onConstraintMet();
    }


    void reconnect() {
        // Reconnect and both heartbeat calls check isOpenOperate first, so they do nothing until
        // the manager has an open operation to delegate to.
        if (isOpenOperate()) {
            JWebSocketManager.getInstance().onOpenOperate.reconnectWs();
        }
    }

    boolean isReady() {
        return JWebSocketManager.getInstance().isReady();
    }

    /**
     * 是否已开操作
     */
    boolean isOpenOperate() {
        return JWebSocketManager.getInstance().isOpenOperate();
    }

    boolean isReadyOpenOperate() {
        return JWebSocketManager.getInstance().isReadyOpenOperate();
    }


    public void startHeartBeat() {
        if (isOpenOperate()) {
            JWebSocketManager.getInstance().onOpenOperate.startHeartBeat();
        }
    }

    public void removeHeartBeat() {
        if (isOpenOperate()) {
            JWebSocketManager.getInstance().onOpenOperate.removeHeartBeat();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventJWebSocket eventBus) {
    }

    /**
     * Blocks until a message arrives, repeating timed polls of the shared queue, and passes the
     * message to the callback before returning it.
     */
    public String readMessage(long timeout, TimeUnit unit, IncomingMessageObserver.MessageCallback callback) throws TimeoutException, IOException {
        return JWebSocketClientIncomeQueue.getInstance().read(timeout, unit, callback);
    }


    /**
     * 推送
     */
    public boolean pushFCMToken() {
        return JWebSocketManager.getInstance().pushFCMToken();
    }

    public void sendDBVersion() {
        JWebSocketManager.getInstance().sendDBVersion();
    }

    /**
     * 订阅离线信息
     */
    public void subscribe() {
        JWebSocketManager.getInstance().subscribe();
    }

    /**
     * 订阅离线信息
     */
    public void subscribe1() {
        JWebSocketManager.getInstance().subscribe1();
    }

    /**
     * 同步群聊离线历史消息
     */
    public void subscribeGroupHistoryMessage(List<Map<String, Object>> items) {
        JWebSocketManager.getInstance().subscribeGroupHistoryMessage(items);
    }

    /**
     * 同步单聊离线历史消息
     */
    public void subscribeSingleHistoryMessage() {
        JWebSocketManager.getInstance().subscribeSingleHistoryMessage();
    }

    public void subscribePeopleMessage(String reqId) {
        JWebSocketManager.getInstance().subscribePeopleMessage(reqId);
    }

    public void subscribeNewGroupMessage(String reqId) {

        JWebSocketManager.getInstance().subscribeNewGroupMessage(reqId);

    }

    public void subscribeNewGroupMemberMessage(String reqId) {

        JWebSocketManager.getInstance().subscribeNewGroupMemberMessage(reqId);

    }

    /**
     * 处理进群
     */
    public void subscribeNewGroupMemberMessage(String groupId, String versionId, String reqId) {
        JWebSocketManager.getInstance().subscribeNewGroupMemberMessage(groupId, versionId, reqId);
    }

    /**
     * 退群响应
     */
    public void subscribeNewGroupMemberMessageQult_Conversation(String groupId, String versionId, String reqId) {
        JWebSocketManager.getInstance().subscribeNewGroupMemberMessageQult_Conversation(groupId, versionId, reqId);
    }

    public void subscribeNewGroupMemberQultMessage(String reqId) {
        JWebSocketManager.getInstance().subscribeNewGroupMemberQultMessage(reqId);
    }


    /**
     * 动态点赞评论订阅
     */
    public void subscribeDiDynamic(String userId) {
        JWebSocketManager.getInstance().subscribeDiDynamic(userId);
    }

    /**
     * 取消动态订阅
     */
    public void unSubscribeDiDynamic(String userId) {
           JWebSocketManager.getInstance().unSubscribeDiDynamic(userId);
    }

    /**
     * 订阅添加通知消息
     */
    public void subscribeDiAddNoticeMessage() {
        JWebSocketManager.getInstance().subscribeDiAddNoticeMessage();
    }

    /**
     * Binder for local binding; getService hands back the enclosing service instance itself.
     */
    public class JWebSocketClientBinder extends Binder {


        public JWebSocketClientService getService() {

            return JWebSocketClientService.this;
        }
    }
}
