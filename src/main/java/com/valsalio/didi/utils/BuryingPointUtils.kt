/*
 * Reports login and channel data to the server: each call packs device and user fields from SpUtil
 * into a request body and fires a Retrofit call on the IO scheduler, observing on the main thread
 * and ignoring the reply.
 */
package com.valsalio.didi.utils

import android.net.Uri
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

object BuryingPointUtils {
  /**
   *
   * @param dataType Int 数据类型
   */
  @JvmStatic
  fun addUserLoginData(dataType: Int) {
    try {
      // For dataType 1 the stored deep link's ChannelCode parameter is saved with sdk type "FB"
      // before the map is built, so this same report already carries them; the "no_link" marker
      // and empty links skip this.
      if (dataType == 1) {
        val deepLink = SpUtil.getDeepLink()
        if (deepLink != "no_link") {
          if (!deepLink.isNullOrEmpty()) {
            val parse = Uri.parse(deepLink)
            val channelCode = parse.getQueryParameter("ChannelCode")
            if (!channelCode.isNullOrEmpty()) {
              SpUtil.setChannelName(channelCode)
              SpUtil.setSdkType("FB")
            }
          }
        }
      }
    } catch (e: Exception) {
    }
    val map = HashMap<String, Any>()
    map["dataType"] = dataType
    map["deviceCode"] = SpUtil.getUPID()
    map["phoneModelNumber"] = DeviceUtil.getManufacturerName()
    map["systemType"] = "android"
    map["systemVersion"] = DeviceUtil.getOSVersionName()
    map["userId"] = SpUtil.getCurrUserId()
    map["userName"] = SpUtil.getLastLoginUserAccount()
    map["channelName"] = SpUtil.getChannelName()
    map["sdkType"] = SpUtil.getSdkType()
    // A new ApiService is created on each call; the empty onSuccess means the result is not used.
    val apiService: ApiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
    val body: RequestBody = DataUtil.creatRequestBody(map)
    apiService
      .userLoginData(body)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(object : BaseObserver<JsonObject>() {
        public override fun onSuccess(result: JsonObject?) {
        }
      })
  }

  /**
   * Sends the given channel name and sdk type with the device code; unlike the deep-link path
   * above, it does not write them to SpUtil.
   */
  fun addChannelName(channelName: String, sdkType: String) {
    val map = HashMap<String, Any>()
    map["channelName"] = channelName
    map["sdkType"] = sdkType
    map["deviceCode"] = SpUtil.getUPID()
    val apiService: ApiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
    val body: RequestBody = DataUtil.creatRequestBody(map)
    apiService
      .userChannelName(body)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeWith(object : BaseObserver<JsonObject>() {
        public override fun onSuccess(result: JsonObject?) {
        }
      })
  }

}
