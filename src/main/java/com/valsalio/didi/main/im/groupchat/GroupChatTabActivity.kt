/*
 * Lets the user pick one label (tab) for a group chat from a fixed list of ten localized strings,
 * or clear the current one. initView reads the current tab number and the group id from the intent
 * and fills a vertical list. The list's adapter reads the activity's lable_pos to place the check
 * mark, and it routes row clicks back to sendSetTab. sendSetTab sends the 1-based tab number to
 * the server. On success it stores that number in the local GroupChatDB row for the current user
 * and group, updates lable_pos and redraws the list.
 */
package com.valsalio.didi.main.im.groupchat

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.utils.SpUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_group_chat_tab.*

import org.litepal.LitePal

class GroupChatTabActivity : BaseActivity() {
    private var mAdapter: LabelListAdapter? = null
    /**
     * Order matters: each string's index is its row position, and the tab number sent to the
     * server is that position plus one, so the first string is tab 1 and the tenth is tab 10.
     */
    val parts = ArrayList<String>()
    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_tab
    }

    /**
     * Starts at -1 but is overwritten in initView, so any value the adapter sees comes from the
     * intent or from a successful sendSetTab.
     */
    var lable_pos = -1
    var groupId = ""

    override fun initView() {

        initToolbar(false, R.string.chat_createcommunity_0031,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))?.getResourceId(
                0,
                R.drawable.ic_back
            ) ?: 0
        )

        // A missing extra gives 0, so no row shows the check mark.
        lable_pos = intent.getIntExtra("groupTab", 0)
        // An empty id makes the adapter ignore row clicks, so no request is ever sent.
        groupId = intent.getStringExtra("groupId") ?: ""

        parts.add(resources.getString(R.string.chat_createcommunity_0012))
        parts.add(resources.getString(R.string.chat_createcommunity_0013))
        parts.add(resources.getString(R.string.chat_createcommunity_0014))
        parts.add(resources.getString(R.string.chat_createcommunity_0015))
        parts.add(resources.getString(R.string.chat_createcommunity_0016))
        parts.add(resources.getString(R.string.chat_createcommunity_0017))
        parts.add(resources.getString(R.string.chat_createcommunity_0018))
        parts.add(resources.getString(R.string.chat_createcommunity_0019))
        parts.add(resources.getString(R.string.chat_createcommunity_0020))
        parts.add(resources.getString(R.string.chat_createcommunity_0021))

        val manager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recyclerView.layoutManager = manager
        mAdapter = LabelListAdapter(this, parts)
        recyclerView.adapter = mAdapter
        toolbar?.setNavigationOnClickListener {
            // Back navigation returns result code 406 with no extras; the chosen tab is not passed
            // back through the result but is already saved on the server and in the local
            // database.
            this@GroupChatTabActivity.setResult(406)
            this@GroupChatTabActivity.finish()
        }

    }


    /**
     * pos is a 0-based row index as a string, or "-1" to clear; it is shifted by one before
     * sending, so row 2 sends "3" and "-1" sends "0".
     */
    private fun sendSetTab(id: String, pos: String) {
        showLoadingDialog()
        val api = RetrofitClient.get().retrofit
            .create(ApiService::class.java)
        api.setGroupmemberGroupTab(id, ((pos.toInt()) + 1).toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(t: Any?) {
                    dismissLoadingDialog()
                    // Keeps the locally cached group row for the logged-in user in step with the
                    // server by matching on both user id and group id.
                    val db = LitePal.where("userId=? and ids=?", SpUtil.getUserId(), id)
                        .findFirst(GroupChatDB::class.java).apply {
                            setGroupTab((pos.toInt()) + 1)
                        }
                    db.saveOrUpdate("userId=? and ids=?", SpUtil.getUserId(), id)
                    // The check mark moves only after the server accepts the change: clicking row
                    // 2 sets lable_pos to 3, and the redraw then marks position 2.
                    lable_pos = (pos.toInt()) + 1
                    mAdapter?.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    dismissLoadingDialog()
                    super.onError(e)
                }
            })
    }

    /**
     * Takes the activity itself rather than a plain Context, because binding reads its lable_pos
     * and groupId, and clicks call its private sendSetTab, which a nested class may reach.
     */
    class LabelListAdapter(
        private val context: GroupChatTabActivity,
        list: ArrayList<String>
    ) : RecyclerView.Adapter<LabelListAdapter.MyViewHolder>() {
        private var mList = ArrayList<String>()
        override fun getItemCount(): Int {
            return mList.size
        }

        init {
            mList = list
        }

        /**
         * A null list becomes empty, which shows an empty list.
         */
        fun setData(list: ArrayList<String>?) {
            mList = list ?: ArrayList()

            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = View.inflate(context, R.layout.item_groupchat_label, null)
            return MyViewHolder(view)
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun onBindViewHolder(viewHolder: MyViewHolder, position: Int) {
            viewHolder.name.text = mList[position]

            // lable_pos is 1-based; 0 means no label is selected
            if (context.lable_pos - 1 == position) {
                viewHolder.ivSelect1.visibility = View.VISIBLE
            } else {
                viewHolder.ivSelect1.visibility = View.INVISIBLE

            }

            // The handler reads lable_pos when the row is clicked, not when it was bound, so it
            // sees any change made since the last redraw.
            viewHolder.itemView.setOnClickListener {
                if (!TextUtils.isEmpty(context.groupId)) {
                    if (context.lable_pos - 1 == position) {
                        // clicking the selected label clears it
                        context.sendSetTab(context.groupId, (-1).toString())
                    } else if (context.lable_pos - 1 != position) {
                        context.sendSetTab(context.groupId, position.toString())
                    }
                    // This redraw runs before the request finishes, so it still shows the old
                    // selection; the mark moves in onSuccess.
                    notifyDataSetChanged()
                }

            }
        }


        class MyViewHolder(convertView: View) :
            RecyclerView.ViewHolder(convertView) {
            var name: TextView
            var ivSelect1: ImageView

            init {
                name = convertView.findViewById(R.id.name) as TextView
                ivSelect1 = convertView.findViewById(R.id.iv_select_1)
            }
        }

    }
}
