/*
 * Holds the one live JWebSocketClientService, which registers itself from onCreate, and decides
 * how to bring the socket back. socketRecovery takes one of three paths. With no service, the job
 * service is restarted. If the manager is not ready to operate, the client is initialized. If the
 * manager is ready but the connection is down, the task executor is reset and the connection
 * closed before initializing again.
 */
package com.valsalio.didi.main.im.service;

import com.valsalio.didi.app.MainAppBase;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.log.LogMessage;

public class JWebSocketClientServiceFactory {

    private static JWebSocketClientServiceFactory instance;
    private JWebSocketClientService service;

    public JWebSocketClientServiceFactory() {

    }

    public static JWebSocketClientServiceFactory getInstance() {
        synchronized (JWebSocketClientServiceFactory.class) {
            if (instance == null) {
                synchronized (JWebSocketClientServiceFactory.class) {
                    if (instance == null) {
                        instance = new JWebSocketClientServiceFactory();
                    }
                }
            }
            return instance;
        }
    }

    public void setService(JWebSocketClientService service) {
        this.service = service;
    }

    public JWebSocketClientService getService() {
        return service;
    }

    public boolean isReady() {
        // Before the service has registered, readiness is false rather than an error.
        if (service == null) {
            return false;
        }
        return service.isReady();
    }

    boolean isInitClint = false;

    public boolean isInitClint() {
        return isInitClint;
    }

    public void socketRecovery(String tag) {
        if (service != null) {
            if (JWebSocketManager.getInstance().isReadyOpenOperate()) {
                if (!isReady()) {
                    LogMessage.log_service(tag + "重启-连接对象存在-client连接已断开-重连");
                    // Reset, close and re-init run in this order only when an open operation
                    // exists but the client reports it is not ready.
                    SocketTaskExecutorHelper.INSTANCE.reset();
                    service.closeConnect();
                    service.initSocketClient();
                } else {
                    Logger.d(tag + "重启-", "无需连接");
                }
            } else {
                LogMessage.log_service(tag + "重启-服务存在 onOpenOperate or client不存在，重新初始化");
                service.initSocketClient();
            }
        } else {
            LogMessage.log_service(tag + "重启-服务不存在重新启动服务");
            MainAppBase.getInstance().initJobService(true);
        }
    }

    /**
     * Unlike isReady, this has no null check, so setService must have run first.
     */
    public boolean isReadyOpenOperate() {
        return service.isReadyOpenOperate();
    }

    public void setInitClint(boolean initClint) {
        isInitClint = initClint;
    }
}
