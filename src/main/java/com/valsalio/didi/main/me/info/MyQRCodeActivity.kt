/*
 * Shows the user's profile card with a QR code and saves the QR image to storage. initView fills
 * in the avatar, nickname, invite code and signature from intent extras. The save button calls
 * checkPermissions, which asks for write-storage permission and, once it is granted, passes the
 * iv_qr_code view to ImageSaveUtil. If the permission is refused, it opens the app's system
 * settings instead.
 */
package com.valsalio.didi.main.me.info

import android.Manifest
import android.net.Uri
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.ImageSaveUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.view.CircleImageView
import com.luck.picture.lib.permissions.Permission
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.functions.Consumer

class MyQRCodeActivity : BaseActivity() {

    private lateinit var userBean: UserBean

    override fun getLayoutResId(): Int {
        return R.layout.activity_my_qr_code
    }

    override fun initView() {
        initToolbar(
            false,
            R.string.book_friend_0021,
            R.drawable.ic_back
        )

        // Every displayed value comes from these extras, not from SpUtil; a missing extra gives
        // null.
        val nickName = intent.getStringExtra("nickName")
        val userId = intent.getStringExtra("userId")
        val inviteCode = intent.getStringExtra("inviteCode")
        val headPhoto = intent.getStringExtra("avatar")
        val personalSign = intent.getStringExtra("personalSign")

        userBean = SpUtil.readUserBean()

        val cirHead = findViewById<CircleImageView>(R.id.cir_head_photo)
        GlideUtils.loadMyHeadImg(headPhoto, cirHead)

        val tvName = findViewById<TextView>(R.id.tv_nick_name).apply {
            text = nickName
        }

        val tvPreCode = findViewById<TextView>(R.id.tv_per_pass_code).apply {
            val string = getString(R.string.Universal_0262)
            // The invite code is inserted into the Universal_0262 format string.
            val text = String.format(string, inviteCode)
            setText(text)
        }

        val tvPerSign = findViewById<TextView>(R.id.tv_per_sign).apply {
            // A null or empty signature shows the placeholder text instead.
            text = if (TextUtils.isEmpty(personalSign)) {
                resources.getString(R.string.book_friend_0007)
            } else {
                personalSign
            }
        }

        if (TextUtils.isEmpty(userId)) {
        }

        val btnSave = findViewById<Button>(R.id.btn_save_photo).apply {
            setOnClickListener {
                checkPermissions()
            }
        }
    }

    private fun checkPermissions() {
        // requestEach emits one Permission result for each permission requested, so with one
        // permission the consumer runs once per request.
        RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(Consumer<Permission> {
                if (it.granted) {
                    val view = findViewById<ImageView>(R.id.iv_qr_code)
                    // The saved image's name uses the nickname stored in SpUtil, not the nickName
                    // extra, followed by a fixed suffix string.
                    val nickname = SpUtil.readUserBean().nickName + resources.getString(R.string.wallet_list_0031)
                    ImageSaveUtil.toSaveQrImg(this, view, nickname, object : ImageSaveUtil.CallBack {
                        override fun onSuccess(uri: Uri) {
                        }
                    })
                } else {
                    // Any result other than granted sends the user to the app's settings screen to
                    // grant the permission by hand.
                    AppGoSettingUtil.toSelfSetting(this)
                }
            })
    }
}
