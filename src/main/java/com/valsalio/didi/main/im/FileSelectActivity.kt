/*
 * Lets the user choose files to send in a chat, either from files in the app's save directory or
 * through the system document picker, and returns the choice as activity result extras. initView
 * builds the dropdown popup through initTopMenu, attaches the adapter and loads the list through
 * getFileList. A list selection is returned as "storePathList" with selectType 0. A picked
 * document is first copied by AndroidQFileUtils and then returned as "storePath" and "uriStr" with
 * selectType 1.
 */
package com.valsalio.didi.main.im

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Config
import com.valsalio.didi.main.im.adapter.FileSelectAdapter
import com.valsalio.didi.model.FileInfoBean
import com.valsalio.didi.model.UpdateThemeEvent
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.EventBusUtil
import com.valsalio.didi.utils.FileDataUtils
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.file.AndroidQFileCallBack
import com.valsalio.didi.utils.file.AndroidQFileUtils

import kotlinx.android.synthetic.main.activity_file_select.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FileSelectActivity : BaseActivity() {

    companion object {
        const val SAVE_KEY = "lastSaveLanguage"
        const val SAVE_THEME_KEY = "lastTheme"
    }

    private var mAdapter: FileSelectAdapter? = null
    private val SELECT_REQUEST_CODE = 99
    /**
     * onActivityResult does not compare request codes, so any OK result that carries a data URI is
     * handled as a picked document.
     */
    private val STORE_REQUEST_CODE = 100
    private var mPopWindow: PopupWindow? = null


    var isChangeLanguage = false
    /**
     * Read once, when the activity is constructed.
     */
    private val lastSaveLanguage: String = SpUtil.getAppLanguage()

    override fun getLayoutResId(): Int {
        return R.layout.activity_file_select
    }

    /**
     * Shared with the adapter; getFileList clears and refills it in place.
     */
    private val mList = ArrayList<FileInfoBean>()
    private var selectList = ArrayList<FileInfoBean>()
    private var userBean: UserBean? = null
    private var selectPathListList = ArrayList<String>()


    override fun initView() {
        userBean = SpUtil.readUserBean()
        // Must run before the click listeners below, because they force-unwrap mPopWindow.
        initTopMenu()
        go_back.setOnClickListener {
            finish()
        }
        select_file_rl.setOnClickListener {
            // Tapping while the popup is open closes it, and its dismiss listener turns the arrow
            // back to 0 degrees; opening turns it to 180.
            if (mPopWindow!!.isShowing) {
                mPopWindow!!.dismiss()
                return@setOnClickListener
            }
            mPopWindow!!.showAsDropDown(fs_top_ll)
            top_arrow_iv.animate()
                    .setDuration(300)
                    .rotation(180f)
                    .start()
        }
        mAdapter = FileSelectAdapter(getMContext(), mList)
        listview.adapter = mAdapter
        getFileList()
        send_message.setOnClickListener {
            if (mAdapter != null) {
                // With an empty selection the screen stays open and no result is set.
                selectList = mAdapter!!.getSelecredData()
                if (selectList.size > 0) {
                    // The extras go onto the intent that launched this activity, and that same
                    // intent is returned through setResult.
                    intent.putExtra("storePathList", selectList)
                    intent.putExtra("selectType", 0)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        // Receives the current selection: the send text gets the accent colour when at least one
        // file is selected and turns gray otherwise.
        mAdapter!!.setOnItemClickListener {
            if (it != null && it.size > 0) {
                send_message.setTextColor(ContextCompat.getColor(this, R.color.color_2f54eb))
            } else {
                send_message.setTextColor(ContextCompat.getColor(this, R.color.btn_login_gray))
            }
        }
    }


    fun getFileList() {
        val list = FileDataUtils.listFileSortByModifyTime(Config.FILE_SAVE_DIR)
        // A null or empty listing shows the empty-state view and leaves mList as it was.
        if (list != null && list.size > 0) {
            mList.clear()
            listview.visibility = View.VISIBLE
            null_data_ll.visibility = View.GONE
            for (f in list) {
                val bean = FileInfoBean()
                bean.filePath = f.path
                bean.time = f.lastModified()
                // Long names carry a 36-character prefix and a separator before the display name
                if (!TextUtils.isEmpty(f.name) && f.name.length > 37) {
                    // For example, a 47-character name made of a 36-character prefix, one
                    // separator and "report.pdf" gives fileNo the first 36 characters and fileName
                    // "report.pdf". A name of 37 characters or fewer is kept whole, and fileNo is
                    // not set.
                    bean.fileNo = f.name.substring(0, 36)
                    bean.fileName = f.name.substring(37, f.name.length)
                } else {
                    bean.fileName = f.name
                }
                mList.add(bean)
            }
            mAdapter!!.setData(mList)
        } else {
            listview.visibility = View.GONE
            null_data_ll.visibility = View.VISIBLE
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // If the copy fails, error() does nothing, so the screen stays open without a result.
            val uri: Uri? = data?.data
            if (uri != null) {
                Log.d("uriStr","uriStr-->" + uri)
                AndroidQFileUtils.copyFile(uri, object : AndroidQFileCallBack {
                    override fun onSuccess(path: String) {
                        intent.putExtra("storePath", path)
                        intent.putExtra("uriStr", uri.toString())
                        intent.putExtra("selectType", 1)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                    override fun error() {
                    }
                })
            }
        }
    }


    // 初始化菜单
    fun initTopMenu() {
        val contentView: View
        contentView = LayoutInflater.from(this).inflate(
                R.layout.activity_file_select_top, null)
        // Focusable, touchable outside and given a transparent background so that a tap outside
        // the popup dismisses it.
        mPopWindow = PopupWindow(contentView)
        mPopWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopWindow!!.isFocusable = true
        mPopWindow!!.isOutsideTouchable = true
        val dw = ColorDrawable(0x00000000)
        mPopWindow!!.setBackgroundDrawable(dw)
        mPopWindow!!.setOnDismissListener {
            top_arrow_iv.animate()
                    .setDuration(300)
                    .rotation(0f)
                    .start()
        }
        // Only closes the popup and keeps the list already shown.
        contentView.findViewById<View>(R.id.message_file_rl).setOnClickListener {
            if (mPopWindow!!.isShowing) {
                mPopWindow!!.dismiss()
            }
        }
        contentView.findViewById<View>(R.id.store_file_rl).setOnClickListener {
            // Opens the system picker for any openable content; the result arrives in
            // onActivityResult.
            val getIntent = Intent(Intent.ACTION_GET_CONTENT)
            getIntent.type = "*/*" //设置类型，我这里是任意类型，任意后缀的可以这样写。
            getIntent.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(getIntent, STORE_REQUEST_CODE)
            if (mPopWindow!!.isShowing) {
                mPopWindow!!.dismiss()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTheme(event: UpdateThemeEvent) {
        // Rebuilds the activity so that the new theme is applied to every view.
        recreate()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops updateTheme deliveries to this destroyed instance.
        EventBusUtil.unregister(this)
    }

}
