/*
 * Binds each picture of a square post into new_item_pic at a fixed reduced size and makes the
 * image a child-click target. A null entry in the list clears the image instead, and that entry
 * registers no click.
 */
package com.valsalio.didi.main.opinion.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.GlideUtils

class NewBlogImageAdapter(list: List<SquareList.RowsBean.PicShortObjsBean?>) : BaseQuickAdapter<SquareList.RowsBean.PicShortObjsBean, BaseViewHolder>(R.layout.new_item_pic, list as MutableList<SquareList.RowsBean.PicShortObjsBean?>) {

    override fun convert(helper: BaseViewHolder?, item: SquareList.RowsBean.PicShortObjsBean?) {
        if (helper != null) {
            val userImgLp: ImageView = helper.getView(R.id.img_pic)
            val heightPx: Int = DeviceUtil.dip2px(MainApp.instance, 230F)
            if (item != null) {
                // The requested size is three quarters of the screen width by three quarters of
                // 230dp, using integer division. For example, on a 1080px screen where 230dp is
                // 690px, Glide is asked for 810 by 517.
                GlideUtils.loadFixedSize(userImgLp, item.url, DeviceUtil.getScreenWidth() * 3 / 4, heightPx * 3 / 4)
                helper.addOnClickListener(R.id.img_pic)
            } else {
                GlideUtils.clear(mContext,userImgLp)
            }
        }
    }

}
