/*
 * Shows an invitation card for the current user or for a group, with a QR code of a share link,
 * and offers several ways to share it. initView reads the intent extras, falls back to the stored
 * user profile for a personal invite with no userId, styles the ID, VIP and level views, builds
 * the link and QR bitmap, and creates the five-item share menu. The invite button asks for storage
 * permission before showing that menu. Image options first capture the card area through saveImg,
 * which keeps the resulting Uri in saveImgUri for reuse. The image chooser is started for a result
 * so onActivityResult can close the dialog kept in shareDialog.
 */
package com.valsalio.didi.main.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.opinion.PostBlogActivity
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.ImageSaveUtil
import com.valsalio.didi.utils.MapUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QRCodeUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.CircleImageView
import com.valsalio.didi.view.LightningView
import com.valsalio.didi.view.MyGridShareDialog
import com.valsalio.didi.view.ShareImgAlertDialog
import com.valsalio.didi.view.TitleBarView
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.permissions.RxPermissions

class NewInvatationFrendsActivity : BaseActivity() {
    companion object {
        /**分享类型：个人*/
        const val TYPE_PERSONAL_VALUE: Int = 1
        /**分享类型：群*/
        const val TYPE_GROUP_VALUE: Int = 2


        /**
         * Request code for the image chooser started in showImgShareApp; onActivityResult matches
         * it to close shareDialog.
         */
        const val REQUEST_SHARE_SUCCESS_CODE: Int = 100

        /**邀请类型参数键*/
        const val INVITE_TYPE_NAME = "inviteTypeName"
    }


    /**
     * Null until the first capture succeeds; from then on saveImg returns this Uri without
     * capturing again, so every later image share reuses that first capture.
     */
    private var saveImgUri: Uri? = null

    private lateinit var civPhoto: CircleImageView
    private lateinit var tvNickname: TextView


    /**转发点半透明背景*/
    private lateinit var rlShareBottom: ConstraintLayout
    /**顶部返回键*/
    private lateinit var imgBtnBack: ImageView
    /**底部立即邀请好友按钮*/
    private lateinit var tvInviteFriendsNow: Button
    /**邀请二维码*/
    private lateinit var ivInvitationQr: ImageView
    private lateinit var nsShareImg: ScrollView

