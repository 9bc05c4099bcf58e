/*
 * Shows one currency's holdings: it reads balance, frozen amount, symbol and flags from the
 * launching Intent, fills the header views, and derives a total and an approximate fiat value from
 * a cached price rate. Below the header, a ViewPager of three record fragments is bound to a QMUI
 * tab segment, and each fragment receives the currency through one shared argument Bundle. Three
 * buttons open collection, pay-out and transfer screens and pass the currency on. The activity
 * registers with EventBus in initView and unregisters in onDestroy, and both message code 8 and
 * fragment callbacks go to getSpotCapitalDetailByCurrency.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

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
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator
import com.qmuiteam.qmui.widget.tab.QMUITabSegment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements onFragmentListener so the tab fragments can call back into this activity.
 */
class AssetsTransferDetailActivity : BaseActivity(), onFragmentListener {
    private var mAdapter: AssetsDetailAdapter? = null
    /**
     * Holds the tab fragments in tab order, and the pager adapter reads this list directly, so its
     * order must match the tabs added to tabSegment in initTabAdapter.
     */
    private var fragments: ArrayList<Fragment> = ArrayList<Fragment>()
    /**
     * Precision from the "scale" extra, default 8, which is run through MyAppUtil.getScale before
     * totals are rounded down.
     */
    private var mScale = 8
    /**
     * Kept in a field because the click listeners, the tab setup and the event handler all reuse
     * it after initData returns.
     */
    private var mCurrency = ""
    override fun initView() {
        // This registration pairs with the unregister in onDestroy, and without it receiveEvent
        // gets no MessageEvent posts.
        EventBusUtil.register(this)
    }

