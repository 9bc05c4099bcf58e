/*
 * Shows a paged list of invitation records from the server, with pull-to-refresh reloading page
 * one and load-more appending further pages. initView connects the ListView to the inner MyAdapter
 * and registers an observer that switches between the list and a no-data view whenever the adapter
 * notifies. It then starts the requests. getData replaces the adapter's rows and loadMoreData
 * appends to them. The refresh and load-more listeners share the pageNum and pageSize counters.
 * Each row is styled by its status code (0, 1 or 2), and the avatar border colour depends on the
 * row's position.
 */
package com.valsalio.didi.main.inviteEvent

import android.database.DataSetObserver
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.didi.message.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.personal.UserImageIDSetUtil
import com.valsalio.didi.model.NewInvaListBean
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.TimeUtils
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.view.CircleImageView
import com.gyf.immersionbar.ImmersionBar
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.util.LinkedList

class NewInviteHistoryActivity : BaseActivity() {
    private var adapter: MyAdapter? = null
    private var footview: TextView? = null

    /**
     * Page counter shared by both listeners: a refresh resets it to 1, and a load-more increments
     * it before its request is sent.
     */
    private var pageNum:Int?=1
    private var pageSize:Int?=20


    override fun initView() {
        ImmersionBar.with(this).statusBarView(findViewById(R.id.status_bar_view)).init()
        findViewById<ImageView>(com.valsalio.didi.R.id.iv_nodata).visibility = View.GONE
        findViewById<TextView>(com.valsalio.didi.R.id.tv_nodata).text = getString(com.valsalio.didi.R.string.Universal_0171)
        adapter = MyAdapter()
        findViewById<ListView>(com.valsalio.didi.R.id.listView)?.adapter = adapter
        // Starts the adapter at count 0. This notify runs before the observer below is registered,
        // so the list and no-data visibility stay as laid out until the first response arrives.
        adapter!!.setData(null)
        footview = LayoutInflater.from(getMContext()).inflate(com.valsalio.didi.R.layout.footview_newspage, null) as TextView
        findViewById<ListView>(com.valsalio.didi.R.id.listView)?.setOnItemClickListener { parent, view, position, id ->

        }
        findViewById<ImageButton>(com.valsalio.didi.R.id.img_btn_back).setOnClickListener { finish() }
        // Every setData or addData that calls notifyDataSetChanged reaches onChanged. A count of 0
        // hides the list and shows view_nodata; any other count does the reverse. onInvalidated
        // applies the same rule.
        adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                if (adapter != null && adapter!!.count == 0) {
                    findViewById<ListView>(com.valsalio.didi.R.id.listView)?.visibility = View.GONE
                    findViewById<LinearLayout>(com.valsalio.didi.R.id.view_nodata)?.visibility = View.VISIBLE
                } else {
                    findViewById<ListView>(com.valsalio.didi.R.id.listView)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(com.valsalio.didi.R.id.view_nodata)?.visibility = View.GONE
                }
            }

