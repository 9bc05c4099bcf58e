/*
 * Shows a shareable invitation card for either the current user or a group, and offers ways to
 * share it. initView reads profile data from intent extras, falling back to the stored user bean
 * for the user's own personal card. It then fills the header views, builds a share URL from an
 * invite code, draws that URL as a QR bitmap and calls initEvent to wire the title bar and share
 * button. A five-entry grid dialog, shown once storage write permission is granted, can copy the
 * link, send text to other apps, send the card to a chat, or capture the card view as an image for
 * posting or sharing. Captured images are cached in saveImgUri, and the image-share chooser's
 * return closes the preview dialog through onActivityResult.
 */
package com.valsalio.didi.main.me

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.coorchice.library.utils.LogUtils
import com.didi.message.R as MessageR
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.opinion.PostBlogActivity
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.ImageSaveUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QRCodeUtil
import com.valsalio.didi.utils.ShareUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.MyGridShareDialog
import com.valsalio.didi.view.ShareImgAlertDialog
import com.valsalio.didi.view.TitleBarView
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.permissions.Permission
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.functions.Consumer

/**
 * The type field selects the personal card (1) or the group card (2), and most branches below
 * depend on it.
 */
class InvitationFriendActivity : BaseActivity() {

    private lateinit var tbvInvitationFriend: TitleBarView
    private lateinit var myGridShareDialog: MyGridShareDialog

    /**
     * Scroll view whose content is captured as the card image in saveImg and passed as shareView
     * in initEvent's ShareModel.
     */
    private lateinit var nsShareImg: NestedScrollView

    //用户id
    private var userId: String? = ""

    //    昵称
    var nickName: String? = ""

    private lateinit var tvNickname: TextView

    //    邀请码
    var inviteCode: String = ""

    //    邀请二维码
    private lateinit var ivInvitationQr: ImageView
    var headImg: String? = ""
    /**
     * vipType, inviteCodeType and userRank feed UserInfoSetUtil for the personal card and are
     * turned into strings for ShareModel.
     */
    private var vipType = 0
    var type = TYPE_PERSONAL_VALUE
    var userRank = 1
    private lateinit var civPhoto: CircleImageView
    private lateinit var touxiangk: ImageView

    /**
     * Holds the first successful capture; later saves reuse it without rendering nsShareImg again.
     */
    private var saveImgUri: Uri? = null
    private var shareDialog: ShareImgAlertDialog? = null
    /**
     * Icon order fixes the grid positions handled in onItemClick: 0 contacts, 1 opinion, 2 photo,
     * 3 link, 4 more. It must stay parallel to arrayId in initView.
     */
    private val popImgItem = arrayOf(
        R.drawable.ic_invite_share_contacts,
        R.drawable.ic_invite_share_opinion,
        R.drawable.ic_invite_share_photo,
        R.drawable.ic_invite_share_link,
        R.drawable.ic_invite_share_more
    )

    override fun getLayoutResId(): Int {
        return R.layout.activity_invitation_friend
    }

