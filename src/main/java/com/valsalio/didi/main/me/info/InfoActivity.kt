/*
 * Shows and edits the signed-in user's profile: avatar, nickname, invite code, user name, email,
 * gender, signature and area, seeded from the user bean that SpUtil stores. The avatar moves
 * through a chain: a picker dialog opens the camera or gallery, onActivityResult passes the
 * cropped image to setData, and uploadAvatarNew publishes it. On success it hands the URLs to the
 * presenter and stores the small one in the user bean, while Glide reloads the head view. Area
 * editing is a two-step bottom dialog that swaps the same list from countries to their children
 * before saving both codes to the server and the stored bean. Nickname and signature are edited in
 * ChangeNicknameActivity and re-read from SpUtil on return.
 */
package com.valsalio.didi.main.me.info

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.contact.SelectAreaAdapter
import com.valsalio.didi.model.AreaListBean
import com.valsalio.didi.model.EventNickName
import com.valsalio.didi.model.event.UpdateUserHeadEvent
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.GlideEngine
import com.valsalio.didi.utils.Limit
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.MyListDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.ScreenUtils
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * 个人信息
 */
class InfoActivity : BaseMVPActivity<InfoContract.View, InfoPresenter>(), InfoContract.View {
    private lateinit var ciHead: CircleImageView
    private lateinit var tvNickname: TextView
    private lateinit var tvSex: TextView
    private lateinit var tvMyPersonalPass: TextView
    private lateinit var tvPersonalSignature: TextView
    private lateinit var tvArea: TextView

    //头像
    private val headPhotoItem = arrayOf(
        R.string.Universal_0040,
        R.string.Universal_0194
    )
    private val albumOnlyHeadPhotoItem = arrayOf(
        R.string.Universal_0194
    )
    /**
     * Path or URL that setHeadPhoto loads; it holds the stored headImg at start, then the local
     * picked file, then the uploaded small-image URL.
     */
    private lateinit var tempPath: String   //小图路径
    /**
     * Second uploaded resolution's URL; it is only set when the upload result has more than one
     * image, and it is passed on as an empty string when blank.
     */
    private var tempPathBig: String = ""    //大图路径
    private var dialogHeadPhoto: MyListDialog? = null

    //性别
    private var dialogSex: MyListDialog? = null
    /**
     * Index order matters: the sex dialog sends index + 1, so the first entry maps to gender 1 and
     * the second to gender 2, matching setSex.
     */
    private val sexItem = arrayOf(
        R.string.my_information_0010,
        R.string.my_information_0011
    )
    /**
     * 是否正在上传图片
     */
    private var isUploadImage = false

    /**
     * 相册 正面
     */
    private var selectFrontList: List<LocalMedia> = ArrayList()

    /**
     * 相册 反面
     */
    private var selectReverseList: List<LocalMedia> = ArrayList()

    /**
     * Created fresh on each showAreaDialog call; getAreaList refreshes it in place when the user
     * drills from a country into its children.
     */
    lateinit var adapter: SelectAreaAdapter
    /**
     * False while the area dialog is showing top-level entries, and true after a country was
     * picked and the list holds its children.
     */
    private var defaultSelect = false
    var country = ""
    var city = ""
    var countryCode = ""
    var cityCode = ""

    /**
     * Backing list shared by the dialog adapter; despite its name it holds either the countries or
     * the children of the chosen country.
     */
    var countryList = ArrayList<AreaListBean>()
    var cityList = ArrayList<AreaListBean>()
    /**
     * Cache of the top-level list loaded once in initData, used to restore countryList whenever
     * the dialog is reopened.
     */
    private var mList = ArrayList<AreaListBean>()
    /**
     * Gate against repeated taps while a child list is loading; getAreaList's success callback
     * reopens it.
     */
    private var hasClicked = true

    companion object {
        /**
         * These values are passed as request codes to ChangeNicknameActivity, and onActivityResult
         * tests the result code against the same values.
         */
        const val CHANGE_NICKNAME_RESULT_CODE = 400
        const val CHANGE_SIGN_RESULT_CODE = 401
    }

    override fun getLayoutResId(): Int = R.layout.activity_my_info

    override fun createPresenter(): InfoPresenter {
        return InfoPresenter()
    }

