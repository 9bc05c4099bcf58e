/*
 * Publishes a group announcement made of text and at most one picture. The add-photo button opens
 * a two-item sheet. choosePic asks for camera or storage permission and starts either the camera,
 * which writes to takePhotoFile, or the image picker. onActivityResult compresses the result into
 * choosePics and shows it on the button. The title-bar action sends the text, the current user's
 * nickname and the first picture, and the loading dialog created in initView stays up until the
 * call returns.
 */
package com.valsalio.didi.main.im.groupchat

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.SpUtil
import com.lqr.imagepicker.ImagePicker
import com.lqr.imagepicker.bean.ImageItem
import com.nanchen.compresshelper.CompressHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_send_group_chat_news.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 发布群公告
 */
class SendGroupChatNewsActivity : BaseActivity() {


    /**
     * Set by startCamera before the camera starts and read back in onActivityResult, because the
     * camera writes to this path instead of returning the image.
     */
    private var takePhotoFile: File? = null

    /**
     * These members shadow the package-level constants of the same names, so in this class the
     * picker allows one image, not the package's count.
     */
    val CHOOSE_MAX_COUNT = 1
    val REQUEST_TAKE_PHOTO = 1
    val REQUEST_CHOOSE_PIC = 2

    /**
     * Cleared before each picker or camera result is added. With the picker limited to one image,
     * it holds only the current picture.
     */
    private var choosePics: MutableList<File> = arrayListOf()
    private lateinit var et_send_message: EditText
    private lateinit var dialog: QMUITipDialog

    override fun getLayoutResId(): Int {
        return R.layout.activity_send_group_chat_news
    }

    override fun initView() {
        dialog = QMUIDialogUtil.getTipLoading(this, getString(R.string.Universal_0400))
        initToolbar(false, R.string.chat_comm_announcement_0009, R.drawable.ic_back)

        tv_title_right.visibility = View.VISIBLE
        tv_title_right.setText(R.string.Universal_0046)
        tv_title_right.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        val groupId = intent.getStringExtra("groupId")
        // Looked up by id from the message module's R class instead of through a synthetic
        // property.
        et_send_message = findViewById(com.didi.message.R.id.et_send_message)
        tv_title_right.setOnClickListener {
            // With no picture picked the announcement goes as text alone; groupId!! throws if the
            // intent had no "groupId".
            sendGroupAnnouce(groupId!!, et_send_message.text.toString(), choosePics.firstOrNull())
            //隐藏键盘
            MyAppUtil.hideSoftInput(mContext, et_send_message)
        }
        iv_add_photo.setOnClickListener {
            showSimpleBottomSheetList()
        }
    }

