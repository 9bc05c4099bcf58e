/*
 * Collects a report text and up to five pictures and submits them as a report. Pictures come from
 * the camera or the gallery picker, are compressed into choosePics and shown in ImgList, where a
 * drag helper reorders them and reveals delete_area while an item is dragged. On submit the text
 * is checked, reportBean is filled from the intent extras, and reportGroup uploads the pictures
 * one after another through the publish SDK, collecting their URLs in imgUrls. Only after the last
 * upload succeeds does report post the bean with those URLs. Any failure stops the chain, hides
 * the loading dialog and shows an error toast.
 */
package com.valsalio.didi.main.im.groupchat

import android.content.Intent
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.opinion.adapter.PostPicAdapter
import com.valsalio.didi.main.opinion.helper.PicDragHelperCallback
import com.valsalio.didi.model.GroupChatReportBean
import com.valsalio.didi.model.ReportBean
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.SpaceItemDecoration
import com.lqr.imagepicker.ImagePicker
import com.lqr.imagepicker.bean.ImageItem
import com.nanchen.compresshelper.CompressHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_send_group_chat_report.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Package-level, so other classes in this package see these names unless they declare members of
 * their own. Here they cap the picture count and tell the two onActivityResult branches apart.
 */
const val CHOOSE_MAX_COUNT = 5
const val REQUEST_TAKE_PHOTO = 1
const val REQUEST_CHOOSE_PIC = 2

/**
 * 发送群聊举报
 */
class SendGroupChatReportActivity:BaseActivity(), PicDragHelperCallback.DragListener {

    /**
     * Pictures in display and upload order. After a drag into the delete area, it becomes the
     * adapter's own list.
     */
    private var choosePics = mutableListOf<File>()
    private var takePhotoFile: File? = null

    private var adapter: PostPicAdapter? = null
    private var helper: ItemTouchHelper? = null
    private var picDragHelperCallback: PicDragHelperCallback? = null
    private var reportBean: ReportBean? = null
    /**
     * Uploaded URLs in the same order as choosePics, filled by uploadImage and attached to the
     * bean by report. Cleared at the start of each submit, so a retry after a failed upload starts
     * empty.
     */
    private var imgUrls = mutableListOf<String>()
    private lateinit var dialog: QMUITipDialog

    override fun getLayoutResId(): Int {
        return R.layout.activity_send_group_chat_report
    }