    /**
     * Set only when the system-share option in showImgShareApp launches the chooser, and read in
     * onActivityResult; it is never reset to null.
     */
    private var shareDialog: ShareImgAlertDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.new_activity_invatation_frends
    }

    /**
     * Receives the Uri of the captured card, either at once from the cached saveImgUri or later
     * from ImageSaveUtil's onSuccess.
     */
    interface SaveImgListener {
        fun onSaveImgSuccessListener(imgUri: Uri)
    }

    /**分享弹窗*/
    private lateinit var myGridShareDialog: MyGridShareDialog

    /**
     * Menu icons in click order; index i must match popTxItem[i] in initView and the position
     * branches in setOnItemClick, so all three must change together.
     */
    private val popImgItem = arrayOf(R.drawable.ic_invite_share_contacts, R.drawable.ic_invite_share_opinion,
            R.drawable.ic_invite_share_photo, R.drawable.ic_invite_share_link, R.drawable.ic_invite_share_more)

    private var userId = ""

    private var nickName = ""
    private var inviteCode = ""
    private var headImg = ""
    /**
     * Assigned in initView before the QR code, the menu and initEvent use it; reading it before
     * initView runs throws.
     */
    private lateinit var url: String
    private lateinit var tbvInvitationFriend: TitleBarView

    /**邀请类型：1*/
    private var type = TYPE_PERSONAL_VALUE

    override fun initView() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener {
            finish()
        }
        //区域截图--------
        nsShareImg = findViewById<ScrollView>(R.id.ns_share_img)
        civPhoto = findViewById<CircleImageView>(R.id.civ_friend_icon)
        tvNickname = findViewById<TextView>(R.id.tv_name)

        ivInvitationQr = findViewById(R.id.iv_invitation_qr)

        imgBtnBack = findViewById(R.id.image_back)
        tvInviteFriendsNow = findViewById(R.id.btn_invatation_frend)
        rlShareBottom = findViewById(R.id.cl_bottom)

        val popTxItem = arrayOf(R.string.Universal_0268, R.string.opinions_0034, R.string.Universal_0077,
                R.string.opinions_0035, R.string.Universal_0166)
        //end--------------
        type = intent.getIntExtra(INVITE_TYPE_NAME, TYPE_PERSONAL_VALUE)
        // Missing extras become empty strings, so later checks use isEmpty and string
        // concatenation never sees null.
        userId = intent.getStringExtra("userId") ?: ""
        nickName = intent.getStringExtra("nickName") ?: ""
        inviteCode = intent.getStringExtra("inviteCode") ?: ""
        headImg = intent.getStringExtra("avatar") ?: ""

        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.status_bar_view))
                .init()
        // 个人区域截图赋值
        if (TextUtils.isEmpty(userId)) {
            // The stored profile replaces the extras only when no userId was passed and the invite
            // is personal; a group invite without userId keeps its extras.
            if (type == TYPE_PERSONAL_VALUE) {
                val bean = SpUtil.readUserBean()
                userId = SpUtil.getUserId()
                nickName = bean.nickName ?: ""
                inviteCode = bean.inviteCode
                headImg = bean.headImg ?: ""
                var inviteCodeType = bean.inviteCodeType
                // 靓号与非靓号样式切换
                if (inviteCodeType == 1) {
                    // Premium ID style: special background, a leading icon given explicit bounds
                    // so setCompoundDrawables can draw it, and a dark text colour.
                    val id = findViewById<TextView>(R.id.tv_id)
                    id.setBackground(resources.getDrawable(R.mipmap.bg_vip_number))
                    val drawable = mContext.resources.getDrawable(R.mipmap.ic_vip_number)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    id.setCompoundDrawables(drawable, null, null, null)
                    id.setTextColor(resources.getColor(R.color.color_543E24))

                    // Measuring with UNSPECIFIED specs gives the label's natural size before
                    // layout has run, so its width is known here in initView.
                    val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    id.measure(width, height)
                    val textHeight = id.getMeasuredHeight()
                    val textWidth = id.getMeasuredWidth()
                    // The lightning overlay is made visible and given the label's measured width
                    // so the effect covers just the ID text.
                    val lightingview = findViewById<LightningView>(R.id.lightingview)
                    lightingview.visibility = View.VISIBLE
                    var layoutParams = lightingview.layoutParams as FrameLayout.LayoutParams
                    layoutParams.width = textWidth // 修改闪电分照宽度为文本宽度
                    lightingview.layoutParams = layoutParams
                } else {
                    val id = findViewById<TextView>(R.id.tv_id)
                    id.setTextColor(resources.getColor(R.color.white))
                }
                // vip标识切换
                if (bean.vipType == 1) {
                    val vipLogoIv = findViewById<ImageView>(R.id.vip_logo)
                    vipLogoIv.visibility = View.VISIBLE
                } else {
                    val vipLogoIv = findViewById<ImageView>(R.id.vip_logo)
                    vipLogoIv.visibility = View.GONE
                }
                // 等级切换
                if (bean.userRank > 30) {
                    // Ranks above 30 are drawn as two digit images; for userRank 47, tenDigit is 4
                    // and unitsDigit is 47 - 40 = 7, each mapped to an image by MapUtil.
                    val ll_lv = findViewById<LinearLayout>(R.id.ll_lv)
                    ll_lv.visibility = View.VISIBLE
                    val tvLv = findViewById<TextView>(R.id.tv_lv)
                    tvLv.visibility = View.GONE
                    val tenDigit = bean.userRank / 10 // 十位数
                    val unitsDigit = bean.userRank - tenDigit * 10
                    var tvLvLeft = findViewById<ImageView>(R.id.tv_lv_left)
                    tvLvLeft.setImageResource(MapUtil.getImageResId(tenDigit))
                    var tv_lv_right = findViewById<ImageView>(R.id.tv_lv_right)
                    tv_lv_right.setImageResource(MapUtil.getImageResId(unitsDigit))

                    var touxikuang = findViewById<ImageView>(R.id.touxikuang)
                    touxikuang.setBackground(resources.getDrawable(R.mipmap.icon_me_touxiangkuang))

                } else {
                    val ll_lv = findViewById<LinearLayout>(R.id.ll_lv)
                    ll_lv.visibility = View.GONE
                    val tvLv = findViewById<TextView>(R.id.tv_lv)
                    tvLv.visibility = View.VISIBLE
                    // Ranks of 30 or less are shown as plain text in tv_lv instead of digit
                    // images, with a different avatar frame.
                    tvLv.setText("" + bean.userRank)
                    var touxikuang = findViewById<ImageView>(R.id.touxikuang)
                    touxikuang.setBackground(resources.getDrawable(R.mipmap.touxiangk1))
                }

            }
        }
        tvNickname.setText(nickName)
        // Runs before the group branch reassigns inviteCode, so for a group invite this label
        // shows the inviteCode extra, not groupCode.
        findViewById<TextView>(R.id.tv_id).text = "ID:" + inviteCode
        if (type == TYPE_PERSONAL_VALUE) {
            val sHead = resources.getString(R.string.invite_friends)
            // Personal link: the share base URL with the invite code appended directly.
            url = HttpUrl.UNIFIED_SHARE_URL() + inviteCode
            GlideUtils.loadMyHeadImg(headImg, civPhoto)
        } else {
            val groupId = intent.getStringExtra("groupId")
            val groupCode = intent.getStringExtra("groupCode")
            val groupNumPeople = intent.getStringExtra("groupNumPeople")
            // For a group invite userId and inviteCode now hold the group's id and code, which
            // jumpShareCard later sends as the card id.
            this.userId = groupId
            this.inviteCode = groupCode
            val sHead = resources.getString(R.string.book_community_0006)
            // Group link carries both the signed-in user's invite code and the group code; with
            // invite code AB12 and group code G7 it ends in AB12&g=G7.
            url = HttpUrl.UNIFIED_SHARE_URL() + SpUtil.readUserBean().inviteCode + "&g=" + groupCode
            GlideUtils.loadCircle(civPhoto, headImg, R.mipmap.icon_def_group_avatar)
        }
        // Encodes the final url into a 430 by 430 bitmap shown on the card, so the QR and the
        // copied or shared link always match.
        val bitmap = QRCodeUtil.createQRCode(url, 430, 430, null, "#000000")
        ivInvitationQr.setImageBitmap(bitmap)
        myGridShareDialog = MyGridShareDialog(this, 224, 20, popImgItem, popTxItem,
                object : MyGridShareDialog.OnItemClick {
                    override fun setOnItemClick(position: Int) {
                        // Positions follow popImgItem: 0 sends a card to a recent chat, 1 posts
                        // the captured image, 2 opens an image preview dialog, 3 copies the link,
                        // 4 shares the link as text.
                        when (position) {
                            0 -> {
                                jumpShareCard(type, nickName!!, inviteCode!!, headImg!!)
                            }
                            1 -> {
                                saveImg(object : SaveImgListener {
                                    override fun onSaveImgSuccessListener(imgUri: Uri) {
                                        jumpPostBlog(imgUri)
                                    }
                                })
                            }
                            2 -> {
                                saveImg(object : SaveImgListener {
                                    override fun onSaveImgSuccessListener(imgUri: Uri) {
                                        // Previewing the captured image; confirming opens a second
                                        // menu of targets for that same Uri.
                                        val shareImgAlertDialog = ShareImgAlertDialog(this@NewInvatationFrendsActivity,
                                                imgUri.toString(), object : ShareImgAlertDialog.OnBtnConfirmListener {
                                            override fun onBtnConfirm(dialog: ShareImgAlertDialog?) {
                                                if (dialog != null) {
                                                    showImgShareApp(imgUri, dialog)
                                                }

                                            }

                                        })
                                        shareImgAlertDialog.show()
                                    }

                                })
                            }
                            3 -> {
                                // The toast appears only when copyContent reports success; a
                                // failed copy shows nothing.
                                val result = MyAppUtil.copyContent(url)
                                if (result) {
                                    MyToast.showToast(R.string.Universal_0118)
                                }
                            }
                            4 -> {
                                shareOtherAppUrl(type)
                            }
                        }
                    }

                })

        // Attaches the invite button handler; done last so the menu it shows already exists.
        initEvent(url)
    }

    /**
     * 跳转至最近会话分享名片
     */
    internal fun jumpShareCard(cardShareType: Int, nickName: String,
                               inviteCode: String, headImg: String) {
        // Opens the recent-chat picker in card mode; share_group_card tells it whether the card is
        // for a group, and the avatar string travels under share_card_url.
        val bundle = Bundle()
        bundle.putBoolean("share_card", true)
        bundle.putBoolean("share_group_card", cardShareType == TYPE_GROUP_VALUE)
        bundle.putString("share_card_id", userId)
        bundle.putString("share_card_nick_name", nickName)
        bundle.putString("share_card_invite_code", inviteCode)
        bundle.putString("share_card_url", headImg)
        bundle.putBoolean("share_status", true)
        startActivity(RelayRecentlyChatActivity::class.java, bundle)
    }

    /**
     * 跳转至最近会话分享图片
     */
    private fun jumpShareImg(uri: Uri) {
        val bundle = Bundle()
        bundle.putBoolean("share_img", true)
        // Uses the same post_file key as jumpPostBlog, so both targets receive the image Uri the
        // same way.
        bundle.putParcelable("post_file", uri)
        startActivity(RelayRecentlyChatActivity::class.java, bundle)
    }

    /**
     * 跳转至意见广场发帖
     */
    internal fun jumpPostBlog(fileName: Uri) {
        val bundle = Bundle()
        bundle.putParcelable("post_file", fileName)
        startActivity(PostBlogActivity::class.java, bundle)
    }


    /**
     * 保存图片
     */
    internal fun saveImg(SaveImgListener: SaveImgListener) {
        // Cache hit: the listener runs at once and no new capture is taken.
        if (saveImgUri != null) {
            SaveImgListener.onSaveImgSuccessListener(saveImgUri!!)
            return
        }
        // Before capture the bottom overlay is shown and the back and invite buttons hidden, so
        // the image holds the overlay but not the controls; only onSuccess restores them.
        rlShareBottom.visibility = View.VISIBLE
        imgBtnBack.visibility = View.GONE
        tvInviteFriendsNow.visibility = View.GONE
        // The saved file name is the nickname followed by shareInvitation.
        ImageSaveUtil.toSaveQrImg(this, nsShareImg, "$nickName" + "shareInvitation", object :
                ImageSaveUtil.CallBack {
            override fun onSuccess(savedPath: Uri) {
                imgBtnBack.visibility = View.VISIBLE
                tvInviteFriendsNow.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the overlay's space in the layout after
                // capture.
                rlShareBottom.visibility = View.INVISIBLE
                saveImgUri = savedPath
                SaveImgListener.onSaveImgSuccessListener(savedPath)
            }
        })
    }

    /**
     * 显示图片分享弹窗
     */
    internal fun showImgShareApp(imgUrl: Uri, dialog: ShareImgAlertDialog) {
        // 弹窗资源
        val popImgItem = arrayOf(R.drawable.ic_invite_share_contacts, R.drawable.ic_invite_share_opinion,
                R.drawable.ic_invite_share_more)
        val popTxItem = arrayOf(R.string.Universal_0268, R.string.opinions_0034, R.string.Universal_0166)
        // Three-item target menu; positions index the two local arrays above, which differ from
        // the class-level five-item arrays.
        val shareTargetDialog = MyGridShareDialog(this@NewInvatationFrendsActivity, DeviceUtil.getScreenWidth() / 3, 0, popImgItem,
                popTxItem, object : MyGridShareDialog.OnItemClick {
            /**
             * 点击响应
             */
            override fun setOnItemClick(position: Int) {
                when (position) {
                    0 -> {
                        // The preview dialog is closed before moving to the chat or post screen;
                        // the system-share branch instead keeps it open until the chooser returns.
                        dialog.dismiss()
                        jumpShareImg(imgUrl)
                    }
                    1 -> {
                        dialog.dismiss()
                        jumpPostBlog(imgUrl)
                    }
                    2 -> {
                        val intent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "image/*"
                            putExtra(Intent.EXTRA_STREAM, imgUrl)
                        }
                        val chooser = Intent.createChooser(intent, getString(R.string.Universal_0041))
                        // Keep the image dialog so onActivityResult can dismiss it once the
                        // chooser returns.
                        shareDialog = dialog
                        startActivityForResult(chooser, REQUEST_SHARE_SUCCESS_CODE);
                    }
                }
            }
        })
        shareTargetDialog.show()
    }

    /**
     * 分享至其他应用
     */
    internal fun shareOtherAppUrl(type: Int) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            this.type = "text/plain"
        }
        // Group invites name the signed-in user from the stored profile as inviter, while personal
        // invites use the nickname on screen; both append url through a format string.
        if (type == TYPE_GROUP_VALUE) {
            intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.personal_0050),
                    SpUtil.readUserBean().nickName, url))
        } else {
            intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.personal_0049),
                    tvNickname.text.toString(), url))
        }
        val chooser = Intent.createChooser(intent, getString(R.string.Universal_0041))
        // Unlike the image chooser, this one is not started for a result, so no dialog is closed
        // afterwards.
        startActivity(chooser);
    }


    private fun checkPermissions() {
        // requestEach emits one result per permission, here just storage; granted shows the share
        // menu, refused sends the user to this app's system settings.
        RxPermissions(this@NewInvatationFrendsActivity).requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe { permission ->
            if (permission.granted) {
                myGridShareDialog.show()
            } else {
                AppGoSettingUtil.toSelfSetting(this)
            }
        }
    }

    private fun initEvent(url: String) {
        // 立即邀请好友
        tvInviteFriendsNow.setOnClickListener {
            // Every tap asks for permission again before the menu appears.
            checkPermissions()
        }
    }

    /**
     * Only the image-share request is handled; the preview dialog is closed if still showing,
     * whatever resultCode the chooser returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_SHARE_SUCCESS_CODE -> {
                if (shareDialog != null) {
                    if (shareDialog!!.isShowing()) {
                        shareDialog!!.dismiss()
                    }
                }
            }
        }
    }
}
