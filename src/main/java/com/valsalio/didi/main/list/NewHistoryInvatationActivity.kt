/*
 * Shows a paged list of invitation records fetched through ApiService.getInvatationList, with
 * pull-to-refresh and load-more driven by a SmartRefreshLayout. initView wires the adapter, an
 * observer that swaps between the list and the no-data view, and the refresh listeners. Refreshing
 * calls getData, which replaces the adapter's rows, while load-more calls loadMoreData, which
 * appends to them. Both requests run on the IO scheduler and deliver on the main thread, turning
 * the untyped response into NewInvaListBean through a JSON round trip. pageNum is the shared
 * paging state: reset to 1 on refresh, advanced before each load-more and lowered again when that
 * request fails.
 */
package com.valsalio.didi.main.list

import android.database.DataSetObserver
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.NewInvaListBean
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.TimeUtils
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.CircleImageView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.new_layout_invatation_history.*

import java.math.BigDecimal
import java.util.LinkedList

class NewHistoryInvatationActivity : BaseActivity() {
    /**
     * Created in initView; the request callbacks dereference it with !!, so they rely on initView
     * having run first.
     */
    private var adapter: TradeAdapter? = null
    /**
     * One-based page index, sent to the API as a string together with pageSize.
     */
    private var pageNum: Int? = 1
    private var pageSize: Int? = 20
    private var footview: TextView? = null
    override fun initView() {
        adapter = TradeAdapter()
        listView?.adapter = adapter
        // Starts with no rows, so getCount returns 0 until the first response arrives.
        adapter!!.setData(null)
        footview = LayoutInflater.from(mContext).inflate(R.layout.footview_newspage, null) as TextView
        listView?.setOnItemClickListener { parent, view, position, id -> }
        tv_title_left?.setOnClickListener { v -> finish() }
        iv_nodata.setVisibility(View.GONE)
        tv_nodata.setText(getString(R.string.Universal_0171))
        // Each setData or addData notifies this observer: an empty adapter hides the list and
        // shows view_nodata, and any rows reverse that, so even a failed load re-runs the check.
        adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                if (adapter != null && adapter!!.getCount() == 0) {
                    listView?.setVisibility(View.GONE)
                    view_nodata?.setVisibility(View.VISIBLE)
                } else {
                    listView?.setVisibility(View.VISIBLE)
                    view_nodata?.setVisibility(View.GONE)
                }
            }

