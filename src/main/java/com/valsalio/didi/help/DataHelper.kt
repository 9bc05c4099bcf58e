/*
 * Holds LiveData for the home screen's banner and three section lists. loadHeadBanner fires a
 * Retrofit request on an IO thread and writes the result into bannerData on the main thread. The
 * other three getters return their holders without starting any request.
 */
package com.valsalio.didi.help

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.BannerBean
import com.valsalio.didi.utils.JsonUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 首页数据
 */
class DataHelper {

    //banner数据
    private val bannerData: MutableLiveData<ArrayList<BannerBean>> = MutableLiveData()

    //热门商场数据
    private val hotCommData: MutableLiveData<BannerBean> = MutableLiveData()

    //热门游戏数据
    private val hotGameData: MutableLiveData<BannerBean> = MutableLiveData()

    //全民试玩数据
    private val allPeopleData: MutableLiveData<BannerBean> = MutableLiveData()


    //获取首页banner
    fun loadHeadBanner(): MutableLiveData<ArrayList<BannerBean>> {
        // The request parameters travel as a map whose single entry is type set to 2.
        val model = HashMap<String, Any>()
        model["type"] = 2
        RetrofitClient.get().retrofit.create(ApiService::class.java).getBanner(model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<BannerBean>>() {
                    override fun onSuccess(data: ArrayList<BannerBean>?) {
                        Log.e("bannerData==", JsonUtil.toJson(data))
                        // setValue must run on the main thread, which observeOn(mainThread)
                        // guarantees. A null body is stored as null, and observers receive it.
                        bannerData.value = data
                    }

                })
        // Returns at once, before the response arrives, so callers observe the holder rather than
        // read its value. Each call starts another request that feeds the same holder.
        return bannerData
    }

    //获取首页热门商场
    fun getHotComm(): MutableLiveData<BannerBean> {
        return hotCommData
    }

    //获取首页热门游戏
    fun getHotGame(): MutableLiveData<BannerBean> {
        return hotGameData
    }

    //获取首页全民试用
    fun getAllPeople(): MutableLiveData<BannerBean> {
        return allPeopleData
    }
}
