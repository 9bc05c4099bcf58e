/*
 * Lets the user look up a single pretty code by typing it, shows the first match as a card with
 * its price, struck-through original price and sold state, and buys it. A search action on the
 * keyboard calls searchBuyNumber, which fills the card and stores the first result's id, price and
 * currency in fields. Tapping the card toggles isSelected, and the buy button runs a chain:
 * getBizId, then purchase, then a confirm dialog, then commitDeal. commitDeal checks for a fund
 * password, asks for it and hands payment to groupViewModel. The outcome comes back through the
 * IPayResultView callbacks paySuccess and showError, which read the same stored price and
 * currency.
 */
package com.valsalio.didi.main.me.vip

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.groupchat.GroupViewModel
import com.valsalio.didi.main.im.message.IPayResultView
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.model.PayVipBodyBean
import com.valsalio.didi.model.VipNumberBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.BuyVipCommitDialog
import com.valsalio.didi.view.ClearEditText
import com.valsalio.didi.view.shadowlayout.ShadowLayout
import com.gyf.immersionbar.ImmersionBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

// 购买迪迪号
class SearchBuyNumberActivity : BaseActivity(), View.OnClickListener,
    IPayResultView {
    /**
     * Id of the first search result; it is empty until a search returns data, and the buy button
     * returns early while it is empty.
     */
    private var mVipNumberId = ""
    /**
     * Created in initView and used only in commitDeal to submit the payment, hence the safe call
     * there.
     */
    private var groupViewModel: GroupViewModel? = null
    /**
     * Price of the first search result as text; it is sent with the purchase, shown in the confirm
     * dialog, parsed back to a number for the password dialog and passed to the success screen.
     */
    var mPrice = ""
    /**
     * Currency of the first search result; it goes with every purchase step and is passed on to
     * the top-up screen when the balance is too low.
     */
    var mCurrency = ""

    override fun getLayoutResId(): Int = R.layout.activity_search_buy_number_layout

    override fun initView() {
        // Binds the status bar to the placeholder view so the layout leaves room for it.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.status_bar_view)).init()
        // Opens the keyboard on the search box so the user can type right away.
        MyAppUtil.showSoftInputFromWindow(this, findViewById(R.id.search_edit))
        // Every clickable view below routes to this activity's onClick, which dispatches on the
        // view id.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<TextView>(R.id.search_cancel).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_number).setOnClickListener(this)
        findViewById<ShadowLayout>(R.id.shadow).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_buy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_didi_add_service).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_buynumber_empty).setOnClickListener(this)

        // Empty-state text is built from three localized strings with three colors passed in the
        // same order; the newline after the first puts it on its own line.
        findViewById<TextView>(R.id.tv_buynumber_empty).text = SpannableUtil.setTextSpannable(
            getMContext(),
            SpannableUtil.getLocalString(getMContext(), R.string.my_luckyid_0014) + "\n",
            SpannableUtil.getLocalString(getMContext(), R.string.my_luckyid_0015) + "  ",
            SpannableUtil.getLocalString(getMContext(), R.string.my_luckyid_0017),
            R.color.color_B3B3B3,
            R.color.color_B3B3B3,
            R.color.color_2E53E9
        )
        // The first string's placeholder is filled with an empty string, and the second string
        // gets its own color, so the link part stands out.
        findViewById<TextView>(R.id.tv_didi_add_service).text = SpannableUtil.setTextSpannable(
            getMContext(),
            String.format(SpannableUtil.getLocalString(getMContext(), R.string.my_luckyid_0010), ""),
            SpannableUtil.getLocalString(getMContext(), R.string.my_luckyid_0011),
            R.color.color_B3B3B3,
            R.color.color_2F54EB,
            false
        )
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)

    }

    override fun initData() {
        // Only the search action on the keyboard triggers a lookup; returning true consumes that
        // action, while false leaves other actions to default handling.
        findViewById<ClearEditText>(R.id.search_edit).setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                val content = findViewById<ClearEditText>(R.id.search_edit).text.toString()
                // Spaces around the input are dropped, so "  888 " is sent as "888"; an empty box
                // still sends a request with an empty code.
                val key = content.trim()
                searchBuyNumber(key)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }


    /**
     * Requests codes matching the given text and either fills the result card from the first entry
     * or switches to the empty state.
     */
    fun searchBuyNumber(code: String) {
        RetrofitClient.get().retrofit
            .create(ApiService::class.java)
            .getPrettyCodeByCode(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<VipNumberBean>>() {
                override fun onSuccess(data: List<VipNumberBean>?) {
                    // Null or empty result: hide the card, buy area and selection shadow, and show
                    // the empty state. Selection is also reset and the button grayed, so a buy tap
                    // stops at the isSelected check.
                    if (data.isNullOrEmpty()) {
                        findViewById<FrameLayout>(R.id.fl_number).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_buynumber_buy).visibility = View.GONE
                        findViewById<ShadowLayout>(R.id.shadow).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_buynumber_empty).visibility =
                            View.VISIBLE
                        isSelected = false
                        findViewById<TextView>(R.id.tv_buy).setBackgroundResource(R.drawable.btn_gray_radius_5)
                    } else {
                        if (data.isNotEmpty()) {
                            // Kept so onClick can check the sold status of the shown entry.
                            mList = data as ArrayList
                            // Each new result starts unselected, with the shadow hidden and the
                            // buy button gray.
                            isSelected = false
                            findViewById<ShadowLayout>(R.id.shadow).visibility =
                                if (isSelected) View.VISIBLE else View.GONE
                            findViewById<TextView>(R.id.tv_buy).setBackgroundResource(R.drawable.btn_gray_radius_5)
                            findViewById<LinearLayout>(R.id.ll_number).setBackgroundResource(R.drawable.bg_buy_number_gridview_item_1_search_normal)
                            findViewById<FrameLayout>(R.id.fl_number).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_buynumber_buy).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_buynumber_empty).visibility =
                                View.GONE
                            findViewById<TextView>(R.id.tv_lt_number).text = data[0].code
                            findViewById<TextView>(R.id.tv_buynumber_money).text = "${data[0].price}"
                            findViewById<TextView>(R.id.tv_buynumber_currency).text = " ${data[0].currency}"

                            // Only the first entry is used; later entries in the list are ignored.
                            mVipNumberId = data[0].prettyCodeId
                            mPrice = data[0].price.toString()
                            mCurrency = data[0].currency
                            // The old price is shown with its currency and struck through. With
                            // price 80 and originalPrice 100 it appears; with both at 100 it is
                            // hidden.
                            findViewById<TextView>(R.id.tv_old_price).text =
                                "${data[0].originalPrice}${data[0].currency}"
                            findViewById<TextView>(R.id.tv_old_price).paint.flags =
                                Paint.STRIKE_THRU_TEXT_FLAG
                            findViewById<TextView>(R.id.tv_old_price).visibility =
                                if (data[0].price == data[0].originalPrice) View.GONE else View.VISIBLE
                            // A status of 1 marks the code as sold; the sold card uses the same
                            // text color with alpha 0x4D instead of 0xFF, and dimmed white for the
                            // amounts.
                            if (data[0].status == 1) {//售出
                                // The sold badge has a Chinese image for the zh-cn language header
                                // and a second image for every other language.
                                if (AppLanguageUtils.getHttpHeardLanguage() == "zh-cn") {
                                    findViewById<ImageView>(R.id.iv_sold).setImageResource(R.mipmap.ic_buy_number_sold)
                                } else {
                                    findViewById<ImageView>(R.id.iv_sold).setImageResource(R.mipmap.ic_buy_number_sold_en)
                                }
                                findViewById<RelativeLayout>(R.id.rl_sold).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_price).setBackgroundResource(R.drawable.bg_buy_number_gridview_item_2_sold)
                                findViewById<LinearLayout>(R.id.ll_number).setBackgroundResource(R.drawable.bg_buy_number_gridview_item_1_search_sold)
                                findViewById<TextView>(R.id.tv_lt_number).setTextColor(Color.parseColor("#4DF9DFBE"))
                                findViewById<TextView>(R.id.tv_buynumber_money).setTextColor(
                                    resources.getColor(R.color.color_4dffffff)
                                )
                                findViewById<TextView>(R.id.tv_buynumber_currency).setTextColor(
                                    resources.getColor(R.color.color_4dffffff)
                                )
                            } else {
                                findViewById<RelativeLayout>(R.id.rl_sold).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_price).setBackgroundResource(R.drawable.bg_buy_number_gridview_item_2_normal)
                                findViewById<LinearLayout>(R.id.ll_number).setBackgroundResource(R.drawable.bg_buy_number_gridview_item_1_search_normal)
                                findViewById<TextView>(R.id.tv_lt_number).setTextColor(Color.parseColor("#FFF9DFBE"))
                                findViewById<TextView>(R.id.tv_buynumber_money).setTextColor(
                                    resources.getColor(R.color.white)
                                )
                                findViewById<TextView>(R.id.tv_buynumber_currency).setTextColor(
                                    resources.getColor(R.color.white)
                                )
                            }
                        } else {
                            findViewById<FrameLayout>(R.id.fl_number).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_buynumber_buy).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_buynumber_empty).visibility =
                                View.VISIBLE
                        }
                    }
                }

                // Failure is shown like an empty result, after the base observer's own error
                // handling runs.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    findViewById<FrameLayout>(R.id.fl_number).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_buynumber_buy).visibility = View.GONE
                    findViewById<ShadowLayout>(R.id.shadow).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_buynumber_empty).visibility = View.VISIBLE
                    isSelected = false
                    findViewById<TextView>(R.id.tv_buy).setBackgroundResource(R.drawable.btn_gray_radius_5)
                }
            })
    }


    /**
     * Holds the last non-empty result list, read by onClick for the sold check.
     */
    private var mList = arrayListOf<VipNumberBean>()
    /**
     * True while the result card is selected; a purchase can only start in this state.
     */
    private var isSelected = false
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_back -> finish()
            R.id.search_cancel -> finish()
            R.id.shadow,
            R.id.fl_number -> {
                // A sold code cannot be selected, so the tap is ignored.
                if (mList[0].status == 1) return
                // Each tap flips the selection. When selected, the shadow shows, the buy button
                // turns blue and the card uses its selected background; otherwise all three
                // revert.
                isSelected = !isSelected
                findViewById<ShadowLayout>(R.id.shadow).visibility =
                    if (isSelected) View.VISIBLE else View.GONE
                if (isSelected) {
                    findViewById<TextView>(R.id.tv_buy).setBackgroundResource(R.drawable.btn_blue_radius_5)
                    findViewById<LinearLayout>(R.id.ll_number).setBackgroundResource(R.drawable.bg_buy_number_gridview_item_1_search_selected)
                } else {
                    findViewById<TextView>(R.id.tv_buy).setBackgroundResource(R.drawable.btn_gray_radius_5)
                    findViewById<LinearLayout>(R.id.ll_number).setBackgroundResource(R.drawable.bg_buy_number_gridview_item_1_search_normal)
                }
            }
            //进行购买
            R.id.tv_buy -> {
                // Guards run in order: repeated quick taps, no loaded code, then no selection; any
                // one stops the purchase.
                if (MyAppUtil.isDoubleClick()) return
                if (TextUtils.isEmpty(mVipNumberId)) return
                if (!isSelected) return
                // Starts the purchase chain; every later step runs inside callbacks.
                getBizId()
            }
            R.id.ll_buynumber_empty -> finish()
            // Opens the add-service web page with the current language and color mode as query
            // parameters.
            R.id.tv_didi_add_service -> {
                val bundle = Bundle()
                val theme = SpUtil.getTheme()
                bundle.putString(
                    "url",
                    HttpUrl.htmlAddServiceUrl() + "?language=" + AppLanguageUtils.getHttpHeardLanguage() + "&colorMode=${if (theme) "day" else "night"}"
                )
                startActivity(MyWebViewActivity::class.java, bundle)
            }
        }
    }


    /**
     * Fetches a business id and, when it is non-empty, passes it with the stored currency, code id
     * and price to purchase; a null or empty id ends the chain with no message.
     */
    private fun getBizId() {
        RetrofitClient.get().retrofit.create(ChatService::class.java).getBizId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<String>() {
                override fun onSuccess(data: String?) {
                    if (!TextUtils.isEmpty(data)) {
                        purchase(data!!, mCurrency, mVipNumberId, mPrice)
                    }
                }
            })
    }

    /**
     * Creates the order with a fixed "0" as the last argument. When the response body is non-null,
     * it opens the confirm dialog, and confirming continues with commitDeal using that body.
     */
    private fun purchase(bizId: String, currency: String, goodsId: String, price: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .purchase(bizId, currency, goodsId, price, "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<PayVipBodyBean>() {
                override fun onSuccess(data: PayVipBodyBean?) {
                    if (data != null)
                        BuyVipCommitDialog(
                            getMContext(),
                            mCurrency,
                            mCurrency,
                            mPrice,
                            "0",
                            mCurrency,
                            object : BuyVipCommitDialog.OnItemClick {
                                // The clicked index is not checked; any click on the dialog
                                // proceeds to payment.
                                override fun setOnItemClick(index: Int) {
                                    commitDeal(data)
                                }
                            }).show()
                }
            })
    }

    /**
     * Payment needs a fund password. Without one, the user is offered the security settings screen
     * and the method returns without paying.
     */
    fun commitDeal(data: PayVipBodyBean) {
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
                    override fun onBtnConfirm(value: Any?) {
                        startActivity(
                            Intent(
                                getMContext(),
                                SafeSetActivity::class.java
                            )
                        )
                    }

                    override fun onBtnCancel(value: Any?) {
                    }
                })
            return
        }
        // Shows the password entry with the stored price as the amount. The entered password, the
        // order body, this activity as the result view and the fragment go to payBuyVip. The
        // fragment is passed along so showError can clear its input.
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
                    groupViewModel?.payBuyVip(
                        password,
                        data,
                        this@SearchBuyNumberActivity,
                        passwordFragment
                    )
                }
            }
        )
    }

    /**
     * No loading indicator is shown during payment; this callback and dismissLoading do nothing.
     */
    override fun showLoading() {

    }

    /**
     * On payment success, opens the success screen with the price under "pay_money" and the
     * currency under "currency"; this screen stays on the back stack.
     */
    override fun paySuccess(data: Any?) {
        startActivity(Intent(getMContext(), BuyVipSuccessActivity::class.java).apply {
            putExtra("pay_money", mPrice)
            putExtra("currency", mCurrency)
        })
    }

    /**
     * Handles payment failures by server error code. A wrong password shows a toast and clears the
     * entry so the user can retry.
     */
    override fun showError(e: ApiException, passwordFragment: PayPasswordFragment) {
        when (e.errCode) {
            "isv.fund_pwd_error" -> {
                ToastUtil.showToast(getMContext().resources.getString(R.string.my_safety_0043))
                passwordFragment.clearPassword()
            }
            "isv.no_available_balance" -> {
                // When the balance is too low, a dialog names the currency and offers to open the
                // assets screen for that currency.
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
                        override fun onBtnConfirm(value: Any?) {
                            val dialogIntent =
                                Intent(getMContext(), AssetsCollectionActivity1::class.java)
                            dialogIntent.putExtra("currency", mCurrency)
                            startActivity(dialogIntent)
                        }

                        override fun onBtnCancel(value: Any?) {
                        }
                    })
            }
            else -> ToastUtil.showToast(e.errMsg)
        }
    }


    override fun dismissLoading() {

    }

}