            override fun onInvalidated() {
                if (adapter != null && adapter!!.getCount() == 0) {
                    listView?.setVisibility(View.GONE)
                    view_nodata?.setVisibility(View.VISIBLE)
                } else {
                    listView?.setVisibility(View.VISIBLE)
                    view_nodata?.setVisibility(View.GONE)
                }
            }
        })


        refreshlayout.setEnableLoadMore(true)
        refreshlayout.setEnableRefresh(true)
        refreshlayout.autoRefresh()

        refreshlayout!!.setOnRefreshListener { refreshLayout ->
            if (!MyAppUtil.isDoubleClick()) {
                // Refresh restarts from page 1 so that getData replaces the rows instead of
                // appending to them.
                pageNum = 1
                pageNum?.let { page -> pageSize?.let { size -> getData(page, size) } }
            }
        }

        // Load-more advances pageNum before the request and rolls it back if that request fails;
        // a pull-to-refresh resets it to 1.
        refreshlayout.setOnLoadMoreListener { refreshLayout ->
            pageNum = pageNum!! + 1
            // pageNum has already been advanced here, so after page 1 has loaded this requests
            // page 2.
            pageSize?.let { loadMoreData(pageNum!!, it) }
        }

        // first page is requested once the list has been laid out
        listView.post {
            pageNum?.let { page -> pageSize?.let { size -> getData(page, size) } }
        }
    }

    /**
     * Called from onSuccess, onError and onComplete so the refresh indicator stops whichever
     * terminal callback arrives.
     */
    private fun loadDataFinish(){
        val layout: SmartRefreshLayout? = refreshlayout
        layout?.finishRefresh()
    }
    private fun finishLoadMore() {
        val layout: SmartRefreshLayout? = refreshlayout
        layout?.finishLoadMore()
    }
    /**
     * Loads one page and replaces every row in the adapter with it; used for the first load and
     * for pull-to-refresh.
     */
    private fun getData(pageNum: Int,pageSize: Int) {

        RetrofitClient.get().retrofit.create(ApiService::class.java).getInvatationList(pageNum.toString(),pageSize.toString()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(o: Any?) {
                        loadDataFinish()
                        if (o != null) {
                            // The payload arrives untyped, so it is serialized to JSON and parsed
                            // back as NewInvaListBean to get typed rows.
                            val json = JsonUtil.toJson(o)
                            val newInvaListBean: NewInvaListBean? = JsonUtil.fromJson(json, NewInvaListBean::class.java)
                            // When the parsed bean or its rows are null, the adapter ends up with
                            // no list and the observer shows the no-data view.
                            adapter!!.setData(newInvaListBean?.rows)
                        } else {
                            adapter!!.setData(null)
                        }
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        loadDataFinish()
                        // A failed refresh clears the existing rows, so the no-data view appears
                        // instead of stale entries.
                        adapter!!.setData(null)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        loadDataFinish()
                    }
                })
    }
    /**
     * Loads the next page and appends its rows, keeping the rows already shown.
     */
    private fun loadMoreData(pageNum: Int,pageSize: Int) {

        RetrofitClient.get().retrofit.create(ApiService::class.java).getInvatationList(pageNum.toString(),pageSize.toString()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(o: Any?) {
                        finishLoadMore()
                        if (o != null) {
                            val json = JsonUtil.toJson(o)
                            val newInvaListBean: NewInvaListBean? = JsonUtil.fromJson(json, NewInvaListBean::class.java)
                            adapter!!.addData(newInvaListBean?.rows)
                        } else {
                            adapter!!.addData(null)
                        }
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // The parameter holds the page that was requested, so the field drops back
                        // one: if page 3 fails, pageNum becomes 2 and the next load-more asks for
                        // page 3 again.
                        this@NewHistoryInvatationActivity.pageNum = pageNum - 1
                        finishLoadMore()
                        // Adds nothing but still notifies, which re-runs the empty-list check.
                        adapter!!.addData(null)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        finishLoadMore()
                    }
                })
    }
    override fun getLayoutResId(): Int {
        return R.layout.new_layout_invatation_history
    }

    /**
     * Holds the row list shown by listView. setData stores the caller's list reference as is, and
     * addData then appends into that same list, creating a LinkedList when none is held yet.
     */
    inner class TradeAdapter : BaseAdapter() {
        private var data: MutableList<NewInvaListBean.RowsBean>? = null
        override fun getCount(): Int {
            return if (this.data == null) 0 else this.data!!.size
        }

        override fun getItem(position: Int): NewInvaListBean.RowsBean? {
            // Returns null only when no list is held; a position outside the list throws from the
            // list itself.
            return if (this.data == null) null else this.data!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Recycles convertView, keeping its ViewHolder in the view tag so the child views are
         * looked up only once per inflated row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var viewHolder: ViewHolder?=null
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.context).inflate(R.layout.new_item_invatation_list, null)
                viewHolder = ViewHolder(convertView!!)
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }

            // The bean is null only when the adapter holds no list.
            val bean = if (this.data != null) this.data!![position] else null

            Glide.with(parent.context).load(bean?.beInviteHeadImg).error(R.mipmap.default_avatar).into(viewHolder.mTvNameimg)
            viewHolder.mTvName.setText(bean?.beInviteNick)
            viewHolder.tv_time.setText(if (bean == null) "" else TimeUtils.getY_M_D(bean.registerTime))

            // Hidden by default; statuses 0, 1 and 2 each make it visible again with their own
            // background, label and text colour.
            viewHolder.tv_status.setVisibility(View.GONE)
            if (bean?.status == 0) {
                viewHolder.tv_status.setVisibility(View.VISIBLE)
                // The background comes from a theme attribute, falling back to new_shape_black_3
                // when the theme does not define it.
                val array = theme.obtainStyledAttributes(intArrayOf(R.attr.new_invatation_item_effective_color))
                val resId = array.getResourceId(0, R.drawable.new_shape_black_3)
                ViewUtil.backDraw(viewHolder.tv_status, resId)
                // Status 0 shows the text_can_get label and clears the currency and amount fields.
                viewHolder.getText.setText(mContext.getString(R.string.text_can_get))
                viewHolder.tv_status.setText(mContext.getString(R.string.invite_activity_0033))
                viewHolder.tv_status.setTextColor(Color.parseColor("#ffffff"))
                viewHolder.symble.setText("")
                viewHolder.up_num.setText("")
            }
            if (1 == bean?.status) {
                viewHolder.tv_status.setVisibility(View.VISIBLE)
                ViewUtil.backDraw(viewHolder.tv_status, R.drawable.new_shape_blue_3)
                viewHolder.getText.setText(mContext.getString(R.string.otc_details_0017))
                viewHolder.tv_status.setText(mContext.getString(R.string.invite_activity_0034))
                viewHolder.tv_status.setTextColor(Color.parseColor("#ffffff"))
                // Only status 1 fills in the currency and the amount, which goes through
                // BigDecimal and the formatter returned by ViewUtil.getFormat(1).
                viewHolder.symble.setText(bean.currency)
                viewHolder.up_num.setText(ViewUtil.getFormat(1)?.format(BigDecimal(bean.amount)))
            }
            if (2 == bean?.status) {
                viewHolder.tv_status.setVisibility(View.VISIBLE)
                // Status 2 reads a different theme attribute, with new_shape_grays_3 as the
                // fallback, and shows "--" in place of a label.
                val array = theme.obtainStyledAttributes(intArrayOf(R.attr.new_invatation_item_effective_no_color))
                val resId = array.getResourceId(0, R.drawable.new_shape_grays_3)
                ViewUtil.backDraw(viewHolder.tv_status, resId)
                viewHolder.getText.setText("--")
                viewHolder.tv_status.setText(mContext.getString(R.string.text_effective_no))
                viewHolder.tv_status.setTextColor(Color.parseColor("#B7B7B7"))
                viewHolder.symble.setText("")
                viewHolder.up_num.setText("")
            }
            // The avatar frame depends on rank: a rank of 31 gets icon_me_touxiangkuang, while 30
            // or below gets touxiangk1, and the frame is made visible in both cases.
            if (bean?.beInviteUserRank!! > 30) {
                viewHolder.out_bor.setVisibility(View.VISIBLE)
                viewHolder.out_bor.setBackground(resources.getDrawable(R.mipmap.icon_me_touxiangkuang))
            } else {
                viewHolder.out_bor.setVisibility(View.VISIBLE)
                viewHolder.out_bor.setBackground(resources.getDrawable(R.mipmap.touxiangk1))
            }
            // The first three positions get gold, silver and copper avatar borders and every later
            // row gets gray, all 1 dp wide, so border colour follows list order, not any field of
            // the row.
            if (position == 0) {
                viewHolder.mTvNameimg.setBorderColor(resources.getColor(R.color.talent_text_gold))
                viewHolder.mTvNameimg.borderWidth = QMUIDisplayHelper.dp2px(mContext, 1)
            } else if (1 == position) {
                viewHolder.mTvNameimg.setBorderColor(resources.getColor(R.color.talent_text_silver))
                viewHolder.mTvNameimg.borderWidth = QMUIDisplayHelper.dp2px(mContext, 1)
            } else if (2 == position) {
                viewHolder.mTvNameimg.setBorderColor(resources.getColor(R.color.talent_text_copper))
                viewHolder.mTvNameimg.borderWidth = QMUIDisplayHelper.dp2px(mContext, 1)
            } else {
                viewHolder.mTvNameimg.setBorderColor(resources.getColor(R.color.talent_text_gray))
                viewHolder.mTvNameimg.borderWidth = QMUIDisplayHelper.dp2px(mContext, 1)
            }
            return convertView
        }

        /**
         * Replaces the held list, dropping any rows appended earlier, then redraws.
         */
        fun setData(data: MutableList<NewInvaListBean.RowsBean>?) {
            this.data = data
            notifyDataSetChanged()
        }
        /**
         * Accepts a read-only List and copies its items into the adapter's own list; null input
         * only triggers a redraw.
         */
        fun addData(data: List<NewInvaListBean.RowsBean>?) {
            if (this.data == null) {
                this.data = LinkedList<NewInvaListBean.RowsBean>()
            }
            if (data != null) {
                this.data!!.addAll(data)
            }
            notifyDataSetChanged()
        }
        inner class ViewHolder(view: View) {
            /**
             * Some ids are taken from another module's R class while the rest come from this
             * module's R.
             */
            internal val mTvNameimg = view.findViewById(com.didi.message.R.id.civ_friend_icon) as CircleImageView
            internal val tv_time = view.findViewById(com.didi.message.R.id.tv_time) as TextView
            internal val mTvName = view.findViewById(com.didi.message.R.id.tv_name) as TextView
            internal val up_num = view.findViewById(R.id.tv_num) as TextView
            internal val tv_status = view.findViewById(R.id.tv_status) as TextView
            internal val symble = view.findViewById(R.id.symble) as TextView
            internal val getText = view.findViewById(com.didi.message.R.id.tv_get) as TextView
            internal val out_bor=view.findViewById(R.id.out_bor) as ImageView
        }
    }
}
