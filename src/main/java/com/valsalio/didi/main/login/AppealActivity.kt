/*
 * Collects an appeal against a restriction. It shows the target user's or discussion group's
 * header from the intent extras, accepts text and up to five pictures from the camera or gallery,
 * and submits them. Picked pictures are kept in choosePics and shown by PostPicAdapter in ImgList,
 * where PicDragHelperCallback supports drag-to-delete and reports back through onDragStart,
 * onDragAreaChange and onDragFinish to animate the delete area. Submitting runs addImpeachApeal,
 * which uploads the pictures one after another through uploadImage, collecting URLs in imgUrls.
 * After the last upload, or at once when there are no pictures, apeal posts an AppealBean, and the
 * loading dialog stays up until success or the first failure.
 */
package com.valsalio.didi.main.login

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

import androidx.recyclerview.widget.ItemTouchHelper

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.opinion.adapter.PostPicAdapter
import com.valsalio.didi.main.opinion.helper.PicDragHelperCallback
import com.valsalio.didi.model.AppealBean
import com.valsalio.didi.model.ImpeachInfoBean
import com.valsalio.didi.model.UserInfoBean
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.ThreeColumnSpaceItemDecoration
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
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

import kotlinx.android.synthetic.main.appeal_activity.*

class AppealActivity : BaseActivity(), PicDragHelperCallback.DragListener {
    // Supplies the picture grid; onDragAreaChange reassigns choosePics to this adapter's list when
    // a drag enters the delete area.
    private var adapter: PostPicAdapter? = null
    private var helper: ItemTouchHelper? = null
    // Set in initView from the "userInfo" extra, or to an empty UserInfoBean, so it is non-null
    // afterwards; its id becomes othersId for appeal types 1, 2, 3 and 6.
    private var userInfo: UserInfoBean? = null
    // Its limitType decides appealType in apeal; it falls back to an empty ImpeachInfoBean when
    // the extra is missing.
    private var impeachInfo: ImpeachInfoBean? = null
    // Sent as othersId when appealType is 4 or 5.
    var groupId:String? = null
    var isDiscussionGroup = false
    // Written by startCamera before the camera opens and read in onActivityResult; it is then
    // replaced by its compressed copy.
    private var takePhotoFile: File? = null
    // Pictures in display and upload order, capped at five by the click check and the picker's
    // multi-select limit.
    private var choosePics: MutableList<File> = mutableListOf()
    // Uploaded picture URLs in the same order as choosePics; apeal sends them as imgArray.
    private var imgUrls: MutableList<String> = mutableListOf()
    // The trimmed text stored by the submit click, read later by apeal once uploads finish.
    var content: String = ""

    override fun getLayoutResId(): Int {
        return R.layout.appeal_activity
    }

    // Both branches differ only in dark status bar font, which is used when SpUtil.getTheme()
    // returns true.
    override fun initStatusBar() {
        if (SpUtil.getTheme()) {
            ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                .statusBarDarkFont(true).init()
        } else {
            ImmersionBar.with(this).titleBar(toolbar).keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init()
        }
    }

    override fun initView() {
        //申诉
        initToolbar(false, R.string.appeal_0045, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))

        isDiscussionGroup = intent.getBooleanExtra("isDiscussionGroup", false)

        // The type check treats a missing extra and a wrong type the same way, falling back to an
        // empty bean.
        val userInfoExtra = intent.getSerializableExtra("userInfo")
        if (userInfoExtra != null && userInfoExtra is UserInfoBean) {
            userInfo = userInfoExtra
        } else {
            userInfo = UserInfoBean()
        }

        val impeachInfoData = intent.getSerializableExtra("impeachInfo")
        if (impeachInfoData != null && impeachInfoData is ImpeachInfoBean) {
            impeachInfo = impeachInfoData
        } else {
            impeachInfo = ImpeachInfoBean()
        }
        groupId = intent.getStringExtra("groupId")

        // Any exception while filling the header is caught, so a bean without some fields leaves
        // the header partly filled instead of stopping initView.
        try {
            // Discussion groups get a text avatar built from the nickname; other users get the
            // full header with avatar frame, VIP logo and level.
            if (isDiscussionGroup) {
                iv_avater_distv.visibility = View.VISIBLE
                iv_avater_distv.text = DataUtil.getDisGroupName(userInfo!!.nickName)
                UserInfoSetUtil.setName(tv_user_name, userInfo!!.nickName)
                UserInfoSetUtil.setId(this, tv_user_id, lightingview, userInfo!!.inviteCode!!, userInfo!!.inviteCodeType)
            } else {
                UserInfoSetUtil.setInfo(
                    this,
                    ci_user_header,
                    touxikuang,
                    iv_vip_logo,
                    tv_level,
                    tv_user_id,
                    lightingview,
                    userInfo!!.vipType,
                    userInfo!!.headImg,
                    userInfo!!.userRank,
                    userInfo!!.inviteCode!!,
                    userInfo!!.inviteCodeType,
                    tv_user_name,
                    userInfo!!.nickName
                )
            }
        } catch (e: Exception) {
        }
        // onDestroy reads this lateinit dialog, so it must be assigned here before the screen can
        // be destroyed.
        dialog = QMUIDialogUtil.getTipLoading(this, "")

