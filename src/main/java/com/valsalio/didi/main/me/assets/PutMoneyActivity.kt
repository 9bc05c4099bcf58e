/*
 * Shows the deposit address for one currency, passed in by CURRENCY_KEY, as text and as a QR code.
 * initData reads the currency and calls getCurrencyInfo, which fills the minimum-amount tip and,
 * when the currency has chain names, fills the link-type grid. The address is then loaded by
 * getPickupAddressBookData. Picking a chain in the grid goes through the adapter's listener and
 * loads the address again for that chain. A counter shared by these requests makes sure only the
 * newest address response updates the screen.
 */
package com.valsalio.didi.main.me.assets

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.contents.UserConst
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.ImageSaveUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.TitleBarView
import com.uuzuche.lib_zxing.activity.CodeUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PutMoneyActivity : BaseActivity() {
    /**
     * Set once from the intent in initData and sent with every currency-info and address request.
     */
    private var currency: String = ""
    private lateinit var tbvPutMoney: TitleBarView
    private lateinit var gvLinkType: GridView
    private var linkTypeAdapter: LinkTypeGridAdapter? = null
    private lateinit var llLinkType: LinearLayout
    private lateinit var llTagAddress: LinearLayout
    private lateinit var ivQrcode: ImageView
    private lateinit var tvAddressLabel: TextView
    private lateinit var viewAddressLabel: View
    private lateinit var tvAddressLabel2: TextView
    private lateinit var tvTips: TextView
    /**
     * Counts address requests so a slow, older response can be told apart from the newest one.
     */
    private var addressRequestId = 0

    override fun getLayoutResId(): Int = R.layout.activity_put_money

    override fun initView() {
        tbvPutMoney = findViewById(R.id.tbv_put_money)
        ivQrcode = findViewById(R.id.iv_qrcode)
        tvAddressLabel = findViewById(R.id.tv_address_label)
        viewAddressLabel = findViewById(R.id.view_address_label)
        gvLinkType = findViewById(R.id.gv_link_type)
        llLinkType = findViewById(R.id.ll_link_type)
        tvAddressLabel2 = findViewById(R.id.tv_address_label2)
        llTagAddress = findViewById(R.id.ll_tag_address)
        tvTips = findViewById(R.id.tv_tips)

        linkTypeAdapter = LinkTypeGridAdapter()
        gvLinkType.adapter = linkTypeAdapter

        // Listeners are attached here, so the adapter's click listener is in place before any
        // link-type list is handed to it.
        initEvent()
    }

    override fun initData() {
        super.initData()
        // The extra is required, so a missing value throws here.
        currency = intent.getStringExtra(CURRENCY_KEY)!!
        tbvPutMoney.setTitle(this, true, this.currency + resources.getString(R.string.wallet_list_0031), null)
        tbvPutMoney.ivRight.setImageDrawable(resources.getDrawable(R.drawable.ic_charge_currency_record))
        tbvPutMoney.ivRight.visibility = View.VISIBLE

        getCurrencyInfo()

        // Sets the first layout by currency alone; the responses below can still hide the
        // link-type row or the tag-address row.
        if (currency == UserConst.CURRENCY_USDT) {
            llLinkType.visibility = View.VISIBLE
        } else {
            if (currency == UserConst.CURRENCY_EOS || currency == UserConst.CURRENCY_XRP || currency ==
                    UserConst
                            .CURRENCY_XLM || currency == UserConst.CURRENCY_IOST) {
                llTagAddress.visibility = View.VISIBLE
            } else {
                // Currencies other than these have neither a link type nor a tag address, so the
                // address-label divider is hidden.
                viewAddressLabel.visibility = View.GONE
            }
        }
    }

    override fun showLoadingDialog() {
        super.showLoadingDialog()
    }

    override fun dismissLoadingDialog() {
        super.dismissLoadingDialog()
    }

    /**
     * Loads the currency settings on the io scheduler and handles them on the main thread; a null
     * result leaves the screen unchanged.
     */
    private fun getCurrencyInfo() {
        RetrofitClient.get().retrofit
                .create(ApiService::class.java).getCurrencyInfo(currency).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<CurrencyBean>() {
                    override fun onSuccess(data: CurrencyBean?) {
                        if (data != null) {
                            setTips(BigDecimalUtl.round(data.minInVol, data.scale))
                            val cn = data.chainName
                            // With no chain names, the grid is hidden and the address is loaded
                            // without a linkType key.
                            if (cn == null || cn.isEmpty()) {
                                llLinkType.visibility = View.GONE
                                getPickupAddressBookData(null)
                                return
                            }
                            llLinkType.visibility = View.VISIBLE
                            // updateListView also reports the selected chain through the listener,
                            // which starts its own address request; the call on the next line
                            // makes a newer one, so only that response is shown.
                            linkTypeAdapter!!.updateListView(data.chainName)
                            getPickupAddressBookData(cn[0])
                        }
                    }
                })
    }

    /**
     * Asks for the deposit address, adding linkType only when it is non-empty, so the empty name
     * reported for a missing list is left out.
     */
    private fun getPickupAddressBookData(linkType: String?) {
        val map = HashMap<String, Any>()
        map["currency"] = currency
        // Each call takes the next id, for example 1 then 2. The response for id 1 that arrives
        // after call 2 is dropped, because addressRequestId is then 2.
        val requestId = ++addressRequestId
        if (linkType != null && !linkType.isNullOrEmpty()) map["linkType"] = linkType
        RetrofitClient.get().retrofit
                .create(ApiService::class.java)
                .getPutMoneyInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<RechargeAddressBean>() {
                    override fun onSuccess(data: RechargeAddressBean?) {
                        if (data != null && requestId == addressRequestId) {
                            tvAddressLabel.text = data.address
                            // A blank labelAddress hides the tag row, even for currencies where
                            // initData first showed it.
                            if (data.labelAddress.isNullOrEmpty()) {
                                llTagAddress.visibility = View.GONE
                            } else {
                                llTagAddress.visibility = View.VISIBLE
                                tvAddressLabel2.text = data.labelAddress
                            }
                            val qrSize = DeviceUtil.dip2px(this@PutMoneyActivity, 160f)
                            // The QR code encodes the address text just set, and it is drawn as a
                            // square whose side is 160 dp converted to pixels.
                            val qrBitmap: Bitmap = CodeUtils.createImage(tvAddressLabel.text.toString(), qrSize, qrSize, null)
                            // The save action stays hidden until a QR image exists to save.
                            findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                            findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(qrBitmap)
                        }
                    }
                })
    }

    /**
     * Fills the tip template with the currency, the rounded minInVol from getCurrencyInfo, and the
     * currency again.
     */
    private fun setTips(minOutVol: String) {
        tvTips.text = String.format(getString(R.string.wallet_receive_0008), currency, minOutVol, currency)
    }

    private fun initEvent() {
        // A grid tap only moves the selection; the adapter then reports the chosen name, and that
        // reload comes from the listener below.
        gvLinkType.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, position, _ -> linkTypeAdapter!!.setSelected(position) }
        linkTypeAdapter!!.setItemClickListener(object : LinkTypeGridAdapter.LinkTypeOnItemClickListener {
            override fun setLinkTypeOnItemClickListener(linkType: String) {
                getPickupAddressBookData(linkType)
            }
        })
        // Opens the deposit record page in the in-app web view, with a title and a URL from
        // HttpUrl.
        tbvPutMoney.ivRight.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("webViewTitle", resources.getString(R.string.wallet_receive_0009))
            bundle.putString("url", HttpUrl.htmlPutMoneyRecordUrl())
            startActivity(MyWebViewActivity::class.java, bundle)
        }
        // Saves the QR image view, named with the user's nickname and a label; nothing is done
        // after a successful save.
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            ImageSaveUtil.toSaveQrImg(this, ivQrcode, SpUtil.readUserBean().nickName + resources.getString(R.string
                    .wallet_list_0031), object : ImageSaveUtil
            .CallBack {
                override fun onSuccess(uri: Uri) {

                }
            })
        }
        findViewById<Button>(R.id.btn_copy_address).setOnClickListener {
            val copy = tvAddressLabel.text.toString().trim()
            // The toast appears only when MyAppUtil.copyContent returns true.
            if (MyAppUtil.copyContent(copy)) {
                MyToast.showToast(R.string.Universal_0118)
            }
        }
        tvAddressLabel.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Keeps the copy button enabled only while an address is shown.
            override fun afterTextChanged(s: Editable?) {
                val btnCopy = findViewById<Button>(R.id.btn_copy_address)
                btnCopy.isEnabled = !s.isNullOrEmpty()
            }

        })
    }

    /**
     * Grid adapter for chain names. It keeps one selected index and, whenever the list or the
     * selection changes, passes the selected name to its listener.
     */
    private class LinkTypeGridAdapter : BaseAdapter() {
        private var itemClickListener: LinkTypeOnItemClickListener? = null

        /**
         * Null until the first updateListView call; getCount treats null as an empty grid.
         */
        private var mLinkTypeNameList: MutableList<String>? = null
        /**
         * Index into mLinkTypeNameList. It starts at 0, so a new list reports its first name
         * unless a later tap moves it.
         */
        private var selected = 0
        fun updateListView(linkTypeName: MutableList<String>) {
            mLinkTypeNameList = linkTypeName
            notifyData()
        }

        // Refreshes the grid and reports the currently selected link type
        private fun notifyData() {
            notifyDataSetChanged()
            // With no list yet, an empty name is reported; getPickupAddressBookData then sends no
            // linkType.
            itemClickListener?.setLinkTypeOnItemClickListener(if (mLinkTypeNameList == null) "" else
                mLinkTypeNameList!![selected])
        }

        fun setItemClickListener(itemClickListener: LinkTypeOnItemClickListener?) {
            this.itemClickListener = itemClickListener
        }

        override fun getCount(): Int {
            return if (mLinkTypeNameList == null) 0 else mLinkTypeNameList!!.size

        }

        override fun getItem(i: Int): Any {
            return mLinkTypeNameList!![i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * Tapping the already selected item reports it again, so its address is loaded again.
         */
        fun setSelected(selected: Int) {
            this.selected = selected
            notifyData()
        }

        /**
         * Reuses the recycled row and its ViewHolder when there is one, and inflates a new row
         * only when there is not.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val holder: ViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_grid_link_type, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                holder = view!!.tag as ViewHolder
            }
            holder.tvLinkName.text = mLinkTypeNameList!![position]
            // The selected chain gets the white-text and blue-background resources; every other
            // chain gets the gray-text and gray-border ones.
            holder.tvLinkName.setTextColor(ContextCompat.getColor(parent.context,
                    if (selected == position) R.color.white else R.color.btn_login_gray))
            holder.tvLinkName.background = ContextCompat.getDrawable(MainApp.context,
                    if (selected == position) R.drawable.btn_blue_radius_5 else R.drawable.bg_border_grary_radius_5)

            return view!!
        }

        /**
         * Caches the name TextView so a recycled row needs no new findViewById call.
         */
        private class ViewHolder(rootView: View) {
            val tvLinkName: TextView

            init {
                tvLinkName = rootView.findViewById(R.id.tv_link_name)
            }
        }

        /**
         * Carries the chosen chain name from the adapter back to the activity.
         */
        interface LinkTypeOnItemClickListener {
            fun setLinkTypeOnItemClickListener(linkType: String)
        }
    }

    companion object {
        /**
         * Intent extra key that initData reads for the currency.
         */
        const val CURRENCY_KEY = "currency"
    }
}
