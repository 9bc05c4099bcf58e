/*
 * Lets a user compose an article (title, source, summary text, rich HTML body, cover image,
 * reply-permission code and topic tags) and posts it as multipart form fields through
 * ApiService.postArticleNew. A draft is written under the "article" key of ListDataSave when the
 * user leaves by the toolbar or back key. On start, a draft holding anything beyond defaults
 * triggers a restore prompt, and only after that choice is getPostTag run, because it reads the
 * stored tag ids to preselect tags. Images arrive in onActivityResult from the camera activity or
 * the ImagePicker gallery: cover images go to uploadHeadImage and body images to
 * uploadContentImage, both through the UGC publish client. The shared headpicBean.uploadType (0
 * uploading, 1 uploaded, 2 failed) drives the cover overlay through updateHeadType and decides
 * whether the cover may be deleted, retried or posted.
 */
package com.valsalio.didi.main.opinion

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
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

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
import com.valsalio.didi.model.EventBusBean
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
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import jp.wasabeef.richeditor.RichEditor

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * Implements View.OnClickListener so that the editor toolbar buttons, the permission rows, the tag
 * header and the cover retry icon registered in initView all dispatch through the single onClick.
 */
class PostArticleActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only in getPostTag's success callback, so reading it before the tag list has loaded
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var hotTagAdapter: HotTagAdapter
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so they must
     * stay distinct. Codes 1 and 2 insert an image into the body, 5 and 6 set the cover, and 4
     * carries back a permission label and code.
     */
    val REQUEST_ARTICLE_PIC = 1
    val REQUEST_ARTICLE_CHOOSE_PIC = 2
    /**
     * Tracks whether the permission option rows are expanded; onClick flips it each time the
     * permission header is tapped.
     */
    var postPermissionViewOpen = false
    /**
     * Same toggle for the tag RecyclerView, flipped after every tap on the tag header.
     */
    var selectTagOpen = false
    val REQUEST_POST_PERMISSION = 4
    val REQUEST_ARTICLE_HEAD_PIC = 5
    val REQUEST_ARTICLE_HEAD_CHOOSE_PIC = 6
    /**
     * Holds the compressed camera photo just before it is appended to addPics.
     */
    private var takePhotoFile: File? = null
    /**
     * Tags the user has chosen. Taps add at most three, but getPostTag adds every tag matching the
     * draft's stored ids without that cap. saveLastArticle and postAtricle join these into
     * comma-separated id and name strings.
     */
    internal var selectTags: MutableList<HotTag> = mutableListOf()
    /**
     * Both builders are replaced with fresh ones before every join, so text from an earlier save
     * or post never carries over.
     */
    private var labelBuilder = StringBuilder()
    private var nameBuilder = StringBuilder()
    /**
     * Sent as the post's limit field and stored in drafts; the second permission row switches it
     * to "6009-002", and a null value is posted as "6009-001".
     */
    var permissionCode: String? = "6009-001"  //权限 公开

    /**
     * One draft instance reused for every save; its fields are overwritten each time before it is
     * written to ListDataSave.
     */
    val saveBean = AddOrUpdateInvitation()

    /**
     * Two option labels shared by both picture dialogs; index 0 goes to a camera path and index 1
     * to an album path in the MyListDialog callbacks.
     */
    private val headPhotoItem by lazy {
        arrayOf(R.string.Universal_0040, R.string.Universal_0194)
    }

    private var selectFrontList = listOf<LocalMedia>()
    private var selectReverseList = listOf<LocalMedia>()

    /**
     * Built in initData, so they are null until then; the ?.show() calls do nothing while they are
     * null.
     */
    private var addArticlePic: MyListDialog? = null
    private var addArticleHeadPic: MyListDialog? = null

    /**
     * Cover image state: path is the local file, uploadUrl and uploadShortUrl are the remote
     * results, and uploadType is 0 while uploading, 1 after success, 2 after failure.
     */
    internal var headpicBean = BlogPostPicBean()

    /**
     * Compressed files for body images. onClick clears the list before each body-image pick, which
     * keeps toAlbum's limit at one.
     */
    private var addPics = mutableListOf<File>()

    override fun getLayoutResId(): Int = R.layout.activity_post_article

    override fun initView() {

        // Resolves the theme's back icon attribute, falling back to R.drawable.ic_back when the
        // theme does not define it.
        initToolbar(false, R.string.post_article, theme.obtainStyledAttributes(
            intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        // The right toolbar icon becomes the publish button; its click handler is attached further
        // down.
        val view = findViewById<ImageView>(R.id.iv_title_right)
        view.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_right).setImageResource(R.mipmap.icon_post)


        // Sets up the RichEditor body: placeholder, height 250, font size 14, padding 15 on each
        // side, with input enabled.
        findViewById<RichEditor>(R.id.article_editor).setPlaceholder(resources.getString(R.string.hint_article_editor))
        findViewById<RichEditor>(R.id.article_editor).setEditorHeight(250)
        findViewById<RichEditor>(R.id.article_editor).setEditorFontSize(14)
        // Background and font colours come from theme attributes, using the main theme colour and
        // white as fallbacks.
        findViewById<RichEditor>(R.id.article_editor).setBackgroundColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_151E33_FEFFFE)).getColor(0, resources.getColor(R.color.main_theme_color)))
        findViewById<RichEditor>(R.id.article_editor).setEditorFontColor(theme.obtainStyledAttributes(intArrayOf(R.attr.custom_white_1A1A1A)).getColor(0, resources.getColor(R.color.white)))
        findViewById<RichEditor>(R.id.article_editor).setPadding(15, 15, 15, 15)
        findViewById<RichEditor>(R.id.article_editor).setInputEnabled(true)
        // Keeps the summary counter current: afterTextChanged writes the length over 500, so 12
        // typed characters show "12/500".
        findViewById<EditText>(R.id.et_article_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val view = findViewById<TextView>(R.id.tv_article_content_num)
                view.text = s?.length.toString() + "/500"
            }
        })

        //查询是否有最后一次保存记录
        val lastAricle = ListDataSave.getObject(this, "article") as AddOrUpdateInvitation?
        if (lastAricle != null) {
            //如果有草稿保存记录,弹框提示是否要还原上次的数据
            if (TextUtils.isEmpty(lastAricle.title) && TextUtils.isEmpty(lastAricle.content) && (TextUtils.isEmpty(lastAricle.limitsOfAuthority) || lastAricle.limitsOfAuthority == "6009-001") && (TextUtils.isEmpty(lastAricle.invitationSource) || lastAricle.invitationSource == getResourcesString(R.string.opinions_0051)) && TextUtils.isEmpty(lastAricle.invitationLabelIds) && TextUtils.isEmpty(lastAricle.invitationLabelNames) && lastAricle.picList.size <= 0 && TextUtils.isEmpty(lastAricle.articleContent)) {
                // Reached when every draft field is empty or still at its default: the default
                // permission code, a source equal to the opinions_0051 string, no tags, no
                // pictures and no body. No prompt is shown, and tags load straight away.
                getPostTag()
            } else {
                // The draft holds real content, so the user chooses between restoring and
                // discarding it. Both branches end with getPostTag, so the tag list always loads
                // after the draft state is settled.
                DialogUtil.showDialog(this, getString(R.string.Universal_0279), getString(R.string.set_last_time_article),
                    true, getString(R.string.chat_0032), getString(R.string.Universal_0062), false, object : DialogUtil.OnBtnListener {
                        override fun onBtnCancel(o: Any) {
                            //如果取消,则保存草稿清空
                            ListDataSave.setObject(mContext, "article", AddOrUpdateInvitation())
                            // Runs after the stored draft is replaced by an empty bean, so
                            // getPostTag finds no label ids and preselects nothing.
                            getPostTag()
                        }

                        override fun onBtnConfirm(o: Any) {
                            // Restores the fields first; getPostTag then reads the same stored
                            // draft to mark its tags as selected.
                            setLastArticle()
                            getPostTag()
                        }
                    })
            }
        } else {
            getPostTag()
        }

        // The navigation icon saves the draft before closing, the same as the back key.
        toolbar?.setNavigationOnClickListener {
            saveLastArticle()
            finish()
        }

        //点击删除封面的icon
        findViewById<ImageView>(R.id.iv_delete_article_icon).setOnClickListener {
            //封面上传中时不能删除
            if (headpicBean != null && !TextUtils.isEmpty(headpicBean?.path) && headpicBean?.uploadType == 0) {
                // A non-empty path with uploadType 0 means the cover upload is still running.
                // Clearing it now would let the pending callback write its URL and uploadType 1
                // back into the cleared bean.
                ToastUtil.showToast(getResourcesString(R.string.opinions_0036))
            } else {
                // With path and uploadUrl blank, postAtricle sends an empty cover field and
                // saveLastArticle leaves the cover out of the draft.
                headpicBean?.path = ""
                headpicBean?.uploadUrl = ""
                findViewById<ImageView>(R.id.iv_article_icon).setImageResource(R.mipmap.ic_article_icon)
                var view = findViewById<ImageView>(R.id.iv_delete_article_icon)
                view.visibility = View.GONE
            }
        }

        //点击发布的按钮
        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener {
            // uploadType 2 with a path means the cover upload failed. The user must confirm before
            // posting, and the post then carries an empty cover because postAtricle sends
            // uploadUrl only when uploadType is 1.
            if (headpicBean != null && !TextUtils.isEmpty(headpicBean.path) && headpicBean.uploadType == 2) {
                //二次确认是否需要提交
                DialogUtil.showDialog(this@PostArticleActivity, getString(R.string.Universal_0279), getString(R.string.opinions_0020), true,
                        getString(R.string.Universal_0063), getString(R.string.Universal_0062), false, object : DialogUtil.OnBtnListener {

                    override fun onBtnConfirm(o: Any) {
                        postAtricle()
                    }

                    override fun onBtnCancel(o: Any) {

                    }
                })
            } else {
                // Every other cover state posts directly; postAtricle itself refuses while a cover
                // upload is still running.
                postAtricle()
            }
        }

        // 点击效果
        findViewById<ImageView>(R.id.iv_article_look).setOnClickListener(this)
        // 文本大小
        findViewById<ImageView>(R.id.iv_article_textsize).setOnClickListener(this)
        // 对齐方式
        findViewById<ImageView>(R.id.iv_article_align).setOnClickListener(this)
        // 添加链接
        findViewById<ImageView>(R.id.iv_article_link).setOnClickListener(this)
        // 内容图片
        findViewById<ImageView>(R.id.iv_article_img).setOnClickListener(this)
        //  文章配图
        findViewById<ImageView>(R.id.iv_article_icon).setOnClickListener(this)
        //  发表权限
        findViewById<LinearLayout>(R.id.ll_post_permission).setOnClickListener(this)
        // 所有人可回复
        findViewById<LinearLayout>(R.id.ll_post_permission_01).setOnClickListener(this)
        // 仅作者可回复
        findViewById<LinearLayout>(R.id.ll_post_permission_02).setOnClickListener(this)
        // 自定义话题标签
        findViewById<LinearLayout>(R.id.ll_article_tag).setOnClickListener(this)

        // Retry icon for a failed cover upload; updateHeadType shows it only when uploadType is 2.
        findViewById<ImageView>(R.id.img_edit).setOnClickListener(this)

    }

    override fun initData() {
        super.initData()

        // Dialog for body images; both of its routes lead to uploadContentImage, so the result is
        // inserted into the editor.
        addArticlePic = MyListDialog(this, headPhotoItem, object : MyListDialog.OnItemClick {
            override fun setOnItemClick(id: Int) {
                when (id) {
                    0 -> {
                        toCamera()
                    }
                    1 -> {
                        toAlbum()
                    }
                }
            }

        })

        // Dialog for the cover; its routes use request codes 5 and 6 so the result is handled as
        // the cover instead of a body image.
        addArticleHeadPic = MyListDialog(this, headPhotoItem, object : MyListDialog.OnItemClick {
            override fun setOnItemClick(id: Int) {
                when (id) {
                    0 -> {
                        toHeadPicCamera()
                    }
                    1 -> {
                        toHeadPicAlbum()
                    }
                }
            }

        })

    }

    /**
     * 点击back键时保存草稿
     */
    override fun onBackPressed() {
        // Saves the draft the same way as the toolbar navigation handler, so both ways of leaving
        // persist the draft.
        super.onBackPressed()
        saveLastArticle()
    }
    private fun openArticlePicCamera() {
        // The result returns under REQUEST_ARTICLE_PIC; onActivityResult reads its "path" and
        // "take_photo" extras.
        val intent = Intent(this, TakePhotoActivity::class.java)
        intent.putExtra("mode", 0x00000101)
        startActivityForResult(intent, REQUEST_ARTICLE_PIC)
    }
    private fun toCamera() {
        // Asks for storage and camera permissions and opens the camera only in onTrue; onFalse
        // just delegates to the base class.
        object : UsesPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA") {
            override fun onTrue(lowerPermissions: ArrayList<String>) {
                super.onTrue(lowerPermissions)
                openArticlePicCamera()
            }

            override fun onFalse(rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions)
            }

        }
    }
    private fun toAlbum() {
        // The limit is one minus the number of pending files. Because onClick clears addPics
        // before the dialog opens, addPics.size is 0 and the limit works out to 1.
        val max = 1 - addPics.size
        ImagePicker.picker().showCamera(false).enableMultiMode(max)
            .buildPickIntent(this).apply {
                startActivityForResult(this, REQUEST_ARTICLE_CHOOSE_PIC)
            }
    }

    /**
     * Same camera activity and mode as the body-image path, but the result is routed to the cover
     * branch.
     */
    private fun openHeadPicCamera() {
        val intent = Intent(this, TakePhotoActivity::class.java)
        intent.putExtra("mode", 0x00000101)
        startActivityForResult(intent, REQUEST_ARTICLE_HEAD_PIC)
    }
    private fun toHeadPicCamera() {
        // Same permission gate as toCamera, leading to the cover camera.
        object : UsesPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA") {
            override fun onTrue(lowerPermissions: ArrayList<String>) {
                super.onTrue(lowerPermissions)
                openHeadPicCamera()
            }

            override fun onFalse(rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>, invalidPermissions: ArrayList<String>) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions)
            }

        }
    }
    private fun toHeadPicAlbum() {
        // The cover album is capped at one image, matching the single headpicBean.
        ImagePicker.picker().showCamera(false).enableMultiMode(1)
            .buildPickIntent(this).apply {
                startActivityForResult(this, REQUEST_ARTICLE_HEAD_CHOOSE_PIC)
            }
    }

    //选择上传内容图片的类型
    private fun addArticlePicDialog() {

        // requestEach emits once for the single permission. If it is granted, the body-image
        // dialog opens; if not, AppGoSettingUtil sends the user to the app's settings screen.
        RxPermissions(this).requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe {
            if (it.granted) {
                addArticlePic?.show()
            } else {
                AppGoSettingUtil.toSelfSetting(this@PostArticleActivity)
            }
        }
    }

    //选择上传封面的类型
    private fun addArticleHeadPicDialog() {

        // Same permission gate, opening the cover dialog instead.
        RxPermissions(this).requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe {
            if (it.granted) {
                addArticleHeadPic?.show()
            } else {
                AppGoSettingUtil.toSelfSetting(this@PostArticleActivity)
            }
        }
    }

    /**
     * Snapshots the trimmed form fields, joined tags, permission code, uploaded cover and body
     * HTML into saveBean and stores it under "article". initView and getPostTag read that key
     * back.
     */
    private fun saveLastArticle() {
        var title = findViewById<EditText>(R.id.et_article_title).text.toString().trim()
        val from = findViewById<EditText>(R.id.et_article_from).text.toString().trim()
        val content = findViewById<EditText>(R.id.et_article_content).text.toString().trim()

        labelBuilder = StringBuilder()
        nameBuilder = StringBuilder()
        // Joins the tags with a comma between entries but none after the last; tags with ids 3 and
        // 7 and names A and B give "3,7" and "A,B".
        for (i in selectTags.indices) {
            labelBuilder.append(selectTags[i].id)
            nameBuilder.append(selectTags[i].labelContent)
            if (i == selectTags.size - 1) {

            } else {
                labelBuilder.append(",")
                nameBuilder.append(",")
            }
        }

        saveBean.title = title
        saveBean.invitationSource = from
        saveBean.content = content
        saveBean.limitsOfAuthority = permissionCode
        saveBean.invitationLabelIds = labelBuilder.toString()
        saveBean.invitationLabelNames = nameBuilder.toString()
        // Only a finished upload (uploadType 1 with a URL) goes into picList, so a restored cover
        // carries an uploadUrl that postAtricle can send.
        if (headpicBean != null && !TextUtils.isEmpty(headpicBean?.uploadUrl) && headpicBean?.uploadType == 1) {
            saveBean.picList.add(headpicBean!!)
        }
        // Stores the editor's current HTML, so inserted images and links come back on restore.
        saveBean.articleContent = findViewById<RichEditor>(R.id.article_editor).html

        ListDataSave.setObject(this, "article", saveBean)
    }

    /**
     * Called only from the restore prompt, which appears only when a stored draft exists, so the
     * non-null cast holds there. It restores the text fields, the body HTML, the permission code
     * and label, and the cover.
     */
    private fun setLastArticle() {
        var saveBean = ListDataSave.getObject(this, "article") as AddOrUpdateInvitation
        var view = findViewById<EditText>(R.id.et_article_title)
        view.setText(saveBean.title)
        findViewById<EditText>(R.id.et_article_from).setText(saveBean.invitationSource)
        findViewById<EditText>(R.id.et_article_content).setText(saveBean.content)
        val articleEditor = findViewById<RichEditor>(R.id.article_editor)
        articleEditor.html = saveBean.articleContent
        permissionCode = saveBean.limitsOfAuthority
        val labelIds = saveBean.invitationLabelIds
        labelIds.split(",")
        val labelNames = saveBean.invitationLabelNames
        labelNames.split(",")
        // Any code other than "6009-001", including null, selects the opinions_0033 label.
        if (permissionCode == "6009-001") {
            var view = findViewById<TextView>(R.id.tv_post_permission)
            view.setText(getResourcesString(R.string.chat_createcommunity_0008))
        } else {
            var view = findViewById<TextView>(R.id.tv_post_permission)
            view.setText(getResourcesString(R.string.opinions_0033))
        }
        Log.d("文章上传图片：", "picList.size：" + (saveBean?.picList!!.size))
        // The first stored picture becomes the cover. Because only uploaded covers are saved, the
        // delete icon is shown rather than the progress overlay.
        if (saveBean?.picList!!.size > 0) {
            val headpicBean = saveBean.picList[0]
            Log.d("文章上传图片：", "picList.path：" + (headpicBean.path))
            GlideUtils.load(findViewById<ImageView>(R.id.iv_article_icon), headpicBean.path)
            // Replaces the activity's cover bean with the restored one, so its uploadType and
            // uploadUrl are what postAtricle and the delete handler see.
            this.headpicBean = headpicBean
            var view = findViewById<ImageView>(R.id.iv_delete_article_icon)
            view.visibility = View.VISIBLE
        }

    }

    //发布文章
    internal fun postAtricle() {

        // Checks run in this order: title, source, summary, rich body, then cover upload state.
        // The first failure shows its toast and returns without sending anything.
        val title = findViewById<EditText>(R.id.et_article_title).text.toString().trim()
        val from = findViewById<EditText>(R.id.et_article_from).text.toString().trim()
        val content = findViewById<EditText>(R.id.et_article_content).text.toString().trim()

        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast(getResourcesString(R.string.post_article_tips_title))
            return
        }

        if (TextUtils.isEmpty(from)) {
            ToastUtil.showToast(getResourcesString(R.string.post_article_tips_from))
            return
        }

        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getResourcesString(R.string.post_article_tips_content))
            return
        }

        // A RichEditor that was never typed into can have empty HTML, which this check rejects.
        if (TextUtils.isEmpty(findViewById<RichEditor>(R.id.article_editor).html)) {
            ToastUtil.showToast(getResourcesString(R.string.post_article_tips_content_richedit))
            return
        }

        //判断封面图是否上传
        if (headpicBean != null && !TextUtils.isEmpty(headpicBean?.path) && headpicBean?.uploadType == 0) {
            // Blocks posting while the cover is still uploading, because its URL is not known yet.
            ToastUtil.showToast(getResourcesString(R.string.opinions_0036))
            return
        }

        if (!TextUtils.isEmpty(content)) {
            // Rebuilds the comma-joined tag ids and names exactly as saveLastArticle does.
            labelBuilder = StringBuilder()
            nameBuilder = StringBuilder()
            for (i in selectTags.indices) {
                labelBuilder.append(selectTags[i].id)
                nameBuilder.append(selectTags[i].labelContent)
                if (i == selectTags.size - 1) {

                } else {
                    labelBuilder.append(",")
                    nameBuilder.append(",")
                }
            }

            // Each field becomes a form-data RequestBody; the type "1" and the power code
            // "6013-0001" are fixed values sent with every post.
            val labelFrom = RequestBody.create(MultipartBody.FORM, from)
            val labelContent = RequestBody.create(MultipartBody.FORM, content)
            val labelType = RequestBody.create(MultipartBody.FORM, "1")
            val labelTitle = RequestBody.create(MultipartBody.FORM, title)
            val labelAticleContent = RequestBody.create(MultipartBody.FORM, findViewById<RichEditor>(R.id.article_editor).html.toString())
            val powerCode = RequestBody.create(MultipartBody.FORM, "6013-0001")
            // The creator id comes from the stored user id in SpUtil.
            val createrId = RequestBody.create(MultipartBody.FORM, SpUtil.getUserId())
            // A null permission code is sent as "6009-001".
            val limit = RequestBody.create(MultipartBody.FORM, if (permissionCode != null) permissionCode else "6009-001")
            val labelId = RequestBody.create(MultipartBody.FORM, labelBuilder.toString())
            val labeName = RequestBody.create(MultipartBody.FORM, nameBuilder.toString())
            // The cover URL is sent only after a successful upload; in any other state an empty
            // string is sent.
            val labelPic = RequestBody.create(MultipartBody.FORM, if (headpicBean != null && !TextUtils.isEmpty(headpicBean?.uploadUrl) && headpicBean?.uploadType == 1) headpicBean?.uploadUrl else "")
            Log.d("文章上传图片：", "articleImg：" + labelPic.toString())
            // The loading dialog shown here is dismissed in onSuccess.
            showLoadingDialog()

            // A fresh ApiService is created from the shared Retrofit client; the request runs on
            // the IO scheduler and its callbacks run on the main thread.
            val postdata = RetrofitClient.get().retrofit.create(ApiService::class.java)
            postdata.postArticleNew(labelType, labelTitle, labelFrom, labelAticleContent, labelContent, powerCode,
                createrId, labelPic, limit, labelId, labeName)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : BaseObserver<Any>() {
                        // Writes an empty bean over the draft, so the next visit passes initView's
                        // all-empty check and skips the restore prompt. It then toasts, closes the
                        // dialog, returns RESULT_OK and finishes.
                        override fun onSuccess(data: Any?) {
                            //清楚文章的本地记录
                            ListDataSave.setObject(mContext, "article", AddOrUpdateInvitation())

                            ToastUtil.showToast(getResourcesString(R.string.Universal_0127))
                            dismissLoadingDialog()
                            setResult(Activity.RESULT_OK)
                            finish()
                            // Broadcasts EventBusBean(109) through the default EventBus once the
                            // post has succeeded.
                            EventBus.getDefault().post(EventBusBean(109))
                        }
                    })
        }
    }


    override fun onClick(v: View?) {
        // When true, the white arrow icons are used in the expand and collapse branches below.
        val themeValue = SpUtil.getTheme()
        when (v?.id) {

            R.id.iv_article_look -> {

            }

            // 文本大小
            R.id.iv_article_textsize -> showTextSize()

            // 对齐方式
            R.id.iv_article_align -> showAlign()

            // 添加链接
            R.id.iv_article_link -> showAddLink()

            // 内容图片
            R.id.iv_article_img -> {
                // Clearing pending files keeps toAlbum's limit at one. The editor is focused
                // before the picker opens, so the uploaded image is later inserted into it.
                addPics.clear()
                findViewById<RichEditor>(R.id.article_editor).focusEditor()
                addArticlePicDialog()

            }

            //  文章配图
            R.id.iv_article_icon -> addArticleHeadPicDialog()

            //  发表权限
            R.id.ll_post_permission -> {
                // Collapses or expands both option rows and their container, swapping the arrow
                // icon for the current theme, and records the new state.
                if (postPermissionViewOpen) {
                    findViewById<LinearLayout>(R.id.ll_post_permission_01).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_post_permission_02).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_post_permission).visibility = View.GONE
                    var view = findViewById<ImageView>(R.id.iv_post_permission)
                    view.setImageResource(if (!themeValue) R.mipmap.ic_arrow_right else R.mipmap.ic_arrow_right_white)
                    postPermissionViewOpen = false

                } else {
                    findViewById<LinearLayout>(R.id.ll_post_permission_01).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_post_permission_02).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_post_permission).visibility = View.VISIBLE
                    var view = findViewById<ImageView>(R.id.iv_post_permission)
                    view.setImageResource(if (!themeValue) R.mipmap.ic_arrow_down else R.mipmap.ic_arrow_down_white)
                    postPermissionViewOpen = true
                }
            }
            // 所有人可回复
            R.id.ll_post_permission_01 -> {
                // The check marks switch between VISIBLE and INVISIBLE, so the hidden mark keeps
                // its space and the rows do not shift.
                findViewById<ImageView>(R.id.iv_post_permission_01).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_post_permission_02).visibility = View.INVISIBLE
                permissionCode = "6009-001"
                var view = findViewById<TextView>(R.id.tv_post_permission)
                view.setText(getResourcesString(R.string.chat_createcommunity_0008))

            }

            // 仅作者可回复
            R.id.ll_post_permission_02 -> {
                // Selects the second option; permissionCode "6009-002" is posted as the limit and
                // leads setLastArticle to show the opinions_0033 label.
                findViewById<ImageView>(R.id.iv_post_permission_01).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_post_permission_02).visibility = View.VISIBLE
                permissionCode = "6009-002"
                var view = findViewById<TextView>(R.id.tv_post_permission)
                view.setText(getResourcesString(R.string.opinions_0033))


            }

            // 自定义话题标签
            R.id.ll_article_tag -> {
                // Shows or hides the tag list with a matching arrow, then flips selectTagOpen
                // after the branch.
                if (selectTagOpen) {
                    findViewById<RecyclerView>(R.id.tag_list).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_article_tag).setImageResource(if (!themeValue) R.mipmap.ic_arrow_right else R.mipmap.ic_arrow_right_white)
                } else {
                    findViewById<RecyclerView>(R.id.tag_list).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_article_tag).setImageResource(if (!themeValue) R.mipmap.ic_arrow_down else R.mipmap.ic_arrow_down_white)

                }
                selectTagOpen = !selectTagOpen
            }

            // 重新上传封面图
            R.id.img_edit -> {
                // Acts only on a failed cover upload. It resets the state to uploading, shows the
                // progress overlay and uploads the same local path again.
                if (headpicBean != null && !TextUtils.isEmpty(headpicBean?.path) && headpicBean?.uploadType == 2) {
                    headpicBean?.uploadType = 0
                    updateHeadType(headpicBean!!)
                    uploadHeadImage(headpicBean!!, this)

                }
            }
        }
    }

    //查询所有话题
    private fun getPostTag() {
        // Loads every topic tag. When the list is non-empty, tags whose ids appear in the stored
        // draft are marked selected and added to selectTags. The adapter is then built and tag
        // taps toggle selection.
        val getTag = RetrofitClient.get().retrofit.create(ApiService::class.java)
        getTag.getPostTags()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<HotTag>>() {
                override fun onSuccess(data: List<HotTag>?) {
                    if (data != null && !data.isEmpty()) {
                        var saveBean = ListDataSave.getObject(mContext, "article") as AddOrUpdateInvitation?
                        if (saveBean != null && !TextUtils.isEmpty(saveBean.invitationLabelIds)) {
                            var ids = saveBean.invitationLabelIds
                            // Ids with a comma are split and matched one by one ("3,7" marks tags
                            // 3 and 7); a single id such as "3" is compared directly.
                            if (ids.contains(",")) {
                                //如果是多个用,分隔
                                val tmpIds = ids.split(",")
                                for (i in data.indices) {
                                    for (j in tmpIds.indices) {
                                        if (data[i].id == tmpIds[j]) {
                                            data[i].isSelected = true
                                            selectTags.add(data[i])
                                        }
                                    }
                                }

                            } else {
                                for (i in data.indices) {
                                    if (data[i].id == ids) {
                                        data[i].isSelected = true
                                        selectTags.add(data[i])
                                    }
                                }
                            }

                        }
                        //查询出所有话题,添加
                        hotTagAdapter = HotTagAdapter(data)
                        // Adds 10dp spacing between tag items, converted to pixels by
                        // QMUIDisplayHelper.
                        findViewById<RecyclerView>(R.id.tag_list).addItemDecoration(SpaceItemDecoration(QMUIDisplayHelper.dp2px(mContext, 10)))
                        val view = findViewById<RecyclerView>(R.id.tag_list)
                        view.adapter = hotTagAdapter
                        // A tap on a selected tag deselects it and removes it from selectTags. A
                        // tap on an unselected tag adds it unless three are already chosen, and
                        // either way the adapter is refreshed.
                        hotTagAdapter.setOnItemChildClickListener { adapter, view, position ->
                            val item = hotTagAdapter.getItem(position) as HotTag
                            if (view != null && view.isSelected) {
                                view.isSelected = false
                                selectTags.remove(item)
                                item.isSelected = false
                                hotTagAdapter.notifyDataSetChanged()
                            } else {
                                //最多选择三个话题
                                if (selectTags.size == 3) {
                                    // With three tags already chosen, a fourth tap leaves both the
                                    // view and selectTags unchanged.
                                    return@setOnItemChildClickListener
                                }
                                view?.isSelected = true
                                item.isSelected = true
                                selectTags.add(item)
                                hotTagAdapter.notifyDataSetChanged()
                            }

                        }
                    }
                }
            })
    }

    //添加超链接
    private fun showAddLink() {
        val addLinkDialog = Dialog(mContext, R.style.DialogTheme)
        val contentView = View.inflate(mContext, R.layout.dialog_add_link, null)
        val etAddLink = contentView.findViewById<EditText>(R.id.et_add_link)
        val etAddLinkName = contentView.findViewById<EditText>(R.id.et_add_link_name)
        val tvCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        val tvCommit = contentView.findViewById<TextView>(R.id.tv_commit)
        addLinkDialog.setContentView(contentView)
        val dialogWindow = addLinkDialog.window
        dialogWindow!!.setGravity(Gravity.CENTER)
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addLinkDialog.show()

        tvCancel.setOnClickListener { addLinkDialog.dismiss() }

        tvCommit.setOnClickListener {
            val link = etAddLink.text.toString()
            val linkName = etAddLinkName.text.toString()

            if (TextUtils.isEmpty(link) || !link.contains("http")) {
                ToastUtil.showToast(getResourcesString(R.string.post_article_add_link_tips))
            } else {
                if (TextUtils.isEmpty(linkName)) {
                    // With no display name given, the URL itself becomes the link text.
                    findViewById<RichEditor>(R.id.article_editor).insertLink(link, link)

                } else {
                    findViewById<RichEditor>(R.id.article_editor).insertLink(link, linkName)
                }
                addLinkDialog.dismiss()
            }
        }
    }

    //文本大小
    private fun showTextSize() {
        // Bottom sheet for text size. Positions follow the addItem order below: 0 sets heading 1,
        // 1 sets heading 3, and 2 sets font size 14.
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(true)
                .setTitle("")
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    dialog.dismiss()
                    when (position) {
                        0 -> findViewById<RichEditor>(R.id.article_editor).setHeading(1)
                        1 -> findViewById<RichEditor>(R.id.article_editor).setHeading(3)
                        2 -> findViewById<RichEditor>(R.id.article_editor).setEditorFontSize(14)
                    }
                }

        builder.addItem(getResourcesString(R.string.post_article_title_1))
        builder.addItem(getResourcesString(R.string.post_article_title_2))
        builder.addItem(getResourcesString(R.string.opinions_0015))

        builder.build().show()
    }

    //对齐方式
    private fun showAlign() {
        // Bottom sheet for alignment, in the addItem order below: 0 aligns left, 1 aligns right, 2
        // centres.
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(true)
                .setTitle("")
                .setAllowDrag(false)
                .setNeedRightMark(false)
                .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                    when (position) {
                        0 -> findViewById<RichEditor>(R.id.article_editor).setAlignLeft()
                        1 -> findViewById<RichEditor>(R.id.article_editor).setAlignRight()
                        2 -> findViewById<RichEditor>(R.id.article_editor).setAlignCenter()
                    }
                    dialog.dismiss()
                }

        builder.addItem(getResourcesString(R.string.post_article_algin_1))
        builder.addItem(getResourcesString(R.string.post_article_algin_2))
        builder.addItem(getResourcesString(R.string.post_article_algin_3))

        builder.build().show()
    }

    /**
     * Only RESULT_OK results with an Intent are handled; a cancelled pick or photo leaves every
     * state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            // Shows the returned permission label and adopts the returned code, which may be null
            // if the extra is missing.
            if (requestCode == REQUEST_POST_PERMISSION) {
                val result = data.getStringExtra("post_permission")
                permissionCode = data.getStringExtra("post_permission_code")
                var view = findViewById<TextView>(R.id.tv_post_permission)
                view.setText(result)

            } else if (requestCode == REQUEST_ARTICLE_HEAD_CHOOSE_PIC) {
                // Each picked item overwrites the cover path and marks it uploading, so with
                // several items the last one wins; the picker limit of one makes that a single
                // item.
                val list = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                for (item in list) {
                    val file = File(item.path)
                    headpicBean?.path = item.path
                    headpicBean?.uploadType = 0
                }
                // Shows the progress overlay, previews the local file with Glide and starts the
                // cover upload.
                if (headpicBean != null && !TextUtils.isEmpty(headpicBean?.path)) {
                    updateHeadType(headpicBean!!)
                    GlideUtils.load(findViewById<ImageView>(R.id.iv_article_icon), headpicBean?.path)
                    uploadHeadImage(headpicBean!!, this)
                }

            } else if (requestCode == REQUEST_ARTICLE_HEAD_PIC) {
                val path = data.getStringExtra("path")
                // An empty camera path ends handling here, before any state changes.
                if (TextUtils.isEmpty(path)) return
                val file = File(path)
                // take_photo defaults to true when the extra is absent, so a missing flag still
                // counts as a photo.
                if (data.getBooleanExtra("take_photo", true)) {
                    headpicBean?.uploadType = 0
                    headpicBean?.path = path
                    updateHeadType(headpicBean!!)
                    GlideUtils.load(findViewById<ImageView>(R.id.iv_article_icon), path)
                    uploadHeadImage(headpicBean!!, this)

                }

            } else if (requestCode == REQUEST_ARTICLE_CHOOSE_PIC) {
                // The loading dialog shown here is dismissed by uploadContentImage's callbacks or
                // by its start-failure branch.
                showLoadingDialog()
                val list = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                for (item in list) {
                    val file = File(item.path)
                    // Each picked file is compressed with CompressHelper before being queued in
                    // addPics.
                    val compressedImageFile = CompressHelper.getDefault(this@PostArticleActivity).compressToFile(file)
                    addPics.add(compressedImageFile)
                }
                // Uploads the first queued file; since addPics was cleared before the pick, that
                // is the newly compressed image.
                uploadContentImage(addPics[0].path, this)
            } else if (requestCode == REQUEST_ARTICLE_PIC) {
                val path = data.getStringExtra("path")
                if (TextUtils.isEmpty(path)) return
                val file = File(path)
                if (data.getBooleanExtra("take_photo", true)) {
                    // The compressed photo is queued in addPics, and uploadContentImage receives
                    // the path returned by the camera activity.
                    showLoadingDialog()
                    takePhotoFile = CompressHelper.getDefault(this@PostArticleActivity).compressToFile(File(path))
                    addPics.add(takePhotoFile!!)
                    uploadContentImage(path, this)

                }
            }
        }
    }

    /**
     * Maps the cover state to the overlay: 0 shows the progress background and spinner and hides
     * the retry icon; 1 hides the overlay and shows the delete icon; 2 hides the overlay and shows
     * the retry icon. Any other value changes nothing.
     */
    internal fun updateHeadType(headpicBean: BlogPostPicBean) {
        when (headpicBean.uploadType) {
            0 -> {
                findViewById<RelativeLayout>(R.id.progress_bg).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progress_item).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_edit).visibility = View.GONE
            }
            1 -> {
                findViewById<RelativeLayout>(R.id.progress_bg).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress_item).visibility = View.GONE
                findViewById<ImageView>(R.id.img_edit).visibility = View.GONE
                var view = findViewById<ImageView>(R.id.iv_delete_article_icon)
                view.visibility = View.VISIBLE
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.progress_bg).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress_item).visibility = View.GONE
                findViewById<ImageView>(R.id.img_edit).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sends the file as a multipart form with fileFlag "true" and an image part. On a non-empty
     * response, it inserts the first returned URL into the editor. The alt text ends its own
     * quoted value and adds style="max-width:100%", which keeps the image within the editor's
     * width.
     */
    private fun addPicImg(file: File) {

        val requestFile = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("fileFlag", "true")
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            .build()

        val upImg = RetrofitClient.get().retrofit.create(ApiService::class.java)
        upImg.uploadImPhoto(requestFile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<List<UploadMedia>>() {
                override fun onSuccess(data: List<UploadMedia>?) {
                    if (data != null && !data.isEmpty()) {
                        dismissLoadingDialog()
                        var imgPath = data[0].fileUrl
                        findViewById<RichEditor>(R.id.article_editor).insertImage(imgPath, "DiDi\" style=\"max-width:100%")
                    }
                }

                // On failure, the loading dialog is closed and a Universal_0089 toast is shown.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                    ToastUtil.showToast(getResourcesString(R.string.Universal_0089))
                }
            })
    }

    /**
     * Builds a new publish client for each upload, registers the result listener, sets the server
     * URL and image parameters, then starts publishing with the stored access token. The callbacks
     * update the headpicBean field rather than picBean; every caller here passes that same object.
     */
    private fun uploadHeadImage(picBean: BlogPostPicBean, context: Context) {
        val mCloudVodFactory = UGCPublishFactory(this, "independence_android")
        mCloudVodFactory.setVodRecordUploadProgressEnable(true)

        val mCloudVodClient = mCloudVodFactory.create(UGCPublishFactory.CSP.aws)
        mCloudVodClient.setListener(object : UGCPublishTypeDef.IImagePublishListener {
            override fun onImagePublishComplete(imageResult: UGCPublishTypeDef.ImagePublishResult?) {
                // A null result or a non-zero retCode marks the cover as failed. updateHeadType
                // touches views, so it is posted through UIUtils.postTaskSafely.
                if (imageResult == null || imageResult.retCode != 0) {
                    headpicBean.uploadType = 2
                    UIUtils.postTaskSafely(Runnable {
                        updateHeadType(headpicBean)
                    })
                    return
                }

                try {
                    // Reads two URLs from the result. A result with fewer than two images throws
                    // IndexOutOfBoundsException, which the catch below turns into uploadType 2.
                    val tempPath = imageResult.images[0].url
                    val tempShortPath = imageResult.images[1].url
                    Log.d("文章上传图片：", "成功::tempPath-：" + tempPath)
                    Log.d("文章上传图片：", "成功::tempShortPath-：" + tempShortPath)

                    headpicBean.uploadUrl = tempPath
                    // An empty second URL falls back to the first, so uploadShortUrl is set on
                    // every successful upload.
                    if (!TextUtils.isEmpty(tempShortPath)) {
                        headpicBean.uploadShortUrl = tempShortPath
                    } else {
                        headpicBean.uploadShortUrl = tempPath
                    }
                    // Marks the upload as done; the posted updateHeadType then shows the delete
                    // icon.
                    headpicBean.uploadType = 1
                    UIUtils.postTaskSafely(Runnable {
                        updateHeadType(headpicBean)
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    headpicBean.uploadType = 2
                    UIUtils.postTaskSafely(Runnable {
                        updateHeadType(headpicBean)
                    })
                }

            }

            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {
            }
        })

        mCloudVodClient.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val param = UGCPublishTypeDef.ImagePublishParam()
        param.imagePath = picBean.path
        param.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Figure

        try {
            // A non-zero return from publishImage means the upload did not start, so the cover is
            // marked failed at once.
            if (0 != mCloudVodClient.publishImage(param, SpUtil.getAccessToken())) {
                headpicBean.uploadType = 2
                UIUtils.postTaskSafely(Runnable {
                    updateHeadType(headpicBean)
                })

            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }

    }

    /**
     * Same publish flow as uploadHeadImage, but for a body image. Success closes the loading
     * dialog and inserts the first returned URL with the same max-width alt attribute; failure
     * shows a Universal_0096 toast and closes the dialog.
     */
    private fun uploadContentImage(picPath: String, context: Context) {
        val mCloudVodFactory = UGCPublishFactory(this, "independence_android")
        mCloudVodFactory.setVodRecordUploadProgressEnable(true)

        val mCloudVodClient = mCloudVodFactory.create(UGCPublishFactory.CSP.aws)
        mCloudVodClient.setListener(object : UGCPublishTypeDef.IImagePublishListener {
            override fun onImagePublishComplete(imageResult: UGCPublishTypeDef.ImagePublishResult?) {

                // A null result or a non-zero retCode counts as failure; the dialog is closed on
                // the UI thread through postTaskSafely.
                if (imageResult == null || imageResult.retCode != 0) {
                    ToastUtil.newShow(context, getString(R.string.Universal_0096))
                    UIUtils.postTaskSafely {
                        dismissLoadingDialog()
                    }
                    return
                }

                try {
                    // Only the first image URL is used for the body; a result with no images
                    // throws and falls into the catch.
                    val tempPath = imageResult.images[0].url
                    Log.d("文章上传图片内容：", "成功::tempPath-：" + tempPath)
                    UIUtils.postTaskSafely {
                        dismissLoadingDialog()
                        findViewById<RichEditor>(R.id.article_editor).insertImage(tempPath, "DiDi\" style=\"max-width:100%")
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtil.newShow(context, getString(R.string.Universal_0096))
                    UIUtils.postTaskSafely {
                        dismissLoadingDialog()
                    }
                }

            }

            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {
            }
        })

        mCloudVodClient.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val param = UGCPublishTypeDef.ImagePublishParam()
        param.imagePath = picPath
        param.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Figure

        try {
            // When the upload cannot start, the toast and dialog dismissal happen here directly,
            // since no callback will follow.
            if (0 != mCloudVodClient.publishImage(param, SpUtil.getAccessToken())) {
                ToastUtil.newShow(context, getString(R.string.Universal_0096))
                dismissLoadingDialog()
            }
        } catch (e: ClientException) {
            e.printStackTrace()
        }

    }

}
