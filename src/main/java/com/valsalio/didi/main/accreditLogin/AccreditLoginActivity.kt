/*
 * Shows the signed-in user's avatar and nickname and lets them grant another app access to their
 * account. The mode depends on the "refererUrl" extra. With a non-empty referer, the presenter
 * fetches the client's info by "clientId", and success fills in the app logo and name. Tapping
 * login then posts to the authorize endpoint using the stored access token and the referer, and a
 * "200" reply returns the redirect URI to the caller. Without a referer, the screen shows a fixed
 * icon and text, and tapping login opens HttpUrl.iccbankUrl in MyWebViewActivity.
 */
package com.valsalio.didi.main.accreditLogin

import android.content.Intent
import android.text.TextUtils
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.http.HttpUrl
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.ServiceAgreementHelper
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.view.WebViewAlertDialog
import com.valsalio.didi.utils.JsonUtil
import kotlinx.android.synthetic.main.activity_accredit_login.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException

class AccreditLoginActivity : BaseMVPActivity<AccreditLoginContract.View, AccreditLoginPresenter>(), AccreditLoginContract.View {

    private var isOut = false
    /**
     * An empty value selects the non-referer branch in initData; otherwise it is sent as the
     * "referer" header of the authorize request.
     */
    private var refererUrl = ""
    private var countryCode = ""




    override fun createPresenter(): AccreditLoginPresenter {

        return AccreditLoginPresenter()
    }

    override fun initView() {

        // Resolves the back icon from the theme attribute, falling back to R.drawable.ic_back when
        // the theme does not define it.
        var colorBack =
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )

        initToolbar(false,R.string.Di_0004,colorBack)

        val readUserBean = SpUtil.readUserBean()

        // With no stored user, the avatar, nickname and agreement click handler are all left
        // unset.
        if(readUserBean!=null) {
            GlideUtils.loadMyHeadImg(readUserBean.headImg, iv_user_avater)

            tv_user_name.text = readUserBean.nickName

            tv_agreement.setOnClickListener {
                WebViewAlertDialog(this@AccreditLoginActivity,ServiceAgreementHelper.getUserServiceAgreementUrl()).show()
            }
        }

    }

    override fun initData() {
        super.initData()
        // A missing extra becomes an empty string, so absent and empty referers both take the else
        // branch.
        refererUrl = intent.getStringExtra("refererUrl")?:""

        isOut = intent.getBooleanExtra("isOut", false)
        // The label starts with "Application" as its placeholder; success() replaces it once the
        // client's name is known.
        tv_accredit_name.text =
            String.format(getString(R.string.Di_0005, "Application"))
        if(!TextUtils.isEmpty(refererUrl)) {

            // The authorize click handler is bound only in referer mode, before the client info is
            // requested.
            initEvent()
            presenter.clientName(intent.getStringExtra("clientId")?:"")
        }else{
            iv_app.setImageResource(R.mipmap.icon_iccw)
            tv_accredit_name.text = getResourcesString(R.string.string_accredit_login_0)
            tv_accredit_login.setOnClickListener {
                // The flag is stored before the web page opens, and this screen finishes, so back
                // navigation skips it.
                SpUtil.setICCSWAP(true)
                val intent=Intent(mContext,MyWebViewActivity::class.java)
                intent.putExtra("url",HttpUrl.iccbankUrl)
                startActivity(intent)
                finish()
            }

        }
    }

    // Requests OAuth2 authorization and hands the redirect URI back to the caller.
    private fun initEvent() {
        tv_accredit_login.setOnClickListener {


            // The endpoint path is appended to the base URL that HttpUrl provides.
            val authorizeUrl = HttpUrl.getACCREDIT_LOGIN_API_URL() + "/oauth2/authorize"

            // The POST carries no form fields; the request relies on the headers set below.
            val formBody: RequestBody = FormBody.Builder()
                .build()
            val okHttpClient = OkHttpClient()
            // The stored access token goes in the Authorization header; the referer from the
            // intent identifies the requesting page.
            val request: Request = Request.Builder().header("Authorization", SpUtil.getAccessToken())
                .header("referer", refererUrl)
                .header("Content-Type", "application/json")
                .url(authorizeUrl)
                .post(formBody).build()
            okHttpClient.newCall(request).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {

                }

                override fun onResponse(call: Call, response: Response) {

                    // The body is read once and parsed into BaseResponseAu; the status is read
                    // from its code field, not from the HTTP status.
                    var decodeResponse = JsonUtil.fromJson(
                        response.body()?.string(),
                        BaseResponseAu::class.java
                    )

                    // Only the exact string "200" counts as success; any other code shows msg as a
                    // toast.
                    if (decodeResponse.code.equals("200")) {
                        var intent = Intent()
                        // If data or its redirectUri is null, the "url" extra is null.
                        intent.putExtra("url",decodeResponse.data?.redirectUri)
                        // The result code is the literal 200, not RESULT_OK, so the caller must
                        // test for 200.
                        setResult(200,intent)
                        finish()
                    } else {

                        ToastUtil.shortCenterToast(mContext, decodeResponse.msg)
                    }


                }

            })
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_accredit_login
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun success(clientInfoBean: ClientInfoBean?) {
        // When the logo is null or fails to load, the default app logo placeholder is shown.
        GlideUtils.loadsrc(
            iv_app,
            clientInfoBean?.logo,
            R.mipmap.icon_accredit_app_logo
        )
        // A null bean or a null name keeps the "Application" placeholder text.
        tv_accredit_name.text =
            String.format(getString(R.string.Di_0005, clientInfoBean?.clientName?:"Application"))
    }

    override fun failure(msg: String?) {
        ToastUtil.showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()


    }
}
