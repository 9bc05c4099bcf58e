/*
 * Shows four grids of purchasable numbers, one grid per rank, lets the user pick one entry across
 * all of them, and runs the purchase through a business id, a confirmation dialog and a payment
 * password sheet. initData starts one rank request per grid and one parameter request. Their
 * callbacks fill the adapters and share errorTime, which shows a no-network layout at four
 * failures and is reset by any success. Item clicks write mVipNumberId, mPrice and mCurrency, and
 * the buy flow and the payment result callbacks read them. setAlp fades the title bar as the page
 * scrolls.
 */
package com.valsalio.didi.main.me.vip

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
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
import com.valsalio.didi.model.PrettyCodeParamBean
import com.valsalio.didi.model.VipNumberBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.ServiceAgreementHelper
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.BuyVipCommitDialog
import com.valsalio.didi.view.shadowlayout.ShadowLayout
import com.gyf.immersionbar.ImmersionBar
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

/**
 * Acts as the click listener for every button set up in initView. It also acts as the
 * IPayResultView that receives the outcome of payBuyVip through paySuccess and showError.
 */
class BuyNumberActivity : BaseActivity(), View.OnClickListener, IPayResultView {
    /**
     * Counts failed requests across all five loaders (four ranks plus the parameter call). A
     * success from any of them sets it back to 0, so the no-network layout appears only when
     * failures build up without a success in between.
     */
    private var errorTime = 0;
    /**
     * Each grid gets its own adapter. Deselecting a grid is done by setting its adapter's position
     * to the 10 sentinel, which is never matched in getView.
     */
    private lateinit var number1Adapter: MyAdapter
    private lateinit var number2Adapter: MyAdapter
    private lateinit var number3Adapter: MyAdapter
    private lateinit var number4Adapter: MyAdapter
    /**
     * Records which grid (1 to 4) the current selection came from; 0 means no pick yet. A rank
     * refresh clears the selected fields only when this matches that rank.
     */
    private var selectNumberType: Int = 0
    /**
     * Each list holds the entries last received for one rank. The list object is the same one
     * handed to that rank's adapter through setData, so item clicks index the list exactly as the
     * grid shows it.
     */
    private var number1List = ArrayList<VipNumberBean>()
    private var number2List = ArrayList<VipNumberBean>()
    private var number3List = ArrayList<VipNumberBean>()
    private var number4List = ArrayList<VipNumberBean>()
    /**
     * Created in initData. commitDeal uses it to send the payment once the password is entered, so
     * a purchase depends on initData having run.
     */
    private var groupViewModel: GroupViewModel? = null

    private var currency = ""

    private var mFreeCurrency = "";

    override fun getLayoutResId(): Int {
        return R.layout.activity_buy_number
    }

