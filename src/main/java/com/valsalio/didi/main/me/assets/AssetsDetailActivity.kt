/*
 * Shows the holdings of one currency. initData reads the figures and flags from the launching
 * Intent, fills the header views and builds a three-tab pager; each tab fragment gets the currency
 * in a shared Bundle. It also wires the collection, pay and transfer buttons. The total is balance
 * plus freeze, rounded down to a scale, and the fiat estimate multiplies that total by a rate from
 * Constants.currencyPriceMap. getCoinInfo reloads these figures when an EventBus MessageEvent with
 * code 8 arrives or when a fragment calls onFragmentListener. The bus is registered in initView
 * and unregistered in onDestroy.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.listener.onFragmentListener
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 资产详情
 */
class AssetsDetailActivity : BaseActivity(), onFragmentListener {
    override fun getLayoutResId(): Int = R.layout.activity_assets_detail

    override fun initView() {
        // receiveEvent gets events only between this registration and the unregister call in
        // onDestroy.
        EventBusUtil.register(this)

    }


    private var mAdapter: AssetsDetailAdapter? = null
    private var fragments: ArrayList<Fragment> = ArrayList()

    /**
     * Defaults to 8 when the Intent has no "scale" extra; it is passed through MyAppUtil.getScale
     * each time the total is rounded.
     */
    private var mScale: Int = 8
    /**
     * Set once in initData; both refresh paths reload this currency, and it stays empty if the
     * extra is missing.
     */
    private var mCurrency: String = ""

    override fun initData() {
        super.initData()
        mScale = intent.getIntExtra("scale", 8)
        var balance = intent.getStringExtra("balance") ?: "0.00"
        var freeze = intent.getStringExtra("freeze") ?: "0.00"
        mCurrency = intent.getStringExtra("currency") ?: ""
        var symbol = intent.getStringExtra("symbol") ?: ""
        var currencyName = intent.getStringExtra("currencyName") ?: ""
        // When true, the collection button is hidden, the pay button is relabelled, and clicking
        // it posts EventBusBean(2) and closes this screen instead of opening the pay screen.
        var type = intent.getBooleanExtra("type", false)
        val chainName = intent.getStringArrayListExtra("chainName")
        if (type) {
            tv_colletction.visibility = View.GONE
            tv_payfor.text = getResourcesString(R.string.wallet_list_0013)
        } else {
            tv_colletction.visibility = View.VISIBLE
            tv_payfor.text = getResourcesString(R.string.wallet_list_0011)
        }
        var title = String.format(mContext.resources.getString(R.string.wallet_list_0020), symbol)
        initToolbar(
            false,
            title,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )
        // Tab切换
        initTabAdapter(mCurrency)

        iv_assets_name.text = symbol
        iv_assets_full_name.text = "( $currencyName" + " )"
        iv_assets_used.text = balance
        iv_assets_freezee.text = freeze
        if (balance == freeze && balance.toDouble() == 0.00) {
            tv_btc.text = balance
        } else {
            // Example: balance "1.5" and freeze "0.25" add up to 1.75, which is then rounded down
            // to the scale.
            tv_btc.text = BigDecimalUtl.roundScaleDown(
                BigDecimalUtl.add(balance, freeze).toString(),
                MyAppUtil.getScale(mScale)
            )
        }


        // The returned map is not used here.
        MyAppUtil.getHashMapData(mContext, "assets_maps")
        ViewUtil.loadCurrencyIcon(mContext as Activity, iv_assets_icon, mCurrency)
        var datas = Constants.currencyPriceMap[mCurrency]
        // With no rate the estimate is left blank, while getCoinInfo shows "≈$0.00" in the same
        // case.
        if (TextUtils.isEmpty(datas?.rate)) {
            tv_rmb.text = ""
        } else {
            // The fiat value is the summed holdings times the rate, with a scale of 2 passed to
            // mul; it is shown after "≈$".
            var money = BigDecimalUtl.mul(BigDecimalUtl.add(balance, freeze).toString(), datas?.rate, 2)
            tv_rmb.text = "≈$$money"
        }




        //资产币转账地址
        tv_colletction.setOnClickListener {
            val intent = Intent(mContext, AssetsCollectionActivity1::class.java)
            intent.putExtra("currency", mCurrency)
            // chainName is forwarded unchanged and may be null if the launching Intent had none.
            intent.putStringArrayListExtra("chainName", chainName)
            startActivity(intent)

        }
        //支付地址
        tv_payfor.setOnClickListener {
            if (type) {
                EventBus.getDefault().post(EventBusBean(2))
                finish()
            } else {
                val intent = Intent(mContext, AssetsPayToAddressActivity::class.java)
                intent.putExtra("currency", mCurrency)
                intent.putStringArrayListExtra("chainName", chainName)
                startActivity(intent)

            }
        }
        //划转
        tv_transfer.setOnClickListener {
            val intent = Intent(mContext, AssetsTransferActivity::class.java)
            intent.putExtra("currency", mCurrency)
            intent.putExtra("symbol", symbol)
            startActivity(intent)
        }
    }

