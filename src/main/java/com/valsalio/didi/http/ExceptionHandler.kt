/*
 * Maps any Throwable from a request to user feedback. Only an ApiException can produce a toast,
 * while HTTP, parse, certificate and timeout errors stay silent; parse and certificate failures
 * only print their stack trace. It holds no state and is reached through the companion's
 * handleException.
 */
package com.valsalio.didi.http

import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.StringUtil
import com.google.gson.JsonParseException

import java.net.SocketTimeoutException
import java.text.ParseException

import javax.net.ssl.SSLHandshakeException

import org.json.JSONException

import retrofit2.HttpException

/**
 * 功能作用：自定义网络异常处理类。
 */
class ExceptionHandler {

    companion object {
        //对应HTTP的状态码
        private const val UNAUTHORIZED = 401
        private const val FORBIDDEN = 403
        private const val NOT_FOUND = 404
        private const val REQUEST_TIMEOUT = 408
        private const val INTERNAL_SERVER_ERROR = 500
        private const val BAD_GATEWAY = 502
        private const val SERVICE_UNAVAILABLE = 503
        private const val GATEWAY_TIMEOUT = 504
        fun handleException(exception: Throwable) {
            var errorMsg = ""
            if (exception is HttpException) {                     //HTTP错误，不提示
                exception.code()
            } else if (exception is ApiException) {//服务器返回的错误
                val errMsg = exception.errMsg
                val errCode = exception.errCode
                // Code "700" leaves errorMsg empty, so nothing is shown. Any other code shows its
                // errMsg at the end when it is not empty, e.g. code "123" with msg "x" shows "x".
                if (errCode != "700") {
                    if (errCode == "200130" && !StringUtil.isEmptyOrNull(errMsg)) {
                        MyToast.showToast(errMsg)//弹出错误提示
                    }
                    errorMsg = errMsg
                }
                handleServerException(errCode)
            } else {
                when (exception) {
                    is JsonParseException //均视为解析错误
                    , is JSONException //均视为解析错误
                    , is ParseException -> { //均视为解析错误
                        exception.printStackTrace()
                    }
                    is SSLHandshakeException -> { //证书验证失败
                        exception.printStackTrace()
                    }
                    is SocketTimeoutException -> { //连接超时 响应时间超时
                    }
                }
            }

            // errorMsg is set only in the ApiException branch, so every other exception type ends
            // here with no toast.
            if (errorMsg.isNotEmpty()) MyToast.showToast(errorMsg)
        }

        /**
         * 服务器错误类型异常处理
         *
         * @param errorCode
         */
        private fun handleServerException(errorCode: String) {
        }
    }


}
