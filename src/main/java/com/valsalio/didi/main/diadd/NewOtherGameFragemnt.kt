/*
 * Shows the "OTHER" category of dapp entries in two views, a list bound to a RecyclerView and a
 * horizontally laid-out grid, and opens a web page or a fixed activity when one is tapped. At
 * creation it first fills both views from a per-user local cache, then asks the presenter for
 * fresh data. A successful reply overwrites that cache and redraws both views. A failed reply
 * redraws them from the cache again. Each redraw sizes the grid so that it has exactly one column
 * per entry.
 */
package com.valsalio.didi.main.diadd

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseLazyFragment
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.diadd.adapter.DappGridAdapterX
import com.valsalio.didi.main.diadd.adapter.DappListAdapterY
import com.valsalio.didi.main.diadd.contact.DappContract
import com.valsalio.didi.main.diadd.persenter.DappPresenter
import com.valsalio.didi.main.exchange.ExchangeTradeActivity
import com.valsalio.didi.main.im.SendFullRedPacketActivity
import com.valsalio.didi.model.DappBean
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.CustomGridView
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import kotlin.math.roundToInt

/**
 * Acts as the contract view for the presenter, and also as click listener for both the list's
 * child views and the grid's items.
 */
class NewOtherGameFragemnt : BaseLazyFragment<DappContract.View, DappPresenter<DappContract.View>>(), DappContract.View, BaseQuickAdapter.OnItemChildClickListener, AdapterView.OnItemClickListener {
    /**
     * Adapter for the RecyclerView list; it is null until onActivityCreated runs, so every use
     * goes through a safe call.
     */
    private var dappListAdapterY: DappListAdapterY? = null
    /**
     * Adapter for the grid. It starts on the empty list below and is later replaced through
     * setData.
     */
    private var dappListAdapterX: DappGridAdapterX? = null

