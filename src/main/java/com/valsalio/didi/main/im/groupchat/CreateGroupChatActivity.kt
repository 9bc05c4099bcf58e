/*
 * Collects a group's name, avatar, open or private status, country and city, label and member
 * capacity, then submits them to create a free group, upgrade a discussion group (groupType 0) or
 * open a paid order. Tapping the create button checks the avatar and name locally and sends the
 * name to getSensitiveWordForText. That callback routes to pay when usdt is above zero, to
 * discussionUpgradeGroup for groupType 0, or to createGroupChat otherwise. The avatar comes from
 * the camera or album through onActivityResult and setData, and uploadAvatarNew must store a URL
 * in tempPath before creation is allowed. Capacity edits go through a TextWatcher and a delayed
 * Handler message that snaps the value to a multiple of 100 between groupCapacity and max;
 * subtractAdd and expansion flush that pending message before reading capacity, and callBack
 * receives label choices and close requests over EventBus.
 */
package com.valsalio.didi.main.im.groupchat

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.config.Constants
import com.valsalio.didi.db.GroupChatDB
import com.valsalio.didi.db.MessageDBDao
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.log.LogMessage
import com.valsalio.didi.main.contact.DiscussiongGroupListActivity
import com.valsalio.didi.main.contact.InviteIntoGroupActivity
import com.valsalio.didi.main.contact.SelectAreaAdapter
import com.valsalio.didi.main.im.ConfirmOrderActivity
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.popup.ChooseGroupLabelsDialog
import com.valsalio.didi.model.AreaListBean
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.model.FreeGroupLimitBean
import com.valsalio.didi.model.MessageEvent
import com.valsalio.didi.model.OrderBean
import com.valsalio.didi.model.SuccessResultBean
import com.valsalio.didi.model.event.EventGroup
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.GlideEngine
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.KeyboardUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.NetUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UIUtils
import com.valsalio.didi.view.MyListDialog
import com.google.gson.JsonObject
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

import java.io.Serializable
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_create_group_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal

class CreateGroupChatActivity : BaseActivity(), View.OnClickListener {
    /**
     * Sent as groupStatus in every submit path; the radio group switches it between 1 and 2.
     */
    private var status = 1//开放性（1默认开放群，2私密）
    /**
     * Item labels for dialogHeadPhoto; its click handler maps position 0 to toCamera and position
     * 1 to toAlbum, so the order here must match that mapping.
     */
    private var headPhotoItem: Array<Int> = arrayOf(R.string.Universal_0040, R.string.Universal_0194)
    private var albumOnlyHeadPhotoItem: Array<Int> = arrayOf(R.string.Universal_0194)
    var dialogHeadPhoto: MyListDialog? = null
    /**
     * Result of the album picker (request 188); selectReverseList holds the camera result (request
     * 909). Both feed setData, which uses only the first entry.
     */
    private var selectFrontList: List<LocalMedia> = ArrayList()
    private var selectReverseList: List<LocalMedia> = ArrayList()
    /**
     * URL of the first uploaded avatar image, set only by a successful upload; while it is empty
     * the create button shows a toast and stops. tempPathBig holds the second image URL when the
     * upload returns one.
     */
    var tempPath: String = ""
    var tempPathBig: String = ""
    /**
     * The names are only shown in tv_location as "city-country"; the code fields are what the
     * create, upgrade and pay requests send.
     */
    var country: String = ""
    var city: String = ""
    var countryCode: String = ""
    var cityCode: String = ""
    /**
     * Built anew each time the area dialog opens; getAreaList with select true swaps the city list
     * into it.
     */
    var adapter: SelectAreaAdapter? = null
    /**
     * Cache of the top-level area list, filled from initView, used to restore countryList when the
     * dialog is reopened after a city list replaced it.
     */
    var mlist: ArrayList<AreaListBean> = ArrayList()
    /**
     * Backing list of the area dialog; each successful getAreaList clears and refills it.
     */
    var countryList: ArrayList<AreaListBean> = ArrayList()
    /**
     * Read from the intent with default 1; only the value 0 changes behaviour here, selecting the
     * upgrade paths.
     */
    var groupType: Int = 1 //0讨论组 1自由群 2授权群
    var groupName: String = ""
    /**
     * Read from the intent only when groupType is 0; otherwise it stays empty and the pay request
     * sends it empty.
     */
    var groupId: String = ""
    /**
     * false means the next tap in the area dialog picks a country, true means it picks a city.
     */
    var defaultSelect: Boolean = false
    /**
     * Index into parts, -1 meaning no label; requests send it as lable_pos + 1, so index 0 goes
     * out as "1" and no label as an empty string.
     */
    var lable_pos: Int = -1
    val parts: ArrayList<String> = ArrayList()
    /**
     * Passed on to ConfirmOrderActivity. initView resolves it from groupType and isPay: type not 0
     * and paid gives 2, not 0 and unpaid keeps 4, type 0 and unpaid gives 3, type 0 and paid gives
     * 5.
     */
    var businessType: Int = 4
    /**
     * Minimum capacity from FreeGroupLimitBean; capacity edits never settle below it, and the
     * order screen receives capacity minus this value as the expansion.
     */
    var groupCapacity = 1
    /**
     * Capacity currently chosen, starting equal to groupCapacity; after initView only the Handler,
     * the TextWatcher and subtractAdd change it.
     */
    var capacity = 0
    //增加群聊人数标记
    var isPay = false
    /**
     * Set only by determine; any value above zero sends the create button to pay instead of the
     * free create or upgrade call.
     */
    var usdt = 0
    //加群界面时间控制
    var handler: Handler? = null
    /**
     * Text of the edit whose correction is still queued; subtractAdd and expansion replay it to
     * the Handler when they flush.
     */
    var editableStr = ""
    /**
     * false while a capacity correction is queued in the Handler, true once the value is accepted
     * or corrected.
     */
    var useMessage: Boolean = true
    /**
     * Upper bound for capacity; corrections and the add button stop here.
     */
    var max: Int = 2000
    //防重复点击
    var hasClicked = true

