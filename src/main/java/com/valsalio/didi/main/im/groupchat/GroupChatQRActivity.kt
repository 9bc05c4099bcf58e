/*
 * Shows a group's QR card built from intent extras: the share link is made from the base share
 * URL, the current user's invite code and the group code, then drawn as a 250dp QR bitmap and
 * shown as text. Three buttons act on that link. Copy reads the link back from its text view. Save
 * asks for storage permission first and then saves the rendered QR image view. Share sends the
 * link inside a plain-text chooser intent.
 */
package com.valsalio.didi.main.im.groupchat

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.ImageSaveUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.CircleImageView
import com.luck.picture.lib.permissions.Permission
import com.luck.picture.lib.permissions.RxPermissions
import com.uuzuche.lib_zxing.activity.CodeUtils
import io.reactivex.functions.Consumer

class GroupChatQRActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_group_chat_qrcode
    }

    override fun initView() {
        initToolbar(false, R.string.book_community_0006, R.drawable.ic_back)

        val groupName = intent.getStringExtra("groupName")
        val groupAvatar = intent.getStringExtra("groupAvatar")
        val groupProfile = intent.getStringExtra("groupProfile")
        val groupId = intent.getStringExtra("groupId")
        val groupCode = intent.getStringExtra("groupCode")
        GlideUtils.loadsrc(findViewById<CircleImageView>(R.id.iv_group_qr_icon), groupAvatar, R.mipmap.icon_def_group_avatar)

        // The invite code comes straight after the base URL, then "&g=" and the group code, so
        // invite code A1 and group code 77 give a tail of A1&g=77. This one string is displayed,
        // encoded, copied and shared.
        val qrUrl = HttpUrl.UNIFIED_SHARE_URL() + SpUtil.readUserBean().inviteCode + "&g=" + groupCode

        findViewById<TextView>(R.id.tv_group_qr_name).text = groupName
        findViewById<TextView>(R.id.tv_group_qr_id).text = mContext.resources.getString(R.string.book_community_0007) + groupCode
        findViewById<TextView>(R.id.tv_group_qr_content).text = groupProfile
        findViewById<TextView>(R.id.tv_group_qr_code).text = qrUrl
        // Both sides are converted from 250dp to pixels, so the square bitmap keeps the same
        // on-screen size on any screen density.
        val mBitmap = CodeUtils.createImage(qrUrl, DeviceUtil.dip2px(this, 250F), DeviceUtil.dip2px(this, 250F), null)
        findViewById<ImageView>(R.id.iv_group_qr_image).setImageBitmap(mBitmap)

        findViewById<TextView>(R.id.tv_group_qr_copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The copied text is what was set on this view during initView, so it matches
                // qrUrl unless the view's text changes later.
                val url = findViewById<TextView>(R.id.tv_group_qr_code).text.toString()
                MyAppUtil.copyContent(url)
                ToastUtil.showToast(mContext.resources.getString(R.string.Universal_0313))
            }
        })

        findViewById<TextView>(R.id.tv_group_qr_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                checkPermissions()
            }
        })

        findViewById<TextView>(R.id.tv_group_qr_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"

                val txtTemplate = getString(R.string.personal_0050)
                // The template receives the current user's nickname first and the link second, so
                // its placeholders must appear in that order.
                val txt = String.format(txtTemplate, SpUtil.readUserBean().nickName, qrUrl)

                intent.putExtra(Intent.EXTRA_TEXT, txt)
                val chooserIntent = Intent.createChooser(intent, mContext.resources.getString(R.string.Universal_0243))
                startActivity(chooserIntent)
            }
        })
    }

    //权限
    private fun checkPermissions() {
        // requestEach emits one Permission result for each requested permission; only one is
        // requested here, so accept runs once per request.
        RxPermissions(this)
            .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Permission> {
                override fun accept(permission: Permission?) {
                    // If the permission is granted, the QR image view is saved under the user's
                    // nickname plus a suffix string and a toast confirms success. Otherwise the
                    // user is sent to this app's system settings page.
                    if (permission?.granted!!) {
                        ImageSaveUtil.toSaveQrImg(
                            this@GroupChatQRActivity,
                            findViewById<ImageView>(R.id.iv_group_qr_image),
                            SpUtil.readUserBean().nickName + resources.getString(R.string.wallet_list_0031),
                            object : ImageSaveUtil.CallBack {
                                override fun onSuccess(path: Uri) {
                                    ToastUtil.showToast(getString(R.string.Universal_0105))
                                }
                            })
                    } else {
                        AppGoSettingUtil.toSelfSetting(this@GroupChatQRActivity)
                    }
                }
            })
    }
}
