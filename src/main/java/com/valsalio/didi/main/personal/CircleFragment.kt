/*
 * Shows the user's joined groups as a horizontal strip and hot groups split into category
 * sections, each section a three-column grid showing at most three groups. initData fills both
 * lists from the ListDataSave cache first and then requests hot groups from the network, while
 * onResume requests joined groups, throttled by lastChangeTime. A successful response replaces the
 * adapter data and overwrites the cache under the same key, so the next start shows the latest
 * list before the network answers. HotGroupAdapter builds a fresh MoreAdapter for each row and
 * hands it that category's groups plus a column width derived from the screen width.
 */
package com.valsalio.didi.main.personal

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.contact.SearchAddGroupActivity
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.NewCenterAddGroupBean
import com.valsalio.didi.utils.DateUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.view.GridSpaceItemDecoration
import com.valsalio.didi.view.RecycleViewDivider
import com.google.android.material.imageview.ShapeableImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The inner adapters read this fragment's views, mContext and gameTab directly, so they only work
 * while attached to a live instance whose views have been bound.
 */
class CircleFragment : BaseFragment() {

    /**
     * Cache key for the joined-group list; the same key is used both for reading in initData and
     * for writing in getGroupList, so the two must stay equal.
     */
    private val JOINED_GROUPS_DATA_SAVE_KEY = "joinedGroupsData"
    /**
     * Cache key for the raw hot-group list, which is stored ungrouped and regrouped on every load.
     */
    private val HOT_GROUP_DATA_SAVE_KEY = "hotGroupData"

    /**
     * Category titles looked up by groupTab, where tab 1 maps to index 0, tab 2 to index 1, and so
     * on.
     */
    var gameTab: Array<String> = emptyArray()

    private lateinit var flSearch: FrameLayout
    private lateinit var tvJoinedGroupsNum: TextView
    private lateinit var rvJoinedGroups: RecyclerView
    private lateinit var rvHotGroup: RecyclerView
    private lateinit var joinedGroupsAdapter: JoinedGroupsAdapter
    private lateinit var hotGroupAdapter: HotGroupAdapter
    private lateinit var tvNoJionAnyCircles: TextView
    /**
     * Value from DateUtil.getCurrentTime at the last joined-group fetch; starting at 0 lets the
     * first resume pass the throttle check.
     */
    private var lastChangeTime: Long = 0


    override fun getLayoutResId(): Int {
        return R.layout.fragment_circle
    }

