/*
 * Lists bots in a RecyclerView and forwards taps to an optional listener. The base adapter asks
 * for the item_robot_list_layout row and an ItemViewHolder, then calls showData for each position.
 * showData fills the user-info widgets through UserInfoSetUtil, hides the avatar frame, loads a
 * round avatar and wires two click handlers. Both handlers read the listener only when clicked, so
 * while it is null, taps do nothing.
 */
package com.valsalio.didi.main.im.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseRecyclerAdapter
import com.valsalio.didi.base.BaseRecyclerViewHolder
import com.valsalio.didi.model.bot.SearchBotInfoModel
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.LightningView

class GroupRobotListAdapter : BaseRecyclerAdapter<SearchBotInfoModel>() {

    /**
     * This is read at click time, not bind time, so replacing it also changes the behaviour of
     * rows already on screen.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * Both callbacks receive the position the row was bound with: onItemCLick for a tap on the
     * whole row and addRobot for the add button.
     */
    interface OnItemClickListener {
        fun onItemCLick(position: Int)
        fun addRobot(position: Int)
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    override fun getListLayoutId(): Int {
        return R.layout.item_robot_list_layout
    }

    override fun createViewHolder(view: View): BaseRecyclerViewHolder {
        return ItemViewHolder(view)
    }

    override fun showData(
        viewHolder: BaseRecyclerViewHolder,
        position: Int,
        mItemDataList: MutableList<SearchBotInfoModel>
    ) {
        val model = mItemDataList[position]
        if (viewHolder is ItemViewHolder) {
            UserInfoSetUtil.setInfo(
                mContext,
                viewHolder.ci_user_header,
                viewHolder.touxikuang,
                viewHolder.iv_vip_logo,
                viewHolder.tv_level,
                viewHolder.tv_user_id,
                viewHolder.lightingview,
                0,
                model.headImg?:"",
                0,
                model.inviteCode?:"",
                0,
                viewHolder.tv_user_name,
                model.nickName,
                2
            )
            // This runs after setInfo, so whatever that call put on the frame is cleared and the
            // frame is hidden on every bot row.
            viewHolder.touxikuang.background = null
            viewHolder.touxikuang.visibility = View.GONE

            // This loads the same headImg given to setInfo, as a circle, with ic_def_currency
            // passed as the default image.
            GlideUtils.loadCircle(viewHolder.ci_user_header, model.headImg, R.drawable.ic_def_currency)
            viewHolder.itemView.setOnClickListener { v: View? ->
                if (null != mOnItemClickListener) {
                    mOnItemClickListener!!.onItemCLick(position)
                }
            }
            viewHolder.btn_add.setOnClickListener {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener!!.addRobot(position)
                }
            }

        }
    }

    /**
     * The row's views are found once per holder. Most IDs come from a second R class, and only
     * btn_add comes from the app's own R.
     */
    class ItemViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        var ci_user_header: CircleImageView
        var touxikuang: ImageView
        var iv_vip_logo: ImageView
        var tv_level: TextView
        var tv_user_id: TextView

        var lightingview: LightningView
        var tv_user_name: TextView
        var btn_add: TextView

        init {
            ci_user_header = itemView.findViewById(com.didi.message.R.id.ci_user_header)
            touxikuang = itemView.findViewById(com.didi.message.R.id.touxikuang)
            iv_vip_logo = itemView.findViewById(com.didi.message.R.id.iv_vip_logo)
            tv_level = itemView.findViewById(com.didi.message.R.id.tv_level)
            tv_user_id = itemView.findViewById(com.didi.message.R.id.tv_user_id)
            lightingview = itemView.findViewById(com.didi.message.R.id.lightingview)
            tv_user_name = itemView.findViewById(com.didi.message.R.id.tv_user_name)
            btn_add = itemView.findViewById(R.id.btn_add)
        }
    }
}
