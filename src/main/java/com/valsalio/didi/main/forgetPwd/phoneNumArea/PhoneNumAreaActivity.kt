/*
 * Shows a searchable list of phone area entries and returns the tapped one to the calling screen
 * as an activity result. Startup reads the caller's current country name, area code and country
 * code from the intent, then asks the presenter to search with an empty query.
 * notifyAdapterDataChang hands the resulting list to the adapter. Typing in the search box filters
 * that list, and tapping a row sets a result and finishes. The isGetNumArea flag decides which
 * extras and result code are returned.
 */
package com.valsalio.didi.main.forgetPwd.phoneNumArea

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.main.forgetPwd.ForgetPwdActivity
import com.valsalio.didi.view.RecycleViewDivider

/**
 * 番号地域
 *
 */
class PhoneNumAreaActivity : BaseMVPActivity<PhoneNumAreaContract.View, PhoneNumAreaPresenter>(), PhoneNumAreaContract.View {

    private lateinit var recyViewAreaCode: RecyclerView
    private lateinit var adapter: PhoneNumAreaAdapter

    /**
     * Stays true when the launching intent lacks the extra. When true, rows show and return the
     * area code. When false, the country name is returned instead.
     */
    var isGetNumArea = true

    /**
     * Caller's current selection, used only to place the checkmark. getStringExtra yields null for
     * a missing key, and then no row is marked.
     */
    private var countryName:String?=""
    private var areaCode:String?=""
    private var countryCode:String?=""

    override fun createPresenter(): PhoneNumAreaPresenter {
        return PhoneNumAreaPresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_phone_area
    }

    override fun initView() {
        isGetNumArea = intent.getBooleanExtra(IS_GET_NUM_AREA_NAME, isGetNumArea)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        recyViewAreaCode = findViewById(R.id.recy_view_area_code)
        adapter = PhoneNumAreaAdapter()
        recyViewAreaCode.adapter = adapter
        // The divider colour comes from the theme attribute, falling back to login_divider_line
        // when the theme leaves it unset.
        recyViewAreaCode.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.HORIZONTAL, theme.obtainStyledAttributes(intArrayOf(R.attr.custom_4E4A4C_E5E5E5)).getResourceId(0,R.color.login_divider_line)))
        findViewById<EditText>(R.id.tv_search_currency)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit reruns the filter against the full list, not the previously filtered
                // one.
                adapter.searchData(s.toString())
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        countryName=intent.getStringExtra(COUNTRY_NAME)
        areaCode=intent.getStringExtra(AREA_CODE_NAME)
        countryCode=intent.getStringExtra(COUNTRY_CODE_NAME)
        // The result comes back through notifyAdapterDataChang.
        presenter.searchCode("")
    }

    inner class PhoneNumAreaAdapter : RecyclerView.Adapter<PhoneNumAreaAdapter.ViewHolder>() {

        /**
         * dataList is what the rows display. tempDataList keeps the full list as the source for
         * every search.
         */
        private var dataList: ArrayList<PhoneNumAreaBean>? = null
        private var tempDataList: ArrayList<PhoneNumAreaBean>? = null

        fun setData(arrayList: ArrayList<PhoneNumAreaBean>) {
            dataList?.clear()
            tempDataList = arrayList
            dataList = arrayList
            notifyDataSetChanged()
        }

        fun searchData(searchContent: String) {
            if (dataList == null) dataList = ArrayList()
            val searchInfoItems = getSearchInfoItems(searchContent)
            // A null result only happens for an empty query before any data has arrived; the
            // current list is kept then.
            if (searchInfoItems != null) {
                dataList = searchInfoItems
            }
            notifyDataSetChanged()
        }

        private fun getSearchInfoItems(constraint: CharSequence): ArrayList<PhoneNumAreaBean>? {
            var tempList = ArrayList<PhoneNumAreaBean>()
            // An empty query returns the full list itself, restoring the unfiltered view.
            if (TextUtils.isEmpty(constraint)) return tempDataList
            if (tempDataList != null && tempDataList!!.isNotEmpty()) {
                for (i in tempDataList!!) {
                    // Names match as a case-insensitive substring and area codes as a plain
                    // substring. For example, "ja" matches "Japan" and "81" matches area code
                    // "81".
                    if (i.name.lowercase().contains(constraint.toString().lowercase()) || i.areaCode.contains(constraint.toString())) {
                        tempList.add(i)
                    }
                }
            }
            return tempList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_phone_area_code, parent, false)
            return ViewHolder(rootView)
        }

        override fun getItemCount(): Int {
            // Zero rows until setData has run.
            if (dataList == null) return 0
            return dataList!!.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = dataList!![position]
            holder.tvCountry.text = data.name
            if (isGetNumArea) {
                holder.tv_countryCode.text = "${data.areaCode}"
            }
            // The checkmark appears only when both the shown area code text and the row's code
            // equal the values the caller passed in.
            if (TextUtils.equals(areaCode, holder.tv_countryCode.text.toString())&&TextUtils.equals(countryCode,data.code)) {
                holder.ivSelCountry.visibility = View.VISIBLE
            } else {
                holder.ivSelCountry.visibility = View.INVISIBLE
            }

            // The intent is never started. It only carries extras back through setResult. The
            // country code is always included, plus either the area code or the country name
            // depending on mode.
            holder.itemView.setOnClickListener {
                val intent = Intent(this@PhoneNumAreaActivity, ForgetPwdActivity::class.java)
                intent.putExtra(COUNTRY_CODE_NAME, data.code)
                if (isGetNumArea) {
                    intent.putExtra(AREA_CODE_NAME, holder.tv_countryCode.text.toString())
                    setResult(ForgetPwdActivity.RESULT_CODE_COME_FORM_PHONE_NUM_AREA, intent)
                } else {
                    intent.putExtra(COUNTRY_NAME, data.name)
                    setResult(NUM_AREA_NAME_RESULT_CODE, intent)
                }
                finish()
            }
        }

        inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
            var ivCountryCode=rootView.findViewById<ImageView>(R.id.iv_country_code)
            var tvCountry = rootView.findViewById<TextView>(com.didi.message.R.id.tv_country)
            var ivSelCountry = rootView.findViewById<ImageView>(R.id.iv_sel_country)
            var tv_countryCode = rootView.findViewById<TextView>(R.id.tv_country_code)
        }
    }

    /**
     * Loading callbacks from the contract do nothing on this screen.
     */
    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    /**
     * Replaces both the full and the displayed lists, so any active filter text is not reapplied.
     */
    override fun notifyAdapterDataChang(data: ArrayList<PhoneNumAreaBean>) {
        adapter.setData(data)
    }

    /**
     * Intent extra keys shared with callers. 600 is the result code for the country-name mode.
     */
    companion object {
        const val IS_GET_NUM_AREA_NAME = "isGetNumArea"
        const val COUNTRY_CODE_NAME= "countryCode"
        const val COUNTRY_NAME= "country"
        const val AREA_CODE_NAME= "areaCode"
        const val NUM_AREA_NAME_RESULT_CODE = 600
    }
}
