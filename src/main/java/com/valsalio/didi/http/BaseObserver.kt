/*
 * Turns each BaseResponse from an RxJava stream into either an onSuccess call for the subclass or
 * an ApiException routed through onError to ExceptionHandler. When showLoading is set, a loading
 * indicator on the optional IView is shown in onStart and dismissed on the first response. It is
 * also dismissed on any error or completion. Some response codes are handled up front and end the
 * call without reaching either path.
 */
package com.valsalio.didi.http

import android.util.Log

import com.valsalio.didi.base.BaseResponse
import com.valsalio.didi.base.mvp.IView
import com.valsalio.didi.model.event.CheckIPEvent
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.TokenUtils

import io.reactivex.observers.DisposableObserver

import org.greenrobot.eventbus.EventBus

/**
 * 功能作用：网络请求处理的基础封装
 */
abstract class BaseObserver<T> @JvmOverloads constructor(//是否显示LoadingDialog
    private val baseView: IView? = null, private val showLoading: Boolean = true
) : DisposableObserver<BaseResponse<T>>() {

    /**
     * 表请求成功 返回数据。（其中返回的 BaseResponse 对象抽成T）
     */
    abstract fun onSuccess(data: T?)

    /**
     * 表请求失败。
     */
    fun onErrorView() {

    }

    override fun onStart() {
        super.onStart()
        if (showLoading) {
            baseView?.showLoading()
        }
    }

    /**
     * 当观察者接收到来自被观察者的结果时调用onNext方法
     */
    override fun onNext(response: BaseResponse<T>) {
        if (showLoading) {
            baseView?.dismissLoading()
        }
        // Missing fields default to code "-1" and error true, so a response without them is
        // treated as a failure: "-1" matches no case and isError is true.
        val errorCode = response.code ?: "-1"//code为空的时候走走个判断
        val msg = response.msg ?: ""//msg为空的时候走走个判断
        val isError = response.error ?: true//返回的是否是异常
        when (errorCode) {
            "010101" -> {//刷新Token走这
                TokenUtils.getNewToken("BaseObserver")
                Log.d("BaseObserver:onNext", "--------------")
                return
            }
            "010121" -> {
                Log.d("BaseObserver:onNext", "--------------")
                return
            }
            "010122" -> {
                onError(ApiException(errorCode, msg))
                Log.d("BaseObserver:onNext", "--------------")
                return
            }
            "200130" -> {//消息为空时按普通结果处理
                // With code 200130 and an empty msg this branch falls through. The code is neither
                // "0" nor "200", so error false calls onSuccess(results), and error true goes to
                // onError, where the empty message shows no toast.
                if (!StringUtil.isEmptyOrNull(msg)) {
                    MyToast.showToast(msg)//弹出错误提示
                    Log.d("BaseObserver:onNext", "--------------")
                    return
                }
            }

            "010124" -> {
                MyToast.showToast(msg)
                return
            }

            "010703" -> {
                EventBus.getDefault().post(CheckIPEvent(true))
                Log.d("BaseObserver:onNext", "--------------")
                return
            }

            "isv.blacklist_user" -> {
                Log.d("BaseObserver:onNext", "--------------")

                return
            }

        }
        when (errorCode) {
            "0", "200" -> {
                onSuccess(response.data)
            }
            else -> {
                // Any other code is decided by the error flag alone, and success then passes
                // results, not data.
                if (!isError) {
                    Log.d("BaseObserver:onNext", "---111------errorCode-----")
                    onSuccess(response.results)
                } else {
                    Log.d("BaseObserver:onNext", "---222------errorCode-----$errorCode | $msg")
                    onError(ApiException(errorCode, msg))
                }
                return
            }
        }
    }

    /**
     * 当被观察者内部发生错误时调用onError方法
     */
    override fun onError(e: Throwable) {
        // Dismisses unconditionally, unlike onStart and onNext, which honour showLoading.
        baseView?.dismissLoading()
        ExceptionHandler.handleException(e)
        onErrorView()
    }

    /**
     * 当被观察者不再发送结果之后调用onComplete方法
     */
    override fun onComplete() {
        baseView?.dismissLoading()
    }
}
