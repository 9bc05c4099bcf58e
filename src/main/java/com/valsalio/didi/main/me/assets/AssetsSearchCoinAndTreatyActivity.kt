/*
 * Provides a screen for searching coins (type 1) or contracts (type 2) and adding them to, or
 * removing them from, the user's asset list. The IME search action sends the trimmed query to
 * getCurrencyList, and the results replace the shared mList, which the inner adapter displays.
 * Tapping a row's status icon calls addCurrency or delCurrency and then records the row in
 * selectPosition. Each success callback reads selectPosition, flips that row's flag, redraws the
 * list and broadcasts MessageEvent(8). An empty result or a tap on the empty-state tip leads
 * elsewhere through EventBus.
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.CurrencyListBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.ClearEditText
import com.gyf.immersionbar.ImmersionBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_assets_search_coin_and_treaty.*

import org.greenrobot.eventbus.EventBus

/**
 * 搜索代币或合约界面
 */
class AssetsSearchCoinAndTreatyActivity : BaseActivity() {

    /**
     * Starts as an empty adapter list. After the first setData(mList) the adapter's list and this
     * activity's mList are the same object.
     */
    var mAdapter : MyAdapter?=null
    /**
     * Index of the row whose add/remove request was last started. The success callbacks in
     * addCurrency and delCurrency read it to find the row to update.
     */
    var selectPosition = 0
    val mList = arrayListOf<CurrencyListBean>()
    private val iconMaps = HashMap<String, String>()
    /**
     * Chosen once in initView and sent as a string ("1" or "2") as the currencyFlag of every
     * search, add and remove request.
     */
    var searchType = 1; //1：代币；2：合约

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_search_coin_and_treaty
    }

    override fun initView() {
        initToolbar(
            false,
            R.string.Universal_0058,
            getTheme().obtainStyledAttributes(
                intArrayOf(R.attr.ic_back_white)
            ).getResourceId(0, R.drawable.ic_back)
        )

        // Intent extra "position" 0, or a missing extra, gives coin mode (1). Any other value, for
        // example 1, gives contract mode (2).
        searchType = if(intent.getIntExtra("position",0) == 0){
            1
        }else{
            2
        }
        // The mode's hint also serves as the toast text when a blank query is submitted.
        if(searchType == 1) {
            et_search.hint = getResourcesString(R.string.wallet_search_0004)
        }else{
            et_search.hint = getResourcesString(R.string.wallet_search_0013)
        }

        tv_search_cancel.setOnClickListener {
            finish()
        }

        // Pads the status bar view and pans the window when the keyboard opens, so the search
        // field stays visible after the keyboard is opened below.
        ImmersionBar.with(this)
            .titleBar(status_bar_view)
            .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            .init()



        MyAppUtil.showSoftInputFromWindow(this,et_search)

        // Copies the stored "assets_maps" entries into iconMaps, replacing any existing entries.
        val storedIconMaps = MyAppUtil.getHashMapData(mContext,"assets_maps")
        iconMaps.clear()
        iconMaps.putAll(storedIconMaps)

        mAdapter = MyAdapter()
        listview?.adapter = mAdapter

        listview?.setOnItemClickListener { parent, view, position, id ->
        }

        // The empty-state tip posts EventBusBean(121) in coin mode and EventBusBean(120) in
        // contract mode, then closes this screen.
        tv_assets_empty_tips2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (searchType == 1){
                    EventBus.getDefault().post(EventBusBean(121))
                }else{
                    EventBus.getDefault().post(EventBusBean(120))
                }
                finish()
            }
        })

        et_search.addTextChangedListener(object : TextWatcher{
            // Searching happens only on the IME action, not while typing. Here, clearing the field
            // (or leaving only spaces) just empties the list, and the empty-state view keeps its
            // current visibility.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val content = s.toString()
                if (content.trim().toString().length == 0) {
                    mList.clear()
                    mAdapter?.setData(mList)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        et_search.setOnEditorActionListener (object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is handled. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val content = findViewById<ClearEditText>(R.id.et_search).text.toString()
                    val str = content.trim().toString()
                    // A query of only spaces trims to "" and is rejected here with the mode's hint
                    // as a toast. Returning true consumes the action so no request is sent.
                    if(TextUtils.isEmpty(str)){
                        if (searchType == 1) {
                            ToastUtil.showToast(
                                getResourcesString(R.string.wallet_search_0004)
                            )
                        }else{
                            ToastUtil.showToast(
                                getResourcesString(R.string.wallet_search_0013)
                            )
                        }
                        return true
                    }
                    searchCoin(str, searchType.toString())
                    return true
                }
                return false
            }

        })


    }

    /**
     * 代币或合约搜索API
     * @param search
     */
    private fun searchCoin(search : String ,currencyFlag:String){
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getCurrencyList(search,currencyFlag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<CurrencyListBean>>() {
                // A null list and an empty list both leave needToShowTips true, so either shows
                // the empty state. Errors fall to BaseObserver's own handling, and the previous
                // list stays on screen.
                override fun onSuccess(data: List<CurrencyListBean>?) {
                    var needToShowTips = true
                    data?.let {
                        if (data.isNotEmpty()){
                            // Hides the empty-state view left from an earlier search that had no
                            // results before the new results replace the old ones in place.
                            findViewById<LinearLayout>(R.id.ll_assets_empty).visibility = View.GONE
                            mList.clear()
                            mList.addAll(data)
                            mAdapter?.setData(mList)

                            needToShowTips = false
                        }
                    }

                    if(needToShowTips) {
                        mList.clear()
                        mAdapter?.setData(mList)
                        // The empty-state text depends on the mode, and tapping it runs the
                        // EventBus handler set up in initView.
                        if(searchType == 1) {
                            findViewById<TextView>(R.id.tv_assets_empty_tips2).text = getResourcesString(R.string.wallet_search_0006)
                        }else{
                            findViewById<TextView>(R.id.tv_assets_empty_tips2).text = getResourcesString(R.string.wallet_search_0016)
                        }
                        findViewById<LinearLayout>(R.id.ll_assets_empty).visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Shows a blocking loading dialog until the request finishes. On success it marks the row as
     * added and offers a dialog whose confirm button opens AssetsCollectionActivity1 for that
     * currency.
     */
    fun addCurrency (currency: String,currencyFlag: String) {
        showLoadingDialog()
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .addCurrency(currency,currencyFlag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    dismissLoadingDialog()
                    // selectPosition is set by the click handler right after this request starts.
                    // Because the result is delivered through the main-thread scheduler, it
                    // arrives after that handler returns, so the index already points at the
                    // tapped row.
                    val item = mAdapter!!.mList[selectPosition]
                    item.currencyFlag = true
                    // Redraws the rows so the tapped row's status icon switches to the remove
                    // image.
                    mAdapter?.setData(mList)

                    // Sends MessageEvent(8) so other listeners know the asset list changed.
                    // delCurrency sends the same event.
                    EventBusUtil.sendEvent(MessageEvent(8))

                    DialogUtil.showDialog(
                        this@AssetsSearchCoinAndTreatyActivity,
                        getString(R.string.Universal_0059),
                        getString(R.string.wallet_search_0008),
                        false,
                        getString(R.string.wallet_search_0012),
                        getString(R.string.wallet_search_0011),
                        false,
                        object : DialogUtil.OnBtnListener {
                            override fun onBtnCancel(obj: Any?) {
                            }

                            override fun onBtnConfirm(txtSure: Any?) {
                                val intent = Intent(mContext, AssetsCollectionActivity1::class.java)
                                // Reads the currency from mList at the time of the tap. A search
                                // finished in the meantime could have replaced the row at this
                                // index.
                                intent.putExtra("currency",mList[selectPosition].currency)
                                startActivity(intent)
                            }
                        }
                    )
                }

                override fun onError(t: Throwable) {
                    // Lets BaseObserver report the error first, then removes the loading dialog.
                    // The row's flag stays unchanged.
                    super.onError(t)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Mirrors addCurrency: on success the row's flag becomes false and the list redraws, but no
     * follow-up dialog is shown.
     */
    fun delCurrency (currency: String,currencyFlag: String) {
        showLoadingDialog()
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .delCurrency(currency,currencyFlag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    dismissLoadingDialog()
                    val item = mAdapter!!.mList[selectPosition]
                    item.currencyFlag = false
                    mAdapter?.setData(mList)

                    EventBusUtil.sendEvent(MessageEvent(8))
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    dismissLoadingDialog()
                }
            })
    }


    /**
     * Displays rows from whatever list setData last passed in, keeping one ViewHolder per recycled
     * row view.
     */
    inner class MyAdapter : BaseAdapter(){
        var mList = arrayListOf<CurrencyListBean>()

        /**
         * Keeps the passed list by reference rather than copying it, so later changes to the
         * activity's mList show up on the next notify.
         */
        fun setData(dataList: ArrayList<CurrencyListBean>) {
            this.mList = dataList
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Any {
            return mList[position]
        }

        override fun getCount(): Int {
            return mList.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val context = parent.context
            val holder: ViewHolder
            // A new row view is inflated only when no recycled view is available. Its holder is
            // stored as the tag so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_assets_currency_list, null)
                holder = ViewHolder(convertView)
                convertView!!.setTag(holder)
            } else {
                holder = convertView.tag as ViewHolder
            }

            val bean = mList[position]

            //设置icon
            ViewUtil.loadCurrencyIcon(mContext as Activity,holder.iv_assets_icon,bean.currency)

            holder.tv_asstes_type.text = bean.symbol
            holder.tv_asstes_address.text = bean.currencyName

            // isCurrencyFlag decides both the icon (remove if true, add if false) and which
            // request a tap sends.
            if(bean.isCurrencyFlag){
                holder.iv_assets_statue.setImageResource(R.mipmap.icon_assets_del_cion)
            }else{
                holder.iv_assets_statue.setImageResource(R.mipmap.icon_assets_add_cion)
            }

            // The listener is set again on every bind so it captures this bind's bean and
            // position, not those of a row the view showed before it was recycled.
            holder.iv_assets_statue.setOnClickListener (object :View.OnClickListener{
                override fun onClick(v: View?) {

                    if (bean.isCurrencyFlag){
                        delCurrency(bean.currency, searchType.toString())
                    }else{
                        addCurrency(bean.currency, searchType.toString())
                    }
                    // Assigned after the request starts. The request's success callback reads it
                    // later on the main thread.
                    selectPosition = position



                }

            })

            return convertView!!
        }

        /**
         * Holds the four child views looked up once when the row view is inflated.
         */
        inner class ViewHolder(root:View){
            var iv_assets_icon: ImageView = root.findViewById(com.didi.message.R.id.iv_assets_icon)
            var iv_assets_statue: ImageView = root.findViewById(R.id.iv_assets_statue)
            var tv_asstes_type: TextView = root.findViewById(R.id.tv_asstes_type)
            var tv_asstes_address: TextView = root.findViewById(R.id.tv_asstes_address)
        }
    }


}
