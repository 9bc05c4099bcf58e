/*
 * Lets the user type a group search and keeps a stored history of past queries. initView binds the
 * views, then initData loads the history, wires both lists and calls initEvent. initView has to
 * run first, or reading the lateinit fields throws. Each search submitted from the keyboard
 * appends to the in-memory history, saves it through SpUtil under "searchHistory" and refreshes
 * the history list, while the delete icon empties both. The history adapter reads the activity's
 * own list directly, so any change to that list must be followed by notifyDataSetChanged.
 */
package com.valsalio.didi.main.personal

import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.ClearEditText
import com.valsalio.didi.view.SpaceItemDecoration
import com.google.android.material.imageview.ShapeableImageView
import com.jaeger.library.StatusBarUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class SearchGroupActivity : BaseActivity() {
    private lateinit var etSearch: ClearEditText
    private lateinit var tvCancel: TextView
    private lateinit var tvDelSearchHistory: ImageView
    private lateinit var rvSearchHistory: androidx.recyclerview.widget.RecyclerView
    private lateinit var rvSearchContent: androidx.recyclerview.widget.RecyclerView
    private lateinit var tvEmpty: TextView
    /**
     * Loaded in initData and shared by reference with SearchHistoryAdapter, which reads it on
     * every bind and count.
     */
    private lateinit var searchHistory: MutableList<String>
    private lateinit var searchHistoryAdapter: SearchHistoryAdapter
    private lateinit var searchContentAdapter: SearchContentAdapter

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_group
    }

    override fun initView() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.main_bg_color))
        etSearch = findViewById(com.didi.message.R.id.et_search)
        tvCancel = findViewById(com.didi.message.R.id.tv_cancel)
        tvDelSearchHistory = findViewById(R.id.tv_del_search_history)
        rvSearchHistory = findViewById(R.id.rv_search_history)
        rvSearchContent = findViewById(R.id.rv_search_content)
        tvEmpty = findViewById(com.didi.message.R.id.tv_empty)
    }

    override fun initData() {
        tvEmpty.visibility = View.GONE
        // Uses the same key that the search and delete handlers save under, so the list shown is
        // the one last saved.
        searchHistory = SpUtil.getDataList(mContext, "searchHistory", String::class.java)
        // Both lists get the same 10dp spacing between items; the result list starts out hidden.
        rvSearchHistory.addItemDecoration(SpaceItemDecoration(QMUIDisplayHelper.dp2px(mContext, 10)))
        searchHistoryAdapter = SearchHistoryAdapter()
        rvSearchHistory.adapter = searchHistoryAdapter

        rvSearchContent.visibility = View.GONE
        searchContentAdapter = SearchContentAdapter()
        rvSearchContent.addItemDecoration(SpaceItemDecoration(QMUIDisplayHelper.dp2px(mContext, 10)))
        rvSearchContent.adapter = searchContentAdapter


        initEvent()
    }

    private fun initEvent() {
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled; any other action goes straight to returning
                // false.
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val searchStr = etSearch.text.toString()
                        // Keep at most 20 entries, dropping the oldest
                        if (searchHistory.size >= 20) {
                            // With 20 stored entries, the first is removed and the new query
                            // brings the count back to 20. The query is appended even when it is
                            // empty or already present, and each search removes at most one entry.
                            searchHistory.removeAt(0)
                        }
                        searchHistory.add(searchStr)
                        // Saves the whole list on every search so the history survives a restart.
                        SpUtil.setDataList(mContext, "searchHistory", searchHistory)
                        searchHistoryAdapter.notifyDataSetChanged()
                        if (TextUtils.isEmpty(searchStr)) {
                            hideInputMethod()
                        } else {
                            hideInputMethod()
                        }

                    }
                }
                // Returning false marks the action as not consumed, so the editor's own handling
                // still runs.
                return false
            }
        })

        tvDelSearchHistory.setOnClickListener {
            // Clears the shared list in place so the adapter sees the change, then saves the now
            // empty list.
            searchHistory.clear()
            SpUtil.setDataList(mContext, "searchHistory", searchHistory)
            searchHistoryAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows history entries in insertion order, oldest first, read straight from the activity's
     * list.
     */
    inner class SearchHistoryAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_history, parent, false))
        }

        override fun getItemCount(): Int {
            return searchHistory.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tv.text = searchHistory[position]
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val tv = itemView.findViewById<TextView>(R.id.tv)
        }
    }


    /**
     * Always reports three rows and binds the same fixed group name, introduction and member count
     * to each of them.
     */
    inner class SearchContentAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<SearchContentAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_group_content, parent, false))
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvGroupsName.text = "BTC圈子名称mpok"
            holder.tvIntroduction.text = "简介: 未有圈子名称,没有简介,没有简介,没有简介..."
            holder.tvGroupNumber.text = "1390成员"
        }

        override fun getItemCount(): Int {
            return 3
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val ivThumbnail = itemView.findViewById<ShapeableImageView>(R.id.iv_thumbnail)
            val tvGroupsName = itemView.findViewById<TextView>(R.id.tv_groups_name)
            val tvIntroduction = itemView.findViewById<TextView>(R.id.tv_introduction)
            val tvGroupNumber = itemView.findViewById<TextView>(com.didi.message.R.id.tv_group_number)
        }
    }
}
