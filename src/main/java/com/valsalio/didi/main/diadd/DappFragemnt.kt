/*
 * Shows the FINANCE dapps as a single-row grid and a list, filled first from a local cache kept
 * per user id and then from the presenter's network result. onActivityCreated fills both adapters
 * from that cache and asks the presenter for fresh data. onDappManagerList overwrites the cache
 * entry and redraws, while onErrorDappManagerList redraws from the cache again. Each redraw gives
 * every item the screen width divided by 4.7 and sets as many columns as items. Taps on grid
 * items, list rows or banners open a web page or a native screen chosen by dappType and jumpCode.
 */
package com.valsalio.didi.main.diadd

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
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

import java.util.ArrayList

import kotlin.math.roundToInt

/**
 * 功能: 去中心金融首页
 */
class DappFragemnt : BaseLazyFragment<DappContract.View, DappPresenter<DappContract.View>>(), DappContract.View, BaseQuickAdapter.OnItemChildClickListener, AdapterView.OnItemClickListener {

  override fun getLayoutResId() = R.layout.fragment_dapp

  /**
   * Starting empty list handed to DappGridAdapterX; later data replaces it through setData.
   */
  private var list: List<DappBean> = ArrayList()

  override fun initView(rootView: View?, savedInstanceState: Bundle?) {
  }

  override fun loadData() {
  }

