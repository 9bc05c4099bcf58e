/*
 * Renders one row of the side drawer and decides what tapping it or flipping its switch does.
 * update binds a DrawerItemModel into the inflated layout, stores it in mData and picks a click
 * behaviour: a web page, a logout request, an update check or starting the model's activity. The
 * shared toggle listener reads mData when it fires and acts on the model id, either switching the
 * theme and restarting or opening notification settings. Actions that leave the drawer call
 * closeDrawer, which only has an effect when the view sits inside MainActivity.
 */
package com.valsalio.didi.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil

import com.blankj.utilcode.util.AppUtils
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.appupdate.AppUpdateManager
import com.valsalio.didi.avchat.AvChatManager
import com.valsalio.didi.databinding.WidgetDrawerLayoutBinding
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.main.me.safeSet.SysVersionBean
import com.valsalio.didi.model.DrawerItemModel
import com.valsalio.didi.model.EventBusBean
import com.valsalio.didi.utils.ActivityUtil
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.ListDataSave
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.ServiceAgreementHelper
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.google.gson.Gson
import com.luck.picture.lib.rxbus2.RxBus
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * A drawer row that is inert until update is called; every listener it installs reads mData and
 * binding when the event fires.
 */
class DrawerItemView : LinearLayout {

    /**
     * The last model given to update; the click and toggle listeners read it at event time, so
     * they act on the newest model.
     */
    internal var mData: DrawerItemModel? = null
    /**
     * Stays null unless initView ran; every use goes through ?., so with no layout the binding
     * calls are skipped.
     */
    internal var binding: WidgetDrawerLayoutBinding? = null
    /**
     * Built on the first showLoadingDialog call and reused after that; isInitialized checks keep
     * dismissLoadingDialog from touching it before then.
     */
    internal lateinit var loadingDialog: QMUITipDialog

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * The two-argument constructor reaches this one with 0, so both inflate the layout; the
     * one-argument constructor goes straight to super and never calls initView.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleRes: Int) : super(context, attrs, defStyleRes) {
        initView()
    }

    private fun initView() {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // need no addView.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.widget_drawer_layout, this, true)
    }

    /**
     * Each call sets every flag, dot, hint and toggle visibility outright, so nothing shown for an
     * earlier model stays visible.
     */
    fun update(model: DrawerItemModel) {
        // The flag is shown only for the personal_0005 and personal_0010 items.
        if (model.string == R.string.personal_0005 || model.string == R.string.personal_0010) {
            binding?.flagView?.visibility = View.VISIBLE
        } else {
            binding?.flagView?.visibility = View.GONE
        }
        mData = model
        // A View holds a single OnClickListener, so each branch that sets one replaces the
        // listener from the previous bind.
        setModelClickListener()
        binding?.content?.text = resources.getString(model.string)
        binding?.icon?.setImageResource(model.src)
        // hint2 is hidden for every model; INVISIBLE still keeps its space in the layout.
        binding?.hint2?.visibility = View.INVISIBLE
        //显示红点
        if (model.string == R.string.personal_0012) {
            // Only the update item can show the red dot; the flag it reads is written by
            // appUpdata's cancel handler.
            binding?.updateRed?.visibility = if (SpUtil.getAppUpdateOnRed()) View.VISIBLE else View.GONE
        } else {
            binding?.updateRed?.visibility = View.GONE
        }
        binding?.toggleButton?.visibility = if (model.showButton) View.VISIBLE else View.GONE
        binding?.hint?.visibility = if (model.showHint) View.VISIBLE else View.GONE
        // Text is written only when the hint is shown, so a hidden hint keeps whatever text it had
        // before.
        if (model.showHint) {
            binding?.hint?.text = model.hintText
        }
        // The listener is detached before isChecked is set and attached again after, so restoring
        // the saved state does not fire it on bind.
        if (model.showButton) {
            binding?.toggleButton?.setOnCheckedChangeListener(null)
            binding?.toggleButton?.isChecked = model.buttonOn
            setToggleButtonClick()
        }
    }

    /**
     * Dispatch goes by className first, then by string id; when className is null and the id is
     * not handled, no listener is set and the previous one stays.
     */
    private fun setModelClickListener() {
        mData?.let {
            when (it.className) {
                MyWebViewActivity::class.java -> {
                    setOnClickListener(object : OnClickListener {
                        override fun onClick(p0: View?) {
                            // The id is read again at click time; an id other than these two opens
                            // nothing but still closes the drawer.
                            when (mData?.string) {
                                R.string.personal_0009 -> {
                                    toMyWebView(1)
                                }
                                R.string.personal_0010 -> {
                                    toMyWebView(3)
                                }
                            }
                            closeDrawer()
                        }
                    })
                }
                else -> {
                    when (it.string) {
                        R.string.personal_0018 -> { //退出登录
                            setOnClickListener(object : OnClickListener {
                                override fun onClick(p0: View?) {
                                    // The logout request is sent only after the user confirms;
                                    // cancelling does nothing.
                                    ConfirmDialog.showConfirmDialog(context, "", resources.getString(R.string.personal_0028), true, object : ConfirmDialog.OnClickListener {
                                        override fun onClick(isConfirm: Boolean) { // isConfirm：true 确认退出登录; false 取消
                                            if (isConfirm) {
                                                val param: HashMap<String, Any> = HashMap()
                                                // The device fields are added only for a PC login:
                                                // type 1 sends "Windows", 2 or higher sends "MAC",
                                                // and 0 sends an empty map.
                                                if (MainActivity.pc_Login_Type >= 1) {
                                                    param["deviceName"] = if (MainActivity.pc_Login_Type == 1) "Windows" else "MAC"
                                                    param["logoutType"] = 2
                                                }
                                                // The loading dialog goes up before the request, and
                                                // both callbacks below dismiss it.
                                                showLoadingDialog(true, context)
                                                RetrofitClient.get().retrofit.create(ApiService::class.java).appLoginOut(param)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribeWith(object : BaseObserver<Any>() {

                                                            // Local logout happens only after the server accepts
                                                            // the call: chat is logged out, pc_status is reset
                                                            // to "0", and event 108 is posted.
                                                            override fun onSuccess(t: Any?) {
                                                                AvChatManager.instance.userLogOut()
                                                                ListDataSave.setValue(context, "pc_status", "0")
                                                                EventBus.getDefault().post(EventBusBean(108))
                                                                dismissLoadingDialog()
                                                            }

                                                            // On failure a toast is shown and no local state is
                                                            // cleared.
                                                            override fun onError(e: Throwable) {
                                                                ToastUtil.showToast(context.getString(R.string.Universal_0162))
                                                                dismissLoadingDialog()
                                                            }

                                                        })
                                            }
                                        }

                                    })
                                }
                            })
                        }
                        R.string.personal_0012 -> { //检查更新
                            setOnClickListener(object : OnClickListener {
                                override fun onClick(p0: View?) {
                                    checkAppUpdate()
                                }
                            })
                        }
                        else -> {
                            // Items with no special handling start their className activity; only
                            // personal_0003 adds the "lucky" extra.
                            it.className?.let { mClassName ->
                                setOnClickListener(object : OnClickListener {
                                    override fun onClick(p0: View?) {
                                        val intent = Intent()
                                        intent.setClass(context, mClassName)
                                        if (mData?.string == R.string.personal_0003) {
                                            intent.putExtra("lucky", true)
                                        }
                                        context.startActivity(intent)
                                        closeDrawer()
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends colorMode and language query parameters to a base URL chosen by type. Types 4 and 5
     * also add userId and the current millis as time. A type with no branch starts the page
     * without a url extra.
     */
    private fun toMyWebView(type: Int, url: String = "") {
        val intent = Intent(context, MyWebViewActivity::class.java)
        when (type) {
            1 -> { //找商家
                intent.putExtra("page_type_code", 1)
                intent.putExtra("url", HttpUrl.BUSINESS_CENTER_URL() + "?colorMode="
                        + MyAppUtil.getThemeString() + "&language="
                        + SpUtil.getAppLanguage())
            }
            // Unlike the other types, this one sets no page_type_code and takes the language from
            // AppLanguageUtils.getHttpHeardLanguage.
            3 -> { //服务协议
                intent.putExtra("url", ServiceAgreementHelper.getServiceAgreementListUrl() + "?colorMode="
                        + MyAppUtil.getThemeString() + "&language="
                        + AppLanguageUtils.getHttpHeardLanguage())
            }
            4 -> { //vip权益
                intent.putExtra("page_type_code", 1)
                intent.putExtra("url", HttpUrl.htmlBenefitsVip() + "?colorMode="
                        + MyAppUtil.getThemeString() + "&language="
                        + SpUtil.getAppLanguage() + "&userId=" + SpUtil.getUserId() + "&time=" + System.currentTimeMillis())
            }
            // Type 5 uses the caller's url, so with the default "" the result starts with
            // "?colorMode=".
            5 -> {
                intent.putExtra("page_type_code", 1)
                intent.putExtra("url", "$url?colorMode=" + MyAppUtil.getThemeString() + "&language=" + SpUtil.getAppLanguage() + "&userId=" + SpUtil.getUserId() + "&time=" + System.currentTimeMillis())
            }
        }
        context.startActivity(intent)
    }

    /**
     * Every toggle shares the one checkedChangeListener, which works out what to do from mData.
     */
    internal fun setToggleButtonClick() {
        binding?.toggleButton?.setOnCheckedChangeListener(checkedChangeListener)
    }

    /**
     * The 500 ms delay lets the new activity start before the drawer closes; any other host
     * context makes this a no-op.
     */
    internal fun closeDrawer() {
        postDelayed(object : Runnable {
            override fun run() {
                if (context is MainActivity) {
                    (context as MainActivity).closeDrawer()
                }
            }
        }, 500)
    }

    /**
     * Fired only by user flips or the code below; update detaches it while restoring isChecked.
     */
    private val checkedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(p0: CompoundButton?, isChecked: Boolean) {
            mData?.let { data ->
                when (data.id) {
                    // Id 999 is the theme switch: a checked toggle saves white theme as false.
                    // Confirming logs out of chat, finishes all activities and relaunches the app.
                    999 -> {
                        ConfirmDialog.showConfirmDialog(context, "", resources.getString(R.string.personal_0032), true, false, object : ConfirmDialog.OnClickListener {
                            override fun onClick(isConfirm: Boolean) {
                                if (isConfirm) {
                                    AvChatManager.instance.userLogOut()
                                    SpUtil.setWhiteTheme(!isChecked)
                                    ActivityUtil.getInstance().finishAllActivity()
                                    context.startActivity(context.packageManager.getLaunchIntentForPackage(context.packageName))
                                    AppUtils.relaunchApp(true)
                                } else {
                                    // On cancel the toggle is flipped back with the listener
                                    // detached, so the revert does not open the dialog again.
                                    binding?.toggleButton?.setOnCheckedChangeListener(null)
                                    binding?.toggleButton?.isChecked = !binding?.toggleButton?.isChecked!!
                                    setToggleButtonClick()
                                }
                            }

                        })
                    }
                    // Id 888 only opens the system notification settings; the toggle keeps the
                    // state the user set.
                    888 -> {
                        MyAppUtil.openNotificationSettingsForApp(context)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Sends "didi_gg" and the installed version code; this observer handles only success, so
     * errors fall to BaseObserver.
     */
    private fun checkAppUpdate() {
        RetrofitClient.get().retrofit.create(ApiService::class.java).getAppVersionUpdate("didi_gg", MyAppUtil.getVersionCode(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : BaseObserver<SysVersionBean>() {

                    override fun onSuccess(t: SysVersionBean?) {
                        // The server's upgradeDesc is replaced with a local string before showing
                        // the dialog; a null body counts as up to date and shows a toast.
                        if (t != null) {
                            t.upgradeDesc = context.getString(R.string.personal_0082)
                            appUpdata(t)
                        } else MyToast.showToast(R.string.personal_0030)
                    }

                })
    }

    /**
     * Needs the view to sit in a MainActivity, because the cast throws otherwise.
     */
    private fun appUpdata(sys: SysVersionBean) {
        Log.d("跟新测试：", "内容：" + Gson().toJson(sys))
        AppUpdateManager.Builder(context as MainActivity)
                .apkUrl(sys.download)
                .newVerName(context.getString(R.string.personal_0029) + " " + sys.versionCode)
                .setOnCancelClickListener(object : AppUpdateManager.Builder.onCancelClickListener {
                    override fun onCancel(isCancelUpdate: Boolean) {
                        // When isCancelUpdate is false, the red dot stays on only for a non-forced
                        // upgrade, and the version is stored before event 133 goes out on both
                        // buses. When it is true, the app exits.
                        if (!isCancelUpdate) {
                            SpUtil.setAppUpdateOnRed(sys.forceUpgrade != 1)
                            SpUtil.setAppUpdateWithVersion(false, sys.versionCode)
                            RxBus.getDefault().post(EventBusBean(133))
                            EventBus.getDefault().post(EventBusBean(133))
                        } else {
                            ActivityUtil.getInstance().exitApp()
                        }
                    }
                })
                .setOnOkClickListener(object : AppUpdateManager.Builder.onOkClickListener {
                    override fun onOkClick(isInstall: Boolean) {
                        val url = sys.download
                        // The download URL is handed to any app that can view it; if starting the
                        // activity throws, the exception is dropped and nothing is shown.
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse(url)
                            context.startActivity(intent)
                        } catch (e: Exception) {

                        }
                    }

                })
                .updateForce(sys.forceUpgrade == 1)
                .updateContentStr(sys.upgradeDesc)
                .build()
    }

    /**
     * 加载对话框
     */
    open fun showLoadingDialog(cancelable: Boolean, mContext: Context) {
        // The context and cancelable flag from the first call fix the dialog; later calls only
        // show it again.
        if (!this::loadingDialog.isInitialized) {
            loadingDialog = QMUITipDialog.Builder(mContext)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("")
                    .create(cancelable)
        }
        loadingDialog.show()
    }


    /**
     * 关闭加载对话框
     */
    open fun dismissLoadingDialog() {
        // Dismisses only a dialog that exists and is showing, so calling it before any show or
        // twice is harmless.
        if (this::loadingDialog.isInitialized) {
            if (loadingDialog.isShowing)
                loadingDialog.dismiss()
        }
    }
}
