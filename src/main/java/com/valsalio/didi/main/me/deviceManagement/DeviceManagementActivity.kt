/*
 * Shows the user's devices in a sectioned list, loads them through the presenter on start and on
 * pull-to-refresh, and opens a rename dialog for entries whose updateDeviceName flag is set. The
 * presenter answers through success or failure. success refills the shared list that the adapter
 * holds and then notifies it. The isRefresh flag is set when a pull starts a request and cleared
 * in both callbacks. In the rename dialog, input passes a length and space filter and then a
 * special-character strip, and confirm is enabled only for a changed name of at least 6
 * characters.
 */
package com.valsalio.didi.main.me.deviceManagement

import android.app.Dialog
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.view.LastInputEditText
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.regex.Pattern

/**
 * 设备管理
 */
class DeviceManagementActivity : BaseMVPActivity<DeviceManagementContract.View, DeviceManagementPresenter>(), DeviceManagementContract.View, OnRefreshListener {
    /**
     * Assigned in initData, which must run before success touches it.
     */
    private lateinit var deviceAdapter: DeviceManagementAdapter

    /**
     * True while a pull-triggered request is pending; onRefresh sets it and success and failure
     * clear it, so repeated pulls start only one request.
     */
    private var isRefresh: Boolean = false

    override fun createPresenter(): DeviceManagementPresenter {
        return DeviceManagementPresenter(mContext)
    }

    override fun initView() {
        // Reads the theme's back-icon attribute and falls back to ic_back when the theme does not
        // define it.
        val typedValue = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        val imageResId = typedValue.getResourceId(0, R.drawable.ic_back)
        initToolbar(false, R.string.my_safety_0061, imageResId)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_device_management
    }

