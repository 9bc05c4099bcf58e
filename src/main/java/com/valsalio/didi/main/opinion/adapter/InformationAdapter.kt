/*
 * Feeds an information list whose rows take one of four layouts, chosen by RowsBean.itemType
 * values 1 to 4. Types 1 and 3 show author, title, time, an article image and share or thumb
 * controls, and type 2 is a compact title, time and image card. A type 4 row is itself a
 * horizontal RecyclerView of recommendation entries. Tapping an entry opens a detail, personal
 * home or group chat screen, or hands off to jump. jump routes by category to a web page, a
 * function screen, an EventBus message or the trade screen. The two image widths are computed once
 * at construction and reapplied on every bind.
 */
package com.valsalio.didi.main.opinion.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.exchange.ExchangeTradeActivity
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity
import com.valsalio.didi.main.opinion.InformationDetailActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.opinion.helper.PostTimeHelper
import com.valsalio.didi.main.personal.di.DiAddFunctionActivity
import com.valsalio.didi.model.RecommendationBarBean
import com.valsalio.didi.model.SquareList.RowsBean
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import org.greenrobot.eventbus.EventBus

class InformationAdapter : BaseMultiItemQuickAdapter<RowsBean, BaseViewHolder> {
    var largeImageWidth/**
     * 大图宽度
     */
            = 0

    var smallImageWidth/**
     * 小图宽度
     */
            = 0

