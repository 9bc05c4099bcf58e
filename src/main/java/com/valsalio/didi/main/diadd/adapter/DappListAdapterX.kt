/*
 * Backs a list view of dapps with a plain BaseAdapter: setNewData swaps in the list and redraws,
 * and getView binds each row's name and circular icon. Rows are recycled by storing a ViewHolder
 * in each inflated view's tag, so the findViewById lookups run once per row view.
 */
package com.valsalio.didi.main.diadd.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.model.DappBean
import com.valsalio.didi.utils.GlideUtils

class DappListAdapterX(mContext: Context) : BaseAdapter() {

    var mList: ArrayList<DappBean> = ArrayList()
    var context: Context? = mContext

    fun setNewData(data: List<DappBean>?) {
        // Keeps the caller's list itself rather than a copy, so the argument must really be an
        // ArrayList, and later changes to it show up on the next refresh.
        this.mList = data as ArrayList<DappBean>
        notifyDataSetChanged()
    }

    fun getItemData(position: Int): DappBean {
        return mList[position]
    }


    override fun getCount(): Int {
       return mList.size
    }
    /**
     * Callers read rows through getItemData instead; this returns null, and getItemId returns 0
     * for every row.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
       var holder: ViewHolder
       val view: View
       if (convertView == null){
           view = LayoutInflater.from(context).inflate(R.layout.item_dapp_x,null)
           holder = ViewHolder(view)
           view.tag = holder
       }else{
           view = convertView
           holder = view.tag as ViewHolder
       }
       var bean = mList[position]
        holder.tv_dapp_name.text = bean.name
        GlideUtils.loadCircle(holder.iv_dapp_icon, bean.dappIcon, GlideUtils.getOpinionImageHolder())
        return view
    }

    inner class ViewHolder(rootView:View) {
        var iv_dapp_icon: ImageView
        var tv_dapp_name: TextView
        init {
            iv_dapp_icon= rootView.findViewById(R.id.iv_dapp_icon)
            tv_dapp_name = rootView.findViewById(R.id.tv_dapp_name)
        }
    }

}
