/*
 * Drives a side drawer that shows the current user's profile header, VIP status and a list of
 * setting rows. initView binds the layout and routes the header clicks to one shared listener.
 * initData builds the rows, attaches the adapter, starts the language and user-info requests and
 * registers for EventBus events, which onDestroy unregisters. Fetched user data is written to
 * SpUtil, and setUserMember reads it back from there, so the header is redrawn after each fetch
 * and after each nickname event. Each click launches its screen and then asks MainActivity to
 * close the drawer after 500 ms.
 */
package com.valsalio.didi.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.base.BaseRecyclerAdapter
import com.valsalio.didi.base.BaseRecyclerViewHolder
import com.valsalio.didi.databinding.FragmentDrawerLayoutBinding
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.me.set.DrawerSetActivity
import com.valsalio.didi.main.me.vip.BuyVipActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.model.DrawerItemModel
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.EventNickName
import com.valsalio.didi.model.LanguageBean
import com.valsalio.didi.model.PrettyCodeParamBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DateTimeUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.DrawerItemView
import com.valsalio.didi.view.LightningView
import com.qmuiteam.qmui.kotlin.dip
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DrawerFragment : BaseFragment() {

    /**
     * Row models shared with the adapter. They are filled in initData, and getLanguage and
     * parseOpenNotification change them in place and then refresh the adapter.
     */
    private var mData: ArrayList<DrawerItemModel> = ArrayList()
    /**
     * Set in initData. Reading it earlier throws UninitializedPropertyAccessException, so
     * onUpdateMembers and parseOpenNotification depend on initData having run.
     */
    private lateinit var mAdapter: DrawerItemAdapter

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // rootView is force-unwrapped, so a null root throws here. Every other method reads the
        // binding through safe calls.
        mBinding = DataBindingUtil.bind(rootView!!)

        mBinding?.vipRl?.setOnClickListener(clickListener)
        mBinding?.renewals?.setOnClickListener(clickListener)
        mBinding?.set?.setOnClickListener(clickListener)
        mBinding?.rightArrow?.setOnClickListener(clickListener)
    }

    override fun initData() {
        // getContext()!! throws if the fragment is not attached.
        mData = DrawerItemListHelper.initDrawerData(getContext()!!)

        mBinding?.drawerRecyclerView?.layoutManager= LinearLayoutManager(getContext())
        mAdapter = DrawerItemAdapter()
        mAdapter.resetItems(mData)
        mBinding?.drawerRecyclerView?.adapter = mAdapter

        // 获取语言
        getLanguage()
        // 获取用户信息
        getUserInfo()

        // 注册EventBus
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMembers(message: EventBusBean) {
        // Only events with code 133 redraw the list, and all other codes are ignored.
        if (message.code == 133) {
            mAdapter.notifyDataSetChanged()
        }
    }


    private val clickListener: View.OnClickListener =
        View.OnClickListener {
            // The delayed drawer close below runs after every click, including ids that match no
            // branch.
            when (it.id) {
                // Both views open the current user's home page. The id, avatar and nickname come
                // from the stored user, not from the network.
                R.id.five_root_layout, R.id.right_arrow ->{
                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                    val userBean: UserBean = SpUtil.readUserBean()
                    intent.putExtra("extra_user_id", SpUtil.getUserId())
                    intent.putExtra("extra_user_img", userBean.headImg)
                    intent.putExtra("extra_user_name", userBean.nickName)
                    startActivity(intent)
                }
                R.id.vip_rl,R.id.renewals -> startActivity(Intent(context, BuyVipActivity::class.java))
                R.id.set ->
                    startActivity(Intent(context, DrawerSetActivity::class.java))
                else -> {}
            }
            // 点击后延时关闭抽屉
            it.postDelayed(object : Runnable{
                override fun run() {
                    // closeDrawer exists only on MainActivity, so any other host skips the close.
                    if (lifecycleActivity is MainActivity) {
                        (lifecycleActivity as MainActivity).closeDrawer();
                    }

                }
            }, 500)


        }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_drawer_layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Draws the header from the cached user before the network reply arrives. five_root_layout
        // has no binding field in initView, so its listener is attached here by id.
        setUserMember()
        view.findViewById<View>(R.id.five_root_layout).setOnClickListener(clickListener)
    }

    override fun onResume() {
        super.onResume()
        // The notification row is synced only when the host is MainActivity.
        if(lifecycleActivity is MainActivity){
            Logger.d("抽屉", "抽屉打开")
            parseOpenNotification()

        }
    }

    private fun parseOpenNotification(){
        // Copies the current setting into setMainNotification before it updates the row.
        val notificationEnable = SpUtil.isNotificationEnable()
        Logger.d("notificationEnable", "notificationEnable->${notificationEnable}")
        SpUtil.setMainNotification(notificationEnable)
        // Rows are scanned only when there are more than six. The adapter is refreshed once for
        // each matching row.
        if(mData.size > 6){
            for (mDataItem in mData) {
                if (mDataItem.string == R.string.personal_0008) {
                    mDataItem.buttonOn = notificationEnable
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    fun setUserMember() {
        val userBean: UserBean? = SpUtil.readUserBean()
        if (userBean != null) {
            // vipType 1 shows the renewal button and the expiry line. Any other value hides the
            // time line and uses the other button text.
            if (userBean.vipType == 1) {
                mBinding?.renewals?.setVisibility(View.VISIBLE)
                mBinding?.time?.setVisibility(View.VISIBLE)
                // Both the bean and vipExpireTime are force-unwrapped, so a missing expiry throws
                // here.
                val offsetDay = DateTimeUtils.getOffsetDay(userBean!!.vipExpireTime!!, System.currentTimeMillis());
                // Above 6 the expiry date is shown as yyyy-MM-dd. Otherwise offsetDay + 1 is
                // shown, for example an offset of 3 displays 4.
                if(offsetDay>6){
                    mBinding?.time?.setText(java.lang.String.format(getString(R.string.my_vip_0022),DateTimeUtils.stampToDate(""+userBean!!.vipExpireTime,"yyyy-MM-dd")))
                }else{
                    // When the header language is ru-ru, a fixed string is used instead of the
                    // my_vip_0022 format.
                    if(AppLanguageUtils.getHttpHeardLanguage().equals("ru-ru")){
                        mBinding?.time?.setText("${offsetDay + 1} дней истекший");
                    }else{
                        mBinding?.time?.setText(java.lang.String.format(getString(R.string.my_vip_0022),offsetDay + 1));
                    }
                }
                mBinding?.renewals?.setText(resources.getString(R.string.my_vip_0020))

            } else {
                mBinding?.renewals?.setText(resources.getText(R.string.my_vip_0021))
                mBinding?.time?.setVisibility(View.GONE)
            }


            // requireView throws when the fragment has no view, which is why the network callbacks
            // check view before calling this method.
            UserInfoSetUtil.setInfo(mContext,requireView().findViewById(R.id.ci_user_header), requireView().findViewById(R.id.touxikuang),
                requireView().findViewById(R.id.iv_vip_logo), requireView().findViewById(R.id.tv_level),
                requireView().findViewById(R.id.tv_user_id),requireView().findViewById<LightningView>(R.id.lightingview),userBean!!.vipType,userBean!!.headImg,userBean!!.userRank,userBean!!.inviteCode,
                userBean!!.inviteCodeType,requireView().findViewById<TextView>(R.id.tv_user_name),userBean.nickName)


            // Caps the name width at 100 dp.
            requireView().findViewById<TextView>(R.id.tv_user_name).setMaxWidth(dip(100))
            // A tap on the info block performs a click on right_arrow, so it opens the home page
            // and then closes the drawer.
            requireView().findViewById<RelativeLayout>(R.id.rl_user_info).setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    requireView().findViewById<ImageView>(R.id.right_arrow).performClick()
                }
            })


        }
    }

    private fun getUserMember() {


        RetrofitClient.get().retrofit.create(ApiService::class.java).getInsParamByCode()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<PrettyCodeParamBean>>() {
                override fun onSuccess(data: List<PrettyCodeParamBean>?) {
                    if (data != null) {
                        if (data.isNotEmpty()) {
                            // Only the first element is read. A value of "true" hides the VIP
                            // banner and sets isShowVip1 to false. Any other value shows the
                            // banner.
                            NewMeFragment.isShowVip1 = data.get(0).value != "true"
                            if (data.get(0).value == "true") {
                                mBinding?.vipRl?.setVisibility(View.GONE)
                            } else {
                                mBinding?.vipRl?.setVisibility(View.VISIBLE)

                            }

                            // The reply can arrive after the view is destroyed, and setUserMember
                            // would then throw in requireView.
                            if (view != null) {
                                setUserMember()
                            }
                        }

                    }

                }
            })
    }


    private fun getUserInfo(){
        RetrofitClient.get().retrofit.create(ApiService::class.java).getMyUserInfo(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserBean>(){
                override fun onSuccess(data: UserBean?) {
                    assert(data!=null)
                    // Caching the user lets setUserMember, which reads only from SpUtil, show the
                    // fresh data.
                    SpUtil.writeUserBean(data)
                    if (view != null) {
                        setUserMember()
                    }
                }

            })
    }
    /**
     * Binds each DrawerItemModel to an item_drawer_layout row.
     */
    class DrawerItemAdapter : BaseRecyclerAdapter<DrawerItemModel>() {
        override fun getListLayoutId(): Int {
            return R.layout.item_drawer_layout
        }

        override fun createViewHolder(view: View): BaseRecyclerViewHolder? {
            return DrawerItemViewHolder(view)
        }

        override fun showData(
            viewHolder: BaseRecyclerViewHolder,
            position: Int,
            mItemDataList: MutableList<DrawerItemModel>
        ) {
            if (viewHolder is DrawerItemViewHolder) {
                // Holders of any other type are left untouched.
                viewHolder.drawerItemView?.update(mItemDataList[position])
            }
        }
    }


    class DrawerItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        /**
         * Nullable, so a layout without drawerItem leaves the row blank instead of crashing.
         */
        var drawerItemView: DrawerItemView? = itemView.findViewById(R.id.drawerItem)
    }

