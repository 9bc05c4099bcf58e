/*
 * Shows the account names passed in by the launching screen and hands the tapped one back to the
 * caller. initView reads the list from the "list" extra and builds the RecyclerView with its
 * adapter and divider. It then gives the list to the adapter, which binds one row per string.
 * Tapping a row sets the result to RESULT_CODE with the name and its position, then closes the
 * activity.
 */
package com.valsalio.didi.main.me.assets

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.view.RecycleViewDivider

class AccountChooseActivity : BaseActivity() {
    private var accountStrList: ArrayList<String> = ArrayList()

    private lateinit var recyViewLanguage: RecyclerView

    private lateinit var myAdapter: MyAdapter

    override fun initView() {
        initToolbar(false, R.string.account_choice, R.drawable.ic_back)
        // The caller must put an ArrayList<String> under "list"; if the extra is missing, the cast
        // of null to a non-null type throws.
        accountStrList = intent.getSerializableExtra("list") as ArrayList<String>

        recyViewLanguage = findViewById(R.id.recy_view_acc_choose)
        myAdapter = MyAdapter()
        recyViewLanguage.adapter = myAdapter
        recyViewLanguage.addItemDecoration(
            RecycleViewDivider(
                mContext,
                LinearLayoutManager.HORIZONTAL,
                5,
                ContextCompat.getColor(this, R.color.list_divider_assets)
            )
        )

        myAdapter.setData(accountStrList)

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_acc_choose
    }

    companion object {
        /**
         * Callers match this result code, not RESULT_OK, to know a row was chosen.
         */
        const val RESULT_CODE = 666
    }


    inner class MyAdapter : RecyclerView.Adapter<MyAdapter.ViewHolder>() {

        /**
         * Null until setData runs, and then getItemCount reports 0.
         */
        private var dataList: ArrayList<String>? = null

        fun setData(arrayList: ArrayList<String>) {
            // The old list is emptied before the new reference is stored, so anyone still holding
            // the old list sees it cleared.
            if (dataList != null) dataList?.clear()
            dataList = arrayList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_account_choose, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList?.run { size } ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val s = dataList?.get(position)
            holder.tvAccountName.text = s
            // Hand the chosen account back to the caller and close
            holder.itemView.setOnClickListener {
                val intent = Intent()
                intent.putExtra("name", s)
                // This is the position captured at bind time, which is also the index of the name
                // in the list that was passed in.
                intent.putExtra("index", position)
                setResult(RESULT_CODE, intent)
                finish()
            }
        }

        inner class ViewHolder(rootView: View): RecyclerView.ViewHolder(rootView) {
            var tvAccountName: TextView = rootView.findViewById<TextView>(R.id.tv_account_name)
        }
    }
}