    /**
     * Each item type must be registered with its layout before binding, so all four addItemType
     * calls run before any row is created.
     */
    constructor(list: MutableList<RowsBean>?) : super(list) {
        addItemType(1, R.layout.information_item1)
        addItemType(2, R.layout.information_item2)
        addItemType(3, R.layout.information_item3)
        addItemType(4, R.layout.information_item4)
        // Both widths come from the screen width minus 40dp, split 2:1. Multiplying before
        // dividing keeps integer precision. For example, a 1080px screen with 40dp = 120px gives
        // 960, so largeImageWidth = 640 and smallImageWidth = 320.
        largeImageWidth = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(MainApp.getInstance(), 40f)) * 2 / 3
        smallImageWidth = (DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(MainApp.getInstance(), 40f)) * 1 / 3
    }

    override fun convert(helper: BaseViewHolder, rowsBean: RowsBean?) {
        rowsBean ?: return
        // Any itemType outside 1 to 4 falls to the empty else branch and binds nothing.
        when (rowsBean.itemType) {
            1 -> {
                helper.addOnClickListener(R.id.rl_user)
                val layout = helper.getView<View>(R.id.layout)
                // The width is reassigned on every bind because recycled views of the same type
                // carry over the last value set.
                layout?.let {
                    // Type 1 uses the wide width. Type 2 applies smallImageWidth to the same container. Type 3
                    // applies smallImageWidth to the image itself.
                    layout.layoutParams?.width = largeImageWidth
                }
                helper.setText(R.id.name, rowsBean.userNickName)
                helper.setText(R.id.title, rowsBean.title)
                // A null postTime is passed as "0" so PostTimeHelper always receives a non-null
                // string.
                helper.setText(R.id.time, PostTimeHelper.getPostTime(rowsBean.postTime ?: "0", rowsBean.postTimeDecribe))
                val imgView = helper.getView<ImageView>(R.id.articleImg)
                Glide.with(mContext)
                        .load(rowsBean.articleImg)
                        .placeholder(R.mipmap.ic_def_opinion)
                        .into(imgView)
                UserInfoSetUtil.setItemHeadKit(helper, rowsBean.vipType, rowsBean.userImg, rowsBean.userRank, rowsBean.inviteCode, rowsBean.inviteCodeType, 3)
                val thumbLayout = helper.getView<ViewGroup>(R.id.share_thumb_layout)
                OpinionHelper.shareThumbUp(rowsBean, thumbLayout)
                // Only inviteCodeType 1 shows model_id. Every other value hides it with GONE. Type
                // 3 applies the same rule to tv_user_id.
                if (rowsBean.inviteCodeType == 1) {
                    helper.setGone(R.id.model_id, true)
                } else {
                    helper.setGone(R.id.model_id, false)
                }
            }
            2 -> {
                val layout = helper.getView<View>(R.id.layout)
                layout?.let {
                    layout.layoutParams?.width = smallImageWidth
                }
                helper.setText(R.id.title, rowsBean.title)
                helper.setText(R.id.time, PostTimeHelper.getPostTime(rowsBean.postTime ?: "0", rowsBean.postTimeDecribe))
                val imgView = helper.getView<ImageView>(R.id.articleImg)
                Glide.with(mContext)
                        .load(rowsBean.articleImg)
                        .placeholder(R.mipmap.ic_def_opinion)
                        .into(imgView)
            }
            3 -> {
                helper.addOnClickListener(R.id.rl_user)
                helper.setText(R.id.name, rowsBean.userNickName)
                helper.setText(R.id.title, rowsBean.title)
                helper.setText(R.id.time, PostTimeHelper.getPostTime(rowsBean.postTime ?: "0", rowsBean.postTimeDecribe))
                val imgView = helper.getView<ImageView>(R.id.articleImg)
                // The small width is set before the image load, so the ImageView is already sized
                // when the request starts.
                imgView?.let {
                    imgView.layoutParams?.width = smallImageWidth
                }
                Glide.with(mContext)
                        .load(rowsBean.articleImg)
                        .placeholder(R.mipmap.ic_def_opinion)
                        .into(imgView)
                UserInfoSetUtil.setItemHeadKit(helper, rowsBean.vipType, rowsBean.userImg, rowsBean.userRank, rowsBean.inviteCode, rowsBean.inviteCodeType, 3)
                val thumbLayout = helper.getView<ViewGroup>(R.id.share_thumb_layout)
                OpinionHelper.shareThumbUp(rowsBean, thumbLayout)
                if (rowsBean.inviteCodeType == 1) {
                    helper.setGone(R.id.tv_user_id, true)
                } else {
                    helper.setGone(R.id.tv_user_id, false)
                }
            }
            4 -> {
                // The cast requires information_item4's root view to be a RecyclerView. Any other
                // root throws ClassCastException here.
                val recyclerView = helper.itemView as RecyclerView
                // 设置RecyclerView的布局管理器为线性布局管理器，并设置方向为水平方向
                recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                // 创建RecommendationBarAdapter适配器，并设置数据源为rowsBean中的list属性
                val adapter = RecommendationBarAdapter(rowsBean.list)
                // Each bind builds a new layout manager, adapter and listener, so a recycled type
                // 4 row never keeps another item's list.
                recyclerView.adapter = adapter
                adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    // Here the adapter parameter is the inner RecommendationBarAdapter that fired
                    // the click, not this outer adapter.
                    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        // 在点击事件回调中执行相应的操作
                        val item = adapter?.getItem(position)
                        // The type check also screens out a null item, such as a position the
                        // inner adapter cannot resolve.
                        if (item is RecommendationBarBean) {
                            when (item.type) {
                                1 -> {
                                    // 启动资讯详情页
                                    val intent = Intent(mContext, InformationDetailActivity::class.java)
                                    intent.putExtra("blog_id", item.id)
                                    mContext.startActivity(intent)
                                }

                                2 -> {
                                    // 启动个人主页
                                    val intent = Intent(mContext, PersonalHomePageActivity::class.java)
                                    // The same item.id goes under friendId, id and extra_user_id,
                                    // alongside the signed-in user's id from SpUtil.
                                    intent.putExtra("friendId", item.id)
                                    intent.putExtra("id", item.id)
                                    intent.putExtra("userId", SpUtil.getUserId())
                                    intent.putExtra("extra_user_id", item.id)
                                    intent.putExtra("type", 3)
                                    intent.putExtra("from", 1)
                                    intent.putExtra("friendType", 0)
                                    mContext.startActivity(intent)
                                }

                                3 -> {
                                    val intent = Intent(mContext, GroupChatDetailActivity::class.java)
                                    intent.putExtra("groupId", item.id)
                                    intent.putExtra("groupCode", "")
                                    mContext.startActivity(intent)
                                }

                                4 -> {
                                    // Type 4 entries hold no target screen of their own. Their
                                    // destination is chosen from category by jump.
                                    jump(item)
                                }

                                else -> {

                                }
                            }
                        }
                    }
                }
            }
            else -> {

            }
        }
    }

    /**
     * Starts activities through mContext, so the context must be able to launch activities. The
     * else branch silently ignores unknown categories.
     */
    fun jump(recommendationBarBean: RecommendationBarBean) {
        when (recommendationBarBean.category) {
            1, 5, 6, 7 -> {
                val appLanguage = SpUtil.getAppLanguage()
                // Only the exact value "zh" selects linkCn. Any other language, including null,
                // uses linkEn.
                val targetUrl: String? = when {
                    "zh" == appLanguage -> {
                        recommendationBarBean.linkCn
                    }

                    else -> {
                        recommendationBarBean.linkEn
                    }
                }
                // A missing or empty link for the chosen language opens nothing, and there is no
                // fallback to the other language's link.
                if (targetUrl.isNullOrEmpty()) {
                    return
                }
                val intent = Intent(mContext, MyWebViewActivity::class.java).apply {
                    putExtra("page_type_code", 3)
                    putExtra("url", targetUrl)
                }
                mContext.startActivity(intent)
            }

            2 -> {
                val intent = Intent(mContext, DiAddFunctionActivity::class.java)
                val bundle = Bundle()
                // The index travels in a Bundle added with putExtras, so the receiver reads it as
                // an int extra named "open_index".
                bundle.putInt("open_index", 1)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }

            3 -> {
                // Nothing is launched here. The plain string is posted on the default EventBus,
                // and any subscriber for String events decides what happens next.
                EventBus.getDefault().post("spot_trading")
            }

            4 -> {
                val intent = Intent(mContext, ExchangeTradeActivity::class.java)
                mContext.startActivity(intent)
            }

            else -> {

            }
        }
    }

}