// 获取语言
    fun getLanguage() {
        RetrofitClient.get().retrofit.create(ApiService::class.java).getLanguage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<LanguageBean>>() {

                override fun onSuccess(data: ArrayList<LanguageBean>?) {
                    if (data != null) {
                        // Starts from the stored language code. It is replaced by the name of any
                        // server language whose code contains it, and the last match wins. For
                        // example, a stored "en" matching a code "en-us" shows that entry's
                        // languageName.
                        var appLanguage = SpUtil.getAppLanguage()

                        for (languageBean in data) {
                            // languageCode is force-unwrapped, so a null code in the reply throws.
                            if (languageBean.languageCode!!.contains(appLanguage)) {
                                appLanguage = languageBean.languageName
                            }
                        }
                        // Rows are scanned only when there are more than five, and the whole list
                        // is re-submitted for each match.
                        if (mData.size > 5) {
                            for (mDataItem in mData) {
                                if (mDataItem.string == R.string.personal_0007) {
                                    mDataItem.hintText = appLanguage
                                    mAdapter.resetItems(mData)
                                }
                            }
                        }


                    }
                }

            })
    }

    // 用户信息更新  如昵称更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateNickName(event: EventNickName) {
        // Redraws the header from the stored user, so the new nickname has to be in SpUtil before
        // this event is posted.
        setUserMember()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initData, so the subscription lasts until the fragment is
        // destroyed, not just until its view is gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Assigned in initView. Methods that run before then, or without a bound view, see null and
     * skip their UI updates.
     */
    private var mBinding: FragmentDrawerLayoutBinding? = null

    fun scrollToTop(){
        // Smoothly scrolls the drawer content back to the top, and does nothing before the binding
        // exists.
        if (mBinding != null) {
            mBinding!!.scrollView?.smoothScrollTo(0,0)
        }
    }
}
