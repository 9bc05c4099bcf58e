/*
 * Shows the details of a penalty carried in the launching intent, fills a user header, and lets
 * the user open an appeal screen. initView reads every extra, fills the header, and picks a label
 * from limitType and groupType. If no user object arrived, viewUserinfoById fetches the current
 * user and fills the header on the main thread. Type 6 shows one timestamp, and other types show a
 * start and end range. Tapping the appeal view starts AppealActivity for a result, and an OK
 * result closes this screen as well.
 */
package com.valsalio.didi.main.login

import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.valsalio.didi.R
import com.valsalio.didi.api.ApiService
import com.valsalio.didi.base.BaseActivity
import com.valsalio.didi.http.BaseObserver
import com.valsalio.didi.http.RetrofitClient
import com.valsalio.didi.main.MyWebViewActivity
import com.valsalio.didi.model.ImpeachInfoBean
import com.valsalio.didi.model.UserInfoBean
import com.valsalio.didi.utils.AppLanguageUtils
import com.valsalio.didi.utils.DataUtil
import com.valsalio.didi.utils.MyAppUtil
import com.valsalio.didi.utils.ServiceAgreementHelper
import com.valsalio.didi.utils.SpUtil
import com.valsalio.didi.utils.ToastUtil
import com.valsalio.didi.utils.UserInfoSetUtil
import com.valsalio.didi.view.LightningView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PenaltyDetailsActivity: BaseActivity(),View.OnClickListener {

    /**
     * These fields are filled from intent extras in initView, and userInfo can later be replaced
     * by the network result. All of them are forwarded to the appeal screen in onClick.
     */
    var userInfo: UserInfoBean? = null
    var impeachInfo: ImpeachInfoBean? = null
    var authStatus:Int = 0
    var isDiscussionGroup: Boolean = false
    var groupId:String?=null

    override fun initView() {
        initToolbar(false, R.string.appeal_0042,
            theme.obtainStyledAttributes(intArrayOf(R.attr.ic_back_white)).getResourceId(0, R.drawable.ic_back))
        isDiscussionGroup = intent.getBooleanExtra("isDiscussionGroup",false)
        // Any extra that is missing or not the expected Serializable type becomes null rather than
        // causing a cast failure.
        val info = intent.getSerializableExtra("userInfo")
        userInfo = if (info !is UserInfoBean) null else info
        val impeachInfoExtra = intent.getSerializableExtra("impeachInfo")
        impeachInfo = if (impeachInfoExtra !is ImpeachInfoBean) null else impeachInfoExtra
        authStatus = intent.getIntExtra("authStatus",0)
        groupId = intent.getStringExtra("groupId")
        // Without a passed user, the header is filled asynchronously. That path always uses the
        // full setInfo layout, even for discussion groups.
        if (userInfo == null){
            viewUserinfoById()
        }else{
            try {
                // Discussion groups get a text avatar built from the nickname plus a name and id,
                // not the avatar, frame, VIP and level views.
                if (isDiscussionGroup){
                    findViewById<TextView>(R.id.iv_avater_distv).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.iv_avater_distv).text = DataUtil.getDisGroupName(userInfo!!.nickName)
                    UserInfoSetUtil.setName(findViewById(R.id.tv_user_name), userInfo!!.nickName)
                    UserInfoSetUtil.setId(this, findViewById<TextView>(R.id.tv_user_id), findViewById<LightningView>(R.id.lightingview),
                        if (userInfo == null) null else userInfo!!.inviteCode, userInfo!!.inviteCodeType)
                }else{
                    UserInfoSetUtil.setInfo(
                        this,  findViewById(R.id.ci_user_header), findViewById(R.id.touxikuang),  findViewById(R.id.iv_vip_logo),
                        findViewById(R.id.tv_level), findViewById(R.id.tv_user_id), findViewById(R.id.lightingview),
                        userInfo!!.vipType,  userInfo!!.headImg, userInfo!!.userRank, userInfo!!.inviteCode!!,
                        userInfo!!.inviteCodeType,  findViewById(R.id.tv_user_name),  userInfo!!.nickName!!)
                }
            }catch (e:Exception){
            }
        }
        // The label is chosen from limitType, and groupType refines types 4 and 5. For example,
        // type 4 with groupType 0 gives appeal_0024, and any other groupType gives appeal_0022. A
        // null impeachInfo or an unlisted type leaves the text empty.
        var limitType = ""
        if (impeachInfo !=null && impeachInfo!!.limitType == 1){
            limitType = getString(R.string.appeal_0025)
        }else if (impeachInfo !=null && impeachInfo!!.limitType == 2){
            limitType = getString(R.string.appeal_0028)
        }else if (impeachInfo !=null && impeachInfo!!.limitType == 3){
            limitType = getString(R.string.appeal_0027)
        }else if (impeachInfo !=null && impeachInfo!!.limitType == 4){
            if (impeachInfo!!.groupType==0){
                limitType = getString(R.string.appeal_0024);
            }else {
                limitType = getString(R.string.appeal_0022)
            }
        }else if (impeachInfo !=null && impeachInfo!!.limitType == 5){
            if (impeachInfo!!.groupType==0){
                limitType = getString(R.string.appeal_0023);
            }else {
                limitType = getString(R.string.appeal_0021)
            }
        }else if (impeachInfo !=null && impeachInfo!!.limitType == 6){
            limitType = getString(R.string.appeal_0026)
        }
        findViewById<TextView>(R.id.limitType).text = limitType

        // Type 6 shows only createTime and returns early, after wiring the same click listener and
        // link.
        if (impeachInfo != null && impeachInfo!!.limitType == 6){
            findViewById<TextView>(R.id.limitTime).text = impeachInfo?.createTime
            findViewById<TextView>(R.id.appeal).setOnClickListener(this@PenaltyDetailsActivity)
            setClickableSpan()
            return
        }

        // For other types, the start and end times are joined by a dash and a line break, for
        // example "start—\nend".
        findViewById<TextView>(R.id.limitTime).text = impeachInfo?.createTime + "—\n" + impeachInfo?.endTime
        findViewById<TextView>(R.id.appeal).setOnClickListener(this@PenaltyDetailsActivity)
        setClickableSpan()
    }

    /**
     * Builds one sentence from three strings and makes only the middle part clickable. If the
     * first part has 5 characters and the middle has 4, the span covers offsets 5 to 9.
     */
    fun setClickableSpan() {
        val text:String = getString(R.string.appeal_0033) + getString(R.string.appeal_0034) + getString(R.string.appeal_0035)
        val style = SpannableStringBuilder(text)
        var start: Int = getString(R.string.appeal_0033).length
        var end: Int = getString(R.string.appeal_0033).length+getString(R.string.appeal_0034).length
        style.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@PenaltyDetailsActivity, MyWebViewActivity::class.java)
                var url = ServiceAgreementHelper.getUserServiceAgreementUrl()
                // Theme and language are appended with "&", so they extend the query string
                // already in the agreement URL.
                url+= "&colorMode=" + MyAppUtil.getThemeString() + "&language=" + AppLanguageUtils.getHttpHeardLanguage()
                intent.putExtra("url",url)
                startActivity(intent)
            }

            // Without a call to super, ClickableSpan's default underline and link colour are not
            // applied, so the link shows only this colour.
            override fun updateDrawState(ds: TextPaint) {
                //设置链接的颜色
                ds.color =  this@PenaltyDetailsActivity.resources.getColor(R.color.color_2F54EB)
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val readAggrement :TextView = findViewById(R.id.readAggrement)
        // LinkMovementMethod is required for ClickableSpan.onClick to fire on touches inside the
        // TextView.
        readAggrement.movementMethod = LinkMovementMethod.getInstance()
        readAggrement.text = style
        // A transparent highlight stops the linked text from being shaded while pressed.
        readAggrement.highlightColor = 0
    }

    override fun onClick(v: View) {
        // authStatus 3 blocks the appeal and shows a toast instead.
        if (authStatus==3){
            ToastUtil.show(this,getString(R.string.appeal_0012));
            return;
        }
        // The request code is 0, and onActivityResult checks only the result code.
        startActivityForResult(Intent(this@PenaltyDetailsActivity, AppealActivity::class.java).apply {
            putExtra("userInfo",userInfo)
            putExtra("impeachInfo",impeachInfo)
            putExtra("isDiscussionGroup",isDiscussionGroup)
            putExtra("groupId",groupId)
        },0);
    }

    override fun getLayoutResId(): Int {
        return R.layout.penalty_details_activity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the appeal screen reports RESULT_OK, this screen closes as well, so the user
        // returns past both screens.
        if (resultCode == RESULT_OK){
            finish()
        }
    }


    /**
     * 获取用户信息
     */
    fun viewUserinfoById() {
        // The request runs on the IO scheduler and delivers results on the main thread, so the
        // callbacks can touch views directly.
        val service = RetrofitClient.get().retrofit.create(ApiService::class.java)
        val currUserId = SpUtil.getCurrUserId()
        service.viewUserinfoById(currUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : BaseObserver<UserInfoBean>() {
                override fun onSuccess(apiResult: UserInfoBean?) {
                    // Storing the result here means a later appeal tap forwards the fetched user,
                    // not null.
                    userInfo = apiResult
                    try {
                        UserInfoSetUtil.setInfo(
                            this@PenaltyDetailsActivity,  findViewById(R.id.ci_user_header), findViewById(R.id.touxikuang),  findViewById(R.id.iv_vip_logo),
                            findViewById(R.id.tv_level), findViewById(R.id.tv_user_id), findViewById(R.id.lightingview),
                            userInfo!!.vipType,  userInfo!!.headImg, userInfo!!.userRank, userInfo!!.inviteCode!!,
                            userInfo!!.inviteCodeType,  findViewById(R.id.tv_user_name),  userInfo!!.nickName!!)
                    } catch (e: Exception) {
                    }
                }

                // Errors are left to BaseObserver, and the header stays empty.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
    }
}
