/*
 * Collects static navigation and UI helpers that open in-app screens from deep links, shared URLs,
 * invite codes and menu taps. Incoming links pass through parseSchemeJump or userAndGroupCodeJump,
 * which pull i/g/a/o codes out of the query text and send each to an opinion detail page, a group
 * page, an activity web page or a user page. Group and user codes are looked up locally first and
 * fetched from the server only when missing. Those network lookups share one cached loading dialog
 * held in the companion object, so showLoadingDialog and dismissLoadingDialog must be called in
 * pairs. Screens whose entry needs a login send users without a stored user id to registration
 * instead.
 */
package com.valsalio.didi.utils

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.http.ApiException
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.jpush.Logger
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.exchange.DialogCallBack
import com.valsalio.didi.main.exchange.OtcDialog
import com.valsalio.didi.main.im.ConversationActivity
import com.valsalio.didi.main.im.fragments.PayPasswordFragment
import com.valsalio.didi.main.im.fragments.PayPwdHelper
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity
import com.valsalio.didi.main.me.safeSet.SafeSetActivity
import com.valsalio.didi.main.me.vip.BuyNumberActivity
import com.valsalio.didi.main.opinion.PersonalHomePageActivity
import com.valsalio.didi.main.opinion.helper.OpinionHelper
import com.valsalio.didi.main.register.RegisterAccountActivity
import com.valsalio.didi.model.Conversation
import com.valsalio.didi.model.GroupByCodeBean
import com.valsalio.didi.model.SaveTimeBean
import com.valsalio.didi.model.SearchFriendBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.permissions.RxPermissions
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class Helper {
    companion object {
        /**
         * Opens the in-app web view with page_type_code 1; openWebViewNoPageCodeActivity leaves
         * that extra unset, so the web view gets no page code at all.
         */
        fun openWebViewActivity(context: Context, url: String) {
            val intent = Intent(context, MyWebViewActivity::class.java)
            val b = Bundle()
            b.putString("url", url)
            b.putInt("page_type_code", 1)
            intent.putExtras(b)
            context.startActivity(intent)
        }

        fun openWebViewNoPageCodeActivity(context: Context, url: String) {
            val intent = Intent(context, MyWebViewActivity::class.java)
            val b = Bundle()
            b.putString("url", url)
            intent.putExtras(b)
            context.startActivity(intent)
        }

        /**
         * Same extras as openWebViewActivity, but FLAG_ACTIVITY_NEW_TASK lets this be called from
         * a non-Activity context such as an Application or Service.
         */
        fun newTaskWebViewActivity(context: Context, url: String) {
            val intent = Intent(context, MyWebViewActivity::class.java)
            val b = Bundle()
            b.putString("url", url)
            b.putInt("page_type_code", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(b)
            context.startActivity(intent)
        }

        /**
         * 解析链接
         * */
        fun parseSchemeJump(intent: Intent?, context: Context) {

            // A null intent or an intent with no data Uri has nothing to route, so both return
            // quietly.
            if (intent == null) {
                return
            }
            val data = intent.data ?: return

            val path = data.getQueryParameter("path")
            val url = data.getQueryParameter("url")
            Logger.d(
                "SchemeJump",
                "SchemeJumpPath===>" + path + "SchemeJumpUrl==》\n" + Uri.decode(url)
            )

            // With no path or no url parameter, the link carries no target, so only the login
            // check runs.
            if (path != null && url != null) {
                // A path that is not numeric makes toIntOrNull return null, which falls into the
                // else branch and is treated as a component class name.
                when (path.toIntOrNull()) {
                    1 -> {
                        val newUrl = Uri.decode(url)

                        // An empty stored user id means nobody is logged in, so the link is
                        // dropped and registration is opened instead.
                        val token = SpUtil.getUserId()
                        if (token.isEmpty()) {
                            noLoginOpenActivity(context)
                        } else {
                            //判断是用户还是群
                            val parameters = newUrl.split("&")
                            var iCode = ""
                            var oCode = ""
                            var gCode = ""
                            var aCode = ""
                            for (item in parameters) {
                                if (item.contains("i=")) {
                                    iCode = item.split("=")[1]
                                } else if (item.contains("g=")) {
                                    gCode = item.split("=")[1]
                                } else if (item.contains("a=")) {
                                    aCode = item.split("=")[1]
                                } else if (item.contains("o=")) {
                                    oCode = item.split("=")[1]
                                }
                            }
                            // An i code is required for every branch below; without one the link
                            // does nothing, even when an o, g or a code is present.
                            if (TextUtils.isEmpty(iCode)) {
                                return
                            }
                            //优先级，oCode>gCode>aCode>iCode
                            if (!TextUtils.isEmpty(oCode)) {
                                OpinionHelper.goToInformationDetailBlogDetailById(context, oCode)
                            } else if (!TextUtils.isEmpty(gCode)) {
                                groupCodeLogicalJump(context, gCode)
                            } else if (!TextUtils.isEmpty(aCode)) {
                                // The whole decoded url, not just the a code, is appended to the
                                // activity page prefix.
                                val webViewUrl = HttpUrl.LOAD_ACTIVITY_PRE() + newUrl
                                openWebViewActivity(context, webViewUrl)
                                Logger.d("SchemeJump", "webViewUrl===>$webViewUrl")
                            } else {
                                inviteCodeLogicalJump(context, iCode)
                            }
                        }
                    }
                    // Path 2 only checks login and opens nothing else when a user is logged in.
                    2 -> {
                        val token = SpUtil.getUserId()
                        if (token.isEmpty()) {
                            noLoginOpenActivity(context)
                        }
                    }
                    else -> {
                        // Any other numeric path, and any non-numeric path, treats url as an
                        // activity class name.
                        componentNameActivity(context, url)
                    }
                }
            } else {
                val token = SpUtil.getUserId()
                if (token.isEmpty()) {
                    noLoginOpenActivity(context)
                }
            }
        }

        /**
         * Resolves url as an activity class inside this app's own package and starts it only when
         * the manifest marks it exported. A null url (through !!), an unknown class, or any start
         * failure is caught and only printed, so a bad link never crashes the caller.
         */
        private fun componentNameActivity(mContext: Context, url: String?) {
            try {
                val intent = Intent()
                val componentName =
                    ComponentName(mContext.packageName, url!!)
                val activityInfo = mContext.packageManager.getActivityInfo(componentName, 0)
                if (!activityInfo.exported) {
                    return
                }
                intent.component = componentName
                mContext.startActivity(intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        /**
         * 跳转至相册选取头像
         * */
        fun toAlbum(activity: Activity?) {
            // A finishing or destroyed activity cannot host the permission request or the picker,
            // so the call is dropped.
            if (activity == null || activity.isDestroyed || activity.isFinishing) {
                return
            }
            // requestEach emits one Permission object per requested permission; with one
            // permission here the block runs once.
            RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {
                    if (it.granted) {
                        // Opens a single-image gallery picker with square (1:1) cropping and
                        // compression. The result arrives in the activity's onActivityResult with
                        // request code 188, so callers must handle that code there. The picker
                        // shares that code with toCamera.
                        PictureSelector.create(activity)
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
                            .minimumCompressSize(100)
                            .selectionMode(PictureConfig.SINGLE)
                            .forResult(188)
                    } else {
                        if (activity != null) {
                            // When permission is refused, the user is sent to the app's system
                            // settings screen to grant it manually.
                            AppGoSettingUtil.toSelfSettingForResult(activity)
                        }
                    }
                }
        }

        /**
         * 跳转至照相机拍照头像
         * */
        fun toCamera(activity: Activity?) {
            if (activity == null || activity.isDestroyed || activity.isFinishing) {
                return
            }
            // request with several permissions emits a single Boolean that is true only when every
            // permission listed is granted.
            RxPermissions(activity).request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe { permission ->
                when {
                    permission -> {
                        // Captures a photo and crops it to a square, returning with request code
                        // 188 like toAlbum, so one result handler can serve both.
                        PictureSelector.create(activity)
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
                            .minimumCompressSize(100)
                            .forResult(188)
                    }
                    else -> {
                        if (activity != null) {
                            AppGoSettingUtil.toSelfSettingForResult(activity)
                        }
                    }
                }
            }
        }

        /**
         * 点击跳转到购买弹窗
         *
         * */
        fun clickUserIdToActivity(mContext: Context?) {
            // The intent is built even for a null context; it is only started when a context
            // exists.
            val intent = Intent(mContext, BuyNumberActivity::class.java)
            intent.putExtra("lucky", true)
            if (mContext != null) {
                // An Activity context can start another activity directly. Any other context needs
                // FLAG_ACTIVITY_NEW_TASK, which this code adds only on Android P and later.
                if (mContext is Activity) {
                    mContext.startActivity(intent)
                    Logger.d("clickRankInterest", "context is activity")
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    mContext.startActivity(intent)
                    Logger.d("clickRankInterest", "context not activity")
                }
            }
            // When called from MainActivity, its drawer is closed 500 ms later, after the new
            // screen has begun to open.
            if (mContext is MainActivity) {
                Handler().postDelayed(
                    {
                        mContext.closeDrawer()
                    },
                    500
                )
            }
        }

        /**
         * 点击跳转到会员权益页面
         *
         * */
        fun clickRankInterest(mContext: Context?, experienceType: String, taskType: String) {
            // Example: theme string "night", language "en" and user id 42 give
            // ...?colorMode=night&language=en&userId=42&time=<millis>. The current time makes
            // every url unique.
            var url = HttpUrl.htmlBenefitsVip() +
                    "?colorMode=" + MyAppUtil.getThemeString() +
                    "&language=" + SpUtil.getAppLanguage() +
                    "&userId=" + SpUtil.getUserId() +
                    "&time=" + System.currentTimeMillis()

            // Both task values must be non-empty. If only one is given, neither is appended.
            if (!TextUtils.isEmpty(experienceType) && !TextUtils.isEmpty(taskType)) {
                url =
                    "$url&experienceType=$experienceType&taskType=$taskType"
            }

            val intent = Intent(mContext, MyWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("page_type_code", 1)
            // Uses the same Activity-versus-other-context start rule as clickUserIdToActivity,
            // including the delayed drawer close for MainActivity.
            mContext?.let {
                if (it is Activity) {
                    it.startActivity(intent)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    it.startActivity(intent)
                }
            }

            if (mContext is MainActivity) {
                Handler().postDelayed(
                    {
                        mContext.closeDrawer()
                    },
                    500
                )
            }
        }

        /**
         * Reads a text asset line by line and joins the lines with no separators, so a multi-line
         * JSON file comes back as one line. On an IOException, whatever was read so far is
         * returned, and that is an empty string if the open failed.
         */
        private fun getLogJson(context: Context, fileName: String): String {
            val stringBuilder = StringBuilder()
            try {
                val assetManager = context.assets
                val inputStream = assetManager.open(fileName)
                val bf = BufferedReader(InputStreamReader(inputStream))
                var line: String? = null
                while (bf.readLine().also { line = it } != null) {
                    stringBuilder.append(line)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return stringBuilder.toString()
        }

        /**
         *
         * 发送交易错误逻辑
         * */
        fun payErrorLogic(
            activity: Activity?,
            e: ApiException,
            passwordFragment: PayPasswordFragment
        ): Boolean {
            // Returns whatever PayPwdHelper.showErrorPwdDialog reports for this error code and
            // message. The caller uses that Boolean to decide whether the error was handled.
            return PayPwdHelper.showErrorPwdDialog(
                activity,
                passwordFragment,
                e.errCode,
                e.errMsg
            )
        }

        /**
         * 检测是否存在资金密码
         * */
        fun checkExistFundPassWord(activity: Activity?) {
            // Shows a prompt about the fund password; confirming opens the safety settings screen.
            // A null activity shows nothing.
            if (activity != null) {
                OtcDialog.showGeneralDialog(
                    activity,
                    SpannableUtil.getLocalString(
                        activity,
                        R.string.Universal_0059
                    ), SpannableUtil.getLocalString(
                        activity,
                        R.string.my_safety_0044
                    ), SpannableUtil.getLocalString(activity, R.string.Universal_0073),
                    object : DialogCallBack {
                        override fun confirm() {
                            val intent = Intent(activity, SafeSetActivity::class.java)
                            activity.startActivity(intent)
                        }

                    }
                )
            }
        }

        /**
         * One loading dialog shared by every caller in the process. It remembers its owner
         * activity so the next show can tell whether the dialog is still usable.
         */
        private var loadingDialog: QMUITipDialog? = null

        fun showLoadingDialog(activity: Activity?) {
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return
            }
            // The cached dialog is reused while its owner activity is alive. It is rebuilt for the
            // new activity when none exists or the old owner is finishing or destroyed, because a
            // dialog cannot be shown on a dead window.
            if (loadingDialog == null || isDestroy(loadingDialog!!.ownerActivity!!)) {
                loadingDialog = QMUITipDialog.Builder(activity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("")
                    .create(true)
                // The owner is recorded so the isDestroy check above works on the next call.
                loadingDialog!!.setOwnerActivity(activity)
            }
            loadingDialog?.show()
        }

        fun dismissLoadingDialog() {
            // Dismissing also clears the cache, so the next showLoadingDialog builds a fresh
            // dialog. A dialog that is not showing is left cached.
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        }

        /**
         * 打开风险协议
         */
        fun openAgreement(activity: Activity?) {
            activity?.let {
                val agreeIntent = Intent(activity, MyWebViewActivity::class.java)
                // SpUtil.getTheme() true means day mode; false maps to night. The result is passed
                // as colorMode with the agreement url.
                val cachedTheme = if (SpUtil.getTheme()) "day" else "night"
                val url =
                    HttpUrl.htmlRiskAgreementUrl() + "?language=" +
                            AppLanguageUtils.getHttpHeardLanguage() + "&colorMode=" + cachedTheme
                agreeIntent.putExtra("url", url)
                activity.startActivity(agreeIntent)
            }
        }

        fun openDiDiService(activity: Activity?) {
        }

        /**
         * 判断 activity 是否销毁
         */
        fun isDestroy(mActivity: Activity): Boolean {
            return mActivity.isFinishing || mActivity.isDestroyed
        }

        /**
         * 通过邀请码获取用户信息
         *
         * */
        fun getUserDetailInfo(mContext: Context?, inviteCode: String) {
            // The loading dialog is attached to whatever activity is currently in front, while
            // navigation later uses mContext. The two may differ.
            var activity = ActivityUtil.getInstance().currentActivity
            showLoadingDialog(activity)
            // When offline, the user sees a toast and the dialog is closed at once, so it never
            // stays stuck on screen.
            if (!NetUtil.isConnected()) {
                if (mContext != null) {
                    ToastUtil.showToast(SpannableUtil.getLocalString(mContext, R.string.Universal_0438))
                }
                dismissLoadingDialog()
                return
            }
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                .queryByCode(inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :
                    BaseObserver<ArrayList<SearchFriendBean>>() {
                    // Every outcome dismisses the dialog first. An empty or null list ends
                    // silently without navigation.
                    override fun onSuccess(t: ArrayList<SearchFriendBean>?) {
                        dismissLoadingDialog()
                        if (t == null || t.size <= 0) {
                            return
                        }
                        // Picks the first result whose invite code exactly equals the one searched
                        // and which has an id. Search results that only partly match are ignored.
                        val searchFriendBean = t.find {
                            !TextUtils.isEmpty(it.inviteCode) &&
                                    inviteCode == it.inviteCode &&
                                    !TextUtils.isEmpty(it.id)
                        }
                        searchFriendBean ?: return
                        if (mContext != null) {
                            PersonalHomePageActivity.start(mContext, searchFriendBean.id!!)
                        }
                    }

                    // super.onError keeps the base observer's error handling before the dialog is
                    // closed.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                })
        }

        /**
         * 打开聊天页面-单聊
         *
         * */
        fun openFriendConversation(
            mContext: Context?,
            friendName: String,
            userId: String,
            friendIcon: String
        ) {
            mContext?.let {
                // userId must be numeric: toLong throws NumberFormatException for any other text,
                // before any screen opens.
                val intent = ConversationActivity.buildConversationIntent(
                    mContext,
                    Conversation.ConversationType.Single,
                    friendName,
                    userId.toLong(),
                    friendIcon
                )
                // The built intent is passed through parseIntent with mode 1 before it is started;
                // openGroupConversation does the same.
                ConversationActivity.parseIntent(intent, 1)
                mContext.startActivity(intent)
            }
        }

        /**
         * 打开聊天页面-群聊
         *
         * */
        fun openGroupConversation(
            mContext: Context?,
            groupName: String,
            id: String,
            groupAvatar: String,
            groupType: Int
        ) {
            mContext?.let {
                // Same flow as openFriendConversation but for a group, with groupType passed on;
                // id must also be numeric.
                val intent = ConversationActivity.buildConversationIntent(
                    mContext,
                    Conversation.ConversationType.Group, groupName, id.toLong(), groupAvatar,
                    groupType
                )
                ConversationActivity.parseIntent(intent, 1)
                mContext.startActivity(intent)
            }
        }

        /**
         * 通过群邀请码获取群信息
         *
         * */
        fun getGroupInfo(mContext: Context?, groupCode: String) {
            var activity = ActivityUtil.getInstance().currentActivity
            showLoadingDialog(activity)
            if (!NetUtil.isConnected()) {
                if (mContext != null) {
                    ToastUtil.showToast(
                        SpannableUtil.getLocalString(
                            mContext,
                            R.string.Universal_0438
                        )
                    )
                }
                dismissLoadingDialog()
                return
            }
            RetrofitClient.get().retrofit.create(ApiService::class.java)
                .queryGroupByCode(groupCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object :
                    BaseObserver<GroupByCodeBean>() {
                    // A null body, or a group missing its id or group code, shows the same
                    // not-found toast. Only a complete record opens the group page.
                    override fun onSuccess(t: GroupByCodeBean?) {
                        dismissLoadingDialog()
                        if (t == null) {
                            if (mContext != null) {
                                ToastUtil.showToast(
                                    SpannableUtil.getLocalString(
                                        mContext,
                                        R.string.chat_0076
                                    )
                                )
                            }
                            return
                        }
                        if (TextUtils.isEmpty(t.id) || TextUtils.isEmpty(t.groupCode)) {
                            if (mContext != null) {
                                ToastUtil.showToast(
                                    SpannableUtil.getLocalString(
                                        mContext,
                                        R.string.chat_0076
                                    )
                                )
                            }
                        } else {
                            if (mContext != null) {
                                GroupChatDetailActivity.start(mContext, t.id, t.groupCode)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissLoadingDialog()
                    }
                })
        }

        /**
         * 通过用户邀请码逻辑跳转
         *
         * */
        fun inviteCodeLogicalJump(mContext: Context?, inviteCode: String) {
            // Needs a context, a non-empty code and a saved user profile; otherwise nothing opens.
            if (mContext == null ||
                TextUtils.isEmpty(inviteCode) ||
                SpUtil.readUserBean() == null
            ) {
                return
            }
            //自己
            val mineBean = SpUtil.readUserBean()
            // If the saved profile has no invite code, matching against it is impossible, so the
            // jump stops here.
            if (TextUtils.isEmpty(mineBean.inviteCode)
            ) {
                return
            }
            // Your own invite code opens your own home page, without a database or network lookup.
            if (inviteCode == mineBean.inviteCode) {
                if (!TextUtils.isEmpty(mineBean.userId)) {
                    PersonalHomePageActivity.start(mContext, mineBean.userId)
                }
            } else {
                //跳入数据库判断是否存在好友，如果存在直接跳转，否则通过接口进行获取
                val db = QueryFriendHelper.queryFriend(inviteCode)
                if (db != null) {
                    PersonalHomePageActivity.start(mContext, db.friendId)
                } else {
                    Helper.getUserDetailInfo(mContext, inviteCode)
                }
            }
        }

        /**
         * 通过群邀请码进行逻辑跳转
         *
         * */
        fun groupCodeLogicalJump(mContext: Context?, groupCode: String) {
            if (mContext == null || TextUtils.isEmpty(groupCode)) {
                return
            }
            // Groups already cached locally open straight away with their stored ids. Otherwise
            // getGroupInfo asks the server.
            val groupIds = QueryCommunityMemberHelper.loadGroupInfo(groupCode)
            if (groupIds != null) {
                GroupChatDetailActivity.start(mContext, groupIds.ids, groupCode)
            } else {
                getGroupInfo(mContext, groupCode)
            }
        }

        /*
        * 跳转
        * */
        fun userAndGroupCodeJump(context: Context?, url: String) {
            if (context == null) {
                return
            }
            if (TextUtils.isEmpty(url)) {
                return
            }
            // Only links with the share path or the app's share host are parsed for codes. All
            // other links open as plain web pages.
            if (url.contains("/#/s/") || url.contains("https://m.chatapp.example")) {
                //用户邀请码、群邀请码
                val parameters = url.split("&")
                var iCode = ""
                var aCode = ""
                var oCode = ""
                var gCode = ""
                // If parsing throws, the link is opened unchanged in the web view instead.
                try {
                    for (item in parameters) {
                        if (item.contains("i=")) {
                            iCode = item.split("=")[1]
                        } else if (item.contains("g=")) {
                            gCode = item.split("=")[1]
                        } else if (item.contains("a=")) {
                            aCode = item.split("=")[1]
                        } else if (item.contains("o=")) {
                            oCode = item.split("=")[1]
                        }
                    }
                } catch (exception: Exception) {
                    openWebViewNoPageCodeActivity(context, url)
                    return
                }

                //优先级，oCode>gCode>aCode>iCode
                if (!TextUtils.isEmpty(iCode)) {
                    if (!TextUtils.isEmpty(oCode)) {
                        OpinionHelper.goToInformationDetailBlogDetailById(context, oCode)
                    } else if (!TextUtils.isEmpty(gCode)) {
                        groupCodeLogicalJump(context, gCode)
                    } else if (!TextUtils.isEmpty(aCode)) {
                        val webViewUrl =
                            HttpUrl.LOAD_ACTIVITY_PRE() + "?i=" + iCode + "&a=" + aCode
                        Logger.d("SchemeJump", "webViewUrl->$webViewUrl")
                        openWebViewActivity(context, webViewUrl)
                    } else {
                        inviteCodeLogicalJump(context, iCode)
                    }
                } else {
                    // Without an i code, only an a code is still honoured, as ?a=<code>; o and g
                    // codes are ignored and the raw url opens.
                    if (!TextUtils.isEmpty(aCode)) {
                        val webViewUrl = HttpUrl.LOAD_ACTIVITY_PRE() + "?a=" + aCode
                        Logger.d("SchemeJump", "webViewUrl->$webViewUrl")
                        openWebViewActivity(context, webViewUrl)
                    } else {
                        openWebViewNoPageCodeActivity(context, url)
                    }
                }
            } else {
                //其他网页
                openWebViewNoPageCodeActivity(context, url)
            }
        }

        /**
         * Any existing registration screen is closed before a new one is started, using the same
         * Activity-versus-other-context flag rule as above.
         */
        private fun noLoginOpenActivity(mContext: Context) {
            ActivityUtil.getInstance().finishActivity(RegisterAccountActivity::class.java)
            val intent = Intent(mContext, RegisterAccountActivity::class.java)
            if (mContext is Activity) {
                mContext.startActivity(intent)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                mContext.startActivity(intent)
            }
            // MainActivity is finished one second later, after the registration screen has
            // started, so the stack does not become empty in between.
            Handler().postDelayed(
                {
                    ActivityUtil.getInstance().finishActivity(MainActivity::class.java)
                },
                1000
            )
        }

        fun test() {
            val uri = Uri.parse("http://app.cn/index.php/articledesc?id=10943&uid=111&isopen=好好")
            val uid = uri.getQueryParameter("uid")
            val isOpen = uri.getQueryParameter("isopen")
            val id = uri.getQueryParameter("id")
            Logger.d("TEST", "id=$id===uid=$uid===isopen=$isOpen")
        }

        /**
         * 消息保存时间数据
         * */
        fun messageTimeData(): List<SaveTimeBean> {
            // Builds the choices for how long messages are kept, all unselected, in the fixed
            // order shown. The first value is a string the caller interprets like the others.
            var timeList = mutableListOf<SaveTimeBean>()

            timeList.add(SaveTimeBean("876000", false))
            //七天
            timeList.add(SaveTimeBean("168", false))
            //三天
            timeList.add(SaveTimeBean("72", false))
            //一天
            timeList.add(SaveTimeBean("24", false))
            //十二小时
            timeList.add(SaveTimeBean("12", false))
            //一小时
            timeList.add(SaveTimeBean("1", false))
            return timeList
        }


        /**
         * 检测本地缓存的活动码或者观点码，如果存在需要进行逻辑跳转
         *
         * */
        fun checkLocalACodeOrOCode(activity: Activity?) {
            // Reads the codes saved earlier from a deferred deep link. An a code wins over an o
            // code, and at most one of them is acted on per call.
            val iCode = SpUtil.getDeepLinkInviteCode()
            val aCode = SpUtil.getDeepLinkActivityCode()
            val oCode = SpUtil.getDeepLinkOpinionCode()
            if (!TextUtils.isEmpty(aCode)) {
                Log.d("fireBaseLog", "fireBaseUrl aCode:$aCode")
                val webViewUrl =
                    HttpUrl.LOAD_ACTIVITY_PRE() + "?i=" + iCode + "&a=" + aCode
                Log.d("fireBaseLog", "fireBaseUrl:$webViewUrl")
                if (activity != null) {
                    openWebViewActivity(activity as Context, webViewUrl)
                    // Codes are cleared only after a jump actually happens. With a null activity
                    // they stay saved for a later call.
                    SpUtil.setDeepLinkActivityCode("")
                    SpUtil.setDeepLinkInviteCode("")
                }
            } else {
                if (!TextUtils.isEmpty(oCode)) {
                    Log.d("fireBaseLog", "fireBaseUrl oCode:$oCode")
                    if (activity != null) {
                        OpinionHelper.goToInformationDetailBlogDetailById(activity, oCode)
                        // Only the o code is cleared on this branch. Any saved invite code remains
                        // stored.
                        SpUtil.setDeepLinkOpinionCode("")
                    }
                }
            }
        }
    }
}