    override fun initView() {
        initToolbar(
            false, R.string.my_information_0001,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
                .getResourceId(0, R.drawable.ic_back)
        )
        ciHead = findViewById(R.id.ci_head)
        tvNickname = findViewById(R.id.tv_nickname)
        tvMyPersonalPass = findViewById(R.id.tv_my_personal_pass)
        tvSex = findViewById(R.id.tv_sex)
        tvPersonalSignature = findViewById(R.id.tv_personal_signature)
        tvArea = findViewById(R.id.tv_area)
        initEvent()
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.ll_change_head_img).setOnClickListener {
            showPhotoDialog()
        }
        findViewById<LinearLayout>(R.id.ll_qr_code).setOnClickListener {
            // When Limit.limit returns true the tap is ignored and the QR screen is not opened.
            if (Limit.limit(mContext, 2)) {
                return@setOnClickListener
            }
            startActivity(Intent(mContext, MyQrDetailActivity::class.java))
        }
        // dialogSex is only built in initData when a user bean exists, so without one this tap
        // does nothing.
        findViewById<LinearLayout>(R.id.ll_sex).setOnClickListener {
            dialogSex?.show()
        }
        findViewById<LinearLayout>(R.id.ll_nickname).setOnClickListener {
            var bundle = Bundle()
            bundle.putString("nickNameOrSign", "nickName")
            // The same editor screen serves both nickname and signature, chosen by the
            // "nickNameOrSign" extra.
            startActivityForResult(ChangeNicknameActivity::class.java, bundle, InfoActivity.CHANGE_NICKNAME_RESULT_CODE)
        }
        findViewById<LinearLayout>(R.id.ll_area).setOnClickListener {
            defaultSelect = false
            showAreaDialog()
        }
        findViewById<TextView>(R.id.tv_click_personal_signature).setOnClickListener {
            var bundle = Bundle()
            bundle.putString("nickNameOrSign", "sign")
            startActivityForResult(ChangeNicknameActivity::class.java, bundle, InfoActivity.CHANGE_SIGN_RESULT_CODE)
        }
    }

    override fun initData() {
        super.initData()
        val userBean = SpUtil.readUserBean()
        // Everything below, including both dialogs and the area list preload, runs only when a
        // stored user bean exists.
        if (userBean != null) {
            countryCode = userBean.areaCountryCode
            cityCode = userBean.areaCityCode
            getAreaByCode()
            // A null headImg becomes an empty string so that the lateinit tempPath is initialised
            // before setHeadPhoto reads it.
            tempPath = userBean.headImg ?: ""
            setHeadPhoto()
            tvNickname.text = userBean.nickName
            tvMyPersonalPass.text = userBean.inviteCode
            findViewById<TextView>(R.id.tv_login_user_name).text = userBean.userName  //昵称
            findViewById<TextView>(R.id.tv_login_email).text = userBean.email         //邮箱
            setSex(userBean.gender)
            tvPersonalSignature.text = userBean.personalSign

            // Item 0 opens the camera and item 1 opens the gallery; both end in onActivityResult
            // with PictureConfig.CHOOSE_REQUEST.
            dialogHeadPhoto = MyListDialog(this, headPhotoItem, object : MyListDialog.OnItemClick {
                override fun setOnItemClick(i: Int) {
                    //(0：相机，1：相册)
                    when (i) {
                        0 -> toCamera()
                        1 -> toAlbum()
                    }
                }
            })

            // 性别对话框
            dialogSex = MyListDialog(this, sexItem, object : MyListDialog.OnItemClick {
                // Index 0 or 1 becomes gender 1 or 2 on the server, and setSexSuccess later
                // redraws the label from the stored bean.
                override fun setOnItemClick(i: Int) {
                    // 两个性别
                    presenter.sendSetSex(i + 1)
                }
            })

            // An empty parent code loads the top-level list, and select = false stores it in mList
            // instead of refreshing an adapter that does not exist yet.
            getAreaList("", false)
        }
    }

    /**
     * 性别显示
     */
    private fun setSex(gender: Int) {
        // Gender 0 shows a third string, and any value other than 0, 1 or 2 leaves the label text
        // unchanged.
        when (gender) {
            0 -> tvSex.text = resources.getString(R.string.Universal_0202)
            1 -> tvSex.text = resources.getString(R.string.my_information_0010)
            2 -> tvSex.text = resources.getString(R.string.my_information_0011)
        }
    }

    private fun setHeadPhoto() {
        // The head image's current drawable is kept as the placeholder so the old avatar stays
        // visible while loading, and the ObjectKey built from SpUtil's head-image tag makes Glide
        // treat a changed tag as a new cache entry. Both listener callbacks return false so Glide
        // still sets the result on the view, and both clear isUploadImage and close the loading
        // dialog.
        Glide.with(this).load(tempPath).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                isUploadImage = false
                dismissLoadingDialog()
                return false
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                Log.d("onResourceReady", "--------加载成功")
                // The success toast only appears when this load follows a new upload, because
                // setData raised isUploadImage before uploading.
                if (isUploadImage){
                    MyToast.showToast(R.string.Universal_0123)
                }
                isUploadImage = false
                dismissLoadingDialog()
                return false
            }
        }).placeholder(ciHead.drawable)
            .signature(ObjectKey(SpUtil.getHeadImgTag()))
            .dontAnimate().into(ciHead)
    }

    private fun getAreaByCode() {
        // Nothing is requested without a country code; otherwise both codes are sent joined by a
        // comma, and the reply map is keyed by code.
        if (countryCode.isNotEmpty()) {
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                    .getAreaByCode(countryCode + "," + cityCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Map<String, AreaListBean>>() {
                        override fun onSuccess(areaMap: Map<String, AreaListBean>?) {
                            if (areaMap != null) {
                                // Labels read "city-country", the same order the area dialog
                                // writes.
                                tvArea.text= "${areaMap[cityCode]?.name}-${areaMap[countryCode]?.name}"
                            }
                        }
                    })
        }
    }

    private fun showAreaDialog() {
        // Reopening the dialog re-enables taps even if an earlier dialog was dismissed mid-load.
        hasClicked = true
        val dialog = Dialog(mContext, R.style.DialogTheme)
        val view = View.inflate(mContext, R.layout.dialog_select_area_layout, null)
        val listView = view.findViewById<ListView>(R.id.dialog_listview)
        val tvArea = view.findViewById<TextView>(R.id.tv_area)
        view.findViewById<TextView>(com.didi.message.R.id.tv_cancel)
            .setOnClickListener { dialog.dismiss() }
        tvArea.text = getResourcesString(R.string.Universal_0211)
        dialog.setContentView(view)
        val params = dialog.window!!
        // If the top-level list was cached, countryList is reset from mList, because a previous
        // drill-down may have replaced it with child entries.
        adapter = if (mList.isEmpty()) {
            SelectAreaAdapter(mContext, countryList)
        } else {
            countryList.clear()
            countryList.addAll(mList)
            SelectAreaAdapter(mContext, countryList)
        }
        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (hasClicked) {
                // Taps are blocked here and reopened by getAreaList on success, or at once after
                // the second pick.
                hasClicked = false
                // First tap: it records the country and loads its children into the same list.
                // Second tap: it records the city, writes the label, closes the dialog and saves.
                if (!defaultSelect) {
                    //修改通区
                    defaultSelect = true
                    // The child request uses the entry's id, while the code saved for the user is
                    // the entry's code.
                    getAreaList(countryList[position].id, true)
                    country = countryList[position].name
                    countryCode = countryList[position].code
                    tvArea.text = getResourcesString(R.string.Universal_0393)
                } else {
                    // 提交国区
                    city = countryList[position].name
                    // Indexing countryList here reads the child list that getAreaList put in place
                    // after the first tap.
                    cityCode = countryList[position].code
                    this@InfoActivity.tvArea.text = "${city}-${country}"
                    defaultSelect = false
                    dialog.dismiss()
                    hasClicked = true
                    // The label is updated before the server call, and setArea only writes the
                    // stored bean when the call succeeds.
                    setArea()
                }
            }
        }
        params.setGravity(Gravity.BOTTOM) // 底部显示
        params.setWindowAnimations(R.style.main_menu_animStyle)
        // The dialog spans the full width and two thirds of the screen height, e.g. 1920 px tall
        // gives 1280 px.
        params.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(mContext) * 2 / 3)
        dialog.show()
    }

    /**
     * Both modes replace countryList with the reply; with select true the visible adapter is
     * refreshed, otherwise the reply is appended to mList.
     */
    private fun getAreaList(parentCode: String, select: Boolean) {
        RetrofitClient.get().retrofit.create(ApiService::class.java).getAreaList(parentCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<ArrayList<AreaListBean>>() {
                    override fun onSuccess(data: ArrayList<AreaListBean>?) {
                        if (data != null) {
                            // Taps are re-enabled only on a non-null reply, so a null reply leaves
                            // the dialog blocked until it is reopened.
                            hasClicked = true
                            countryList.clear()
                            countryList.addAll(data)
                            if (select) {//选择时刷新列表 否则缓存国家列表
                                adapter?.setData(countryList)
                            } else {
                                // addAll appends, so mList holds one copy per call made with
                                // select = false; initData makes that call once.
                                mList.addAll(countryList)
                            }
                        }
                    }
                })
    }

    private fun setArea() {
        // It saves the area codes chosen in the dialog; the stored bean is updated only in
        // onSuccess, so a failed call leaves the stored codes unchanged.
        RetrofitClient.get().retrofit.create(ApiService::class.java).setUserArea(countryCode, cityCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<Any>() {
                    override fun onSuccess(data: Any?) {
                        val userBean = SpUtil.readUserBean()
                        userBean.areaCountryCode = countryCode
                        userBean.areaCityCode = cityCode
                        SpUtil.writeUserBean(userBean)
                    }
                })
    }

    /**
     * 拍照
     */
    @SuppressLint("CheckResult")
    private fun toCamera() {
        // Storage permission is asked first; if granted, it opens the camera with a fixed square
        // crop and compression for images of 100 KB and above, and returns through CHOOSE_REQUEST.
        RxPermissions(this)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it.granted) {
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .enableCrop(true)     //裁剪
                        .compress(true)      //压缩
                        .isZoomAnim(true)     //是否开启缩放按钮动画  SIMULATE_ZOOM_IN_OUT类型模拟微信缩放   ALPHA_ZOOM类型仿QQ缩放
                        .isDragFrame(false)             //是否可拖动裁剪框(固定)
                        .showCropFrame(true)            //是否显示裁剪框
                        .showCropGrid(false)            //是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .rotateEnabled(false)            //裁剪是否可旋转图片
                        .withAspectRatio(1, 1)
                        .minimumCompressSize(100)     //小于多少kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)    //结果回调onActivityResult code
                } else {
                    // A denied permission sends the user to the app's system settings instead of
                    // opening the picker.
                    AppGoSettingUtil.toSelfSetting(this)
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun toAlbum() {
        // The same as toCamera, but it picks a single non-GIF image from the gallery without a
        // camera tile, since cropping works on one image.
        RxPermissions(this)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it.granted) {
                    // 相册选择
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .imageSpanCount(4) // 每行显示个数 int
                        .isCamera(false)//是否显示拍照按钮
                        .enableCrop(true)     //裁剪    "裁剪状态 true ，不开启图片多选 selectionMode = SINGLE"
                        .compress(true)      //压缩
                        .isZoomAnim(true)     //是否开启缩放按钮动画  SIMULATE_ZOOM_IN_OUT类型模拟微信缩放   ALPHA_ZOOM类型仿QQ缩放
                        .isDragFrame(false)             //是否可拖动裁剪框(固定)
                        .showCropFrame(true)            //是否显示裁剪框
                        .showCropGrid(false)            //是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .rotateEnabled(false)            //裁剪是否可旋转图片
                        .withAspectRatio(1, 1)
                        .isGif(false)  //gif
                        .minimumCompressSize(100)     //小于多少kb的图片不压缩
                        .selectionMode(PictureConfig.SINGLE)    //多选or单选 不开启裁剪可设置为 MULTIPLE
                        .forResult(PictureConfig.CHOOSE_REQUEST)    //结果回调onActivityResult code
                } else {
                    AppGoSettingUtil.toSelfSetting(this)
                }
            }
    }

    /**
     * 显示头像对话框
     */
    private fun showPhotoDialog() {
        dialogHeadPhoto?.show()
    }

    /**
     * 上传头像成功
     */
    override fun upLoadHeadPhotoSuccess(url: String) {
        // It stores the given URL and tells other screens the avatar changed before reloading it,
        // so the Glide listener ends the upload's loading state.
        this.tempPath = url
        EventBus.getDefault().post(UpdateUserHeadEvent())
        setHeadPhoto()
    }

    /**
     * 设置性别成功
     */
    override fun setSexSuccess() {
        // The gender label is read back from the stored bean rather than from the dialog choice.
        MyToast.showToast(R.string.Universal_0122)
        // 更新性别
        setSex(SpUtil.readUserBean().gender)
    }

    override fun dismissLoading() {
        // While an avatar upload runs, the presenter cannot close the loading dialog; it stays
        // until the Glide listener or an upload failure path closes it.
        if (!isUploadImage) {
            dismissLoadingDialog()
        }
    }

    override fun failure(message: String?) {
    }

    override fun showLoading() {

    }

    private fun setData(type: Int, mSelectList: List<LocalMedia>, viewTwo: RelativeLayout?) {
        // It expects a non-empty result list and only uses the first picked image.
        val localMedia = mSelectList[0]
        val mimeType = localMedia.mimeType
        // Path choice: cropped but not compressed gives cutPath; compressed gives cutPath when
        // non-null, otherwise compressPath; neither gives the original path. Example: isCut = true
        // and isCompressed = false yields cutPath.
        val imagePath: String = if (localMedia.isCut && !localMedia.isCompressed) {
            // 裁剪过
            localMedia.cutPath
        } else if (localMedia.isCompressed || localMedia.isCut && localMedia.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            if (localMedia.cutPath != null) {
                localMedia.cutPath
            } else {
                //此处注意压缩路径
                localMedia.compressPath
            }
        } else {
            // 原图
            localMedia.path
        }
        if (localMedia.isCompressed) {
            Log.i("compress image result:", (File(localMedia.compressPath).length() / 1024)
                .toString() + "k"
            )
            Log.i("压缩地址::", localMedia.compressPath)
        }
        Log.i("原图地址::", localMedia.path)
        val pictureBean: LocalMedia = localMedia
        Log.i("path image result:", (File(pictureBean.path).length() / 1024).toString() + "k")
        if (pictureBean.isCut) {
            Log.i("裁剪地址::", pictureBean.cutPath)
        }
        // The local file path is stored before upload, so tempPath briefly names a file rather
        // than a URL.
        tempPath = imagePath
        isUploadImage = true
        // Without a network the toast is shown, but isUploadImage stays true from the line above.
        if (NetUtil.isConnected()) {
            showLoadingDialog()
            uploadAvatarNew(tempPath, this)
        } else {
            ToastUtil.showToast(getString(R.string.Universal_0438))
        }
    }

    /**
     * 上传头像
     */
    private fun uploadAvatarNew(path: String, context: Context) {
        // An image publisher is built for the AWS storage option; the listener set below receives
        // the asynchronous result of publishImage.
        val factory = UGCPublishFactory(this, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)
        val publish = factory.create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IImagePublishListener {
            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {

            }

            // The return code and message are logged first in every case; only retCode 0 with a
            // non-null result counts as success.
            override fun onImagePublishComplete(imageResult: UGCPublishTypeDef.ImagePublishResult?) {
                Log.d("头像上传图片：", "retCode-：${imageResult?.retCode}")
                if (imageResult != null) {
                    if (!TextUtils.isEmpty(imageResult.descMsg)) {
                        LogMessage.log_registerUploadHeadImg("InfoActivity upload headerImage retCode：${imageResult.retCode}   descMsg：${imageResult.descMsg}")
                    } else {
                        LogMessage.log_registerUploadHeadImg("InfoActivity upload headerImage retCode：${imageResult.retCode}")
                    }
                } else {
                    LogMessage.log_registerUploadHeadImg("InfoActivity upload headerImage SDK error：imageResult is null")
                }
                if (imageResult != null && imageResult.retCode == 0) {
                    try {
                        // The first image is the small avatar that becomes headImg; an empty
                        // images list throws here and lands in the catch block.
                        tempPath = imageResult.images[0].url
                        Logger.d("大头像上传图片1：", "headerUrl-：$tempPath")
                        // The second image, when present and non-null, is kept as the big avatar
                        // URL.
                        if (imageResult.images.size > 1) {
                            if (imageResult.images[1] != null) {
                                tempPathBig = imageResult.images[1].url
                                Logger.d("大头像上传图片2：", "tempPathBig-：$tempPathBig")
                            }
                        }
                        // The presenter receives both URLs; the head view reload is driven later
                        // through upLoadHeadPhotoSuccess, not here.
                        presenter.setHeadImg(
                            tempPath,
                            if (!TextUtils.isEmpty(tempPathBig)) tempPathBig else ""
                        )
                        //更新本地UserBean
                        val userBean = SpUtil.readUserBean()
                        // The stored bean is updated directly so that later reads, such as
                        // onActivityResult and initData, already see the new avatar.
                        userBean.headImg = imageResult.images[0].url
                        SpUtil.writeUserBean(userBean)
                        EventBus.getDefault().post(EventNickName())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        dismissLoadingDialog()
                        ToastUtil.newShow(context, MainApp.getContext().getString(R.string.Universal_0097))
                        LogMessage.log_ExceptionMsg(e, "InfoActivity upload headerImage Error")
                    }
                } else {
                    dismissLoadingDialog()
                    ToastUtil.newShow(context, MainApp.getContext().getString(R.string.Universal_0097))
                    LogMessage.log_registerUploadHeadImg("InfoActivity upload headerImage Error imageResult?.retCode != 0")
                }
            }
        })
        // Exactly two resolutions are requested, small first and big second, matching the order in
        // which the result's images are read.
        val resolutions = arrayOfNulls<UGCPublishTypeDef.Resolution>(2)
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val param = UGCPublishTypeDef.ImagePublishParam()
        param.imagePath = path
        resolutions[0] = UGCPublishTypeDef.Resolution("headshot", Constants.UPDATA_HEADER_IMAGE_QSMALL, Constants.UPDATA_HEADER_IMAGE_SMALL)
        resolutions[1] = UGCPublishTypeDef.Resolution("headshot", Constants.UPDATA_HEADER_IMAGE_QBIG, Constants.UPDATA_HEADER_IMAGE_BIG)
        param.resolutions = resolutions
        param.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot
        try {
            // A non-zero return code means the publish did not start, so the loading dialog is
            // closed and the failure toast shown at once.
            val publishCode = publish.publishImage(param, SpUtil.getAccessToken())
            Log.d("头像上传图片：", "publishCode：$publishCode")
            if (publishCode != 0) {
                dismissLoadingDialog()
                ToastUtil.newShow(context, MainApp.getContext().getString(R.string.Universal_0097))
                LogMessage.log_registerUploadHeadImg("InfoActivity upload headerImage publishCode$publishCode")
            }
        } catch (e: ClientException) {
            // A ClientException is only printed and logged; the loading dialog is not closed on
            // this path.
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(e, "InfoActivity upload headerImage ClientException")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results need RESULT_OK; the nickname and signature refresh below is checked
        // separately against the result code.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    selectFrontList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();切勿直接使用
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();切勿直接使用
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    for (media in selectFrontList) {
                        Log.i("图片-----》", media.path)
                    }
                    // The type argument and the null view are passed on, but setData's path choice
                    // and upload do not use them.
                    setData(0, selectFrontList, null)
                }
                // Request code 909 takes the same path with selectReverseList and type 1.
                909 -> {
                    Log.i("图片::", "------------")
                    selectReverseList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectReverseList) {
                        Log.i("图片-----》", media.path)
                    }
                    setData(1, selectReverseList, null)
                }
            }
        }
        // A result code of 400 or 401 refreshes only the matching label from the stored bean,
        // which the editor screen is expected to have updated.
        if (resultCode == CHANGE_NICKNAME_RESULT_CODE) {
            tvNickname.text = SpUtil.readUserBean().nickName
        } else if (resultCode == CHANGE_SIGN_RESULT_CODE) {
            tvPersonalSignature.text = SpUtil.readUserBean().personalSign
        }
    }

}
