/*
 * Builds the invitation screen: a header with the stored user's avatar, name and frame, invitation
 * totals fetched through ApiService, and a ViewFlipper that cycles broadcast items. initView runs
 * the three loaders, wires the navigation buttons, then subscribes to the scroll-message LiveData
 * in NewInviteMsgTypeList. Each emission is stored in scrollMsgBeanList, and getBroadcast rebuilds
 * the flipper from it. When the device is offline or the list is null or empty, the flipper
 * instead shows the current user's own entry read from SpUtil. Network results are observed on the
 * main thread, so onSuccess writes to the views directly.
 */
package com.valsalio.didi.main.list

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.lifecycle.Observer
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.inviteEvent.NewInviteMsgTypeList
import com.valsalio.didi.main.personal.UserImageIDSetUtil
import com.valsalio.didi.model.NewInvaListBean
import com.valsalio.didi.model.NewScrollMsgBean
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

class NewInvatationActivity  : BaseActivity() {
    override fun initView() {
        setTopUserData()
        getData()
        // This runs before the LiveData observer is attached, so scrollMsgBeanList is still null
        // here and the flipper first shows the user's own entry through startScroll; a later
        // emission replaces it.
        getBroadcast()
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        findViewById<CircleImageView>(R.id.civ_friend_icon).setOnClickListener {
        }
        findViewById<TextView>(R.id.tv_name).setOnClickListener {
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
        }
        findViewById<ImageView>(R.id.iv_lianjie).setOnClickListener {
        }
        findViewById<ImageView>(R.id.iv_login).setOnClickListener {
        }
        findViewById<TextView>(R.id.tv_contact_sevice).setOnClickListener {
        }

        findViewById<Button>(R.id.btn_share_now).setOnClickListener {
            // Drops taps that MyAppUtil reports as too close to the previous one, so a quick
            // double tap does not open two copies of the next screen.
            if (MyAppUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(this, NewInvatationFrendsActivity::class.java))
        }

        // Both invitation panels open the same history screen.
        findViewById<LinearLayout>(R.id.invatation_one).setOnClickListener {
            if (MyAppUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(this, NewHistoryInvatationActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.invatation_two).setOnClickListener {
            if (MyAppUtil.isDoubleClick()) {
                return@setOnClickListener
            }
            startActivity(Intent(this, NewHistoryInvatationActivity::class.java))
        }

        // Clearing this activity's earlier observers first leaves a single observer, so one
        // emission triggers one rebuild rather than one per initView call.
        NewInviteMsgTypeList.getNewScrollMsgBeanLiveData().removeObservers(this)
        NewInviteMsgTypeList.getNewScrollMsgBeanLiveData().observe(this, Observer<List<NewScrollMsgBean>> {
            setData(it)
        })

    }



    /**
     * Holds the latest broadcast list from the LiveData. It is null until the first emission, and
     * getBroadcast treats null the same as an empty list.
     */
    private var scrollMsgBeanList: List<NewScrollMsgBean>? = null

    private fun setData(list: List<NewScrollMsgBean>) {
        scrollMsgBeanList = list
        getBroadcast()
    }
    override fun getLayoutResId(): Int {
        return R.layout.new_activity_invatation
    }


    private fun FliperAddEmptyView() {
        val textView = TextView(this)
        textView.gravity = Gravity.CENTER
        textView.textSize = 12f
        textView.setPadding(0, 10, 0, 10)
        textView.setTextColor(Color.parseColor("#999999"))
        textView.text = getString(R.string.Universal_0162)
        findViewById<ViewFlipper>(R.id.viewFlipper).addView(textView)
    }

    // Shows the current user's own entry when there is nothing to broadcast
    private fun startScroll() {
        val view = View.inflate(this@NewInvatationActivity, R.layout.new_item_broadcast, null)
        val tv_who = view.findViewById<TextView>(R.id.tv_who)
        val name = SpUtil.getNickName();
        tv_who.text = getString(R.string.invite_activity_0009, name)
        val tv_nums = view.findViewById<TextView>(R.id.tv_nums)
        tv_nums.text = SpUtil.getCurrencyAmount()+ SpUtil.getCurrency()
        // A null or empty stored level leaves level at 0, and a stored "35" becomes 35.
        // UserImageIDSetUtil receives that level along with the avatar and frame views.
        var levelStr = SpUtil.getUserLevel()
        var level = 0;
        if(!levelStr.isNullOrEmpty()) {
            level= levelStr.toInt()
        }
        val avatarView = view.findViewById<CircleImageView>(R.id.invatation_icon)
        val iv_border = view.findViewById<ImageView>(R.id.iv_user_photo_border)
        var itemImage = SpUtil.getHeadImg()
        UserImageIDSetUtil.setUserPhoto(this, avatarView, iv_border, itemImage,level);
        findViewById<ViewFlipper>(R.id.viewFlipper).addView(view)
        findViewById<ViewFlipper>(R.id.viewFlipper).startFlipping()
    }

    private fun setTopUserData() {
        val userBean = SpUtil.readUserBean()
        if (userBean != null) {
            GlideUtils.loadMyHeadImg(userBean.headImg, findViewById(R.id.civ_friend_icon))
            findViewById<TextView>(R.id.tv_name).text = userBean.nickName
            // Ranks above 30 get the icon_me_touxiangkuang frame, so rank 31 selects it and rank
            // 30 falls to touxiangk1; getBroadcast applies the same cut-off to each item.
            if (userBean.userRank > 30) {
                findViewById<ImageView>(R.id.iv_user_photo_border).background = mContext.resources.getDrawable(R.mipmap.icon_me_touxiangkuang)
            } else {
                findViewById<ImageView>(R.id.iv_user_photo_border).background = mContext.resources.getDrawable(R.mipmap.touxiangk1)
            }
        }
    }

    private fun getBroadcast() {
        // Clearing first makes each call replace the flipper's children; without it, every
        // LiveData emission would append another copy of the items.
        findViewById<ViewFlipper>(R.id.viewFlipper).removeAllViews()
        if (!(NetUtil.isConnected())) {
            startScroll()
            return
        }
        if ( scrollMsgBeanList.isNullOrEmpty()) {
            startScroll()
            return
        }

        // The !! is backed by the isNullOrEmpty check above. Each bean becomes one inflated item,
        // and flipping starts only after all items are added.
        for (data in scrollMsgBeanList!!) {
            val view = View.inflate(getMContext(), R.layout.new_item_broadcast, null)
            val tv_who = view.findViewById<TextView>(R.id.tv_who)
            tv_who.text = getString(R.string.invite_activity_0009, data.nickName)
            val tv_nums = view.findViewById<TextView>(R.id.tv_nums)
            tv_nums.text = data.currencyAmount + data.currency
            GlideUtils.loadMyHeadImg(data.headImg,view.findViewById<CircleImageView>(R.id.invatation_icon))
            var userLevel = data.userLevel
            var level = 0;
            // This follows the same rule as startScroll: a blank level counts as 0, so that item
            // gets the touxiangk1 frame.
            if(!userLevel.isNullOrEmpty()) {
                level= userLevel.toInt()
            }
            if(level>30){
                view.findViewById<ImageView>(R.id.iv_user_photo_border).background = getMContext().resources.getDrawable(R.mipmap.icon_me_touxiangkuang)
            }else{
                view.findViewById<ImageView>(R.id.iv_user_photo_border).background = getMContext().resources.getDrawable(R.mipmap.touxiangk1)
            }
            findViewById<ViewFlipper>(R.id.viewFlipper).addView(view)
        }
        findViewById<ViewFlipper>(R.id.viewFlipper).startFlipping();
    }

    private fun  getData(){
        val api = RetrofitClient.get().retrofit.create(ApiService::class.java)
        api.getInvatationMessage().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    if (t!=null) {
                        // The response arrives untyped, so it is serialized back to JSON and
                        // parsed as NewInvaListBean before its fields are read.
                        val bean: NewInvaListBean? = JsonUtil.fromJson(JsonUtil.toJson(t), NewInvaListBean::class.java)
                        findViewById<TextView>(R.id.tv_people_num).text = bean?.inviteSize.toString()
                        if (bean != null) {
                            // The reward is wrapped in BigDecimal before formatting with
                            // ViewUtil.getFormat(1); if getFormat returns null, the safe call sets
                            // the text to null.
                            findViewById<TextView>(R.id.tv_usdt_num).text = ViewUtil.getFormat(1)
                                ?.format(BigDecimal(bean.reward))
                        }
                        findViewById<TextView>(R.id.tv_currency).text = bean?.currency
                    }
                }
                // Errors are left to BaseObserver, so the three summary fields keep whatever the
                // layout or an earlier success put there.
                override fun onError(e: Throwable) {
                    super.onError(e)

                }

                override fun onComplete() {
                    super.onComplete()
                }
            })
    }
}
