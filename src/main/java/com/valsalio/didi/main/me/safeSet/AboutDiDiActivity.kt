/*
 * Shows an about screen with a version label, a user-agreement link and an update check. initData
 * asks the API for version info. Only a non-null reply fills sysVersionBean and enables the update
 * button, whose click handler also requires that field to be set before calling appUpdata.
 * appUpdata passes the download URL, version code, force flag and description to
 * AppUpdateManager's builder. Its OK handler opens the URL with a VIEW intent, and a passive
 * cancel exits the app; checkPermissions runs the same update path once storage write access is
 * granted, otherwise it opens the app's settings page.
 */
package com.valsalio.didi.main.me.safeSet

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.appupdate.AppUpdateManager
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.AppGoSettingUtil
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ServiceAgreementHelper
import com.valsalio.didi.view.WebViewAlertDialog
import com.google.gson.Gson
import com.luck.picture.lib.permissions.Permission
import com.luck.picture.lib.permissions.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class AboutDiDiActivity : BaseActivity() {


    /**
     * Assigned only in initData's onSuccess with non-null data; reading it before then throws,
     * which is why the click handler checks isInitialized first.
     */
    lateinit var sysVersionBean: SysVersionBean

    override fun getLayoutResId(): Int {
        return R.layout.activity_about_didi
    }


    override fun initView() {
        // Resolves the theme's back-icon attribute; getResourceId falls back to R.drawable.ic_back
        // when the theme does not define it.
        val typedArray = theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white))
        initToolbar(false, R.string.personal_0012, typedArray.getResourceId(0, R.drawable.ic_back))
        val tv_current_version = findViewById<TextView>(R.id.tv_current_version)


        // The label is the version string, a colon, the channel logo text and then the fixed text
        // "1.16.0".
        tv_current_version.text = (getString(R.string.personal_0024) + ":" + DataUtil.getChannelLogo() + "1.16.0")

        // Wraps the button's existing label in book-title brackets, so "X" becomes "《X》".
        findViewById<Button>(R.id.btn_user_agreement).text = ('《'.toString() + findViewById<Button>(R.id.btn_user_agreement).text + '》'.toString())
        findViewById<Button>(R.id.btn_user_agreement).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WebViewAlertDialog(this@AboutDiDiActivity, ServiceAgreementHelper.getUserServiceAgreementUrl()).show()
            }
        })
        findViewById<Button>(R.id.btn_checkout_upload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Clicks made before a successful version reply do nothing, since appUpdata
                // dereferences sysVersionBean.
                if (::sysVersionBean.isInitialized)
                    appUpdata()
            }
        })
    }

    private fun checkPermissions() {//检查权限
        RxPermissions(this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object : Consumer<Permission> {
            override fun accept(permission: Permission) {
                // requestEach emits one Permission per requested name, so this runs once for the
                // single storage permission.
                if (permission.granted) {
                    appUpdata()
                } else {
                    AppGoSettingUtil.toSelfSetting(this@AboutDiDiActivity)
                }
            }
        })

    }

    override fun initData() {
        super.initData()
        // Sends "didi_gg" and the installed version code. The call runs on the io scheduler and
        // reports on the main thread, so onSuccess can touch views directly.
        RetrofitClient.get().retrofit.create(ApiService::class.java)
                .getAppVersionUpdate("didi_gg", MyAppUtil.getVersionCode(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<SysVersionBean>() {

                    public override fun onSuccess(data: SysVersionBean?) {
                        // A null body shows tv_latest_version and leaves the update button in
                        // whatever enabled state the layout gave it.
                        if (data != null) {
                            sysVersionBean = data
                            findViewById<TextView>(R.id.tv_latest_version).visibility = View.GONE
                            findViewById<Button>(R.id.btn_checkout_upload).isEnabled = true
                        } else {
                            findViewById<TextView>(R.id.tv_latest_version).visibility = View.VISIBLE
                        }
                    }
                })
    }

    /**
     * 应用更新提示
     */
    private fun appUpdata() {
        Log.d("appUpdata：", "内容：" + Gson().toJson(sysVersionBean))

        // forceUpgrade equal to 1 makes the update forced; any other value, such as 0, leaves it
        // optional.
        AppUpdateManager.Builder(this)
                .apkUrl(sysVersionBean!!.download)
                .newVerName(getString(R.string.personal_0029) + " " + sysVersionBean!!.versionCode)
                .setOnCancelClickListener(object : AppUpdateManager.Builder.onCancelClickListener {
                    // Only a passive cancel clears MainActivity.isStart_this and exits the whole
                    // app through ActivityUtil; a non-passive cancel does nothing here.
                    override fun onCancel(isPassive: Boolean) {
                        //用户手动点击取消
                        if (isPassive) {
                            MainActivity.isStart_this = false
                            ActivityUtil.getInstance().exitApp()

                        }
                    }
                })
                .setOnOkClickListener(object : AppUpdateManager.Builder.onOkClickListener {
                    override fun onOkClick(isPassive: Boolean) {
                        //点击　确认　按钮
                        val url = sysVersionBean!!.download
                        // Any exception from starting the VIEW intent, for example when no app can
                        // handle the URL, is caught and silently ignored.
                        try {
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            intent.data = Uri.parse(url)
                            mContext.startActivity(intent)
                        } catch (e: Exception) {
                        }
                    }
                })
                .updateForce(sysVersionBean!!.forceUpgrade == 1)//强制更新（用户不升级不可使用APP）
                .updateContentStr(sysVersionBean!!.upgradeDesc)
                .build()
    }
}