    /**
     * Empty initial backing list, handed to the grid adapter only at construction.
     */
    private var list: MutableList<DappBean> = mutableListOf()

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_dapp
    }

    override fun loadData() {
    }

    override fun createPresenter(): DappPresenter<DappContract.View> = DappPresenter()

    /**
     * Builds both adapters and wires the listeners before any data is shown, so the cached data
     * and the later presenter callbacks always find adapters in place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dappListAdapterX = DappGridAdapterX(mContext, list)

        dappListAdapterY = DappListAdapterY()
        var layoutManager = LinearLayoutManager(lifecycleActivity);
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL;
        // Binding attaches the list adapter to the RecyclerView found in this fragment's inflated
        // layout.
        dappListAdapterY?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.dapp_list_y))
        dappListAdapterY?.setOnItemChildClickListener(this)

        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).onItemClickListener = this

        // 先显示本地缓存的列表
        val daapList = ListDataSave.getDataList(
                    mContext,
                    "dappList_OTHER_userId_" + SpUtil.getUserId(), DappBean::class.java)

        // A non-empty cache hides the no-data panel. An empty cache leaves that panel as the
        // layout defines it.
        if (daapList != null && daapList.size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = RelativeLayout.GONE
        }
        // 每个卡片占屏幕宽度的 1/4.7
        val size = QMUIDisplayHelper.getScreenWidth(mContext) / 4.7

        // Width is cards times card size, rounded. On a 1080 px screen size is about 229.79, so 3
        // cached entries give roundToInt(689.36 + 0.5) = 690 px. No entries give 0.
        val width = ((daapList?.size!! * size + 0.5)).roundToInt()
        val lp = LinearLayout.LayoutParams(width, QMUIDisplayHelper.dp2px(mContext, 80))
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).layoutParams = lp //GridView总宽度


        // With the same 1080 px screen this gives roundToInt(229.79 + 0.5) = 230 px per column.
        var w = (size + 0.5).roundToInt() //GridView卡片的宽度
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).columnWidth = w
        // NO_STRETCH keeps each column at the fixed width instead of letting the grid spread them
        // over the available space.
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).stretchMode = GridView.NO_STRETCH
        // One column per entry keeps the grid on a single row that grows sideways.
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).numColumns = daapList.size
        dappListAdapterY?.setNewData(daapList);
        dappListAdapterX?.setData(daapList);

    // The adapter is set only after its data, so the first layout already draws the cached cards.
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).adapter = dappListAdapterX

        // Its reply comes back through onDappManagerList or onErrorDappManagerList.
        getPresenter().getDappManagerList("OTHER");

    }

    override fun onResume() {
        super.onResume()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * Called from outside to reload. It skips the request if the presenter is not yet initialized,
     * for example before the fragment is created.
     */
    fun refreshData(){
        if (isPresenterInitialized){
            getPresenter().getDappManagerList("OTHER");
        }
    }


    /**
     * Success callback. It stores the new list and then applies the same sizing steps as the
     * cached path, but with the fresh data.
     */
    override fun onDappManagerList(datalist: List<DappBean>?) {

        // The cache is written before anything else, so the error path and the next start read
        // this list under the same per-user key.
        ListDataSave.setDataList( mContext,"dappList_OTHER_userId_" + SpUtil.getUserId(), datalist);
        // This only hides the no-data panel and never shows it. A later empty reply leaves the
        // panel as it was.
        if (datalist != null && datalist.size > 0){
            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = RelativeLayout.GONE

        }


        val size = QMUIDisplayHelper.getScreenWidth(mContext) / 4.7

        val width = ((datalist?.size!! * size + 0.5)).roundToInt()
        val lp = LinearLayout.LayoutParams(width, QMUIDisplayHelper.dp2px(mContext, 80))
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).setLayoutParams(lp) //GridView总宽度


        var w = (size + 0.5).roundToInt() //GridView卡片的宽度
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).columnWidth = w
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).stretchMode = GridView.NO_STRETCH
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).numColumns = datalist.size

        // The casts assume the presenter delivers a mutable list.
        dappListAdapterY?.setNewData(datalist as MutableList<DappBean>);
        dappListAdapterX?.setData(datalist as MutableList<DappBean>);
    }

    /**
     * Failure callback. It falls back to the cached list and, unlike the other two paths, shows
     * the no-data panel when that cache is empty.
     */
    override fun onErrorDappManagerList() {

        val daapList = ListDataSave.getDataList(
                mContext,
                "dappList_OTHER_userId_" + SpUtil.getUserId(), DappBean::class.java)

        if (daapList != null && daapList.size > 0){
            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = RelativeLayout.GONE

        }else{

            requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = RelativeLayout.VISIBLE
        }


        val size = QMUIDisplayHelper.getScreenWidth(mContext) / 4.7

        val width = ((daapList?.size!! * size + 0.5)).roundToInt()
        val lp = LinearLayout.LayoutParams(width, QMUIDisplayHelper.dp2px(mContext, 80))
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).setLayoutParams(lp) //GridView总宽度


        var w = (size + 0.5).roundToInt() //GridView卡片的宽度
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).columnWidth = w
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).stretchMode = GridView.NO_STRETCH
        requireView().findViewById<CustomGridView>(R.id.dapp_list_x).numColumns = daapList.size
        dappListAdapterY?.setNewData(daapList);
        dappListAdapterX?.setData(daapList);
    }

    /**
     * Handles taps on the list's child views. Clicks on the row, icon, name, synopsis and arrow
     * share one action, and the banner has its own.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The item is read by adapter position, so it is the entry currently shown in that row.
        val dappBean = adapter?.getItem(position) as DappBean
        when (view?.id) {
            R.id.rl_dapp, R.id.iv_dapp_icon, R.id.tv_dapp_name, R.id.tv_dapp_synopsis, R.id.iv_right -> {
                // Types 1 and 2 open the web view with the home page link and pass the whole entry
                // for sharing. FLAG_ACTIVITY_NEW_TASK lets the fragment's context start it.
                if (dappBean?.dappType == 2 || dappBean?.dappType == 1) {
                    val intent = Intent(getMContext(), MyWebViewActivity::class.java)
                    intent.putExtra("url", dappBean?.homePageLink)
                    intent.putExtra("share_web_app_data", dappBean)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getMContext().startActivity(intent)
                } else if (dappBean?.dappType == 3) {
                    // For type 3 the jump code picks an in-app screen. Any code other than these
                    // two does nothing.
                    when (dappBean?.jumpCode) {
                        "didi://Dapp101" -> {
                            startActivity(Intent(getMContext(), ExchangeTradeActivity::class.java))
                        }
                        "didi://Dapp102" -> {
                            startActivity(Intent(getMContext(), SendFullRedPacketActivity::class.java))
                        }
                    }
                }
            }
            // Banner taps prefer linkPath and fall back to homePageLink when linkPath is null or
            // empty. The type handling is otherwise the same as for the row.
            R.id.iv_banner -> {
                if (dappBean?.dappType == 2 || dappBean?.dappType == 1) {
                    val intent = Intent(getMContext(), MyWebViewActivity::class.java)
                    if (dappBean?.linkPath != null && !TextUtils.isEmpty(dappBean?.linkPath)){
                        intent.putExtra("url", dappBean?.linkPath)
                    }else{
                        intent.putExtra("url", dappBean?.homePageLink)
                    }
                    intent.putExtra("share_web_app_data", dappBean)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getMContext().startActivity(intent)
                } else if (dappBean?.dappType == 3) {
                    when (dappBean?.jumpCode) {
                        "didi://Dapp101" -> {
                            startActivity(Intent(getMContext(), ExchangeTradeActivity::class.java))
                        }
                        "didi://Dapp102" -> {
                            startActivity(Intent(getMContext(), SendFullRedPacketActivity::class.java))
                        }
                    }
                }
            }
        }
    }

    /**
     * Grid taps follow the same rules as row taps on the list, but they read the entry from the
     * grid adapter by position.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        val dappBean = dappListAdapterX?.getItem(position) as DappBean

        if (dappBean?.dappType == 2 || dappBean?.dappType == 1) {
            val intent = Intent(getMContext(), MyWebViewActivity::class.java)
            intent.putExtra("url", dappBean?.homePageLink)
            intent.putExtra("share_web_app_data", dappBean)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getMContext().startActivity(intent)
        } else if (dappBean?.dappType == 3) {
            when (dappBean?.jumpCode) {
                "didi://Dapp101" -> {
                    startActivity(Intent(getMContext(), ExchangeTradeActivity::class.java))
                }
                "didi://Dapp102" -> {
                    startActivity(Intent(getMContext(), SendFullRedPacketActivity::class.java))
                }
            }
        }
    }
}
