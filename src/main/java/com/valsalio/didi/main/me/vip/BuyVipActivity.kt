/*
 * Shows the VIP purchase screen: the user's header and VIP status, a grid of benefits, a list of
 * VIP goods loaded from the server, and the purchase flow. initView builds the static UI and, only
 * when a stored user exists, wires the list click and scroll listeners; initData then loads the
 * goods, and getVipGoods preselects the first one. Tapping a row runs purchase, then a confirm
 * dialog, then commitDeal, and the password fragment hands the password to
 * GroupViewModel.payBuyVip. The view model reports back through paySuccess or showError. mPrice,
 * mCurrency and mGoodId hold the selected good between these steps and are read again by the
 * dialog and the result callbacks.
 */
package com.valsalio.didi.main.me.vip

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.api.ChatService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.adapter.GridVipAdapter
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.groupchat.GroupViewModel
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.PayVipBodyBean
import com.valsalio.didi.model.VipGoodsBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.DateTimeUtils
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.BuyVipCommitDialog
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.CustomGridView
import com.valsalio.didi.view.CustomListView
import com.valsalio.didi.view.LightningView
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 购买VIP
 */
class BuyVipActivity :
        BaseActivity(),
        View.OnClickListener,
        IPayResultView {

    /**
     * Created only in getVipGoods when the server returns at least one good; the list click
     * listener reads the tapped good from it through safe calls.
     */
    private var buyVipAdapter: BuyVipListAdapter? = null

    /**
     * Benefit labels, matched by index to iconMy; filled from string resources in initView because
     * resources are needed to read them.
     */
    lateinit var iconNameMy: MutableList<String>

    /**
     * Benefit icons in display order; entry i sits with label i of iconNameMy, and both have six
     * entries to match the count passed to GridVipAdapter.
     */
    private val iconMy = intArrayOf(
            R.mipmap.icon_vip_right4,
            R.mipmap.icon_vip_right2,
            R.mipmap.icon_vip_right3,
            R.mipmap.icon_vip_right5,
            R.mipmap.icon_vip_right1,
            R.mipmap.icon_vip_right6)
    private var isFirst = 0
    var mPrice = ""
    var mCurrency = ""
    private var mFreeCurrency = ""
    private var mGoodId = ""

    override fun getLayoutResId(): Int {
        return R.layout.activity_buy_vip
    }

    override fun initView() {
        // Links the status_bar_view placeholder to the system status bar through ImmersionBar, so
        // the custom title bar sits below it.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.status_bar_view))
                .init()
        iconNameMy =
                mutableListOf(getResources().getString(R.string.my_vip_0004),
                        getResources().getString(R.string.my_vip_0005),
                        getResources().getString(R.string.my_vip_0006),
                        getResources().getString(R.string.my_vip_0007),
                        getResources().getString(R.string.my_vip_0008),
                        getResources().getString(R.string.my_vip_0009))


        // Six icons and six labels, with 6 passed as the item count.
        findViewById<CustomGridView>(R.id.grid_vip_service).adapter =
                GridVipAdapter(getMContext(), iconMy, iconNameMy, 6)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_question).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_to_buy_vip).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_to_didi).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_didi_add_service).setOnClickListener(this)


        // Fills the placeholder in my_luckyid_0006 with an empty string, then passes it and
        // my_luckyid_0007 to SpannableUtil with gray and brown colour resources.
        findViewById<TextView>(R.id.tv_to_didi).text =
                SpannableUtil.setTextSpannable(
                        getMContext(),
                        java.lang.String.format(
                                SpannableUtil.getLocalString(getMContext(), R.string.my_luckyid_0006),
                                ""
                        ),
                        SpannableUtil.getLocalString(getMContext(), R.string.my_luckyid_0007),
                        R.color.color_B3B3B3,
                        R.color.color_8D6F4B,
                        true
                )

        findViewById<TextView>(R.id.tv_didi_add_service).text = SpannableUtil.setTextSpannable(
                getMContext(),
                SpannableUtil.getLocalString(getMContext(), R.string.my_vip_0011),
                SpannableUtil.getLocalString(getMContext(), R.string.my_luckyid_0011),
                R.color.color_B3B3B3,
                R.color.color_8D6F4B,
                false
        )

        // Obtained before the user check, so commitDeal's onPay can reach the view model even when
        // no stored user was found.
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)

        // When no user bean is stored, the header, VIP status, list click handling, text styles
        // and scroll listener are all skipped, so rows cannot start a purchase.
        val mUser = SpUtil.readUserBean()
        if (mUser != null) {
            UserInfoSetUtil.setInfo(
                    getMContext(),
                    findViewById<CircleImageView>(R.id.ci_user_header),
                    findViewById(R.id.touxikuang),
                    findViewById<ImageView>(R.id.iv_vip_logo),
                    findViewById(R.id.tv_level),
                    findViewById<TextView>(R.id.tv_user_id),
                    findViewById<LightningView>(R.id.lightingview),
                    mUser.vipType,
                    mUser.headImg,
                    mUser.userRank,
                    mUser.inviteCode,
                    mUser.inviteCodeType,
                    findViewById<TextView>(R.id.tv_user_name),
                    mUser.nickName
            )

            // vipType 0 gets the plain non-VIP text; any other value reads vipExpireTime with !!,
            // which throws if the stored bean lacks an expiry.
            if (mUser.vipType == 0) {
                findViewById<TextView>(R.id.tv_vip_status).text = getString(R.string.my_vip_0002);

            } else {
                // Day offset between expiry and now as computed by DateTimeUtils. Above 6 the
                // formatted expiry date is shown; at 6 or below the shown count is offset + 1, so
                // an offset of 2 shows 3.
                val time = DateTimeUtils.getOffsetDay(
                        mUser.vipExpireTime!!,
                        System.currentTimeMillis()
                )
                if (time > 6) {
                    findViewById<TextView>(R.id.tv_vip_status).text = String.format(
                            getString(R.string.my_vip_0022),
                            DateTimeUtils.stampToDate(
                                    "${mUser.vipExpireTime}",
                                    "yyyy-MM-dd"
                            )
                    )
                } else {
                    // For the ru-ru header language the count is built into a fixed literal
                    // instead of going through the string resource.
                    if (AppLanguageUtils.getHttpHeardLanguage() == "ru-ru") {
                        findViewById<TextView>(R.id.tv_vip_status).text =
                                "${time + 1} дней истекший"
                    } else {
                        findViewById<TextView>(R.id.tv_vip_status).text =
                                String.format(getString(R.string.my_vip_0022), time + 1)
                    }
                }
            }

            // Tapping a row selects that good and starts the order request immediately; no
            // separate buy button is involved.
            findViewById<CustomListView>(R.id.vip_list).onItemClickListener =
                    object : AdapterView.OnItemClickListener {
                        override fun onItemClick(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                        ) {

                            // The selected fields are updated before purchase is called, because
                            // the confirm dialog and later steps read the fields rather than
                            // purchase's parameters.
                            mCurrency = buyVipAdapter?.getItem(position)?.currency.toString()

                            mGoodId = buyVipAdapter?.getItem(position)?.vipGoodId.toString()

                            mPrice = buyVipAdapter?.getItem(position)?.price.toString()

                            // The current time in milliseconds, as text, is passed as the bizId of
                            // the order.
                            purchase(
                                    "${System.currentTimeMillis()}",
                                    mCurrency,
                                    mGoodId,
                                    mPrice
                            )
                        }
                    }


            DataUtil.setTextViewStyles(findViewById<TextView>(R.id.buy_vip_center_tv))
            DataUtil.setTextViewStyles2(findViewById<TextView>(R.id.buy_vip_6_equity_tv))
            DataUtil.setTextViewStyles3(findViewById<TextView>(R.id.to_becom_vip_tv))


            // Each vertical scroll position is fed to setAlp to fade the title bar in.
            findViewById<ScrollView>(R.id.scroll).setOnScrollChangeListener(object :
                    View.OnScrollChangeListener {
                override fun onScrollChange(
                        v: View?,
                        scrollX: Int,
                        scrollY: Int,
                        oldScrollX: Int,
                        oldScrollY: Int
                ) {
                    setAlp(scrollY.toFloat())
                }

            })
        }
    }


    /**
     * Maps a vertical scroll offset in pixels to the title bar look. At 0 or below the background
     * is transparent. Between 0 and dp2px(45) it is black with alpha equal to offset / dp2px(45).
     * Beyond that it is opaque black. For example, at density 2 the limit is 90.5 px, and a scroll
     * of 45 px gives an alpha of about 0.497.
     */
    fun setAlp(alp: Float) {
        if (alp <= 0) {
            findViewById<LinearLayout>(R.id.ll_titlebar_layout)
                    .setBackgroundColor(
                            Color.TRANSPARENT
                    )
            findViewById<LinearLayout>(R.id.ll_titlebar_layout)
                    .alpha = 1.0f
        } else if (alp > 0 && alp < dp2px(45)) {

            // The ratio is below 1 here because alp < dp2px(45); the extra conversion and the
            // multiplication by 1.0f leave the value unchanged.
            val titleBarAlpha = (alp / dp2px(45)).toFloat() * 1.0f

            findViewById<LinearLayout>(R.id.ll_titlebar_layout)
                    .setBackgroundColor(
                            resources.getColor(R.color.black)
                    )
            findViewById<LinearLayout>(R.id.ll_titlebar_layout)
                    .alpha = titleBarAlpha
        } else {
            findViewById<LinearLayout>(R.id.ll_titlebar_layout)
                    .setBackgroundColor(
                            resources.getColor(R.color.black)
                    )
            findViewById<LinearLayout>(R.id.ll_titlebar_layout)
                    .alpha = 1.0f
        }
    }


    /**
     * Converts dp to pixels as dp × density + 0.5 but keeps the fraction, e.g. 45 dp at density
     * 3.0 gives 135.5.
     */
    protected fun dp2px(dp: Int): Float {
        val scale = this.getMContext().getResources().getDisplayMetrics().density
        return dp * scale + 0.5f
    }

    /**
     * Set in initView; onPay checks it for null before paying.
     */
    private var groupViewModel: GroupViewModel? = null

    override fun initData() {
        // Loading the goods here fills the list and the default selection.
        getVipGoods()
    }

    fun getVipGoods() {
        // The request runs on the io scheduler, and results are delivered on the main thread so
        // the callbacks can touch views.
        RetrofitClient.get().retrofit.create(ApiService::class.java).getVipGoods()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<List<VipGoodsBean>>() {
                    override fun onSuccess(data: List<VipGoodsBean>?) {
                        // A null or empty result and a failed request (onError) both show the
                        // empty placeholder and hide the list.
                        if (data == null || data.isEmpty()) {
                            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                            findViewById<CustomListView>(R.id.vip_list).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                            findViewById<CustomListView>(R.id.vip_list).visibility = View.VISIBLE

                            // Marks the first good as selected by default; its values are copied
                            // into the selected fields below, so they are valid before any tap.
                            data[0].setClick(true)


                            // The adapter is told whether the header language is zh-cn and
                            // receives the stored user's vipType, read here without a null check.
                            buyVipAdapter =
                                    BuyVipListAdapter(
                                            getMContext(),
                                            AppLanguageUtils.getHttpHeardLanguage() == "zh-cn",
                                            SpUtil.readUserBean().vipType,
                                            data
                                    )

                            findViewById<CustomListView>(R.id.vip_list).adapter = buyVipAdapter

                            mPrice = data[0].price.toString()
                            mCurrency = data[0].currency
                            mGoodId = data[0].vipGoodId
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                        findViewById<CustomListView>(R.id.vip_list).visibility = View.GONE
                    }
                })
    }


    /**
     * Requests an order for the chosen good, with "1" as a fixed fifth argument. A non-null reply
     * opens BuyVipCommitDialog, built from the selected fields. Choosing any item in that dialog
     * calls commitDeal with the server's reply, so the reply object is what gets paid.
     */
    private fun purchase(bizId: String, currency: String, goodId: String, price: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).purchase(
                        bizId, currency, goodId, price, "1"
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<PayVipBodyBean>() {

                    override fun onSuccess(data: PayVipBodyBean?) {
                        if (data != null) {
                            BuyVipCommitDialog(
                                    getMContext(),
                                    mCurrency,
                                    mCurrency,
                                    mPrice,
                                    "0",
                                    mCurrency,
                                    object : BuyVipCommitDialog.OnItemClick {
                                        override fun setOnItemClick(position: Int) {
                                            commitDeal(data)
                                        }
                                    }
                            ).show()
                        }
                    }

                })
    }

    private fun getBizId() {
        RetrofitClient.get().retrofit.create(ChatService::class.java)
                .getBizId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<String>() {
                    override fun onSuccess(data: String?) {
                        if (!TextUtils.isEmpty(data)) {

                        }
                    }
                })
    }

    /**
     * Routes clicks from the views registered in initView.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.iv_question -> {
                val bundle = Bundle()
                // The help page URL carries the header language as a query parameter, and the page
                // title is chosen between two literals by whether the language is zh-cn.
                bundle.putString(
                        "url",
                        HttpUrl.htmlVipQuestionUrl() + "?language=" + AppLanguageUtils.getHttpHeardLanguage()
                )
                bundle.putString(
                        "webViewTitle",
                        if (AppLanguageUtils.getHttpHeardLanguage() == "zh-cn")
                            "VIP和靓号"
                        else
                            "VIP & LuckyId"
                )


                startActivity(MyWebViewActivity::class.java, bundle)
            }


            R.id.tv_to_buy_vip -> {
                // Scrolls so that ll_bottom's top edge sits at the top of the scroll view.
                findViewById<ScrollView>(R.id.scroll).scrollTo(
                        0,
                        findViewById<LinearLayout>(R.id.ll_bottom).top
                )
            }

            R.id.tv_to_didi -> {

            }

            R.id.tv_didi_add_service -> {
                // Repeated taps judged a double click by MyAppUtil are ignored, so the web page is
                // not opened twice.
                if (MyAppUtil.isDoubleClick()) {
                    return
                }

                val bundle = Bundle()
                // The URL adds the language and a colorMode: "day" when SpUtil.getTheme() is true,
                // otherwise "night".
                bundle.putString("url", HttpUrl.htmlAddServiceUrl() + "?language=" +
                        AppLanguageUtils.getHttpHeardLanguage() + "&colorMode=" +
                        if (SpUtil.getTheme()) "day" else "night")


                startActivity(MyWebViewActivity::class.java, bundle)
            }
        }
    }

    /**
     * Pays for the order returned by purchase, charging the amount and currency held in mPrice and
     * mCurrency.
     */
    internal fun commitDeal(data: PayVipBodyBean) {
        // A user without a fund password is offered a jump to SafeSetActivity, and no payment is
        // attempted on this pass.
        if (!SpUtil.readUserBean().existFundPassWord) {
            DialogUtil.showDialog(
                    getMContext(),
                    getString(R.string.Universal_0059),
                    getString(R.string.my_safety_0044),
                    true,
                    getString(R.string.Universal_0063),
                    getString(R.string.Universal_0073),
                    false,
                    object : DialogUtil.OnBtnListener {
                        override fun onBtnConfirm(`object`: Any?) {
                            startActivity(Intent(getMContext(), SafeSetActivity::class.java))
                        }

                        override fun onBtnCancel(`object`: Any?) {

                        }

                    })
        } else {
            PayPasswordFragment().showAssets(
                    supportFragmentManager,
                    2,
                    getString(R.string.wallet_list_0011),
                    mPrice.toDouble(),
                    mCurrency,
                    4,
                    object : PayPasswordFragment.OnPayListener {
                        override fun onPay(
                                passwordFragment: PayPasswordFragment,
                                password: String,
                                sendAmount: Double,
                                currencyAccountType: String
                        ) {
                            //去支付
                            if (groupViewModel != null) {
                                // The activity is passed as the IPayResultView and the fragment is
                                // passed along, so showError can clear the fragment's input.
                                groupViewModel!!.payBuyVip(
                                        password,
                                        data,
                                        this@BuyVipActivity,
                                        passwordFragment
                                )
                            }
                        }

                    })
        }
    }


    /**
     * Hands the paid price and currency to the success screen under the keys pay_money and
     * currency.
     */
    override fun paySuccess(data: Any?) {
        val intent = Intent(getMContext(), BuyVipSuccessActivity::class.java)
        intent.putExtra("pay_money", mPrice)
        intent.putExtra("currency", mCurrency)
        startActivity(intent)
    }


    /**
     * Branches on the server error code from a failed payment.
     */
    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        when (e.errCode) {

            "isv.fund_pwd_error" -> {
                // For a wrong fund password, the entered digits are cleared so the user can retry
                // in the same fragment.
                ToastUtil.showToast(getMContext().resources.getString(R.string.my_safety_0043))
                passwordFragment.clearPassword()
            }

            "isv.no_available_balance" -> {
                //点击充值 转到钱包页面
                DialogUtil.showDialog(
                        getMContext(),
                        getString(R.string.Universal_0279),
                        String.format(
                                getMContext().resources.getString(R.string.wallet_send_0035),
                                mCurrency
                        ),
                        true,
                        getString(R.string.Universal_0063),
                        getString(R.string.wallet_search_0011),
                        false,
                        object : DialogUtil.OnBtnListener {
                            // Confirming the insufficient-balance dialog opens
                            // AssetsCollectionActivity1 for the selected currency, where funds can
                            // be added.
                            override fun onBtnConfirm(`object`: Any?) {
                                val intent =
                                        Intent(
                                                getMContext(),
                                                AssetsCollectionActivity1::class.java
                                        )
                                intent.putExtra("currency", mCurrency)
                                startActivity(intent)
                            }

                            override fun onBtnCancel(`object`: Any?) {

                            }

                        })
            }

            else -> {
                // Any other code shows the server's message as is.
                ToastUtil.showToast(e.errMsg)
            }
        }
    }

    /**
     * The IPayResultView loading hooks do nothing here, so no progress indicator appears while
     * paying.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }


}