    override fun getLayoutResId(): Int {
        return R.layout.activity_create_group_chat
    }


    /**
     * Wires every control of the screen: reads FreeGroupLimitBean and the pay flag from the
     * intent, derives businessType and the button label from groupType and isPay, starts the
     * top-level area fetch, fills the label list, registers for EventBus and installs the capacity
     * watcher. The capacity watcher is added after the initial setText, so that first value does
     * not queue a correction.
     */
    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Resolves the theme's back icon, falling back to ic_back when the attribute is unset.
        var typeArray = theme.obtainStyledAttributes(
            intArrayOf(
                R.attr.ic_back_white
            )
        )
        initToolbar(
            false,
            R.string.chat_createcommunity_0001,
            typeArray.getResourceId(0, R.drawable.ic_back)
        )
        rg_group.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                rb_open.id -> {
                    status = 1
                }
                rb_private.id -> {
                    status = 2
                }
            }

        }
        // Any failure here, such as a missing or mistyped FreeGroupLimitBean extra, skips the rest
        // of the block silently: capacity stays 0, groupCapacity stays 1, isPay stays false and
        // hint2 keeps its layout text.
        try {
            freeGroupLimitBean =
                intent.getSerializableExtra("FreeGroupLimitBean") as FreeGroupLimitBean
            isPay = intent.getBooleanExtra("pay", false)
            capacity = freeGroupLimitBean.groupCapacity
            groupCapacity = freeGroupLimitBean.groupCapacity
            // determine sets usdt to 1 when isPay is true, so the create button goes straight to
            // pay.
            if (isPay) {
                determine()
                businessType = 2
            }
            // The second argument is remaining/limit with remaining clamped at zero: groupLimit 5
            // with groupNowNum 2 gives "3/5", with groupNowNum 7 gives "0/5".
            hint2.text = String.format(
                resources.getString(R.string.chat_createcommunity_0026), freeGroupLimitBean.userRank.toString(),
                "${if ((freeGroupLimitBean.groupLimit - freeGroupLimitBean.groupNowNum) < 0) 0 else freeGroupLimitBean.groupLimit - freeGroupLimitBean.groupNowNum}/${freeGroupLimitBean.groupLimit}"
            )
        } catch (e: Exception) {
        }
        // Read after the try block, so businessType 3 or 5 below overrides the 2 set above.
        groupType = intent.getIntExtra("groupType", 1)
        //如果是讨论组进来的
        if (groupType == 0) {
            businessType = 3
            if (isPay) businessType = 5
            setTextStr(R.string.book_group_0012)
            groupName = intent.getStringExtra("groupName") ?: ""
            groupId = intent.getStringExtra("groupId") ?: ""
            if (!TextUtils.isEmpty(groupName)) {
                // Prefills the discussion group's name and updates the counter by hand, since the
                // length watcher is only added below.
                et_create_chat_group_name.setText(Editable.Factory.getInstance().newEditable(groupName))
                tv_group_name_length.text =
                    et_create_chat_group_name.text.length.toString() + "/" + "30"
            }
        } else {
            setTextStr(R.string.chat_createcommunity_0001)
        }
        et_create_chat_group_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                // Counter shows the current length against a limit of 30.
                tv_group_name_length.text = p0?.length.toString() + "/" + "30"
            }

        })
        // Initial button label; determine replaces it when the capacity editor is collapsed in a
        // non-paid flow.
        if (groupType == 0) {
            if (isPay) {
                tv_create_chat_group.text = resources.getString(R.string.book_group_0017)
            } else {
                tv_create_chat_group.text = resources.getString(R.string.book_group_0012)
            }
        } else {
            if (isPay) {
                tv_create_chat_group.text = resources.getString(R.string.chat_createcommunity_0028)
            } else {
                tv_create_chat_group.text = resources.getString(R.string.Universal_0051)
            }
        }
        iv_avater.setOnClickListener(this)
        ll_select_country.setOnClickListener(this)
        tv_create_chat_group.setOnClickListener(this)
        ll_select_labels.setOnClickListener(this)
        tv_subtract.setOnClickListener(this)
        tv_add.setOnClickListener(this)
        tv_expansion.setOnClickListener(this)
        dialogHeadPhoto = MyListDialog(this, headPhotoItem, object : MyListDialog.OnItemClick {
            override fun setOnItemClick(position: Int) {
                when (position) {
                    0 -> {
                        toCamera()
                    }
                    1 -> {
                        toAlbum()
                    }
                }
            }
        })
        // Empty parent id asks for the top level; select false appends the result to mlist.
        getAreaList("", false)
        // Ten labels whose index becomes lable_pos; the server receives index + 1.
        parts.add(getString(R.string.chat_createcommunity_0012))
        parts.add(getString(R.string.chat_createcommunity_0013))
        parts.add(getString(R.string.chat_createcommunity_0014))
        parts.add(getString(R.string.chat_createcommunity_0015))
        parts.add(getString(R.string.chat_createcommunity_0016))
        parts.add(getString(R.string.chat_createcommunity_0017))
        parts.add(getString(R.string.chat_createcommunity_0018))
        parts.add(getString(R.string.chat_createcommunity_0019))
        parts.add(getString(R.string.chat_createcommunity_0020))
        parts.add(getString(R.string.chat_createcommunity_0021))
        lables.setLabels(parts)
        // A tap on the inline label view records its index; labels picked in
        // ChooseGroupLabelsDialog arrive through callBack instead.
        lables.setOnLabelClickListener { label, data, position ->
            lable_pos = position
        }
        // Needed for callBack to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this)
        et_capacity.setText(capacity.toString())
        tv_capacity.text = capacity.toString()

        // Debounced capacity correction. On the first edit afterTextChanged creates the Handler
        // and always queues a correction 1000 ms later; after that a multiple of 100 within
        // groupCapacity and max is accepted at once and anything else is queued.
        et_capacity.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                //如果没用秒表,先初始化,设置监听,修改金额
                if (handler == null) {
                    // Snaps the text to a valid capacity. With groupCapacity 500 and max 2000:
                    // "730" becomes 800, "2050" becomes 2100 then 2000, "300" becomes 400 then
                    // 500, "0" stays 0 then becomes 500, and empty text gives 500 directly.
                    handler = object : Handler() {
                        override fun handleMessage(msg: Message) {
                            useMessage = true
                            val newCapacity = msg.obj as String
                            if (!TextUtils.isEmpty(newCapacity)) {
                                var newInt: Int? = newCapacity.toInt()
                                // Already valid: capacity updates and the text is left as typed.
                                if (newInt != null && (newInt % 100 == 0) && newInt <= max && newInt >= groupCapacity) {
                                    capacity = newInt
                                    return
                                } else {
                                    // Any other value rounds up to the next hundred, even an exact
                                    // multiple below the minimum, then is clamped into
                                    // groupCapacity..max.
                                    newInt = if (newInt == 0) {
                                        newInt
                                    } else {
                                        (newInt?.div(100)!! + 1) * 100
                                    }
                                    if (newInt!! < groupCapacity) {
                                        newInt = groupCapacity
                                    }
                                    if (newInt > max) {
                                        //不能超过max
                                        newInt = max
                                    }
                                    capacity = newInt
                                }
                            } else {
                                capacity = groupCapacity
                            }

                            // Writing back re-enters the watcher, which accepts a valid result at
                            // once. If groupCapacity is not a multiple of 100, say 150, the clamp
                            // writes 150, which is queued again and one second later becomes 200.
                            et_capacity.setText(capacity.toString())
                            et_capacity.setSelection(capacity.toString().length)

                        }
                    }
                    // First edit: the correction is queued even when the text is already valid.
                    editableStr = p0.toString()
                    useMessage = false
                    handler?.sendMessageDelayed(handler!!.obtainMessage(0, p0.toString()), 1000)
                } else {
                    try {
                        // Text that does not parse, such as empty text, throws here and falls
                        // through to the queued correction.
                        var newCapacity: Int? = p0?.toString()?.toInt()
                        if (newCapacity != null && (newCapacity % 100 == 0) && newCapacity <= max && newCapacity >= groupCapacity) {
                            //如果是100的倍数,不用请求,直接设置金额
                            capacity = newCapacity
                            useMessage = true
                            return
                        }

                    } catch (e: Exception) {
                    }
                    //如果不是100的倍数,1000毫秒后再校正
                    editableStr = p0.toString()
                    useMessage = false
                    handler?.sendMessageDelayed(handler!!.obtainMessage(0, p0.toString()), 1000)
                }

            }

            override fun beforeTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {

            }

            // Runs before afterTextChanged for the same edit, so the previous keystroke's pending
            // correction is discarded before a new one may be queued.
            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                //手动输入消息,删除上一个消息
                handler?.removeMessages(0)
            }
        })
    }

    /**
     * Set only inside initView's try block and read nowhere else in this class.
     */
    lateinit var freeGroupLimitBean: FreeGroupLimitBean

    /**
     * Uploads the chosen avatar through UGCPublishFactory and reports the result on the avatar
     * overlay. A result with retCode 0 stores the first returned image URL in tempPath and the
     * second, if any, in tempPathBig; other outcomes show the failure text over the local preview.
     * A failed upload leaves both fields as they were, so an earlier successful upload still
     * satisfies the create check.
     */
    private fun uploadAvatarNew(path: String) {
        Log.d("群头像上传图片：", "path-：" + path)
        // Spinner on and text off while uploading.
        head_progress_bg.visibility = View.VISIBLE
        head_progress.visibility = View.VISIBLE
        head_progress_tv.visibility = View.GONE
        val ugcPublish: UGCPublishFactory =
            UGCPublishFactory(this, "independence_android")
        ugcPublish.setVodRecordUploadProgressEnable(true)
        // Publisher for the aws storage provider.
        val publish = ugcPublish.create(UGCPublishFactory.CSP.aws)

        publish.setListener(object : UGCPublishTypeDef.IImagePublishListener {
            // Progress reporting is enabled on the factory but ignored here; the spinner runs
            // until completion.
            override fun onImagePublishProgress(uploadBytes: Long, totalBytes: Long) {
            }

            override fun onImagePublishComplete(imageResult: UGCPublishTypeDef.ImagePublishResult?) {
                Log.d("群头像上传图片：", "retCode-：" + imageResult?.retCode)

                // Logs retCode, with descMsg when present; a null result is logged as an SDK error
                // and then handled as a failure below.
                if (null != imageResult) {
                    if (!TextUtils.isEmpty(imageResult.descMsg)) {
                        LogMessage.log_registerUploadHeadImg("CreateGroupChatActivity upload groupHeader retCode：" + imageResult.retCode + "   descMsg：" + imageResult.descMsg)
                    } else {
                        LogMessage.log_registerUploadHeadImg("CreateGroupChatActivity upload groupHeader retCode：" + imageResult.retCode)
                    }
                } else {
                    LogMessage.log_registerUploadHeadImg("CreateGroupChatActivity upload groupHeader SDK error：imageResult is null")
                }
                // Only retCode 0 counts as success; a null result falls to the failure branch.
                if (imageResult?.retCode == 0) {
                    try {
                        tempPath = imageResult.images[0].url
                        Log.d("群大头像上传图片1：", "headerUrl-：" + tempPath)
                        // The second image is optional; tempPathBig keeps its earlier value when
                        // only one comes back.
                        if (imageResult.images.size > 1 && imageResult.images[1] != null) {
                            tempPathBig = imageResult.images[1].url
                            Log.d("群大头像上传图片2：", "tempPathBig-：" + tempPathBig)
                        }

                        // Hides the overlay and reloads the preview from the local path, not from
                        // the uploaded URL.
                        UIUtils.postTaskSafely(Runnable {
                            head_progress_bg.visibility = View.GONE
                            head_progress_tv.visibility = View.GONE
                            head_progress_tv.text = ""
                            head_progress.visibility = View.GONE
                            GlideUtils.loadHeader(iv_avater, path)

                        })
                    } catch (e: Exception) {
                        // An empty image list, among other errors, lands here; only the overlay
                        // text and the log change.
                        e.printStackTrace()
                        head_progress_tv.text = getString(R.string.Universal_0067)
                        LogMessage.log_ExceptionMsg(
                            e,
                            "CreateGroupChatActivity upload groupHeader Error"
                        )
                    }
                } else {
                    LogMessage.log_registerUploadHeadImg("CreateGroupChatActivity upload groupHeader imageResult?.retCode != 0")
                    Log.d("群头像上传图片2--", "失败2")
                    // Reloads the local image and shows the failure text once Glide delivers the
                    // bitmap, so the local preview stays visible under the message.
                    Glide.with(iv_avater)
                        .asBitmap()
                        .load(path)
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                head_progress_bg.visibility = View.VISIBLE
                                head_progress_tv.visibility = View.VISIBLE
                                head_progress_tv.text = getString(R.string.Universal_0067)
                                head_progress.visibility = View.GONE
                            }
                        })
                }
            }
        })

        // Upload server URL comes from HttpUrl.
        publish.setAppServerUrl(HttpUrl.getFileSdkUrl())
        val param =
            UGCPublishTypeDef.ImagePublishParam()
        param.imagePath = path
        // Two headshot resolutions are requested; the result's images list is read above by
        // position.
        param.resolutions =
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
        param.usage =
            UGCPublishTypeDef.ImagePublishParam.USAGE.Headshot
        // 发布图片
        try {
            // A nonzero code means the upload did not start, so the overlay shows the failure text
            // at once instead of waiting for the listener.
            val publishCode = publish.publishImage(param, SpUtil.getAccessToken())
            Log.d("群头像上传图片：", "publishCode：" + publishCode)
            if (publishCode != 0) {
                Log.d("群头像上传图片--", "失败1")
                //发起上传并不成功,调起上传接口失败,修改页面信息,使用本地信息给予用户尽功能
                head_progress_bg.visibility = View.VISIBLE
                head_progress_tv.visibility = View.VISIBLE
                head_progress_tv.text = getString(R.string.Universal_0067)
                head_progress.visibility = View.GONE
                LogMessage.log_registerUploadHeadImg("CreateGroupChatActivity upload groupHeader publishCode$publishCode")
            }
        } catch (e: ClientException) {
            // A ClientException is only logged; the spinner shown at the top stays visible.
            e.printStackTrace()
            LogMessage.log_ExceptionMsg(
                e,
                "CreateGroupChatActivity upload headerImage ClientException"
            )
        }
    }

    /**
     * Creates a new free group. On a non-null success it dismisses the loading dialog, stores the
     * group base with groupType forced to 1, its members and member permissions through
     * MessageDBDao, opens InviteIntoGroupActivity for the new group with groupCreate 1, posts
     * EventGroup and closes this screen. headImgPath is sent as the avatar and headerUrlBig as the
     * large avatar.
     */
    private fun createGroupChat(
        groupNanme: String,
        status: Int,
        city: String,
        country: String,
        headImgPath: String,
        headImgPathBig: String,
        headerUrlBig: String
    ) {
        // Label number sent to the server: empty when none is chosen, otherwise index + 1, e.g.
        // lable_pos 2 sends "3".
        var lable = ""
        if (lable_pos != -1) {
            lable = (lable_pos + 1).toString()
        }
        val services = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        val userId = SpUtil.getUserId()
        services.createGroupChat(
            groupNanme,
            status,
            userId,
            city,
            country,
            headImgPath,
            lable,
            headerUrlBig
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<SuccessResultBean>() {
                override fun onSuccess(data: SuccessResultBean?) {
                    if (data != null) {
                        dismissLoadingDialog()
                        val currentId = SpUtil.getUserId()
                        //创建群
                        val messageDBDao = MessageDBDao()
                        // Expects at least one group base entry; the first entry is marked type 1
                        // before saving.
                        data.getGroupBase()[0].groupType = 1
                        messageDBDao.saveGroupInfo(
                            currentId,
                            data.gtn,
                            data.getGroupBase()
                        )
                        messageDBDao.saveGroupMember(
                            currentId,
                            null,
                            data.getGroupMember()
                        )
                        messageDBDao.saveGroupMemberPermission(
                            currentId,
                            null,
                            data.getMemberAuth()
                        )
                        val intent = Intent(
                            mContext,
                            InviteIntoGroupActivity::class.java
                        )
                        intent.putExtra("groupId", data.getGroupBase()[0].id)
                        intent.putExtra("groupCreate", 1)
                        startActivity(intent)
                        EventBus.getDefault().post(EventGroup())
                        finish()
                    }
                }

                // super.onError runs BaseObserver's handling first; the dialog shown before the
                // request is then dismissed.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Turns the discussion group id into a regular group. On a non-null success it rewrites the
     * stored GroupChatDB row, closes the contact picker, discussion list, group setting and
     * conversation screens if they are open, then opens the group's conversation, posts 103 on
     * EventBus and finishes.
     */
    private fun discussionUpgradeGroup(
        id: String,
        groupNanme: String,
        status: Int,
        city: String,
        country: String,
        headImgPath: String,
        headerUrlBig: String
    ) {
        var lable = ""
        if (lable_pos != -1) {
            lable = (lable_pos + 1).toString()
        }
        val services = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        val userId = SpUtil.getUserId()
        services.discussionUpgradeGroup(
            id,
            groupNanme,
            status,
            userId,
            city,
            country,
            headImgPath,
            lable,
            headerUrlBig
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<SuccessResultBean>() {
                override fun onSuccess(data: SuccessResultBean?) {
                    if (data != null) {
                        dismissLoadingDialog()
                        //修改db群组类型修改
                        val groupDb = LitePal.where(
                            "userId=? and ids=?",
                            SpUtil.getUserId(),
                            id
                        ).findFirst(GroupChatDB::class.java)
                        groupDb.groupType = 1
                        groupDb.groupAvatar = headImgPath
                        groupDb.groupName = groupNanme
                        groupDb.groupStatus = status
                        groupDb.city = city
                        groupDb.country = country
                        // Stored tab: no label gives -1, otherwise the same index + 1 that was
                        // sent, e.g. "3" becomes 3.
                        groupDb.groupTab = if (lable == "") "-1".toInt() else lable.toInt()
                        groupDb.save()
                        // Uses the groupId field, which the only caller passes as id; it must
                        // parse as a Long.
                        val conversation: Intent =
                            ConversationActivity.buildConversationIntent(
                                mContext,
                                Conversation.ConversationType.Group,
                                groupNanme,
                                groupId.toLong(),
                                groupId,
                                groupType
                            )
                        //讨论组升级，关闭创建自由群的界面
                        ActivityUtil.getInstance()
                            .getActivity(GroupChatAddContactFriendsActivity::class.java)?.let {
                                ActivityUtil.getInstance().finishActivity(it)
                            }
                        //进入群聊天页面，注意关闭讨论组群信息页面，不让再返回到该页面
                        ActivityUtil.getInstance()
                            .getActivity(DiscussiongGroupListActivity::class.java)?.let {
                                ActivityUtil.getInstance().finishActivity(it)
                            }
                        ActivityUtil.getInstance()
                            .getActivity(GroupChatSettingActivity::class.java)?.let {
                                ActivityUtil.getInstance().finishActivity(it)
                            }
                        //关闭创建群聊天页面，防止多次进入群聊天页面，无法直接返回进入讨论组群页面
                        ActivityUtil.getInstance()
                            .getActivity(ConversationActivity::class.java)?.let {
                                // Closing any existing ConversationActivity before starting the
                                // new one leaves a single conversation screen, so back does not
                                // return to the old discussion group chat.
                                ActivityUtil.getInstance().finishActivity(it)
                            }
                        startActivity(conversation)
                        // Posts a bare Int 103 after the upgrade.
                        EventBus.getDefault().post(103)
                        finish()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Sends the group name to the server's sensitive-word check and, on a non-null success,
     * continues into the submission. Branch order matters: pay takes priority over both the
     * upgrade and the free create whenever usdt is above zero. On error the dialog is dismissed
     * and the name field is cleared, so a new name must be typed.
     */
    private fun getSensitiveWordForText(checkedText: String) {
        val services = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        services.getSensitiveWordForText(checkedText)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                override fun onSuccess(data: Any?) {
                    // The loading dialog shown here is dismissed by whichever request follows, on
                    // success or error. If data is null, no dialog is shown.
                    if (data != null) {
                        showLoadingDialog(getResourcesString(R.string.Universal_0025))
                        //创建群
                        val s = et_create_chat_group_name.text.toString()
                        //如果usdt支付标识大于0，跳转升级支付接口；
                        if (usdt > 0) {
                            pay(s)
                            return
                        }
                        // The upgrade passes checkedText, the text sent to the check, as the name.
                        // The other paths read the field again; both hold the same text unless it
                        // changed during the request.
                        if (groupType == 0) { //如果是讨论组过来的,直接升级
                            discussionUpgradeGroup(
                                groupId,
                                checkedText,
                                status,
                                cityCode,
                                countryCode,
                                tempPath,
                                tempPathBig
                            )
                        } else {
                            // tempPath goes in as both headImgPath and headImgPathBig, and
                            // tempPathBig as headerUrlBig.
                            createGroupChat(
                                s,
                                status,
                                cityCode,
                                countryCode,
                                tempPath,
                                tempPath,
                                tempPathBig
                            )
                        }
                        // Posted as soon as the create or upgrade request is sent, before its
                        // result; the pay path returns earlier and does not post it.
                        EventBus.getDefault().post(EventBusBean(901))
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                    et_create_chat_group_name.setText("")
                }
            })
    }

    /**
     * Loads the children of parentID, an empty id meaning the top level. On a non-null success it
     * re-enables area taps, replaces countryList, then either pushes it to the open dialog's
     * adapter (select true, the city step) or appends it to the mlist cache (select false, used
     * only from initView). Only a non-null success sets hasClicked back to true.
     */
    private fun getAreaList(parentID: String, select: Boolean) {
        val services = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        services.getAreaList(parentID)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<ArrayList<AreaListBean>>() {
                override fun onSuccess(data: ArrayList<AreaListBean>?) {
                    if (null != data) {
                        hasClicked = true
                        countryList.clear()
                        countryList.addAll(data)
                        if (select) {
                            adapter?.setData(countryList)
                        } else {
                            mlist.addAll(countryList)
                        }
                    }
                }
            })
    }


    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.iv_avater -> {
                showPhotoDialog()
            }
            R.id.ll_select_country -> {
                defaultSelect = false
                showAreaDialog()
            }
            R.id.ll_select_labels -> {
                showLabelsDialog()
            }
            R.id.tv_create_chat_group -> {
                // Drops the tap when MyAppUtil.isDoubleClick reports a repeat.
                if (MyAppUtil.isDoubleClick()) {
                    return
                }
                // Checks run in order: avatar uploaded, name not empty, then
                // StringUtil.isContainsDiDi; the first failing check shows its toast and stops
                // before any request.
                val s = et_create_chat_group_name.text.toString()
                if (TextUtils.isEmpty(tempPath)) {
                    ToastUtil.showToast(getResourcesString(R.string.Universal_0182))
                    return
                }
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.showToast(getResourcesString(R.string.chat_createcommunity_0005))
                    return
                }
                if (StringUtil.isContainsDiDi(s)) {
                    ToastUtil.showToast(getResourcesString(R.string.chat_comm_set_0017))
                    return
                }
                // The server check decides the rest of the flow in its callback.
                getSensitiveWordForText(s)
            }
            R.id.tv_subtract -> {
                subtractAdd(false)
            }
            R.id.tv_add -> {
                subtractAdd(true)
            }
            R.id.tv_expansion -> {
                expansion()
            }
        }
    }

    private fun showPhotoDialog() {
        dialogHeadPhoto?.show()
    }

    /**
     * Opens the camera with a 1:1 crop and compression, result under request 909. request emits
     * true only when both permissions are granted; otherwise the app's settings page opens.
     */
    private fun toCamera() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).subscribe {
            if (it) {
                PictureSelector.create(this@CreateGroupChatActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .enableCrop(true)
                    .compress(true)
                    .isZoomAnim(true)
                    .isDragFrame(false)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .rotateEnabled(false)
                    .withAspectRatio(1, 1)
                    .minimumCompressSize(100)//小于100kb的图片不压缩
                    .forResult(909)
            } else {
                AppGoSettingUtil.toSelfSetting(this)
            }
        }
    }

    /**
     * Opens the gallery for one image with the same 1:1 crop and compression, result under request
     * 188. requestEach emits once per permission, here once for storage.
     */
    private fun toAlbum() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe {
            if (it.granted) {
                PictureSelector.create(this@CreateGroupChatActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .imageSpanCount(4)
                    .isCamera(false)
                    .enableCrop(true)
                    .compress(true)
                    .isZoomAnim(true)
                    .isDragFrame(false)
                    .showCropFrame(true)
                    .showCropGrid(false)
                    .rotateEnabled(false)
                    .withAspectRatio(1, 1)
                    .isGif(false)
                    .minimumCompressSize(100)//小于100kb的图片不压缩
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(188)
            } else {
                AppGoSettingUtil.toSelfSetting(this)
            }
        }
    }

    /**
     * Only RESULT_OK with data is handled; 188 is the album and 909 the camera, and both go to
     * setData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 结果回调
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                188 -> {
                    // 图片选择结果回调
                    selectFrontList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true  注意：音视频除外
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true  注意：音视频除外
                    if (selectFrontList != null) {
                        for (media in selectFrontList) {
                            Log.i("图片-----》", media.path)
                        }
                        setData(selectFrontList)
                    }
                }

                909 -> {
                    selectReverseList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true  注意：音视频除外
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true  注意：音视频除外
                    if (selectReverseList != null) {
                        for (media in selectReverseList) {
                            Log.i("图片-----》", media.path)
                        }
                        setData(selectReverseList)
                    }
                }
            }
        }
    }


    /**
     * Picks the image path from the first entry and, when online, previews it and starts the
     * upload; offline it only shows a toast, leaving the avatar and tempPath unchanged. The list
     * must hold at least one item. A cropped but uncompressed image uses cutPath; a compressed one
     * uses cutPath when non-null, else compressPath; an untouched one uses the original path. So a
     * cropped and compressed image uses the crop.
     */
    private fun setData(selectFrontList: List<LocalMedia>?) {
        var media = selectFrontList!![0]
        var mimeType = media.mimeType
        var path: String = ""
        if (media.isCut() && !media.isCompressed()) {
            // 裁剪过
            path = media.cutPath
        } else if (media.isCompressed() || media.isCut() && media.isCompressed()) {
            // 压缩过,或者裁剪同时压缩过,优先取裁剪路径
            path = if (media.cutPath != null) {
                media.cutPath
            } else {
                media.compressPath
            }
        } else {
            // 原图
            path = media.path
        }
        if (NetUtil.isConnected()) {
            GlideUtils.loadHeader(iv_avater, path)
            //上传
            uploadAvatarNew(path)
        } else {
            ToastUtil.showToast(getString(R.string.Universal_0438))
        }
    }

    /**
     * Two-step country then city picker, shown at the bottom at two thirds of the screen height.
     * On reopen countryList is reset from mlist, so the first step lists countries again; if mlist
     * is still empty because the top-level fetch has not returned, the adapter is built over
     * countryList as it stands.
     */
    private fun showAreaDialog() {
        val dialog = Dialog(mContext, R.style.DialogTheme)
        val view = View.inflate(mContext, R.layout.dialog_select_area_layout, null)
        val listview = view.findViewById<ListView>(R.id.dialog_listview)
        val tv_area = view.findViewById<TextView>(R.id.tv_area)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        tv_area.text = getResourcesString(R.string.Universal_0211)
        dialog.setContentView(view)
        val window = dialog.window
        if (mlist.isEmpty()) {
            adapter = SelectAreaAdapter(mContext, countryList)
        } else {
            countryList.clear()
            countryList.addAll(mlist)
            adapter = SelectAreaAdapter(mContext, countryList)
        }
        listview.adapter = adapter
        listview.setOnItemClickListener { _, _, position, _ ->
            if (hasClicked) {
                hasClicked = false
                // The first tap records the country and fetches its children into the same list;
                // the second records the city, writes "city-country" and closes the dialog.
                if (!defaultSelect) {
                    //第一次点击
                    defaultSelect = true
                    getAreaList(countryList[position].id, true)
                    country = countryList[position].name
                    countryCode = countryList[position].code
                    tv_area.text = getResourcesString(R.string.Universal_0393)
                    tv_location.setTextColor(
                        resources.getColor(
                            R.color.color_999999
                        )
                    )
                } else {
                    city = countryList[position].name
                    cityCode = countryList[position].code
                    //第二次点击
                    tv_location.text = "$city-$country"
                    tv_location.setTextColor(
                        theme.obtainStyledAttributes(
                            intArrayOf(
                                R.attr.custom_999999_1A1A1A
                            )
                        ).getColor(
                            0, resources.getColor(
                                R.color.color_999999
                            )
                        )
                    )
                    defaultSelect = false
                    dialog.dismiss()
                    hasClicked = true
                }
            }
        }
        window!!.setGravity(Gravity.BOTTOM)
        val animStyle = R.style.main_menu_animStyle
        window.setWindowAnimations(animStyle) //添加动画
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            ScreenUtils.getScreenHeight(mContext) * 2 / 3)
        dialog.show()
    }

    /**
     * Shows the labels in ChooseGroupLabelsDialog; the choice comes back over EventBus to
     * callBack.
     */
    private fun showLabelsDialog() {
        val chooseGroupLabelsDialog = ChooseGroupLabelsDialog(parts)
        chooseGroupLabelsDialog.show(
            supportFragmentManager,
            ChooseGroupLabelsDialog::class.java.simpleName
        )

    }

    /**
     * Code 11 closes the screen; any other code treats data as an index into parts, e.g. data 0
     * shows the first label and sets lable_pos 0, sent later as "1".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun callBack(messageEvent: MessageEvent<Int>) {
        if (messageEvent.code == 11) {
            //关闭activity
            finish()
        } else {
            tv_labels.text = parts[messageEvent.data]
            lable_pos = messageEvent.data
        }
    }


    /**
     * Pairs with the registration in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Whether the capacity editor is open; toggled by expansion.
     */
    var isExpansion = false

    //自增自减
    fun subtractAdd(isAdd: Boolean) {
        // Steps capacity by 100. A queued correction is sent at once and the step waits 100 ms so
        // the Handler has updated capacity first. Adding stops at max; subtracting stops at
        // groupCapacity or at 100. With groupCapacity 100 and capacity 300, two taps give 200 then
        // 100, and a third shows the toast.
        var delayMillis: Long = 0

        if (!useMessage) {
            //立即处理未完成的输入,100毫秒后再执行
            handler?.removeMessages(0)
            handler?.sendMessage(handler!!.obtainMessage(0, editableStr))
            delayMillis = 100
        }

        tv_capacity.postDelayed(Runnable {
            if (isAdd) {
                if (capacity >= max) {
                    ToastUtil.showToast(resources.getString(R.string.chat_comm_manage_0017))
                    return@Runnable
                }
                capacity += 100
            } else {
                if (capacity <= groupCapacity || capacity == 100) {
                    ToastUtil.showToast(resources.getString(R.string.chat_comm_manage_0018))
                    return@Runnable
                }
                capacity -= 100

            }
            // Writing the text re-enters the watcher, which accepts the new multiple of 100 at
            // once when the Handler already exists.
            et_capacity.setText(capacity.toString())
            et_capacity.setSelection(capacity.toString().length)
        }, delayMillis)
    }


    /**
     * Toggles the capacity editor. Closing flushes a queued correction as subtractAdd does, hides
     * the keyboard, then after the delay shows capacity in tv_capacity and calls determine to set
     * usdt and the button label.
     */
    fun expansion() {
        isExpansion = !isExpansion
        if (isExpansion) {
            expansion_layout.visibility = View.VISIBLE
            tv_capacity.visibility = View.GONE
            tv_expansion.text = getString(R.string.Universal_0062)
        } else {
            var delayMillis: Long = 0
            if (!useMessage) {
                //立即处理未完成的输入,100毫秒后再执行
                handler?.removeMessages(0)
                handler?.sendMessage(handler!!.obtainMessage(0, editableStr))
                delayMillis = 100
            }
            KeyboardUtil.closeKeyboard(this@CreateGroupChatActivity)
            expansion_layout.visibility = View.GONE
            tv_capacity.visibility = View.VISIBLE
            tv_expansion.text = getString(R.string.chat_createcommunity_0024)
            tv_capacity.postDelayed(Runnable {
                tv_capacity.text = capacity.toString()
                determine()
            }, delayMillis)
        }
    }

    /**
     * Chooses between the paid path and the free one. isPay forces usdt to 1 and keeps the label
     * from initView. Otherwise capacity above groupCapacity sets usdt to 1 with the upgrade label,
     * e.g. 600 over 500; equal or lower sets 0. usdt changes only here, so a capacity change
     * affects submission only after the editor is collapsed.
     */
    fun determine() {
        if (isPay) {
            usdt = 1
        } else {
            if (capacity > groupCapacity) {
                //大于先显示升级群
                usdt = 1
                if (groupType == 0) { //如果是讨论组过来的,直接升级

                    tv_create_chat_group.text = resources.getString(R.string.book_group_0017)
                } else {
                    tv_create_chat_group.text =
                        resources.getString(R.string.chat_createcommunity_0028)
                }
            } else {
                usdt = 0
                if (groupType == 0) {
                    tv_create_chat_group.text = resources.getString(R.string.book_group_0016)
                } else {
                    tv_create_chat_group.text =
                        resources.getString(R.string.chat_createcommunity_0025)
                }
            }
        }
    }

    /**
     * Sends the group settings, with capacity as maxPeople, to the order endpoint picked from
     * groupType and isPay, and on a non-null result opens ConfirmOrderActivity. This screen stays
     * open.
     */
    fun pay(modifyGroupName: String) {
        //创建群组usdt支付接口
        var lable = ""
        if (lable_pos != -1) {
            lable = (lable_pos + 1).toString()
        }
        val jsonObject = JsonObject()
        // groupId is empty unless the screen was opened for a discussion group.
        jsonObject.addProperty("id", groupId)
        jsonObject.addProperty("groupName", modifyGroupName)
        jsonObject.addProperty("groupStatus", status)
        jsonObject.addProperty("groupOwnerUserId", SpUtil.getUserId())
        jsonObject.addProperty("city", cityCode)
        jsonObject.addProperty("country", countryCode)
        jsonObject.addProperty("groupAvatar", tempPath)
        jsonObject.addProperty("groupTab", lable)
        jsonObject.addProperty("createUserUid", SpUtil.getUserId())
        jsonObject.addProperty("coinType", "USDT")
        jsonObject.addProperty("maxPeople", capacity)
        // Endpoint path: groupType 0 uses upgradeGroup when paid and upgradeGroupFree otherwise;
        // other types use addChargeGroup or addGroupAndExpand.
        var url = "upgradeGroup"
        if (groupType == 0) {
            //如果是讨论组过来的,直接升级
            if (isPay) {
                url = "upgradeGroup"
            } else {
                url = "upgradeGroupFree"
            }
        } else {
            if (isPay) {
                url = "addChargeGroup"
            } else {
                url = "addGroupAndExpand"
            }
        }
        val apiService = RetrofitClient.get().getRetrofit().create(ApiService::class.java)
        apiService.addChargeGroupAndExpand(url, DataUtil.creatRequestBody(jsonObject))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<OrderBean>() {
                override fun onSuccess(data: OrderBean?) {
                    // Dismissed before the null check, unlike in the create and upgrade callbacks.
                    dismissLoadingDialog()
                    if (null != data) {
                        toConfirmOrderActivity(data, modifyGroupName)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissLoadingDialog()
                }
            })

    }

    /**
     * Hands the order to ConfirmOrderActivity with the expansion size: capacity 800 and
     * groupCapacity 500 send expandCapacity 300.
     */
    fun toConfirmOrderActivity(orderBean: OrderBean, modifyGroupName: String) {
        val intent = Intent(mContext, ConfirmOrderActivity::class.java)
        intent.putExtra("orderBean", orderBean as Serializable)
        intent.putExtra("groupName", modifyGroupName)
        intent.putExtra("groupAvatar", tempPath)
        intent.putExtra("groupCapacity", groupCapacity)
        intent.putExtra("expandCapacity", capacity - groupCapacity)
        intent.putExtra("businessType", businessType)
        startActivity(intent)
    }
}
