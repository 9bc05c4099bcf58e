/*
 * Lets the user pick up to three hot tags for a post, starting from the tags passed in under
 * "post_tag_ids" and handing the chosen list back under the same key on leaving. The presenter's
 * getPostTag result arrives in onPostTag, which marks tags that are already chosen, builds their
 * chips and only then creates the list adapter. Taps on list items and on a chip's close button
 * keep three things in step: selectTags, each HotTag's isSelected flag, and the chip views in
 * ll_tag_container. Each chip stores its list position as its view tag so it can be matched back
 * to its item.
 */
package com.valsalio.didi.main.opinion

import android.app.Activity
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.iterator
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.opinion.adapter.HotTagAdapter
import com.valsalio.didi.main.opinion.contract.PostTagContract
import com.valsalio.didi.main.opinion.presenter.PostTagPresenter
import com.valsalio.didi.model.HotTag
import com.valsalio.didi.view.SpaceItemDecoration
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import java.util.ArrayList

class PostTagSelectActivity :
    BaseMVPActivity<PostTagContract.View, PostTagPresenter>(),
    PostTagContract.View,
    BaseQuickAdapter.OnItemChildClickListener {
    private lateinit var hotTagAdapter: HotTagAdapter

    /**
     * Chosen tags, seeded from the intent in initView, capped at three by onItemChildClick and
     * returned in onBackPressed.
     */
    private var selectTags = mutableListOf<HotTag>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_post_tag_select
    }

    override fun initView() {
        title = mContext.getString(R.string.chat_createcommunity_0031)
        // These incoming tags are later matched to loaded tags by id in onPostTag.
        val labels = intent.getParcelableArrayListExtra<HotTag>("post_tag_ids") as ArrayList<HotTag>
        selectTags.addAll(labels)
    }

    override fun initData() {
        super.initData()
        presenter.getPostTag()
    }

    override fun createPresenter(): PostTagPresenter {
        return PostTagPresenter()
    }

    override fun menu(): Int {
        return R.menu.menu_post_permission
    }

    override fun afterMenus(menu: Menu?) {
        super.afterMenus(menu)
        val item = menu?.findItem(R.id.menu_complete)
        val s = SpannableString(item?.title)
        val span = ForegroundColorSpan(ContextCompat.getColor(this@PostTagSelectActivity, R.color.color_2f54eb))
        // Colors the whole title of the complete item, from index 0 to its length.
        s.setSpan(span, 0, s.length, 0)
        item?.title = s
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_complete -> {
                // Completing goes through onBackPressed so the result is set exactly as it is on a
                // plain back press.
                onBackPressed()
                false
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // The incoming intent is reused as the result, so the same key carries the updated list
        // back.
        intent.putExtra("post_tag_ids", selectTags as ArrayList<HotTag>)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View?,
        position: Int
    ) {
        val hotTag = hotTagAdapter.getItem(position) as HotTag
        // The tap toggles on the view's own selected state rather than on selectTags.
        if (view?.isSelected == true) {
            view.isSelected = false
            selectTags.remove(hotTag)
            hotTag.isSelected = false
            //移除相关之前添加的view
            removeSelectTag(position)
        } else {
            // With three tags already chosen, a tap on an unselected item returns without changing
            // anything.
            if (selectTags.size == 3) {
                return
            }
            view?.isSelected = true
            hotTag.isSelected = true
            selectTags.add(hotTag)
            //将选中的话题添加进已选话题中
            addSelectTag(hotTag?.labelContent, position)
        }
    }


    private fun addSelectTag(value: String?, position: Int) {

        val selectView = layoutInflater.inflate(R.layout.layout_select_tag, null)
        // The list position is stored so the close button and removeSelectTag can find the
        // matching list item.
        selectView.tag = position
        val tagName: TextView = selectView.findViewById(R.id.tv_select_tag)
        tagName.text = value
        //顺便把右上角的删除按钮也加上
        selectView.findViewById<ImageView>(R.id.iv_tag_close).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_tag_container).removeView(selectView)
            val position = selectView.tag as Int
            val hotTag = hotTagAdapter.getItem(position) as HotTag
            selectTags.remove(hotTag)
            hotTag.isSelected = false
            // Redraws the list item so it no longer shows as selected.
            hotTagAdapter.notifyItemChanged(position)
        }
        findViewById<LinearLayout>(R.id.ll_tag_container).addView(selectView)

    }

    private fun removeSelectTag(position: Int) {
        val containerLayout = findViewById<LinearLayout?>(R.id.ll_tag_container)
        containerLayout?.iterator()?.forEach {
            // Finds the chip whose tag equals the tapped position.
            if (it.tag == position) {
                containerLayout.removeView(it)
                val position = it.tag as Int
                val hotTag = hotTagAdapter.getItem(position) as HotTag
                selectTags.remove(hotTag)
                hotTag.isSelected = false
                hotTagAdapter.notifyItemChanged(position)
            }
        }
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    override fun onPostTag(data: List<HotTag>?) {
        // On null or empty data the adapter is never created, so the list stays empty.
        if (data.isNullOrEmpty()) {
            return
        }
        // For example, if selectTags holds ids 5 and 9 and the loaded tag with id 9 sits at index
        // 2, that item is marked selected and a chip tagged 2 is added.
        data.forEachIndexed { index, hotTag ->
            selectTags.forEach {
                if (hotTag.id == it.id) {
                    hotTag.isSelected = true
                    addSelectTag(it.labelContent, index)
                }
            }
        }
        hotTagAdapter = HotTagAdapter(data)
        // Adds 10dp spacing between the tag items.
        findViewById<RecyclerView>(R.id.tag_list).addItemDecoration(SpaceItemDecoration(QMUIDisplayHelper.dp2px(this@PostTagSelectActivity, 10)))
        findViewById<RecyclerView>(R.id.tag_list).adapter = hotTagAdapter
        // Routes child clicks in the list to onItemChildClick.
        hotTagAdapter.setOnItemChildClickListener(this)
    }

}