  /**
   * Builds both adapters and fills them from the cached list so content shows before the network
   * answers. It then asks the presenter for the FINANCE list, whose reply arrives in
   * onDappManagerList or onErrorDappManagerList.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    dappListAdapterX = DappGridAdapterX(mContext, list)
    dappListAdapterY = DappListAdapterY()

    val linearLayoutManager = LinearLayoutManager(lifecycleActivity)
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
    // The list adapter attaches to the dapp_list_y RecyclerView, and its child-view taps go to
    // onItemChildClick.
    dappListAdapterY?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.dapp_list_y))
    dappListAdapterY?.setOnItemChildClickListener(this)

    val dappListX = requireView().findViewById<CustomGridView>(R.id.dapp_list_x)
    dappListX.setOnItemClickListener(this)
    //获取缓存中的数据
    val dappList =
      ListDataSave.getDataList(mContext, "dappList_FINANCE_userId_" + SpUtil.getUserId(), DappBean::class.java)
    // Only hides the no-data view when the cache holds entries; nothing here shows it, so an empty
    // cache keeps the layout's own visibility.
    if (dappList != null && dappList.isNotEmpty()) {
      requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
    }

    // About 4.7 items fit across the screen. On a 1080 px screen itemWidth is about 229.79, so
    // five items give a grid width of (1148.94 + 0.5) rounded = 1149 px and a column width of 230
    // px.
    val itemWidth = QMUIDisplayHelper.getScreenWidth(mContext) / 4.7
    val gridViewWidth = (itemWidth * dappList!!.size + 0.5).roundToInt()
    // This first layout fixes the grid height at 80 dp, while later redraws use MATCH_PARENT.
    val itemHeight = QMUIDisplayHelper.dp2px(mContext, 80)

    val params = LinearLayout.LayoutParams(gridViewWidth, itemHeight)
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).layoutParams = params
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).columnWidth =
      (itemWidth + 0.5).roundToInt()
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).stretchMode = GridView.NO_STRETCH
    // With as many columns as items, every item stays in one row and the grid grows sideways with
    // the data.
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).numColumns = dappList.size

    dappListAdapterY?.setNewData(dappList)
    dappListAdapterX?.setData(dappList as ArrayList<DappBean>)
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).adapter = dappListAdapterX

    //获取网络数据
    presenter.getDappManagerList("FINANCE")
  }

  override fun onResume() {
    super.onResume()
  }

  /**
   * Grid taps: dappType 1 and 2 open MyWebViewActivity on homePageLink and pass the whole bean
   * under share_web_app_data. Type 3 opens a native screen chosen by jumpCode, and other types or
   * unmatched codes do nothing.
   */
  override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    val bean = dappListAdapterX?.getItem(position) as DappBean
    when (bean.dappType) {
      2 -> {
        val intent = Intent(mContext, MyWebViewActivity::class.java)
        intent.putExtra("url", bean.homePageLink)
        intent.putExtra("share_web_app_data", bean)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, as mContext may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
      }
      1 -> {
        val intent = Intent(mContext, MyWebViewActivity::class.java)
        intent.putExtra("url", bean.homePageLink)
        intent.putExtra("share_web_app_data", bean)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext.startActivity(intent)
      }
      // Type 3 entries are in-app screens: Dapp101 opens ExchangeTradeActivity and Dapp102 opens
      // SendFullRedPacketActivity, both through the fragment's own startActivity.
      3 -> when (bean.jumpCode) {
        "didi://Dapp101" -> {
          //去兑换页面
          startActivity(Intent(mContext, ExchangeTradeActivity::class.java))
        }
        "didi://Dapp102" -> {
          startActivity(Intent(mContext, SendFullRedPacketActivity::class.java))
        }
      }
    }
  }

  /**
   * Grid adapter created in onActivityCreated; the null-safe calls skip work until it exists.
   */
  private var dappListAdapterX: DappGridAdapterX? = null

  /**
   * Public reload from the network; the guard skips the request while the presenter is not yet
   * initialized.
   */
  fun refreshData() {
    if (isPresenterInitialized) {
      presenter.getDappManagerList("FINANCE")
    }
  }

  override fun showLoading() {
  }

  override fun dismissLoading() {
  }

  override fun createPresenter(): DappPresenter<DappContract.View> {
    return DappPresenter()
  }

  /**
   * Network success path: stores the result under the same per-user key read at start-up, so a
   * later launch or a failed request can show it. It then shows or hides the no-data view and
   * redraws both widgets.
   */
  override fun onDappManagerList(data: List<DappBean>?) {
    //缓存在本地
    ListDataSave.setDataList(
      mContext,
      "dappList_FINANCE_userId_" + SpUtil.getUserId(), data
    )
    if (data != null && data.isNotEmpty()) {
      requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
    } else {
      requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.VISIBLE
    }

    // Same sizing as at start-up, but the height follows the parent. With 3 items on a 1080 px
    // screen the grid is (689.36 + 0.5) rounded = 690 px wide with 3 columns.
    val itemWidth = (QMUIDisplayHelper.getScreenWidth(mContext) / 4.7)
    val gridViewWidth = (itemWidth * data!!.size + 0.5).roundToInt()
    val params = LinearLayout.LayoutParams(gridViewWidth, ViewGroup.LayoutParams.MATCH_PARENT)
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).layoutParams = params
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).columnWidth =
      (itemWidth + 0.5).roundToInt()
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).stretchMode = GridView.NO_STRETCH
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).numColumns = data.size

    dappListAdapterY?.setNewData(data as MutableList<DappBean>)
    dappListAdapterX?.setData(data as MutableList<DappBean>)
  }

  /**
   * Network failure path: re-reads the cached list and redraws from it, hiding the no-data view
   * only when the cache has entries.
   */
  override fun onErrorDappManagerList() {
    val dappList =
      ListDataSave.getDataList(mContext, "dappList_FINANCE_userId_" + SpUtil.getUserId(), DappBean::class.java)
    if (dappList != null && dappList.isNotEmpty()) {
      requireView().findViewById<RelativeLayout>(R.id.rl_no_data).visibility = View.GONE
    }

    val itemWidth = (QMUIDisplayHelper.getScreenWidth(mContext) / 4.7)
    val gridViewWidth = (itemWidth * dappList!!.size + 0.5).roundToInt()
    val params = LinearLayout.LayoutParams(gridViewWidth, ViewGroup.LayoutParams.MATCH_PARENT)
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).layoutParams = params
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).columnWidth =
      (itemWidth + 0.5).roundToInt()
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).stretchMode = GridView.NO_STRETCH
    requireView().findViewById<CustomGridView>(R.id.dapp_list_x).numColumns = dappList.size

    dappListAdapterY?.setNewData(dappList)
    dappListAdapterX?.setData(dappList as ArrayList<DappBean>)

  }

  /**
   * List adapter, bound to dapp_list_y in onActivityCreated.
   */
  private var dappListAdapterY: DappListAdapterY? = null

  /**
   * List taps: the row and its icon, name, synopsis and arrow all act like a grid tap. The banner
   * image prefers linkPath over homePageLink and handles only dappType 1 and 3.
   */
  override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    val bean = adapter?.getItem(position) as DappBean
    when (view?.id) {
      R.id.rl_dapp, R.id.iv_dapp_icon, R.id.tv_dapp_name, R.id.tv_dapp_synopsis, R.id.iv_right -> {
        when (bean.dappType) {
          1 -> {
            val intent = Intent(mContext, MyWebViewActivity::class.java)
            intent.putExtra("url", bean.homePageLink)
            intent.putExtra("share_web_app_data", bean)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
          }
          2 -> {
            val intent = Intent(mContext, MyWebViewActivity::class.java)
            intent.putExtra("url", bean.homePageLink)
            intent.putExtra("share_web_app_data", bean)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
          }
          3 -> when (bean.jumpCode) {
            "didi://Dapp101" -> {
              //去兑换页面
              startActivity(Intent(mContext, ExchangeTradeActivity::class.java))
            }
            "didi://Dapp102" -> {
              startActivity(Intent(mContext, SendFullRedPacketActivity::class.java))
            }
          }
        }
      }
      R.id.iv_banner -> {
        when (bean.dappType) {
          1 -> {
            val intent = Intent(mContext, MyWebViewActivity::class.java)
            // A null or empty linkPath falls back to homePageLink.
            if (bean.linkPath != null && !TextUtils.isEmpty(bean.linkPath)) {
              intent.putExtra("url", bean.linkPath)
            } else {
              intent.putExtra("url", bean.homePageLink)
            }

            intent.putExtra("share_web_app_data", bean)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
          }
          3 -> when (bean.jumpCode) {
            "didi://Dapp101" -> {
              //去兑换页面
              startActivity(Intent(mContext, ExchangeTradeActivity::class.java))
            }
            "didi://Dapp102" -> {
              startActivity(Intent(mContext, SendFullRedPacketActivity::class.java))
            }
          }
        }
      }
    }
  }
}