    /**
     * Read from the intent or the stored user bean, then passed to UserInfoSetUtil and ShareModel.
     */
    var inviteCodeType = 0
    override fun initView() {
        nsShareImg = findViewById(MessageR.id.ns_share_img)
        civPhoto = findViewById(MessageR.id.ci_user_header)
        tvNickname = findViewById(MessageR.id.tv_user_name)
        ivInvitationQr = findViewById(R.id.iv_invitation_qr)
        touxiangk = findViewById(MessageR.id.touxikuang)

        // Labels parallel to popImgItem, one per grid position, so both arrays must keep five
        // entries in the same order.
        val arrayId = arrayOf(
            R.string.Universal_0268,
            R.string.opinions_0034,
            R.string.Universal_0077,
            R.string.opinions_0035,
            R.string.Universal_0166
        )
        // A missing extra defaults to the personal card.
        type = intent.getIntExtra(INVITE_TYPE_NAME, TYPE_PERSONAL_VALUE)
        userId = intent.getStringExtra("userId")
        nickName = intent.getStringExtra("nickName")
        // Never null, so the URL concatenation below always gets a string.
        inviteCode = intent.getStringExtra("inviteCode") ?: ""
        headImg = intent.getStringExtra("avatar")
        vipType = intent.getIntExtra("vipType", 0)
        inviteCodeType = intent.getIntExtra("inviteCodeType", 0)
        userRank = intent.getIntExtra("userRank", 1)

        val activity: Activity = this
        ImmersionBar.with(activity)
            .statusBarView(findViewById(MessageR.id.status_bar_view)) // 设置状态栏view,view的高度就是状态的高度
            .init()
        tbvInvitationFriend = findViewById(MessageR.id.tbv_invitation_friend)
        // Only for a personal card opened without a userId, meaning the user's own card. userId is
        // still taken from SpUtil when no bean is stored, but the other fields then keep their
        // extra values.
        if ((TextUtils.isEmpty(userId)) && (type == TYPE_PERSONAL_VALUE)) {
            val userBean: UserBean? = SpUtil.readUserBean()
            userId = SpUtil.getUserId()
            if (userBean != null) {
                nickName = userBean.nickName
                // A null or empty stored code becomes "", so the share URL ends at the base
                // address instead of carrying the text "null".
                inviteCode = if (StringUtil.isEmptyOrNull(userBean.inviteCode)) {
                    ""
                } else {
                    userBean.inviteCode
                }
                headImg = userBean.headImg
                userRank = userBean.userRank
                vipType = userBean.vipType
                inviteCodeType = userBean.inviteCodeType
            }
        }
        val resultName: String
        if (type == TYPE_PERSONAL_VALUE) {
            resultName = getString(R.string.chat_home_0007)
            // Fills avatar, frame, VIP logo, level, ID, lighting view and name for the personal
            // card from the values gathered above.
            UserInfoSetUtil.setInfo(
                mContext,
                findViewById(R.id.ci_user_header),
                findViewById(R.id.touxikuang),
                findViewById(R.id.iv_vip_logo),
                findViewById(R.id.tv_level),
                findViewById(R.id.tv_user_id),
                findViewById(R.id.lightingview),
                vipType,
                headImg,
                userRank,
                inviteCode,
                inviteCodeType,
                findViewById(R.id.tv_user_name),
                nickName
            )

            // The personal URL is the unified share base followed by the invite code; for example,
            // code "AB12" gives base + "AB12".
            url = HttpUrl.UNIFIED_SHARE_URL() + inviteCode
            if (type != TYPE_PERSONAL_VALUE && SpUtil.readUserBean() != null) {
                SpUtil.readUserBean().nickName
            }
            Log.d("", "")
            // The QR bitmap is 135dp square, with no logo, drawn in the given hex colour. It is
            // only set when creation returns non-null.
            val qrCode = QRCodeUtil.createQRCode(
                // 二维码内容。
                url,
                // 二维码图片宽度。
                DeviceUtil.dip2px(mContext, 135f),
                DeviceUtil.dip2px(mContext, 135f),
                // 二维码的logo
                null,
                // 二维码颜色。
                "#696969"
            )
            if (null != qrCode) {
                ivInvitationQr!!.setImageBitmap(qrCode)
            }
            LogUtils.d("=======USER_QR_URL===$url")
            // Listeners are wired only after url has been assigned, because their handlers read
            // it.
            initEvent(url)
        } else {
            // In the group branch, the group ID replaces userId, so jumpShareCard and
            // ShareModel.cardId carry the group ID.
            val groupId = intent.getStringExtra("groupId")
            val groupCode = intent.getStringExtra("groupCode")
            intent.getStringExtra("groupNumPeople")

            userId = groupId
            inviteCode = groupCode ?: ""
            // 群头像
            GlideUtils.loadCircle(
                civPhoto, headImg,
                R.mipmap.icon_def_group_avatar
            )
            // The group code is shown as the ID, on a transparent background.
            findViewById<TextView>(R.id.tv_user_id).text = "ID:$inviteCode"
            findViewById<TextView>(R.id.tv_user_id).background =
                mContext.getResources().getDrawable(R.color.transparent)
            tvNickname.setMaxLines(1)
            tvNickname.setEllipsize(TextUtils.TruncateAt.END)

            resultName = getString(R.string.book_community_0006)
            // The group URL needs the current user's own invite code plus the group code; for
            // example, "AB12" and "G9" give base + "AB12&g=G9". Without a stored code, only a
            // toast is shown: no QR, no listeners, and url stays unassigned.
            if (SpUtil.readUserBean() != null && !TextUtils.isEmpty(SpUtil.readUserBean().inviteCode)) {
                url = HttpUrl.UNIFIED_SHARE_URL() + SpUtil.readUserBean().inviteCode + "&g=" + groupCode
                val qrCode = QRCodeUtil.createQRCode(
                    // 二维码内容。
                    url,
                    // 二维码图片宽度。
                    DeviceUtil.dip2px(mContext, 135f),
                    DeviceUtil.dip2px(mContext, 135f),
                    // 二维码的logo
                    null,
                    // 二维码颜色。
                    "#696969"
                )

                if (null != qrCode) {
                    ivInvitationQr!!.setImageBitmap(qrCode)
                }
                LogUtils.d("=======GROUP_QR_URL===$url")
                initEvent(url)
            } else {
                ToastUtil.showToast(getString(R.string.Universal_0162))
            }
        }
        tbvInvitationFriend.setTitle(activity, true, resultName, "")
        // The right title-bar icon stays usable only on the user's own personal card, checked by
        // comparing userId with the stored ID. Otherwise it is hidden and disabled.
        if (type == TYPE_PERSONAL_VALUE && userId == SpUtil.getUserId()) {
            val ta = this.theme
                .obtainStyledAttributes(intArrayOf(R.attr.ic_invitation_friend_more_white))
            val drawable = ta.getDrawable(0)
            if (tbvInvitationFriend.ivRight != null) {
                tbvInvitationFriend.ivRight!!.isEnabled = true
            }
            if (tbvInvitationFriend.ivRight != null) {
                tbvInvitationFriend.ivRight
                    .setImageDrawable(
                        this.theme
                            .obtainStyledAttributes(intArrayOf(R.attr.ic_invitation_friend_more_white))
                            .getDrawable(0)
                    )
            }
        } else {
            if (tbvInvitationFriend.ivRight != null) {
                tbvInvitationFriend.ivRight.visibility = View.GONE
            }
            if (tbvInvitationFriend.ivRight != null) {
                tbvInvitationFriend.ivRight!!.isEnabled = false
            }
        }

        // Long nicknames are cut at five ems with a trailing ellipsis.
        tvNickname.maxEms = 5
        tvNickname.ellipsize = TextUtils.TruncateAt.END
        tvNickname.text = nickName

        myGridShareDialog =
            MyGridShareDialog(
                this@InvitationFriendActivity,
                224,
                20,
                popImgItem,
                arrayId, object : MyGridShareDialog.OnItemClick {
                    // Positions follow popImgItem. 0 sends the card to a chat, 1 captures then
                    // posts, 2 captures then previews, 3 copies the URL and 4 shares text.
                    override fun setOnItemClick(position: Int) {
                        when (position) {
                            3 -> {
//                                复制链接
                                val isHaveCopyResult = MyAppUtil.copyContent(url)
                                if (isHaveCopyResult) {
                                    MyToast.showToast(R.string.Universal_0118)
                                }
                            }
                            4 -> {
                                // 分享链接到其他应用
                                shareOtherAppUrl(type)
                            }
                            0 -> {
                                jumpShareCard(
                                    type,
                                    nickName,
                                    inviteCode,
                                    headImg
                                )
                            }
                            1 -> {
                                // The callback runs only after a successful capture, or at once if
                                // an image is already cached.
                                saveImg(object : SaveImgListener {
                                    override fun onSaveImgSuccessListener(uri: Uri) {
                                        jumpPostBlog(uri)
                                    }
                                })
                            }
                            2 -> {
                                saveImg(object : SaveImgListener {
                                    override fun onSaveImgSuccessListener(uri: Uri) {
                                        new_share_dialog(uri)
                                    }
                                })
                            }
                        }
                    }
                })


    }

