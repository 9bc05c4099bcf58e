/*
 * Runs a screen for composing a post made of text, up to four pictures, topic tags and a
 * visibility code, or a post that carries a linked article or shared item instead of pictures.
 * initView reads the launch intent, builds the horizontal picture strip with drag-to-delete,
 * offers to restore a draft saved under the "blog" key, and then loads the tag list. Pictures from
 * the camera screen or the album picker are appended to picList and each one is uploaded at once
 * through uploadImage, which reports back into the adapter. postBlog turns the text, tags,
 * visibility code and uploaded picture URLs into multipart form parts for the presenter.
 * onPostBlog then clears the draft and closes the screen, while back navigation saves the current
 * state as the next draft. picList, selectTags and permissionCode are the state shared by all of
 * these paths.
 */
package com.valsalio.didi.main.opinion

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Menu
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.im.PhotoViewActivity
import com.valsalio.didi.main.im.media.TakePhotoActivity
import com.valsalio.didi.main.opinion.adapter.HotTagAdapter
import com.valsalio.didi.main.opinion.adapter.PostBlogPicAdapter
import com.valsalio.didi.main.opinion.adapter.PostBlogPicDragHelperCallback
import com.valsalio.didi.main.opinion.contract.PostBlogContract
import com.valsalio.didi.main.opinion.presenter.PostBlogPresenter
import com.valsalio.didi.model.AddOrUpdateInvitation
import com.valsalio.didi.model.BlogPostPicBean
import com.valsalio.didi.model.BlogPostPicUrlBean
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.HotTag
import com.valsalio.didi.model.ShareToBlogBean
import com.valsalio.didi.model.SquareList
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.FileUtils
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.SpannableUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.MyListDialog
import com.valsalio.didi.view.SpaceItemDecoration
import com.google.gson.Gson
import com.lqr.imagepicker.ImagePicker
import com.lqr.imagepicker.bean.ImageItem
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.Permission
import com.luck.picture.lib.permissions.RxPermissions
import com.nanchen.compresshelper.CompressHelper
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.wl.vod.IUGCPublish
import com.wl.vod.UGCPublishFactory
import com.wl.vod.UGCPublishTypeDef
import com.wl.vod.common.ClientException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.Serializable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own presenter view, click listener, drag listener for the picture strip and click
 * listener for picture items, so every callback below lands on this one instance and shares its
 * fields.
 */