    /**
     * The adapter holds this same instance, so success must mutate it in place rather than assign
     * a new list, or the adapter would keep showing the old one.
     */
    var list = mutableListOf<DeviceModel>()
    override fun initData() {
        super.initData()
        list.clear()
        // Two layouts: device rows use the content layout and section titles use the head layout.
        deviceAdapter = DeviceManagementAdapter(R.layout.item_device_management_content, R.layout.item_device_management_head, list)
        findViewById<RecyclerView>(R.id.device_management_list)?.adapter = deviceAdapter
        // Shown by the adapter when the list is empty; the follow button in this shared layout is
        // hidden.
        val view = layoutInflater.inflate(R.layout.layout_follow_empty, null, false)
        view.findViewById<TextView>(R.id.textView).setText(R.string.Universal_0171)
        val followBtn = view.findViewById<View>(R.id.btn_follow)
        followBtn.visibility = View.GONE
        deviceAdapter.emptyView = view
        // Position indexes the activity's list directly; header entries carry a null infoItem, so
        // tapping a header does nothing.
        deviceAdapter.setOnItemClickListener { adapter, view, position ->
            val deviceName = list.get(position).infoItem
            if (deviceName != null && deviceName.updateDeviceName) {
                showModifyDeviceName(deviceName.id.toLong(), deviceName.deviceName)
            }
        }
        // Initial load; the result arrives in success or failure.
        presenter.getDeviceList()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout_device)?.setOnRefreshListener(this)
    }

    /**
     * 修改设备名称对话框
     */
    private fun showModifyDeviceName(id: Long, deviceName: String) {
        val dialog = Dialog(mContext, R.style.DialogTheme)
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_modify_device_name_dialog, null)
        dialog.setContentView(view)
        val inputED = view.findViewById<LastInputEditText>(R.id.input_device_name)
        val cancelBtn = view.findViewById<Button>(R.id.btn_cancel)
        val confirmBtn = view.findViewById<Button>(R.id.btn_confirm)
        inputED.setText(deviceName)
        // Caps input at 30 characters, then applies inputFilter to reject some spaces.
        inputED.filters = arrayOf(InputFilter.LengthFilter(30), inputFilter)
        inputED.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Strips special characters after each edit. The setText call re-enters this watcher,
            // but the second pass finds nothing to strip, so it stops there. The cursor is then
            // put back at the end.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    val content = inputED.text.toString()
                    val string = stringFilter(content)
                    if (content != string) {
                        inputED.setText(string)
                        inputED.setSelection(string.length)
                    }
                    val trim = inputED.text.toString().trim()
                    // Example: original name "Phone1"; typing "abc" leaves confirm disabled (3
                    // chars), while "Office PC" enables it (9 chars, differs from the original).
                    if (trim.length >= 6 && s.toString() != deviceName) {
                        confirmBtn.setBackgroundResource(R.drawable.btn_blue_radius_5)
                        confirmBtn.isEnabled = true
                    } else {
                        confirmBtn.setBackgroundResource(R.drawable.btn_gray_radius_5)
                        confirmBtn.isEnabled = false
                    }
                } else {
                    confirmBtn.setBackgroundResource(R.drawable.btn_gray_radius_5)
                    confirmBtn.isEnabled = false
                }
            }
        })
        // Same rule applied once to the initial text; while the text still equals deviceName, this
        // evaluates to disabled.
        if (inputED.text.toString().trim().length >= 6 && inputED.text.toString() != deviceName) {
            confirmBtn.setBackgroundResource(R.drawable.btn_blue_radius_5)
            confirmBtn.isEnabled = true
        } else {
            confirmBtn.setBackgroundResource(R.drawable.btn_gray_radius_5)
            confirmBtn.isEnabled = false
        }
        cancelBtn.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        confirmBtn.setOnClickListener {
            // Sends the trimmed name and closes the dialog at once without waiting for the
            // response; the presenter refetches the list if the rename succeeds.
            presenter.modifyDeviceName(id, inputED.text.toString().trim())
            dialog.dismiss()
        }
        // Back press and outside touches do not close the dialog; only the two buttons do.
        dialog.setCancelable(false)
        dialog.show()
        // Makes the dialog full width, with 15dp converted to pixels as left and right padding.
        setWindow(dialog, DeviceUtil.dip2px(mContext, 15f))
    }

    private fun setWindow(dialog: Dialog, padding: Int) {
        val window = dialog.window!!
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.decorView.setPadding(padding, 0, padding, 0) //左右边距
        window.attributes = params
        window.setGravity(Gravity.CENTER)
    }

    /**
     * 输入框过滤
     */
    private val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val isspace = " " == source.toString()
        // Returning "" drops the typed text and null accepts it. A single typed space is rejected
        // when the current text starts or ends with a space, or when the character just before the
        // insertion point is a space.
        val stringEdit = dest.toString()
        // Example: in "ab cd" with the cursor after "ab ", a space is rejected; in "abcd" with the
        // cursor at index 2, it is accepted.
        if (isspace && (stringEdit.endsWith(" ") ||
                        stringEdit.startsWith(" ") || !TextUtils.isEmpty(stringEdit) && dstart > 0 && stringEdit.length >= dstart && (source.toString() == stringEdit[dstart - 1].toString()))
        ) "" else null
    }
    /**
     * 修改设备名称失败
     */
    override fun modifyFailure(msg: String?) {

    }

    /**
     * 成功
     */
    override fun success(deviceModel: List<DeviceModel>?) {
        if (isRefresh) {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout_device)?.finishRefresh()
        }
        isRefresh = false
        findViewById<SmartRefreshLayout>(R.id.refresh_layout_device)?.finishRefresh()
        // A null or empty result leaves the previous items in place; the adapter is notified
        // either way.
        if (deviceModel != null && !deviceModel.isEmpty()) {
            list.clear()
            list.addAll(deviceModel)
        }
        deviceAdapter.notifyDataSetChanged()

    }

    /**
     * 失败
     */
    override fun failure(msg: String?) {
        // Stops the refresh indicator and allows the next pull; the list is unchanged.
        isRefresh = false
        findViewById<SmartRefreshLayout>(R.id.refresh_layout_device)?.finishRefresh()
    }

    /**
     * 特殊字符串过滤
     */
    fun stringFilter(str: String): String {
        // Character class of ASCII and full-width punctuation; every match is removed, e.g.
        // "My#Phone!" becomes "MyPhone".
        val regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？～]"
        val p = Pattern.compile(regEx)
        val m = p.matcher(str)
        return m.replaceAll("")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pulls made while a request is pending are ignored.
        if (!isRefresh) {
            presenter.getDeviceList()
            isRefresh = true
        }
    }
}
