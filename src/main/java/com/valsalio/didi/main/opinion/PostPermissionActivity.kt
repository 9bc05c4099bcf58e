/*
 * Lets the user choose who can see a post: public, subscription or private. initData shows the
 * check mark for the option whose description text equals the incoming "post_permission" extra and
 * defaults to public. Tapping an option moves the check mark. It then returns that option's
 * description and code from PostPermissionActivityKt as the result and finishes the activity.
 */
package com.valsalio.didi.main.opinion

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import kotlinx.android.synthetic.main.activity_post_permission.*

//发云权限
class PostPermissionActivity : BaseActivity(), View.OnClickListener {
    // Description text of the last tapped option, set just before goBack.
    private var selectValue: String? = null

    override fun initView() {
        // The back icon comes from the theme's ic_back_white attribute and falls back to ic_back
        // if the theme does not define it.
        initToolbar(false, R.string.Universal_0250, theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        cl_public.setOnClickListener(this)
        cl_subscription.setOnClickListener(this)
        cl_private.setOnClickListener(this)
    }

    override fun getLayoutResId() = R.layout.activity_post_permission

    override fun initData() {
        super.initData()
        // The extra holds description text, not a code, so matching depends on the displayed
        // strings. A null or unmatched value selects public.
        val intExtra = intent.getStringExtra("post_permission")
        val sub = tv_subscription_desc.text.toString()
        val private = tv_private_desc.text.toString()
        when {
            sub == intExtra -> {
                iv_public_select.visibility = View.GONE
                iv_private_select.visibility = View.GONE
                iv_subscription_select.visibility = View.VISIBLE
            }
            private == intExtra -> {
                iv_public_select.visibility = View.GONE
                iv_subscription_select.visibility = View.GONE
                iv_private_select.visibility = View.VISIBLE
            }
            else -> {
                iv_public_select.visibility = View.VISIBLE
                iv_subscription_select.visibility = View.GONE
                iv_private_select.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            com.didi.message.R.id.cl_public -> {
                iv_public_select.visibility = View.VISIBLE
                iv_subscription_select.visibility = View.GONE
                iv_private_select.visibility = View.GONE
                selectValue = tv_public_desc.text.toString()
                goBack(selectValue!!, PUBLIC_TAG_CODE)
            }
            com.didi.message.R.id.cl_subscription -> {
                iv_public_select.visibility = View.GONE
                iv_subscription_select.visibility = View.VISIBLE
                iv_private_select.visibility = View.GONE
                selectValue = tv_subscription_desc.text.toString()
                goBack(selectValue!!, SUB_TAG_CODE)
            }
            com.didi.message.R.id.cl_private -> {
                iv_public_select.visibility = View.GONE
                iv_subscription_select.visibility = View.GONE
                iv_private_select.visibility = View.VISIBLE
                selectValue = tv_private_desc.text.toString()
                goBack(selectValue!!, PRIVATE_TAG_CODE)
            }
        }
    }

    // The incoming intent is reused as the result, so its other extras also go back to the caller,
    // while post_permission is overwritten.
    private fun goBack(value: String, code: String) {
        intent.putExtra("post_permission", value)
        intent.putExtra("post_permission_code", code)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
