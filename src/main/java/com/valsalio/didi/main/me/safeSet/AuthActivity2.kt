/*
 * Walks the user through the second identity-verification step: pick a document type, photograph
 * the front and back of the document, then upload both images and send them for review. On start
 * it reads the stored user, then asks the server for the current review record, whose status sets
 * the submit button's label and decides whether it can be pressed. Camera results arrive in
 * onActivityResult and go through setData into one of two local path fields, chosen by isZhengImg.
 * Submitting runs a fixed chain: upload the front image, then on its success the back image, then
 * send both returned server paths with the type index in toSendAuth, which ends the screen with a
 * result code.
 */
package com.valsalio.didi.main.me.safeSet

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.model.UploadImageBean
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.AuthLevelUtil
import com.valsalio.didi.utils.GlideEngine
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.LoadingDialog
import com.valsalio.didi.view.MyListDialog
import com.valsalio.didi.view.WebViewAlertDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_auth_2.*
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Description:身份验证-第二步
 */
class AuthActivity2 : BaseActivity() {

    /**
     * Display labels for the document types; toSendAuth sends the index of the chosen label as
     * certType, not the label itself.
     */
    private var authTypeItem: Array<Int> = arrayOf(R.string.Id_card, R.string.passport, R.string.exchange_0049)
    /**
     * Starts at 1, so the second label is shown and sent until the user picks another entry from
     * the dialog.
     */
    private var chooseTypePosition: Int = 1
    lateinit var loadingDialog: LoadingDialog
    /**
     * Media returned by the last camera session; only its first entry is used.
     */
    private var selectFrontList: List<LocalMedia> = ArrayList()

    /**
     * True when the next captured photo belongs in the front slot (iv_card1), false for the back
     * slot (iv_card2); set by the tap that opened the camera.
     */
    private var isZhengImg = true
    /**
     * Local file paths of the captured front and back images; both must be non-empty before the
     * submit button can be enabled.
     */
    private var imgPathZheng = ""
    private var imgPathFan = ""
    /**
     * Server paths returned by the two uploads, filled in upload order and sent by toSendAuth.
     */
    private var upImgPathZheng = ""
    private var upImgPathFan = ""
    /**
     * Counts successful uploads within one submit; reset to 0 in toSubmit, it tells the upload
     * callback whether the front (count 1) or the back (count 2) just finished.
     */
    private var upLoadImgSuccessNum = 0
    /**
     * Review status from the server; 1 locks the submit button, while 0, 2 and 3 choose its label.
     */
    private var status = 0

    private var dialogAuthType: MyListDialog? = null
    /**
     * Read from stored preferences in initData; only its status is used, for the first display
     * before the server reply.
     */
    private lateinit var userBean: UserBean

    override fun getLayoutResId(): Int {
        return R.layout.activity_auth_2
    }

    override fun initView() {
        initToolbar(false, R.string.id_authenticated_2, R.drawable.ic_back)

        // With chooseTypePosition at 1, this shows the second label before any choice.
        tv_id_type.setText(authTypeItem[chooseTypePosition])

        // Each pick updates both the shown label and the index; the label change also fires the
        // text watcher below, which re-checks the submit button.
        dialogAuthType = MyListDialog(this, authTypeItem, object : MyListDialog.OnItemClick {
            override fun setOnItemClick(i: Int) {
                tv_id_type?.setText(authTypeItem[i])
                chooseTypePosition = i//证件类型
            }

        })
        initEvent()
    }

