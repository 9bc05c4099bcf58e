/*
 * Shows an invitation poster for either a personal or a group invite, renders its share URL as a
 * QR code and offers several ways to share it. initView binds the views and sets the event dates,
 * and initData reads the launching intent, builds url and the QR bitmap, and creates the five-item
 * share grid. Tapping "invite friends now" asks for storage permission before that grid opens.
 * Each grid item either sends a card to a chat picker, saves the poster region as an image for
 * posting or sharing, copies url, or sends url as text. url and myGridShareDialog are assigned
 * only in initData, so the click paths rely on it having run first.
 */
package com.valsalio.didi.main.inviteEvent

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.coorchice.library.utils.LogUtils
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.me.InvitationFriendActivity
import com.valsalio.didi.main.opinion.PostBlogActivity
import com.valsalio.didi.model.event.AppEventType
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.ImageSaveUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QRCodeUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.TimeUtils
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.MyGridShareDialog
import com.valsalio.didi.view.ShareImgAlertDialog
import com.gyf.immersionbar.ImmersionBar
import com.kochava.base.Tracker
import com.luck.picture.lib.permissions.RxPermissions

open class NewInviteEventShareActivity : BaseActivity() {
    /**
     * Built in initData as the personal or the group share link; the QR code, the copy item and
     * the text share all use this same value.
     */
    private lateinit var url: String

    lateinit var imgBtnBack: ImageButton

    lateinit var tvInviteFriendsNow: TextView
    lateinit var rlShareBottom: RelativeLayout

    private var userId: String? = ""
    var nickName: String? = ""
    private var inviteCode: String? = ""
    private var headImg: String? = ""
    /**
     * Either TYPE_PERSONAL_VALUE (1) or TYPE_GROUP_VALUE (2), taken from the intent; it decides
     * the URL form, the card kind and the text template.
     */
    private var type = TYPE_PERSONAL_VALUE
    /**
     * Stays null until the first save succeeds; after that saveImg hands back this Uri instead of
     * saving again.
     */
    var saveImgUri: Uri? = null
    /**
     * -1 means no event; any other value makes the personal URL carry "&a=" plus inviteActivityId.
     */
    private var inviteActivity = -1
    private var inviteActivityUrl = ""
    private var inviteActivityId = ""
    /**
     * Set only when the system chooser is launched from showImgShareApp, so onActivityResult can
     * close the confirm dialog when the chooser returns.
     */
    private var shareDialog: ShareImgAlertDialog? = null
    private lateinit var myGridShareDialog: com.valsalio.didi.view.MyGridShareDialog
    private lateinit var nsShareImg: androidx.core.widget.NestedScrollView
    private lateinit var tvActivityTime: TextView
    private lateinit var ivInvitationQr: ImageView

