/*
 * Shows one ranking list of users, with the ranking kind taken from the fragment arguments and the
 * period held in a field that starts as "DAY". initCustomView wires a TradeAdapter into the
 * ListView and then posts the first load. loadDatas goes through getData to a Retrofit request.
 * Its result is converted to TalentBean and handed to the adapter, and its countdown is passed to
 * the host activity. Each request is tracked in one CompositeDisposable, which onDestroyView
 * clears, so no callback touches the view after it has been destroyed.
 */
package com.valsalio.didi.main.list

import android.database.DataSetObserver
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.forgetPwd.miner.DataHelper
import com.valsalio.didi.model.TalentBean
import com.valsalio.didi.model.TalentBean.TalentListBean
import com.valsalio.didi.utils.JsonUtil
import com.valsalio.didi.utils.MapUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.TimeUtils
import com.valsalio.didi.view.CircleImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.LinkedList

/**
 * Must be created through newInstance, because loadDatas force-unwraps the ranking kind that
 * initCustomView reads from the arguments.
 */
class NewTalentListFragment : BaseFragment() {
    override fun getLayoutResId(): Int = R.layout.new_activity_talent_list
    private var adapter: TradeAdapter? = null
    private var footview : TextView? = null
    /**
     * Ranking period sent as the second request parameter; loadDatas overwrites it on every call.
     */
    private var type: String? = "DAY"
    /**
     * Ranking kind sent as the first request parameter; initCustomView replaces this default with
     * the "type" argument, which is null when that argument is absent.
     */
    private var ordertype:String? = "GLOBAL"
    /**
     * Holds every in-flight request so that onDestroyView can cancel them all at once.
     */
    private val disposables = CompositeDisposable()