    /**
     * Opens a preview of the captured image. Confirming passes the dialog on to showImgShareApp so
     * the next step can dismiss it.
     */
    private fun new_share_dialog(uri: Uri) {
        val shareImgAlertDialog = ShareImgAlertDialog(
            this@InvitationFriendActivity,
            uri.toString(),
            object : ShareImgAlertDialog.OnBtnConfirmListener {
                override fun onBtnConfirm(shareImgAlertDialog: ShareImgAlertDialog?) {
                    shareImgAlertDialog?.let { showImgShareApp(uri, it) }
                }
            })
        shareImgAlertDialog.show()
    }

    /**
     * 跳转分享名片
     * @param cardShareType 类型 1.个人、  2.群组
     */
    fun jumpShareCard(
        cardShareType: Int,
        nickName: String?,
        inviteCode: String?,
        headImg: String?
    ) {
        // Keys read by RelayRecentlyChatActivity. share_group_card is true only for type 2, and
        // share_card_url carries the avatar address.
        val bundle = Bundle()
        bundle.putBoolean("share_card", true)
        bundle.putBoolean(
            "share_group_card",
            cardShareType == TYPE_GROUP_VALUE
        )
        bundle.putString("share_card_id", userId)
        bundle.putString("share_card_nick_name", nickName)
        bundle.putString("share_card_invite_code", inviteCode)
        bundle.putString("share_card_url", headImg)
        bundle.putBoolean("share_status", true)
        startActivity(RelayRecentlyChatActivity::class.java, bundle)
    }

