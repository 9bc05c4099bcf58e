/*
 * Shows a ranking list of inviters for one period type, fetched from the server and rendered in a
 * ListView. newInstance stores the type in the arguments bundle, and initCustomView reads it back.
 * initCustomView then wires an empty RankAdapter to the list, ties list visibility to the
 * adapter's data changes and posts the first load. loadDatas records the type and calls getData,
 * which runs the Retrofit request on an IO thread and hands results to the adapter on the main
 * thread through setData. Each setData call notifies the adapter's observers, and loadDataFinish
 * ends any running refresh animation.
 */
package com.valsalio.didi.main.inviteEvent

import android.database.DataSetObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.personal.UserImageIDSetUtil
import com.valsalio.didi.model.NewInviteRankBean
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.view.CircleImageView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.LinkedList

class NewInviteRankListFragment : BaseFragment() {

    /**
     * Created in initCustomView; the !! uses in the request callbacks rely on that having run
     * before a response arrives.
     */
    private var adapter: RankAdapter? = null
    private var footview: TextView? = null
    /**
     * The "DAY" default is overwritten in initCustomView by the "type" argument, which becomes
     * null when no such argument was passed.
     */
    private var type: String? = "DAY"

    override fun getLayoutResId(): Int = R.layout.new_fragment_rank_list
    override fun initCustomView(view: View?) {
        super.initCustomView(view)
        type = arguments?.getString("type")
        adapter = RankAdapter()
        this.view!!.findViewById<ListView>(R.id.listView)?.adapter = adapter
        // Starts the list empty (count 0); this notification fires before the observer below is
        // registered, so it changes no visibility.
        adapter!!.setData(null)

        footview = LayoutInflater.from(context)
            .inflate(R.layout.footview_newspage, null) as TextView
        // After every setData or addData, the list is hidden when the adapter has no rows and
        // shown otherwise; the no-data view is set to GONE in both branches.
        adapter?.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                if (adapter?.count == 0) {
                    this@NewInviteRankListFragment.view!!.findViewById<ListView>(R.id.listView)?.visibility = View.GONE
                    this@NewInviteRankListFragment.view!!.findViewById<LinearLayout>(R.id.view_nodata)?.visibility = View.GONE
                } else {
                    this@NewInviteRankListFragment.view!!.findViewById<ListView>(R.id.listView)?.visibility = View.VISIBLE
                    this@NewInviteRankListFragment.view!!.findViewById<LinearLayout>(R.id.view_nodata)?.visibility = View.GONE
                }
            }

