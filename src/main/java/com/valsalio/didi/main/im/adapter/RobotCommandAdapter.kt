/*
 * Lists bot commands, binding each command's code, its description and the bot's head image into a
 * row layout the caller supplies.
 */
package com.valsalio.didi.main.im.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.bot.SearchBotInfoModel
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.view.CircleImageView

class RobotCommandAdapter(
    layoutRes: Int,
    mutableList: MutableList<SearchBotInfoModel.CommandBot>
) :
    BaseQuickAdapter<SearchBotInfoModel.CommandBot, BaseViewHolder>(layoutRes, mutableList) {

    override fun convert(helper: BaseViewHolder?, item: SearchBotInfoModel.CommandBot?) {
        // A null holder skips the row, and a null item leaves the fetched views untouched.
        helper?.let {
            val iv_robot_header = helper.getView<CircleImageView>(R.id.ci_robot_header)
            // The tv_robot_name variable refers to the tv_commandCode view and receives
            // commandCode.
            val tv_robot_name = helper.getView<TextView>(R.id.tv_commandCode)
            val tv_commandDesp = helper.getView<TextView>(R.id.tv_commandDesp)
            item?.let {
                tv_robot_name.text = item.commandCode
                tv_commandDesp.text = item.commandDesp

                // robotHeadUrl is loaded with GlideUtils.load, not loadCircle, into the
                // CircleImageView.
                GlideUtils.load(iv_robot_header, item.robotHeadUrl)
            }

        }

    }
}
