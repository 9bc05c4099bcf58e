/*
 * Handles the results of RxJava network requests, assuming each emitted item is a BaseResponse. A
 * code of "200" goes to onSuccess. Other codes go to the view's onErrorCode, apart from some
 * account codes and token expiry, which are filtered or broadcast instead. Transport and parsing
 * failures are mapped to the numeric codes below and wrapped in a synthetic BaseResponse. The
 * view's loading state is shown on subscribe and hidden on the first result or error.
 */
package com.valsalio.didi.main.home;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.main.login.LoginActivity;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.utils.ActivityManagerUtil;
import com.valsalio.didi.utils.NetUtil;
import com.google.gson.JsonParseException;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends DisposableObserver<T> {

    /**
     * 请求成功码
     */
    public static final int CODE = 200;
    /**
     * 自定义异常枚举
     */
    public static final int NETWORK_ERROR = 100000;       // 连接网络失败
    /**
     * These codes are turned into strings and stored as the code of a BaseResponse in onException.
     * NETWORK_ERROR replaces any of them when there is no connection.
     */
    public static final int CONNECT_TIMEOUT = 1005;        // 连接超时
    public static final int CONNECT_ERROR = 1006;          // 连接错误
    public static final int BAD_NETWORK = 1007;            // 网络异常
    public static final int PARSE_ERROR = 1008;            // 数据解析异常
    
    /**
     * The no-argument constructor leaves this null, which skips every loading and error callback
     * on the view.
     */
    protected BaseView view;
    
    public BaseObserver(BaseView view) {
        this.view = view;
    }
    
    public BaseObserver() {
    }
    
    @Override
    protected void onStart() {
        if (view != null) {
            view.showLoading();
        }
    }
    
    @Override
    public void onNext(T rsp) {
        try {
            if (view != null) {
                view.hideLoading();
            }
            // If rsp is not a BaseResponse, the cast throws, and the catch below only logs it, so
            // neither onSuccess nor onError runs.
            BaseResponse response = (BaseResponse) rsp;
            String rspCode = response.getCode();
            // 请求成功
            if (rspCode.equals(CODE + "")) {
                onSuccess(rsp);
            } else {
                // 错误码处理
                if (view != null) {
                    // 用户校验
                    if (rspCode.equals("010101") || rspCode.equals("010121") || rspCode.equals("010122") || rspCode.equals("010124")||rspCode.equals("isv.blacklist_user")){
                        // For these account codes, the error is shown only when LoginActivity is
                        // on top; on any other screen the response is ignored.
                        if (!ActivityManagerUtil.getInstance().getTopActivity().equals(LoginActivity.class.getName())){
                            return;
                        }else{
                            view.onErrorCode(response);
                        }
                    }else if (rspCode.equals("isv.refresh_token_expire")){
                        // An expired token posts EventBusBean(501) and shows nothing itself;
                        // EventBus subscribers handle it.
                        EventBus.getDefault().post(new EventBusBean(501));
                        return;
                    }else{
                        view.onErrorCode(response);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("BaseObserver_Exception", e.toString());
        }
    }
    
    @Override
    public void onError(Throwable e) {
        if (view != null) {
            view.hideLoading();
        }
        // The order of these checks decides the code. For example, a ConnectException becomes
        // CONNECT_ERROR (1006), and a socket timeout, being an InterruptedIOException, becomes
        // CONNECT_TIMEOUT (1005).
        if (e instanceof HttpException) {
            onException(BAD_NETWORK,"");
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException
                || e instanceof UnknownServiceException) {
            onException(CONNECT_ERROR,"");
        } else if (e instanceof InterruptedIOException) {
            onException(CONNECT_TIMEOUT,"");
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onException(PARSE_ERROR,"");
            e.printStackTrace();
        } else {
            // Exceptions that match none of the types above go straight to the subclass's onError
            // with their toString text, without the view's onErrorCode.
            if (e != null) {
                onError(e.toString());
            } else {
                onError(MainApp.getContext().getString(R.string.Universal_0215));
            }
        }
    }
    
    @Override
    public void onComplete() {

    }
    
    /**
     * 请求成功回调方法
     * @param t 基类d的对象
     */
    public abstract void onSuccess(T t);
    
    /**
     * 请求失败回调
     * @param error
     */
    public abstract void onError(String error);

//    异常信息处理
    private void onException(int type,String msg) {
        // Example: while offline, a ConnectException arrives with code 1006, which is replaced by
        // "100000". onExceptions then calls onError with string Universal_0156, and the view's
        // onErrorCode receives the same response.
        BaseResponse exceptionBaseResponse = new BaseResponse<>("", "",msg,type+"", true);
        if (!NetUtil.isConnected()) {
            exceptionBaseResponse.setCode(NETWORK_ERROR + "");
        }
        onExceptions(Integer.parseInt(exceptionBaseResponse.getCode()),exceptionBaseResponse.getMsg());
        if (view != null) {
            view.onErrorCode(exceptionBaseResponse);
        }
    }

    private void onExceptions(int errorCode,String msg) {
        // Only BAD_NETWORK and NETWORK_ERROR reach the subclass's onError(String). With a
        // connection, CONNECT_ERROR, CONNECT_TIMEOUT and PARSE_ERROR are reported only through the
        // view.
        switch (errorCode) {
            case BAD_NETWORK:
                onError(MainApp.getContext().getString(R.string.Universal_0159));
                break;
            case NETWORK_ERROR:
                onError(MainApp.getContext().getString(R.string.Universal_0156));
                break;
        }
    }

}