    /**
     * Every lateinit view used later is assigned here, so when rootView is null they stay unset
     * and initData would throw UninitializedPropertyAccessException.
     */
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        if (rootView != null) {
            flSearch = rootView.findViewById(R.id.fl_search)
            tvJoinedGroupsNum = rootView.findViewById(R.id.tv_joined_groups_num)
            rvJoinedGroups = rootView.findViewById(R.id.rv_joined_groups)
            rvHotGroup = rootView.findViewById(R.id.rv_hot_group)
            tvNoJionAnyCircles = rootView.findViewById(R.id.tv_no_jion_any_circles)

            gameTab = resources.getStringArray(R.array.circleTab)
        }
    }

    override fun initData() {
        // Placeholder count shown until the cached or fetched joined list arrives.
        tvJoinedGroupsNum.text = "(0)"
        rvJoinedGroups.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        joinedGroupsAdapter = JoinedGroupsAdapter()
        rvJoinedGroups.adapter = joinedGroupsAdapter
        // Cached joined groups are shown immediately, so the strip is filled before getGroupList
        // returns.
        val cachedJoinedGroups: MutableList<NewCenterAddGroupBean> = ListDataSave.getDataList(mContext, JOINED_GROUPS_DATA_SAVE_KEY, NewCenterAddGroupBean::class.java)
        joinedGroupsAdapter.setData(cachedJoinedGroups)

        rvHotGroup.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // item 之间的分割线，颜色取自主题属性
        val attr = intArrayOf(R.attr.app_circle_dividing_line)
        val array = mContext.getTheme().obtainStyledAttributes(attr)
        // Falls back to assets_search_bg when the current theme does not define
        // app_circle_dividing_line.
        val color = array.getColor(0, resources.getColor(R.color.assets_search_bg))
        rvHotGroup.addItemDecoration(RecycleViewDivider(mContext , LinearLayoutManager.HORIZONTAL ,2 ,color))
        hotGroupAdapter = HotGroupAdapter()
        rvHotGroup.adapter = hotGroupAdapter
        val cachedHotGroups: MutableList<NewCenterAddGroupBean> = ListDataSave.getDataList(mContext, HOT_GROUP_DATA_SAVE_KEY, NewCenterAddGroupBean::class.java)
        // Cached hot groups go through the same grouping as fresh ones, so both paths produce
        // identical rows.
        parseHotGroupData(cachedHotGroups)

        initEvent()
        // Only hot groups are fetched here; joined groups are fetched from onResume instead.
        getHotGroupList()
    }

    override fun onResume() {
        super.onResume();
        val curT = DateUtil.getCurrentTime()
        // Fetches only when the difference exceeds 1000 in DateUtil.getCurrentTime units, so
        // back-to-back resumes do not send duplicate requests.
        if(curT - lastChangeTime > 1000) {
            lastChangeTime = curT
            getGroupList()
        }
    }

    /**
     * A new ApiService is created on each call; the request runs on the io scheduler and the
     * result is delivered on the main thread.
     */
    private fun getGroupList() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getJoinMemList()
            .subscribeOn(Schedulers.io())//子线程访问网络
            .observeOn(AndroidSchedulers.mainThread())//回调到主线程
            .subscribeWith(object : BaseObserver<List<NewCenterAddGroupBean>>(){
                override fun onSuccess(t: List<NewCenterAddGroupBean>?) {
                    // A null body leaves both the shown list and the cache untouched.
                    if (t != null) {
                        joinedGroupsAdapter.setData(t)
                        // Overwrites the cache only after the adapter has the new list.
                        ListDataSave.setDataList(mContext, JOINED_GROUPS_DATA_SAVE_KEY, t)
                    }
                }
            })
    }

    private fun getHotGroupList() {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getHotGroupList()
            .subscribeOn(Schedulers.io())//子线程访问网络
            .observeOn(AndroidSchedulers.mainThread())//回调到主线程
            .subscribeWith(object : BaseObserver<List<NewCenterAddGroupBean>>(){
                override fun onSuccess(t: List<NewCenterAddGroupBean>?) {
                    if (t != null) {
                        parseHotGroupData(t)
                        ListDataSave.setDataList(mContext, HOT_GROUP_DATA_SAVE_KEY, t)
                    }
                }
            })
    }

    /**
     * Buckets groups by groupTab and hands the buckets to hotGroupAdapter as map entries, one row
     * per tab. Example: tabs [2, 0, 2, 1] give {2: [a, c], 1: [d]}, and the item with tab 0 is
     * dropped.
     */
    private  fun parseHotGroupData(data: List<NewCenterAddGroupBean>) {
        val mapCircle : MutableMap<Int, MutableList<NewCenterAddGroupBean>> = HashMap()
        for (item in data) {
            // Tab 0 is skipped, because gameTab is indexed with key - 1 and 0 would give index -1.
            if(item.groupTab != 0) {
                if(mapCircle.containsKey(item.groupTab)) {
                    mapCircle[item.groupTab]?.add(item)
                } else {
                    mapCircle[item.groupTab] = arrayListOf(item)
                }
            }
            // Copies the entries into an ArrayList because HotGroupAdapter.setData casts its
            // argument to ArrayList.
            val Circles = ArrayList(mapCircle.entries)
            Circles.sortedBy { (key, _) -> key }
            hotGroupAdapter.setData(Circles)
        }
    }

    /**
     * The search box opens SearchAddGroupActivity.
     */
    private fun initEvent(){
        flSearch.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(SearchAddGroupActivity::class.java)
            }
        })
    }


    /**
     * Horizontal list of joined groups; besides its own data it also switches the count label and
     * the empty-state text.
     */
    inner class JoinedGroupsAdapter : RecyclerView.Adapter<JoinedGroupsAdapter.ViewHolder>() {


        private var data: ArrayList<NewCenterAddGroupBean> = ArrayList<NewCenterAddGroupBean>()

        /**
         * A non-empty list shows the strip with its size, for example "(5)" for five groups, while
         * an empty list hides the strip and shows tvNoJionAnyCircles.
         */
        fun setData(temp: List<NewCenterAddGroupBean>) {
            data.clear()
            if (!temp.isEmpty()) {
                tvJoinedGroupsNum.text = "(" + temp.size + ")"
                tvNoJionAnyCircles.setVisibility(View.GONE)
                rvJoinedGroups.setVisibility(View.VISIBLE)

                // Keeps the caller's list object itself instead of copying it, so it must be an
                // ArrayList.
                data = temp as ArrayList<NewCenterAddGroupBean>
                notifyDataSetChanged()
            } else {
                tvJoinedGroupsNum.text = "(0)"
                tvNoJionAnyCircles.setVisibility(View.VISIBLE)
                rvJoinedGroups.setVisibility(View.GONE)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JoinedGroupsAdapter.ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_joined_groups, parent, false)
            return this.ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return if(data == null) 0 else data.size
        }

        override fun onBindViewHolder(holder: JoinedGroupsAdapter.ViewHolder, position: Int) {
            val bean = data.get(position)
            // The default avatar is shown both while loading and when loading fails.
            Glide.with(mContext).load(bean.groupAvatar).placeholder(R.drawable.ic_circle_def_group_avatar).error(R.drawable.ic_circle_def_group_avatar).into(holder.ivThumbnail)
            holder.tvInGroup.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Opens a group conversation keyed by the group id converted to Long, together
                    // with the group's name and avatar.
                    val conversationIntent = ConversationActivity.buildConversationIntent(mContext,
                        Conversation.ConversationType.Group,
                        bean.groupName,
                        bean.id.toLong(), bean.groupAvatar)
                    startActivity(conversationIntent)
                }

            })
            holder.tvGroupsName.text = bean.groupName
            holder.tvGroupNumber.text = bean.groupNum

            // An empty or null profile falls back to a shared default string; MoreAdapter uses the
            // same rule.
            val introduction = if(bean.groupProfile.isNullOrEmpty()) getString(R.string.chat_comm_set_0045) else bean.groupProfile
            holder.tvIntroduction.text =introduction
        }

        inner class ViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivThumbnail: ShapeableImageView
            val tvGroupsName: TextView
            val tvIntroduction: TextView
            val tvGroupNumber: TextView
            val tvInGroup: TextView

            init {
                ivThumbnail = itemView.findViewById<View>(R.id.iv_thumbnail) as ShapeableImageView
                tvGroupsName = itemView.findViewById<View>(R.id.tv_groups_name) as TextView
                tvIntroduction = itemView.findViewById<View>(R.id.tv_introduction) as TextView
                tvGroupNumber = itemView.findViewById<View>(com.didi.message.R.id.tv_group_number) as TextView
                tvInGroup = itemView.findViewById<View>(R.id.tv_in_group) as TextView
            }
        }
    }

    /**
     * One row per hot-group category: a title, a "more" link and a nested grid of that category's
     * groups.
     */
    inner class HotGroupAdapter : RecyclerView.Adapter<HotGroupAdapter.ViewHolder>() {


        private var data: ArrayList<Map.Entry<Int,List<NewCenterAddGroupBean>>> = ArrayList<Map.Entry<Int,List<NewCenterAddGroupBean>>>()

        fun setData(hotGroupList: List<Map.Entry<Int,List<NewCenterAddGroupBean>>>) {
            data.clear()
            // Takes the caller's list object directly; the cast requires an ArrayList, which
            // parseHotGroupData supplies.
            data = hotGroupList as ArrayList<Map.Entry<Int,List<NewCenterAddGroupBean>>>
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotGroupAdapter.ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_circle_hot_group, parent, false)
            return this.ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: HotGroupAdapter.ViewHolder, position: Int) {
            val bean = data.get(position)
            // Entry keys are 1-based tab numbers, so key 3 shows gameTab[2].
            holder.tvHotGroupName.text =gameTab.get(bean.key - 1)
            // The nested grid shows at most three groups, so the "more" link appears only when a
            // category holds more than three.
            if(bean.value.size > 3) {
                holder.tvMore.visibility = View.VISIBLE
                holder.tvMore.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The web list is filtered by appending the category key as the groupTab
                        // query parameter.
                        val url = HttpUrl.htmlGroundListUrl()+"?groupTab="+bean.key
                        val bundle = Bundle()
                        bundle.putString("url", url)

                        startActivity(MyWebViewActivity::class.java, bundle)
                    }
                })
            } else {
                holder.tvMore.visibility = View.GONE
                // Recycled holders would otherwise keep an older row's click target.
                holder.tvMore.setOnClickListener(null)
            }
            holder.rvGroup.layoutManager = GridLayoutManager(context, 3)
            // Holders are rebound on recycling, and each addItemDecoration call adds another
            // decoration, so it is added only once.
            if(holder.rvGroup.itemDecorationCount == 0) {
                val itemDecoration =GridSpaceItemDecoration(3, 0, 30)
                holder.rvGroup.addItemDecoration(itemDecoration)
            }
            // A fresh nested adapter per bind prevents a recycled row from showing another
            // category's groups.
            val moreAdapter = MoreAdapter()
            holder.rvGroup.adapter = moreAdapter

            val width = holder.rvGroup.layoutParams.width
            val space = ((holder.rvGroup.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) +
                    ((holder.rvGroup.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
            // Divides the width left after the grid's horizontal margins into three columns, minus
            // 20. Example: 1080 screen width with 30 + 30 margins gives (1080 - 60) / 3 - 20 =
            // 320.
            val itemW = (DeviceUtil.getScreenWidth() - space) / 3 - 20
            moreAdapter.setData(bean.value, itemW)
        }

        inner class ViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvHotGroupName: TextView
            val tvMore: TextView
            val rvGroup: RecyclerView

            init {
                tvHotGroupName = itemView.findViewById<View>(R.id.tv_hot_group_name) as TextView
                tvMore = itemView.findViewById<View>(R.id.tv_more) as TextView
                rvGroup = itemView.findViewById<View>(R.id.rv_group) as RecyclerView
            }
        }
    }

    /**
     * Grid cell adapter for one category; it never shows more than three items, even when given
     * more.
     */
    inner class MoreAdapter : RecyclerView.Adapter<MoreAdapter.ViewHolder>() {


        private var data: MutableList<NewCenterAddGroupBean> = mutableListOf()
        /**
         * Target thumbnail height in pixels; 0 or less keeps the layout's own height.
         */
        private var columnWidth: Int = 0

        fun setData(temp: List<NewCenterAddGroupBean>, columnWidth: Int) {
            this.columnWidth = columnWidth
            data.clear()
            data = temp.toMutableList()
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreAdapter.ViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_recommend_group, parent, false)
            return this.ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            var lens = data.size
            // Limits the grid to three cells; for example, five groups show three.
            return if(lens > 3) 3 else lens
        }

        override fun onBindViewHolder(holder: MoreAdapter.ViewHolder, position: Int) {
            val bean = data.get(position)
            val introduction = if(bean.groupProfile.isNullOrEmpty()) getString(R.string.chat_comm_set_0045) else bean.groupProfile
            holder.tvIntroduction.text =introduction
            holder.tvName.text =bean.groupName
            // Shows "groupNum/maxPeople" with the groupNum part in white. Example: "12" and 50
            // give "12/50" with the span covering [0, 2).
            if(bean.groupNum != null && bean.groupNum.length > 0) {
                val original = "${bean.groupNum}/${bean.maxPeople}"
                // The text starts with groupNum, so this lookup always returns 0.
                val startIndex = original.indexOf(bean.groupNum)
                val endIndex = startIndex + bean.groupNum.length
                val spannableString = SpannableString(original)
                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white)),
                    startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.tvNumber.text = spannableString
            }
            Glide.with(mContext).load(bean.groupAvatar).placeholder(R.drawable.ic_circle_def_group_avatar).error(R.drawable.ic_circle_def_group_avatar).into(holder.ivThumbnail)
            // Sets the thumbnail height to the computed column width from HotGroupAdapter.
            if(columnWidth > 0) {
                holder.ivThumbnail.layoutParams.height = columnWidth
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent =
                        Intent(
                            mContext,
                            GroupChatDetailActivity::class.java
                        )
                    // The detail screen receives both the group id and the group code as extras.
                    intent.putExtra("groupId",bean.id)
                    intent.putExtra("groupCode",bean.groupCode)
                    startActivity(intent)
                }

            })
        }

        inner class ViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivThumbnail: ShapeableImageView
            val tvNumber: TextView
            val tvName: TextView
            val tvIntroduction: TextView

            init {
                ivThumbnail = itemView.findViewById<View>(R.id.iv_thumbnail) as ShapeableImageView
                tvNumber = itemView.findViewById<View>(R.id.tv_number) as TextView
                tvName = itemView.findViewById<View>(com.didi.message.R.id.tv_name) as TextView
                tvIntroduction = itemView.findViewById<View>(R.id.tv_introduction) as TextView
            }
        }
    }
}