    /**
     * 跳转分享图片
     */
    private fun jumpShareImg(uri: Uri) {
        // Sends the captured image to a chat chosen in RelayRecentlyChatActivity under the
        // post_file key.
        val bundle = Bundle()
        bundle.putBoolean("share_img", true)
        bundle.putParcelable("post_file", uri)
        startActivity(RelayRecentlyChatActivity::class.java, bundle)
    }

    /**
     * 跳转发布动态
     */
    fun jumpPostBlog(uri: Uri) {
        // Opens PostBlogActivity with the image under the same post_file key used for chat
        // sharing.
        val bundle = Bundle()
        bundle.putParcelable("post_file", uri)
        startActivity(PostBlogActivity::class.java, bundle)
    }

    fun saveImg(onSaveImgSuccess: SaveImgListener) {
        // A cached URI short-circuits the capture, and the listener fires synchronously.
        saveImgUri?.run {
            onSaveImgSuccess.onSaveImgSuccessListener(saveImgUri!!)
            return
        }

        // The title bar and share button are hidden so they are left out of the captured image.
        // They are made visible again inside onSuccess.
        tbvInvitationFriend.visibility = View.INVISIBLE
        val button = findViewById<Button>(R.id.btn_share_invite_code)
        button.visibility = View.INVISIBLE
        // The file name is the nickname followed by "shareInvitation".
        ImageSaveUtil.toSaveQrImg(
            this@InvitationFriendActivity,
            nsShareImg,
            nickName + "shareInvitation",
            object : ImageSaveUtil.CallBack {
                override fun onSuccess(uri: Uri) {
                    tbvInvitationFriend.visibility = View.VISIBLE
                    val shareInviteCodeButton = findViewById<Button>(R.id.btn_share_invite_code)
                    shareInviteCodeButton.visibility = View.VISIBLE
                    saveImgUri = uri
                    onSaveImgSuccess.onSaveImgSuccessListener(uri)
                }
            })
    }

    /**
     * Callback for saveImg, given the URI of the captured card image.
     */
    interface SaveImgListener {
        fun onSaveImgSuccessListener(uri: Uri)
    }

    /**
     * Three-option grid sized to a third of the screen width. Options 0 and 1 close the preview
     * before navigating, while option 2 leaves it open until the chooser returns.
     */
    fun showImgShareApp(imgUrl: Uri, dialog: ShareImgAlertDialog) {
        var arrayId = arrayOf(
            R.drawable.ic_invite_share_contacts,
            R.drawable.ic_invite_share_opinion,
            R.drawable.ic_invite_share_more
        )
        var arrayStr = arrayOf(
            R.string.Universal_0268,
            R.string.opinions_0034,
            R.string.Universal_0166
        )
        MyGridShareDialog(
            this@InvitationFriendActivity,
            DeviceUtil.getScreenWidth() / 3,
            0,
            arrayId,
            arrayStr,
            object : MyGridShareDialog.OnItemClick {
                override fun setOnItemClick(position: Int) {
                    when (position) {
                        0 -> {
                            dialog.dismiss()
                            jumpShareImg(imgUrl)
                        }
                        1 -> {
                            dialog.dismiss()
                            jumpPostBlog(imgUrl)
                        }
                        2 -> {
                            val shareImageIntent = Intent(
                                Intent.ACTION_SEND
                            )
                            shareImageIntent.action = Intent.ACTION_SEND
                            shareImageIntent.type = "image/*"
                            // The image goes out as EXTRA_STREAM under the generic image MIME
                            // type, so receiving apps read it from the URI.
                            shareImageIntent.putExtra(Intent.EXTRA_STREAM, imgUrl)
                            val shareImageChooser = Intent.createChooser(
                                shareImageIntent,
                                getString(R.string.Universal_0041)
                            )
                            // The preview dialog is kept so it can be dismissed when the chooser
                            // returns with REQUEST_SHARE_SUCCESS_CODE in onActivityResult.
                            shareDialog = dialog
                            startActivityForResult(shareImageChooser, REQUEST_SHARE_SUCCESS_CODE)
                        }

                    }
                }
            }).show()
    }