            override fun onInvalidated() {
                if (adapter != null && adapter!!.count == 0) {
                    findViewById<ListView>(com.valsalio.didi.R.id.listView)?.visibility = View.GONE
                    findViewById<LinearLayout>(com.valsalio.didi.R.id.view_nodata)?.visibility = View.VISIBLE
                } else {
                    findViewById<ListView>(com.valsalio.didi.R.id.listView)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(com.valsalio.didi.R.id.view_nodata)?.visibility = View.GONE
                }
            }
        })
        findViewById<SmartRefreshLayout>(com.valsalio.didi.R.id.refreshlayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(com.valsalio.didi.R.id.refreshlayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(com.valsalio.didi.R.id.refreshlayout).autoRefresh()
        findViewById<SmartRefreshLayout>(com.valsalio.didi.R.id.refreshlayout)!!.setOnRefreshListener { it ->
            if (!MyAppUtil.isDoubleClick()) {
                // Going back to page 1 means the next load-more asks for page 2, not a page after
                // the one loaded earlier.
                pageNum =1
                if(pageNum!=null&&pageSize!=null)
                getData(pageNum!!, pageSize!!)
            }
        }
        findViewById<SmartRefreshLayout>(com.valsalio.didi.R.id.refreshlayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The counter is incremented before the call. After the first page, the first
                // load-more asks for page 2, which with pageSize 20 is rows 21 to 40.
                pageNum=pageNum!!+1
                if (pageSize!=null){
                    loadMoreData(pageNum!!,pageSize!!)
                }
            }
        })
        // Posting to the ListView runs this first request after the current layout pass, using the
        // initial pageNum of 1.
        findViewById<ListView>(com.valsalio.didi.R.id.listView).post {
            if (pageNum!=null&&pageSize!=null) {
                getData(pageNum!!, pageSize!!)
            }
        }
    }

    private fun loadDataFinish() {
        findViewById<SmartRefreshLayout>(com.valsalio.didi.R.id.refreshlayout)?.finishRefresh()
    }

    private fun finishLoadMore() {
        findViewById<SmartRefreshLayout>(com.valsalio.didi.R.id.refreshlayout)?.finishLoadMore()
    }

    /**
     * The request runs on the io scheduler, and its callbacks arrive on the main thread, so the
     * adapter is only touched there. A success replaces all rows. A null body or an error clears
     * the list, and through the observer this shows the no-data view. The refresh spinner is
     * stopped on success, on error and on complete.
     */
    private fun getData(page: Int, size: Int) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).RequestInvatationList(page.toString(),size.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        loadDataFinish()
                        if (data != null){
                            // The observer is typed Any, so the payload is serialized back to JSON
                            // and parsed as NewInvaListBean to reach its rows. A missing rows
                            // field passes null to setData, which empties the list.
                            var listData = JsonUtil.fromJson(JsonUtil.toJson(data),NewInvaListBean::class.java)
                            adapter!!.setData(listData?.rows)
                        }else{
                            adapter!!.setData(null)
                        }

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        loadDataFinish()
                        adapter!!.setData(null)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        loadDataFinish()
                    }
                })
    }
    /**
     * Mirrors getData but appends through addData. A null body or an error calls addData(null),
     * which returns without changing the rows. Each outcome stops the load-more indicator.
     */
    private fun loadMoreData(page: Int, size: Int) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).RequestInvatationList(page.toString(),size.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        finishLoadMore()
                        if (data != null){
                            var listData = JsonUtil.fromJson(JsonUtil.toJson(data),NewInvaListBean::class.java)
                            adapter!!.addData(listData?.rows)
                        }else{
                            adapter!!.addData(null)
                        }

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        finishLoadMore()
                        adapter!!.addData(null)
                    }

                    override fun onComplete() {
                        super.onComplete()
                        finishLoadMore()
                    }
                })
    }

    override fun getLayoutResId() = com.valsalio.didi.R.layout.activity_new_invition_history

    /**
     * Holds the current rows; a null list counts as 0 rows.
     */
    inner class MyAdapter : BaseAdapter() {
        private var data: MutableList<NewInvaListBean.RowsBean>? = null

        override fun getCount(): Int {
            return if (data == null) 0 else data!!.size
        }

        override fun getItem(position: Int): NewInvaListBean.RowsBean? {
            return if (data == null) null else data!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses the ViewHolder stored in the tag of a recycled row view, so the child lookups
         * only happen once per inflated row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            var convertView = convertView
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.context).inflate(com.valsalio.didi.R.layout.item_new_invition_history_list, null)
                holder = ViewHolder(convertView!!)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }

            val bean=
                if (data != null) data!![position] else null

                // The avatar is set only for a non-null row. The border image is then hidden in
                // every case.
                bean?.let {
                    UserImageIDSetUtil.setUserPhoto(this@NewInviteHistoryActivity.getMContext(),holder.mTvNameimg,holder.ivUserPhotoBorder,
                        it.beInviteHeadImg,it.beInviteUserRank)
                }
                holder.ivUserPhotoBorder.visibility=View.GONE


            // Each shared field is reset on every bind, because a recycled view may still carry
            // the text, colour or visibility of another status. The status badge stays hidden
            // unless one of the three status cases below matches.
            holder.mTvName.text = bean?.beInviteNick
            holder.tv_time.text = if (bean==null)"" else TimeUtils.getY_M_D(bean.registerTime)
            holder.symble.text=""
            holder.up_num.text=""
            holder.tv_status.setTextColor(Color.parseColor("#ffffff"))
            holder.tv_status.visibility = View.GONE

            // Status 0 resolves the badge background from a theme attribute. getResourceId falls
            // back to the given default drawable when the current theme does not define that
            // attribute.
            if (bean?.status==0) {
                holder.tv_status.visibility = View.VISIBLE
                val resourceId = theme.obtainStyledAttributes(intArrayOf(com.valsalio.didi.R.attr.app_new_invition_history_waite_effective)).getResourceId(0, com.valsalio.didi.R.drawable.new_invition_history_waite_effective_bg)
                ViewUtil.backDraw(holder.tv_status, resourceId)
                holder.getText.text = getMContext().getString(com.valsalio.didi.R.string.text_can_get)
                holder.tv_status.text=getMContext().getString(com.valsalio.didi.R.string.invite_activity_0033)

            }
            // Status 1 is the only case that fills the currency symbol and amount. The leading
            // space separates the formatted amount from the symbol in the adjacent view.
            if (1==bean?.status) {
                holder.tv_status.visibility = View.VISIBLE
                ViewUtil.backDraw(holder.tv_status, com.valsalio.didi.R.drawable.new_shape_red_3)
                holder.getText.text = getMContext().getString(com.valsalio.didi.R.string.text_get_zh_en)
                holder.tv_status.text=getMContext().getString(com.valsalio.didi.R.string.invite_activity_0034)
                holder.symble.text=bean.currency
                holder.up_num.text=" ${ViewUtil.getFormat(1)?.format(BigDecimal(bean.amount))}"
            }
            // Status 2 shows "--" in place of a reward and greys the badge text. This overrides
            // the white colour set above.
            if (2==bean?.status) {
                holder.tv_status.visibility = View.VISIBLE
                val invalidBgResId = theme.obtainStyledAttributes(intArrayOf(com.valsalio.didi.R.attr.app_new_invition_history_invalid)).getResourceId(0, com.valsalio.didi.R.drawable.new_invition_history_invalid_bg)
                ViewUtil.backDraw(holder.tv_status,invalidBgResId)
                holder.getText.text = "--"
                holder.tv_status.text=getMContext().getString(com.valsalio.didi.R.string.text_effective_no)
                holder.tv_status.setTextColor(Color.parseColor("#B7B7B7"))
            }

            // The first three positions get gold, silver and copper avatar borders, and all later
            // rows get gray. Every case uses a 1dp width, so only the colour changes with
            // position.
            if (position==0){
                holder.mTvNameimg.setBorderColor(resources.getColor(com.valsalio.didi.R.color.talent_text_gold))
                holder.mTvNameimg.setBorderWidth(QMUIDisplayHelper.dp2px(getMContext(),1))
            } else if (1 == position) {
                holder.mTvNameimg.setBorderColor(resources.getColor(com.valsalio.didi.R.color.talent_text_silver))
                holder.mTvNameimg.setBorderWidth(QMUIDisplayHelper.dp2px(getMContext(),1))
            } else if (2 == position) {
                holder.mTvNameimg.setBorderColor(resources.getColor(com.valsalio.didi.R.color.talent_text_copper))
                holder.mTvNameimg.setBorderWidth(QMUIDisplayHelper.dp2px(getMContext(),1))
            } else {
                holder.mTvNameimg.setBorderColor(resources.getColor(com.valsalio.didi.R.color.talent_text_gray))
                holder.mTvNameimg.setBorderWidth(QMUIDisplayHelper.dp2px(getMContext(),1))
            }

            return convertView
        }

        /**
         * Stores the given list reference and notifies, which triggers the visibility observer
         * registered in initView.
         */
        fun setData(data: MutableList<NewInvaListBean.RowsBean>?) {
            this.data = data
            notifyDataSetChanged()
        }

        /**
         * Appends in place to the list held from setData, so that list must be mutable.
         * notifyDataSetChanged runs only when at least one row was added.
         */
        fun addData(list: List<NewInvaListBean.RowsBean>?) {
            var list = list
            // nothing is appended while no first page has been set
            if (data == null) {
                list = LinkedList()
            }
            if (list == null || list.isEmpty())
                return
            data!!.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * 与item对应的
         */
        inner class ViewHolder(view: View) {
            /**
             * Each child view is looked up once, when the row is inflated, and then kept for reuse
             * across binds.
             */
            internal val mTvNameimg: CircleImageView = view.findViewById(R.id.civ_friend_icon)  as CircleImageView
            internal val ivUserPhotoBorder: ImageView = view.findViewById(R.id.iv_user_photo_border) as ImageView
            internal val tv_time: TextView = view.findViewById(R.id.tv_time) as TextView
            internal val mTvName: TextView = view.findViewById(R.id.tv_name) as TextView
            internal val up_num: TextView = view.findViewById(com.valsalio.didi.R.id.tv_num) as TextView
            internal val tv_status: TextView = view.findViewById(com.valsalio.didi.R.id.tv_status) as TextView
            internal val symble:TextView = view.findViewById(com.valsalio.didi.R.id.symble) as TextView
            internal val getText: TextView = view.findViewById(R.id.tv_get) as TextView
        }
    }
}