            // Applies the same visibility rule as onChanged.
            override fun onInvalidated() {
                if (adapter?.count == 0) {
                    this@NewInviteRankListFragment.view!!.findViewById<ListView>(R.id.listView)?.visibility = View.GONE
                    this@NewInviteRankListFragment.view!!.findViewById<LinearLayout>(R.id.view_nodata)?.visibility = View.GONE
                } else {
                    this@NewInviteRankListFragment.view!!.findViewById<ListView>(R.id.listView)?.visibility = View.VISIBLE
                    this@NewInviteRankListFragment.view!!.findViewById<LinearLayout>(R.id.view_nodata)?.visibility = View.GONE
                }
            }
        })

        // Both load-more and pull-to-refresh are switched off here; when a refresh does fire, the
        // listener reloads the current type unless MyAppUtil.isDoubleClick reports a repeated tap.
        this.view!!.findViewById<SmartRefreshLayout>(R.id.refreshlayout)!!.setEnableLoadMore(false)
        this.view!!.findViewById<SmartRefreshLayout>(R.id.refreshlayout)!!.setEnableRefresh(false)
        this.view!!.findViewById<SmartRefreshLayout>(R.id.refreshlayout)!!.setOnRefreshListener {
            refreshlayout: RefreshLayout -> if (!MyAppUtil.isDoubleClick()) type?.let { loadDatas(it) }
        }

        // Posting defers the first load until the list has been attached; type!! throws when the
        // fragment was created without a "type" argument.
        this.view!!.findViewById<ListView>(R.id.listView)!!.post {
            loadDatas(type!!)
        }
    }

    override fun initData() {

    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Storing the type first means a later refresh reloads this same period.
     */
    fun loadDatas(type: String) {
        this.type = type
        getData(type)
    }

    /**
     * Results are observed on the main thread, so the callbacks can touch the adapter and views
     * directly.
     */
    private fun getData(type: String) {
        RetrofitClient.get().retrofit
            .create(ApiService::class.java)
            .requestInviteRank(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<MutableList<NewInviteRankBean>>() {
                override fun onSuccess(data: MutableList<NewInviteRankBean>?) {
                    // A null view means the fragment's view is gone, so the response is dropped
                    // instead of touching destroyed widgets.
                    if (view == null) return
                    loadDataFinish()
                    // A null body empties the list, which the observer then hides.
                    if (data != null) {
                        adapter!!.setData(data)
                    } else {
                        adapter!!.setData(null)
                    }
                }

                // Any failure clears the previous rows instead of leaving stale ranking data on
                // screen.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (view == null) return
                    loadDataFinish()
                    adapter!!.setData(null)
                }

                // Needs no view check because loadDataFinish skips a missing view or refresh
                // layout.
                override fun onComplete() {
                    super.onComplete()
                    loadDataFinish()
                }
            })
    }

    private fun loadDataFinish() {
        view?.findViewById<SmartRefreshLayout>(R.id.refreshlayout)?.finishRefresh()
    }


    /**
     * Holds the ranking rows and binds each one to a recycled item layout; being inner lets it use
     * the fragment's context, resources and getString.
     */
    inner class RankAdapter : BaseAdapter() {

        private var data: MutableList<NewInviteRankBean>? = null

        override fun getCount(): Int {
            return data?.size ?: 0
        }

        override fun getItem(position: Int): NewInviteRankBean? {
            // Returns null while no data is set; with data, an out-of-range position throws as
            // list indexing does.
            return if (data == null) null else data!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var convertView = convertView
            val viewHolder: ViewHolder
            // Inflates a row only when the ListView offers none to recycle; the ViewHolder kept in
            // the tag avoids repeating findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_new_invite_rank_list, null)
                viewHolder = ViewHolder(convertView!!)
                convertView.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }
            val item = if (data != null) data!![position] else null

            // A null item shows the text "null", because calling toString on a null rank yields
            // that string.
            viewHolder.num.text = item?.rank.toString() + ""
            if (item != null) {
                // An empty or null userLevel passes 0; otherwise toInt is used, and a non-numeric
                // value makes it throw NumberFormatException.
                UserImageIDSetUtil.setUserPhoto(
                    mContext,
                    viewHolder.civFriendIcon,
                    viewHolder.ivUserPhotoBorder,
                    item.headImg,
                    if (item.userLevel.isNullOrEmpty()) 0 else item.userLevel.toInt()
                )

                // The border image is hidden after the photo helper runs, whatever visibility the
                // helper gave it.
                viewHolder.ivUserPhotoBorder.visibility = View.GONE

            }
            // Appends two asterisks to the nickname, so "Ann" becomes "Ann**"; a null item gives
            // "null**".
            viewHolder.tvName.text = item?.nickName + "**"
            viewHolder.symble.text = "USDT"
            // Pads the amount with one space on each side, so 12.5 shows as " 12.5 ".
            viewHolder.tvNum.text = " ${item?.inviteAmount} "
            // The resource string acts as a format pattern, with inviteNum as its only argument.
            viewHolder.tvInvitePeopleNum.text =
                String.format(getString(R.string.invite_activity_0005), item?.inviteNum)


            // Ranks 1, 2 and 3 get a gold, silver or copper badge with matching number and avatar
            // border colours; every branch sets the hat, number colour and border, so a recycled
            // row never keeps its previous rank's styling.
            if (item != null && 1 == item.rank) {
                viewHolder.ivHat.visibility = View.VISIBLE
                viewHolder.ivHat.setImageResource(R.drawable.new_icon_gold)

                viewHolder.num.setTextColor(
                    ContextCompat.getColor(
                        parent.context,
                        R.color.talent_text_gold
                    )
                )
                viewHolder.civFriendIcon.setBorderColor(resources.getColor(R.color.talent_text_gold))
                // dp2px converts the 1dp border width to pixels for the current screen density.
                viewHolder.civFriendIcon.setBorderWidth(QMUIDisplayHelper.dp2px(context, 1))

            } else if (item != null && 2 == item.rank) {
                viewHolder.ivHat.visibility = View.VISIBLE
                viewHolder.ivHat.setImageResource(R.drawable.new_icon_silver)

                viewHolder.num.setTextColor(
                    ContextCompat.getColor(
                        parent.context,
                        R.color.talent_text_silver
                    )
                )
                viewHolder.civFriendIcon.setBorderColor(resources.getColor(R.color.talent_text_silver))
                viewHolder.civFriendIcon.setBorderWidth(QMUIDisplayHelper.dp2px(context, 1))

            } else if (item != null && 3 == item.rank) {
                viewHolder.ivHat.visibility = View.VISIBLE
                viewHolder.ivHat.setImageResource(R.drawable.new_icon_copper)

                viewHolder.num.setTextColor(
                    ContextCompat.getColor(
                        parent.context,
                        R.color.talent_text_copper
                    )
                )
                viewHolder.civFriendIcon.setBorderColor(resources.getColor(R.color.talent_text_copper))
                viewHolder.civFriendIcon.setBorderWidth(QMUIDisplayHelper.dp2px(context, 1))

            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the row layout.
                viewHolder.ivHat.visibility = View.INVISIBLE
                viewHolder.num.setTextColor(
                    ContextCompat.getColor(
                        parent.context,
                        R.color.talent_text_gray_dark
                    )
                )
                viewHolder.civFriendIcon.setBorderColor(resources.getColor(R.color.talent_text_gray))
                viewHolder.civFriendIcon.setBorderWidth(QMUIDisplayHelper.dp2px(context, 1))

            }

            return convertView
        }


        /**
         * Keeps the given list reference and notifies observers, which drives the visibility rule
         * from initCustomView; null makes getCount return 0.
         */
        fun setData(data: MutableList<NewInviteRankBean>?) {
            this.data = data
            notifyDataSetChanged()
        }

        /**
         * Appends to the current rows, creating a LinkedList first when none is set; a null
         * argument still sends a change notification.
         */
        fun addData(data: List<NewInviteRankBean>?) {
            if (this.data == null)
                this.data = LinkedList()
            data?.let { this.data!!.addAll(it) }
            notifyDataSetChanged()
        }

        /**
         * Resolves each row's child views once per inflated layout.
         */
        inner class ViewHolder(view: View) {
            internal val num: TextView

            internal val ivUserPhotoBorder: ImageView
            internal val civFriendIcon: CircleImageView
            internal val ivHat: ImageView
            internal val tvName: TextView
            internal val tvInvitePeopleNum: TextView
            internal val tvNum: TextView
            internal val symble: TextView

            internal val ivVip: ImageView
            internal val tvLv: TextView
            internal val tvLvLeft: ImageView
            internal val tvLvRight: ImageView
            internal val llLv: LinearLayout

            init {
                num = view.findViewById(R.id.num)
                civFriendIcon = view.findViewById(R.id.civ_friend_icon)
                tvName = view.findViewById(R.id.tv_name)
                tvInvitePeopleNum = view.findViewById(R.id.tv_invite_people_num)
                tvNum = view.findViewById(R.id.tv_num)
                symble = view.findViewById(R.id.symble)
                ivVip = view.findViewById(R.id.iv_vip)
                tvLv = view.findViewById(R.id.tv_lv)
                ivHat = view.findViewById(R.id.iv_hat)

                tvLvLeft = view.findViewById(R.id.tv_lv_left)
                tvLvRight = view.findViewById(R.id.tv_lv_right)
                llLv = view.findViewById(R.id.ll_lv)
                ivUserPhotoBorder = view.findViewById(R.id.iv_user_photo_border)
            }
        }
    }

    companion object {

        /**
         * Stores the type under the "type" key that initCustomView reads back; the value is later
         * passed unchanged to requestInviteRank.
         */
        fun newInstance(type: String): NewInviteRankListFragment {
            val args = Bundle().apply {
                putString("type", type)
            }
            var fragment = NewInviteRankListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