    override fun initData() {
        super.initData()
        mScale = intent.getIntExtra("scale", 8)
        var balance =
            intent.getStringExtra("balance") ?: "0.00"
        var freeze =
            intent.getStringExtra("freeze") ?: "0.00"
        mCurrency = intent.getStringExtra("currency") ?: ""
        var symbol = intent.getStringExtra("symbol") ?: ""
        var currencyName = intent.getStringExtra("currencyName") ?: ""
        // When "type" is true, the collection button is hidden and pay-out is labelled
        // wallet_list_0013. When it is false, the button shows and pay-out is labelled
        // wallet_list_0011. The pay-out click handler checks the same flag.
        val type = intent.getBooleanExtra("type", false)
        // This is null when the extra is absent, and it is passed on unchanged to the collection
        // and pay-out screens.
        var chainName = intent.getStringArrayListExtra("chainName")
        if (type) {
            findViewById<TextView>(R.id.tv_colletction).visibility = View.GONE
            findViewById<TextView>(R.id.tv_payfor).text =
                getResourcesString(R.string.wallet_list_0013)
        } else {
            findViewById<TextView>(R.id.tv_colletction).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_payfor).text =
                getResourcesString(R.string.wallet_list_0011)
        }
        // The title is the wallet_list_0020 format filled with the symbol, and the back icon comes
        // from the theme's ic_back_white attribute, falling back to R.drawable.ic_back.
        initToolbar(false, String.format(mContext.resources.getString(R.string.wallet_list_0020),symbol), theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back ))

        // The tabs are built before the header is filled, and the fragments get the currency
        // through their arguments.
        initTabAdapter(mCurrency)
        findViewById<TextView>(R.id.iv_assets_name).text =
            symbol
        findViewById<TextView>(R.id.iv_assets_full_name).text =
            "( " + currencyName + " )"
        findViewById<TextView>(R.id.iv_assets_used).text =
            balance
        findViewById<TextView>(R.id.iv_assets_freezee).text =
            freeze
        // This compares strings, not numbers: with both defaults "0.00" the first branch runs,
        // while "0" against "0.00" is unequal and takes the rounded-sum branch.
        if (balance == freeze) {
            // When the strings are equal and zero, the raw balance text is shown, so "0.00" stays
            // "0.00" instead of going through roundScaleDown.
            if (balance.toDouble() == 0.0) {
                findViewById<TextView>(R.id.tv_btc).text =
                    balance
            } else {
                // When the strings are equal but non-zero, the total matches the else branch:
                // balance plus freeze, rounded down at the precision derived from mScale.
                findViewById<TextView>(R.id.tv_btc).text =
                    BigDecimalUtl.roundScaleDown(
                        BigDecimalUtl.add(
                            balance,
                            freeze
                        ).toString(),
                        MyAppUtil.getScale(mScale)
                    )
            }
        } else {
            // When the strings differ, balance plus freeze is summed, converted to a string, and
            // rounded down with MyAppUtil.getScale(mScale).
            findViewById<TextView>(R.id.tv_btc).text = BigDecimalUtl.roundScaleDown(
                BigDecimalUtl.add(
                    balance,
                    freeze
                ).toString(),
                MyAppUtil.getScale(mScale)
            )
        }
        ViewUtil.loadCurrencyIcon(mContext as Activity,findViewById<ImageView>(R.id.iv_assets_icon),mCurrency)
        // A currency with no cached entry gives a null dataBean, and a null rate counts as empty
        // in the check below.
        val dataBean = Constants.currencyPriceMap.get(mCurrency)
        if (TextUtils.isEmpty(dataBean?.rate)) {
            // Without a rate, the fiat line is left blank rather than showing a zero.
            findViewById<TextView>(R.id.tv_rmb).text = ""
        } else {
            // Multiplies the balance-plus-freeze total by the cached rate with 2 as the scale, and
            // the result is shown after the "≈$" prefix.
            val coinToCny = BigDecimalUtl.mul(
                BigDecimalUtl.add(balance, freeze).toString(), dataBean?.rate, 2
            )
            findViewById<TextView>(R.id.tv_rmb).text =
                "≈$$coinToCny"
        }
        // Opens AssetsCollectionActivity1 with the currency and chain names, and the button is
        // visible only when type is false.
        findViewById<TextView>(R.id.tv_colletction).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                var intent =
                    Intent(
                        mContext,
                        AssetsCollectionActivity1::class.java
                    )
                intent.putExtra("currency", mCurrency)
                intent.putStringArrayListExtra("chainName", chainName)

                startActivity(intent)
            }
        })
        // The listener captures type, chainName and mCurrency from initData.
        findViewById<TextView>(R.id.tv_payfor).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (type) {
                    // In type mode, this posts an EventBusBean with code 2 on the default bus and
                    // then closes this screen instead of opening the pay-out page.
                    EventBus.getDefault().post(
                        EventBusBean(
                            2
                        )
                    )
                    finish()
                } else {
                    // Otherwise it opens AssetsPayToAddressActivity with the same currency and
                    // chain-name extras as the collection button.
                    var intent =
                        Intent(
                            mContext,
                            AssetsPayToAddressActivity::class.java
                        )
                    intent.putExtra("currency", mCurrency)
                    intent.putStringArrayListExtra("chainName", chainName)
                    startActivity(intent)
                }
            }
        })
        // The transfer screen receives the currency and symbol but not chainName.
        findViewById<TextView>(R.id.tv_transfer).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                var intent =
                    Intent(
                        mContext,
                        AssetsTransferActivity::class.java
                    )
                intent.putExtra("currency", mCurrency)
                intent.putExtra("symbol", symbol)
                startActivity(intent)
            }
        })
    }

    /**
     * The layout must contain every view id looked up here, including contentViewPager and
     * tabSegment.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_transfer_record
    }

    /**
     * Called once from initData, and a second call would append three more fragments and tabs
     * because neither the list nor the segment is cleared.
     */
    private fun initTabAdapter(currency: String) {
        val tab1Fragment =
            AssetsTransferDetailTab1Fragment()
        val tab2Fragment =
            AssetsTransferDetailTab2Fragment()
        val tab3Fragment =
            AssetsTransferDetailTab3Fragment()

        fragments.add(tab1Fragment)
        fragments.add(tab2Fragment)
        fragments.add(tab3Fragment)

        //arguments 是 fragment 信息传递的常用方法
        val args = Bundle()
        // One Bundle instance is set on all three fragments, so each reads the same "currency"
        // key.
        args.putString("currency", currency)
        tab1Fragment.arguments = args
        tab2Fragment.arguments = args
        tab3Fragment.arguments = args
        //ViewPager
        val pager: ViewPager = findViewById(R.id.contentViewPager)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches
        // RESUMED, and getItem and getCount both read the fragments list.
        pager.setAdapter(object :
            FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(i: Int): Fragment {
                return fragments.get(i)
            }

            override fun getCount(): Int {
                return fragments.size
            }
        })
        // Theme attributes give the unselected and selected tab colors, falling back to
        // color_99A0AA and color_1B88EE when the theme leaves them unset.
        val normalColor  = theme.obtainStyledAttributes(
            intArrayOf( R.attr.custom_99A0AA_181818)).getColor(0, resources.getColor(R.color.color_99A0AA))

        val selectColor  = theme.obtainStyledAttributes(
            intArrayOf( R.attr.custom_1B88EE_2F54EB)).getColor(0, resources.getColor(R.color.color_1B88EE))

        // One builder is reused, and each setText replaces the previous label before build, so the
        // tabs differ only in text and space weight.
        val builder = findViewById<QMUITabSegment>(R.id.tabSegment).tabBuilder()
        builder.setColor(normalColor,selectColor)

        val qmuiTab = builder.setText(getResourcesString(R.string.Universal_0271)).build(
            mContext
        )
        // Only the first and last tabs get explicit space weights, and the middle tab keeps the
        // builder's defaults.
        qmuiTab.setSpaceWeight(1f, 0f)
        // Tabs are added in the same order as the fragments list: Universal_0271,
        // wallet_list_0009, then wallet_list_0011.
        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(qmuiTab)
        val qmuiTab2 = builder.setText(getResourcesString(R.string.wallet_list_0009)).build(
            mContext
        )
        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(qmuiTab2)

        val qmuiTab3 = builder.setText(getResourcesString(R.string.wallet_list_0011)).build(
            mContext
        )
        qmuiTab3.setSpaceWeight(0f, 1f)
        findViewById<QMUITabSegment>(R.id.tabSegment).addTab(qmuiTab3)

        // Sixteen dp is converted to pixels once and reused for the scroll-mode item spacing and
        // the segment's left and right padding.
        val padding = QMUIDisplayHelper.dp2px(mContext, 16)
        findViewById<QMUITabSegment>(R.id.tabSegment).setIndicator(
            QMUITabIndicator(
                QMUIDisplayHelper.dp2px(
                    mContext,
                    2
                ), false, true
            )
        )
        findViewById<QMUITabSegment>(R.id.tabSegment).mode =
            1
        //        scrollable 模式下item间隔
        findViewById<QMUITabSegment>(R.id.tabSegment)
            .setItemSpaceInScrollMode(padding)
        // This runs after the tabs and pager adapter exist, and passing false keeps the hand-built
        // tabs instead of taking titles from the adapter, which defines none.
        findViewById<QMUITabSegment>(R.id.tabSegment)
            .setupWithViewPager(findViewById(R.id.contentViewPager), false)

        findViewById<QMUITabSegment>(R.id.tabSegment).setPadding(
            padding, 0,
            padding, 0
        )
    }


    /**
     * Runs on the main thread while the activity is registered, and code 8 is handled while other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        when (event.code) {
            8 -> {
                getSpotCapitalDetailByCurrency(mCurrency)
            }
        }

    }

    /**
     * Unregistering in onDestroy stops the bus from delivering events to this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    private fun getCoinInfo(currency: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getCurrencyTypeInfo(currency)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                BaseObserver<ArrayList<AssetsListBean>>() {
                override fun onSuccess(mData: ArrayList<AssetsListBean>?) {
                    if (mData != null && mData.size > 0) {
                        var bean = mData.get(0)
                        findViewById<TextView>(R.id.iv_assets_used).text =
                            bean.balance
                        findViewById<TextView>(R.id.iv_assets_freezee).text =
                            bean.freeze
                        if (bean.balance == bean.freeze) {
                            if (bean.balance.toDouble() == 0.0) {
                                findViewById<TextView>(R.id.tv_btc).text =
                                    bean.balance
                            } else {
                                findViewById<TextView>(R.id.tv_btc).text =
                                    BigDecimalUtl.roundScaleDown(
                                        BigDecimalUtl.add(
                                            bean.balance,
                                            bean.freeze
                                        ).toString(),
                                        MyAppUtil.getScale(mScale)
                                    )
                            }
                        } else {
                            findViewById<TextView>(R.id.tv_btc).text =
                                BigDecimalUtl.roundScaleDown(
                                    BigDecimalUtl.add(
                                        bean.balance,
                                        bean.freeze
                                    ).toString(),
                                    MyAppUtil.getScale(mScale)
                                )
                        }
                        val dataBean =
                            Constants.currencyPriceMap.get(currency)
                        if (TextUtils.isEmpty(dataBean?.rate)) {
                            findViewById<TextView>(R.id.tv_rmb).text = "≈$0.00"
                        } else {
                            val coinToCny = BigDecimalUtl.mul(
                                BigDecimalUtl.add(bean.balance, bean.freeze).toString(),
                                dataBean?.rate,
                                2
                            )
                            findViewById<TextView>(R.id.tv_rmb).text =
                                "≈$$coinToCny"
                        }
                    }
                }
            })
    }

    /**
     * Fragment callbacks go to the same method as event code 8, and the call uses the activity's
     * mCurrency field.
     */
    override fun onFragmentListener(currency: String) {
        getSpotCapitalDetailByCurrency(mCurrency)
    }
    private fun getSpotCapitalDetailByCurrency(currency:String){
    }

}
