/*
 * Runs the first identity-verification step: the user picks a country, a document type, enters
 * name and document number, and photographs both sides of the document. On startup the screen
 * loads the saved verification record from the server, shows its status and progress, and
 * pre-fills the fields. Whether the submit button is enabled is recomputed by text watchers and
 * after each photo. Submitting runs a strict chain: upload the front image, then the back image,
 * then send the form with both server paths. A success result then closes the screen.
 */
package com.valsalio.didi.main.me.safeSet

import android.Manifest
import android.content.Intent
import android.os.Bundle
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
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaActivity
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

import java.io.File

import kotlinx.android.synthetic.main.activity_auth_1.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AuthActivity1 : BaseActivity() {
    /**
     * Single-choice dialog over authTypeItem; its callback updates the label and
     * chooseTypePosition together, so the two always stay in step.
     */
    private var dialogAuthType: MyListDialog?=null
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var userBean: UserBean
    /**
     * Verification status from the server, 0 until the query returns. The value 1 blocks
     * submission in every place the button is enabled or clicked, and 2 and 3 are handled like 0
     * apart from the button label.
     */
    private var status:Int =0
    private var upLoadImgSuccessNum =             //记录上传成功-图片数量
        0
    /**
     * Document types by string resource; the index into this array, not the text, is what gets
     * sent as certType.
     */
    private var authTypeItem: Array<Int> = arrayOf(R.string.Id_card, R.string.passport, R.string.exchange_0049)
    /**
     * Index into authTypeItem, so the second entry is preselected and sent unless the user picks
     * another.
     */
    private var chooseTypePosition =1                 //证件类型

    override fun initView() {
        initToolbar(false,R.string.id_authenticated_1, R.drawable.ic_back)

        // Default country code taken from a string resource, replaced when a country is picked;
        // toSubmit refuses to continue while it is empty.
        countryCode=getString(R.string.Universal_0347)
        tv_id_type.setText(authTypeItem[chooseTypePosition])
        // Cached user read from local storage; only its status is used, to show a label before the
        // server answer arrives.
        userBean = SpUtil.readUserBean()
        //初始化-证件类型
        dialogAuthType = MyListDialog(this, authTypeItem, object : MyListDialog.OnItemClick {
            override fun setOnItemClick(position: Int) {
                tv_id_type?.setText(authTypeItem[position])
                chooseTypePosition=position
            }
        })
        initEvent()
    }

    private fun initEvent() {
        // Request code 1 is passed, but onActivityResult recognises the reply by its result code,
        // not by this request code.
        ll_country.setOnClickListener {
            val bundle = Bundle().apply {
                putBoolean("isGetNumArea", false)
                putString("country", tv_country.text.toString())
            }
            startActivityForResult(PhoneNumAreaActivity::class.java, bundle, 1)
        }
        //证件类型
        ll_id_type.setOnClickListener {
            dialogAuthType?.show()
        }
        //示例查看
        tv_view_sample.setOnClickListener {
            WebViewAlertDialog(this@AuthActivity1, HttpUrl.htmlIdExampleLevelOneUrl()).show()
        }
        //证件-正面
        iv_card1.setOnClickListener {
            // The flag has to be set before the camera opens, because setData later reads it to
            // decide which slot the returned photo fills.
            isZhengImg = true
            showPhotoDialog()
        }
        //证件-反面
        iv_card2.setOnClickListener {
            isZhengImg = false
            showPhotoDialog()
        }
        //btn
        btn_submit.setOnClickListener {
            // Even an enabled button does nothing while the status is 1.
            if(status != 1){
                toSubmit()
            }
        }
    }

    /**
     * Watchers are attached only after the server reply and only for statuses 0, 2 and 3, so for
     * status 1 typing never re-enables the button.
     */
    private fun setTextChangedListener() {
        et_real_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btn_submit.isEnabled = s!!.length > 0 && status != 1
                        && (!TextUtils.isEmpty(et_id_number.text) && !TextUtils.isEmpty(imgPathZheng) && !TextUtils.isEmpty(imgPathFan)&& !TextUtils.isEmpty(tv_auth_state.text))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        et_id_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The number must have at least 6 characters, while the name watcher accepts 1;
                // e.g. "12345" keeps the button off even when everything else is filled.
                btn_submit.isEnabled = s!!.length > 5  && status != 1
                        && (!TextUtils.isEmpty(et_real_name.text) && !TextUtils.isEmpty(imgPathZheng) && !TextUtils.isEmpty(imgPathFan)&& !TextUtils.isEmpty(tv_auth_state.text))

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun initData() {
        super.initData()
        loadingDialog = LoadingDialog(this)
        // Shows a status from the cached user first; toMsgQuery overwrites it with the server
        // value.
        AuthLevelUtil.showAuthStatus(this, tv_auth_state, userBean.status)
        tv_finish_auth_reward.text = getString(R.string.tip_finish_1_auth_reward)
        toMsgQuery()
    }



    /**
     * Fetches the saved verification record and applies it to the whole screen. There is no
     * failure handler here, so on error the screen keeps its defaults and no watchers are
     * attached.
     */
    private fun toMsgQuery() {
        //发送请求
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .getIdAuthInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<IdentityAuthBean>() {
                override fun onSuccess(msgBean: IdentityAuthBean?) {
                    msgBean?.let {
                        AuthLevelUtil.showAuthStatus(this@AuthActivity1, tv_auth_state, msgBean.status)

                        setLevelImg(msgBean.authLevel)
                        status=msgBean.status
                        // Any status other than 0 to 3 falls through, leaving the button label and
                        // listeners unchanged.
                        when (status) {
                            0 -> {
                                btn_submit.text = getString(R.string.submit_audit)
                                setTextChangedListener()
                            }
                            1 -> {
                                btn_submit.text = getString(R.string.Universal_0083)
                                btn_submit.text = getString(R.string.submit_audit)
                                btn_submit.isEnabled = false
                            }
                            2, 3 -> {
                                btn_submit.text = getString(R.string.resubmit_audit)
                                setTextChangedListener()
                            }
                        }
                        // A non-empty opinion is shown as the rejection reason; otherwise its view
                        // is hidden.
                        if (TextUtils.isEmpty(msgBean.opinion)) {
                            tv_reject_reason.visibility = View.GONE
                        } else {
                            tv_reject_reason.text = msgBean.opinion
                        }
                        // Filling the fields fires the watchers that were just attached, so the
                        // button state is recomputed from the prefilled values.
                        et_real_name.setText(msgBean.certName)
                        et_id_number.setText(msgBean.certNo)
                    }
                }
            })
    }

    /**
     * Each threshold marks one more step as passed. For example, authLevel 2 shows the first and
     * second pass icons, and colours the third circle gray when status is 0 and blue otherwise.
     */
    private fun setLevelImg(authLevel: Int) {
        if (authLevel > 0) {
            view_circular_first.visibility = View.GONE
            iv_first_pass.visibility = View.VISIBLE
            v_line_first.visibility = if (status == 0) View.GONE else View.VISIBLE
            dv_first.visibility = if (status == 0) View.VISIBLE else View.GONE
            view_circular_second.setBackgroundResource(if (status == 0) R.drawable.circular_gray else R.drawable.circular_blue)
        }

        if (authLevel > 1) {
            view_circular_second.visibility = View.GONE
            iv_second_pass.visibility = View.VISIBLE
            v_line_second.visibility = if (status == 0) View.GONE else View.VISIBLE
            dv_second.visibility = if (status == 0) View.VISIBLE else View.GONE
            view_circular_third.setBackgroundResource( if (status == 0) R.drawable.circular_gray else R.drawable.circular_blue)

        }
        if (authLevel > 2) {
            iv_third_pass.visibility = View.VISIBLE
            view_circular_third.visibility = View.GONE
        }
    }

    /**
     * 拍照
     */
    private fun showPhotoDialog() {
        // Asks for storage write permission first. If it is granted, the camera opens with a
        // forced 1:1 crop and compression, and images under 100 KB are left uncompressed. If it is
        // refused, the app settings screen opens.
        val rxPermission = RxPermissions(this)
        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { permission ->
                if (permission.granted) {
                    PictureSelector.create(this@AuthActivity1)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())       //图片加载方式
                        .enableCrop(true)                      //开启裁剪是否
                        .compress(true)                             //是否压缩
                        .isZoomAnim(true)                               // 图片列表点击 缩放效果 默认true
                        .isDragFrame(false)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .rotateEnabled(false)
                        .withAspectRatio(1, 1)
                        .minimumCompressSize(100)                   //小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    AppGoSettingUtil.toSelfSetting(this@AuthActivity1)
                }
            }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Photo results need RESULT_OK. The country reply is matched only by its custom result
        // code, whatever the request code was.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // CHOOSE_REQUEST is the request code passed to forResult in showPhotoDialog.
                PictureConfig.CHOOSE_REQUEST -> {
                    selectFrontList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectFrontList) Log.i(
                        "图片-----》",
                        media.path
                    ) //例如 LocalMedia 里面返回三种path
                    setData(0, selectFrontList, null)
                }
            }
        }else if (resultCode==PhoneNumAreaActivity.NUM_AREA_NAME_RESULT_CODE){
            // Both extras come from PhoneNumAreaActivity; the code string replaces the default set
            // in initView.
            tv_country.text = data?.getStringExtra("country")
            countryCode="${data?.getStringExtra("countryCode")}"

        }
    }

    /**
     * 回调返回的参数
     */
    private fun setData(
        imgType: Int,
        selectFrontList: List<LocalMedia>,
        relativeLayout: RelativeLayout?
    ) {
        // Only the first selected item is used; the camera returns one image per call.
        val media = selectFrontList[0]
        val mimeType = media.mimeType
        val path: String
        // Picks the file to show and upload. Cropped and uncompressed gives cutPath. Compressed
        // gives cutPath when it is non-null, else compressPath. Otherwise the original path is
        // used.
        path = if (media.isCut && !media.isCompressed) {
            // 裁剪过
            media.cutPath
        } else if (media.isCompressed || media.isCut && media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            if (media.cutPath != null) {
                media.cutPath
            } else {
                media.compressPath
            }
        } else {
            // 原图
            media.path
        }
        if (media.isCompressed) {
            // Sizes are logged in whole kilobytes through integer division, e.g. 1500 bytes logs
            // "1k".
            Log.i(
                "compress image result:", (File(media.compressPath).length() / 1024).toString() + "k"
            )
            Log.i("压缩地址::", media.compressPath)
        }
        Log.i("原图地址::", media.path)
        Log.i("path image result:", (File(media.path).length() / 1024).toString() + "k")
        if (media.isCut) {
            Log.i("裁剪地址::", media.cutPath)
        }
        // The photo replaces only the side chosen by the last tap, so retaking one side keeps the
        // other.
        if (isZhengImg) {
            imgPathZheng = path
            GlideUtils.loadDontAnimate(path, iv_card1)
        } else {
            imgPathFan = path
            GlideUtils.loadDontAnimate(path, iv_card2)
        }
        // The submit state is rechecked after either image is set, so the order of picking does
        // not matter.
        btn_submit.isEnabled = status != 1
                && !TextUtils.isEmpty(et_id_number.text)
                && !TextUtils.isEmpty(et_real_name.text)
                && !TextUtils.isEmpty(imgPathZheng)
                && !TextUtils.isEmpty(imgPathFan)
                && !TextUtils.isEmpty(tv_auth_state.text)
    }

    private var selectFrontList: List<LocalMedia> = ArrayList()
    private var isZhengImg = true        //是否是证件正面
    private var imgPathZheng = ""               //证件正面本地地址
    private var imgPathFan = ""                  //证件反面本地地址
    private var serverPathZheng = ""
    private var serverPathFan = ""
    /**
     * Starts a submission only when a country code is present; the fields and images are not
     * checked again here, which relies on the button state.
     */
    private fun toSubmit() {
        if(TextUtils.isEmpty(countryCode)){
            MyToast.showToast(R.string.Universal_0208)
            return
        }
        // Resets the counter so that a new attempt, after one that stopped partway, treats the
        // next success as the front image again.
        upLoadImgSuccessNum = 0
        upLoad(imgPathZheng)

    }

    private var countryCode =""
    /**
     * 上传
     */
    private fun upLoad(localPath: String) {
        //开启加载状态
        if(::loadingDialog.isInitialized){
            loadingDialog.show()
        }

        // The whole file goes up as one multipart part named "file", with the local file name
        // kept.
        val file = File(localPath)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        //设置name属性名
        val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
        //发送请求
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.sendReqUploadFile(part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<UploadImageBean>() {
                    // The two uploads run one after the other: front first, then back. The counter
                    // tells the callbacks apart. On the first success, the server path of the
                    // front image is kept and the back upload starts. On the second success, the
                    // back server path is kept and the form is sent. A failed upload never
                    // reaches onSuccess, so the chain stops there.
                    override fun onSuccess(msgBean: UploadImageBean?) {
                        val path: String? = msgBean?.path
                        upLoadImgSuccessNum++
                        if (upLoadImgSuccessNum == 1) {
                            serverPathZheng = "$path"
                            upLoad(imgPathFan)
                            finishDismiss()
                        } else {
                            serverPathFan = "$path"
                            toSendAuth()
                        }

                    }
                })
    }

    /**
     * 提交认证
     */
    private fun toSendAuth() {
        val map = HashMap<String, Any>().apply {
            // certType is the list index 0, 1 or 2 from authTypeItem; name and number are trimmed,
            // and front and back are the paths returned by the uploads.
            put("certType", chooseTypePosition)
            put("certName", et_real_name.text.toString().trim())
            put("certNo", et_id_number.text.toString().trim())
            put("front", serverPathZheng)
            put("back", serverPathFan)
            put("countryCode", countryCode)
        }
        //发送请求
        RetrofitClient.get().retrofit.create(ApiService::class.java)
            .sendReqAuthStep1(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(msgBean: Any?) {
                    ToastUtil.showMToastNew(this@AuthActivity1, getString(R.string.submitted_review))
                    // AUTH_ID_LEVEL_RESULT_CODE lets the calling screen tell that a submission went
                    // through.
                    setResult(SafeSetActivity.AUTH_ID_LEVEL_RESULT_CODE)
                    finish()
                }
            })
    }


    /**
     * Hides the loading dialog only if it is showing, so repeated calls do nothing.
     */
    private fun finishDismiss() {
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_auth_1
    }

    /**
     * Hides a dialog still on screen when the activity ends, e.g. after finish in toSendAuth.
     */
    override fun onDestroy() {
        super.onDestroy()
        finishDismiss()
    }

}