    override fun initView() {
        dialog = QMUIDialogUtil.getTipLoading(this, "")
        // The back icon is read from the theme attribute ic_back_white, falling back to
        // R.drawable.ic_back when the theme does not set it.
        initToolbar(false, R.string.report_0004,
                theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        tv_title_right.visibility=View.VISIBLE
        tv_title_right.text = resources.getString(R.string.Universal_0060)
        tv_title_right.setTextColor(ContextCompat.getColor(this, R.color.btn_login_blue))
        val reportId = intent.getStringExtra("reportId")
        val othersId = intent.getStringExtra("othersId")
        val type = intent.getStringExtra("type")

        tv_title_right.setOnClickListener {
            // Trimmed text must be non-empty and at least five characters long. "  abc  " trims to
            // 3 characters and is refused with report_0005, while an empty text gets report_0003.
            val content = post_content.text.toString().trim()
            if (TextUtils.isEmpty(content)){
                ToastUtil.showToast(mContext.resources.getString(R.string.report_0003))
                return@setOnClickListener
            }
            if (content.length<5){
                ToastUtil.showToast(mContext.resources.getString(R.string.report_0005))
                return@setOnClickListener
            }
            val imgs = ArrayList<MultipartBody.Part>()
            if (choosePics.size==0){
                imgs.add(MultipartBody.Part.createFormData("","") )
            }else{
                choosePics.forEach {
                    val requestBody = RequestBody.create(MediaType.parse("image/*"), it)
                    val part = MultipartBody.Part.createFormData("files", it.name, requestBody)
                    imgs.add(part)
                }
            }

            // A fresh bean is built on each tap, carrying the intent's othersId, type and
            // reportId; imgArray is filled later by report.
            reportBean = ReportBean()
            reportBean?.othersId = othersId
            reportBean?.impeachType = type
            reportBean?.impeachOpinionId = reportId
            reportBean?.content = content

            // Starts the asynchronous upload-then-report chain. The keyboard is hidden right away,
            // without waiting for the chain to finish.
            reportGroup()

            MyAppUtil.hideSoftInput(mContext, post_content)
        }

        iv_post_photo.setOnClickListener {
            // Full at CHOOSE_MAX_COUNT pictures: the sheet is not opened and a toast names the
            // limit.
            if (choosePics.size == CHOOSE_MAX_COUNT) {
                MyToast.showToast(String.format(mContext.resources.getString(R.string.Universal_0233, CHOOSE_MAX_COUNT.toString())))
                return@setOnClickListener
            }
            showSimpleBottomSheetList()
        }

        // The 10 dp spacing is converted to pixels for the item decoration.
        val spanSize = QMUIDisplayHelper.dpToPx(10)  // 图片之间的间距大小
        adapter = PostPicAdapter(this, 0)
        ImgList.addItemDecoration(SpaceItemDecoration(spanSize))
        ImgList.adapter = adapter

        // The drag callback works on the adapter's items and on delete_area, and reports drag
        // start, area changes and drop to this activity through setDragListener below.
        picDragHelperCallback = PicDragHelperCallback(adapter!!, delete_area)   //拖拽排序
        picDragHelperCallback?.setScale(1.3f)
        picDragHelperCallback?.setAlpha(0.9f)
        helper = ItemTouchHelper(picDragHelperCallback!!)
        helper?.attachToRecyclerView(ImgList)

        picDragHelperCallback?.setDragListener(this)
    }

    private fun showSimpleBottomSheetList() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(true).setTitle(null)
                .setAllowDrag(false)
                .setNeedRightMark(false).setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    // Position 0 is the first item added below and leads to the camera; any other
                    // position opens the gallery picker.
                    choosePic(position)
                }
        builder.addItem(mContext.resources.getString(R.string.Universal_0040))
        builder.addItem(mContext.resources.getString(R.string.Universal_0194))
        builder.build().show()
    }

    private fun choosePic(position: Int) {
        if (position == 0) {
            // Only constructed here. On grant the camera starts; on refusal this app's system
            // settings page opens.
            object : UsesPermission(this, Permission.CAMERA) {
                public override fun onTrue(lowerPermissions: ArrayList<String>) {
                    startCamera()
                }

                public override fun onFalse(rejectFinalPermissions: ArrayList<String>,
                                            rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                    AppGoSettingUtil.toSelfSetting(this@SendGroupChatReportActivity)
                }

                public override fun onComplete(resolvePermissions: ArrayList<String>,
                                               lowerPermissions: ArrayList<String>, rejectFinalPermissions: ArrayList<String>,
                                               rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {

                }
            }
        } else {
            object : UsesPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE) {
                public override fun onTrue(lowerPermissions: ArrayList<String>) {
                    // The picker allows only the remaining room: with 2 pictures already chosen, 5
                    // - 2 = 3 more may be selected.
                    var chooseNumber = CHOOSE_MAX_COUNT
                    chooseNumber -= choosePics.size
                    val intent = ImagePicker.picker().showCamera(false)
                            .enableMultiMode(chooseNumber).buildPickIntent(this@SendGroupChatReportActivity)
                    // REQUEST_CHOOSE_PIC is the gallery picker and REQUEST_TAKE_PHOTO the camera.
                    // onActivityResult branches on these values.
                    startActivityForResult(intent, REQUEST_CHOOSE_PIC)
                }

                public override fun onFalse(rejectFinalPermissions: ArrayList<String>,
                                            rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                    AppGoSettingUtil.toSelfSetting(this@SendGroupChatReportActivity)
                }

                public override fun onComplete(resolvePermissions: ArrayList<String>,
                                               lowerPermissions: ArrayList<String>, rejectFinalPermissions: ArrayList<String>,
                                               rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {

                }
            }
        }
    }

    private fun startCamera() {
        val imageFilePath = cacheDir.path
        val timeStamp = FileUtils.getPhotoFileName()
        val imageFileName = timeStamp.toString() + ".jpg"
        // Stored before the camera starts, because onActivityResult reads the photo from this
        // path; the camera writes there instead of returning the image.
        takePhotoFile = File(imageFilePath + File.separator + imageFileName)
        val u = FileUtils.getUriForFile(this, takePhotoFile!!)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_TAKE_PHOTO)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                // Camera result with data: the compressed copy replaces takePhotoFile and is
                // appended after earlier pictures.
                REQUEST_TAKE_PHOTO -> if (takePhotoFile != null) {
                    takePhotoFile = CompressHelper.getDefault(this).compressToFile(takePhotoFile)
                    choosePics.add(takePhotoFile!!)
                    adapter?.setList(choosePics as ArrayList<File>?)
                }
                REQUEST_CHOOSE_PIC -> {
                    // Gallery results are appended rather than replacing earlier ones, which is
                    // why the picker was limited to the remaining count.
                    val picList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    for (imageItem in picList) {
                        val file = File(imageItem.path)
                        val compressedFile = CompressHelper.getDefault(this).compressToFile(file)
                        choosePics.add(compressedFile)
                    }
                    adapter?.setList(choosePics as ArrayList<File>?)
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            if (takePhotoFile != null) {
                takePhotoFile = CompressHelper.getDefault(this).compressToFile(takePhotoFile)
                choosePics.add(takePhotoFile!!)
                adapter?.setList(choosePics as ArrayList<File>?)
            }
        }
    }

    override fun onDestroy() {
        // Hides the tip dialog in case it is still showing when the screen goes away.
        QMUIDialogUtil.tipDialogDismiss(dialog)
        super.onDestroy()
    }

    /**
     * 拖拽开始
     */
    override fun onDragStart() {
        // Stops any animation still running on the area, such as an unfinished hide, before fading
        // and scaling it in.
        delete_area.clearAnimation()
        delete_area.visibility = View.VISIBLE
        delete_area.startAnimation(getShowAnimation())
    }

    /**
     * 是否在可删除区域变化
     */
    override fun onDragAreaChange(isInside: Boolean, isIdle: Boolean) {
        // Idle updates change nothing; only a real move in or out swaps the icon, the text and the
        // scale.
        if (isIdle) return
        if (isInside) {
            // choosePics now refers to the adapter's list, so the items and order the adapter
            // holds after the drag are what reportGroup uploads.
            choosePics = adapter?.getList()!!
            delete_icon.setImageResource(R.drawable.ic_edit_deleted)
            delete_txt.text = mContext.resources.getString(R.string.opinions_0046)

            // Grows the area to 1.3x and keeps it at that size through fillAfter while the item
            // stays inside; moving out runs the reverse scale.
            delete_area.startAnimation(getDelShowAnimation())
        } else {
            delete_icon.setImageResource(R.drawable.ic_edit_delete)
            delete_area.startAnimation(getDelHideAnimation())
            delete_txt.text = mContext.resources.getString(R.string.select_pic_tips2)
        }
    }

    /**
     * 拖拽结束
     */
    override fun onDragFinish(isInside: Boolean, position: Int) {
        // Fades and shrinks the area, and its end listener sets it to GONE. The icon is reset so
        // the next drag starts with the normal one.
        delete_area.startAnimation(getHideAnimation())
        delete_icon.setImageResource(R.drawable.ic_edit_delete)
    }

    private fun getShowAnimation(): android.view.animation.AnimationSet {
        // Scales from 80% to full size around the centre while fading in. Both run over 150 ms,
        // because the duration is set on the whole set.
        val scaleAnimation = android.view.animation.ScaleAnimation(
                .8f, 1.0f, .8f, 1.0f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f)

        val alphaAnimation = android.view.animation.AlphaAnimation(0.0f, 1.0f)

        val animationSet = android.view.animation.AnimationSet(true)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = 150
        return animationSet
    }

    private fun getHideAnimation(): android.view.animation.AnimationSet {
        val scaleAnimation = android.view.animation.ScaleAnimation(
                1.0f, .8f, 1.0f, .8f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f)

        val alphaAnimation = android.view.animation.AlphaAnimation(1f, 0f)

        val animationSet = android.view.animation.AnimationSet(true)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = 150
        // The area is hidden only once the fade-out ends, so it stays visible during the 150 ms
        // animation.
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                delete_area.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        return animationSet
    }

    private fun getDelShowAnimation(): android.view.animation.ScaleAnimation {
        val scaleAnimation = android.view.animation.ScaleAnimation(
                1.0f, 1.3f, 1.0f, 1.3f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f)

        scaleAnimation.fillAfter = true
        scaleAnimation.duration = 150
        return scaleAnimation
    }

    private fun getDelHideAnimation(): android.view.animation.ScaleAnimation {
        val scaleAnimation = android.view.animation.ScaleAnimation(
                1.3f, 1.0f, 1.3f, 1.0f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f)
        // Without fillAfter the area drops back to its normal size when this ends, which is the
        // same size the animation ends at.
        scaleAnimation.duration = 150
        return scaleAnimation
    }

    private fun report(){
        // imgUrls is attached as it stands, so it is empty when no pictures were chosen.
        reportBean?.imgArray = imgUrls
        val builder = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        // DataUtil turns the bean into the request body, which is posted with addReport; the
        // response arrives on the main thread.
        val requestBody = DataUtil.creatRequestBody(reportBean)
        builder.addReport(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<GroupChatReportBean>() {
                    override fun onSuccess(bean: GroupChatReportBean?) {
                        // Only a non-null body counts as success: the loading dialog is then
                        // hidden, a toast is shown and the screen closes.
                        if (null != bean) {
                            dismissLoadingDialog()
                            ToastUtil.showToast(mContext.resources.getString(R.string.report_0012))
                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                        ToastUtil.show(this@SendGroupChatReportActivity, getString(R.string.Universal_0090))
                    }
                })
    }

    fun reportGroup() {
        // The loading dialog stays up across all uploads and the report call. Each failure path
        // and the successful report dismiss it.
        showLoadingDialog()
        imgUrls.clear()
        // With pictures, the chain starts at index 0 and report runs after the last upload.
        // Without pictures, report runs at once.
        if (choosePics.size > 0) {
            val filePath = choosePics[0].path
            uploadImage(filePath, 0)
        } else {
            report()
        }
    }

    private fun uploadImage(filePath: String, position: Int) {
        // A new publisher is built for each picture and targets the AWS storage option, with the
        // server URL from HttpUrl and the saved access token.
        val ugcPublishFactory = UGCPublishFactory(this, "independence_android")
        ugcPublishFactory.setVodRecordUploadProgressEnable(true)
        val ugcPublishImage = ugcPublishFactory.create(UGCPublishFactory.CSP.aws)
        ugcPublishImage.setListener(object : UGCPublishTypeDef.IImagePublishListener {
            // Success means a non-null result with retCode 0, and the first image URL is kept.
            // With 3 pictures, indexes 0 and 1 each start the next upload, and index 2 equals size
            // - 1, so report is called.
            override fun onImagePublishComplete(imageResult: UGCPublishTypeDef.ImagePublishResult?) {
                if (imageResult != null && imageResult.retCode == 0) {
                    val tempPath = imageResult.images[0].url
                    Log.d("上传图片：", "成功tempPath-：$tempPath")
                    imgUrls.add(tempPath)
                    if (position == choosePics.size - 1) {  //已是最后一张
                        report()
                    } else {
                        uploadImage(choosePics[position + 1].path, position + 1)
                    }
                } else {
                    dismissLoadingDialog()
                    ToastUtil.show(this@SendGroupChatReportActivity, getString(R.string.Universal_0090))
                }
            }

            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {}
        })
        ugcPublishImage.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val imageParams = UGCPublishTypeDef.ImagePublishParam()
        imageParams.imagePath = filePath
        imageParams.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Figure
        try {
            // A non-zero code is handled as a failure right away, the same way as a failed
            // completion.
            val code = ugcPublishImage.publishImage(imageParams, SpUtil.getAccessToken())
            if (code != 0) {
                dismissLoadingDialog()
                ToastUtil.show(this@SendGroupChatReportActivity, getString(R.string.Universal_0090))
            }
        } catch (e: ClientException) {
            e.printStackTrace()
            dismissLoadingDialog()
            ToastUtil.show(this@SendGroupChatReportActivity, getString(R.string.Universal_0090))
        }
    }

}
