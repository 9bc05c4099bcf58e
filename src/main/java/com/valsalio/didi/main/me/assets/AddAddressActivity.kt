/*
 * Collects an address for one currency and saves it to the server. The user types or scans the
 * address, fills a tag field if it is shown, picks a chain from a horizontal list and adds a
 * remark. initView reads the intent extras, binds the views and the list adapter, then initEvent
 * wires the scan and confirm buttons. A scanned value comes back through onActivityResult into the
 * address field. toSure checks the fields, reads the chosen chain from the adapter and posts
 * everything, finishing with RESULT_CODE on success.
 */
package com.valsalio.didi.main.me.assets

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.help.PermissionHelper
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.utils.MyToast
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddAddressActivity : BaseActivity() {

    /**
     * Taken from the required "currency" extra; used in the toolbar title and the request map.
     */
    private var currency = ""
    private lateinit var etAddress: EditText
    private lateinit var etTagAddress: EditText
    private lateinit var viewTagAddress: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var llLinkType: LinearLayout
    private lateinit var viewLinkType: View
    private lateinit var etMsg: EditText
    /**
     * Chain names from the "chainName" extra. initView dereferences it with !!, so the extra must
     * be present. An empty list leaves the chain row as the layout sets it.
     */
    private var chainName: ArrayList<String>? = null
    /**
     * Ties the scanner launch to its branch in onActivityResult.
     */
    val REQUEST_CODE = 1000
    private lateinit var headerAdapter: GanganAdapter


    companion object {
        /**
         * Result code handed back to the caller after a successful save.
         */
        const val RESULT_CODE = 300
    }

    override fun initView() {
        currency = intent.getStringExtra("currency")!!
        chainName = intent.extras?.getStringArrayList("chainName")
        initToolbar(false, String.format(getString(R.string.wallet_list_0041), currency), R.drawable.ic_back)
        etAddress = findViewById(R.id.et_address)
        etTagAddress = findViewById(R.id.et_tag_address)
        viewTagAddress = findViewById(R.id.view_tag_address)
        recyclerView = findViewById(R.id.recyclerView)
        llLinkType = findViewById(R.id.ll_link_type)
        viewLinkType = findViewById(R.id.view_link_type)
        etMsg = findViewById(R.id.et_msg)
        if (chainName!!.size > 0) {
            llLinkType.visibility = View.VISIBLE
        }
        // With no item animator, the full redraw that follows each tap changes rows at once, with
        // no change animation.
        recyclerView.itemAnimator = null
        headerAdapter = GanganAdapter()
        recyclerView.adapter = headerAdapter
        headerAdapter.setData(chainName!!)
        initEvent()
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_scan).setOnClickListener {
            // Permissions are requested first. The callback does not read its permission argument
            // and opens the scanner whenever it is called.
            PermissionHelper.create(this@AddAddressActivity)
                    .permission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Permission.READ_EXTERNAL_STORAGE,
                            Permission.READ_PHONE_STATE)
                    .request(object : PermissionHelper.OnPermissionsResult {
                        override fun onResult(permission: PermissionHelper.Permission) {
                            // Start the barcode scanner screen.
                            ScanUtil.startScan(
                                    this@AddAddressActivity,
                                    REQUEST_CODE,
                                    HmsScanAnalyzerOptions.Creator()
                                            .create())
                        }
                    })
        }
        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            toSure()
        }
    }

    /**
     * Each check stops at the first failure with a toast. The tag is required only while its field
     * is visible, and the chain is read only while its row is visible.
     */
    private fun toSure() {
        val address = etAddress.text.toString().trim()
        if (TextUtils.isEmpty(address)) {
            MyToast.showToast(R.string.wallet_send_0050)
            return
        }
        var tagAddress: String? = null
        if (etTagAddress.visibility == View.VISIBLE) {
            tagAddress = etTagAddress.text.toString().trim()
            if (TextUtils.isEmpty(tagAddress)) {
                MyToast.showToast(R.string.wallet_send_0044)
                return
            }
        }
        var linkType = ""
        if (llLinkType.visibility == View.VISIBLE) {
            linkType = headerAdapter.getSelected()
        }
        val msg = etMsg.text.toString().trim()
        // labelAddress is added only when the tag field was visible. linkType is never null, so it
        // is always sent, as "" when the chain row is hidden.
        val map = java.util.HashMap<String, Any>()
        map["address"] = address
        map["currency"] = currency
        if (tagAddress != null) {
            map["labelAddress"] = tagAddress
        }
        if (linkType != null) {
            map["linkType"] = linkType
        }
        map["remark"] = msg
        var addAddressRequest = RetrofitClient.get()
                .retrofit.create(ApiService::class.java)
                .sendAddPickupMoneyAddress(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // Only success is handled here: a toast, RESULT_CODE for the caller, then the screen
        // closes.
        addAddressRequest.subscribeWith(object : BaseObserver<Any>() {
            override fun onSuccess(data: Any?) {
                MyToast.showToast(R.string.Universal_0110)
                setResult(RESULT_CODE)
                finish()
            }

        })

    }

    override fun getLayoutResId() = R.layout.activity_add_address


    /**
     * Single-choice list of chain names. selected starts at 0, so the first chain counts as chosen
     * until another is tapped.
     */
    inner class GanganAdapter : RecyclerView.Adapter<ViewHolder>() {
        private var split: ArrayList<String>? = null
        private var selected = 0
        override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_lian, parent, false)
            val params = view.layoutParams as RecyclerView.LayoutParams
            // Each item is a third of the list's measured width and its full height. For example,
            // a 900 px wide list gives 300 px items, so three fit on screen.
            params.width = parent.measuredWidth / 3
            params.height = parent.measuredHeight
            view.layoutParams = params
            return ViewHolder(view)
        }

        fun setSelected(selected: Int) {
            this.selected = selected
            notifyDataSetChanged()
        }

        /**
         * Returns "" before setData is called; otherwise the name at the selected index.
         */
        fun getSelected() = if (split == null) "" else split!![selected]

        override fun onBindViewHolder(viewHolder: ViewHolder, pos: Int) {
            viewHolder.title.text = split!![pos]
            // Only the selected row's title is enabled, which is how the selected row is told
            // apart from the others.
            viewHolder.title.isEnabled = selected == pos
            // A tap stores the position and redraws every row, so the old selection is switched
            // off.
            viewHolder.itemView.setOnClickListener {
                setSelected(pos)
            }

        }

        override fun getItemCount() = if (split == null) 0 else split!!.size


        fun setData(split: ArrayList<String>) {
            this.split = split
            notifyDataSetChanged()
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.tv_title)
    }


    /**
     * Moves the cursor to the end after text is set from code. It is skipped for empty text.
     */
    private fun endFocus(textView: EditText) {
        if (!textView.text.isNullOrEmpty()) {
            textView.setSelection(textView.text.toString().length)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) run {
            if (requestCode == REQUEST_CODE) {
                if (data == null) {
                    // Leaves only the run block, which ends the method here.
                    return@run
                }
                //Obtain the parsing result
                val obj = data.getParcelableExtra<HmsScan>(ScanUtil.RESULT)
                if (obj != null) {
                    // The raw decoded text is put into the address field. An empty result leaves
                    // the field as it was.
                    val scanResult = obj.originalValue
                    if (!TextUtils.isEmpty(scanResult)) {
                        etAddress.setText(scanResult);
                        endFocus(etAddress)
                    }
                }
            } else if (requestCode == 2000) {
                val address = data!!.getStringExtra("address")
                etAddress.setText(address)
                endFocus(etAddress)
            }
        }
    }

}
