/*
 * Treats each string as an image source and loads it with Glide into item_diepin_layout's
 * imageView. default_avatar is the placeholder, and a null holder loads nothing.
 */
package com.valsalio.didi.main.opinion.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valsalio.didi.R

class DiepinAdapter :BaseQuickAdapter<String,BaseViewHolder>(
    R.layout.item_diepin_layout) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        val imageView = helper?.getView<ImageView>(R.id.imageView)
        imageView?.let {
            Glide.with(mContext).load(item).placeholder(R.mipmap.default_avatar).into(
                it
            )
        }
    }

}
