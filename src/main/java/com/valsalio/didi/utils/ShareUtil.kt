/*
 * Builds share links and share images for several kinds of content, and routes the user to a share
 * target picked from a grid dialog. Each show entry point first writes the object-wide url from
 * the ShareModel, then builds the grid dialog, which is shown only from the storage-permission
 * success callback. Taps on the grid lead to chat forwarding (jumpShareCard), blog posting
 * (jumpPostBlog), image saving with a second target grid, the clipboard, or the system chooser.
 * Because url and myGridShareDialog live on the singleton, helpers such as saveImg and
 * shareOtherAppUrl read whatever the most recent show call stored, so a show call must run first
 * and a newer one replaces those values.
 */
package com.valsalio.didi.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import com.valsalio.didi.R
import com.valsalio.didi.app.MainApp
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.contact.RelayRecentlyChatActivity
import com.valsalio.didi.main.opinion.PostBlogActivity
import com.valsalio.didi.main.opinion.fragments.ShareView
import com.valsalio.didi.model.ShareModel
import com.valsalio.didi.model.ShareToBlogBean
import com.valsalio.didi.model.ShareType
import com.valsalio.didi.model.event.AppEventType
import com.valsalio.didi.model.event.NewShareFinishedEvent
import com.valsalio.didi.permission.Permission
import com.valsalio.didi.permission.UsesPermission
import com.valsalio.didi.view.MyGridShareDialog
import com.valsalio.didi.view.ShareImgAlertDialog
import com.valsalio.didi.view.PersonalPageShareImgAlertDialog
import com.kochava.base.Tracker
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.URLEncoder
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

/**
 * A singleton, so its fields are shared by every caller and screen that uses it.
 */
object ShareUtil {

    /**
     * Request code passed to startActivityForResult when a saved image is sent to the system
     * chooser, so the calling Activity can pick out that result in onActivityResult.
     */
    const val REQUEST_SHARE_CODE = 666

    /**
     * Assigned anew by each show method and read later from the permission callback; reading it
     * before any show method has run throws UninitializedPropertyAccessException.
     */
    private lateinit var myGridShareDialog: MyGridShareDialog

    private var shareDialog: ShareImgAlertDialog? = null

    //弹框ITEM内容
    private val popTextItem = arrayOf(R.string.Universal_0268, R.string.opinions_0034, R.string.Universal_0077, R.string.opinions_0035, R.string.Universal_0166)
    /**
     * popTextItem and popImgItem are parallel: index i gives the label and icon of grid cell i,
     * and that index is the position the click handlers switch on (0 card, 1 blog, 2 image, 3
     * copy, 4 more). Reordering either array changes which branch a cell triggers. Cell width is
     * screen width divided by the 5 entries, e.g. 1080 / 5 = 216 pixels.
     */
    private val popImgItem = arrayOf(R.drawable.ic_invite_share_contacts, R.drawable.ic_invite_share_opinion, R.drawable.ic_invite_share_photo, R.drawable.ic_invite_share_link, R.drawable.ic_invite_share_more)

    /**
     * Default link, made of the unified share URL plus the stored invite code and computed once
     * when the object is first used; every show method overwrites it before building its dialog.
     */
    private var url = HttpUrl.UNIFIED_SHARE_URL() + SpUtil.getInviteCode()

    /**
     * Captures the window's decor view drawing cache and crops it to the on-screen bounds of view;
     * returns null when no cache bitmap is produced.
     */
    fun getBitmap(currentWindow: Window, view: View): Bitmap? {
        val decorView = currentWindow.decorView
        decorView.isDrawingCacheEnabled = true
        decorView.buildDrawingCache()
        // The view position comes from getLocationOnScreen, so screen coordinates are used
        // directly as offsets into the window bitmap.
        var bitmap = decorView.drawingCache
        if (null != bitmap) {
            val width = view.width
            val height = view.height
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Clamps the height to the bitmap bottom: with a 1920 px tall bitmap and a 200 px tall
            // view at y = 1800, 1800 + 200 = 2000 exceeds 1920, so tempHeight = 200 - (2000 -
            // 1920) = 120.
            val tempHeight: Int = if (location[1] + height > bitmap.height && location[1] + height != bitmap.height) {
                height - (location[1] + height - bitmap.height)
            } else {
                height
            }
            // Same clamp for width: a 200 px wide view at x = 1000 on a 1080 px wide bitmap keeps
            // 1080 - 1000 = 80.
            val tempWidth: Int = if (location[0] + width > bitmap.width) {
                bitmap.width - location[0]
            } else {
                width
            }
            // createBitmap throws if the crop start lies outside the bitmap. A view that is partly
            // off-screen above or to the left is cropped from the edge of the bitmap.
            bitmap = Bitmap.createBitmap(bitmap, maxOf(0, location[0]), maxOf(0, location[1]), tempWidth + minOf(0, location[0]), tempHeight + minOf(0, location[1]))
            view.isDrawingCacheEnabled = false
        }
        return bitmap
    }

    /**
     * Wraps the bitmap in an image share chooser Intent. A null bitmap, a context that is not an
     * Activity (the cast throws), or any exception while storing the image all yield an empty
     * Intent, so callers must expect an Intent with no action.
     */
    fun shareImg(context: Context, bitmap: Bitmap?): Intent {
        if (null == bitmap) {
            return Intent()
        }
        return try {
            parseShareIntent(context as Activity, bitmap)
        } catch (e: Exception) {
            Intent()
        }

    }