    companion object {
        /**
         * @param type     排行类型
         */
        fun newInstance(type: String):NewTalentListFragment {
            val args = Bundle();
            // Stored under "type" but read back into ordertype, not into the period field.
            args.putString("type", type)
            val fragment = NewTalentListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initCustomView(view: View?) {
        super.initCustomView(view)
        ordertype = arguments?.getString("type")

        adapter = TradeAdapter()
        requireView().findViewById<ListView>(R.id.listView)?.setAdapter(adapter)
        adapter!!.setData(null)
        //初始化Footer
        footview = LayoutInflater.from(context).inflate(R.layout.footview_newspage, null) as TextView
        requireView().findViewById<ListView>(R.id.listView)?.setOnItemClickListener { _, _, _, _ ->
        }
        // Shows the list only while the adapter has rows; view_nodata is set to GONE in both
        // branches.
        adapter?.registerDataSetObserver(object :DataSetObserver(){
            override fun onChanged() {
                if (adapter?.getCount()==0){
                    requireView().findViewById<ListView>(R.id.listView)?.setVisibility(View.GONE)
                    requireView().findViewById<LinearLayout>(R.id.view_nodata)?.setVisibility(View.GONE)
                }else{
                    requireView().findViewById<ListView>(R.id.listView)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.view_nodata)?.setVisibility(View.GONE)
                }
            }

            override fun onInvalidated() {
                if (adapter?.getCount()==0){
                    requireView().findViewById<ListView>(R.id.listView)?.setVisibility(View.GONE)
                    requireView().findViewById<LinearLayout>(R.id.view_nodata)?.setVisibility(View.GONE)
                }else{
                    requireView().findViewById<ListView>(R.id.listView)?.setVisibility(View.VISIBLE)
                    requireView().findViewById<LinearLayout>(R.id.view_nodata)?.setVisibility(View.GONE)
                }
            }
        })

        // Both pull gestures are switched off, so the refresh listener below fires only if refresh
        // is enabled again later.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                if (!MyAppUtil.isDoubleClick()) {
                    type?.let { loadDatas(it) }
                }
            }
        })

        // Posting defers the first request until the ListView has been attached and laid out, so
        // it comes after the adapter and observer are in place.
        requireView().findViewById<ListView>(R.id.listView).post{
            loadDatas(type!!)
        }
    }

    /**
     * Records the period so a later refresh reuses it, then requests data for the stored ranking
     * kind.
     */
    fun loadDatas(type :String) {
        this.type = type
        getData(ordertype!!, type!!)
    }

    /**
     * @param  order 排行类型
     * @param  type 排行周期
     */

    private fun getData(order: String, type :String) {
        // The request runs on the IO scheduler and its callbacks run on the main thread, because
        // they update adapter views. doOnSubscribe registers the disposable before any result can
        // arrive.
        RetrofitClient
            .get().retrofit
            .create(ApiService::class.java)
            .RequestTalent(order,type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(object : BaseObserver<Any>() {
                // Each outcome ends the refresh animation through loadDataFinish before it touches
                // the list.
                override fun onSuccess(data: Any?) {
                    loadDataFinish()
                    if (data != null) {
                        // The response arrives untyped, so it is serialised back to JSON and
                        // parsed as TalentBean to get typed fields.
                        val json = JsonUtil.toJson(data!!)
                        val dataBean:TalentBean = JsonUtil.fromJson(json,TalentBean::class.java)
                        adapter!!.setData(dataBean?.talentList)
                        timeAbout(dataBean)

                    }else{
                        // A null body clears the list, which lets the observer hide the ListView.
                        adapter!!.setData(null)
                    }

                }

                // On failure the old rows are dropped rather than kept, so a failed period switch
                // never shows the previous period's ranking.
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


    //处理倒计时
    private fun timeAbout(dataBean:TalentBean){
        // countDown is a numeric string of seconds; a positive value starts the host's timer, and
        // an empty or non-positive value stops it.
        if (!TextUtils.isEmpty(dataBean.countDown)&&dataBean.countDown.toInt()>0){
            // Only a NewTalentActivity host is notified; under any other host the countdown is
            // ignored.
            if (getLifecycleActivity() is NewTalentActivity){
                // Seconds become milliseconds before formatting, for example "90" gives 90000.
                var time:String =TimeUtils.getHHmm(dataBean.countDown.toLong()*1000)
                (getLifecycleActivity() as NewTalentActivity).startTime(time)
            }
        }else{
            if (getLifecycleActivity() is NewTalentActivity){
                (getLifecycleActivity() as NewTalentActivity).stopTime()
            }
        }
    }

    override fun initData() {

    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Clearing before super cancels pending requests while the view still exists. clear, unlike
     * dispose, leaves the container usable if the fragment builds a new view.
     */
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }


    /**
     * Called from every request outcome so the refresh indicator never stays spinning.
     */
    private fun loadDataFinish(){
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.finishRefresh()
    }


    /**
     * Inner class, so it can reach the fragment's resources and context when it styles a row.
     */
    internal inner class TradeAdapter : BaseAdapter() {
        /**
         * Null means no data; getCount then reports 0 and the observer hides the list.
         */
        private var data: MutableList<TalentListBean>? = null

        override fun getCount(): Int {
            return if (data == null) 0 else data!!.size
        }

        override fun getItem(position: Int): TalentListBean? {
            return if (data == null) null else data!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses a recycled row and its ViewHolder when one is given, and inflates and tags a new
         * one only otherwise.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ViewHolder
            val view: View
            if (convertView == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.new_item_talent_list, null)
                holder = ViewHolder(view)
                view.setTag(holder)
            } else {
                view = convertView
                holder = view.getTag() as ViewHolder
            }
            val info = data?.get(position)
            holder.num.setText(info?.rank.toString())
            Glide.with(parent.context).load(info?.headImg).error(R.mipmap.default_avatar).into(holder.mTvNameimg)
            holder.mTvName.setText(info?.nickName)
            holder.money.setText(info?.amount+" ")
            // changes is force-unwrapped, so each row's item must carry a non-null changes value.
            holder.up_or_down.setImageResource(DataHelper.getUpAndDown(info?.changes!!))
            holder.up_num.setText(info.changesNum.toString())
            holder.iv_vip.setVisibility(if (info != null && info.isVip == 1) View.VISIBLE else View.GONE)
            holder.tv_level.setVisibility(if (TextUtils.isEmpty(info?.userLevel)) View.GONE else View.VISIBLE)

            // A missing or non-numeric userLevel is treated as level 0 here.
            var strLeve = info?.userLevel?.toIntOrNull() ?: 0

            //30级以上图片展示
            if (strLeve.toInt()>30){
                holder.tv_level.setVisibility(View.GONE)
                holder.ll_lv.setVisibility(View.VISIBLE)
                // Levels above 30 are drawn as two digit images, for example 47 gives levelLeft 4
                // and levelRight 7. Levels of 100 or more would give a left value above 9.
                val levelLeft = strLeve.toInt() / 10
                val levelRight = strLeve.toInt() - levelLeft * 10
                holder.tv_lv_left.setImageResource(MapUtil.getImageResId(levelLeft))
                holder.tv_lv_right.setImageResource(MapUtil.getImageResId(levelRight))
                holder.iv_border.setBackground(getResources().getDrawable(R.mipmap.icon_me_touxiangkuang))
            }else{
                // Levels of 30 or below, and missing or non-numeric ones read as 0, fall back to
                // plain text with the basic avatar frame.
                holder.tv_level.setVisibility(if (TextUtils.isEmpty(info?.userLevel)) View.GONE else View.VISIBLE)
                holder.ll_lv.setVisibility(View.GONE)
                holder.tv_level.setText(info?.userLevel)
                holder.iv_border.setBackground(getResources().getDrawable(R.mipmap.touxiangk1))
            }


            // The movement count is hidden when changes is 0, and the arrow image is still set
            // from DataHelper.
            if (info?.changes!! ==0){
                holder.up_num.setVisibility(View.GONE)
            }else{
                holder.up_num.setVisibility(View.VISIBLE)
            }

            // Ranks 1 to 3 get a medal icon and a matching number colour. Every branch resets the
            // hat, colour and border, so recycled rows never keep another rank's styling.
            if (info != null && 1 == info?.rank!!) {
                holder.iv_hat.visibility = View.VISIBLE
                holder.iv_hat.setImageResource(R.drawable.new_icon_gold)
                holder.num!!.setTextColor(ContextCompat.getColor(parent.context, R.color.talent_text_gold))
                holder.mTvNameimg.setBorderColor(resources.getColor(R.color.talent_text_border_color))
                holder.mTvNameimg.setBorderWidth(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context,1))
            } else if (info != null && 2 == info.rank) {
                holder.iv_hat.visibility = View.VISIBLE
                holder.iv_hat.setImageResource(R.drawable.new_icon_silver)
                holder.num!!.setTextColor(ContextCompat.getColor(parent.context, R.color.talent_text_silver))
                holder.mTvNameimg.setBorderColor(resources.getColor(R.color.talent_text_border_color))
                holder.mTvNameimg.setBorderWidth(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context,1))
            } else if (info != null && 3 == info.rank) {
                holder.iv_hat.visibility = View.VISIBLE
                holder.iv_hat.setImageResource(R.drawable.new_icon_copper)
                holder.num!!.setTextColor(ContextCompat.getColor(parent.context, R.color.talent_text_copper))
                holder.mTvNameimg.setBorderColor(resources.getColor(R.color.talent_text_border_color))
                holder.mTvNameimg.setBorderWidth(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context,1))
            } else {
                // INVISIBLE rather than GONE keeps the hat's space, so names line up with the top
                // three rows.
                holder.iv_hat.visibility = View.INVISIBLE
                holder.num!!.setTextColor(ContextCompat.getColor(parent.context, R.color.talent_text_gray_dark))
                holder.mTvNameimg.setBorderColor(resources.getColor(R.color.talent_text_border_color))
                holder.mTvNameimg.setBorderWidth(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(context,1))
            }
            return view
        }

        /**
         * Keeps the caller's list object itself and triggers the observer, which shows or hides
         * the list.
         */
        fun setData(data: MutableList<TalentListBean>?) {
            this.data = data
            notifyDataSetChanged()
        }
        /**
         * Appends to the current list, creating a LinkedList first if there is none. A list that
         * came from setData is therefore modified in place.
         */
        fun addData(data: List<TalentListBean>?) {
            if (this.data == null) {
                this.data = LinkedList<TalentListBean>()
            }
            if (data != null) {
                this.data!!.addAll(data)
            }
            notifyDataSetChanged()
        }

        /**
         * Looks up each child view once per inflated row, so getView can rebind a recycled row
         * without searching again.
         */
        inner class ViewHolder internal constructor(view: View) {
            internal val mTvNameimg: CircleImageView
            internal val num: TextView
            internal val iv_hat: ImageView
            internal val mTvName: TextView
            internal val up_or_down: ImageView
            internal val iv_vip: ImageView
            internal val up_num: TextView
            internal val tv_level: TextView
            internal val up_dollar: TextView
            internal val money: TextView
            internal val ll_lv: LinearLayout
            internal val tv_lv_left: ImageView
            internal val tv_lv_right: ImageView
            internal val iv_border: ImageView

            init {
                mTvNameimg = view.findViewById(R.id.civ_friend_icon)
                num = view.findViewById(R.id.num)
                iv_hat = view.findViewById(R.id.iv_hat)
                mTvName = view.findViewById(R.id.name)
                up_or_down = view.findViewById(R.id.up_or_down)
                iv_vip = view.findViewById(R.id.iv_vip)
                up_num = view.findViewById(R.id.up_num)
                tv_level = view.findViewById(R.id.tv_level)
                up_dollar = view.findViewById(R.id.up_dollar)
                money = view.findViewById(R.id.money)
                ll_lv = view.findViewById(R.id.ll_lv)
                tv_lv_left = view.findViewById(R.id.tv_lv_left)
                tv_lv_right = view.findViewById(R.id.tv_lv_right)
                iv_border = view.findViewById(R.id.iv_border)
            }
        }
    }

}
