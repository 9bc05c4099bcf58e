/*
 * Shows the conversation list and opens a chat or the friend search from it. The adapter's rows
 * come from a ConversationListViewModel scoped to the host activity: each LiveData emission
 * replaces the whole list. A tap on a row opens ConversationActivity for that row's conversation.
 * A long press shows a QMUI list popup with two string entries. Picking an entry toasts its label
 * and closes the popup.
 */
package com.valsalio.didi.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseFragment
import com.valsalio.didi.main.contact.NewSearchFriendActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.message.ConversationListViewModel
import com.valsalio.didi.model.ConversationInfo
import com.valsalio.didi.utils.ToastUtil
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups

class MessageListFragment :  BaseFragment(),
    BaseQuickAdapter.OnItemChildClickListener{
    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // The safe calls mean no listener is set when rootView is null or has no tv_msg_search
        // view.
        rootView?.findViewById<View>(R.id.tv_msg_search)?.setOnClickListener {
            startActivity(Intent(context, NewSearchFriendActivity::class.java))
        }
    }

    override fun initData() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The rows are the conversations of the list view model the host activity holds.
        val adapter = MessageListAdapter(this, ArrayList())
        // view!! relies on onActivityCreated running after onCreateView has returned a view; a
        // null view throws here.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter.bindToRecyclerView(recyclerView)
        // Scoping to requireActivity() shares one model instance with anything else in the same
        // activity. Observing with viewLifecycleOwner stops updates once this fragment's view is
        // destroyed.
        ViewModelProvider(requireActivity()).get(ConversationListViewModel::class.java)
            .conversationListLiveData().observe(viewLifecycleOwner, Observer { adapter.setNewData(it) })
        adapter.onItemChildClickListener = this

        /**
         * 点击事件
         */
        adapter.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cast assumes every adapter item is a ConversationInfo; its conversation
                // supplies type, target, targetId, targetIcon and groupType to the intent builder.
                val c = (adapter.getItem(position) as ConversationInfo).conversation
                startActivity(ConversationActivity.buildConversationIntent(mContext, c.type, c.target, c.targetId, c.targetIcon, c.groupType))
            }
        }

        /**
         * 全局长按
         */
        adapter.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener{
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View?,
                position: Int
            ):Boolean {

                val menus= arrayListOf(
                    getString(R.string.chat_home_0002),
                    getString(R.string.chat_0032)
                )

                // Declared before the click lambda so the lambda can reach the popup assigned at
                // show time; by the time a menu row is clicked it holds the shown popup.
                var mNormalPopup: QMUIPopup?=null

                val menuAdapter = ArrayAdapter(mContext, R.layout.simple_list_item,menus)
                // This position is the menu row index, shadowing the list position: row 0 toasts
                // chat_home_0002, row 1 toasts chat_0032.
                val onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
                    ToastUtil.showMToastNew(mContext,menus[position])
                    mNormalPopup?.dismiss()
                }

                // Width and height are given in dp and converted to pixels for the current
                // display, 150dp by 200dp.
                val popup = QMUIPopups.listPopup(context, //QMUIPopup的上下文
                    QMUIDisplayHelper.dp2px(context, 150), //列表popup的宽度
                    QMUIDisplayHelper.dp2px(context, 200),//列表popup的高度
                    menuAdapter, onItemClickListener)
                    .animStyle(3) //设置显示/隐藏动画
                    .preferredDirection(1) //设置默认显示方向（相对于 anchorView）
                    .shadow(true) //设置阴影及透明遮罩
                    .arrow(false) //不显示箭头
                    .offsetYIfTop(QMUIDisplayHelper.dp2px(context, 5)) //当 QMUIPopup 为 top 时的纵向偏移
                    .onDismiss(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {

                        }
                    })//监听 Dismiss 事件

                // The popup is anchored to the long-pressed row view; a null view throws here.
                mNormalPopup =  popup.show(view!!)

                // Returning true marks the long press as handled.
                return true
            }
        }

    }

    override fun getLayoutResId()= R.layout.fragment_message_list
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        when(view?.id?.toInt()){

        }
    }
}