    private fun sendGroupAnnouce(groupId: String, content: String, file: File?) {
        // Shown before the request and dismissed in both onSuccess and onError.
        dialog.show()
        // The file goes in a multipart part named "file", and the group id, content and nickname
        // are sent next to it. Without a file an empty part stands in, as a multipart body needs
        // one.
        val body = if (file == null) MultipartBody.Part.createFormData("", "") else
            MultipartBody.Part.createFormData("file", file.name, RequestBody.create(MediaType.parse("multipart/form-data"), file))
        val service = RetrofitClient.get().retrofit.create(ApiService::class.java)
        // The nickname is read from the user bean saved in SpUtil at the moment of sending.
        val nickName = SpUtil.readUserBean().nickName
        service.sendGroupAnnouce(groupId, content, nickName, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        MyToast.showToast(getString(R.string.Universal_0117))
                        QMUIDialogUtil.tipDialogDismiss(dialog)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        QMUIDialogUtil.tipDialogDismiss(dialog)
                        MyToast.showToast(getString(R.string.Universal_0095))
                    }
                })
    }

    /**
     * Called only with its defaults, which give a centred, untitled sheet that can't be dragged
     * away and shows no right marks.
     */
    private fun showSimpleBottomSheetList(gravityCenter: Boolean = true, addCancelBtn: Boolean = true, withIcon: Boolean = false, title: CharSequence? = null, allowDragDismiss: Boolean = false, withMark: Boolean = false) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(gravityCenter)
                .setTitle(title)
                .setAllowDrag(allowDragDismiss)
                .setNeedRightMark(withMark)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    // The sheet closes before the choice is handled. Position 0 is the first item
                    // added below, which choosePic maps to the camera; any other position goes to
                    // the picker.
                    choosePic(position)
                }
        builder.addItem(getString(R.string.Universal_0040))
        builder.addItem(getString(R.string.Universal_0194))
        builder.build().show()
    }

    private fun choosePic(position: Int) {
        when (position) {
            0 -> {
                // Only constructed here. Its callbacks start the camera when permission is
                // granted, or open this app's system settings page when it is refused.
                object : UsesPermission(this, Permission.CAMERA) {
                    override fun onTrue(lowerPermissions: ArrayList<String>) {
                        startCamera()
                    }

                    override fun onFalse(rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                        AppGoSettingUtil.toSelfSetting(this@SendGroupChatNewsActivity)
                    }

                    override fun onComplete(resolvePermissions: ArrayList<String>, lowerPermissions: ArrayList<String>, rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                    }
                }
            }
            else -> {
                object : UsesPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE) {
                    override fun onTrue(lowerPermissions: ArrayList<String>) {
                        // A picker without its own camera tile, limited to CHOOSE_MAX_COUNT images
                        // (one in this class), answering with REQUEST_CHOOSE_PIC.
                        val intent = ImagePicker.picker().showCamera(false).enableMultiMode(CHOOSE_MAX_COUNT).buildPickIntent(this@SendGroupChatNewsActivity)
                        this@SendGroupChatNewsActivity.startActivityForResult(intent, REQUEST_CHOOSE_PIC)
                    }

                    override fun onFalse(rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                        AppGoSettingUtil.toSelfSetting(this@SendGroupChatNewsActivity)
                    }

                    override fun onComplete(resolvePermissions: ArrayList<String>, lowerPermissions: ArrayList<String>, rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                    }
                }
            }
        }
    }

    private fun startCamera() {
        // The photo goes to a fresh name in the app cache directory. FileUtils.getUriForFile turns
        // it into the URI passed as EXTRA_OUTPUT, with read permission granted to the receiving
        // app.
        val photoFile = File("${cacheDir.path}${File.separator}${FileUtils.getPhotoFileName()}.jpg")
        takePhotoFile = photoFile
        val photoUri = FileUtils.getUriForFile(this, photoFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker returns its items in data, but a camera given EXTRA_OUTPUT may return null
        // data; the else-if branch below covers that case.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_CHOOSE_PIC -> {
                    // Every picked image is compressed and the copies replace choosePics, while
                    // the preview loads the uncompressed first path.
                    val imageList = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                    choosePics.clear()
                    imageList.map {
                        val sourceFile = File(it.path)
                        val compressToFile = CompressHelper.getDefault(this).compressToFile(sourceFile)
                        choosePics.add(compressToFile)
                    }
                    GlideUtils.load(iv_add_photo, imageList[0].path)
                }
                REQUEST_TAKE_PHOTO -> {
                    if (takePhotoFile != null) {
                        // The compressed file replaces takePhotoFile, so from here on the
                        // reference points at the compressed copy.
                        takePhotoFile = CompressHelper.getDefault(this).compressToFile(takePhotoFile)
                        choosePics.clear()
                        choosePics.add(takePhotoFile!!)
                        GlideUtils.load(iv_add_photo, takePhotoFile)
                    }
                }

            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            if (takePhotoFile != null) {
                takePhotoFile = CompressHelper.getDefault(this).compressToFile(takePhotoFile)
                choosePics.clear()
                choosePics.add(takePhotoFile!!)
                GlideUtils.load(iv_add_photo, takePhotoFile)
            }
        }
    }

    override fun onDestroy() {
        // Hides the loading dialog in case the screen closes while the request is still running.
        QMUIDialogUtil.tipDialogDismiss(dialog)
        super.onDestroy()
    }
}
