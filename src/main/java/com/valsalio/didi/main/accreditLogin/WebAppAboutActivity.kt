/*
 * Shows the details of a DappBean passed as the "share_web_app_data" extra: its name, icon,
 * synopsis, developer and description. An empty-state view appears when there is no description.
 * It reuses AccreditLoginPresenter and its contract, but makes no presenter calls, and its success
 * callback does nothing. The go button finishes without setting a result, while share finishes
 * with result code 200 so the caller can start sharing. If the extra is missing, no fields are
 * filled and neither button is bound.
 */
package com.valsalio.didi.main.accreditLogin

import android.text.TextUtils
import android.view.View
import com.valsalio.didi.R
import com.valsalio.didi.base.mvp.BaseMVPActivity
import com.valsalio.didi.model.DappBean
import com.valsalio.didi.utils.GlideUtils
import com.valsalio.didi.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_web_app_about.*

class WebAppAboutActivity : BaseMVPActivity<AccreditLoginContract.View, AccreditLoginPresenter>(), AccreditLoginContract.View {


    private var dappBean: DappBean? = null

    override fun createPresenter(): AccreditLoginPresenter {

        return AccreditLoginPresenter()
    }

    override fun initView() {


        var colorBack =
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                0,
                R.drawable.ic_back
            )
        initToolbar(false, "", colorBack)
    }

    override fun initData() {
        super.initData()

        // getParcelableExtra returns null when the extra is absent, and then the whole let block
        // is skipped.
        dappBean = intent.getParcelableExtra<DappBean>("share_web_app_data")

        dappBean?.let {


            tv_accredit_name.run {

                text = it.name

            }

            var colorBack =
                theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(
                    0,
                    R.drawable.ic_back
                )
            initToolbar(false, "", colorBack)

            GlideUtils.load(iv_app, it.dappIcon)
            tv_app_label.text = it.dappSynopsis
            tv_web_app_team_name.text = it.developer
            tv_web_app_detail.text = it.dappDesc
            // The no-data view is only ever made visible here, never hidden, so its layout default
            // applies when a description exists.
            if(TextUtils.isEmpty(it.dappDesc)){
                rl_no_data.visibility=View.VISIBLE
            }

            tv_go_app.setOnClickListener {
                // Closes without calling setResult, so the caller receives the default canceled
                // result.
                finish()
            }

            tv_share.setOnClickListener {
                // Result code 200 is sent with no data intent; the caller already holds the
                // DappBean it passed in.
                setResult(200)
                finish()
            }

        }


    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_web_app_about
    }

    override fun showLoading() {

    }

    override fun dismissLoading() {

    }

    override fun success(clientInfoBean: ClientInfoBean?) {

    }

    // Shows the failure message as a toast, as the other screen using this contract does.
    override fun failure(msg: String?) {
        ToastUtil.showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()


    }
}