    /**
     * Inserts the bitmap into the device image gallery through MediaStore, titled "IMG" followed
     * by the current date text, and returns the resulting content Uri; a null bitmap gives null.
     */
    fun parseUri(context: Context, bitmap: Bitmap?): Uri? {
        if (null == bitmap) {
            return null
        }

        val contentResolver = context.contentResolver
        val calendar = Calendar.getInstance()
        return Uri.parse(MediaStore.Images.Media.insertImage(
                contentResolver, bitmap, "IMG" + calendar.time, null))
    }

    private fun parseShareIntent(context: Activity, bitmap: Bitmap): Intent {
        val contentResolver = context.contentResolver
        val calendar = Calendar.getInstance()
        val uri = Uri.parse(MediaStore.Images.Media.insertImage(
                contentResolver, bitmap, "IMG" + calendar.time, null))
        val textIntent = Intent(Intent.ACTION_SEND)
        textIntent.action = Intent.ACTION_SEND
        textIntent.putExtra(Intent.EXTRA_STREAM, uri)
        textIntent.type = "image/*"
        return Intent.createChooser(textIntent, "")
    }


    /**
     * 保存文件
     */
    private fun saveBitmap(bm: Bitmap?, dir: String): String {
        // Writes bm as a PNG into dir, named didi_ plus the current thread's running time in
        // milliseconds, and returns the absolute path, or an empty string if any IOException
        // occurs.
        var path = ""
        try {
            val file = File(dir, "didi_" + SystemClock.currentThreadTimeMillis() + ".png")  //文件名称
            // An existing file of that name is deleted and later recreated by FileOutputStream;
            // otherwise any missing parent directories are created before the empty file.
            if (file.exists()) {
                file.delete()
            } else {
                val parentFile = file.parentFile
                if (null != parentFile && parentFile.exists()) {
                    file.createNewFile()
                } else {
                    if (null != parentFile) {
                        parentFile.mkdirs()
                    }
                    file.createNewFile()
                }
            }
            val fileOutputStream = FileOutputStream(file)
            // A null bm writes nothing, leaving an empty file whose path is still returned.
            bm?.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()

            path = file.absolutePath
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return path
    }

    /**
     * 分享弹窗
     * */
    @SuppressLint("CheckResult")
    fun showShareDialog(context: Context, shareModel: ShareModel) {
        // Resolves url for the model type, builds the five-cell grid and shows it from the
        // permission callback. Most taps post NewShareFinishedEvent(true) so listeners know the
        // flow has ended; copy does so only when the clipboard write succeeds.
        val bean = SpUtil.readUserBean()
        // Blog link example: blog id 12, nickname "Ann Lee", invite code ABC and user id 7 give
        // SHARE_OPINION_URL() + "?id=12&nickName=Ann+Lee&inviteCode=ABC&userId=7&category=fgg".
        // Only the nickname is form-encoded, and a null blogBean puts the text "null" in the id.
        if (ShareType.SHARE_BLOG == shareModel.shareType) {
            url = HttpUrl.SHARE_OPINION_URL() + "?id=" + shareModel.blogBean?.id + "&nickName=" + URLEncoder.encode(bean.nickName) + "&inviteCode=" + bean.inviteCode + "&userId=" + bean.userId + "&category=fgg"
        } else if (ShareType.SHARE_NEW_MINE == shareModel.shareType) {
            //兑换矿池链接
            url = shareModel.url
        } else {
            //统一分享
            url = shareModel.shareUrl
            // Only the name value is form-encoded: "...?x=1&name=Tom Lee&groupId=9" splits into
            // "...?x=1" and "Tom Lee&groupId=9", then into "Tom Lee" and "9", and is rebuilt as
            // "...?x=1&name=Tom+Lee&groupId=9". Without a following &groupId= the URL stays as it
            // is.
            if (url.contains("&name=")) {
                val split = url.split("&name=")
                if (split[1].contains("&groupId=")) {
                    val nameAndGroupId = split[1].split("&groupId=")
                    url = split[0] + "&name=" + URLEncoder.encode(nameAndGroupId[0]) + "&groupId=" + nameAndGroupId[1]
                }
            }
        }
        Log.d("test3", "url=$url")

        //弹框设置
        myGridShareDialog = MyGridShareDialog(context, DeviceUtil.getScreenWidth() / popImgItem.size, 0, popImgItem, popTextItem, object : MyGridShareDialog.OnItemClick {
            // position is the cell index in popTextItem and popImgItem; the branches below follow
            // that order.
            override fun setOnItemClick(position: Int) {
                when (position) {
                    0 -> {     //名片
                        // Opens the chat picker with type-specific extras, then signals that the
                        // share flow has finished.
                        jumpShareCard(context, shareModel)
                        EventBus.getDefault().post(NewShareFinishedEvent(true))
                    }
                    1 -> {        //意见&&活动
                        EventBus.getDefault().post(NewShareFinishedEvent(true))
                        if (!TextUtils.isEmpty(shareModel.url)) {
                            // Only links of the "/#/s/" form go to the blog-post flow. The key is
                            // read from the shared url: it is the text between the first and any
                            // second "=" of the last "&"-separated segment containing "a=", so
                            // "...&a=K9" gives "K9".
                            if (shareModel.url.contains("/#/s/")) {
                                val split = url.split("&")
                                var keyCode = ""
                                for (key in split) {
                                    if (key.contains("a=")) {
                                        keyCode = key.split("=")[1]
                                    }
                                }
                                if (!TextUtils.isEmpty(keyCode)) {
                                    Logger.d("分享到看点", "分享到看点===>新改造")
                                    // Passes the link's image, title and URL to PostBlogActivity
                                    // as a Serializable ShareToBlogBean with shareType 2.
                                    val intent = Intent(context, PostBlogActivity::class.java)
                                    val shareToBlogBean = ShareToBlogBean()
                                    shareToBlogBean.shareImg = shareModel.image
                                    shareToBlogBean.shareTitle = shareModel.title
                                    shareToBlogBean.shareUrl = shareModel.url
                                    shareToBlogBean.shareType = 2
                                    intent.putExtra("share_to_post_blog_activity", shareToBlogBean as Serializable)
                                    context.startActivity(intent)
                                    // Returns from setOnItemClick, so the image-rendering fallback
                                    // below is skipped.
                                    return
                                }
                            }
                        }
                        // Fallback for other links or an empty key: renders and stores a share
                        // image, then opens PostBlogActivity with it. If saveImg produces no
                        // image, the callback never fires and nothing opens.
                        saveImg(context, shareModel, object : ShareUtil.SaveImgListener {
                            override fun onSaveImgSuccessListener(imgUrl: Uri) {
                                jumpPostBlog(context, imgUrl)
                            }
                        })
                    }
                    2 -> {        //分享图片
                        EventBus.getDefault().post(NewShareFinishedEvent(true))
                        // The preview dialog and the second grid appear only inside the
                        // save-success callback, after the image exists in storage.
                        saveImg(context, shareModel, object : ShareUtil.SaveImgListener {
                            override fun onSaveImgSuccessListener(imgUrl: Uri) {
                                // The SHARE_NEW_MINE (new personal page) type uses its own preview dialog; both variants
                                // hand the saved image to a second grid of targets.
                                if (ShareType.SHARE_NEW_MINE == shareModel.shareType) {
                                    PersonalPageShareImgAlertDialog(context, imgUrl.toString(), object : PersonalPageShareImgAlertDialog.OnBtnConfirmListener {
                                        override fun onBtnConfirm(dialog: PersonalPageShareImgAlertDialog?) {
                                            if (null != dialog) {
                                                showPersonalPageImgShareApp(context, imgUrl, dialog, shareModel)

                                            }
                                        }

                                    }).show()
                                } else {
                                    ShareImgAlertDialog(context, imgUrl.toString(), object : ShareImgAlertDialog.OnBtnConfirmListener {
                                        override fun onBtnConfirm(dialog: ShareImgAlertDialog?) {
                                            if (null != dialog) {
                                                showImgShareApp(context, imgUrl, dialog, shareModel)
                                            }
                                        }

                                    }).show()
                                }
                            }
                        })
                    }
                    3 -> {        //复制链接
                        if (ShareType.SHARE_ACTIVITY == shareModel.shareType) {
                            // Activity links are copied as the title on one line and the link on
                            // the next. The combined text is written back into the shared url, so
                            // later taps in this dialog read it too.
                            url = shareModel.title + "\n" + url
                        }
                        // copyContent reports success as a Boolean; the toast and the finish event
                        // happen only when it is true.
                        val copy = MyAppUtil.copyContent(url)
                        if (copy) {
                            Logger.d("复制链接", "复制链接======>$url")
                            MyToast.showToast(R.string.Universal_0118)
                            EventBus.getDefault().post(NewShareFinishedEvent(true))
                        }
                    }
                    4 -> {        //更多
                        // Shares plain text through the system chooser.
                        ShareUtil.shareOtherAppUrl(context, shareModel)
                        EventBus.getDefault().post(NewShareFinishedEvent(true))
                    }
                }
            }
        })

        val shakeElement = if (context is Activity) {
            context
        } else {
            ActivityUtil.getInstance().currentActivity
        }
        // The grid is shown only when context is an Activity; with any other context nothing is
        // displayed, yet the tracking event below is still sent.
        if (context is Activity) {
            object : UsesPermission(context, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE) {
                override fun onTrue(lowerPermissions: java.util.ArrayList<String>) {
                    // The dialog appears only from the granted-permissions callback; on denial,
                    // control passes to AppGoSettingUtil.toSelfSetting instead.
                    if (context is Activity && (!context.isFinishing || !context.isDestroyed)) {
                        myGridShareDialog.show()
                    }
                }

                override fun onFalse(rejectFinalPermissions: java.util.ArrayList<String>, rejectPermissions: java.util.ArrayList<String>, invalidPermissions: java.util.ArrayList<String>) {
                    AppGoSettingUtil.toSelfSetting(context)
                }

                override fun onComplete(resolvePermissions: java.util.ArrayList<String>, lowerPermissions: java.util.ArrayList<String>, rejectFinalPermissions: java.util.ArrayList<String>, rejectPermissions: java.util.ArrayList<String>, invalidPermissions: java.util.ArrayList<String>) {
                }
            }
        }

        // The Kochava Tracker SHARE event is sent only when the stored SDK type is "KA", and it is
        // sent when this method runs, before any share target is chosen.
        if (!"AF".equals(SpUtil.getSdkType()) && "KA".equals(SpUtil.getSdkType())) {
            Tracker.sendEvent(AppEventType.SHARE, AppEventType.SHARE)
        }
    }


    /**
     * 分享弹窗
     * */
    @SuppressLint("CheckResult")
    fun showShareDialog(context: Context, shareModel: ShareModel, toShareOnClickListener: () -> Unit) {
        // Variant for callers that need a hook: toShareOnClickListener runs on every cell tap
        // before the branch, and no NewShareFinishedEvent is posted. context must be an Activity,
        // since the permission step casts it and throws otherwise.
        val bean = SpUtil.readUserBean()
        if (ShareType.SHARE_BLOG == shareModel.shareType) {
            // Short blog link: blog id 12 and invite code ABC give share_base_url() +
            // "/#/s/s/d?o=12&i=ABC".
            url = (HttpUrl.share_base_url() + "/#/s/s/d" + "?o=" + shareModel.blogBean?.id + "&i=" + bean.inviteCode)
        } else if (ShareType.SHARE_NEW_MINE == shareModel.shareType) {
            //兑换矿池链接
            url = shareModel.url
        } else {
            //统一分享
            url = shareModel.shareUrl
            if (url.contains("&name=")) {
                val split = url.split("&name=")
                if (split[1].contains("&groupId=")) {
                    val nameAndGroupId = split[1].split("&groupId=")
                    url = split[0] + "&name=" + URLEncoder.encode(nameAndGroupId[0]) + "&groupId=" + nameAndGroupId[1]

                }
            }
        }

        //弹框设置
        myGridShareDialog = MyGridShareDialog(context, DeviceUtil.getScreenWidth() / popImgItem.size, 0, popImgItem, popTextItem, object : MyGridShareDialog.OnItemClick {
            override fun setOnItemClick(position: Int) {
                toShareOnClickListener()
                when (position) {
                    0 -> {     //名片

                        jumpShareCard(context, shareModel)
                    }
                    1 -> {        //意见&&活动

                        // Unlike the first variant, the blog option always renders an image and
                        // opens PostBlogActivity with it.
                        saveImg(context, shareModel, object : ShareUtil.SaveImgListener {
                            override fun onSaveImgSuccessListener(imgUrl: Uri) {
                                jumpPostBlog(context, imgUrl)
                            }
                        })
                    }
                    2 -> {        //分享图片
                        saveImg(context, shareModel, object : ShareUtil.SaveImgListener {
                            override fun onSaveImgSuccessListener(imgUrl: Uri) {
                                if (ShareType.SHARE_NEW_MINE == shareModel.shareType) {
                                    PersonalPageShareImgAlertDialog(context, imgUrl.toString(), object : PersonalPageShareImgAlertDialog.OnBtnConfirmListener {
                                        override fun onBtnConfirm(dialog: PersonalPageShareImgAlertDialog?) {
                                            if (null != dialog) {
                                                showPersonalPageImgShareApp(context, imgUrl, dialog, shareModel)
                                            }
                                        }

                                    }).show()
                                } else {
                                    ShareImgAlertDialog(context, imgUrl.toString(), object : ShareImgAlertDialog.OnBtnConfirmListener {
                                        override fun onBtnConfirm(dialog: ShareImgAlertDialog?) {
                                            if (null != dialog) {
                                                showImgShareApp(context, imgUrl, dialog, shareModel)
                                            }
                                        }

                                    }).show()
                                }
                            }
                        })
                    }
                    3 -> {        //复制链接
                        // Copies url as built above, with no activity-title prefix.
                        val copy = MyAppUtil.copyContent(url)
                        if (copy) {
                            MyToast.showToast(R.string.Universal_0118)
                        }
                    }
                    4 -> {        //更多
                        ShareUtil.shareOtherAppUrl(context, shareModel)
                    }
                }
            }
        })

        object : UsesPermission(context as Activity, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE) {
            override fun onTrue(lowerPermissions: java.util.ArrayList<String>) {
                if (context is Activity && (!context.isFinishing || !context.isDestroyed)) {
                    myGridShareDialog.show()
                }
            }

            override fun onFalse(rejectFinalPermissions: java.util.ArrayList<String>, rejectPermissions: java.util.ArrayList<String>, invalidPermissions: java.util.ArrayList<String>) {
                AppGoSettingUtil.toSelfSetting(context)
            }

            override fun onComplete(resolvePermissions: java.util.ArrayList<String>, lowerPermissions: java.util.ArrayList<String>, rejectFinalPermissions: java.util.ArrayList<String>, rejectPermissions: java.util.ArrayList<String>, invalidPermissions: java.util.ArrayList<String>) {
            }

        }

        if (!"AF".equals(SpUtil.getSdkType()) && "KA".equals(SpUtil.getSdkType())) {
            Tracker.sendEvent(AppEventType.SHARE, AppEventType.SHARE)
        }

    }


    /**
     * Four-cell variant with no image option; its blog option opens PostBlogActivity with the blog
     * detail rather than a rendered image. SHARE_NEW_MINE has no branch here, so it takes shareUrl
     * like the other types.
     */
    fun showNewShareDialog(context: Context, shareModel: ShareModel, toShareOnClickListener: () -> Unit) {

        // Positions differ from the five-cell grid: 0 card, 1 blog, 2 copy, 3 more. Cell width is
        // screen width / 4, e.g. 1080 / 4 = 270.
        val lowerPopItem = arrayOf(R.string.Universal_0268, R.string.opinions_0034, R.string.opinions_0035, R.string.Universal_0166)
        val imgItem = arrayOf(R.drawable.ic_invite_share_contacts, R.drawable.ic_invite_share_opinion, R.drawable.ic_invite_share_link, R.drawable.ic_invite_share_more)


        val bean = SpUtil.readUserBean()
        if (ShareType.SHARE_BLOG == shareModel.shareType) {
            url = (HttpUrl.share_base_url() + "/#/s/s/d" + "?o=" + shareModel.blogBean?.id + "&i=" + bean.inviteCode)
        } else {
            //统一分享
            url = shareModel.shareUrl
            if (url.contains("&name=")) {
                val split = url.split("&name=")
                if (split[1].contains("&groupId=")) {
                    val nameAndGroupId = split[1].split("&groupId=")
                    url = split[0] + "&name=" + URLEncoder.encode(nameAndGroupId[0]) + "&groupId=" + nameAndGroupId[1]

                }
            }
        }

        myGridShareDialog = MyGridShareDialog(context, DeviceUtil.getScreenWidth() / imgItem.size, 0, imgItem, lowerPopItem, object : MyGridShareDialog.OnItemClick {
            override fun setOnItemClick(position: Int) {
                toShareOnClickListener()
                when (position) {
                    0 -> {     //名片
                        jumpShareCard(context, shareModel)
                    }
                    1 -> {        //意见&&活动
                        val intent = Intent(context, PostBlogActivity::class.java)
                        // The extra is added only when a blog is attached; otherwise
                        // PostBlogActivity starts with no extras.
                        shareModel.blogBean?.let {
                            intent.putExtra("extra_blog_detail", shareModel.blogBean)
                        }
                        context.startActivity(intent)
                    }
                    2 -> {        //复制链接
                        val copy = MyAppUtil.copyContent(url)
                        if (copy) {
                            MyToast.showToast(R.string.Universal_0118)
                        }
                    }
                    3 -> {        //更多
                        ShareUtil.shareOtherAppUrl(context, shareModel)
                    }
                }
            }
        })




        /**
         * 动态权限
         * 读写权限
         */
        object : UsesPermission(context as Activity, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE) {
            override fun onTrue(lowerPermissions: java.util.ArrayList<String>) {
                // Shows the dialog as soon as permissions are granted, with no check of the
                // Activity state.
                myGridShareDialog.show()
            }

            override fun onFalse(rejectFinalPermissions: java.util.ArrayList<String>, rejectPermissions: java.util.ArrayList<String>, invalidPermissions: java.util.ArrayList<String>) {
                AppGoSettingUtil.toSelfSetting(context)
            }

            override fun onComplete(resolvePermissions: java.util.ArrayList<String>, lowerPermissions: java.util.ArrayList<String>, rejectFinalPermissions: java.util.ArrayList<String>, rejectPermissions: java.util.ArrayList<String>, invalidPermissions: java.util.ArrayList<String>) {
            }

        }

        if (!"AF".equals(SpUtil.getSdkType()) && "KA".equals(SpUtil.getSdkType())) {
            Tracker.sendEvent(AppEventType.SHARE, AppEventType.SHARE)
        }

    }


    /**
     * 分享弹窗
     * */
    @SuppressLint("CheckResult")
    fun showNewsShareDialog(context: Context, shareModel: ShareModel) {

        // Same flow as the first showShareDialog, except that the blog option only posts the
        // finish event and opens nothing.
        val bean = SpUtil.readUserBean()
        if (ShareType.SHARE_BLOG == shareModel.shareType) {
            url = HttpUrl.SHARE_OPINION_URL() + "?id=" + shareModel.blogBean?.id + "&nickName=" + URLEncoder.encode(bean.nickName) + "&inviteCode=" + bean.inviteCode + "&userId=" + bean.userId + "&category=fgg"
        } else if (ShareType.SHARE_NEW_MINE == shareModel.shareType) {
            //兑换矿池链接
            url = shareModel.url
        } else {
            //统一分享
            url = shareModel.shareUrl
            if (url.contains("&name=")) {
                val split = url.split("&name=")
                if (split[1].contains("&groupId=")) {
                    val nameAndGroupId = split[1].split("&groupId=")
                    url = split[0] + "&name=" + URLEncoder.encode(nameAndGroupId[0]) + "&groupId=" + nameAndGroupId[1]

                }
            }
        }
        Log.d("test3", "url=$url")


        //弹框设置
        myGridShareDialog = MyGridShareDialog(context, DeviceUtil.getScreenWidth() / popImgItem.size, 0, popImgItem, popTextItem, object : MyGridShareDialog.OnItemClick {
            override fun setOnItemClick(position: Int) {
                when (position) {
                    0 -> {     //名片
                        jumpShareCard(context, shareModel)
                        EventBus.getDefault().post(NewShareFinishedEvent(true))
                    }
                    1 -> {        //意见&&活动
                        // Blog option: signals completion only; no screen is opened.
                        EventBus.getDefault().post(NewShareFinishedEvent(true))
                    }
                    2 -> {        //分享图片
                        EventBus.getDefault().post(NewShareFinishedEvent(true))
                        saveImg(context, shareModel, object : ShareUtil.SaveImgListener {
                            override fun onSaveImgSuccessListener(imgUrl: Uri) {
                                if (ShareType.SHARE_NEW_MINE == shareModel.shareType) {

                                    PersonalPageShareImgAlertDialog(context, imgUrl.toString(), object : PersonalPageShareImgAlertDialog.OnBtnConfirmListener {
                                        override fun onBtnConfirm(dialog: PersonalPageShareImgAlertDialog?) {
                                            if (null != dialog) {
                                                showPersonalPageImgShareApp(context, imgUrl, dialog, shareModel)

                                            }
                                        }

                                    }).show()

                                } else {
                                    ShareImgAlertDialog(context, imgUrl.toString(), object : ShareImgAlertDialog.OnBtnConfirmListener {
                                        override fun onBtnConfirm(dialog: ShareImgAlertDialog?) {
                                            if (null != dialog) {
                                                showImgShareApp(context, imgUrl, dialog, shareModel)
                                            }
                                        }

                                    }).show()
                                }
                            }
                        })
                    }
                    3 -> {        //复制链接
                        val copy = MyAppUtil.copyContent(url)
                        if (copy) {
                            Logger.d("复制链接", "复制链接======>$url")
                            MyToast.showToast(R.string.Universal_0118)
                            EventBus.getDefault().post(NewShareFinishedEvent(true))
                        }
                    }
                    4 -> {        //更多
                        ShareUtil.shareOtherAppUrl(context, shareModel)
                        EventBus.getDefault().post(NewShareFinishedEvent(true))
                    }
                }
            }
        })


        val shakeElement = if (context is Activity) {
            context
        } else {
            ActivityUtil.getInstance().currentActivity
        }

        if (context is Activity) {

            object : UsesPermission(context, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE) {
                override fun onTrue(lowerPermissions: java.util.ArrayList<String>) {
                    if (context is Activity && (!context.isFinishing || !context.isDestroyed)) {
                        myGridShareDialog.show()
                    }

                }

                override fun onFalse(rejectFinalPermissions: java.util.ArrayList<String>, rejectPermissions: java.util.ArrayList<String>, invalidPermissions: java.util.ArrayList<String>) {
                    AppGoSettingUtil.toSelfSetting(context)
                }

                override fun onComplete(resolvePermissions: java.util.ArrayList<String>, lowerPermissions: java.util.ArrayList<String>, rejectFinalPermissions: java.util.ArrayList<String>, rejectPermissions: java.util.ArrayList<String>, invalidPermissions: java.util.ArrayList<String>) {
                }

            }


        }

        if (!"AF".equals(SpUtil.getSdkType()) && "KA".equals(SpUtil.getSdkType())) {
            Tracker.sendEvent(AppEventType.SHARE, AppEventType.SHARE)
        }

    }


    /**
     * Second-level grid for a saved image, opened from the preview dialog's confirm button, and
     * each option dismisses the preview first. Position 0 forwards the image to a chat, 1 opens
     * PostBlogActivity with it, and 2 sends it to the system chooser.
     */
    private fun showImgShareApp(context: Context, imgUrl: Uri, dialog: ShareImgAlertDialog, shareModel: ShareModel) {
        val popImgItem = arrayOf(R.drawable.ic_invite_share_contacts, R.drawable.ic_invite_share_opinion, R.drawable.ic_invite_share_more)
        val popTextItem = arrayOf(R.string.Universal_0268, R.string.opinions_0034, R.string.Universal_0166)
        val popupwindow = MyGridShareDialog(context, DeviceUtil.getScreenWidth() / popImgItem.size, 0, popImgItem, popTextItem, object : MyGridShareDialog.OnItemClick {
            override fun setOnItemClick(position: Int) {
                when (position) {
                    0 -> {     //名片
                        dialog.dismiss()
                        jumpShareImg(context, imgUrl)

                    }
                    1 -> {     //意见
                        dialog.dismiss()
                        jumpPostBlog(context, imgUrl)

                    }
                    2 -> {     //更多
                        dialog.dismiss()
                        //系统分享
                        val textIntent = Intent(Intent.ACTION_SEND)
                        textIntent.action = Intent.ACTION_SEND
                        textIntent.type = "image/*"
                        textIntent.putExtra(Intent.EXTRA_STREAM, imgUrl)
                        // The chooser result returns to the Activity under REQUEST_SHARE_CODE;
                        // context must be an Activity, because the cast on the next line throws
                        // otherwise.
                        val intent = Intent.createChooser(textIntent, context.getString(R.string.Universal_0041))
                        (context as Activity).startActivityForResult(intent, REQUEST_SHARE_CODE)
                    }
                }
            }

        })
        popupwindow.show()
    }


    /**
     * Same as showImgShareApp, for the SHARE_NEW_MINE (new personal page) preview dialog.
     */
    private fun showPersonalPageImgShareApp(context: Context, imgUrl: Uri, dialog: PersonalPageShareImgAlertDialog, shareModel: ShareModel) {
        val popImgItem = arrayOf(R.drawable.ic_invite_share_contacts, R.drawable.ic_invite_share_opinion, R.drawable.ic_invite_share_more)
        val popTextItem = arrayOf(R.string.Universal_0268, R.string.opinions_0034, R.string.Universal_0166)
        val popupwindow = MyGridShareDialog(context, DeviceUtil.getScreenWidth() / popImgItem.size, 0, popImgItem, popTextItem, object : MyGridShareDialog.OnItemClick {
            override fun setOnItemClick(position: Int) {
                when (position) {
                    0 -> {     //名片
                        dialog.dismiss()
                        jumpShareImg(context, imgUrl)

                    }
                    1 -> {     //意见
                        dialog.dismiss()
                        jumpPostBlog(context, imgUrl)

                    }
                    2 -> {     //更多
                        dialog.dismiss()
                        //系统分享
                        val textIntent = Intent(Intent.ACTION_SEND)
                        textIntent.action = Intent.ACTION_SEND
                        textIntent.type = "image/*"
                        textIntent.putExtra(Intent.EXTRA_STREAM, imgUrl)
                        val intent = Intent.createChooser(textIntent, context.getString(R.string.Universal_0041))
                        (context as Activity).startActivityForResult(intent, REQUEST_SHARE_CODE)
                    }
                }
            }

        })
        popupwindow.show()
    }


    /**
     * 保存图片
     * */
    private fun saveImg(context: Context, shareModel: ShareModel, saveImgListener: ShareUtil.SaveImgListener) {
        //意见
        if (ShareType.SHARE_BLOG == shareModel.shareType) {
            // Blog images are drawn by ShareView from the blog and the current shared url, so url
            // must already be set by a show method. The image goes into the gallery through
            // parseUri, and the listener fires only when a Uri results; without a blogBean nothing
            // happens.
            shareModel.blogBean?.let {
                val shareView = ShareView(context)
                shareView.setInfo(it, url)
                val imgUrl = ShareUtil.parseUri(context, shareView.createImage())
                imgUrl?.let {
                    saveImgListener.onSaveImgSuccessListener(imgUrl)
                }
            }
        } else {
            //活动
            if (ShareType.SHARE_ACTIVITY == shareModel.shareType) {
                // Activity, QR and default types save the model's shareView through ImageSaveUtil;
                // a null shareView means no save and no callback.
                shareModel.shareView?.let {
                    // Only the activity file name carries a millisecond timestamp; the QR and
                    // invitation names are fixed per nickname.
                    ImageSaveUtil.toSaveQrImg(context, it, SpUtil.readUserBean().nickName + "shareActivity" + System.currentTimeMillis(), object : ImageSaveUtil.CallBack {
                        override fun onSuccess(result: Uri) {
                            saveImgListener.onSaveImgSuccessListener(result)
                        }
                    })
                }
            } else {
                //分享二维码
                if (ShareType.SHARE_QR == shareModel.shareType) {
                    shareModel.shareView?.let {
                        ImageSaveUtil.toSaveQrImg(context, it, SpUtil.readUserBean().nickName + "shareQrInvitation", object : ImageSaveUtil.CallBack {
                            override fun onSuccess(result: Uri) {
                                saveImgListener.onSaveImgSuccessListener(result)
                            }
                        })
                    }
                } else {
                    shareModel.shareView?.let {
                        ImageSaveUtil.toSaveQrImg(context, it, SpUtil.readUserBean().nickName + "shareInvitation", object : ImageSaveUtil.CallBack {
                            override fun onSuccess(result: Uri) {
                                saveImgListener.onSaveImgSuccessListener(result)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Success-only callback with no failure method, so callers get no signal when saving fails or
     * is skipped.
     */
    interface SaveImgListener {
        fun onSaveImgSuccessListener(imgUrl: Uri)
    }

    interface ShareUrlListener {
        fun onShareUrl(mUrl: String)
    }

    /**
     * Opens RelayRecentlyChatActivity with extras chosen by share type.
     */
    fun jumpShareCard(context: Context, shareModel: ShareModel) {
        val intent = Intent(context, RelayRecentlyChatActivity::class.java)
        val bundle = Bundle()
        // Blog extras go directly on the intent; every other type fills bundle, which putExtras
        // merges in later.
        if (ShareType.SHARE_BLOG == shareModel.shareType) {
            intent.putExtra("share_blog", true)
            shareModel.blogBean?.let {
                intent.putExtra("extra_blog_detail", shareModel.blogBean)
            }
        } else if (ShareType.SHARE_BUSINESS_CARD == shareModel.shareType) {
            bundle.putBoolean("share_card", true)
            bundle.putBoolean("share_group_card", shareModel.isShareGroupCard)
            bundle.putBoolean("share_robot_card", shareModel.isShareRobotCard)
            bundle.putString("share_card_id", shareModel.cardId)
            bundle.putString("share_card_nick_name", shareModel.nickName)
            bundle.putString("share_card_invite_code", shareModel.inviteCode)
            bundle.putString("share_card_url", shareModel.headImg)
            bundle.putString("share_card_viptype", shareModel.vipType)
            bundle.putString("share_card_codetype", shareModel.inviteCodeType)
            bundle.putString("share_card_user_rank", shareModel.userRank)
        } else if (ShareType.SHARE_QR == shareModel.shareType) {
            // Same keys as the business card case, except that share_robot_card is not set.
            bundle.putBoolean("share_card", true)
            bundle.putBoolean("share_group_card", shareModel.isShareGroupCard)
            bundle.putString("share_card_id", shareModel.cardId)
            bundle.putString("share_card_nick_name", shareModel.nickName)
            bundle.putString("share_card_invite_code", shareModel.inviteCode)
            bundle.putString("share_card_url", shareModel.headImg)
            bundle.putString("share_card_viptype", shareModel.vipType)
            bundle.putString("share_card_codetype", shareModel.inviteCodeType)
            bundle.putString("share_card_user_rank", shareModel.userRank)
        } else if (ShareType.SHARE_MINE == shareModel.shareType) {
            // Mine shares reuse the card id and nickname keys for mineId and mineName, and add
            // group_id.
            bundle.putBoolean("share_mine", true)
            bundle.putString("share_card_id", shareModel.mineId)
            bundle.putString("share_card_nick_name", shareModel.mineName)
            bundle.putString("group_id", shareModel.groupId)
        } else if (ShareType.SHARE_ACTIVITY == shareModel.shareType) {
            bundle.putBoolean("share_activity", true)
            bundle.putString("share_activity_title", shareModel.title)
            bundle.putString("share_activity_content", shareModel.content)
            bundle.putString("share_activity_image", shareModel.image)
            bundle.putString("share_activity_url", shareModel.url)
            bundle.putString("share_activity_source", shareModel.source)
        } else if (ShareType.SHARE_NEW_MINE == shareModel.shareType) {
            // The mine-pool share is flagged by share_mine_pool and carries the pool's details as
            // strings.
            bundle.putBoolean("share_mine_pool", true)
            bundle.putString("share_mine_explain", shareModel.explain)
            bundle.putString("share_mine_yearrate", shareModel.yearrate)
            bundle.putString("share_mine_name", shareModel.name)
            bundle.putString("share_mine_delaytime", shareModel.delaytime)
            bundle.putString("share_mine_currency", shareModel.currency)
            bundle.putString("share_mine_sing_name", shareModel.mineName)
            bundle.putString("share_mine_id", shareModel.id)
            bundle.putString("share_mine_status", shareModel.mineStatus)
        } else {
            // Any other type, including a null one, sends the raw shareUrl as a link.
            bundle.putBoolean("share_url", true)
            bundle.putString("url", shareModel.shareUrl)
        }
        // share_status is set for every type, the blog case included.
        bundle.putBoolean("share_status", true)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }


    fun jumpPostBlog(context: Context, uri: Uri) {
        val intent = Intent(context, PostBlogActivity::class.java)
        val bundle = Bundle()
        // The receiving screen reads the image Uri under "post_file".
        bundle.putParcelable("post_file", uri)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * Flags share_img so the chat screen receives the image. context must be a BaseActivity, whose
     * startActivity(Class, Bundle) does the launch.
     */
    fun jumpShareImg(context: Context, uri: Uri) {
        val bundle = Bundle()
        bundle.putBoolean("share_img", true)
        bundle.putParcelable("post_file", uri)
        (context as BaseActivity).startActivity(RelayRecentlyChatActivity::class.java, bundle)
    }

    /**
     * Plain-text share whose text depends on shareType and reads the shared url set by the last
     * show call.
     */
    private fun shareOtherAppUrl(context: Context, shareModel: ShareModel) {
        val textIntent = Intent(Intent.ACTION_SEND)
        textIntent.action = Intent.ACTION_SEND
        textIntent.type = "text/plain"
        //分享意见
        if (null != shareModel.shareType) {
            when (shareModel.shareType) {
                ShareType.SHARE_BLOG -> {
                    // Blog text is "" when there is no blog, the formatted opinions_0044 string
                    // with the author's nickname when the title is empty, or the title cut to 30
                    // characters plus "..." when longer, so a 40-character title keeps its first
                    // 30; " \n" and the url follow.
                    textIntent.putExtra(Intent.EXTRA_TEXT, ((if (null == shareModel.blogBean) "" else if (TextUtils.isEmpty(shareModel.blogBean.title)) MainApp.getContext().getString(R.string.opinions_0044, shareModel.blogBean.userNickName) else if (shareModel.blogBean.title.length > 30) shareModel.blogBean.title.substring(
                            0,
                            30
                    ) + "..." else shareModel.blogBean.title) + " \n") + url)
                }
                ShareType.SHARE_ACTIVITY -> {
                    // Activity shares send only the title, without the link.
                    textIntent.putExtra(Intent.EXTRA_TEXT, shareModel.title)
                }
                else -> textIntent.putExtra(Intent.EXTRA_TEXT, url)
            }
        } else {
            // A null share type falls back to the bare url.
            textIntent.putExtra(Intent.EXTRA_TEXT, url)
        }
        val intent = Intent.createChooser(textIntent, context.getString(R.string.Universal_0041))
        context.startActivity(intent)
    }

}