    /**
     * The parameter shadows the field of the same name and holds the same value.
     */
    private fun initTabAdapter(mCurrency: String) {
        var assetsDetailTab1Fragment = AssetsDetailTab1Fragment()
        var assetsDetailTab2Fragment = AssetsDetailTab2Fragment()
        var assetsDetailTab3Fragment = AssetsDetailTab3Fragment()
        fragments.add(assetsDetailTab1Fragment)
        fragments.add(assetsDetailTab2Fragment)
        fragments.add(assetsDetailTab3Fragment)
        // A single Bundle is shared by all three fragments, so each receives the same "currency"
        // argument. It is attached before the adapter hands the fragments out.
        Bundle().apply {
            putString("currency", mCurrency)
            assetsDetailTab1Fragment.arguments = this
            assetsDetailTab2Fragment.arguments = this
            assetsDetailTab3Fragment.arguments = this


        }
        contentViewPager.adapter = object :
            FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(p0: Int): Fragment {

                // Returns the stored instances, so pager position 0 to 2 maps to the Tab1, Tab2
                // and Tab3 fragments in the order they were added.
                return fragments.get(p0)
            }

            override fun getCount(): Int = fragments.size
        }
        // Reads the colour from a theme attribute and falls back to the fixed colour resource if
        // the theme does not define it.
        val selectedColor = theme.obtainStyledAttributes(intArrayOf(R.attr.custom_1B88EE_2F54EB))
            .getColor(0, resources.getColor(R.color.color_1B88EE))
        val normalColor = theme.obtainStyledAttributes(intArrayOf(R.attr.custom_99A0AA_181818))
            .getColor(0, resources.getColor(R.color.color_99A0AA))
        val tabBuilder: QMUITabBuilder = tabSegment.tabBuilder()
        tabBuilder.setColor(normalColor, selectedColor)
        val tab1: QMUITab = tabBuilder.setText(getResourcesString(R.string.Universal_0271)).build(mContext)
        // The first tab gets space weight only on its leading side and the last tab (tab3) only on
        // its trailing side.
        tab1.setSpaceWeight(1f, 0f)
        tabSegment.addTab(tab1)
        val tab2: QMUITab = tabBuilder
            .setText(getResourcesString(R.string.wallet_list_0009))
            .build(mContext)
        tabSegment.addTab(tab2)
        val tab3: QMUITab = tabBuilder
            .setText(getResourcesString(R.string.wallet_list_0011))
            .build(mContext)
        tab3.setSpaceWeight(0f, 1f)
        tabSegment.addTab(tab3)
        val space: Int = QMUIDisplayHelper.dp2px(mContext, 16)
        tabSegment?.setIndicator(QMUITabIndicator(QMUIDisplayHelper.dp2px(mContext, 2), false, true))
        tabSegment?.mode = QMUITabSegment.MODE_FIXED
        tabSegment?.setItemSpaceInScrollMode(space)
        // Links the segment to the pager; the three tabs added above must stay in the same order
        // as the fragments list.
        tabSegment?.setupWithViewPager(contentViewPager, false)
        tabSegment?.setPadding(space, 0, space, 0)

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(objectMessageEvent: MessageEvent<*>) {
        // Only code 8 triggers a refresh; every other code is ignored.
        when (objectMessageEvent.code) {
            8 -> {
                getCoinInfo(mCurrency)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * The request runs on the IO scheduler and the result is delivered on the main thread, so
     * onSuccess can update views directly.
     */
    private fun getCoinInfo(currency: String) {
        RetrofitClient.get().getRetrofit().create(ApiService::class.java)
            .getCurrencyTypeInfo(currency)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                    BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(assetsListBeans: ArrayList<AssetsListBean>?) {
                    // A null or empty response leaves the current figures on screen; only the
                    // first element of the list is used.
                    if (assetsListBeans != null && assetsListBeans.size > 0) {
                        var bean = assetsListBeans.get(0)
                        iv_assets_used.text = bean.balance
                        iv_assets_freezee.text = bean.freeze
                        if (bean.balance == bean.freeze && bean.balance.toDouble() == 0.00) {
                            tv_btc.text = bean.balance
                        } else {
                            tv_btc.text = BigDecimalUtl.roundScaleDown(
                                BigDecimalUtl.add(bean.balance, bean.freeze).toString(),
                                MyAppUtil.getScale(mScale)
                            )
                        }
                        var datas = Constants.currencyPriceMap[currency]
                        if (TextUtils.isEmpty(datas?.rate)) {
                            tv_rmb.text = "≈$0.00"
                        } else {
                            var money = BigDecimalUtl.mul(BigDecimalUtl.add(bean.balance, bean.freeze).toString(), datas?.rate, 2)
                            tv_rmb.text = "≈$$money"
                        }
                    }
                }

            })
    }

    /**
     * The currency argument is ignored; the reload always uses mCurrency from the Intent.
     */
    override fun onFragmentListener(currency: String) {
        getCoinInfo(mCurrency)
    }
}