    /**
     * The views bound here are read later by initData, saveImg and shareOtherAppUrl, so they must
     * be found before those run.
     */
    override fun initView() {
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(com.didi.message.R.id.status_bar_view)).init()
        nsShareImg = findViewById(com.didi.message.R.id.ns_share_img)
        tvActivityTime = findViewById(com.didi.message.R.id.tv_activity_time)
        ivInvitationQr = findViewById(R.id.iv_invitation_qr)
        imgBtnBack = findViewById(com.didi.message.R.id.img_btn_back)
        tvInviteFriendsNow = findViewById(R.id.tv_invite_friends_now)
        rlShareBottom = findViewById(R.id.rl_share)
        setActivityTime()
        initEvent()
    }

    private fun initEvent() {
        tvInviteFriendsNow.setOnClickListener { checkPermissions() }
        imgBtnBack.setOnClickListener { finish() }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_invite_event_share
    }

    /**
     * Leaves the event date text as laid out when there is no stored bean or when start, end or
     * currency is empty; currency is checked but not shown.
     */
    private fun setActivityTime() {
        val newRedoubleInfoBean = SpUtil.readNewRedoubleInfoBean()
        if (newRedoubleInfoBean != null) {
            if (newRedoubleInfoBean.startTime.isNullOrEmpty() ||
                newRedoubleInfoBean.endTime.isNullOrEmpty() ||
                newRedoubleInfoBean.currency.isNullOrEmpty()
            ) return
            // startTime and endTime must hold numeric strings, since toLong is applied before they
            // are formatted as year.month.day.
            var startTime =
                TimeUtils.getDivideWithPointsYMD(newRedoubleInfoBean.startTime.toLong())
            var endTime = TimeUtils.getDivideWithPointsYMD(newRedoubleInfoBean.endTime.toLong())
            tvActivityTime.text = String.format(
                getString(R.string.invite_activity_0011),
                startTime,
                endTime,
            )
        }
    }

    override fun initData() {
        // Labels for the share grid, index-aligned with the five icons in popImgItem and with the
        // positions handled in setOnItemClick.
        val popContent = arrayOf(
            R.string.Universal_0268, R.string.opinions_0034,
            R.string.Universal_0077, R.string.opinions_0035,
            R.string.Universal_0166
        )
        // Falls back to a personal invite when the caller passes no type.
        type = intent.getIntExtra(INVITE_TYPE_NAME, TYPE_PERSONAL_VALUE)
        inviteActivity =
            intent.getIntExtra(com.valsalio.didi.main.inviteEvent.NewInviteEventShareActivity.Companion.INVITE_ACTIVITY, -1)
        inviteActivityUrl =
            intent.getStringExtra(com.valsalio.didi.main.inviteEvent.NewInviteEventShareActivity.Companion.INVITE_ACTIVITY_URL) ?: ""
        inviteActivityId =
            intent.getStringExtra(com.valsalio.didi.main.inviteEvent.NewInviteEventShareActivity.Companion.INVITE_ACTIVITY_ID) ?: ""
        Logger.d(
            INVITE_ACTIVITY,
            inviteActivityUrl + INVITE_ACTIVITY + "=>" + inviteActivity
        )
        userId = intent.getStringExtra("userId")
        nickName = intent.getStringExtra("nickName")
        inviteCode = intent.getStringExtra("inviteCode")
        headImg = intent.getStringExtra("avatar")
        // Without a context, the method returns before any URL, QR code or share grid is built.
        mContext ?: return
        // The header is always filled from the stored user, whatever the invite type. The name is
        // recolored afterwards, and the user id only when inviteCodeType is not 1.
        SpUtil.readUserBean()?.let { userBean ->
            UserInfoSetUtil.setInfo(
                mContext!!,
                findViewById(R.id.ci_user_header),
                findViewById(R.id.touxikuang),
                findViewById(R.id.iv_vip_logo),
                findViewById(R.id.tv_level),
                findViewById(R.id.tv_user_id),
                findViewById(R.id.lightingview),
                userBean.vipType,
                userBean.headImg,
                userBean.userRank,
                userBean.inviteCode,
                userBean.inviteCodeType,
                findViewById(R.id.tv_user_name),
                userBean.nickName
            )
            findViewById<TextView>(R.id.tv_user_name)
                .setTextColor(resources.getColor(R.color.color_d9ffffff))
            if (userBean.inviteCodeType != 1) {
                findViewById<TextView>(R.id.tv_user_id)
                    .setTextColor(resources.getColor(R.color.color_d9ffffff))
            }
        }
        // Only for a personal invite whose caller gave no userId: all four values are then
        // replaced from the stored user, so none of the intent values are mixed in.
        if (TextUtils.isEmpty(userId) && type == TYPE_PERSONAL_VALUE) {
            val userBean = SpUtil.readUserBean()
            userId = SpUtil.getUserId()
            nickName = userBean.nickName
            inviteCode = userBean.inviteCode
            headImg = userBean.headImg
        }
        if (type == TYPE_PERSONAL_VALUE) {
            // For example, invite code "ABC" with event id "7" gives UNIFIED_SHARE_URL() +
            // "ABC&a=7"; with inviteActivity -1 the link ends at "ABC".
            url = if (inviteActivity == -1) {
                HttpUrl.UNIFIED_SHARE_URL() + inviteCode
            } else {
                HttpUrl.UNIFIED_SHARE_URL() + inviteCode + "&a=" + inviteActivityId
            }
            Logger.d("InviteEventShare", "个人邀请url->$url")
            // 以邀请链接生成二维码
            val bitmap: Bitmap? = QRCodeUtil.createQRCode(
                url,
                DeviceUtil.dip2px(mContext, 135f),
                DeviceUtil.dip2px(mContext, 135f),
                null,
                "#696969"
            )
            // If the encoder returns null, the QR image view keeps its layout content.
            if (bitmap != null) {
                ivInvitationQr.setImageBitmap(bitmap)
            }
            LogUtils.d("==111111=====TYPE_PERSONAL_VALUE==url=$url")
        } else {
            // For a group, the link uses the stored user's own invite code plus "&g=" and the
            // group code, e.g. "ABC&g=G1". userId and inviteCode are overwritten with the group id
            // and code, so a shared card carries the group values.
            findViewById<TextView>(R.id.tv_add_friend_or_group_chat).text =
                resources.getString(R.string.chat_comm_set_0043)
            val groupId = intent.getStringExtra("groupId")
            val groupCode = intent.getStringExtra("groupCode")
            val groupNumPeople = intent.getStringExtra("groupNumPeople")
            findViewById<TextView>(R.id.tv_group_number).text =
                "(${resources.getString(R.string.chat_comm_member_0003)}${groupNumPeople})"
            userId = groupId
            inviteCode = groupCode
            getString(R.string.book_community_0006)
            url = HttpUrl.UNIFIED_SHARE_URL() + SpUtil.readUserBean().inviteCode + "&g=" + groupCode
            Logger.d("InviteEventShare", "社区邀请url->$url")
            val bitmap = QRCodeUtil.createQRCode(
                url,
                DeviceUtil.dip2px(mContext, 135f),
                DeviceUtil.dip2px(mContext, 135f),
                null,
                "#696969"
            )
            if (bitmap != null) {
                ivInvitationQr.setImageBitmap(bitmap)
            }
        }

        // The grid is built once here and only shown later from checkPermissions.
        myGridShareDialog =
            MyGridShareDialog(
                this,
                224,
                20,
                popImgItem,
                popContent,
                object : MyGridShareDialog.OnItemClick {
                    override fun setOnItemClick(position: Int) {
                        when (position) {
                            // Position 0 sends a card with the current name, code and avatar; for
                            // a group these are the group id and code set above.
                            0 ->
                                jumpShareCard(
                                    type, nickName, inviteCode, headImg
                                )

                            // Saves (or reuses) the poster image, then opens the post editor with
                            // it.
                            1 -> {
                                saveImg(object :
                                    InvitationFriendActivity.SaveImgListener {
                                    override fun onSaveImgSuccessListener(uri: Uri) {
                                        jumpPostBlog(uri)
                                    }
                                })
                            }

                            // Saves (or reuses) the image, then shows a confirm dialog; confirming
                            // opens a second, three-item grid for that image.
                            2 -> {
                                saveImg(object :
                                    InvitationFriendActivity.SaveImgListener {
                                    override fun onSaveImgSuccessListener(uri: Uri) {
                                        ShareImgAlertDialog(
                                            this@NewInviteEventShareActivity,
                                            uri.toString(),
                                            object :
                                                ShareImgAlertDialog.OnBtnConfirmListener {
                                                override fun onBtnConfirm(dialog: ShareImgAlertDialog?) {
                                                    dialog?.let { showImgShareApp(uri, it) }
                                                }
                                            }).show()
                                    }
                                })
                            }

                            // The toast appears only when copyContent reports success.
                            3 -> if (MyAppUtil.copyContent(url)) {
                                MyToast.showToast(R.string.Universal_0118)
                            }

                            4 -> shareOtherAppUrl(type)
                            else -> {}
                        }
                    }
                })
    }

    /**
     * Only storage write permission is requested, so requestEach emits a single result. A grant
     * opens the share grid; a refusal sends the user to this app's settings page.
     */
    private fun checkPermissions() {
        RxPermissions(this)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it.granted) {
                    myGridShareDialog.show()
                    // The tracking event is sent only when the stored SDK type is "KA".
                    if (!"AF".equals(SpUtil.getSdkType()) && "KA".equals(SpUtil.getSdkType())
                    ) {
                        Tracker.sendEvent(AppEventType.SHARE, AppEventType.SHARE)
                    }
                } else {
                    AppGoSettingUtil.toSelfSetting(this@NewInviteEventShareActivity)
                }
            }
    }


    /**
     * The card id comes from the userId field, not from a parameter, and headImg goes under
     * "share_card_url". VIP type, rank and code type always come from the stored user, even for a
     * group card. share_group_card is true only for TYPE_GROUP_VALUE.
     */
    internal fun jumpShareCard(
        cardShareType: Int,
        nickName: String?,
        inviteCode: String?,
        headImg: String?,
    ) {
        val user = SpUtil.readUserBean()
        val bundle = Bundle()
        bundle.putBoolean("share_card", true)
        bundle.putBoolean("share_group_card", cardShareType == TYPE_GROUP_VALUE)
        bundle.putString("share_card_id", userId)
        bundle.putString("share_card_nick_name", nickName)
        bundle.putString("share_card_invite_code", inviteCode)
        bundle.putString("share_card_url", headImg)
        bundle.putString("share_card_viptype", user.vipType.toString())
        bundle.putString("share_card_user_rank", user.userRank.toString())
        bundle.putString("share_card_codetype", user.inviteCodeType.toString())
        bundle.putBoolean("share_status", true)

        startActivity(RelayRecentlyChatActivity::class.java, bundle)
    }

    // 已保存过则直接复用图片Uri，否则截取分享区域保存为图片
    open fun saveImg(listener: InvitationFriendActivity.SaveImgListener) {
        // A cached Uri skips the capture and reaches the listener at once, so repeated shares
        // reuse one file.
        if (saveImgUri != null) {
            listener.onSaveImgSuccessListener(saveImgUri!!)
            return
        }
        // The back and invite buttons are hidden and the bottom share bar is shown before saving,
        // so the saved region shows the bar without the buttons. onSuccess puts them back.
        imgBtnBack.visibility = View.GONE
        tvInviteFriendsNow.visibility = View.GONE
        rlShareBottom.visibility = View.VISIBLE
        // The file name joins nickName, "shareInvitation" and the current milliseconds; a null
        // nickName becomes the text "null" in Kotlin string concatenation.
        ImageSaveUtil.toSaveQrImg(
            this,
            nsShareImg,
            nickName + "shareInvitation" + System.currentTimeMillis(),
            object : ImageSaveUtil.CallBack {
                override fun onSuccess(uri: Uri) {
                    imgBtnBack.visibility = View.VISIBLE
                    tvInviteFriendsNow.visibility = View.VISIBLE
                    rlShareBottom.visibility = View.INVISIBLE
                    // Cached before the listener runs, so a second share from the listener's
                    // result already finds it.
                    saveImgUri = uri
                    listener.onSaveImgSuccessListener(uri)
                }
            })
    }

    internal fun jumpPostBlog(uri: Uri) {
        val bundle = Bundle()
        bundle.putParcelable("post_file", uri)
        startActivity(PostBlogActivity::class.java, bundle)
    }


    /**
     * The grid width is a third of the screen. Items 0 and 1 close the confirm dialog before
     * leaving. Item 2 keeps the dialog open and stores it in shareDialog, and onActivityResult
     * closes it once the chooser returns.
     */
    internal fun showImgShareApp(imgUrl: Uri, dialog: ShareImgAlertDialog) {
        val popImgItem = arrayOf(
            R.drawable.ic_invite_share_contacts,
            R.drawable.ic_invite_share_opinion,
            R.drawable.ic_invite_share_more
        )
        val popContent = arrayOf(
            R.string.Universal_0268, R.string.opinions_0034,
            R.string.Universal_0166
        )
        MyGridShareDialog(this, DeviceUtil.getScreenWidth() / 3, 0, popImgItem, popContent,
            object : MyGridShareDialog.OnItemClick {
                override fun setOnItemClick(position: Int) {
                    when (position) {
                        0 -> {
                            dialog.dismiss()
                            jumpShareImg(imgUrl)
                        }
                        1 -> {
                            dialog?.dismiss()
                            jumpPostBlog(imgUrl)
                        }
                        2 -> {
                            // Shares the saved image Uri as an image stream through the system
                            // chooser.
                            val shareIntent = Intent().apply {
                                action = Intent.ACTION_SEND
                                type = "image/*"
                                putExtra(Intent.EXTRA_STREAM, imgUrl)
                            }
                            val intent = Intent.createChooser(shareIntent, getString(R.string.Universal_0041))
                            shareDialog = dialog
                            // REQUEST_SHARE_SUCCESS_CODE (100) ties this launch to the check in
                            // onActivityResult.
                            startActivityForResult(intent, REQUEST_SHARE_SUCCESS_CODE)
                        }
                        else ->{}
                    }
                }
            }).show()
    }

    /**
     * Opens the same chat picker as the card share, but flagged as an image share carrying the
     * saved Uri.
     */
    private fun jumpShareImg(uri: Uri) {
        val bundle = Bundle()
        bundle.putBoolean("share_img", true)
        bundle.putParcelable("post_file", uri)
        startActivity(RelayRecentlyChatActivity::class.java, bundle)
    }


    /**
     * A type of 2 uses the personal_0050 template with the stored user's nickname. Any other type
     * uses personal_0049 with the name currently shown on screen. Both templates receive url as
     * their second argument.
     */
    internal fun shareOtherAppUrl(type: Int) {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            this.type = "text/plain"
        }
        val content: String
        if (type == 2) {
            content = String.format(
                getString(R.string.personal_0050),
                SpUtil.readUserBean().nickName,
                url
            )
        } else {
            content = String.format(
                getString(R.string.personal_0049),
                findViewById<TextView>(R.id.tv_user_name).text.toString(),
                url
            )
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, content)
        val intent = Intent.createChooser(shareIntent, getString(R.string.Universal_0041))
        startActivity(intent)
    }

    /**
     * The dialog is closed for request code 100 whatever resultCode the chooser returns, and only
     * if it is still showing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SHARE_SUCCESS_CODE) {
            shareDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }

    /**
     * Intent extra keys and request codes shared with callers; INVITE_ACTIVITY also serves as the
     * log tag in initData.
     */
    companion object {
        const val INVITE_ACTIVITY_URL = "inviteActivity_url"
        const val INVITE_ACTIVITY = "inviteActivity"
        const val INVITE_ACTIVITY_ID = "inviteActivity_id"
        const val INVITE_TYPE_NAME = "inviteTypeName"
        const val REQUEST_SHARE_SUCCESS_CODE = 100
        const val TYPE_PERSONAL_VALUE = 1
        const val TYPE_GROUP_VALUE = 2
    }
    /**
     * 分享item对应的图标
     */
    private val popImgItem = arrayOf(
        R.drawable.ic_invite_share_contacts,
        R.drawable.ic_invite_share_opinion,
        R.drawable.ic_invite_share_photo,
        R.drawable.ic_invite_share_link,
        R.drawable.ic_invite_share_more
    )
}
