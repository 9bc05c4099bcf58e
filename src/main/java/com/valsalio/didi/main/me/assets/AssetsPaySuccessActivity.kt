/*
 * Shows the result screen after a payment, transfer, red-type or OTC operation, filling its labels
 * from intent extras. initView reads all the extras first and then writes the status, amount,
 * counterparty and fee fields. Later branches override earlier ones in a fixed order: the red_type
 * branch first, then the is_transfer flag, then the OTC flag, which decides the final labels. For
 * red_type values other than empty or "group_red", the inner adapter binds the parcelled
 * RedPayInfoBean records to a list, one currency and amount row each. Leaving through the confirm
 * button or through back both post MessageEvent(8).
 */
package com.valsalio.didi.main.me.assets

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.RedPayInfoBean
import com.valsalio.didi.utils.BigDecimalUtl
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.MyAppUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_assets_pay_success.*

class AssetsPaySuccessActivity : BaseActivity() {

    // Set from the intent in initView and read again at its end to choose between the OTC labels
    // and the pay-tips visibility.
    private var isOtc: Boolean = false
    // Written only from the isBindWalletAddress callback, so it stays false until the server
    // answers.
    private var hasAddress: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_assets_pay_success
    }

    override fun initView() {
        setShowFloat(false)
        isOtc = intent.getBooleanExtra(Constants.IS_OTC, false)
        // String extras fall back to "" so that later isEmpty and equals checks never see null.
        val otcTrader = intent.getStringExtra("otc_trader") ?: ""
        val otcFeeRate = intent.getStringExtra("otc_fee_rate") ?: ""
        val isTransfer = intent.getBooleanExtra("is_transfer", false)
        val redTypeExtra = intent.getStringExtra("red_type") ?: ""

        // The back icon comes from the theme attribute ic_back_white, or R.drawable.ic_back when
        // the theme does not define it.
        initToolbar(false,
            R.string.Universal_0112, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )

        val payType = intent.getBooleanExtra("pay_type", false)
        val name: String = intent.getStringExtra("name") ?: ""
        val address: String = intent.getStringExtra("address") ?: ""
        val payMoney: String = intent.getStringExtra("pay_money") ?: ""
        val payFee: String = intent.getStringExtra("pay_fee") ?: ""
        val currency: String = intent.getStringExtra("currency") ?: ""
        val feeCurrency: String = intent.getStringExtra("fee_currency") ?: ""
        val symbol: String = intent.getStringExtra("symbols") ?: ""
        val feeSymbols: String = intent.getStringExtra("fee_symbols") ?: ""
        val remark: String = intent.getStringExtra("pay_remark") ?: ""
        val lastContractFee = intent.getStringExtra("show_fee") ?: ""
        val redAll = intent.getParcelableArrayListExtra<RedPayInfoBean>("records") ?: ""

        // For non-OTC results, the status text depends on pay_type.
        if (!isOtc) {
            if (payType) {
                tv_assets_pay_success_statue.text= getResourcesString(R.string.Universal_0141)
            } else {
                tv_assets_pay_success_statue.text= getResourcesString(R.string.Universal_0108)
            }
        }

        tv_assets_pay_success_statue.text = getResourcesString(R.string.Universal_0112)

        if(isTransfer){
            tv_deal_label.text= getResourcesString(R.string.oct_create_0017)
        }

        iv_assets_pay_success_money.text = BigDecimalUtl.trimZero(payMoney)
        // A non-empty symbols extra is preferred over the currency code as the unit label.
        if (TextUtils.isEmpty(symbol)) {
            iv_assets_pay_success_type.text = currency
        } else {
            iv_assets_pay_success_type.text = symbol
        }
        // Shows the bare address when there is no name, otherwise the name with the address in
        // brackets, e.g. name "Main", address "T9x" gives "Main (T9x)".
        if (TextUtils.isEmpty(name)) {
            tv_assets_deal_payed.text = address
        } else {
            tv_assets_deal_payed.text = "$name ($address)"
        }
        // When pay_type is true, the fee comes from pay_fee; otherwise it comes from show_fee.
        // Both use fee_currency as the unit.
        if (payType) {
            tv_assets_deal_money.text = "${BigDecimalUtl.trimZero(payMoney)} $currency"
            if (TextUtils.isEmpty(payFee) || payFee.toDouble() == 0.0) {
                tv_assets_deal_charges.text = getString(R.string.Universal_0343)
            } else {
                tv_assets_deal_charges.text = "$payFee $feeCurrency"
            }
        } else {
            if (TextUtils.isEmpty(lastContractFee) || lastContractFee.toDouble() == 0.0) {
                tv_assets_deal_charges.text = getString(R.string.Universal_0343)
            } else {
                tv_assets_deal_charges.text = "$lastContractFee $feeCurrency"
            }
        }
        // The literal address "transfer" works as a marker: it switches the deal type and hides
        // the deal-name row.
        if (address == "transfer"){
            tv_assets_deal_type.text = getResourcesString(R.string.wallet_list_0012)
            //转账不显示交易名称
            ll_deal_label.visibility=View.GONE
        }
        tv_assets_deal_remark.text = remark

        // Loads the map saved under "assets_maps", keyed by currency, and looks up this currency's
        // entry.
        val maps = MyAppUtil.getHashMapData(mContext, "assets_maps") as HashMap<String, String>
        val linkUrl = maps[currency]
        // Confirm posts event 8, returns RESULT_OK to the caller and closes the screen.
        tv_commit.setOnClickListener {
            EventBusUtil.sendEvent(MessageEvent(8))
            setResult(Activity.RESULT_OK)
            finish()
        }

        // There are three cases. Empty red_type shows the big amount and unit. "group_red" only
        // relabels. Any other value hides the big amount and lists every record instead.
        if (TextUtils.isEmpty(redTypeExtra)) {
            iv_assets_pay_success_money.visibility = View.VISIBLE
            iv_assets_pay_success_type.visibility = View.VISIBLE

        } else if (redTypeExtra == "group_red") {
            tv_assets_deal_type.text = getString(R.string.chat_0006)
            tv_deal_label.text= getResourcesString(R.string.oct_create_0017)
        }else {
            tv_deal_label.text= getResourcesString(R.string.oct_create_0017)
            iv_assets_pay_success_money.visibility = View.GONE
            iv_assets_pay_success_type.visibility = View.GONE
            tv_assets_deal_type.setText(R.string.red_all_0001)
                val adapter= MyAdapter()
                lv_pay_assets.adapter = adapter
                // This branch expects the records extra to hold a RedPayInfoBean list.
                adapter.setData(redAll as ArrayList<RedPayInfoBean>)
        }
        // Runs after the red_type branch, so the transfer texts replace any deal type set there.
        if (isTransfer){
            tv_assets_deal_type.text = getResourcesString(R.string.transfer_0001)
            tv_remark_label.text = getResourcesString(R.string.transfer_0005)
        }
        lv_pay_assets.visibility = View.VISIBLE

        // Applied last, so OTC values replace the label, fee, deal type and counterparty written
        // above; the fee field shows otc_fee_rate exactly as passed.
        if (isOtc){
            tv_deal_label.text = getString(R.string.oct_create_0017)
            tv_assets_deal_charges.text = otcFeeRate //手续费
            tv_assets_deal_type.text = getString(R.string.otc_list_0001)
            tv_assets_deal_payed.text = otcTrader //交易对象
            iv_assets_pay_success_statue_tips.visibility = View.GONE
        } else {
            Log.d("red_type", ":${redTypeExtra}")
            if (!TextUtils.isEmpty(redTypeExtra)
                && !redTypeExtra.equals("group_red")
            ) {
                if (redTypeExtra != "full_red") {

                }
            }
            // The tips line is shown only when pay_type is false.
            iv_assets_pay_success_statue_tips.visibility = if (payType) View.GONE else View.VISIBLE
        }
    }

    // Backs lv_pay_assets with the red-type records, one row per RedPayInfoBean.
    private inner class MyAdapter : BaseAdapter() {
        var assetsBeanList: ArrayList<RedPayInfoBean> = ArrayList()
        fun setData(dataList: ArrayList<RedPayInfoBean>) {
            // Keeps the caller's list reference rather than copying it, then redraws the list.
            assetsBeanList = dataList
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Any {
            return assetsBeanList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return assetsBeanList.size
        }

        /**
         * Reuses convertView when the list hands one back, so each row inflates its layout and
         * looks up its views only once, caching them in the view tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val ctx = parent.context
            val holder: ViewHolder
            if (view == null) {
                view =
                        LayoutInflater.from(ctx).inflate(R.layout.item_pay_success_assets, null)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                holder = view.tag as ViewHolder
            }
            // Each row shows the record's currency and amount strings unchanged.
            val assetsPayInfoBean = assetsBeanList[position]
            holder.iv_assets_pay_success_type.text = assetsPayInfoBean.currency
            holder.iv_assets_pay_success_money.text = assetsPayInfoBean.amount
            return view!!
        }

        inner class ViewHolder(rootView: View) {
            var iv_assets_pay_success_money: TextView =rootView.findViewById<TextView>(com.didi.message.R.id.iv_assets_pay_success_money)
            var iv_assets_pay_success_type: TextView = rootView.findViewById<TextView>(com.didi.message.R.id.iv_assets_pay_success_type)
        }
    }

    // Back also posts event 8 but sets no result, so the caller receives the default
    // RESULT_CANCELED.
    override fun onBackPressed() {
        super.onBackPressed()
        EventBusUtil.sendEvent(MessageEvent(8))
    }

    // Queries the server on the io scheduler, delivers the answer on the main thread and stores
    // it, cast to Boolean, in hasAddress.
    private fun isBindWalletAddress(address: String) {
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .isBindWalletAddress(address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        hasAddress = data as Boolean
                    }
                })
    }

    // Builds a centred, full-width dialog from dialog_save_assets_address; both its buttons only
    // dismiss it.
    private fun showAddAddress(address: String, currency: String, currencyUrl: String) {

        val dialog = Dialog(mContext, R.style.DialogTheme)
        val contentView = View.inflate(mContext, R.layout.dialog_save_assets_address, null)
        val tv_cancel = contentView.findViewById<TextView>(com.didi.message.R.id.tv_cancel)
        val tv_commit = contentView.findViewById<TextView>(com.didi.message.R.id.tv_commit)
        dialog.setContentView(contentView)
        val window = dialog.window!!
        window.setGravity(Gravity.CENTER)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
        tv_cancel.setOnClickListener { dialog.dismiss() }
        tv_commit.setOnClickListener { dialog.dismiss() }
    }
}
