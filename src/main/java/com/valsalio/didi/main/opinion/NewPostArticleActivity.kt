/*
 * Lets the user compose an article post with a title, a source, a short content field, a rich-text
 * body in article_editor, a cover image, a permission code and up to three tags. A draft is
 * written under the "article" key through ListDataSave when the user leaves, and read back on
 * start. If that draft is not blank, a dialog offers to restore it. Server tags are then fetched
 * and preselected from the stored draft's ids. Body images are picked or shot, compressed and
 * uploaded through the UGC publish service, and each returned URL is inserted into the editor. The
 * cover image upload moves headpicBean.uploadType between 0, 1 and 2, and that value decides
 * whether delete, submit and retry are allowed.
 */
package com.valsalio.didi.main.opinion

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.media.TakePhotoActivity
import com.valsalio.didi.main.opinion.adapter.HotTagAdapter
import com.valsalio.didi.model.AddOrUpdateInvitation
import com.valsalio.didi.model.BlogPostPicBean
import com.valsalio.didi.model.HotTag
import com.valsalio.didi.model.UploadMedia
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.MyListDialog
import com.valsalio.didi.view.SpaceItemDecoration
import com.lqr.imagepicker.ImagePicker
import com.lqr.imagepicker.bean.ImageItem
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.nanchen.compresshelper.CompressHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.wl.vod.IUGCPublish
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef.IImagePublishListener
import com.wl.vod.UGCPublishTypeDef.ImagePublishParam
import com.wl.vod.UGCPublishTypeDef.ImagePublishResult
import com.wl.vod.common.ClientException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_new_post_article.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Implements View.OnClickListener so the editor toolbar buttons, the permission rows, the tag
 * header and the retry icon all go through the single onClick dispatch by view id.
 */
class NewPostArticleActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request codes compared in onActivityResult; each launcher passes its own code so the result
     * lands in the matching branch.
     */
    val REQUEST_ARTICLE_PIC = 1
    val REQUEST_ARTICLE_CHOOSE_PIC = 2
    val REQUEST_POST_PERMISSION = 4
    val REQUEST_ARTICLE_HEAD_PIC = 5
    val REQUEST_ARTICLE_HEAD_CHOOSE_PIC = 6
    /**
     * Compressed copy of the last camera shot for the body, also appended to addPics.
     */
    private var takePhotoFile: File? = null
    /**
     * Tags currently chosen, in insertion order, which becomes the order of the comma-joined ids
     * and names; the tag click handler caps it at three entries.
     */
    private var selectTags = mutableListOf<HotTag>()
    private lateinit var hotTagAdapter: HotTagAdapter
    /**
     * Both builders are replaced with fresh instances before every join, so repeated saves or
     * submits never append to old text.
     */
    private var labelBuilder = StringBuilder()
    private var nameBuilder = StringBuilder()
    /**
     * Expand/collapse flags for the permission options and the tag list; onClick reads them to
     * pick the branch, then flips them.
     */
    var postPermissionViewOpen = false
    var selectTagOpen = false
    /**
     * Nullable because it can be overwritten from a restored draft or a result intent; postAtricle
     * substitutes "6009-001" when it is null.
     */
    var permissionCode: String? = "6009-001"//发帖权限
    /**
     * One instance is mutated and written on every draft save rather than building a new object
     * each time.
     */
    val saveBean = AddOrUpdateInvitation()
    private var addArticlePic: MyListDialog? = null
    private var addArticleHeadPic: MyListDialog? = null
    /**
     * Both chooser dialogs use these labels, so position 0 always means camera and position 1
     * always means album.
     */
    private val headPhotoItem = arrayOf(R.string.Universal_0040, R.string.Universal_0194)
    private var selectFrontList: List<LocalMedia> = ArrayList()
    private var selectReverseList: List<LocalMedia> = ArrayList()
    /**
     * Cover image state: path is the local file, uploadUrl and uploadShortUrl are filled after
     * upload, and uploadType follows the states documented on updateHeadType.
     */
    private var headpicBean: BlogPostPicBean = BlogPostPicBean()
    /**
     * Compressed body images; onClick clears it before each add-image action, so the newest pick
     * is always at index 0.
     */
    private val addPics: MutableList<File> = ArrayList()

    /**
     * Sets up the toolbar, the character counter and all click handlers, then either restores a
     * draft or goes straight to loading tags.
     */
    override fun initView() {
        // Resolves the back icon from the theme attribute ic_back_white, falling back to
        // R.drawable.ic_back when the current theme does not define it.
        initToolbar(
            false, R.string.post_article, theme.obtainStyledAttributes(
                intArrayOf(
                    R.attr.ic_back_white
                )
            ).getResourceId(0, R.drawable.ic_back)
        )
        iv_title_right.visibility = View.VISIBLE
        iv_title_right.setImageResource(R.mipmap.icon_post)
        article_editor.setPlaceholder(resources.getString(R.string.hint_article_editor))
        article_editor.setPadding(15, 15, 15, 15)//设置编辑框内边距
        et_article_content.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 500, e.g. 42 typed characters gives "42/500";
                // the count is only displayed, not enforced here.
                tv_article_content_num.text = "${s?.length.toString()}/500"
            }

        })
        //判断是否有上次编辑文章
        val dataBean = ListDataSave.getObject(this, "article") as AddOrUpdateInvitation?
        if (dataBean != null) {
            // The draft counts as blank only when every field is empty or still at its default
            // (the default permission code, the default source string, no tags, no pictures, no
            // article body); a blank draft skips the restore prompt.
            if (TextUtils.isEmpty(dataBean.title) && TextUtils.isEmpty(dataBean.content)
                && (TextUtils.isEmpty(dataBean.limitsOfAuthority) || dataBean.limitsOfAuthority == "6009-001")
                && (TextUtils.isEmpty(dataBean.invitationSource) || dataBean.invitationSource == getResourcesString(
                    R.string.opinions_0051
                ))
                && TextUtils.isEmpty(dataBean.invitationLabelIds)
                && TextUtils.isEmpty(dataBean.invitationLabelNames)
                && dataBean.picList.size <= 0
                && TextUtils.isEmpty(dataBean.articleContent)
            ) {
                getPostTag()
            } else {
                // A draft with real content asks the user whether to restore it; in both cases
                // getPostTag runs after the choice, so tag preselection follows that choice.
                DialogUtil.showDialog(
                    this,
                    getString(R.string.Universal_0279),
                    getString(R.string.set_last_time_article),
                    true,
                    getString(R.string.chat_0032),
                    getString(R.string.Universal_0062),
                    false,
                    object : DialogUtil.OnBtnListener {
                        override fun onBtnConfirm(value: Any?) {
                            setLastArticle()
                            getPostTag()
                        }

                        override fun onBtnCancel(value: Any?) {
                            // Declining overwrites the stored draft with an empty object, so
                            // getPostTag then finds no label ids and preselects nothing.
                            ListDataSave.setObject(mContext, "article", AddOrUpdateInvitation())
                            getPostTag()
                        }
                    })
            }
        } else {
            getPostTag()
        }
        //返回键监听
        getToolbar()?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The toolbar arrow saves the draft before finishing, the same as the system back
                // key.
                saveLastArticle()
                finish()
            }
        })


        iv_delete_article_icon.setOnClickListener {
            // While the cover is still uploading (state 0), deletion is refused with a toast.
            // Otherwise path and URL are cleared and the placeholder icon comes back, so the next
            // draft save or submit carries no cover.
            if (headpicBean != null && !TextUtils.isEmpty(headpicBean.path) && headpicBean.uploadType == 0) {
                ToastUtil.showToast(getResourcesString(R.string.opinions_0036))
            } else {
                headpicBean.path = ""
                headpicBean.uploadUrl = ""
                iv_article_icon.setImageResource(R.mipmap.ic_article_icon)
                iv_delete_article_icon.visibility = View.GONE
            }
        }

        // A cover whose upload failed (state 2) triggers a confirm dialog first. If the user goes
        // ahead, postAtricle sends an empty cover field, because only state 1 contributes a URL.
        iv_title_right.setOnClickListener {
            //判断封面图片是否处于可提交状态
            if (headpicBean != null && !TextUtils.isEmpty(headpicBean.path) && headpicBean.uploadType == 2) {
                DialogUtil.showDialog(this@NewPostArticleActivity, getString(R.string.Universal_0279), getString(R.string.opinions_0020),
                    true, getString(R.string.Universal_0063), getString(R.string.Universal_0062), false,
                    object : DialogUtil.OnBtnListener {
                        override fun onBtnConfirm(value: Any?) {
                            postAtricle()
                        }

                        override fun onBtnCancel(value: Any?) {
                        }
                    })
            } else {
                postAtricle()
            }
        }
        // These views share onClick, which dispatches on the view id.
        iv_article_look.setOnClickListener(this)
        iv_article_textsize.setOnClickListener(this)
        iv_article_align.setOnClickListener(this)
        iv_article_link.setOnClickListener(this)
        iv_article_img.setOnClickListener(this)
        iv_article_icon.setOnClickListener(this)
        ll_post_permission.setOnClickListener(this)
        ll_post_permission_01.setOnClickListener(this)
        ll_post_permission_02.setOnClickListener(this)
        ll_article_tag.setOnClickListener(this)
        img_edit.setOnClickListener(this)


    }

    /**
     * Builds the two chooser dialogs once; addArticlePicDialog and addArticleHeadPicDialog only
     * show them after the storage permission check, so this must run before those buttons are
     * tapped.
     */
    override fun initData() {
        super.initData()
        //添加文章内容图片
        addArticlePic = MyListDialog(this, headPhotoItem, object : MyListDialog.OnItemClick {
            override fun setOnItemClick(position: Int) {
                when (position) {
                    0 -> toCamera()
                    1 -> toAlbum()
                }
            }
        })
        //添加文章封面图片
        addArticleHeadPic = MyListDialog(this, headPhotoItem, object : MyListDialog.OnItemClick {
            override fun setOnItemClick(position: Int) {
                when (position) {
                    0 -> toHeadPicCamera()
                    1 -> toHeadPicAlbum()
                }
            }
        })
    }

    /**
     * Saves the draft the same way as the toolbar arrow, so both exits keep the user's edits.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        saveLastArticle()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_post_article
    }

    /**
     * TakePhotoActivity reports back with the "path" and "take_photo" extras that onActivityResult
     * reads for REQUEST_ARTICLE_PIC.
     */
    private fun openArticlePicCamera() {
        val intent = Intent(this, TakePhotoActivity::class.java)
        intent.putExtra("mode", 257)
        startActivityForResult(intent, REQUEST_ARTICLE_PIC)
    }

    /**
     * The anonymous UsesPermission subclass asks for storage and camera; the camera opens only
     * from onTrue, and a refusal is left to the base class handling.
     */
    private fun toCamera() {
        object :
            UsesPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) {
            override fun onTrue(lowerPermissions: ArrayList<String>) {
                super.onTrue(lowerPermissions)
                openArticlePicCamera()
            }

            override fun onFalse(
                rejectFinalPermissions: ArrayList<String>,
                rejectPermissions: ArrayList<String>,
                invalidPermissions: ArrayList<String>
            ) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions)
            }
        }
    }

    /**
     * The picker limit is one minus the images already held; onClick empties addPics first, so it
     * is 1 − 0 = 1 and exactly one image can be chosen.
     */
    private fun toAlbum() {
        val selectLimit = 1 - addPics.size
        val pickIntent = ImagePicker.picker()
            .showCamera(false)
            .enableMultiMode(selectLimit)
            .buildPickIntent(this)
        startActivityForResult(pickIntent, REQUEST_ARTICLE_CHOOSE_PIC)
    }

    private fun openHeadPicCamera() {
        val intent = Intent(this, TakePhotoActivity::class.java)
        intent.putExtra("mode", 257)
        startActivityForResult(intent, REQUEST_ARTICLE_HEAD_PIC)
    }

    private fun toHeadPicCamera() {
        object :
            UsesPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) {
            override fun onTrue(lowerPermissions: ArrayList<String>) {
                super.onTrue(lowerPermissions)
                openHeadPicCamera()
            }

            override fun onFalse(
                rejectFinalPermissions: ArrayList<String>,
                rejectPermissions: ArrayList<String>,
                invalidPermissions: ArrayList<String>
            ) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions)
            }
        }
    }

    /**
     * The cover picker is fixed at one image, so the result list holds at most one entry.
     */
    private fun toHeadPicAlbum() {
        val pickIntent = ImagePicker.picker()
            .showCamera(false)
            .enableMultiMode(1)
            .buildPickIntent(this)
        startActivityForResult(pickIntent, REQUEST_ARTICLE_HEAD_CHOOSE_PIC)

    }

    private fun addArticlePicDialog() {
        // Requests storage on every tap; if granted, the prepared chooser is shown, and otherwise
        // the user is sent to the app settings screen. requestEach emits once per permission, and
        // only one is asked here.
        val rxPermission = RxPermissions(this)
        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { permission ->
                if (permission.granted) {
                    addArticlePic?.let {
                        it.show()
                    }
                } else {
                    AppGoSettingUtil.toSelfSetting(this@NewPostArticleActivity)
                }
            }
    }

    private fun addArticleHeadPicDialog() {
        val rxPermission = RxPermissions(this)
        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { permission ->
                if (permission.granted) {
                    addArticleHeadPic?.let {
                        it.show()
                    }
                } else {
                    AppGoSettingUtil.toSelfSetting(this@NewPostArticleActivity)
                }

            }
    }

    /** 保存上次编辑文章*/
    private fun saveLastArticle() {
        // Collects the current form into saveBean and writes it under "article", the key that
        // initView and getPostTag read back.
        val postTitle = et_article_title.text.toString().trim()
        val postFrom = et_article_from.text.toString().trim()
        val postContent = et_article_content.text.toString().trim()
        labelBuilder = StringBuilder()
        nameBuilder = StringBuilder()
        // Joins ids and names in step; the break on the last index drops the trailing comma, e.g.
        // tags with ids 3 and 7 named A and B give "3,7" and "A,B". No tags give empty strings.
        for ((index, tag) in selectTags.withIndex()) {
            labelBuilder.append(tag.id)
            nameBuilder.append(tag.labelContent)
            if (index == selectTags.size - 1) {
                break
            }
            labelBuilder.append(",")
            nameBuilder.append(",")
        }
        //创建 帖子 信息保存对象
        saveBean.title = postTitle
        saveBean.invitationSource = postFrom
        saveBean.content = postContent
        // May store null when permissionCode was restored as null; the blank-draft check in
        // initView treats an empty value as the default.
        saveBean.limitsOfAuthority = permissionCode
        saveBean.invitationLabelIds = labelBuilder.toString()
        saveBean.invitationLabelNames = nameBuilder.toString()
        // Only a successfully uploaded cover (state 1 with a URL) is kept in the draft, so a
        // restored draft never brings back a pending or failed cover.
        if (headpicBean != null && !TextUtils.isEmpty(headpicBean.uploadUrl) && headpicBean.uploadType == 1) {
            saveBean.picList.add(headpicBean)
        }
        // Written synchronously before finish, so the next launch sees this state.
        ListDataSave.setObject(this, "article", saveBean)
    }

    /** 加载上次保存文章信息*/
    private fun setLastArticle() {
        // Cast as non-null because it is reached only from the restore dialog, which initView
        // shows after finding a stored draft.
        val dataBean = ListDataSave.getObject(this, "article") as AddOrUpdateInvitation
        et_article_title.setText(dataBean.title)
        et_article_from.setText(dataBean.invitationSource)
        et_article_content.setText(dataBean.content)
        this@NewPostArticleActivity.permissionCode = dataBean.limitsOfAuthority
        val ids = dataBean.invitationLabelIds.split(",")
        val names = dataBean.invitationLabelNames.split(",")
        // The label follows the restored code: "6009-001" shows the first option's text, and any
        // other value, null included, shows the second.
        if (this@NewPostArticleActivity.permissionCode == "6009-001") {
            tv_post_permission.text = getResourcesString(R.string.chat_createcommunity_0008)
        } else {
            tv_post_permission.text = getResourcesString(R.string.opinions_0033)
        }

        //加载图片
        Log.d("文章上传图片：", "picList.size：${dataBean.picList.size}")
        // The first stored picture becomes the cover. headpicBean is replaced by that stored
        // object, so its state 1 and its URLs carry over and submit can use them without uploading
        // again.
        if (dataBean.picList != null && dataBean.picList.size > 0) {
            Log.d("文章上传图片：", "picList.path：${dataBean.picList[0].path}")
            GlideUtils.load(iv_article_icon, dataBean.picList[0].path)
            headpicBean = dataBean.picList[0]
            iv_delete_article_icon.visibility = View.VISIBLE
        }

    }


    fun postAtricle() {
        // Checks title, source and content in that order, then checks that the cover is not
        // mid-upload; the first failing check shows its toast and stops.
        val postTitle = et_article_title.text.toString().trim()
        val postFrom = et_article_from.text.toString().trim()
        val postContent = et_article_content.text.toString().trim()
        if (TextUtils.isEmpty(postTitle)) {
            ToastUtil.showToast(getResourcesString(R.string.post_article_tips_title))
            return
        } else if (TextUtils.isEmpty(postFrom)) {
            ToastUtil.showToast(getResourcesString(R.string.post_article_tips_from))
            return
        } else if (TextUtils.isEmpty(postContent)) {
            ToastUtil.showToast(getResourcesString(R.string.post_article_tips_content))
            return
        } else if (headpicBean != null && !TextUtils.isEmpty(headpicBean.path) && headpicBean.uploadType == 0) {
            ToastUtil.showToast(getResourcesString(R.string.opinions_0036))
            return
        } else {
            if (!TextUtils.isEmpty(postContent)) {
                labelBuilder = StringBuilder()
                nameBuilder = StringBuilder()
                for ((index, tag) in selectTags.withIndex()) {
                    labelBuilder.append(tag.id)
                    nameBuilder.append(tag.labelContent)
                    if (index == selectTags.size - 1) {
                        break
                    }
                    labelBuilder.append(",")
                    nameBuilder.append(",")
                }
                // Each field becomes its own form-data RequestBody, and the tag ids and names are
                // joined exactly as in saveLastArticle.
                val invitationSource = RequestBody.create(MultipartBody.FORM, postFrom)
                val content = RequestBody.create(MultipartBody.FORM, postContent)
                val invitationPlate = RequestBody.create(MultipartBody.FORM, "1")
                val invitationTitle = RequestBody.create(MultipartBody.FORM, postTitle)
                val invitationType = RequestBody.create(MultipartBody.FORM, "6013-0001")
                val userIdForm = RequestBody.create(MultipartBody.FORM, SpUtil.getUserId())
                // Falls back to the default code when permissionCode is null, so this part never
                // receives null.
                val limitsOfAuthority = RequestBody.create(
                    MultipartBody.FORM,
                    permissionCode ?: "6009-001"
                )
                val invitationLabelIds =
                    RequestBody.create(MultipartBody.FORM, labelBuilder.toString())
                val invitationLabelNames =
                    RequestBody.create(MultipartBody.FORM, nameBuilder.toString())
                //图片参数
                val articleImg = RequestBody.create(MultipartBody.FORM,
                    if (headpicBean != null && !TextUtils.isEmpty(headpicBean.uploadUrl) && headpicBean.uploadType == 1) {
                        // The cover URL is sent only in state 1. An uploading, failed or deleted
                        // cover sends an empty string.
                        headpicBean.uploadUrl
                    } else {
                        ""
                    }
                )
                Log.d("文章上传图片：", "articleImg：${articleImg}")
                // Shows the loading dialog after the parts are built.
                showLoadingDialog()
            }
        }
    }


    override fun onClick(v: View?) {
        // The theme flag picks the arrow icons: false uses the default ones, and true uses the
        // white variants.
        val theme = SpUtil.getTheme()
        val ic_selecet = if (!theme) {
            R.mipmap.ic_arrow_right
        } else {
            R.mipmap.ic_arrow_right_white
        }
        val ic_arrow_down = if (!theme) {
            R.mipmap.ic_arrow_down
        } else {
            R.mipmap.ic_arrow_down_white
        }
        when (v?.id) {
            R.id.iv_article_look -> {
            }
            R.id.iv_article_textsize -> {
                showTextSize()
            }
            R.id.iv_article_align -> {
                showAlign()

            }
            R.id.iv_article_link -> {
                showAddLink()
            }
            R.id.iv_article_img -> {
                // Clearing first sets the album limit in toAlbum to one and makes addPics[0] the
                // new pick when the result comes back.
                addPics.clear()
                addArticlePicDialog()
            }
            R.id.iv_article_icon -> {
                addArticleHeadPicDialog()
            }
            R.id.ll_article_tag -> {
                // Toggles the tag list and swaps the arrow (right when collapsed, down when
                // expanded); the flag is flipped after the branch, so the branch sees the old
                // state.
                if (selectTagOpen) {
                    tag_list.visibility = View.GONE
                    iv_article_tag.setImageResource(ic_selecet)
                } else {
                    tag_list.visibility = View.VISIBLE
                    iv_article_tag.setImageResource(ic_arrow_down)
                }
                selectTagOpen = !selectTagOpen
            }
            R.id.ll_post_permission -> {
                // Shows or hides both permission rows and their container together, with the same
                // arrow swap and late flag flip as the tag header.
                if (postPermissionViewOpen) {
                    ll_post_permission_01.visibility = View.GONE
                    ll_post_permission_02.visibility = View.GONE
                    rl_post_permission.visibility = View.GONE
                    iv_post_permission.setImageResource(ic_selecet)
                } else {
                    ll_post_permission_01.visibility = View.VISIBLE
                    ll_post_permission_02.visibility = View.VISIBLE
                    rl_post_permission.visibility = View.VISIBLE
                    iv_post_permission.setImageResource(ic_arrow_down)
                }
                postPermissionViewOpen = !postPermissionViewOpen
            }
            R.id.ll_post_permission_01 -> {
                iv_post_permission_01.visibility = View.VISIBLE
                iv_post_permission_02.visibility = View.INVISIBLE
                // The two rows are mutually exclusive: each shows its own check, hides the
                // other's, and sets both the code and the summary label.
                permissionCode = "6009-001"
                tv_post_permission.text = getResourcesString(R.string.chat_createcommunity_0008)
            }
            R.id.ll_post_permission_02 -> {
                iv_post_permission_01.visibility = View.INVISIBLE
                iv_post_permission_02.visibility = View.VISIBLE
                permissionCode = "6009-002"
                tv_post_permission.text = getResourcesString(R.string.opinions_0033)
            }
            R.id.img_edit -> {
                // Retry is available only for a failed cover. It resets the state to uploading,
                // shows the progress views and uploads the same local path again.
                if (headpicBean != null && !TextUtils.isEmpty(headpicBean.path) && headpicBean.uploadType == 2) {
                    headpicBean.uploadType = 0
                    updateHeadType(headpicBean)
                    uploadHeadImage(headpicBean, this)
                }

            }
        }
    }

    private fun getPostTag() {
        // Fetches the tag list on the io scheduler and handles it on the main thread; a null or
        // empty list leaves the tag area without an adapter.
        RetrofitClient.get().getRetrofit().create(ApiService::class.java).getPostTags()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<HotTag>>() {
                override fun onSuccess(data: List<HotTag>?) {
                    data?.let { result ->
                        if (result.isNotEmpty()) {
                            //判断本地存储中上次选中的数据
                            val dataBean =
                                ListDataSave.getObject(mContext, "article") as AddOrUpdateInvitation?
                            dataBean?.let { ab ->
                                if (!TextUtils.isEmpty(dataBean.invitationLabelIds)) {
                                    // Preselection re-reads the stored draft, so it reflects the
                                    // user's choice in the restore dialog, where declining has
                                    // already blanked the draft.
                                    if (ab.invitationLabelIds.contains(",")) {
                                        // A multi-id string is split, and every server tag whose
                                        // id matches one of the parts is marked selected and
                                        // added; e.g. "3,7" selects the tags with ids 3 and 7 in
                                        // server list order.
                                        val tagIds = dataBean.invitationLabelIds.split(",")
                                        for (count in 0 until result.size) {
                                            tagIds.forEach {
                                                if (result[count].id == it) {
                                                    result[count].isSelected = true
                                                    selectTags.add(result[count])
                                                }
                                            }
                                        }
                                    } else {
                                        // A single id is compared whole, without splitting.
                                        val tagIds = dataBean.invitationLabelIds
                                        for (count in 0 until result.size) {
                                            if (result[count].id == tagIds) {
                                                result[count].isSelected = true
                                                selectTags.add(result[count])
                                            }
                                        }
                                    }
                                }
                            }
                            // The spacing decoration is 10dp converted to pixels for the current
                            // screen density.
                            hotTagAdapter = HotTagAdapter(result)
                            tag_list.addItemDecoration(
                                SpaceItemDecoration(
                                    QMUIDisplayHelper.dp2px(
                                        mContext,
                                        10
                                    )
                                )
                            )
                            tag_list.adapter = hotTagAdapter
                            // Tapping an item toggles its selection. The view's isSelected state
                            // decides the direction, and a null view is treated as unselected.
                            hotTagAdapter.setOnItemChildClickListener { _, view, position ->
                                val tag = hotTagAdapter.getItem(position) as HotTag
                                //点击标签选中或去掉选中状态
                                if (view == null || !view.isSelected) {
                                    // A fourth tag is silently ignored, so at most three tags can
                                    // be selected.
                                    if (selectTags.size == 3) return@setOnItemChildClickListener
                                    view?.isSelected = true
                                    tag.isSelected = true
                                    selectTags.add(tag)
                                    hotTagAdapter.notifyDataSetChanged()
                                } else {
                                    view.isSelected = false
                                    // Removal relies on HotTag equality to find the entry that was
                                    // added earlier.
                                    selectTags.remove(tag)
                                    tag.isSelected = false
                                    hotTagAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            })
    }

    private fun showAddLink() {
        // Builds a centred, full-width dialog from dialog_add_link to insert a hyperlink into the
        // editor.
        val dialog = Dialog(getMContext(), R.style.DialogTheme)
        val view = View.inflate(getMContext(), R.layout.dialog_add_link, null)
        val postFrom = view.findViewById<EditText>(R.id.et_add_link)
        val postFromName = view.findViewById<EditText>(R.id.et_add_link_name)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tv_commit = view.findViewById<TextView>(R.id.tv_commit)
        dialog?.setContentView(view)
        val window = dialog.getWindow()
        window!!.setGravity(Gravity.CENTER)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()
        tv_cancel.setOnClickListener {
            dialog?.dismiss()
        }
        tv_commit.setOnClickListener {
            // The text is read at tap time, so edits made while the dialog is open are included.
            val link = postFrom.text.toString()
            val linkName = postFromName.text.toString()
            if (TextUtils.isEmpty(link) || !link.contains("http")) {
                ToastUtil.showToast(getResourcesString(R.string.post_article_add_link_tips))
                return@setOnClickListener
            }
            // A blank display name falls back to the URL itself as the link text.
            if (TextUtils.isEmpty(linkName)) {
                article_editor.insertLink(link, link)
            } else {
                article_editor.insertLink(link, linkName)
            }
            dialog?.dismiss()
        }
    }


    private fun showTextSize() {
        // Bottom sheet whose three items map by position to editor font sizes 2, 4 and 6.
        val builder = QMUIBottomSheet.BottomListSheetBuilder(getMContext())
        builder.setGravityCenter(true)
            .setTitle("")
            .setAllowDrag(false)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                // Positions follow the order of the addItem calls below.
                when (position) {
                    0 -> article_editor.setFontSize(2)
                    1 -> article_editor.setFontSize(4)
                    2 -> article_editor.setFontSize(6)
                }
            }
            .addItem(getResourcesString(R.string.post_article_title_1))
            .addItem(getResourcesString(R.string.post_article_title_2))
            .addItem(getResourcesString(R.string.opinions_0015))
            .build().show()
    }

    private fun showAlign() {
        // Bottom sheet whose three items map by position to left, right and centre alignment.
        val builder = QMUIBottomSheet.BottomListSheetBuilder(getMContext())
        builder.setGravityCenter(true)
            .setTitle("")
            .setAllowDrag(false)
            .setNeedRightMark(false)
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                when (position) {
                    // The order left, right, centre matches post_article_algin_1 to _3 as they are
                    // added below.
                    0 -> article_editor.setAlignLeft()
                    1 -> article_editor.setAlignRight()
                    2 -> article_editor.setAlignCenter()
                }
                dialog.dismiss()
            }
            .addItem(getResourcesString(R.string.post_article_algin_1))
            .addItem(getResourcesString(R.string.post_article_algin_2))
            .addItem(getResourcesString(R.string.post_article_algin_3))
            .build().show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled results and results without data; each branch below handles one
        // request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_POST_PERMISSION) {
                val postPermission = data.getStringExtra("post_permission")
                permissionCode = data.getStringExtra("post_permission_code")
                tv_post_permission.text = postPermission
            } else if (requestCode == REQUEST_ARTICLE_HEAD_CHOOSE_PIC) {
                // For the cover, the loop leaves the last picked item in headpicBean; the picker
                // limit of one means that is the only item.
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                for (item in images) {
                    val file = File(item.path)
                    // Marks the cover as uploading before the upload starts, so delete and submit
                    // are blocked until the listener sets state 1 or 2.
                    headpicBean.path = item.path
                    headpicBean.uploadType = 0
                }
                if (headpicBean != null && !TextUtils.isEmpty(headpicBean.path)) {
                    updateHeadType(headpicBean)
                    GlideUtils.load(iv_article_icon, headpicBean.path)
                    uploadHeadImage(headpicBean, this)
                }
            } else if (requestCode == REQUEST_ARTICLE_HEAD_PIC) {
                val path = data.getStringExtra("path")
                if (TextUtils.isEmpty(path)) {
                    return
                }
                val file = File(path)
                // A missing "take_photo" extra counts as true, so only an explicit false skips the
                // cover update.
                val isTakePhoto = data.getBooleanExtra("take_photo", true)
                if (isTakePhoto) {
                    headpicBean.uploadType = 0
                    headpicBean.path = path
                    updateHeadType(headpicBean)
                    GlideUtils.load(iv_article_icon, path)
                    uploadHeadImage(headpicBean, this)
                }
            } else if (requestCode == REQUEST_ARTICLE_CHOOSE_PIC) {
                // The loading dialog stays up until uploadContentImage or its listener dismisses
                // it.
                showLoadingDialog()
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                for (item in images) {
                    val file = File(item.path)
                    // Each picked file is compressed with CompressHelper's default settings before
                    // it is stored.
                    val newFile: File = CompressHelper.getDefault(this).compressToFile(file)
                    addPics.add(newFile)
                }
                //上传 单图
                val picPath = addPics[0].path
                // Only the first compressed image is uploaded; with the album limit of one, that
                // is the single pick.
                uploadContentImage(picPath, this)
            } else if (requestCode == REQUEST_ARTICLE_PIC) {
                val path = data.getStringExtra("path")
                if (TextUtils.isEmpty(path)) {
                    return
                }
                val file = File(path)
                val isTakePhoto = data.getBooleanExtra("take_photo", true)
                if (isTakePhoto) {
                    showLoadingDialog()
                    // The compressed copy is kept in addPics and takePhotoFile, while the upload
                    // below uses the camera's original path.
                    takePhotoFile = CompressHelper.getDefault(this).compressToFile(File(path))
                    addPics.add(takePhotoFile!!)
                    uploadContentImage(path!!, this)
                }
            }
        }
    }

    /**
     * 封面更新：
     * 0 上传中，不能提交
     * 1 合格可以提交
     * 2 上传失败不能提交
     *
     * @param picBean
     */
    fun updateHeadType(picBean: BlogPostPicBean) {
        // Besides the documented states, state 1 also reveals the delete icon, and state 2 reveals
        // img_edit, which onClick uses to retry.
        when (picBean.uploadType) {
            0 -> {
                //需要展示进度
                progress_bg.visibility = View.VISIBLE
                progress_item.visibility = View.VISIBLE
                img_edit.visibility = View.GONE
            }
            // Hides the progress overlay and the retry icon, leaving the cover ready to submit or
            // delete.
            1 -> {
                //上传 成功
                progress_bg.visibility = View.GONE
                progress_item.visibility = View.GONE
                img_edit.visibility = View.GONE
                iv_delete_article_icon.visibility = View.VISIBLE
            }
            // Shows the retry icon; the delete icon is left as it was.
            2 -> {
                //上传失败
                progress_bg.visibility = View.GONE
                progress_item.visibility = View.GONE
                img_edit.visibility = View.VISIBLE
            }
        }
    }

    private fun addPicImg(file: File) {
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("fileFlag", "true")
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            .build()
        val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        apiService.uploadImPhoto(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<UploadMedia>>() {
                // The loading dialog is dismissed only when the list has at least one entry; a
                // null or empty list leaves it showing.
                override fun onSuccess(data: List<UploadMedia>?) {
                    if (data != null && data.isNotEmpty()) {
                        dismissLoadingDialog()
                        val fileUrl = data[0].fileUrl
                        article_editor.insertImage(fileUrl, "")
                    }
                }

                // On a network or server error the dialog is closed and a generic failure toast is
                // shown.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                    ToastUtil.showToast(getResourcesString(R.string.Universal_0089))
                }
            })
    }


    private fun uploadHeadImage(picBean: BlogPostPicBean, context: Context) {
        // Creates a new publish service on every call and passes the access token with the cover
        // path; the result is written to headpicBean, not to the picBean parameter.
        val factory = UGCPublishFactory(this, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)
        val publishService: IUGCPublish = factory.create(UGCPublishFactory.CSP.aws)
        publishService.setListener(object : IImagePublishListener {
            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {
            }

            override fun onImagePublishComplete(result: ImagePublishResult?) {
                // A retCode of 0 means success; images[0] is taken as the full image and images[1]
                // as the thumbnail.
                if (result != null && result.retCode == 0) {
                    try {
                        val tempPath = result.images.get(0).url
                        //缩略图
                        val tempShortPath = result.images.get(1).url
                        Log.d("文章上传图片：", "成功::tempPath-：$tempPath")
                        Log.d("文章上传图片：", "成功::tempShortPath-：$tempShortPath")
                        // Stores the full URL, and uses it as the thumbnail too when the thumbnail
                        // URL is empty.
                        headpicBean.uploadUrl = tempPath
                        // Sets state 1 and then refreshes the views through
                        // UIUtils.postTaskSafely.
                        if (!TextUtils.isEmpty(tempShortPath)) {
                            headpicBean.uploadShortUrl = tempShortPath
                        } else {
                            headpicBean.uploadShortUrl = tempPath
                        }
                        headpicBean.uploadType = 1
                        UIUtils.postTaskSafely(object : Runnable {
                            override fun run() {
                                updateHeadType(headpicBean)
                            }
                        })
                    } catch (e: Exception) {
                        // Any exception while reading the result, including fewer than two images,
                        // marks the cover failed so the retry icon appears.
                        e.printStackTrace()
                        headpicBean.uploadType = 2
                        UIUtils.postTaskSafely(object : Runnable {
                            override fun run() {
                                updateHeadType(headpicBean)
                            }
                        })
                    }
                } else {
                    // A null result or a non-zero retCode is treated as a failure as well.
                    headpicBean.uploadType = 2
                    UIUtils.postTaskSafely(object : Runnable {
                        override fun run() {
                            updateHeadType(headpicBean)
                        }
                    })
                }
            }
        })


        // The service endpoint comes from HttpUrl.getFileSdkUrl().
        publishService.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val publishParam = ImagePublishParam()
        publishParam.imagePath = picBean.path
        publishParam.usage = ImagePublishParam.USAGE.Figure
        // publishImage returns a code synchronously; a non-zero value marks the cover failed
        // without waiting for the listener.
        try {
            var res: Int = publishService.publishImage(
                publishParam, SpUtil.getAccessToken()
            )
            if (res != 0) {
                headpicBean.uploadType = 2
                UIUtils.postTaskSafely(object : Runnable {
                    override fun run() {
                        updateHeadType(headpicBean)
                    }
                })
            }
        } catch (e: ClientException) {
            // A ClientException is only printed; the state is not changed here.
            e.printStackTrace()

        }
    }


    private fun uploadContentImage(picPath: String, context: Context) {
        // Same publish flow as uploadHeadImage for one body image: success inserts the first
        // returned URL into the editor, and every failure path shows a toast and dismisses the
        // loading dialog.
        val factory = UGCPublishFactory(this, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)
        val publishService: IUGCPublish = factory.create(UGCPublishFactory.CSP.aws)
        publishService.setListener(object : IImagePublishListener {
            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {
            }

            // Only images[0] is used here; no thumbnail is needed for an inline body image.
            override fun onImagePublishComplete(result: ImagePublishResult?) {
                if (result != null && result.retCode == 0) {
                    try {

                        val tempPath = result.images.get(0).url
                        Log.d("文章上传图片内容：", "成功::tempPath-：$tempPath")

                        // Dismissing the dialog and inserting the image are posted together, so
                        // the spinner closes as the image appears.
                        UIUtils.postTaskSafely(object : Runnable {
                            override fun run() {
                                dismissLoadingDialog()
                                article_editor.insertImage(tempPath, "")
                            }
                        })
                    } catch (e: Exception) {
                        // An unreadable result is handled like a failed upload.
                        e.printStackTrace()
                        ToastUtil.newShow(context, getString(R.string.Universal_0096))
                        UIUtils.postTaskSafely(object : Runnable {
                            override fun run() {
                                dismissLoadingDialog()
                            }
                        })
                    }
                } else {
                    // A null result or a non-zero retCode shows the same failure toast as the
                    // other failure paths.
                    ToastUtil.newShow(context, getString(R.string.Universal_0096))
                    UIUtils.postTaskSafely(object : Runnable {
                        override fun run() {
                            dismissLoadingDialog()
                        }
                    })
                }
            }
        })


        publishService.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val publishParam = ImagePublishParam()
        publishParam.imagePath = picPath
        publishParam.usage = ImagePublishParam.USAGE.Figure
        // A non-zero synchronous return code fails right away, with a toast and a dismissed
        // dialog; no listener callback is waited for.
        try {
            var res: Int = publishService.publishImage(
                publishParam, SpUtil.getAccessToken()
            )
            // A ClientException is only printed; unlike the non-zero-code path, it shows no toast
            // and leaves the loading dialog open.
            if (res != 0) {
                ToastUtil.newShow(context, getString(R.string.Universal_0096))
                dismissLoadingDialog()
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }
    }


}
