/*
 * Binds PicShortObjsBean pictures into item_pic cells. A non-null item loads its url into a square
 * ImageView and registers img_pic as a child click for the host's listener. A null item clears any
 * image left on a recycled cell.
 */
package com.valsalio.didi.main.opinion.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.GlideUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class BlogImageAdapter(list: List<SquareList.RowsBean.PicShortObjsBean>):BaseQuickAdapter<SquareList.RowsBean.PicShortObjsBean,BaseViewHolder>(R.layout.item_pic, list) {
    override fun convert(helper: BaseViewHolder?, item: SquareList.RowsBean.PicShortObjsBean?) {
        helper?.let {
            val picture = it.getView<ImageView>(R.id.img_pic)
           item?.let {
                //处理分享图片显示
                GlideUtils.loadFixedSize(picture,it.url,QMUIDisplayHelper.dp2px(mContext,QMUIDisplayHelper.getScreenWidth(mContext)/3),QMUIDisplayHelper.dp2px(mContext,QMUIDisplayHelper.getScreenWidth(mContext)/3))
                helper.addOnClickListener(R.id.img_pic)
                // Returning here skips the clear below, so only null items reach GlideUtils.clear.
                return
            }
            GlideUtils.clear(mContext,picture)
        }
    }
}
