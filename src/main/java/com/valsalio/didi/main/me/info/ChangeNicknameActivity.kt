/*
 * Edits either the user's nickname or personal signature on one screen, choosing the mode from the
 * CHANGE_NICKNAME_KEY intent extra. initView fills the field from the UserBean stored in SpUtil
 * and turns the toolbar's right-hand text into a submit button. The click checks the trimmed text
 * and calls sendSetNickname or sendSetSign. Each sender shows the loading dialog, runs the request
 * on the io scheduler and handles the reply on the main thread. On success it saves the new value
 * back to SpUtil, sets a result code and finishes.
 */
package com.valsalio.didi.main.me.info

import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.login.LoginBean
import com.valsalio.didi.model.EventNickName
import com.valsalio.didi.model.UserBean
import com.valsalio.didi.utils.DeviceUtil
import com.valsalio.didi.utils.MyToast
import com.valsalio.didi.utils.QMUIDialogUtil
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.StringUtil
import com.valsalio.didi.utils.ToastUtil
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class ChangeNicknameActivity : BaseActivity() {
    /**
     * Cached copy of the stored user; it is changed in place and written back to SpUtil only after
     * a request succeeds.
     */
    private lateinit var userBean: UserBean
    private lateinit var etNicknameOrSign: EditText
    /**
     * Set in initView from the intent extra; the submit click reads it to pick both the checks and
     * the request.
     */
    private var isNickname = true
    /**
     * Created at the start of initView, before any request can run, so the senders and onDestroy
     * always find it set.
     */
    private lateinit var dialog: QMUITipDialog

    override fun getLayoutResId(): Int = R.layout.activity_change_nickname


    override fun initView() {
        dialog = QMUIDialogUtil.getTipLoading(this, getString(R.string.Universal_0400))
        val intent = intent
        val nickNameOrSign = intent.getStringExtra(CHANGE_NICKNAME_KEY)
        // The back icon comes from the theme's ic_back_white attribute and falls back to
        // R.drawable.ic_back when the theme does not define it.
        initToolbar(
            false,
            if (TextUtils.equals(
                    CHANGE_NICKNAME_VALUE_NICKNAME,
                    nickNameOrSign
                )
            ) R.string.my_information_0005
            else R.string.my_information_0012,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back)
        )
        val tv_title_right = findViewById<TextView>(R.id.tv_title_right)
        tv_title_right.visibility = View.VISIBLE
        tv_title_right.setText(R.string.Universal_0060)
        tv_title_right.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.btn_login_blue
            )
        )
        // Stays empty in signature mode; in nickname mode it holds the nickname shown when the
        // screen opened.
        var nickname = ""
        userBean = SpUtil.readUserBean()
        etNicknameOrSign = findViewById(R.id.et_nickname_or_sign)
        val tv_text_num = findViewById<TextView>(com.didi.message.R.id.tv_text_num)
        tv_text_num.visibility = View.GONE
        if (TextUtils.equals(
                CHANGE_NICKNAME_VALUE_NICKNAME,
                nickNameOrSign
            )
        ) {
            // A null stored nickname shows as empty text.
            nickname = userBean.nickName ?: ""
            isNickname = true
            etNicknameOrSign.setText(nickname)
            etNicknameOrSign.setHint( R.string.my_information_0006)
            etNicknameOrSign.setGravity(Gravity.CENTER_VERTICAL)
            etNicknameOrSign.setInputType(InputType.TYPE_CLASS_TEXT)
            etNicknameOrSign.setMaxLines(1)
        } else {
            val personalSign = userBean.personalSign
            isNickname = false
            etNicknameOrSign.setText(personalSign)
            etNicknameOrSign.setHint( R.string.my_information_0013)
            val layoutParams = etNicknameOrSign.getLayoutParams()
            // Signature mode gets a taller 124dp field and a 50-character cap; nickname mode has
            // no input cap, and its length is checked on submit instead.
            layoutParams.height = DeviceUtil.dip2px(this, 124f)
            etNicknameOrSign.setLayoutParams(layoutParams)
            etNicknameOrSign.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(50)))
        }
        val finalNickname = nickname
        tv_title_right.setOnClickListener(View.OnClickListener { //校验
            // Trimmed, so input made only of spaces counts as empty and is rejected below.
            val s = etNicknameOrSign.getText().toString().trim()
            if (TextUtils.isEmpty(s)) {
                if (isNickname) {
                    MyToast.showToast(getString(R.string.my_information_0017))
                } else {
                    MyToast.showToast(getString(R.string.my_information_0014))
                }
                return@OnClickListener
            }
            // Submitting the unchanged nickname just closes the screen without a request; a null
            // stored nickname never matches here, because null.equals of a non-null string is
            // false.
            if (isNickname && userBean.nickName.equals(s)) {
                finish()
                return@OnClickListener
            }
            //发送
            if (isNickname) {
                if (TextUtils.equals(
                        s,
                        finalNickname
                    )
                ) {
                    MyToast.showToast(getString(R.string.my_information_0008))
                    return@OnClickListener
                }
                //昵称不能有敏感字
                if (StringUtil.isContainsDiDi(s)) {
                    ToastUtil.showToast(getResourcesString(R.string.chat_comm_set_0017))
                    return@OnClickListener
                }
                //长度处理
                if (StringUtil.isNotNickNameLength(s.trim())) {
                    MyToast.showToast(getString(R.string.Universal_0226))
                    return@OnClickListener
                }
                sendSetNickname(s)
            } else {
                sendSetSign(s)
            }
        })
    }

    private fun sendSetNickname(content: String) {
        dialog.show()
        val service =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
        val observable = service.sendReqSetNickName(content)

        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<LoginBean>() {
                override fun onSuccess(o: LoginBean?) {
                    if (o != null) {
                        // Replaces the stored access token with the one returned by the nickname
                        // call, when the reply carries a body.
                        SpUtil.setAccessToken(o.accessToken)
                    }
                    QMUIDialogUtil.tipDialogDismiss(dialog)
                    // The local copy changes only after the server accepts the change, so a failed
                    // call leaves the stored profile as it was.
                    userBean.nickName = content
                    SpUtil.writeUserBean(userBean)
                    // CHANGE_NICKNAME_RESULT_CODE means the nickname changed and CHANGE_SIGN_RESULT_CODE
                    // (set in sendSetSign) the signature; the caller can tell which field to refresh.
                    setResult(InfoActivity.CHANGE_NICKNAME_RESULT_CODE)
                    finish()
                    // finish() does not end this method, so the event is still posted after the
                    // result is set.
                    EventBus.getDefault().post(EventNickName())
                }

                override fun onError(e: Throwable) {
                    QMUIDialogUtil.tipDialogDismiss(dialog)
                    // The dialog is dismissed first, then the error goes on to BaseObserver's own
                    // handling.
                    super.onError(e)
                }
            })
    }

    private fun sendSetSign(content: String) {
        dialog.show()
        val service =
            RetrofitClient.get().retrofit.create(ApiService::class.java)
        val observable = service.sendReqSetPersonalSign(content)

        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<Any>() {
                // The response body is ignored; success alone triggers saving the signature
                // locally.
                override fun onSuccess(o: Any?) {
                    QMUIDialogUtil.tipDialogDismiss(dialog)

                    userBean.personalSign = content
                    SpUtil.writeUserBean(userBean)
                    setResult(InfoActivity.CHANGE_SIGN_RESULT_CODE)
                    finish()
                }

                override fun onError(e: Throwable) {
                    QMUIDialogUtil.tipDialogDismiss(dialog)
                    super.onError(e)
                }
            })
    }

    override fun onDestroy() {
        // Dismisses the loading dialog if a request is still running when the activity is
        // destroyed.
        QMUIDialogUtil.tipDialogDismiss(dialog)
        super.onDestroy()
    }
    companion object {
        /**
         * Any value under this key other than CHANGE_NICKNAME_VALUE_NICKNAME, including a missing
         * extra, opens signature mode.
         */
        const val CHANGE_NICKNAME_KEY = "nickNameOrSign"
        const val CHANGE_NICKNAME_VALUE_NICKNAME = "nickName"
        const val CHANGE_NICKNAME_VALUE_SIGN = "sign"
    }

}
