/*
 * Lets a signed-in user set a nickname and avatar, then submits both and moves on to the next
 * screen. initView pre-fills the nickname from stored user data and shows a default avatar
 * resource when one resolves to a path. A list dialog starts the camera or the album, and the
 * picked image returns through onActivityResult. setData uploads it through the UGC publish SDK in
 * two resolutions and shows it with Glide. On submit, the default avatar is uploaded with isSubmit
 * = true so that the upload callback calls setIconAndNickname directly; otherwise the tempPath
 * from an earlier upload is reused. defaultHeader, tempPath and isUploadImage are the shared state
 * that tells these paths apart.
 */
package com.valsalio.didi.main.register

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.utils.ViewUtil
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.login.LoginBean
import com.valsalio.didi.main.login.LoginGoogleValActivity
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.Helper
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.user.UserManager
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.ClearEditText
import com.valsalio.didi.view.LoadingDialog
import com.valsalio.didi.view.MyListDialog
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * Implements View.OnClickListener so one onClick handles both the submit button and the avatar
 * area.
 */
class LtPassActivity : BaseActivity(), View.OnClickListener {
    companion object {
        const val INVITE_CODE_NAME = "invite_CODE"
    }

    /**
     * Created in initView; onDestroy and the upload callbacks read it, so initView must run before
     * any of them.
     */
    private lateinit var loadingDialog: LoadingDialog
    private var mCiRegisterHeadImage: CircleImageView? = null
    private var mRelativePhoto: RelativeLayout? = null
    private var mIvPlaceholderImage: ImageView? = null
    private var mTvTipSelectPhoto: TextView? = null
    private var dialogHeadPhoto: MyListDialog? = null
    /**
     * Order matters: the MyListDialog callback's type is the index here, so 0 opens the camera and
     * 1 opens the album.
     */
    private val headPhotoItem = arrayOf(
        R.string.Universal_0040,
        R.string.Universal_0194
    )
    private val albumOnlyHeadPhotoItem = arrayOf(
        R.string.Universal_0194
    )
    /**
     * Holds the result for PictureConfig.CHOOSE_REQUEST, while selectReverseList holds the result
     * for request code 909; both feed setData.
     */
    private var selectFrontList: List<LocalMedia> = ArrayList()
    private var selectReverseList: List<LocalMedia> = ArrayList()
    /**
     * Set to true only when a user-picked image starts uploading; the Glide success callback reads
     * it to show the success toast once, and both Glide callbacks reset it.
     */
    private var isUploadImage = false
    /**
     * URL of images[0] from the last successful upload; empty until then, and submit without a
     * default avatar requires it to be non-empty.
     */
    var tempPath: String = ""
    /**
     * URL of images[1] when the upload returned a second image, otherwise whatever it held before.
     */
    var tempPathBig: String = ""
    /**
     * Non-empty means the default avatar is still the chosen one; setData and a non-submit upload
     * clear it, which switches submit to use tempPath.
     */
    var defaultHeader: String = ""
    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always toasts.
     */
    private var firstClick: Long = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_lt_pass
    }

    override fun initView() {
        ImmersionBar.with(this).statusBarView(findViewById(R.id.status_bar_view)).init() //沉浸式
        setShowFloat(false)
        mCiRegisterHeadImage = findViewById(R.id.ci_register_user_head)
        mRelativePhoto = findViewById(R.id.rl_select_photo)
        mIvPlaceholderImage = findViewById(R.id.iv_placeholder_image)
        mTvTipSelectPhoto = findViewById(R.id.tv_tip_select_photo)
        var tvAnotherChange:TextView? = findViewById(R.id.tv_another_change)
        tvAnotherChange?.setOnClickListener(this)
        val btnAgreement = findViewById<Button>(R.id.btn_agreement)
        btnAgreement?.setOnClickListener(this)
        // Falls back to userName when the nickname is null or empty; the !! below then requires
        // that userName is non-null.
        var nickName:String?=SpUtil.readUserBean().nickName
        if (nickName.isNullOrEmpty()){
            nickName=SpUtil.readUserBean().userName
        }
        // Only the text before the first "@" is shown, so "ab@cd" pre-fills "ab".
        if (nickName!!.contains("@")) {
            findViewById<ClearEditText>(R.id.et_nickname).setText(nickName.split("@")[0])
        } else {
            findViewById<ClearEditText>(R.id.et_nickname).setText(nickName)
        }
        loadingDialog = LoadingDialog(this)
        mRelativePhoto?.setOnClickListener(this)
        // An empty path from getPathByResource means no usable default, so the tip layout is shown
        // and the image view keeps its layout default.
        val defaultHeaderId = DataUtil.getDefaultHeaderId()
        defaultHeader = DataUtil.getPathByResource(
            this@LtPassActivity,
            defaultHeaderId
        )
        if (!TextUtils.isEmpty(defaultHeader)) {
            changPhotoLayout(0)
            mCiRegisterHeadImage!!.setImageResource(defaultHeaderId)
        } else {
            changPhotoLayout(1)
        }

        //未登录时跳转到注册账号界面
        if (UserManager.get().isNotLogin()) {
            val intent = Intent(this, RegisterAccountActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        }

    }

    override fun initData() {
        super.initData()
        // Without the login_check extra the register tab is stored as 2; setIconAndNickname sets
        // it to 0 only in the login_check flow.
        if(!intent.hasExtra("login_check")){
            SpUtil.setRegisterTab(2)
        }
        dialogHeadPhoto = MyListDialog(this, headPhotoItem, object : MyListDialog.OnItemClick {
            override fun setOnItemClick(type: Int) {
                when (type) {
                    0 -> Helper.toCamera(this@LtPassActivity)
                    1 -> Helper.toAlbum(this@LtPassActivity)
                }
            }
        })
    }
    /**
     * 获取9个LT号码
     */
    private fun getPassNumber() {
        // On success it only dismisses the loading dialog if it is showing.
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        apiService.getLtNumber()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<LtNumberBean>>() {
                override fun onSuccess(data: ArrayList<LtNumberBean>?) {
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                }
            })
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_agreement -> {
                // Checks run in order: network, empty nickname, forbidden word, length, then a
                // 1500 ms debounce; the first failing check shows its toast and stops.
                if (!NetUtil.isConnected()) {
                    ToastUtil.showToast(getString(R.string.Universal_0162))
                    return
                }
                var strNick: String =  findViewById<ClearEditText>(R.id.et_nickname).text.toString()
                // Trimmed before validation, so a nickname made only of spaces counts as empty.
                strNick = strNick.trim()
                if (TextUtils.isEmpty(strNick)) {
                    ToastUtil.showToast(getString(R.string.my_information_0017))
                    return
                }
                if (StringUtil.isContainsDiDi(strNick)) {
                    ToastUtil.showToast(getString(R.string.chat_comm_set_0017))
                    return
                }
                if (StringUtil.isNotNickNameLength(strNick)) {
                    ToastUtil.showToast(getString(R.string.Universal_0226))
                    return
                }
                // Taps that ViewUtil.fastDoubleClick(1500) reports as repeated are ignored, which
                // stops two submissions from overlapping.
                if (!ViewUtil.fastDoubleClick(1500)) {
                    // The default avatar has not been uploaded yet, so it is uploaded now with
                    // isSubmit = true; the upload callback then submits the nickname itself.
                    if (!TextUtils.isEmpty(defaultHeader)) {
                        //默认头像
                        showLoadingDialog()
                        uploadAvatarNew(defaultHeader, this, true)
                    } else {
                        Logger.i("默认头像-使用上传的头像", "tempPath-：$tempPath")
                        //头像已上传成功
                        if (!TextUtils.isEmpty(tempPath)) {
                            setIconAndNickname(tempPath, tempPathBig)
                        } else {
                            ToastUtil.showToast(getString(R.string.Universal_0235))
                        }
                    }
                }


            }
            R.id.rl_select_photo -> dialogHeadPhoto?.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Back goes to onAppExit and super is not called for it, so the default back handling never
     * runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onAppExit() //按两次退出APP
            return false
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * 连续按返回键退出
     */
    private fun onAppExit() {
        // Two-second window: a press at t = 10000 stores the time and toasts; a press at 11500
        // (1500 later) finishes; a press at 12500 (2500 later) toasts again.
        if (System.currentTimeMillis() - firstClick > 2000) {
            firstClick = System.currentTimeMillis()
            ToastUtil.showToast(getResourcesString(R.string.Universal_0246))
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, so the current avatar and state stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    selectFrontList = PictureSelector.obtainMultipleResult(data)
                    setData(selectFrontList)
                }
                909 -> {
                    // 图片选择结果回调
                    selectReverseList = PictureSelector.obtainMultipleResult(data)
                    for (media in selectReverseList) {
                        Log.i("图片-----》", media.path)
                    }
                    setData(selectReverseList)
                }
            }
        }
    }

    /**
     * Uses only the first selected item, and an empty list throws. Path choice: cut and not
     * compressed gives cutPath; compressed gives cutPath if non-null, else compressPath; otherwise
     * the original path. For example, cut and compressed takes the second branch and returns
     * cutPath.
     */
    private fun setData(selectFrontList: List<LocalMedia>) {
        val media = selectFrontList[0]
        val path: String = if (media.isCut && !media.isCompressed) {
            // 裁剪过
            media.cutPath
        } else if (media.isCompressed || media.isCut && media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过
            if (media.cutPath != null) {
                media.cutPath
            } else {
                media.compressPath
            }
        } else {
            // 原图
            media.path
        }
        // Sizes are logged in whole KB by integer division, so 2,500,000 bytes logs "2441k".
        if (media.isCompressed) {
            Logger.i(
                "compress image result:",
                (File(media.compressPath).length() / 1024).toString() + "k"
            )
            Logger.i("压缩地址::", media.compressPath)
        }

        Logger.i("原图地址::", media.path)
        Logger.i("path image result:", (File(media.path).length() / 1024).toString() + "k")
        if (media.isCut) Logger.i("裁剪地址::", media.cutPath)
        // Clearing this before the upload means that if the upload fails, the next submit needs
        // tempPath from an earlier upload, or it shows Universal_0235.
        defaultHeader = ""
        isUploadImage=true
        // When offline, no upload starts, but defaultHeader stays cleared.
        if (NetUtil.isConnected()) {
            showLoadingDialog()
            uploadAvatarNew(path, this, false)
        } else {
            ToastUtil.showToast(getString(R.string.Universal_0438))
        }
    }

    /**
     * 上传图片
     * @param path
     */
    private fun uploadAvatarNew(path: String, context: Context, isSubmit: Boolean) {
        Logger.d("头像上传图片：", "path-：$path")
        val factory = UGCPublishFactory(this, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)
        val publish = factory.create(UGCPublishFactory.CSP.aws)
        publish.setListener(object : UGCPublishTypeDef.IImagePublishListener {
            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {}

            // Logs the outcome first, then acts only on retCode 0. Any exception while reading
            // images (for example, an empty array) dismisses the dialog and shows the
            // upload-failed toast.
            override fun onImagePublishComplete(result: UGCPublishTypeDef.ImagePublishResult?) {
                Logger.d("头像上传图片：", "retCode-：${result?.retCode}")
                if (result != null) {
                    if (!TextUtils.isEmpty(result.descMsg)) {
                        LogMessage.log_registerUploadHeadImg("LtPassActivity upload headerImage retCode："
                                + result.retCode + "   descMsg：" + result.descMsg
                        )
                    } else {
                        LogMessage.log_registerUploadHeadImg("LtPassActivity upload headerImage retCode：" + result.retCode
                        )
                    }
                } else {
                    LogMessage.log_registerUploadHeadImg("LtPassActivity upload headerImage SDK error：imageResult is null")
                }
                if (result != null && result.retCode == 0) { // 请求成功
                    try {
                        tempPath = result.images[0].url
                        Logger.d("大头像上传图片1：", "headerUrl-：$tempPath")
                        // A second image is optional; when it is missing, tempPathBig keeps its
                        // earlier value.
                        if (result.images.size> 1 && result.images[1] != null) {
                            tempPathBig = result.images[1].url
                            Logger.d("大头像上传图片2：", "tempPathBig-：$tempPathBig")
                        }

                        // The loading dialog stays up, and setIconAndNickname's success or error
                        // decides what happens next.
                        if (isSubmit) {
                            Logger.i("大头像上传图片-上传并提交：", "tempPath-：$tempPath")
                            setIconAndNickname(tempPath, tempPathBig)
                        } else {
                            defaultHeader = ""
                            // runOnUiThread posts the layout change and the Glide load to the main
                            // thread.
                            runOnUiThread {
                                changPhotoLayout(0)
                                setHeadPhoto()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        dismissLoadingDialog()
                        ToastUtil.newShow(context, MainApp.context.getString(R.string.Universal_0097))
                        LogMessage.log_ExceptionMsg(e, "LtPassActivity upload headerImage Error")
                    }
                } else {
                    dismissLoadingDialog()
                    ToastUtil.newShow(context, MainApp.context.getString(R.string.Universal_0097))
                }
            }
        })
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val options = UGCPublishTypeDef.ImagePublishParam()
        options.imagePath = path
        // tempPath is read from images[0] and tempPathBig from images[1], so the order of these
        // two entries sets which URL is stored where.
        options.resolutions =
            arrayOf(
                UGCPublishTypeDef.Resolution(
                    "headshot",
                    Constants.UPDATA_HEADER_IMAGE_QSMALL,
                    Constants.UPDATA_HEADER_IMAGE_SMALL
                ),
                UGCPublishTypeDef.Resolution(
                    "headshot",
                    Constants.UPDATA_HEADER_IMAGE_QBIG,
                    Constants.UPDATA_HEADER_IMAGE_BIG
                )
            )
        options.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot
        try {
            // A ClientException is only logged, and the loading dialog is not dismissed on that
            // path.
            val publishCode = publish.publishImage(options, SpUtil.getAccessToken())
            Logger.d("头像上传图片：", "publishCode：$publishCode")
            if (publishCode != 0) {
                dismissLoadingDialog()
                ToastUtil.newShow(context, MainApp.context.getString(R.string.Universal_0097))
                LogMessage.log_registerUploadHeadImg("LtPassActivity upload headerImage publishCode$publishCode")
            }
        } catch (e: ClientException) {
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(
                e,
                "LtPassActivity upload headerImage ClientException"
            )
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed, because Glide refuses to start a load
     * for a destroyed activity. The current drawable is the placeholder, so the old avatar stays
     * until the new one loads. The head-image tag signature makes the cache key change whenever
     * the tag changes.
     */
    internal fun setHeadPhoto() {
        if (!isDestroy(this)) {
            mCiRegisterHeadImage?.let {
                Glide.with(this).load(tempPath).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        // Resetting on failure suppresses the success toast. The dialog is
                        // dismissed here as well as in onResourceReady.
                        isUploadImage = false
                        dismissLoadingDialog()
                        return false
                    }
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        if (isUploadImage){
                            MyToast.showToast(R.string.Universal_0123)
                        }
                        isUploadImage=false
                        dismissLoadingDialog()
                        return false
                    }

                }).placeholder(it.drawable).signature(ObjectKey(SpUtil.getHeadImgTag()))
                    .dontAnimate().into(it)
            }
        }
    }

    /**
     * 改变图片布局
     */
    internal fun changPhotoLayout(type: Int) {
        // 0 hides the "select photo" tip and shows the placeholder overlay; any other value does
        // the reverse.
        if (type == 0) {
            mTvTipSelectPhoto?.visibility = View.GONE
            mIvPlaceholderImage?.visibility = View.VISIBLE
        } else {
            mTvTipSelectPhoto?.visibility = View.VISIBLE
            mIvPlaceholderImage?.visibility = View.GONE
        }
    }

    /**
     * 接口实现 设置头像昵称
     * @param imageBigUrl
     */
    internal fun setIconAndNickname(imageUrl: String, imageBigUrl: String?) {
        val apiService = RetrofitClient.get().retrofit.create(ApiService::class.java)
        val userId = SpUtil.readUserBean().userId
        val str = findViewById<ClearEditText>(R.id.et_nickname).text.toString()
        val strNick = str.trim()
        apiService.setIconAndNickname(imageUrl, userId, strNick, SpUtil.getAppLanguage(), imageBigUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<LoginBean>() {

                override fun onSuccess(data: LoginBean?) {
                    if (data != null) {
                        // A new time-based tag changes the Glide signature used by setHeadPhoto,
                        // so a cached old avatar is not reused.
                        SpUtil.setHeadImgSignatureTag(System.currentTimeMillis().toString())
                        SpUtil.setAccessToken(data.accessToken)
                        SpUtil.setUserId(data.userId)
                        val userBean = SpUtil.readUserBean()
                        userBean.headImg = imageUrl
                        // Stores the untrimmed text, while the request above sent the trimmed
                        // nickname.
                        userBean.nickName = findViewById<ClearEditText>(R.id.et_nickname).text.toString()
                        SpUtil.writeUserBean(userBean)
                        val readUserBean = SpUtil.readUserBean()
                        if(intent.hasExtra("login_check")){
                            SpUtil.setRegisterTab(0)
                            if (readUserBean.googleAuthStatus==1){
                                startActivity(LoginGoogleValActivity::class.java)
                            }else {
                                startActivity(MainActivity::class.java)
                            }
                            finish()
                        }else{
                            if(SpUtil.readUserBean().userName!!.contains("@")){
                                startActivity(Intent(mContext, CompleteGoogleActivity::class.java))
                            }else{
                                startActivity(Intent(mContext, CompleteEmailActivity::class.java))
                            }
                            finish()

                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * A null activity counts as destroyed.
     */
    private fun isDestroy(mActivity: Activity?): Boolean {
        return (mActivity == null || mActivity.isFinishing
                || mActivity.isDestroyed)
    }

    /**
     * Single-selection list of LtNumberBean. currPosition marks the highlighted row, and clicking
     * a row moves it and redraws every row.
     */
    inner class MyAdapter : BaseAdapter() {
        private var dataList: ArrayList<LtNumberBean>? = null
        var currPosition = 0
        /**
         * Empties the previous list object in place, so any other holder of it sees it emptied,
         * then keeps the given list by reference.
         */
        fun setData(arrayList: ArrayList<LtNumberBean>) {
            this.dataList?.clear()
            this.dataList = arrayList
            notifyDataSetChanged()
        }

        /**
         * A null list counts as empty.
         */
        override fun getCount(): Int {
            if (dataList == null) {
                return 0
            }
            return dataList!!.size
        }

        override fun getItem(position: Int): LtNumberBean? {
            return if (dataList != null) {
                dataList!![position]
            } else null
        }

        /**
         * Gives the string "null" when dataList is null, and throws if currPosition is outside the
         * list.
         */
        val currLtCode:String
            get() {
                return dataList?.get(currPosition)?.ltCode.toString()
            }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a row only when there is no recycled view and keeps the holder in the view's
         * tag for reuse.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ViewHolder
            if (convertView == null) {
                view = LayoutInflater.from(this@LtPassActivity).inflate(R.layout.item_lt_pass_number, null)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            val bean = dataList!![position]
            holder.tvLtNumber.text = bean.ltCode.toString()
            //设置监听
            holder.itemView.setOnClickListener {
                currPosition = position
                notifyDataSetChanged()
            }
            // Only the selected row gets the blue text and border; every other row is reset to
            // gray, which also clears the colors left on recycled views.
            if (currPosition == position) {
                holder.tvLtNumber.setTextColor(ContextCompat.getColor(this@LtPassActivity, R.color.btn_login_blue))
                holder.tvLtNumber.setBackgroundResource(R.drawable.bg_border_blue)
            } else {
                holder.tvLtNumber.setTextColor(ContextCompat.getColor(this@LtPassActivity, R.color.btn_login_gray))
                holder.tvLtNumber.setBackgroundResource(R.drawable.bg_border_grary)
            }
            return view
        }

        /**
         * Extends RecyclerView.ViewHolder only to keep the row view together with its TextView.
         */
        inner class ViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
            var tvLtNumber: TextView
            init {
                tvLtNumber = rootView.findViewById(R.id.tv_lt_number)
            }
        }
    }
}
