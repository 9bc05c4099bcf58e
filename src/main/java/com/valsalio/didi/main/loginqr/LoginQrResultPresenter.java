/*
 * Sends the QR login requests through the Retrofit ApiService. Each request runs on the IO
 * scheduler and its result is delivered on the main thread. sendQrData reports a scan by uuid.
 * confirmData picks the key-carrying endpoint or the plain endpoint depending on whether a body is
 * given. pcLoginOut ends the PC session. Each success goes to its matching view callback. Errors
 * go to showError when the view is not null, and confirm and logout errors are also logged.
 */
package com.valsalio.didi.main.loginqr;

import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.home.BaseObserver;
import com.valsalio.didi.main.home.BasePresenter;
import com.valsalio.didi.services.util.Base64;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class LoginQrResultPresenter extends BasePresenter<LoginQrResultContract.View> implements LoginQrResultContract.Presenter {

    public LoginQrResultPresenter(LoginQrResultContract.View view) {
        super(view);
    }

    @Override
    public void sendQrData(String uuid) {
        HashMap<String, Object> map = new HashMap<>();
        // The scan report carries only the uuid from the QR text.
        map.put("uuid", uuid);

        RetrofitClient.Companion.get().getRetrofit().create(ApiService.class)
                .scanCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse<ScanBean>>(baseView) {
                    @Override
                    public void onSuccess(BaseResponse<ScanBean> data) {
                        baseView.sendQrDataResult(data);
                    }

                    @Override
                    public void onError(String msg) {
                        // Checks that the view is not null before showing the message.
                        if (baseView != null) {
                            baseView.showError(msg);
                        }
                    }
                });
    }

    @Override
    public void confirmData(String uuid, byte[] body) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uuid", uuid);
        // A non-null body (the ResultModel JSON bytes) is Base64-encoded and sent to
        // scanCodeLoginV2. A null body sends only the uuid to scanCodeLogin. Both paths report
        // back through confirmDataResult.
        if (body != null) {
            map.put("body", Base64.encodeBytes(body));
            RetrofitClient.Companion.get().getRetrofit().create(ApiService.class)
                    .scanCodeLoginV2(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<BaseResponse<ScanBean>>(baseView) {
                        @Override
                        public void onSuccess(BaseResponse<ScanBean> data) {
                            baseView.confirmDataResult(data);
                        }

                        @Override
                        public void onError(String msg) {
                            LogMessage.log_LoginAndRegister("二维码确认登录添加公私钥失败："+msg);
                            if (baseView != null) {
                                baseView.showError(msg);
                            }
                        }
                    });
        } else {
            RetrofitClient.Companion.get().getRetrofit().create(ApiService.class)
                    .scanCodeLogin(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<BaseResponse<ScanBean>>(baseView) {
                        @Override
                        public void onSuccess(BaseResponse<ScanBean> data) {
                            baseView.confirmDataResult(data);
                        }

                        @Override
                        public void onError(String msg) {
                            LogMessage.log_LoginAndRegister("二维码确认登录失败："+msg);
                            if (baseView != null) {
                                baseView.showError(msg);
                            }
                        }
                    });
        }
    }

    @Override
    public void pcLoginOut(String devicename) {
        HashMap<String, Object> map = new HashMap<>();
        // A pc_Login_Type of 1 sends "Windows", and any other value sends "MAC". The devicename
        // parameter is never read. logoutType is always 2.
        map.put("deviceName", MainActivity.pc_Login_Type == 1 ? "Windows" : "MAC");
        map.put("logoutType", 2);
        RetrofitClient.Companion.get().getRetrofit().create(ApiService.class)
                .pcLoginOut(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(baseView) {
                    @Override
                    public void onSuccess(Object data) {
                        baseView.pcLoginOutResult();
                    }

                    @Override
                    public void onError(String msg) {
                        LogMessage.log_LoginAndRegister("PC退出登录失败："+msg);
                        if (baseView != null) {
                            baseView.showError(msg);
                        }
                    }
                });
    }
}