    /**
     * A group share formats the current user's stored nickname with the URL. A personal share uses
     * the nickname currently shown in tvNickname.
     */
    fun shareOtherAppUrl(type: Int) {
        val shareTextIntent = Intent(Intent.ACTION_SEND)
        shareTextIntent.type = "text/plain"
        var shareText: String
        if (type == TYPE_GROUP_VALUE) {
            shareText = String.format(
                this.resources.getString(R.string.personal_0050),
                SpUtil.readUserBean().nickName, url
            )
        } else {
            shareText = String.format(
                this.resources.getString(R.string.personal_0049),
                tvNickname.text.toString(), url
            )
        }
        shareTextIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        // 目标应用选择对话框的标题
        val shareTextChooser = Intent.createChooser(
            shareTextIntent,
            getString(R.string.Universal_0041)
        )
        // The chooser always appears, even when a default app for plain text exists.
        startActivity(shareTextChooser)
    }


    /**
     * requestEach emits once for the single permission. Granted shows the main share grid; denied
     * sends the user to the app's settings page.
     */
    private fun checkPermissions() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission) {
                if (permission.granted) {
                    myGridShareDialog.show()
                } else {
                    AppGoSettingUtil.toSelfSetting(this@InvitationFriendActivity)
                }
            }
        })
    }

    /**
     * Assigned in initView only on the paths that also call initEvent. Reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var url: String
    /**
     * The url parameter shadows the property, so the share text uses the parameter, which holds
     * the value assigned just before the call.
     */
    private fun initEvent(url: String) {
        tbvInvitationFriend.ivRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // The record page URL carries theme and language, for example
                // "?colorMode=day&language=en" when SpUtil.getTheme() is true and the language is
                // "en".
                bundle.putString(
                    "url", HttpUrl.htmlPersonalInviteRecordUrl() +
                            "?colorMode=" + (if (SpUtil.getTheme()) "day&language=" else "night&language=") + SpUtil.getAppLanguage()
                )
                bundle.putInt("page_type_code", 1)
                startActivity(MyWebViewActivity::class.java, bundle)
            }
        })

        var nbtnShareInviteCode = findViewById<Button>(R.id.btn_share_invite_code)
        nbtnShareInviteCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var shareText: String
                // Uses the same text rules as shareOtherAppUrl, so group shares are signed with
                // the current user's nickname.
                if (type == TYPE_GROUP_VALUE) {
                    shareText = String.format(
                        mContext.resources.getString(R.string.personal_0050),
                        SpUtil.readUserBean().nickName, url
                    )
                } else {
                    shareText = String.format(
                        mContext.resources.getString(R.string.personal_0049),
                        tvNickname.text.toString(), url
                    )
                }

                // The model carries both the card view, for image sharing, and the formatted text.
                // Numeric profile fields are sent as strings.
                var model = ShareModel()
                model.shareType = ShareType.SHARE_BUSINESS_CARD
                model.shareView = nsShareImg
                model.shareUrl = shareText
                model.isShareGroupCard = type == TYPE_GROUP_VALUE
                model.cardId = userId

                model.nickName = nickName
                model.inviteCode = inviteCode
                model.headImg = headImg
                model.vipType = vipType.toString()
                model.inviteCodeType = inviteCodeType.toString()
                model.userRank = userRank.toString()
                ShareUtil.showShareDialog(getMContext(), model)
            }
        })
    }

    /**
     * REQUEST_SHARE_SUCCESS_CODE is the request code used when opening the image chooser; the
     * preview dialog is closed on return, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The preview dialog is closed only if still showing, and only for this request code.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SHARE_SUCCESS_CODE) {
            shareDialog?.run {
                if (isShowing) {
                    dismiss()
                }
            }
        }
    }

    /**
     * INVITE_TYPE_NAME is the intent extra key callers set to TYPE_PERSONAL_VALUE or
     * TYPE_GROUP_VALUE.
     */
    companion object {
        const val INVITE_TYPE_NAME = "inviteTypeName"
        const val TYPE_PERSONAL_VALUE = 1
        const val TYPE_GROUP_VALUE = 2
        const val REQUEST_SHARE_SUCCESS_CODE = 100

    }
}
