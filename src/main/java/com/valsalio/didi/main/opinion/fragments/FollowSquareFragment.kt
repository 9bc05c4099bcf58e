/*
 * Shows the followed-square list by reusing SquareFragment's paging and swapping in
 * follow-specific pieces: an empty page whose button opens the search screen, the presenter's
 * follow-list request and a per-user cache key. Page 1 results replace the list and are cached,
 * while later pages are appended.
 */
package com.valsalio.didi.main.opinion.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valsalio.didi.R
import com.valsalio.didi.main.opinion.SearchOpinionInformationActivity
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FollowSquareFragment : SquareFragment() {
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        super.initView(rootView, savedInstanceState)
        // Overwrites emptyView after super.initView has run.
        emptyView = layoutInflater.inflate(R.layout.layout_follow_empty, null, false)
        emptyView.findViewById<TextView>(R.id.textView).setText(R.string.Universal_0188)
        emptyView.findViewById<View>(com.didi.message.R.id.btn_follow).setOnClickListener {
            // 跳转到搜索页面
            startActivity(Intent(mContext, SearchOpinionInformationActivity::class.java))
        }
    }

    override fun onSquareList(pageNo: Int, data: SquareList?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)
            .setEnableLoadMore(true)
        // Null data, or null or empty rows, become an empty list, so setNewData and addData always
        // receive a list.
        val rows: List<SquareList.RowsBean>? = if (data?.rows.isNullOrEmpty()) {
            ArrayList()
        } else {
            data?.rows
        }
        // Page 1 ends the skeleton state and replaces all rows, and an empty result shows the
        // follow empty page. Only page 1 is saved, so the cache holds the first page alone.
        if (pageNo == 1) {
            skeletonScreen?.hide()
            requireView().findViewById<RecyclerView>(R.id.square_list).layoutParams.height =
                ViewGroup.LayoutParams.MATCH_PARENT
            if (rows.isNullOrEmpty()) {
                squareAdapter?.setEmptyView(emptyView)
            }
            requireView().findViewById<RecyclerView>(R.id.follow_list)
                ?.smoothScrollToPosition(0)
            squareAdapter?.setNewData(rows)
            setDataList(data)
        } else {
            squareAdapter?.addData(rows)
        }
    }

    override fun getData() {
        this.presenter.getFollowList(_pageNo)
    }

    override fun getDataList(): List<SquareList.RowsBean> {
        return ListDataSave.getDataList(
            mContext,
            "follow_square" + SpUtil.getUserId(),
            SquareList.RowsBean::class.java
        )
    }

    /**
     * Stores the response rows under follow_square plus the user id, the same key getDataList
     * reads.
     */
    override fun setDataList(data: SquareList?) {
        ListDataSave.setDataList(
            mContext,
            "follow_square" + SpUtil.getUserId(),
            data?.rows
        )
    }
}