    /**
     * Sets up the toolbar, the status bar spacer and the click targets. It also picks
     * language-specific artwork, styles the two agreement texts, and routes scroll changes into
     * setAlp.
     */
    override fun initView() {
        // The back icon comes from the theme attribute ic_back_white and falls back to ic_back
        // when the theme does not define it.
        initToolbar(
            false,
            R.string.Universal_0112, obtainStyledAttributes(
                intArrayOf(R.attr.ic_back_white)
            ).getResourceId(
                0,
                R.drawable.ic_back
            )
        )
        // ImmersionBar uses status_bar_view as the spacer under the status bar, so the header can
        // extend behind it.
        ImmersionBar.with(this).statusBarView(R.id.status_bar_view).init()
        findViewById<RelativeLayout>(R.id.search_root).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_question).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_buy).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_number1_refresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_number2_refresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_number3_refresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_number4_refresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_refresh).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_didi_add_service).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_didi_service).setOnClickListener(this)

        // Only the exact header language "zh-cn" gets the first header image; every other language
        // gets the _en image.
        if (AppLanguageUtils.getHttpHeardLanguage().equals("zh-cn")) {
            findViewById<RelativeLayout>(R.id.rv_head).setBackgroundResource(R.mipmap.bg_buynumber_head)
        } else {
            findViewById<RelativeLayout>(R.id.rv_head).setBackgroundResource(R.mipmap.bg_buynumber_head_en)
        }

        // The format string is filled with an empty argument. The second string is then styled
        // inside it with the highlight colour, and the boolean flag differs between the two
        // agreement lines.
        findViewById<TextView>(R.id.tv_didi_service).setText(
            SpannableUtil.setTextSpannable(
                mContext,
                String.format(SpannableUtil.getLocalString(mContext, R.string.my_luckyid_0006), ""),
                SpannableUtil.getLocalString(mContext, R.string.my_luckyid_0007),
                R.color.color_ccffffff,
                R.color.color_F9DFBE, true
            )
        )
        findViewById<TextView>(R.id.tv_didi_add_service).setText(
            SpannableUtil.setTextSpannable(
                mContext,
                String.format(SpannableUtil.getLocalString(mContext, R.string.my_luckyid_0010), ""),
                SpannableUtil.getLocalString(mContext, R.string.my_luckyid_0011),
                R.color.color_B3B3B3,
                R.color.color_F9DFBE, false
            )
        )
        // Only the vertical offset is used; scrollX and the old values are ignored, so horizontal
        // scrolling has no effect on the title bar.
        findViewById<ScrollView>(R.id.scrollView)
            .setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                setAlp(
                    scrollY.toFloat()
                )
            })
    }

    /**
     * Maps the scroll offset in pixels to title bar styling in three bands: at or below 0 the bar
     * is transparent with the plain icons; up to 45dp the themed bar fades in; beyond that it is
     * fully opaque. Every colour and icon is read from theme attributes, with a fixed colour or
     * drawable as fallback.
     */
    fun setAlp(alp: Float) {
        // At the top of the page the bar has colour 0 and full alpha. The search button turns
        // white, and the icons switch back to the non-themed drawables.
        if (alp <= 0f) {
            findViewById<LinearLayout>(R.id.ll_titlebar_layout).setBackgroundColor(0)
            findViewById<LinearLayout>(R.id.ll_titlebar_layout).setAlpha(1f)
            findViewById<QMUIRoundButton>(R.id.search_button).setBackgroundColor(
                resources.getColor(R.color.white)
            )
            findViewById<ImageView>(R.id.iv_back).setImageResource(R.drawable.ic_back)
            findViewById<ImageView>(R.id.iv_question).setImageResource(R.mipmap.loginqr_wenhao)
        } else if (alp > 0f && alp < dp2px(45)) {
            // Partial band. The background is the themed colour and the alpha below scales with
            // the offset, so the bar appears gradually instead of jumping.
            findViewById<LinearLayout>(R.id.ll_titlebar_layout).setBackgroundColor(
                obtainStyledAttributes(
                    intArrayOf(R.attr.custom_151E33_white)
                ).getColor(
                    0,
                    resources.getColor(R.color.color_151E33)
                )
            )
            // Alpha is offset divided by the 45dp length. For example, with density 3 the length
            // is 45 × 3 + 0.5 = 135.5 px, so scrollY 67.75 gives 0.5. This alpha applies to the
            // whole layout, including the back and question icons inside it.
            findViewById<LinearLayout>(R.id.ll_titlebar_layout).setAlpha(alp / dp2px(45))
            findViewById<QMUIRoundButton>(R.id.search_button).setBackgroundColor(
                obtainStyledAttributes(
                    intArrayOf(R.attr.custom_0d000000_0dffffff)
                ).getColor(
                    0,
                    resources.getColor(R.color.color_0d000000)
                )
            )


            findViewById<ImageView>(R.id.iv_back).setImageResource(
                obtainStyledAttributes(
                    intArrayOf(R.attr.ic_back_white)
                ).getResourceId(
                    0,
                    R.drawable.ic_back
                )
            )

            findViewById<ImageView>(R.id.iv_question).setImageResource(
                obtainStyledAttributes(
                    intArrayOf(R.attr.login_qr_wenhao_white)
                ).getResourceId(
                    0,
                    R.mipmap.loginqr_wenhao
                )
            )
        } else {
            // Past 45dp the same themed colours and icons are used as in the partial band, but
            // alpha is fixed at 1, so further scrolling changes nothing.
            findViewById<LinearLayout>(R.id.ll_titlebar_layout).setBackgroundColor(
                obtainStyledAttributes(
                    intArrayOf(R.attr.custom_151E33_white)
                ).getColor(
                    0,
                    resources.getColor(R.color.color_151E33)
                )
            )
            findViewById<LinearLayout>(R.id.ll_titlebar_layout).setAlpha(1f)
            findViewById<QMUIRoundButton>(R.id.search_button).setBackgroundColor(
                obtainStyledAttributes(
                    intArrayOf(R.attr.custom_0d000000_0dffffff)
                ).getColor(
                    0,
                    resources.getColor(R.color.color_0d000000)
                )
            )

            findViewById<ImageView>(R.id.iv_back).setImageResource(
                obtainStyledAttributes(
                    intArrayOf(R.attr.ic_back_white)
                ).getResourceId(
                    0,
                    R.drawable.ic_back
                )
            )

            findViewById<ImageView>(R.id.iv_question).setImageResource(
                obtainStyledAttributes(
                    intArrayOf(R.attr.login_qr_wenhao_white)
                ).getResourceId(
                    0,
                    R.mipmap.loginqr_wenhao
                )
            )
        }
    }


    /**
     * Converts dp to pixels with the screen density and adds 0.5. The result stays a Float, so the
     * 0.5 is kept rather than rounded away; at density 2, 45dp gives 90.5.
     */
    protected fun dp2px(dp: Int): Float {
        val scale = mContext.resources.displayMetrics.density
        return dp * scale + 0.5f
    }


    /**
     * Creates the four adapters, binds them to their grids, starts all loaders and installs the
     * selection handlers. The adapters must exist before the requests return, because the success
     * callbacks call setData on them.
     */
    override fun initData() {
        number1Adapter = MyAdapter()
        number2Adapter = MyAdapter()
        number3Adapter = MyAdapter()
        number4Adapter = MyAdapter()
        findViewById<GridView>(R.id.gv_lt_number1).setAdapter(number1Adapter)
        findViewById<GridView>(R.id.gv_lt_number2).setAdapter(number2Adapter)
        findViewById<GridView>(R.id.gv_lt_number3).setAdapter(number3Adapter)
        findViewById<GridView>(R.id.gv_lt_number4).setAdapter(number4Adapter)

        // Ranks are sent as the strings "1" to "4". getVipNumber's callback uses that same string
        // to decide which list, adapter and refresh button to update.
        getVipNumber("1", null)
        getVipNumber("2", null)
        getVipNumber("3", null)
        getVipNumber("4", null)
        getPrettyCodeParam()

        // Scoped to this activity, so the view model outlives configuration changes while the
        // activity stays in its task.
        groupViewModel = ViewModelProvider(this).get(GroupViewModel::class.java)
        // Selection handler for rank 1; the three handlers below repeat it for ranks 2 to 4 with
        // their own list and adapter.
        findViewById<GridView>(R.id.gv_lt_number1).setOnItemClickListener(object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Entries with status 1 are drawn as sold in getView and cannot be chosen. The
                // click is dropped and the previous selection stays in place.
                if (number1List[position].status == 1) {
                    return;
                }
                // Highlights this cell and resets the other three grids to the 10 sentinel, so
                // only one cell across the page shows as selected.
                number1Adapter.setCurrPosition(position)
                number2Adapter.setCurrPosition(10)
                number3Adapter.setCurrPosition(10)
                number4Adapter.setCurrPosition(10)
                selectNumberType = 1
                // The id, price and currency are written together. tv_buy checks only the id, so
                // the price and currency must stay in step with it for the confirmation dialog and
                // the password sheet.
                mVipNumberId = number1List[position].prettyCodeId
                mPrice = number1List[position].price.toString()
                mCurrency = number1List[position].currency
            }
        })
        // Same as grid 1, but for rank 2, marking selectNumberType 2.
        findViewById<GridView>(R.id.gv_lt_number2).setOnItemClickListener(object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                p3: Long
            ) {
                if (number2List[position].status == 1) {
                    return;
                }
                number1Adapter.setCurrPosition(10)
                number2Adapter.setCurrPosition(position)
                number3Adapter.setCurrPosition(10)
                number4Adapter.setCurrPosition(10)
                selectNumberType = 2
                mVipNumberId = number2List[position].prettyCodeId
                mPrice = number2List[position].price.toString()
                mCurrency = number2List[position].currency
            }
        })
        // Same as grid 1, but for rank 3, marking selectNumberType 3.
        findViewById<GridView>(R.id.gv_lt_number3).setOnItemClickListener(object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                p3: Long
            ) {
                if (number3List[position].status == 1) {
                    return;
                }
                number1Adapter.setCurrPosition(10)
                number2Adapter.setCurrPosition(10)
                number3Adapter.setCurrPosition(position)
                number4Adapter.setCurrPosition(10)
                selectNumberType = 3
                mVipNumberId = number3List[position].prettyCodeId
                mPrice = number3List[position].price.toString()
                mCurrency = number3List[position].currency
            }
        })
        // Same as grid 1, but for rank 4, marking selectNumberType 4.
        findViewById<GridView>(R.id.gv_lt_number4).setOnItemClickListener(object :
            AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                p3: Long
            ) {
                if (number4List[position].status == 1) {
                    return;
                }
                number1Adapter.setCurrPosition(10)
                number2Adapter.setCurrPosition(10)
                number3Adapter.setCurrPosition(10)
                number4Adapter.setCurrPosition(position)
                selectNumberType = 4
                mVipNumberId = number4List[position].prettyCodeId
                mPrice = number4List[position].price.toString()
                mCurrency = number4List[position].currency
            }
        })

    }

    /**
     * The current selection, set by the grid click handlers and emptied by a refresh of the grid
     * it came from. An empty mVipNumberId means nothing is selected.
     */
    var mPrice = ""
    var mCurrency = ""
    var mVipNumberId = ""
    /**
     * Dispatches on the clicked view's id. Ids not listed, and a null view, fall through with no
     * action.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.search_root -> {
                startActivity(
                    Intent(
                        mContext,
                        SearchBuyNumberActivity::class.java
                    )
                )

            }
            R.id.iv_back -> {
                finish()
            }

            // Opens the help page in the web view, with the header language added as the first
            // query parameter. The page title is chosen by the same "zh-cn" test used elsewhere.
            R.id.iv_question -> {
                var bundle = Bundle()
                bundle.putString(
                    "url",
                    HttpUrl.htmlVipQuestionUrl() + "?language=" + AppLanguageUtils.getHttpHeardLanguage()
                )
                bundle.putString(
                    "webViewTitle",
                    if (AppLanguageUtils.getHttpHeardLanguage()
                            .equals("zh-cn")
                    ) "靓号" else "Lucky ID"
                )
                startActivity(MyWebViewActivity::class.java, bundle)
            }
            // Opens the value-added agreement. The language and a colour mode ("day" when
            // SpUtil.getTheme() is true, otherwise "night") are added to the agreement URL, so the
            // page can match the app theme.
            R.id.tv_didi_add_service -> {
                var bundle = Bundle()
                bundle.putString(
                    "url",
                    ServiceAgreementHelper.valueAddedAgreementUrl + "&language=" + AppLanguageUtils.getHttpHeardLanguage() + "&colorMode=" + if (SpUtil.getTheme()) "day" else "night"
                )
                startActivity(MyWebViewActivity::class.java, bundle)
            }
            R.id.tv_didi_service -> {

            }
            // Starts the purchase chain: getBizId, then purchase, then the confirmation dialog,
            // then commitDeal, then the password sheet.
            R.id.tv_buy -> {
                // A rapid second tap is ignored, so two business ids and two purchase requests are
                // not started at once.
                if (MyAppUtil.isDoubleClick()) return
                // A toast is shown instead of a purchase when no number is selected, or when the
                // selection was cleared by a refresh.
                if (TextUtils.isEmpty(mVipNumberId)) {
                    MyToast.showToast(R.string.my_luckyid_0019)
                    return
                }
                getBizId()
            }
            // Reloads rank 1 and clears its highlight. The stored selection is emptied only if it
            // came from this grid, so a pick in another grid survives the refresh.
            R.id.tv_number1_refresh -> {
                getVipNumber("1", null)
                number1Adapter.setCurrPosition(10)
                if (selectNumberType == 1) {
                    mVipNumberId = ""
                    mPrice = ""
                    mCurrency = ""
                }
            }
            // Same as the rank 1 refresh, but for rank 2.
            R.id.tv_number2_refresh -> {
                getVipNumber("2", null)
                number2Adapter.setCurrPosition(10)
                if (selectNumberType == 2) {
                    mVipNumberId = ""
                    mPrice = ""
                    mCurrency = ""
                }
            }
            // Same as the rank 1 refresh, but for rank 3.
            R.id.tv_number3_refresh -> {
                getVipNumber("3", null)
                number3Adapter.setCurrPosition(10)
                if (selectNumberType == 3) {
                    mVipNumberId = ""
                    mPrice = ""
                    mCurrency = ""
                }
            }
            // Same as the rank 1 refresh, but for rank 4.
            R.id.tv_number4_refresh -> {
                getVipNumber("4", null)
                number4Adapter.setCurrPosition(10)
                if (selectNumberType == 4) {
                    mVipNumberId = ""
                    mPrice = ""
                    mCurrency = ""
                }
            }
            // Retry from the no-network layout. The failure counter is cleared first, so that a
            // new run of four failures shows the layout again.
            R.id.tv_refresh -> {
                errorTime = 0
                getVipNumber("1", null)
                getVipNumber("2", null)
                getVipNumber("3", null)
                getVipNumber("4", null)
                getPrettyCodeParam()
            }

        }
    }

    /**
     * Loads the numbers for one rank on the io scheduler and handles the result on the main
     * thread. The rank string picks the list, adapter, refresh button and sold-out image to
     * update; an unknown rank updates grid 4.
     */
    fun getVipNumber(prettyCodeRank: String, objectAnimator: ObjectAnimator?) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getPrettyCodeByRank(prettyCodeRank)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                BaseObserver<List<VipNumberBean>>() {
                // Any successful response counts as the network being back, even an empty one.
                override fun onSuccess(data: List<VipNumberBean>?) {
                    // Resets the failure count shared with the other loaders and hides the
                    // no-network layout.
                    errorTime = 0
                    findViewById<RelativeLayout>(R.id.rv_no_net)?.visibility = View.GONE
                    // Non-empty response. The refresh button for the rank is shown, enabled and
                    // white only when at least 6 entries came back. For example, 4 entries leave
                    // it gone and disabled.
                    if (data != null && data.isNotEmpty()) {
                        when (prettyCodeRank) {
                            "1" -> {
                                // The returned list is cast and then kept as the rank's list, so
                                // it becomes the adapter's backing list as well.
                                number1List =
                                    data as ArrayList<VipNumberBean>
                                number1Adapter.setData(number1List)
                                // The dimmed colour, the gone visibility and the disabled state
                                // all use the same size-below-6 test, so the three always agree.
                                findViewById<TextView>(R.id.tv_number1_refresh)?.setTextColor(if (number1List.size < 6) resources.getColor(
                                    R.color.color_66ffffff
                                ) else resources.getColor(R.color.white))
                                findViewById<TextView>(R.id.tv_number1_refresh)?.visibility = if (number1List.size < 6) View.GONE else View.VISIBLE
                                findViewById<TextView>(R.id.tv_number1_refresh)?.setEnabled(number1List.size >= 6)
                            }
                            "2" -> {
                                number2List =
                                    data as ArrayList<VipNumberBean>
                                number2Adapter.setData(number2List)
                                findViewById<TextView>(R.id.tv_number2_refresh)?.visibility = if (number2List.size < 6) View.GONE else View.VISIBLE
                                findViewById<TextView>(R.id.tv_number2_refresh)?.setTextColor(if (number2List.size < 6) resources.getColor(
                                    R.color.color_66ffffff
                                ) else resources.getColor(R.color.white))
                                findViewById<TextView>(R.id.tv_number2_refresh)?.setEnabled(number2List.size >= 6)
                            }
                            "3" -> {
                                number3List =
                                    data as ArrayList<VipNumberBean>
                                number3Adapter.setData(number3List)
                                findViewById<TextView>(R.id.tv_number3_refresh)?.setTextColor(if (number3List.size < 6) resources.getColor(
                                    R.color.color_66ffffff
                                ) else resources.getColor(R.color.white))
                                findViewById<TextView>(R.id.tv_number3_refresh)?.visibility= if (number3List.size < 6) View.GONE else View.VISIBLE
                                findViewById<TextView>(R.id.tv_number3_refresh)?.setEnabled(number3List.size >= 6)
                            }
                            "4" -> {
                                number4List =
                                    data as ArrayList<VipNumberBean>
                                number4Adapter.setData(number4List)
                                findViewById<TextView>(R.id.tv_number4_refresh)?.visibility = if (number4List.size < 6) View.GONE else View.VISIBLE
                                findViewById<TextView>(R.id.tv_number4_refresh)?.setTextColor(if (number4List.size < 6) resources.getColor(
                                    R.color.color_66ffffff
                                ) else resources.getColor(R.color.white))
                                findViewById<TextView>(R.id.tv_number4_refresh)?.setEnabled(number4List.size >= 6)
                            }
                            else -> {

                                // A rank string other than "1" to "4" is handled as rank 4 and
                                // replaces grid 4's list.
                                number4List =
                                    data as ArrayList<VipNumberBean>
                                number4Adapter.setData(number4List)
                                findViewById<TextView>(R.id.tv_number4_refresh)?.visibility = if (number4List.size < 6) View.GONE else View.VISIBLE
                                findViewById<TextView>(R.id.tv_number4_refresh)?.setTextColor(if (number4List.size < 6) resources.getColor(
                                    R.color.color_66ffffff
                                ) else resources.getColor(R.color.white))
                                findViewById<TextView>(R.id.tv_number4_refresh)?.setEnabled(number4List.size >= 6)
                            }
                        }
                    } else {
                        // Null or empty response. The copy below is empty, the adapter shows no
                        // cells, and the sold-out image takes the grid's place while the refresh
                        // button is hidden.
                        when (prettyCodeRank) {
                            "1" -> {
                                // data.orEmpty() turns a null response into an empty list, so the
                                // adapter never receives null.
                                number1List =
                                    ArrayList(data.orEmpty())
                                number1Adapter.setData(number1List)
                                if (number1List.size == 0) {
                                    findViewById<TextView>(R.id.tv_number1_refresh)?.setTextColor(
                                        resources.getColor(R.color.color_66ffffff))
                                    // The sold-out image follows the same "zh-cn" rule as the
                                    // header: the Chinese image for "zh-cn", the _en image for
                                    // everything else.
                                    if (AppLanguageUtils.getHttpHeardLanguage()
                                            .equals("zh-cn")
                                    ) {
                                        findViewById<ImageView>(R.id.iv_number_out_1).setImageResource(R.mipmap.icon_buy_number_out);
                                    } else {
                                        findViewById<ImageView>(R.id.iv_number_out_1).setImageResource(R.mipmap.icon_buy_number_out_en);
                                    }
                                    findViewById<ImageView>(R.id.iv_number_out_1)?.visibility = View.VISIBLE

                                    findViewById<TextView>(R.id.tv_number1_refresh)?.visibility= View.GONE
                                } else {
                                    findViewById<GridView>(R.id.gv_lt_number1)?.visibility =
                                        View.VISIBLE;
                                    findViewById<TextView>(R.id.tv_number1_refresh)?.setTextColor(
                                        resources.getColor(R.color.white))
                                    findViewById<ImageView>(R.id.iv_number_out_1)?.visibility =
                                        View.GONE;
                                    findViewById<TextView>(R.id.tv_number1_refresh)?.visibility= View.VISIBLE
                                }


                            }
                            "2" -> {
                                // Same empty-response handling as rank 1, but for grid 2 and its
                                // own sold-out image.
                                number2List =
                                    ArrayList(data.orEmpty())
                                number2Adapter.setData(number2List)
                                if (number2List.size == 0) {
                                    findViewById<TextView>(R.id.tv_number2_refresh)?.setTextColor(
                                        resources.getColor(R.color.color_66ffffff))
                                    if (AppLanguageUtils.getHttpHeardLanguage()
                                            .equals("zh-cn")
                                    ) {
                                        findViewById<ImageView>(R.id.iv_number_out_2).setImageResource(R.mipmap.icon_buy_number_out);
                                    } else {
                                        findViewById<ImageView>(R.id.iv_number_out_2).setImageResource(R.mipmap.icon_buy_number_out_en);
                                    }
                                    findViewById<ImageView>(R.id.iv_number_out_2)?.visibility = View.VISIBLE

                                    findViewById<TextView>(R.id.tv_number2_refresh)?.visibility= View.GONE
                                } else {
                                    findViewById<GridView>(R.id.gv_lt_number2)?.visibility =
                                        View.VISIBLE;
                                    findViewById<TextView>(R.id.tv_number2_refresh)?.setTextColor(
                                        resources.getColor(R.color.white))
                                    findViewById<ImageView>(R.id.iv_number_out_2)?.visibility =
                                        View.GONE;
                                    findViewById<TextView>(R.id.tv_number2_refresh)?.visibility= View.VISIBLE
                                }

                            }
                            "3" -> {
                                // Same empty-response handling as rank 1, but for grid 3 and its
                                // own sold-out image.
                                number3List =
                                    ArrayList(data.orEmpty())
                                number3Adapter.setData(number3List)
                                if (number3List.size == 0) {
                                    findViewById<TextView>(R.id.tv_number3_refresh)?.setTextColor(
                                        resources.getColor(R.color.color_66ffffff))
                                    if (AppLanguageUtils.getHttpHeardLanguage()
                                            .equals("zh-cn")
                                    ) {
                                        findViewById<ImageView>(R.id.iv_number_out_3).setImageResource(R.mipmap.icon_buy_number_out);
                                    } else {
                                        findViewById<ImageView>(R.id.iv_number_out_3).setImageResource(R.mipmap.icon_buy_number_out_en);
                                    }
                                    findViewById<ImageView>(R.id.iv_number_out_3)?.visibility = View.VISIBLE

                                    findViewById<TextView>(R.id.tv_number3_refresh)?.visibility= View.GONE

                                } else {
                                    findViewById<GridView>(R.id.gv_lt_number3)?.visibility =
                                        View.VISIBLE;
                                    findViewById<TextView>(R.id.tv_number3_refresh)?.setTextColor(
                                        resources.getColor(R.color.white))
                                    findViewById<ImageView>(R.id.iv_number_out_3)?.visibility =
                                        View.GONE;
                                    findViewById<TextView>(R.id.tv_number3_refresh)?.visibility= View.VISIBLE

                                }

                            }
                            "4" -> {
                                // Same empty-response handling as rank 1, but for grid 4 and its
                                // own sold-out image.
                                number4List =
                                    ArrayList(data.orEmpty())
                                number4Adapter.setData(number4List)
                                if (number4List.size == 0) {
                                    findViewById<TextView>(R.id.tv_number4_refresh)?.setTextColor(
                                        resources.getColor(R.color.color_66ffffff))
                                    if (AppLanguageUtils.getHttpHeardLanguage()
                                            .equals("zh-cn")
                                    ) {
                                        findViewById<ImageView>(R.id.iv_number_out_4).setImageResource(R.mipmap.icon_buy_number_out);
                                    } else {
                                        findViewById<ImageView>(R.id.iv_number_out_4).setImageResource(R.mipmap.icon_buy_number_out_en);
                                    }
                                    findViewById<ImageView>(R.id.iv_number_out_4)?.visibility = View.VISIBLE

                                    findViewById<TextView>(R.id.tv_number4_refresh)?.visibility= View.GONE

                                } else {
                                    findViewById<GridView>(R.id.gv_lt_number4)?.visibility =
                                        View.VISIBLE;
                                    findViewById<TextView>(R.id.tv_number4_refresh)?.setTextColor(
                                        resources.getColor(R.color.white))
                                    findViewById<ImageView>(R.id.iv_number_out_4)?.visibility =
                                        View.GONE;
                                    findViewById<TextView>(R.id.tv_number4_refresh)?.visibility= View.VISIBLE
                                }

                            }
                            else -> {
                                // Unknown rank with an empty response. Unlike the ranks above,
                                // this branch also hides grid 4 itself and leaves the sold-out
                                // image as it is.
                                number4List =
                                    ArrayList(data.orEmpty())
                                number4Adapter.setData(number4List)
                                if (number4List.size == 0) {
                                    findViewById<GridView>(R.id.gv_lt_number4)?.visibility =
                                        View.GONE;
                                    findViewById<TextView>(R.id.tv_number4_refresh)?.setTextColor(
                                        resources.getColor(R.color.color_66ffffff))
                                    findViewById<ImageView>(R.id.iv_number_out_4)?.visibility =
                                        View.VISIBLE;
                                    findViewById<TextView>(R.id.tv_number4_refresh)?.visibility= View.GONE

                                } else {
                                    findViewById<GridView>(R.id.gv_lt_number4)?.visibility =
                                        View.VISIBLE;
                                    findViewById<TextView>(R.id.tv_number4_refresh)?.setTextColor(
                                        resources.getColor(R.color.white))
                                    findViewById<ImageView>(R.id.iv_number_out_4)?.visibility =
                                        View.GONE;
                                    findViewById<TextView>(R.id.tv_number4_refresh)?.visibility= View.VISIBLE
                                }

                            }
                        }

                    }
                }

                // Each failed rank request adds one to the shared counter; BaseObserver's own
                // error handling runs first.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    errorTime++;
                    // The layout appears on exactly the fourth failure. With all five initial
                    // requests failing, the count reaches 4 on the fourth and 5 on the fifth, and
                    // the layout stays visible until a success or tv_refresh clears it.
                    if (errorTime == 4) {
                        findViewById<RelativeLayout>(R.id.rv_no_net)?.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Requests the number parameters. It shares errorTime and the no-network layout with the rank
     * loaders, so its success or failure counts toward the same threshold of four.
     */
    fun getPrettyCodeParam() {
        RetrofitClient.get().retrofit.create(ApiService::class.java).getPrettyCodeParam()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<PrettyCodeParamBean>>() {
                // Resets the shared counter and hides the no-network layout, exactly as a rank
                // success does.
                override fun onSuccess(data: List<PrettyCodeParamBean>?) {
                    errorTime = 0
                    findViewById<RelativeLayout>(R.id.rv_no_net)?.visibility = View.GONE
                    if (data?.isNotEmpty() == true) {
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    errorTime++;
                    if (errorTime == 4) {
                        findViewById<RelativeLayout>(R.id.rv_no_net)?.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Sends the order for the chosen number with the business id from getBizId; the literal "0" is
     * always the last argument. The returned body is passed on to commitDeal.
     */
    private fun purchase(bizId: String, currency: String, goodsId: String, price: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .purchase(bizId, currency, goodsId, price, "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                BaseObserver<PayVipBodyBean>() {
                // Nothing happens on a null body, so the user sees no dialog and no error from
                // this callback.
                override fun onSuccess(data: PayVipBodyBean?) {
                    if (data != null) {
                        // The dialog shows the current selection fields: mCurrency fills three of
                        // its arguments and mPrice the amount. Its confirm lambda continues to
                        // commitDeal with the order body.
                        BuyVipCommitDialog(
                            mContext, mCurrency, mCurrency,
                            mPrice, "0", mCurrency
                        ) {
                            commitDeal(data)
                        }.show()
                    }
                }
            })
    }

    /**
     * Gate before payment. Without a fund password the user is offered the security settings and
     * the flow stops. Otherwise the password sheet opens and its result goes to the view model.
     */
    fun commitDeal(data: PayVipBodyBean) {
        // existFundPassWord comes from the user record stored by SpUtil, so it reflects that
        // record and is not checked against the server here.
        if (!SpUtil.readUserBean().existFundPassWord) {

            DialogUtil.showDialog(
                mContext, getString(R.string.Universal_0059),
                getString(R.string.my_safety_0044), true, getString(R.string.Universal_0063),
                getString(R.string.Universal_0073), false, object : DialogUtil.OnBtnListener {
                    override fun onBtnConfirm(any: Any?) {
                        startActivity(
                            Intent(
                                mContext, SafeSetActivity::class.java
                            )
                        )
                    }

                    override fun onBtnCancel(any: Any?) {
                    }
                })
            // Stops here without opening the password sheet; the purchase is dropped, and the user
            // must press buy again after setting a password.
            return;
        }
        // A new sheet is created on each call. The amount comes from mPrice, which is non-empty
        // here because tv_buy required a selection, and the selection fields are set together.
        val mPayPasswordFragment = PayPasswordFragment()
        // On password entry the order body, this activity as the IPayResultView, and the sheet are
        // handed to payBuyVip. The sendAmount and currencyAccountType from the sheet are not used.
        mPayPasswordFragment.showAssets(
            supportFragmentManager, 2, getString(R.string.wallet_list_0011),
            mPrice.toDouble(), mCurrency, 4
        ) { passwordFragment, password, sendAmount, currencyAccountType ->
            groupViewModel?.payBuyVip(password, data, this@BuyNumberActivity, passwordFragment)
        }
    }


    /**
     * 获取业务id
     */
    private fun getBizId() {
        // Requests a business id from the chat service and, on the main thread, passes it with the
        // current selection to purchase.
        RetrofitClient.get().retrofit.create(
            ChatService::class.java
        ).getBizId().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object :
            BaseObserver<String>() {
            override fun onSuccess(data: String?) {
                // An empty or null id ends the chain silently. The selection is read when the id
                // arrives, not when buy was pressed.
                if (!TextUtils.isEmpty(data))
                    purchase(data!!, mCurrency, mVipNumberId, mPrice)
            }
        })
    }

    /**
     * Opens the success screen with the price and currency of the selection, then closes this
     * screen so back does not return to the purchase page.
     */
    override fun paySuccess(data: Any?) {
        var intent = Intent(mContext, BuyVipSuccessActivity::class.java)
        intent.putExtra("pay_money", mPrice)
        intent.putExtra("currency", mCurrency)
        startActivity(intent)
        finish()
    }

    /**
     * Handles payment errors by code. Insufficient balance offers the asset screen for the
     * currency, a wrong password clears the sheet for another try, and any other code shows the
     * server message as a toast.
     */
    override fun showError(e: ApiException, payPasswordFragment: PayPasswordFragment) {
        when (e.errCode) {
            "isv.no_available_balance" -> {
                // The message is formatted with mCurrency, and the same currency is passed on to
                // AssetsCollectionActivity1 when the user confirms.
                DialogUtil.showDialog(mContext, getString(R.string.Universal_0279),
                    String.format(
                        mContext.resources.getString(R.string.wallet_send_0035), mCurrency
                    ), true, getString(R.string.Universal_0063),
                    getString(R.string.wallet_search_0011),
                    false, object : DialogUtil.OnBtnListener {
                        override fun onBtnConfirm(p0: Any?) {
                            val intent = Intent(mContext, AssetsCollectionActivity1::class.java)
                            intent.putExtra("currency", mCurrency)
                            startActivity(intent)
                        }

                        override fun onBtnCancel(p0: Any?) {
                        }

                    })
            }
            "isv.fund_pwd_error" -> {
                // The sheet stays open and only its entered digits are cleared, so the user can
                // retype without restarting the purchase.
                ToastUtil.showToast(mContext.resources.getString(R.string.my_safety_0043))
                payPasswordFragment.clearPassword()
            }
            else -> ToastUtil.showToast(e.errMsg)
        }
    }

    /**
     * Grid adapter for one rank. It holds the rank's list and the position of the highlighted
     * cell, where 10 means no highlight.
     */
    inner class MyAdapter : BaseAdapter() {
        /**
         * Null until setData first runs; getCount returns 0 until then, so getView is not reached
         * while it is null.
         */
        private var dataList: ArrayList<VipNumberBean>? = null
        /**
         * 10 is the no-selection sentinel, used by the activity's handlers and by getCurrLtCode.
         */
        private var currPosition = 10

        /**
         * Clears the list held before, then keeps the new reference and redraws. Callers pass a
         * fresh list each time, because passing back the list already held would empty it before
         * it is kept.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setData(dataList: ArrayList<VipNumberBean>) {
            this.dataList?.clear()
            this.dataList = dataList
            notifyDataSetChanged()
        }

        /**
         * Redraws the whole grid, so the previous highlight is removed and the new one drawn in
         * one pass.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun setCurrPosition(currPosition: Int) {
            this.currPosition = currPosition
            notifyDataSetChanged()
        }

        /**
         * Inflates or recycles a cell, then styles it in this order: selected (shadow and selected
         * background), else sold or normal colours. Price text and the struck-through original
         * price are set last.
         */
        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var holder: ViewHolder
            val view: View?
            if (convertView == null) {
                // Inflated without a parent, and the holder is stored in the view's tag for reuse.
                view = LayoutInflater.from(this@BuyNumberActivity)
                    .inflate(R.layout.item_buy_number, null)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                // Recycled cells reuse the holder from their tag instead of looking up the child
                // views again.
                holder = convertView.tag as ViewHolder
            }
            // Indexes the backing list directly; the position is within getCount, which is this
            // list's size.
            val bean = dataList!![position]

            holder.tvLtNumber.text = bean.code.toString()


            // The selected cell sets only the shadow and the number background. The sold and
            // normal colours below are not reapplied in this branch.
            if (currPosition == position) {
                holder.shadowLayout.visibility = View.VISIBLE
                holder.ll_number.setBackgroundResource(R.drawable.bg_buy_number_gridview_item_1_selected)

            } else {
                holder.shadowLayout.visibility = View.GONE
                // Status 1 marks a sold entry: the language-specific sold badge is shown, sold
                // backgrounds are used and the texts switch to the sold colours. The click
                // handlers also refuse status 1.
                if (bean.status == 1) {
                    if (AppLanguageUtils.getHttpHeardLanguage()
                            .equals("zh-cn")
                    ) {
                        holder.iv_sold.setImageResource(R.mipmap.ic_buy_number_sold);
                    } else {
                        holder.iv_sold.setImageResource(R.mipmap.ic_buy_number_sold_en);
                    }
                    holder.rl_sold.visibility = View.VISIBLE
                    holder.ll_price.setBackgroundResource(R.drawable.bg_buy_number_gridview_item_2_sold)
                    holder.ll_number.setBackgroundResource(R.drawable.bg_buy_number_gridview_item_1_sold)
                    holder.tvLtNumber.setTextColor(Color.parseColor("#4DF9DFBE"))
                    holder.tvLtNumberMoney.setTextColor(resources.getColor(R.color.color_4dffffff))
                    holder.tvLtNumberCurrency.setTextColor(resources.getColor(R.color.color_4dffffff))
                } else {
                    holder.rl_sold.visibility = View.GONE
                    holder.ll_price.setBackgroundResource(R.drawable.bg_buy_number_gridview_item_2_normal)
                    holder.ll_number.setBackgroundResource(R.drawable.bg_buy_number_gridview_item_1_normal)
                    holder.tvLtNumber.setTextColor(Color.parseColor("#FFF9DFBE"))
                    holder.tvLtNumberMoney.setTextColor(resources.getColor(R.color.white))
                    holder.tvLtNumberCurrency.setTextColor(resources.getColor(R.color.white))
                }

            }
            // The old price appears only when price differs from originalPrice. For example, a
            // price of 88 against an original of 100 shows "100" plus the currency, struck
            // through.
            holder.tv_old_price.visibility =
                if (bean.price == bean.originalPrice) View.GONE else View.VISIBLE

            holder.tvLtNumberMoney.text = bean.price.toString()
            holder.tvLtNumberCurrency.text = " " + bean.currency
            holder.tv_old_price.text = bean.originalPrice.toString() + bean.currency

            // setFlags replaces the paint's flag set with the strike-through flag alone on every
            // bind.
            holder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
            return view!!
        }


        /**
         * Returns null while no data has been set.
         */
        override fun getItem(position: Int): VipNumberBean? {
            return dataList?.get(position)
        }

        /**
         * Zero until setData runs, which keeps the grid empty before the first response.
         */
        override fun getCount(): Int {
            return dataList?.size ?: 0
        }

        /**
         * Returns the selected entry's code as text, or an empty string when the position is the
         * 10 sentinel.
         */
        fun getCurrLtCode(): String {
            return if (currPosition == 10) {
                ""
            } else {
                dataList?.get(currPosition)?.code.toString()
            }
        }

        /**
         * Item ids are simply the positions.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Holds the cell's child views, looked up once when the cell is inflated. It extends
         * RecyclerView.ViewHolder but is used only through the view tag in this BaseAdapter.
         */
        inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
            var shadowLayout: ShadowLayout = rootView.findViewById(R.id.shadow)
            var tvLtNumber: TextView = rootView.findViewById(R.id.tv_lt_number)
            var tvLtNumberMoney: TextView = rootView.findViewById(R.id.tv_buynumber_money)
            var tvLtNumberCurrency: TextView = rootView.findViewById(R.id.tv_buynumber_currency)
            var tv_old_price: TextView = rootView.findViewById(R.id.tv_old_price)
            var rl_sold: RelativeLayout = rootView.findViewById(R.id.rl_sold)
            var ll_number: LinearLayout = rootView.findViewById(R.id.ll_number)
            var ll_price: LinearLayout = rootView.findViewById(R.id.ll_price)
            var iv_sold: ImageView = rootView.findViewById(R.id.iv_sold)

        }

    }

    /**
     * Overridden with empty bodies, so no loading indicator is shown during payment.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
}