class PostBlogActivity : BaseMVPActivity<PostBlogContract.View, PostBlogPresenter>(), PostBlogContract.View,
    View.OnClickListener,
    PostBlogPicDragHelperCallback.DragListener, PostBlogPicAdapter.PicClickListener {
    override fun afterMenus(menu: Menu) {
        super.afterMenus(menu)
    }

    override fun onAddClick(view: View) {

    }

    /**
     * Set only when the launch intent carries EXTRA_BLOG_DETAIL. While non-null, saved draft
     * pictures are not restored and its id is sent as the rowId form part.
     */
    var rowsBean: SquareList.RowsBean? = null
    /**
     * Target file for startCamera's system camera capture. It is replaced by its compressed copy
     * when request code 1 returns.
     */
    private var takePhotoFile: File? = null
    lateinit var adapter: PostBlogPicAdapter
    /**
     * Collects a File for every picture taken from the intent, the album or the system camera.
     * Nothing is ever removed from it, so its size can exceed the number of pictures shown.
     */
    private val choosePics = ArrayList<File>()
    /**
     * List handed to the adapter. Index 0 holds the shared blogPostPicBean placeholder while there
     * are fewer than four real pictures, so the real count is size - 1 in that state. For example,
     * placeholder plus three pictures gives size 4, and four pictures without the placeholder also
     * gives size 4.
     */
    private var picList: MutableList<BlogPostPicBean> = ArrayList()
    /**
     * Comma-joined tag tokens (labelBuilder) and tag names (nameBuilder). Both are rebuilt from
     * selectTags before saving or posting, so their contents between those points are only a
     * working copy.
     */
    private var labelBuilder: StringBuilder = StringBuilder()
    private var nameBuilder: StringBuilder = StringBuilder()
    var postPermissionViewOpen: Boolean = false;
    var selectTagOpen: Boolean = false;
    lateinit var hotTagAdapter: HotTagAdapter
    var selectTags: ArrayList<HotTag> = ArrayList()
    /**
     * Visibility code sent as limitsOfAuthority. It starts at "6009-001", which setLastBlog pairs
     * with the post_blog_all_see text; the two permission rows switch it between "6009-001" and
     * "6009-002".
     */
    private var permissionCode: String? = "6009-001"
    /**
     * Filled from EXTRA_BLOG_SHARE. Each of its non-null fields becomes its own optional form part
     * in postBlog.
     */
    private var shareToBlogBean: ShareToBlogBean? = null
    /**
     * Never reassigned in this class; they stay empty lists.
     */
    private var selectFrontList: List<LocalMedia> = ArrayList()
    private var selectReverseList: List<LocalMedia> = ArrayList()

    /**
     * Returns the text wrapped so that one foreground color span covers every character. For
     * example, "abc" with a non-zero color gets a span over 0..3.
     */
    private fun addColor(str: CharSequence, color: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder(str)
        // A color of 0 is treated as "no color", and the builder comes back without any span.
        if (color != 0) {
            builder.setSpan(ForegroundColorSpan(color), 0, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * The order matters here. The adapter and drag helper must exist before onParseIntent calls
     * adapter.setList, and rowsBean must be parsed before the draft check reads it. The
     * placeholder is inserted last so that an intent picture ends up at index 1.
     */
    override fun initView() {
        // 3：列表首位的“添加图片”项
        blogPostPicBean.uploadType = 3
        // The back icon comes from the theme attribute ic_back_white; when the theme does not
        // define it, getResourceId falls back to R.drawable.ic_back.
        initToolbar(
            false,
            R.string.opinions_0016,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )
        )
        // The right-hand title icon is the publish button. Its enabled state is driven by the text
        // watcher below, and its clicks go to TitleRightClickListener.
        findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_right).setImageResource(R.mipmap.icon_post)
        // Hides the keyboard first; it is shown again further down through showSoftInputFromWindow
        // once the rest of the screen is set up.
        MyAppUtil.hideSoftInput(this.mContext, findViewById<EditText>(R.id.post_content))
        findViewById<ImageView>(R.id.iv_post_emoji).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_post_photo).setOnClickListener(this)
        val divider: Int = QMUIDisplayHelper.dpToPx(8)

        adapter = PostBlogPicAdapter(this, 0)
        // Pictures are laid out in a single horizontal row, with an 8 dp gap from
        // SpaceItemDecoration between items.
        findViewById<RecyclerView>(R.id.ImgList).layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL, false
        )

        findViewById<RecyclerView>(R.id.ImgList).addItemDecoration(SpaceItemDecoration(divider))

        findViewById<RecyclerView>(R.id.ImgList).adapter = adapter
        adapter.setPicClickListener(this)
        // The callback gets the adapter and the delete_area view, so dragging an item over that
        // area can remove it. The 1.3 scale and 0.9 alpha are passed to the callback for the
        // dragged item.
        picDragHelperCallback = PostBlogPicDragHelperCallback(adapter, findViewById(R.id.delete_area))
        picDragHelperCallback!!.setScale(1.3f)
        picDragHelperCallback!!.setAlpha(0.9f)
        // ItemTouchHelper routes touch gestures on ImgList to the callback. setDragListener then
        // makes this activity receive onDragStart, onDragAreaChange and onDragFinish.
        helper = ItemTouchHelper(picDragHelperCallback!!)
        helper!!.attachToRecyclerView(findViewById<RecyclerView>(R.id.ImgList))
        picDragHelperCallback!!.setDragListener(this)
        // Runs before the placeholder is inserted at the end of initView, so an intent picture is
        // uploaded while it is still the only entry in picList.
        onParseIntent()

        // Publishing goes through TitleRightClickListener, which receives this activity.
        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener(TitleRightClickListener(this))

        //编辑框内容如有修改则可点击”发表“，反之则不能点击
        findViewById<EditText>(R.id.post_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // The publish icon is enabled for any non-empty text, and also when the sequence is
            // null. A blank-but-non-empty text still enables it; postBlog rejects that case with a
            // toast.
            override fun onTextChanged(sequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                findViewById<ImageView>(R.id.iv_title_right).isEnabled =
                    sequence == null || sequence.isNotEmpty()

            }

            override fun afterTextChanged(p0: Editable?) {}

        })
        //取上一条保存的信息
        if (ListDataSave.getObject(this, "blog") as AddOrUpdateInvitation? != null) {
            val saveInfo = ListDataSave.getObject(this, "blog") as AddOrUpdateInvitation

            // Taken together, the restore dialog is offered when the draft has non-empty content,
            // tag ids, tag names or pictures, or a stored visibility code other than "6009-001".
            // Otherwise the draft is ignored and tags load directly.
            if (rowsBean == null && !TextUtils.isEmpty(saveInfo.content) || !TextUtils.isEmpty(saveInfo.invitationLabelIds)
                || saveInfo.limitsOfAuthority != null && !TextUtils.isEmpty(saveInfo.limitsOfAuthority) && saveInfo.limitsOfAuthority != "6009-001" || !TextUtils.isEmpty(
                    saveInfo.invitationLabelNames
                ) || (saveInfo.picList != null && saveInfo.picList.size > 0)
                || (rowsBean != null && !TextUtils.isEmpty(saveInfo.content) || !TextUtils.isEmpty(saveInfo.invitationLabelIds)
                        || saveInfo.limitsOfAuthority != null && !TextUtils.isEmpty(saveInfo.limitsOfAuthority) && saveInfo.limitsOfAuthority != "6009-001" || !TextUtils.isEmpty(
                    saveInfo.invitationLabelNames
                ))
            ) {
                // Both buttons end in getPostTag, so tags load whichever way the user answers. The
                // answer arrives asynchronously, so restoring happens after initView has already
                // finished.
                DialogUtil.showDialog(
                    this,
                    getString(R.string.Universal_0279), getString(R.string.opinions_0026), true,
                    getString(R.string.chat_0032),
                    getString(R.string.Universal_0062),
                    false,
                    object : DialogUtil.OnBtnListener {
                        // Declining overwrites the stored draft with an empty
                        // AddOrUpdateInvitation, so the dialog will not be offered again on the
                        // next visit.
                        override fun onBtnCancel(`object`: Any?) {
                            ListDataSave.setObject(mContext, "blog", AddOrUpdateInvitation())
                            getPostTag()
                        }

                        // Accepting copies the draft into the editor, the visibility label,
                        // selectTags and, when not editing, the picture list.
                        override fun onBtnConfirm(`object`: Any?) {
                            setLastBlog()
                            getPostTag()
                        }

                    }
                )
            } else {
                getPostTag()
            }
        } else {
            getPostTag()
        }

        // The toolbar back arrow saves the current state as the next draft before hiding the
        // keyboard and finishing.
        toolbar?.setNavigationOnClickListener {
            saveLastBlog()
            SpannableUtil.hideInput(this)
            finish()
        }

        // The permission header toggles the two option rows open or closed, and each option row
        // sets permissionCode; all three are handled in onClick.
        findViewById<LinearLayout>(R.id.ll_post_permission).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_post_permission_01).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_post_permission_02).setOnClickListener(this)

        //话题标签打开关闭
        findViewById<LinearLayout>(R.id.ll_article_tag).setOnClickListener(this)
        //自动弹出键盘
        MyAppUtil.showSoftInputFromWindow(this, findViewById<EditText>(R.id.post_content))

        // Puts the "add picture" placeholder at the front. Any picture already added by
        // onParseIntent moves to index 1.
        picList.add(0, blogPostPicBean)
        // picList is declared as a MutableList but is created as an ArrayList, which this cast
        // relies on.
        adapter.setList(picList as ArrayList<BlogPostPicBean>)


    }

    /**
     * Opens the app's own capture screen with mode 257. Its result comes back as request code 909
     * carrying "path" and "take_photo" extras.
     */
    private fun openCamera() {
        val intent = Intent(this, TakePhotoActivity::class.java)
        intent.putExtra("mode", 257)
        startActivityForResult(intent, 909)
    }


    /**
     * Builds a UsesPermission for storage and camera. The camera screen opens only from onTrue.
     */
    private fun toCamera() {
        object : UsesPermission(
            this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        ) {
            override fun onTrue(lowerPermissions: ArrayList<String>) {
                super.onTrue(lowerPermissions)
                openCamera()
            }

            /**
             * A refusal gets only the base handling; no picture is added.
             */
            override fun onFalse(
                rejectFinalPermissions: ArrayList<String>, rejectPermissions: ArrayList<String>,
                invalidPermissions: ArrayList<String>
            ) {
                super.onFalse(rejectFinalPermissions, rejectPermissions, invalidPermissions)
            }
        }
    }

    /**
     * requestEach emits one Permission per requested name, so this consumer runs once, for write
     * storage.
     */
    private fun toAlbum() {
        RxPermissions(this).requestEach(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission?) {
                if (permission!!.granted) {
                    // The number of picks left assumes the placeholder is at index 0. For example,
                    // placeholder plus two pictures gives 4 - (3 - 1) = 2.
                    val maxMum = 4 - (picList.size - 1)
                    val imagePicker = ImagePicker.picker().showCamera(false).enableMultiMode(maxMum)
                    startActivityForResult(imagePicker.buildPickIntent(this@PostBlogActivity), 2)
                } else {
                    // Any refusal sends the user to the app's system settings page instead of
                    // opening the picker.
                    AppGoSettingUtil.toSelfSetting(this@PostBlogActivity)
                }
            }

        })
    }

    /**
     * Fetches the tag list on the IO scheduler and delivers it on the main thread to
     * PostTagObserver, which receives this activity.
     */
    private fun getPostTag() {
        RetrofitClient.get().retrofit.create(ApiService::class.java).getPostTags()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(PostTagObserver(this))
    }

    // 头像对话框
    private var dialogHeadPhoto: MyListDialog? = null
    /**
     * The order here fixes the item positions used in initData: index 0 opens the camera and index
     * 1 opens the album.
     */
    private var headPhotoItem: Array<Int> = arrayOf(
        R.string.Universal_0040,
        R.string.Universal_0194
    )

    // 显示头像对话框
    private fun showPhotoDialog() {
        // The dialog is created in initData, so before that runs this does nothing.
        if (null != dialogHeadPhoto) {
            dialogHeadPhoto!!.show()
        }
    }


    /**
     * A single placeholder instance is reused every time the "add picture" slot is re-inserted.
     * Code elsewhere recognises it by uploadType == 3 at index 0.
     */
    private var blogPostPicBean = BlogPostPicBean()

    /**
     * Builds the two-item photo source dialog once; showPhotoDialog only ever reopens this same
     * instance.
     */
    override fun initData() {
        super.initData()
        // 头像对话框
        dialogHeadPhoto = MyListDialog(
            this, headPhotoItem,
            object : MyListDialog.OnItemClick {
                override fun setOnItemClick(position: Int) {
                    when (position) {
                        0 -> toCamera()
                        1 -> toAlbum()
                    }
                }
            })
    }


    /**
     * 恢复上次保存的内容
     */
    private fun setLastBlog() {
        // This cast assumes a stored draft exists. It is reached only from the restore dialog,
        // which initView shows after checking that the stored object is non-null.
        val saveInfo = ListDataSave.getObject(this, "blog") as AddOrUpdateInvitation

        findViewById<EditText>(R.id.post_content).setText(saveInfo.content)
        //是否显示帖子的可见范围
        permissionCode = saveInfo.limitsOfAuthority
        // Only "6009-001" gets the all-see label; any other stored code, including null, gets the
        // only-see label.
        if (permissionCode == "6009-001") {
            findViewById<TextView>(R.id.tv_post_permission).text = getResourcesString(R.string.post_blog_all_see)
        } else {
            findViewById<TextView>(R.id.tv_post_permission).text = getResourcesString(R.string.post_blog_only_see)
        }

        //话题标签
        if (!TextUtils.isEmpty(saveInfo.invitationLabelNames)) {
            // These appends are kept only until saveLastBlog or postBlog rebuild both builders
            // from selectTags; the restored HotTag objects below are what actually persist.
            labelBuilder.append(saveInfo.invitationLabelIds)
            nameBuilder.append(saveInfo.invitationLabelNames)
            if (saveInfo.invitationLabelNames.contains(",")) {
                // Ids and names are split in parallel by comma. A name that itself contains a
                // comma gives more names than ids, so only the pairs both lists hold are restored.
                val invitationLabelIds: List<String> = saveInfo.invitationLabelIds.split(",")
                val invitationLabelNames: List<String> = saveInfo.invitationLabelNames.split(",")
                for (i in 0 until minOf(invitationLabelIds.size, invitationLabelNames.size)) {
                    val hotTag = HotTag()
                    hotTag.isSelected = true
                    hotTag.token = invitationLabelIds[i]
                    hotTag.labelContent = invitationLabelNames[i]
                    selectTags.add(hotTag)
                }
            } else {
                val hotTag = HotTag()
                hotTag.isSelected = true
                hotTag.token = saveInfo.invitationLabelIds
                hotTag.labelContent = saveInfo.invitationLabelNames
                selectTags.add(hotTag)
            }
        }
        // Draft pictures replace the current list only when not editing an existing post (rowsBean
        // is null).
        if (saveInfo.picList != null && saveInfo.picList.size != 0 && rowsBean == null) {
            picList.clear()
            picList.addAll(saveInfo.picList)
            // Three or fewer restored pictures get the "add picture" slot back at index 0. Four
            // pictures leave the strip full, with no slot.
            if (picList.size < 4) picList.add(0, blogPostPicBean)
            adapter.setList(picList as ArrayList<BlogPostPicBean>)
        }
    }

    /**
     * One instance is reused across saves, which is why its picList is cleared before being
     * refilled.
     */
    val saveBean = AddOrUpdateInvitation()
    /**
     * Captures trimmed text, visibility code, joined tags and pictures into saveBean, then stores
     * it under "blog". Both back paths call this.
     */
    private fun saveLastBlog() {
        val content = findViewById<EditText>(R.id.post_content).text.toString()
        val textContent = content.trim()

        labelBuilder = StringBuilder()
        nameBuilder = StringBuilder()
        // Joins the tags with commas and no trailing comma. For example, tags (t1,"A") and
        // (t2,"B") give "t1,t2" and "A,B"; no tags gives two empty strings.
        for ((i, hotTag) in selectTags.withIndex()) {
            labelBuilder.append(hotTag.token)
            nameBuilder.append(hotTag.labelContent)
            if (i != selectTags.size - 1) {
                labelBuilder.append(",")
                nameBuilder.append(",")
            } else {
                break
            }
        }

        saveBean.content = textContent
        //可见范围进行保存
        saveBean.limitsOfAuthority = permissionCode
        saveBean.invitationLabelIds = labelBuilder.toString()
        saveBean.invitationLabelNames = nameBuilder.toString()

        // Only entries with uploadType 1 are kept. The placeholder (3) and freshly added pictures
        // (0) are therefore not stored in the draft.
        if (picList != null && picList.size > 0) {
            saveBean.picList.clear()
            for (bean in picList) {
                if (bean.uploadType == 1) {
                    saveBean.picList.add(bean)
                }
            }
        }
        // Overwrites whatever draft was stored before under the same key.
        ListDataSave.setObject(this, "blog", saveBean)
    }

    /**
     * Saves the draft on the system back key as well as on the toolbar arrow.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        saveLastBlog()
    }

    /**
     * Reads at most one launch mode, in this priority order: a picture URI in "post_file", an
     * article in EXTRA_BLOG_DETAIL, or a shared item in EXTRA_BLOG_SHARE. The article card starts
     * hidden and is shown only in the last two modes.
     */
    private fun onParseIntent() {
        findViewById<LinearLayout>(R.id.item_article).visibility = View.GONE
        // The URI is turned into a file path, added as a new picture with uploadType 0, and
        // uploaded immediately.
        if (intent.hasExtra("post_file")) {
            val postFileUri = intent.getParcelableExtra<Uri>("post_file")

            // A missing or null URI adds nothing; picList then stays empty and no upload starts.
            if (postFileUri != null) {
                val path = FileUtils.getPath(this, postFileUri)
                val file = File(path)
                choosePics.add(file)
                val bean = BlogPostPicBean()
                bean.name = path
                bean.path = path
                bean.uploadType = 0
                bean.isUpload = false
                picList.add(bean)
            }
            if (picList != null && picList.size > 0) {
                adapter.setList(picList as ArrayList<BlogPostPicBean>)

                // At this point picList holds only the intent picture, because the placeholder is
                // added later in initView.
                for (picBean in picList) {
                    uploadImage(picBean, 0, this)
                }
            }
        } else if (intent.hasExtra(PostBlogActivity.EXTRA_BLOG_DETAIL)) {
            // In editing mode the picture strip is hidden and the article card shows the post's
            // title and image. Its id is later sent as rowId.
            rowsBean = intent.getParcelableExtra<SquareList.RowsBean>(PostBlogActivity.EXTRA_BLOG_DETAIL)

            findViewById<TextView>(R.id.tv_link_title).text = rowsBean?.title
            GlideUtils.load(
                findViewById<ImageView>(R.id.iv_link_image),
                rowsBean?.articleImg,
                GlideUtils.getOpinionImageHolder()
            )
            findViewById<TextView>(R.id.tv_link_origin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.item_article).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.ImgList).visibility = View.GONE
        } else if (intent.hasExtra(PostBlogActivity.EXTRA_BLOG_SHARE)) {
            // A missing extra or one of another type gives null, and the card then shows no title
            // and the placeholder image.
            shareToBlogBean = intent.getSerializableExtra(PostBlogActivity.EXTRA_BLOG_SHARE) as? ShareToBlogBean

            findViewById<TextView>(R.id.tv_link_origin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.item_article).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.ImgList).visibility = View.GONE
            // The card title falls back to shareContent when shareTitle is null.
            findViewById<TextView>(R.id.tv_link_title).text = shareToBlogBean?.shareTitle ?: shareToBlogBean?.shareContent
            GlideUtils.load(
                findViewById<ImageView>(R.id.iv_link_image),
                shareToBlogBean?.shareImg,
                GlideUtils.getOpinionImageHolder()
            )
        }
    }

    // 发布
    private var sendSuccess = false
    /**
     * Requires non-blank trimmed text and the adapter not reporting isSendPic. It then builds two
     * picture-URL lists, rebuilds the tag strings, wraps every value as a form-data RequestBody
     * and hands them all to the presenter once, unless a send has already succeeded.
     */
    fun postBlog() {
        val content: String = findViewById<EditText>(R.id.post_content).getText().toString()
        val textContent: String = content.trim()
        if (!TextUtils.isEmpty(textContent)) {
            // While the adapter reports isSendPic, publishing is refused with a toast and nothing
            // is sent.
            if (adapter.isSendPic) {
                MyToast.showToast(R.string.opinions_0036)
                return
            }
            // Two parallel lists are built: one from uploadUrl and one from uploadShortUrl.
            // Entries with an empty value, such as the placeholder, are left out of the matching
            // list.
            val postBean = ArrayList<BlogPostPicUrlBean>()
            val postBeanShort = ArrayList<BlogPostPicUrlBean>()
            postBean.clear()
            if (adapter.list != null && adapter.list.size > 0) {
                for (picBean in adapter.list) {
                    if (!TextUtils.isEmpty(picBean.uploadUrl)) {
                        val bean = BlogPostPicUrlBean()
                        bean.picId = picBean.name
                        bean.url = picBean.uploadUrl
                        // Every picture is sent with the fixed size 110 by 82, whatever the real
                        // image dimensions are. picId is the bean's name, which is the path plus a
                        // counter.
                        bean.width = 110
                        bean.height = 82
                        postBean.add(bean)
                    }
                }
                for (picBean in adapter.list) {
                    if (!TextUtils.isEmpty(picBean.uploadShortUrl)) {
                        val bean = BlogPostPicUrlBean()
                        bean.picId = picBean.name
                        bean.url = picBean.uploadShortUrl
                        bean.width = 110
                        bean.height = 82
                        postBeanShort.add(bean)
                    }
                }
            }
            // A rapid second tap is dropped by isDoubleClick, so the form is only built for the
            // first tap.
            if (!MyAppUtil.isDoubleClick()) {
                labelBuilder = StringBuilder()
                nameBuilder = StringBuilder()
                nameBuilder.clear()
                labelBuilder.clear()

                for ((i, hotTag) in selectTags.withIndex()) {
                    labelBuilder.append(hotTag.token)
                    nameBuilder.append(hotTag.labelContent)
                    if (i != selectTags.size - 1) {
                        labelBuilder.append(",")
                        nameBuilder.append(",")
                    } else {
                        break
                    }
                }

                // rowId is sent only when an article id is present, i.e. in editing mode; a new
                // post passes null.
                var rowId: RequestBody? = null
                val rowIdValue = rowsBean?.id
                if (null != rowIdValue) {
                    rowId = RequestBody.create(MultipartBody.FORM, rowIdValue)
                }
                val body = RequestBody.create(MultipartBody.FORM, textContent)
                val originType = RequestBody.create(MultipartBody.FORM, "6013-0001")
                val posterId = RequestBody.create(MultipartBody.FORM, SpUtil.getUserId())
                // A null permissionCode, which can come from a restored draft or a request 4
                // result, falls back to "6009-001".
                val limitsOfAuthority = RequestBody.create(MultipartBody.FORM, permissionCode ?: "6009-001")
                val labelIds = RequestBody.create(MultipartBody.FORM, labelBuilder.toString())
                val labelNames = RequestBody.create(MultipartBody.FORM, nameBuilder.toString())
                val activityId = RequestBody.create(MultipartBody.FORM, "0")
                val invitationLabelTypeCodes = ArrayList<Any>()
                val invitationLabelIds = ArrayList<Any>()
                // Both picture lists are sent as JSON array strings inside single form parts. For
                // example, no pictures gives "[]".
                val picUrls = RequestBody.create(MultipartBody.FORM, Gson().toJson(postBean))
                val picShortUrls = RequestBody.create(MultipartBody.FORM, Gson().toJson(postBeanShort))

                // 分享内容的参数，字段为空时不传
                val shareTypeRb: RequestBody? =
                    if (null != shareToBlogBean?.shareType)
                        // Each share field becomes a form part only when it is non-null; the
                        // presenter receives null for the others.
                        RequestBody.create(MultipartBody.FORM, shareToBlogBean!!.shareType.toString()) else null
                val shareIdRb: RequestBody? =
                    if (null != shareToBlogBean?.shareId)
                        RequestBody.create(MultipartBody.FORM, shareToBlogBean!!.shareId.toString()) else null
                val shareTitleRb: RequestBody? =
                    if (null != shareToBlogBean?.shareTitle)
                        RequestBody.create(MultipartBody.FORM, shareToBlogBean!!.shareTitle!!) else null
                val shareContentRb: RequestBody? =
                    if (null != shareToBlogBean?.shareContent)
                        RequestBody.create(MultipartBody.FORM, shareToBlogBean!!.shareContent!!) else null
                val shareUrlRb: RequestBody? =
                    if (null != shareToBlogBean?.shareUrl)
                        RequestBody.create(MultipartBody.FORM, shareToBlogBean!!.shareUrl!!) else null
                val shareImgRb: RequestBody? =
                    if (null != shareToBlogBean?.shareImg)
                        RequestBody.create(MultipartBody.FORM, shareToBlogBean!!.shareImg!!) else null

                // Once onPostBlog has set sendSuccess, later calls still build the parts but never
                // reach the presenter.
                if (!sendSuccess) {
                    presenter.postBlog(
                        rowId,
                        body,
                        originType,
                        posterId,
                        limitsOfAuthority,
                        labelIds,
                        labelNames,
                        activityId,
                        picUrls,
                        picShortUrls,
                        shareTypeRb,
                        shareIdRb,
                        shareTitleRb,
                        shareContentRb,
                        shareUrlRb,
                        shareImgRb
                    )
                }
            }
        } else {
            MyToast.showToast(R.string.opinions_0017)
        }
    }

    /**
     * theme is a boolean from SpUtil that picks between the normal and the white arrow icons.
     */
    override fun onClick(view: View?) {
        val theme = SpUtil.getTheme()
        when (view?.id) {
            // A full list of four real pictures with no placeholder shows the limit toast (the
            // format gets "4") instead of the photo source dialog.
            R.id.iv_post_photo -> if (picList.size == 4 && picList[0].uploadType != 3) {
                var chatRoomString = mContext.resources.getString(R.string.Universal_0233)
                chatRoomString = String.format(chatRoomString, 4.toString())
                MyToast.showToast(chatRoomString)
            } else {
                showPhotoDialog()//打开拍照相册选择对话框
            }

            // Toggles the tag list, swapping the arrow icon according to the current state. The
            // flag flips after the views change.
            R.id.ll_article_tag -> {
                if (selectTagOpen) {
                    findViewById<RecyclerView>(R.id.tag_list).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_article_tag).setImageResource(
                        if (!theme) R.mipmap.ic_arrow_down else R.mipmap.ic_arrow_down_white
                    )
                } else {
                    findViewById<RecyclerView>(R.id.tag_list).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_article_tag).setImageResource(
                        if (!theme) R.drawable.ic_arrow_up else R.drawable.ic_arrow_up_white
                    )
                }
                selectTagOpen = !selectTagOpen
            }

            // Shows or hides both permission rows and their container together, then flips
            // postPermissionViewOpen.
            R.id.ll_post_permission -> {
                if (postPermissionViewOpen) {
                    //收起
                    findViewById<LinearLayout>(R.id.ll_post_permission_01).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_post_permission_02).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_post_permission).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_post_permission).setImageResource(
                        if (!theme) R.mipmap.ic_arrow_down else R.mipmap.ic_arrow_down_white
                    )
                } else {
                    //展开
                    findViewById<LinearLayout>(R.id.ll_post_permission_01).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_post_permission_02).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_post_permission).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_post_permission).setImageResource(
                        if (!theme) R.drawable.ic_arrow_up else R.drawable.ic_arrow_up_white
                    )
                }
                postPermissionViewOpen = !postPermissionViewOpen

            }

            // Marks the first option as checked and sets code "6009-001" with the
            // chat_createcommunity_0008 label.
            R.id.ll_post_permission_01 -> {
                findViewById<ImageView>(R.id.iv_post_permission_01).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_post_permission_02).visibility = View.INVISIBLE
                permissionCode = "6009-001"
                findViewById<TextView>(R.id.tv_post_permission).text = getResourcesString(R.string.chat_createcommunity_0008)
            }
            R.id.ll_post_permission_02 -> {
                findViewById<ImageView>(R.id.iv_post_permission_01).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_post_permission_02).visibility = View.VISIBLE
                // The second option sets "6009-002", which setLastBlog later shows with the
                // only-see label.
                permissionCode = "6009-002"
                findViewById<TextView>(R.id.tv_post_permission).text = getResourcesString(R.string.opinions_0033)
            }

            R.id.iv_post_emoji -> {

            }
            else -> {
            }
        }
    }

    /**
     * Builds a fresh bottom sheet with two items each time it is called. Item clicks go to
     * SheetItemClickListener.
     */
    private fun showSimpleBottomSheetList(
        gravityCenter: Boolean = true, addCancelBtn: Boolean = true,
        withIcon: Boolean = false, title: CharSequence? = null, allowDragDismiss: Boolean = false,
        withMark: Boolean = false
    ) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(mContext)
        builder.setGravityCenter(gravityCenter)
            .setTitle(title)
            .setAllowDrag(allowDragDismiss)
            .setNeedRightMark(withMark)
            .setOnSheetItemClickListener(SheetItemClickListener)
        builder.addItem(mContext.resources.getString(R.string.chat_0003))
        builder.addItem(mContext.resources.getString(R.string.Universal_0194))
        builder.build().show()
    }

    /**
     * Writes the capture into a cache-directory file exposed through a content URI. That URI is
     * granted for reading, and the result comes back as request code 1.
     */
    private fun startCamera() {
        val parentDir = cacheDir.path + File.separator
        val fileName: String = FileUtils.getPhotoFileName().toString() + ".jpg"
        takePhotoFile = File(parentDir + fileName)
        val uri: Uri = FileUtils.getUriForFile(this, takePhotoFile)

        val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivityForResult(camera, 1)
    }

    /**
     * Called after a picture is deleted. It re-reads the adapter's list into picList and restores
     * the "add picture" slot when a full strip drops below four.
     */
    override fun onDelClick(picUrl: String?) {
        picList = adapter.list
        // If the placeholder is already at index 0, the slot exists, so nothing needs to change.
        if (picList[0].uploadType == 3) {
            return
        }
        // For example, four pictures minus one leaves 3, so the placeholder goes back to index 0
        // and the size becomes 4.
        if (picList.size < 4) {
            picList.add(0, blogPostPicBean)
            adapter.setList(picList as ArrayList<BlogPostPicBean>)
        }
        if (picList.size == 0) {
            findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
        }
    }

    /**
     * Retry for a picture: its status is reset to 0 before the same bean is uploaded again.
     */
    override fun onAgainClick(picBean: BlogPostPicBean) {
        adapter.updateStutas(picBean, 0)
        uploadImage(picBean, 0, this)
    }

    /**
     * Results are dispatched by request code: 2 for the album, 3 for tags, 4 for visibility, 5 for
     * the photo viewer and 909 for the capture screen. Request 1 is handled separately because the
     * system camera can return RESULT_OK with no data Intent when EXTRA_OUTPUT is set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                2 -> {
                    val imgList = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    // The naming counter starts at the current list size and is increased before
                    // each use.
                    val startIndex = if (picList.size > 0) picList.size else 0;
                    var imgIndex = startIndex

                    val newPics: ArrayList<BlogPostPicBean> = ArrayList()
                    for (i in imgList!!) {
                        // For example, with picList.size 3 and two picks, the names become path+4
                        // and path+5, which keeps picIds different for the same file.
                        imgIndex += 1
                        val bean = BlogPostPicBean()
                        bean.name = i.path + imgIndex
                        bean.path = i.path
                        bean.uploadType = 0
                        bean.isUpload = false
                        newPics.add(bean)
                        val file = File(i.path)
                        choosePics.add(file)
                    }
                    picList.addAll(newPics)
                    // Only a full strip reaches 5 entries: the placeholder plus four real
                    // pictures. Dropping index 0 then removes the "add picture" slot.
                    if (picList.size == 5) {
                        picList.removeAt(0)
                    }
                    adapter.setList(picList as ArrayList<BlogPostPicBean>)
                    // Only the newly picked beans are uploaded; earlier pictures keep their
                    // current state.
                    if (newPics.size > 0) {
                        for (picBean in newPics) {
                            uploadImage(picBean, 0, this)
                        }
                    }
                    if (picList.size > 0) {
                        findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
                    }
                }
                3 -> {
                    // The returned list replaces selectTags completely. This loop builds
                    // labelBuilder from each tag's id, while saveLastBlog and postBlog rebuild it
                    // from token.
                    selectTags =
                        data.getSerializableExtra(PostBlogActivity.EXTRA_SELECT_TAG) as ArrayList<HotTag>
                    labelBuilder = StringBuilder()
                    nameBuilder = StringBuilder()
                    for (i: Int in selectTags.indices) {
                        labelBuilder.append(selectTags[i].id)
                        nameBuilder.append(selectTags[i].labelContent)
                        if (i != selectTags.size - 1) {
                            labelBuilder.append(",")
                            nameBuilder.append(",")
                        } else {
                            break
                        }
                    }
                }
                4 -> {
                    // Both the label text and the code come from the returned intent; a missing
                    // code extra makes permissionCode null.
                    findViewById<TextView>(R.id.tv_post_permission).text =
                        data.getStringExtra(PostBlogActivity.EXTRA_POST_PERMISSION)
                    permissionCode = data.getStringExtra(PostBlogActivity.EXTRA_POST_PERMISSION_CODE)
                }

                5 -> {
                    // The viewer returns the real pictures without the placeholder. They replace
                    // picList, and the placeholder is re-added when there are fewer than four.
                    val tempPicList =
                        data.getSerializableExtra("imgList") as ArrayList<BlogPostPicBean>
                    picList.clear()
                    picList.addAll(tempPicList)
                    if (picList.size < 4) {
                        picList.add(0, blogPostPicBean)
                    }
                    adapter.setList(picList as ArrayList<BlogPostPicBean>)
                    if (picList.size > 0) {
                        findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
                    }
                }
                909 -> {
                    // A missing or empty path ends handling without changing the list.
                    val cameraPicPath = data.getStringExtra("path") ?: return
                    if (TextUtils.isEmpty(cameraPicPath)) return

                    val picFile = File(cameraPicPath)
                    // A missing take_photo extra counts as true; only an explicit false skips
                    // adding the picture.
                    if (data.getBooleanExtra("take_photo", true)) {
                        // For example, placeholder plus one picture gives size 3, so the name is
                        // path+3. An empty list gives path+0.
                        val size = if (picList != null && picList.size > 0) picList.size + 1 else 0
                        val picBean = BlogPostPicBean()
                        picBean.name = cameraPicPath + size
                        picBean.path = cameraPicPath
                        picBean.uploadType = 0
                        picBean.isUpload = false
                        picList.add(picBean)
                        // As with the album, reaching five entries removes the placeholder so the
                        // strip holds exactly four pictures.
                        if (picList.size == 5) {
                            picList.removeAt(0)
                        }
                        adapter.setList(picList as ArrayList<BlogPostPicBean>)
                        uploadImage(picBean, 0, this)
                        if (picList.size > 0) {
                            findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
                        }
                    }
                }
                1 -> {
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1 && takePhotoFile != null) {
            // The captured file is swapped for its compressed copy, but it is only added to
            // choosePics and not to picList.
            takePhotoFile = CompressHelper.getDefault(this).compressToFile(takePhotoFile)
            choosePics.add(takePhotoFile!!)
            Log.i("图片---takePhotoFile--》", takePhotoFile.toString())
            if (choosePics.size > 0) {
                findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
            }
        }
    }

    /**
     * Intent extra keys shared with the screens that start this one or return results to it.
     */
    companion object {
        const val EXTRA_SELECT_TAG = "post_tag_ids"
        const val EXTRA_BLOG_DETAIL = "extra_blog_detail"
        const val EXTRA_BLOG_SHARE = "share_to_post_blog_activity"

        const val EXTRA_POST_PERMISSION = "post_permission"
        const val EXTRA_POST_PERMISSION_CODE = "post_permission_code"
    }

    /**
     * Plays the hide animation, which sets delete_area to GONE when it ends, and resets the delete
     * icon to its normal drawable.
     */
    override fun onDragFinish(isInside: Boolean, pos: Int) {
        findViewById<LinearLayout>(R.id.delete_area).startAnimation(getHideAnimation())
        findViewById<AppCompatImageView>(R.id.delete_icon).setImageResource(R.drawable.ic_edit_delete)
        if (isInside) {
            if (choosePics.size - 1 > 0) {
                findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_delete_pic_tips).visibility = View.GONE
            }
        }
    }

    private var helper: ItemTouchHelper? = null
    private var picDragHelperCallback: PostBlogPicDragHelperCallback? = null

    /**
     * 图片拖拽回调
     * @param isInside
     * @param isIdle
     */
    override fun onDragAreaChange(isInside: Boolean, isIdle: Boolean) {
        // Updates the delete area only while a drag is active.
        if (isIdle) return  //空闲状态不需要处理
        // Over the delete area, the icon and text switch to the "release to delete" state and the
        // area grows to 1.3x. Outside it, they switch back and the area shrinks to its normal
        // size.
        if (isInside) {
            //拖拽移到了删除区域
            findViewById<AppCompatImageView>(R.id.delete_icon).setImageResource(R.drawable.ic_edit_deleted)
            findViewById<AppCompatTextView>(R.id.delete_txt).text =
                mContext.resources.getString(R.string.opinions_0046)
            findViewById<LinearLayout>(R.id.delete_area).startAnimation(getDelShowAnimation())
        } else {
            //拖拽移到了非删除区域
            findViewById<AppCompatImageView>(R.id.delete_icon).setImageResource(R.drawable.ic_edit_delete)
            findViewById<LinearLayout>(R.id.delete_area).startAnimation(getDelHideAnimation())
            findViewById<AppCompatTextView>(R.id.delete_txt).text =
                mContext.resources.getString(R.string.select_pic_tips2)
        }
    }

    /**
     * Clears any running animation first, so a hide still in progress cannot set the area to GONE
     * after it has been shown again.
     */
    override fun onDragStart() {
        val delLI: LinearLayout = findViewById<LinearLayout>(R.id.delete_area)
        delLI.clearAnimation()
        delLI.setVisibility(View.VISIBLE)
        delLI.startAnimation(getShowAnimation())
    }

    /**
     * Grows from 0.8x to 1x around the view's center while fading in, over 150 ms.
     */
    private fun getShowAnimation(): AnimationSet {
        val scaleAnimation = ScaleAnimation(
            0.8f, 1.0f, 0.8f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        // Passing true makes the scale and the fade share a single interpolator.
        val set = AnimationSet(true)
        set.addAnimation(scaleAnimation)
        set.addAnimation(alphaAnimation)
        set.duration = 150
        return set
    }


    /**
     * The reverse of the show animation. Its end listener hides delete_area, so the view leaves
     * the layout only after the fade has finished.
     */
    private fun getHideAnimation(): AnimationSet {
        val scaleAnimation = ScaleAnimation(
            1.0f,
            0.8f,
            1.0f,
            0.8f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        val set = AnimationSet(true)
        set.addAnimation(scaleAnimation)
        set.addAnimation(alphaAnimation)
        set.duration = 150
        set.setAnimationListener(
            object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    findViewById<LinearLayout>(R.id.delete_area).visibility = View.GONE
                }
            })
        return set
    }

    /**
     * fillAfter keeps the area at 1.3x while the item stays over it. getDelHideAnimation then
     * scales it from 1.3x back to 1x.
     */
    private fun getDelShowAnimation(): ScaleAnimation {
        val scaleAnimation = ScaleAnimation(
            1.0f,
            1.3f,
            1.0f,
            1.3f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.fillAfter = true
        scaleAnimation.duration = 150
        return scaleAnimation
    }

    private fun getDelHideAnimation(): ScaleAnimation {
        val scaleAnimation = ScaleAnimation(
            1.3f,
            1.0f,
            1.3f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnimation.duration = 150
        return scaleAnimation
    }

    /**
     * Positions come from the adapter, so they include the placeholder when it is present.
     */
    override fun onPicClick(view: View?, pos: Int) {
        // With the placeholder present, position 0 is the "add picture" slot and real pictures
        // start at position 1.
        if (picList[0].uploadType == 3) {
            if (pos == 0) {
                // Reached only if the list holds the placeholder plus four pictures; it shows the
                // same four-picture limit toast.
                if (picList.size - 1 == 4) {
                    var chatRoomString = mContext.resources.getString(R.string.Universal_0233)
                    chatRoomString = String.format(chatRoomString, 4.toString())
                    MyToast.showToast(chatRoomString)
                } else {
                    showPhotoDialog() //打开拍照相册选择对话框
                }
            } else {
                // The viewer gets the list without the placeholder and a position shifted down by
                // one. For example, tapping position 2 opens index 1.
                val tempPicList: ArrayList<BlogPostPicBean> = ArrayList()
                for (i in 1..picList.size - 1) {
                    tempPicList.add(picList[i])
                }
                val bundle = Bundle()
                bundle.putInt("position", pos - 1)
                bundle.putSerializable("imgList", tempPicList)
                startActivityForResult(PhotoViewActivity::class.java, bundle, 5)
            }
        } else {
            val bundle = Bundle()
            bundle.putInt("position", pos)
            // Without the placeholder, positions already match picList, so the whole list is
            // passed as is.
            bundle.putSerializable("imgList", picList as Serializable)
            startActivityForResult(PhotoViewActivity::class.java, bundle, 5)
        }
    }

    /**
     * The layout must contain every view id this class looks up.
     */
    override fun getLayoutResId() = R.layout.activity_post_blog

    override fun createPresenter(): PostBlogPresenter {
        return PostBlogPresenter()
    }

    /**
     * Called by the presenter after a successful send. It empties the stored draft and sets
     * sendSuccess so postBlog will not send again.
     */
    override fun onPostBlog(data: Any?) {
        ListDataSave.setObject(mContext, "blog", AddOrUpdateInvitation())
        sendSuccess = true
        val tipDialog: QMUITipDialog = QMUITipDialog.Builder(mContext)
            .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
            .setTipWord(mContext.resources.getString(R.string.Universal_0127)).create()
        if (!isFinishing or !isDestroyed) {
            tipDialog.show()
        }
        // Sends an EventBusBean with code 109 to any registered EventBus subscribers.
        EventBus.getDefault().post(EventBusBean(109))
        tipDialog.dismiss()
        // Returns RESULT_OK to the screen that started this one, then finishes.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun dismissLoading() {
        dismissLoadingDialog()
    }

    /**
     * Each call creates its own publisher. A failure to start (a non-zero code) marks the picture
     * with status 2 on the main thread. ImagePublishListener receives the later progress and
     * result, and a ClientException marks the picture with status 2 the same way.
     */
    private fun uploadImage(picBean: BlogPostPicBean, position: Int, context: Context) {
        // The factory is created per call with the "independence_android" argument and progress
        // reporting turned on, and it creates an AWS-type publisher.
        val factory = UGCPublishFactory(this, "independence_android")
        factory.setVodRecordUploadProgressEnable(true)
        val vodRecordPublisher: IUGCPublish = factory.create(UGCPublishFactory.CSP.aws)
        vodRecordPublisher.setListener(ImagePublishListener(this, position, picBean))
        // The upload sets its server URL from HttpUrl and the image usage to Figure, and
        // authorises with the stored access token.
        vodRecordPublisher.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val imagePublishParam = UGCPublishTypeDef.ImagePublishParam()
        imagePublishParam.imagePath = picBean.path
        imagePublishParam.usage = UGCPublishTypeDef.ImagePublishParam.USAGE.Figure
        try {
            val code = vodRecordPublisher.publishImage(imagePublishParam, SpUtil.getAccessToken())
            if (code != 0) {
                UIUtils.postTaskSafely(object : Runnable {
                    override fun run() {
                        adapter.updateStutas(picBean, 2)
                    }
                })

            }
        } catch (e: ClientException) {
            e.printStackTrace()
            UIUtils.postTaskSafely(object : Runnable {
                override fun run() {
                    adapter.updateStutas(picBean, 2)
                }
            })
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Drops focus from the text field whenever the screen stops.
        findViewById<EditText>(R.id.post_content).clearFocus()
    }
}