        iv_post_photo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Five matches the cap the gallery picker enforces; with 3 already picked, the
                // picker allows 5 - 3 = 2 more.
                if (choosePics.size == 5) {
                    MyToast.showToast(getMContext().resources.getString(R.string.Universal_0234))
                    return
                }
                showSimpleBottomSheetList()
            }
        })

        val spaceInPx = QMUIDisplayHelper.dpToPx(16)
        adapter = PostPicAdapter(this, 0)
        val decoration: ThreeColumnSpaceItemDecoration = ThreeColumnSpaceItemDecoration(spaceInPx)
        ImgList.addItemDecoration(decoration)
        ImgList.adapter = adapter
        // The callback receives the adapter and the delete_area view; setDragListener(this) routes
        // its drag events to this activity's onDragStart, onDragAreaChange and onDragFinish.
        picDragHelperCallback = PicDragHelperCallback(adapter!!, findViewById(R.id.delete_area))
        picDragHelperCallback?.setScale(1.3f)
        picDragHelperCallback?.setAlpha(0.9f)
        helper = ItemTouchHelper(picDragHelperCallback!!)
        helper?.attachToRecyclerView(ImgList)
        picDragHelperCallback?.setDragListener(this)

        submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Text that is empty after trimming gets appeal_0040, while 1 to 4 characters get
                // appeal_0041. For example, "  abcd " trims to 4 characters and is rejected, and 5
                // or more start the submit chain.
                val s = content_et.text.toString()
                val trimmed = s.trim()
                if (!TextUtils.isEmpty(trimmed)) {
                    if (trimmed.length < 5) {
                        ToastUtil.show(this@AppealActivity, getString(R.string.appeal_0041))
                        return
                    }
                    content = trimmed
                    addImpeachApeal()
                } else {
                    ToastUtil.show(this@AppealActivity, getString(R.string.appeal_0040))
                }
            }
        })

        content_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The counter shows the untrimmed length against 200, so 12 typed characters show
            // "12/200".
            override fun afterTextChanged(s: Editable?) {
                content_words.text = (s?.length.toString() + "/200")
            }

        })
    }

    // The first item added maps to position 0 (camera) and the second to position 1 (gallery) in
    // choosePic; the sheet is dismissed before choosePic runs.
    private fun showSimpleBottomSheetList() {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(getMContext())
        builder.setGravityCenter(true)
            .setTitle(null)
            .setAllowDrag(false)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                choosePic(position)
            }
        builder.addItem(getMContext().resources.getString(R.string.Universal_0040))
        builder.addItem(getMContext().resources.getString(R.string.Universal_0194))
        builder.build().show()
    }

    // Position 0 asks for camera permission and then opens the camera; any other position asks for
    // storage permissions and opens the gallery picker. A refusal in either case sends the user to
    // this app's settings page.
    private fun choosePic(position: Int) {
        if (position == 0) {
            object : UsesPermission(this, Permission.CAMERA) {
                override fun onTrue(lowerPermissions: java.util.ArrayList<String>) {
                    startCamera()
                }

                override fun onFalse(
                    rejectFinalPermissions: java.util.ArrayList<String>,
                    rejectPermissions: java.util.ArrayList<String>,
                    invalidPermissions: java.util.ArrayList<String>
                ) {
                    AppGoSettingUtil.toSelfSetting(this@AppealActivity)
                }

                override fun onComplete(
                    resolvePermissions: java.util.ArrayList<String>,
                    lowerPermissions: java.util.ArrayList<String>,
                    rejectFinalPermissions: java.util.ArrayList<String>,
                    rejectPermissions: java.util.ArrayList<String>,
                    invalidPermissions: java.util.ArrayList<String>
                ) {

                }
            }
        } else {
            object : UsesPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE) {
                override fun onTrue(lowerPermissions: java.util.ArrayList<String>) {
                    val i = 5 - choosePics.size
                    val intent = ImagePicker.picker()
                        .showCamera(false)
                        .enableMultiMode(i) // 最多选择
                        .buildPickIntent(this@AppealActivity)
                    // Request code 2 marks a gallery result in onActivityResult.
                    startActivityForResult(intent, 2)
                }

                override fun onFalse(
                    rejectFinalPermissions: java.util.ArrayList<String>,
                    rejectPermissions: java.util.ArrayList<String>,
                    invalidPermissions: java.util.ArrayList<String>
                ) {
                    AppGoSettingUtil.toSelfSetting(this@AppealActivity)
                }

                override fun onComplete(
                    resolvePermissions: java.util.ArrayList<String>,
                    lowerPermissions: java.util.ArrayList<String>,
                    rejectFinalPermissions: java.util.ArrayList<String>,
                    rejectPermissions: java.util.ArrayList<String>,
                    invalidPermissions: java.util.ArrayList<String>
                ) {

                }
            }
        }
    }

    // The photo goes to a file in cacheDir, handed to the camera as a content URI from
    // FileUtils.getUriForFile; request code 1 marks a camera result.
    private fun startCamera() {
        val tempFilePath = cacheDir.path + File.separator
        val name = "${FileUtils.getPhotoFileName()}.jpg"
        takePhotoFile = File("$tempFilePath$name")

        val photoURI = FileUtils.getUriForFile(this, takePhotoFile!!)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(intent, 1)
    }

    // Request code 1 is the camera and 2 is the gallery. Each picture is compressed with
    // CompressHelper before it joins choosePics, and the adapter then gets the whole list again.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                if (takePhotoFile != null) {
                    takePhotoFile = CompressHelper.getDefault(this).compressToFile(takePhotoFile)
                    choosePics.add(takePhotoFile!!)
                    adapter?.setList(choosePics as ArrayList<File>)
                }
            } else if (requestCode == 2) {
                // The picker returns its picks under "extra_result_items" as a list of ImageItem;
                // their paths are compressed in order.
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                for (i in images) {
                    var file = File(i.path)
                    file = CompressHelper.getDefault(this).compressToFile(file)
                    choosePics.add(file)
                }
                adapter?.setList(choosePics as ArrayList<File>)

            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (takePhotoFile != null) {
                takePhotoFile = CompressHelper.getDefault(this).compressToFile(takePhotoFile)
                choosePics.add(takePhotoFile!!)
                adapter?.setList(choosePics as ArrayList<File>)
            }
        }
    }

    // Dismisses the tip dialog before the activity goes away.
    override fun onDestroy() {
        QMUIDialogUtil.tipDialogDismiss(dialog)
        super.onDestroy()
    }

    // The hide animation sets delete_area to GONE when it ends, the icon goes back to its normal
    // state, and the grid is redrawn. isInside and position are not read here.
    override fun onDragFinish(isInside: Boolean, position: Int) {
        delete_area.startAnimation(getHideAnimation())
        delete_icon.setImageResource(R.drawable.ic_edit_delete)
        adapter?.notifyDataSetChanged()
    }

    // Idle updates are ignored. Entering the delete area takes the adapter's current list as
    // choosePics and enlarges the area; leaving it shrinks the area back and restores the hint
    // text.
    override fun onDragAreaChange(isInside: Boolean, isIdle: Boolean) {
        if (isIdle) {
            return
        }
        if (isInside) {
            choosePics = adapter?.list as MutableList<File>
            delete_icon.setImageResource(R.drawable.ic_edit_deleted)
            delete_txt.text = getMContext().resources.getString(R.string.opinions_0046)
            delete_area.startAnimation(getDelShowAnimation())
        } else {
            delete_icon.setImageResource(R.drawable.ic_edit_delete)
            delete_area.startAnimation(getDelHideAnimation())
            delete_txt.text = getMContext().resources.getString(R.string.select_pic_tips2)
        }
    }

    // Any running animation is cleared first, so the area becomes visible and fades in from the
    // start on every drag.
    override fun onDragStart() {
        delete_area.clearAnimation()
        delete_area.visibility = View.VISIBLE
        delete_area.startAnimation(getShowAnimation())
    }

    private var picDragHelperCallback: PicDragHelperCallback? = null

    // The area scales from 0.8 to 1.0 about its center while fading from transparent to opaque,
    // both over 150 ms.
    private fun getShowAnimation(): AnimationSet {
        val scaleAnimation = ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = 150
        return animationSet
    }

    // This is the reverse of getShowAnimation, and its end listener hides the view. As a result
    // delete_area only turns GONE after the 150 ms fade has finished.
    private fun getHideAnimation(): AnimationSet {
        val scaleAnimation = ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)

        val animationSet = AnimationSet(true)
        animationSet.addAnimation(scaleAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = 150
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                delete_area.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        return animationSet
    }

    // The area grows to 1.3 times its size, and fillAfter keeps it enlarged while the finger stays
    // inside the delete area.
    private fun getDelShowAnimation(): ScaleAnimation {
        val scaleAnimation = ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.fillAfter = true
        scaleAnimation.duration = 150
        return scaleAnimation
    }

    // The area scales from 1.3 back to 1.0; without fillAfter it ends at its normal size.
    private fun getDelHideAnimation(): ScaleAnimation {
        val scaleAnimation = ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 150
        return scaleAnimation
    }

    // Clearing imgUrls first keeps URLs from an earlier failed attempt out of a new submit. With
    // pictures, the upload chain starts at index 0 and ends in apeal; without pictures, apeal runs
    // at once.
    fun addImpeachApeal() {
        showLoadingDialog()
        imgUrls.clear()
        if (choosePics.size > 0) {
            val img = choosePics[0].path

            uploadImage(img, 0)
        } else {
            apeal()
        }
    }

    // appealType comes from limitType, or 0 when impeachInfo is null. Types 1, 2, 3 and 6 send the
    // user's id as othersId, types 4 and 5 send groupId, and any other value leaves othersId
    // unset.
    fun apeal() {
        val appealBean = AppealBean()
        appealBean.appealType = impeachInfo?.limitType ?: 0
        appealBean.content = content
        when (appealBean.appealType) {
            1, 2, 3, 6 -> appealBean.othersId = userInfo?.id.toString()
            4, 5 -> appealBean.othersId = groupId
        }

        appealBean.userId = SpUtil.getCurrUserId()
        appealBean.imgArray = imgUrls

        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .addImpeachApeal(DataUtil.creatRequestBody(appealBean))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<JsonObject>() {
                // On success the caller receives RESULT_OK and this screen closes.
                override fun onSuccess(data: JsonObject?) {
                    dismissLoadingDialog()
                    ToastUtil.show(this@AppealActivity, getString(R.string.Universal_0108))
                    setResult(Activity.RESULT_OK)
                    finish()
                }

                // On failure the screen stays open with its text and pictures, so the user can
                // submit again.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                    ToastUtil.show(this@AppealActivity, getString(R.string.Universal_0090))
                }
            })
    }

    // Uploads the picture at position, and its completion callback starts the next one. For
    // example, with 3 pictures, finishing 0 starts 1 and finishing 1 starts 2. Because 2 equals
    // size - 1, finishing 2 calls apeal with three URLs. Any failure stops the chain and shows
    // Universal_0090.
    private fun uploadImage(img: String?, position: Int) {
        // A new factory and uploader are built for every picture.
        val factory = UGCPublishFactory(this, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)
        val fileUploader = factory.create(UGCPublishFactory.CSP.aws)

        fileUploader.setListener(object : UGCPublishTypeDef.IImagePublishListener {
            override fun onImagePublishComplete(imageResult: UGCPublishTypeDef.ImagePublishResult?) {
                // A null result or a non-zero retCode ends the chain; the URLs already gathered
                // are dropped at the next submit.
                if (imageResult == null || imageResult.retCode != 0) {
                    dismissLoadingDialog()
                    ToastUtil.show(this@AppealActivity, getString(R.string.Universal_0090))
                } else {
                    // Only the first image URL of each result is kept.
                    val tempPath = imageResult!!.images[0].url
                    Log.d("上传图片：", "成功tempPath-：$tempPath")
                    imgUrls.add(tempPath)
                    if (position == choosePics.size - 1) {
                        apeal()
                    } else {
                        var img = choosePics[position + 1].path
                        uploadImage(img, position + 1)
                    }
                }
            }

            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {

            }
        })

        // The upload server URL comes from HttpUrl, and the stored access token goes with each
        // publish call.
        fileUploader.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val imageParam = UGCPublishTypeDef.ImagePublishParam()
        imageParam.imagePath = img
        imageParam.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Figure
        try {
            val result = fileUploader.publishImage(imageParam, SpUtil.getAccessToken())
            if (result != 0) {//请求发送不成功
                dismissLoadingDialog()
                ToastUtil.show(this@AppealActivity, getString(R.string.Universal_0090))
            }
        } catch (e: ClientException) {
            e.printStackTrace()
            dismissLoadingDialog()
            ToastUtil.show(this@AppealActivity, getString(R.string.Universal_0090))
        }

    }

    // Assigned in initView and read by onDestroy.
    private lateinit var dialog: QMUITipDialog

}