    private fun initEvent() {
        ll_choose_id_type?.setOnClickListener {
            dialogAuthType?.show()
        }
        tv_view_sample?.setOnClickListener {
            WebViewAlertDialog(this@AuthActivity2, HttpUrl.htmlIdExampleLevelTwoUrl()).show()
        }
        // Both image views open the same camera flow; only the flag set here differs, and setData
        // reads it later to pick the slot.
        iv_card1.setOnClickListener {
            isZhengImg = true
            showPhotoDialog()
        }
        iv_card2.setOnClickListener {
            isZhengImg = false
            showPhotoDialog()
        }
        btn_submit.setOnClickListener {
            // The click is ignored while the record is in status 1, even if the button were
            // enabled.
            if (status != 1) {
                toSubmit()
            }
        }
        tv_id_type.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Enabling needs a type label, a status other than 1, and both local image paths;
                // s is non-null here because it comes from the TextView's own text.
                btn_submit.isEnabled = (s!!.isNotEmpty() && status != 1 && !TextUtils.isEmpty(imgPathZheng) && !TextUtils.isEmpty(imgPathFan))
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initData() {
        super.initData()
        userBean = SpUtil.readUserBean()
        loadingDialog = LoadingDialog(this)
        loadingDialog.setMessage(getString(R.string.Universal_0068))

        // Shows the stored status at once; toMsgQuery replaces it with the server's value when the
        // reply arrives.
        AuthLevelUtil.showAuthStatus(this, tv_auth_state, userBean.status)
        tv_finish_auth_reward.text = getString(R.string.tip_finish_2_auth_reward)
        // Runs after loadingDialog and userBean are set, so the reply handler and later uploads
        // can rely on them.
        toMsgQuery()
    }

    /**
     * Fetches the current review record and applies it to the progress markers, status text,
     * submit button and rejection reason; a null reply changes nothing.
     */
    private fun toMsgQuery() {
        val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        apiService.getIdAuthInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<IdentityAuthBean>() {
                    override fun onSuccess(data: IdentityAuthBean?) {
                        if (null != data) {
                            AuthLevelUtil.showAuthStatus(
                                    this@AuthActivity2, tv_auth_state, data.status)

                            // setLevelImg reads the status field, which is assigned only on the
                            // next line, so during this call it still holds the value from before
                            // this reply (0 on the first query).
                            setLevelImg(data.authLevel)

                            status = data.status

                            // Example: status 2 gives the resubmit label and leaves the enabled
                            // state to the image checks; status 1 sets its label and disables the
                            // button.
                            when (status) {
                                0 -> {
                                    btn_submit.text = getString(R.string.submit_audit)
                                }
                                1 -> {
                                    btn_submit.text = getString(R.string.Universal_0083)
                                    btn_submit.isEnabled = false
                                }
                                2, 3 -> {
                                    btn_submit.text = getString(R.string.resubmit_audit)
                                }
                            }

                            // An empty opinion hides the rejection text; otherwise the view shows
                            // the server's text.
                            if (TextUtils.isEmpty(data.opinion)) {
                                tv_reject_reason.visibility = View.GONE
                            } else {
                                tv_reject_reason.text = data.opinion
                            }
                            when (status) {
                                0 -> {
                                    btn_submit.text = getString(R.string.submit_audit)
                                }
                                1 -> {
                                    btn_submit.text = getString(R.string.Universal_0083)
                                    btn_submit.isEnabled = false
                                }
                                2, 3 -> {
                                    btn_submit.text = getString(R.string.resubmit_audit)
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 根据认证等级显示不同等级图片
     */
    private fun setLevelImg(authLevel: Int) {
        // The three blocks are independent, not exclusive: authLevel 2 runs the first two and
        // marks steps one and two as passed, while authLevel 0 changes nothing.
        when {
            authLevel > 0 -> {
                view_circular_first.visibility = View.GONE
                iv_first_pass.visibility = View.VISIBLE
                // With status 0 the connecting line is replaced by the dashed view and the next
                // circle is gray; any other status shows the line and a blue circle.
                v_line_first.visibility = if (status == 0) View.GONE else View.VISIBLE
                dv_first.visibility = if (status == 0) View.VISIBLE else View.GONE
                view_circular_second.setBackgroundResource(if (status == 0)
                    R.drawable.circular_gray
                else
                    R.drawable.circular_blue)
            }
        }
        when {
            authLevel > 1 -> {
                view_circular_second.visibility = View.GONE
                iv_second_pass.visibility = View.VISIBLE
                v_line_second.visibility = if (status == 0) View.GONE else View.VISIBLE
                dv_second.visibility = if (status == 0) View.VISIBLE else View.GONE
                view_circular_third.setBackgroundResource(if (status == 0)
                    R.drawable.circular_gray
                else
                    R.drawable.circular_blue)
            }
        }
        when {
            // Only the third level hides the third circle, so the background set for it above is
            // then not seen.
            authLevel > 2 -> {
                iv_third_pass.visibility = View.VISIBLE
                view_circular_third.visibility = View.GONE
            }
        }
    }

    private fun showPhotoDialog() {
        // requestEach emits one result per permission; a denial sends the user to this app's
        // system settings instead of the camera.
        RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe({ permission ->
                    if (permission.granted) {
                        // 用户已经同意该权限
                        PictureSelector.create(this@AuthActivity2)
                                .openCamera(PictureMimeType.ofImage())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .enableCrop(true)// 是否裁剪
                                .compress(true)// 是否压缩
                                .isZoomAnim(true)
                                .isDragFrame(false)
                                .showCropFrame(true)
                                .showCropGrid(false)
                                .rotateEnabled(false)
                                .withAspectRatio(1,1)
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    } else {
                        AppGoSettingUtil.toSelfSetting(this)
                    }
                })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST is the forResult code passed to PictureSelector in showPhotoDialog.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            selectFrontList = PictureSelector.obtainMultipleResult(data)
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true  注意：音视频除外
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true  注意：音视频除外
            for (media in selectFrontList) {
                Log.i("图片-----》", media.path)
            }
            // The target slot comes from isZhengImg, which the tap that opened the camera set, not
            // from these arguments.
            setData(0, selectFrontList, null)

        }
    }


    /**
     * Picks which of the captured image's paths to use, stores it in the slot chosen by
     * isZhengImg, shows it as a preview, and re-checks the submit button.
     */
    private fun setData(type: Int, selectFrontList: List<LocalMedia>, relativeLayout: RelativeLayout?) {
        // Throws IndexOutOfBoundsException if the list is empty.
        val media = selectFrontList[0]
        val mimeType = media.mimeType//获取当前图片或视频的mimeType
        val uploadPath: String

        // Order of checks: cropped and uncompressed gives cutPath; any other uncompressed case
        // gives path; compressed with a cutPath gives cutPath; compressed without one gives
        // compressPath. Example: a photo both cropped and compressed uploads its cutPath, not its
        // compressPath.
        uploadPath = when {
            media.isCut && !media.isCompressed -> {// 裁剪过
                media.cutPath
            }
            // Once the first branch fails, this reduces to the image not being compressed, since
            // the bracketed part is then always true.
            !media.isCompressed && (!media.isCut || !media.isCompressed) -> {// 未压缩
                media.path
            }
            media.cutPath != null -> {// 压缩过,有裁剪路径时优先取裁剪路径
                media.cutPath
            }
            else -> {
                media.compressPath
            }
        }

        if (media.isCompressed) {
            // Integer division gives whole kilobytes, e.g. 150000 bytes logs as 146k.
            val size = File(media.compressPath).length() / 1024
            Log.i("compress image result:", "$size" + "k")
            Log.i("压缩地址::", media.compressPath)
        }

        Log.i("原图地址::", media.path)

        val originalFile = File(media.path)
        val originalSize = originalFile.length() / 1024
        Log.i("path image result:", "$originalSize" + "k")

        if (media.isCut) {
            Log.i("裁剪地址::", media.cutPath)
        }

        // The preview is loaded from the same path that will later be uploaded.
        if (isZhengImg) {//正面
            imgPathZheng = uploadPath
            GlideUtils.loadDontAnimate(imgPathZheng, iv_card1)
        } else {
            imgPathFan = uploadPath
            GlideUtils.loadDontAnimate(imgPathFan, iv_card2)
        }
        // Checked after either image is set, so the order of picking does not matter.
        btn_submit.isEnabled = (status != 1 && !TextUtils.isEmpty(imgPathZheng) && !TextUtils.isEmpty(imgPathFan)) && !TextUtils.isEmpty(tv_auth_state.text)
    }

    /**
     * 提交 身份证照片上传
     */
    private fun toSubmit(){
        // The label is normally never empty, since initView sets one and the dialog only replaces
        // it.
        if (tv_id_type.text.isNullOrEmpty()) {
            MyToast.showToast(R.string.choose_id_type)
            return
        }
        // Reset so the chained callbacks count from zero on each submit.
        upLoadImgSuccessNum = 0
        // Only the front upload starts here; the back upload is started from the front upload's
        // success callback.
        upLoad(imgPathZheng)
    }

    /**
     * Shows the loading dialog and uploads one local file; its success callback drives the rest of
     * the submit chain through upLoadImgSuccessNum.
     */
    private fun upLoad(path: String) {
        // Guards the lateinit field, which initData assigns.
        if (this::loadingDialog.isInitialized) {
            loadingDialog.setMessage(getString(R.string.Universal_0068))
            loadingDialog.show()
        }

        val file = File(path)
        // The whole file is sent as one multipart part named "file", using the file's own name.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        apiService.sendReqUploadFile(part).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<UploadImageBean>() {
                    override fun onSuccess(data: UploadImageBean?) {
                        // When data is null, strUri is null and toString() turns it into the text
                        // "null".
                        val strUri = data?.path
                        upLoadImgSuccessNum++
                        if (upLoadImgSuccessNum == 1) {
                            upImgPathZheng = strUri.toString()
                            // Starts the back upload from inside the front upload's success, so
                            // the two requests never overlap.
                            upLoad(imgPathFan)
                            finishDismiss()
                        } else {
                            // Both upload fields hold server paths once this runs, so the auth request
                            // always sends the results of the two uploads rather than local files.
                            upImgPathFan = strUri.toString()
                            // Runs only on the second success, once both server paths are set.
                            toSendAuth()
                        }
                    }
                })
    }

    /**
     *发送身份证认证请求
     */
    private fun toSendAuth() {
        // Keys expected by the step-two request: the type index and the server paths of the front
        // and back images.
        val map = HashMap<String, Any>()
        // Index into authTypeItem, e.g. 0 for the first label.
        map["certType"] = chooseTypePosition // 证件类型
        map["holdIdentity"] = upImgPathZheng // 身份证正面
        map["holdDate"] = upImgPathFan // 身份证反面

        val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        apiService.sendReqAuthStep2(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {

                    override fun onSuccess(data: Any?) {
                        ToastUtil.showMToastNew(this@AuthActivity2, getString(R.string.submitted_review))
                        // Result code AUTH_ID_LEVEL_RESULT_CODE tells the calling screen that step two
                        // was submitted.
                        setResult(SafeSetActivity.AUTH_ID_LEVEL_RESULT_CODE)
                        finish()
                    }
                })
    }

    // 关闭对话框
    private fun finishDismiss() {
        // Dismisses only a dialog that is showing, so repeated calls from the upload callback and
        // onDestroy do nothing extra.
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog still showing when the screen closes, for example after finish() in
        // toSendAuth's success.
        finishDismiss()
    }
}
