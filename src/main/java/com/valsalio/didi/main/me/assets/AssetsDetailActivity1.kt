/*
 * Shows one currency's holdings (available, frozen, their sum and an estimate marked ≈$) above a
 * paged list of its transaction records, which can be filtered by payment type and transaction
 * type. initData fills the header from intent extras, then getCoinInfo replaces it with server
 * figures, while getTransferTypeList loads the transaction types and getAppRecordPageList loads
 * page 1 unfiltered. The filter dialog edits paySelect and dealSelect, and only its confirm button
 * copies them into lastClickPayType and lastClickSelectType, which recordPageListData reads for
 * every later query. Pull to refresh, load more and a MessageEvent with code 8 all query through
 * recordPageListData, and _pageNo tells the response handler whether to replace or append rows.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.AssetsDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.home.BaseObserver
import com.valsalio.didi.model.DataStringBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.RecordPageList
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.BigDecimalUtl.roundScaleDown
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.GsonUtils
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_detail_1.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

/**
 * Acts as the refresh and load-more listener of refreshlayout, which initData hands this activity
 * to.
 */
class AssetsDetailActivity1 : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * Registration lets receiveEvent get MessageEvent posts on the main thread; onDestroy undoes
     * it.
     */
    override fun initView() {
        EventBusUtil.register(this)
    }

    /**
     * Set from the "type" extra; when true the collection button and filter icon are hidden, and
     * tv_payfor posts EventBusBean(2) and closes this screen instead of opening the pay screen.
     */
    private var mType = false

    private var payAdapter: SelectTypeAdapter? = null

    private var dealAdapter: SelectTypeAdapter? = null

    /**
     * Indices highlighted in the open dialog, possibly not yet confirmed; they index payTypeList
     * and dealTypeList, and each list's selected flags are kept in step with them.
     */
    private var paySelect = 0
    private var dealSelect = 0

    private var lastClickPayType = 0  // 上一次选择的支付类型
    private var lastClickSelectType = 0 // 上一次选择的交易类型

    /**
     * Currency id from the extras; it goes with every request and to every screen opened from
     * here.
     */
    private var mCurrency:String=""
    private var mAdapter: RecordPageListAdapter? = null
    /**
     * The same list instance is given to mAdapter; page 1 replaces its contents and later pages
     * append to it.
     */
    private var mList: ArrayList<RecordPageList.RowsBean> = arrayListOf()
    /**
     * Page to request next; the response handler also reads it on arrival to choose between
     * replacing and appending.
     */
    private var _pageNo = 1

    /**
     * Decimal places passed to roundScaleDown for amounts, 8 when the "scale" extra is missing.
     */
    private var mScale=8

    override fun initData() {
        super.initData()

        mScale= intent.getIntExtra("scale",8)
        val balance = intent.getStringExtra("balance")?:"0.00"
        val freeze = intent.getStringExtra("freeze")?:"0.00"
        mCurrency = intent.getStringExtra("currency")?:""
        val symbol = intent.getStringExtra("symbol")?:""
        val  currencyName= intent.getStringExtra("currencyName")?:""

        mType = intent.getBooleanExtra("type", false)


        if (mType) {
            tv_colletction.visibility = View.GONE
            iv_assets_select.visibility = View.GONE
            tv_payfor.text=getResourcesString(R.string.wallet_list_0013)
            tv_payfor.setTextColor(resources.getColor(R.color.color_F9C148))
            tv_payfor.setBackgroundResource(R.drawable.bg_dark_white_border_yellow_2dp)
        }else{
            tv_colletction.visibility = View.VISIBLE
            iv_assets_select.visibility = View.VISIBLE
            tv_payfor.text=getResourcesString(R.string.wallet_list_0011)
            tv_payfor.setTextColor(resources.getColor(R.color.color_F5222D))
            tv_payfor.setBackgroundResource(R.drawable.bg_dark_white_border_red_2dp_new)
        }

        val title = String.format(
            mContext.resources.getString(R.string.wallet_list_0020),
            symbol
        )
        initToolbar(false, title, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0,R.drawable.ic_back))
        refreshlayout.setOnRefreshLoadMoreListener(this)
        getCoinInfo(mCurrency)
        iv_assets_name.text = symbol
        iv_assets_full_name.text = "( $currencyName )"
        iv_assets_used.text = balance
        iv_assets_freezee.text = freeze
        // Both zero, e.g. "0.00" and "0.00", shows the balance string unchanged; otherwise the
        // sum, e.g. "1.5" + "0.25" = 1.75, goes through roundScaleDown with mScale.
        if (balance==freeze&&balance.toDouble()==0.0){
            tv_btc.text = balance
        }else {
            tv_btc.text = roundScaleDown(BigDecimalUtl.add(balance, freeze).toString(), mScale)
        }
        ViewUtil.loadCurrencyIcon(mContext as Activity, iv_assets_icon, mCurrency)
        // A missing map entry or an empty rate leaves tv_rmb blank here, while getCoinInfo shows
        // ≈$0.00 for the same case.
        val rateBean=Constants.currencyPriceMap[mCurrency]
        if (TextUtils.isEmpty(rateBean?.rate)){
            tv_rmb.text = ""
        }else {
            val rmb = BigDecimalUtl.mul(BigDecimalUtl.add(balance,freeze).toString(),rateBean?.rate,2)
            // In the template the first "$" is literal because another "$" follows it, so the text
            // reads ≈$ followed by rmb.
            tv_rmb.text = "≈$$rmb"
        }


        tv_colletction.setOnClickListener {
            val intent = Intent(mContext, AssetsCollectionActivity1::class.java)
            intent.putExtra("currency", mCurrency)
            startActivity(intent)
        }
        tv_payfor.setOnClickListener {
            if (mType){
                EventBus.getDefault().post(EventBusBean(2))
                finish()
            }else{
                val intent = Intent(mContext, AssetsPayToAddressActivity::class.java)
                intent.putExtra("currency", mCurrency)
                startActivity(intent)
            }
        }
        tv_transfer.setOnClickListener {
            val intent = Intent(mContext, AssetsTransferActivity::class.java)
            intent.putExtra("currency", mCurrency)
            intent.putExtra("symbol", symbol)
            startActivity(intent)
        }
        iv_assets_select.setOnClickListener {
            showAreaDialog(dealTypeList)
        }
        // Tapping a row asks the server which detail screen fits that record; see getRecordStatus.
        listview.setOnItemClickListener { parent, view, position, id ->
            getRecordStatus(mList[position].id,mList[position].currency)
        }

        mAdapter = RecordPageListAdapter(mContext, mList)
        listview?.adapter = mAdapter

        // The first record query passes " " and "0" directly instead of going through
        // recordPageListData, because dealTypeList is still empty here and indexing it would
        // throw.
        getTransferTypeList()
        getAppRecordPageList(mCurrency," ", "0", _pageNo)

        // The payment filters are fixed on the client: index 0 is " " and starts selected,
        // matching the " " of the first query, then "0" and "1".
        payTypeList.add(TransactionTypeBean(" ",getResourcesString(R.string.Universal_0271) , true))
        payTypeList.add(TransactionTypeBean("0",getResourcesString(R.string.wallet_list_0009), false))
        payTypeList.add(TransactionTypeBean("1", getResourcesString(R.string.wallet_list_0011), false))

        // Only when LitePal holds no AssetsDB row for this currency is MessageDBDao asked to get
        // it.
        if (LitePal.where("currency =?", mCurrency).findFirst(
                AssetsDB::class.java
            )==null){
            val messageDao = MessageDBDao()
            messageDao.getCurrencyForApp(mCurrency)
        }



    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveEvent(event: MessageEvent<*>) {
        when (event.code) {
            // Code 8 reloads the balance and, once the type list is loaded, restarts the records
            // from page 1 with the current filters.
            8 -> {
                getCoinInfo(mCurrency)
                _pageNo=1
                // With dealTypeList still empty, lastClickSelectType 0 is not below size 0, so no
                // query runs; since _pageNo was set to 1 first, a query that does run replaces
                // mList.
                if (lastClickSelectType < dealTypeList.size) {
                    recordPageListData()
                }
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so no events reach a destroyed activity.
        EventBusUtil.unregister(this)
    }


    /**
     * 查看交易记录状态
     * */
    fun getRecordStatus(waterId:String,currency:String) {
        // The response is turned back into JSON with Gson and checked with
        // JsonUtil.isSuccessString; data "OLD" opens AssetsDealDetailActivity, "NEW" opens
        // AssetsDealDetailActivity1, and any other value shows the wallet_list_0028 toast, while a
        // non-success reply or an error shows nothing.
        RetrofitClient?.get()?.retrofit?.create(ApiService::class.java)
            ?.getRecordStatus(waterId)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : BaseObserver<Any>() {

                override fun onNext(o: Any) {
                    val json = GsonUtils.buildGson().toJson(o)
                    if (JsonUtil.isSuccessString(json)) {
                        val bean = JsonUtil.fromJson(json, DataStringBean::class.java)
                        if (bean.data== "OLD") {
                            val intent = Intent(mContext, AssetsDealDetailActivity::class.java)
                            intent.putExtra("waterId", waterId)
                            intent.putExtra("currency", currency)
                            startActivity(intent)
                        }else if (bean.data== "NEW") {
                            val intent = Intent(mContext, AssetsDealDetailActivity1::class.java)
                            intent.putExtra("waterId", waterId)
                            intent.putExtra("currency", currency)
                            startActivity(intent)
                        }else{
                            ToastUtil.showToast(mContext.resources.getString(R.string.wallet_list_0028))
                        }
                    }
                }

                override fun onError(msg: String) {

                }

                override fun onSuccess(t: Any?) {

                }

            })


    }

    /**
     * 获取币种资产
     */
    private fun getCoinInfo(currency: String) {
        // Only the first list element is used; a null or empty list leaves the values from
        // initData on screen. Unlike initData, the available and frozen amounts are also shown
        // through roundScaleDown.
        RetrofitClient?.get()?.retrofit?.create(ApiService::class.java)
            ?.getCurrencyTypeInfo(currency)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : com.valsalio.didi.http.BaseObserver<java.util.ArrayList<AssetsListBean>>() {
                override fun onSuccess(t: java.util.ArrayList<AssetsListBean>?) {
                    t?.let {
                        if (it.size>0) {
                            val bean = t[0]
                            iv_assets_used.text = roundScaleDown(bean.balance,mScale)
                            iv_assets_freezee.text = roundScaleDown(bean.freeze,mScale)
                            // Only when both amounts are equal and zero is the balance shown
                            // alone; every other case shows the sum, e.g. "2" and "2" gives 4.
                            if (bean.balance==bean.freeze){
                                if (bean.balance.toDouble()==0.0){
                                    tv_btc.text = roundScaleDown(bean.balance,mScale)
                                }else {
                                    tv_btc.text = roundScaleDown(BigDecimalUtl.add(bean.balance,bean.freeze).toString(),mScale)
                                }
                            }else {
                                tv_btc.text = roundScaleDown(BigDecimalUtl.add(bean.balance,bean.freeze).toString(),mScale)
                            }

                            val rateBean=Constants.currencyPriceMap[currency]
                            if (TextUtils.isEmpty(rateBean?.rate)){
                                // With no rate the estimate reads ≈$0.00 rather than blank.
                                tv_rmb.text = "≈$0.00"
                            }else {
                                val rmb = BigDecimalUtl.mul(BigDecimalUtl.add(bean.balance,bean.freeze).toString(),rateBean?.rate,2)
                                tv_rmb.text = "≈$$rmb"
                            }
                        }
                    }
                }

            })
    }

    // 获取交易记录
    private fun getAppRecordPageList(
        currency:String,
        payType: String,
        transferType: String,
        pageNo: Int
    ) {
        // The handler reads the field _pageNo when the response arrives, not the pageNo argument,
        // so changing _pageNo while a request is pending changes whether its rows replace or
        // append.
        RetrofitClient?.get()?.retrofit?.create(ApiService::class.java)
            ?.getAppRecordPageList(currency,payType, transferType, pageNo)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : com.valsalio.didi.http.BaseObserver<RecordPageList>() {
                override fun onSuccess(t: RecordPageList?) {
                    t?.let {
                        if (_pageNo == 1) {
                            refreshlayout.finishRefresh()
                            // An empty first page shows ll_empty and hides the list; later pages
                            // append whatever rows arrive, even none, and end the load-more state.
                            if(it.rows.size==0){
                                ll_empty?.visibility=View.VISIBLE
                                refreshlayout?.visibility = View.GONE
                            }else{
                                ll_empty?.visibility=View.GONE
                                refreshlayout?.visibility = View.VISIBLE
                                mList.clear()
                                mList.addAll(it.rows)
                                mAdapter?.setData(mList)
                            }
                        } else {
                            mList.addAll(it.rows)
                            mAdapter?.setData(mList)
                            refreshlayout.finishLoadMore()
                        }
                    }
                }

            })
    }

    /**
     * payTypeList is filled in initData and dealTypeList by getTransferTypeList; both are indexed
     * by the selection indices and by the confirmed ones.
     */
    private val payTypeList = arrayListOf<TransactionTypeBean>()
    private val dealTypeList = arrayListOf<TransactionTypeBean>()

    /**
     * 获取类型列表
     */
    private fun getTransferTypeList() {
        // Only a non-empty response replaces dealTypeList, marking its first entry selected to
        // match dealSelect 0; a null or empty reply leaves the list empty, which stops refresh,
        // load more and event 8 from querying.
        RetrofitClient?.get()?.retrofit?.create(ApiService::class.java)
            ?.getTransferTypeList()
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : com.valsalio.didi.http.BaseObserver<java.util.ArrayList<TransactionTypeBean>>() {
                override fun onSuccess(t: java.util.ArrayList<TransactionTypeBean>?) {
                    if (t != null && t.size>0) {
                        dealTypeList.clear()
                        t[0].selected=true
                        dealTypeList.addAll(t)
                    }
                }
            })
    }


    /**
     *条件筛选
     * */
    private fun showAreaDialog(selectTypeList: ArrayList<TransactionTypeBean>) {
        // A new dialog is built on each call, anchored to the bottom at full width; reset and grid
        // taps only move paySelect, dealSelect and the selected flags, and nothing is queried
        // until confirm.
        val dialog = Dialog(mContext, R.style.DialogTheme)
        val mDialogView = View.inflate(mContext, R.layout.dialog_select_assets_type, null)

        val payGridview: GridView = mDialogView.findViewById(R.id.pay_gridview)
        val dealGridview: GridView = mDialogView.findViewById(R.id.deal_gridview)
        val tvReset = mDialogView.findViewById<TextView>(R.id.tv_reset)
        val tvSure = mDialogView.findViewById<TextView>(com.didi.message.R.id.tv_sure)

        tvReset.setOnClickListener {
            // The check keeps the index inside the list and skips an empty one; reset leaves the
            // confirmed indices alone, so closing without confirming keeps the old filter.
            if (paySelect + 1 <= payTypeList.size) {
                payTypeList[paySelect].selected = false
                paySelect = 0
                payTypeList[paySelect].selected = true
            }
            payAdapter = SelectTypeAdapter(mContext, payTypeList)
            payGridview.adapter = payAdapter


            if (dealSelect + 1 <= selectTypeList.size) {
                selectTypeList[dealSelect].selected = false
                dealSelect = 0
                selectTypeList[dealSelect].selected = true
            }
            dealAdapter = SelectTypeAdapter(mContext, selectTypeList)
            dealGridview.adapter = dealAdapter
        }
        tvSure.setOnClickListener {
            // If dealTypeList is empty, recordPageListData's indexing throws; the catch prints it,
            // and because dismiss comes after the query the dialog stays open.
            try {
                // The current selections are stored as the last confirmed ones before the query
                // runs with them.
                lastClickPayType = paySelect
                lastClickSelectType = dealSelect
                _pageNo = 1
                recordPageListData()
                // Both at index 0 means no filter: the white icon is replaced at once by the one
                // from the theme attribute, falling back to the black mipmap; any filter shows the
                // blue icon.
                if (paySelect == 0 && dealSelect == 0) {
                    iv_assets_select.setImageResource(R.mipmap.icon_assets_select_white)
                    val assets=theme.obtainStyledAttributes(intArrayOf(R.attr.icon_assets_select)).getResourceId(0,R.mipmap.icon_assets_select_black)
                    iv_assets_select.setImageResource(assets)
                } else {
                    iv_assets_select.setImageResource(R.mipmap.icon_assets_select_blue)
                }
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Example: tapping pay index 2 and closing by touching outside leaves paySelect 2 and
        // lastClickPayType 0; on the next open this moves the flag back to 0 so the dialog shows
        // the confirmed filter.
        if (lastClickPayType !=paySelect){
            payTypeList[paySelect].selected = false
            paySelect =  lastClickPayType
            payTypeList[paySelect].selected = true
        }

        payAdapter = SelectTypeAdapter(mContext, payTypeList)
        payGridview.adapter = payAdapter

        // A tap on a new cell moves the flag and sets a fresh SelectTypeAdapter so the grid
        // redraws; a tap on the current cell does nothing.
        payGridview.setOnItemClickListener { parent, view, position, id ->
            if (position!=paySelect){
                payTypeList[paySelect].selected = false
                paySelect =  position
                payTypeList[paySelect].selected = true

                payAdapter = SelectTypeAdapter(mContext, payTypeList)
                payGridview.adapter = payAdapter
            }
        }





        // Same restore for transaction types; with an empty list both indices are 0, so no
        // indexing happens.
        if (lastClickSelectType !=dealSelect){
            selectTypeList[dealSelect].selected = false
            dealSelect =  lastClickSelectType
            selectTypeList[dealSelect].selected = true
        }


        dealAdapter = SelectTypeAdapter(mContext, selectTypeList)
        dealGridview.adapter = dealAdapter

        dealGridview.setOnItemClickListener { parent, view, position, id ->
            if (position!=dealSelect){
                selectTypeList[dealSelect].selected = false
                dealSelect =  position
                selectTypeList[dealSelect].selected = true

                dealAdapter = SelectTypeAdapter(mContext, selectTypeList)
                dealGridview.adapter = dealAdapter
            }
        }




        //设置可以取消
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(mDialogView)
        val dialogWindow = dialog.window
        // Bottom gravity plus MATCH_PARENT width shows the dialog as a full-width sheet.
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.main_menu_animStyle2)
        dialogWindow?.setLayout(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        dialog.setOnDismissListener {

        }
        dialog.show()

    }

    /**
     * The page number rises before the check, so the first load-more asks for page 2; the check
     * tests the in-dialog indices, while the query uses the confirmed ones.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        _pageNo++
        if (payTypeList.isEmpty() || dealTypeList.isEmpty() || paySelect > payTypeList.size - 1 || dealSelect > dealTypeList.size - 1) {
            return
        } else {
            recordPageListData()
        }
    }

    /**
     * Restarts at page 1 only when both lists hold items and the in-dialog indices are in range;
     * otherwise the handler returns without querying.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        if (payTypeList.isEmpty() || dealTypeList.isEmpty() || paySelect > payTypeList.size - 1 || dealSelect > dealTypeList.size - 1 || payTypeList.size == 0 || dealTypeList.size == 0) {
            return
        } else {
            _pageNo = 1
            recordPageListData()
        }
    }

    /**
     * Maps the confirmed indices to their transactionType codes, and a null code skips the
     * request. Both indices must be in range of their lists or the indexing throws, which the
     * callers check for. The request uses the current _pageNo, so callers set it first.
     */
    private fun recordPageListData() {
        val paymentType = payTypeList[lastClickPayType].transactionType
        if (paymentType == null) {
            return
        }
        val transactionType = dealTypeList[lastClickSelectType].transactionType
        if (transactionType == null) {
            return
        }
        getAppRecordPageList(mCurrency,paymentType, transactionType, _pageNo)
    }

	/**
	 * Supplies the layout whose views the synthetic import binds, such as refreshlayout and
	 * listview.
	 */
	override fun getLayoutResId(): Int {
		return R.layout.activity_assets_detail_1
	}




}
