/*
 * Screen for entering a key by hand, using the activity_import_key layout with its key section
 * shown and its Google validation section hidden. The import button is enabled only while the
 * field has text. Pressing it saves the trimmed key and the stored user's id through SpUtil, then
 * opens MainActivity. The recreate link asks for confirmation, then moves to CreateKeyActivity and
 * closes this screen.
 */
package com.valsalio.didi.main.login

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.valsalio.didi.R
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.main.MainActivity
import com.valsalio.didi.main.register.CreateKeyActivity
import com.valsalio.didi.utils.DialogUtil
import com.valsalio.didi.utils.SpUtil

class ImportKeyActivity : BaseActivity(){


    private lateinit var etKey: EditText
    private lateinit var btnSureImport: Button







    override fun getLayoutResId(): Int {
        return  R.layout.activity_import_key
    }

    override fun initView() {
        etKey = findViewById(R.id.et_key)
        btnSureImport = findViewById(R.id.btn_sure_import)


        val mLlKey = findViewById<LinearLayout>(R.id.ll_key)
        // LoginGoogleValActivity shares this layout and sets the opposite visibilities, so both
        // sections must be set here.
        mLlKey.visibility = View.VISIBLE


        val mFlGoogleValidation = findViewById<FrameLayout>(R.id.fl_google_validation)
        mFlGoogleValidation.visibility = View.GONE

        initEvent()
    }

    private fun initEvent() {
        etKey.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The check uses the raw length, so a field of only spaces still enables the
                // button, and the key saved would then be an empty string after trim.
                btnSureImport.isEnabled = !(s == null || s.isEmpty())
            }

        })
        /**
         * 重新生成按钮
         */
        findViewById<TextView>(R.id.tv_recreate_key).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Confirming replaces this screen with CreateKeyActivity; cancelling leaves
                // everything as it is.
                DialogUtil.showDialog(this@ImportKeyActivity, getString(R.string.Universal_0278), getString(R.string.system_hint_create_key_msg), true, getString(R.string.Universal_0063), getString(R.string.Universal_0062),false,object : DialogUtil.OnBtnListener {
                    override fun onBtnConfirm(o: Any?) {
                        startActivity(CreateKeyActivity::class.java)
                        finish()
                    }

                    override fun onBtnCancel(o: Any?) {
                    }


                })
            }

        })

        /***
         * 导入按钮
         */
        btnSureImport.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // With no stored user, or a stored user with an empty userId, the tap does nothing
                // and nothing is saved.
                if (SpUtil.readUserBean() == null) {
                    return
                }
                if (TextUtils.isEmpty(SpUtil.readUserBean().userId)) {
                    return
                }
                val text = etKey.text.toString()
                // The key is written before the user id and before navigation, so MainActivity
                // starts with both values in place.
                SpUtil.setCreateKey(text.trim())
                SpUtil.setUserId(SpUtil.readUserBean().userId)
                startActivity(MainActivity::class.java)
                finish()
            }
        })
    }


}
