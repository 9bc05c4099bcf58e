/*
 * Builds and shows a modal identity check in which the user proves who they are with a Google
 * authenticator code, an SMS code, an email code or the login password, then reports which route
 * passed through toOnClickListener. showSafeSettingDialog inflates a pager with one page per
 * allowed route, chosen by the bean's type. It wires each page's six-digit input to a server
 * check, and tapping a tip view swaps the pager for a password panel in the same dialog. A single
 * static Dialog is shared by every call: it is reused while its activity is alive and set to null
 * in the dismiss listener, so a later call builds a new one. showOrHiedSoft runs whenever a page
 * becomes current, raising the keyboard on bound routes and lowering it on unbound ones, while
 * unbound routes start a binding activity for result with request code 300.
 */
package com.valsalio.didi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valsalio.didi.R;
import com.valsalio.didi.api.ApiService;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.utils.ViewUtil;
import com.valsalio.didi.base.BaseResponse;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.guide.ViewsPagerAdapter;
import com.valsalio.didi.main.me.bindEmail.BindEmailActivity;
import com.valsalio.didi.main.me.bindMobile.BindMobileActivity;
import com.valsalio.didi.main.me.safeSet.GoogleSecretBean;
import com.valsalio.didi.main.me.safeSet.GoogleVerActivity;
import com.valsalio.didi.model.DailogUserBean;
import com.valsalio.didi.view.VerificationCodeInputView;
import com.valsalio.didi.view.WrapContentViewPager;
import com.luck.picture.lib.tools.ScreenUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabIndicator;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static members, so every call to showSafeSettingDialog shares the one dialog field
 * below.
 */
public class SafeSettingDialogUtils {

    /**
     * The dialog most recently built. It is kept between calls so an open dialog is reused rather
     * than stacked, dropped when its activity is finishing or destroyed, and set back to null by
     * the dismiss listener.
     */
    private static Dialog dialog;

    /**
     * context must be an Activity, because the binding routes cast it to start activities for
     * result. dailogUserBean supplies the bound phone and email, the Google status, the template
     * codes, the page type and the preferred first page. On success onClickListener gets "google",
     * "mobile" or "email" with the entered code, or two empty strings after a password check.
     */
    public static void showSafeSettingDialog(Context context, DailogUserBean dailogUserBean, toOnClickListener onClickListener) {
        // Single-element arrays let the anonymous listeners below change these values, since
        // captured locals must be effectively final. isPwdVisible tracks the password eye toggle,
        // and tipsOnClickType records which tip opened the password panel.
        boolean[] isPwdVisible = {false};
        int[] tipsOnClickType = {0};
        // One timer per channel, so a countdown on the phone send button never locks the email
        // one. Both are created fresh on every call.
        CountDownTimerUtil phoneCountDownTimer = new CountDownTimerUtil(120,context.getString(R.string.wallet_search_0018),
                context.getString(R.string.Universal_0078),R.color.white,R.color.white);
        CountDownTimerUtil emailCountDownTimer = new CountDownTimerUtil(120,context.getString(R.string.wallet_search_0018),
                context.getString(R.string.Universal_0078),R.color.white,R.color.white);

        //旧弹窗所属的 Activity 已结束或销毁时，重新创建弹窗
        if (dialog != null) {
            // A Dialog's context wraps the context it was created with, so the base context is
            // unwrapped to reach the owning Activity.
            ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                Activity activity = (Activity) baseContext;
                // A dialog tied to an ending activity can't be shown again, so the reference is
                // dropped and a new dialog is built below with the current context.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    dialog = null;
                }
            }
        }
        if (dialog == null)
            dialog = new Dialog(context, R.style.DialogTheme);
        // Content is inflated on every call and replaces any earlier content view, so a reused
        // dialog still gets new views and new listeners.
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_safe_setting, null);
        dialog.setContentView(inflate);

        //初始化控件
        WrapContentViewPager contentViewPager = inflate.findViewById(R.id.contentViewPager);
        TextView tv_login_password_commit = inflate.findViewById(R.id.tv_login_password_commit);
        LinearLayout lv_login_password = inflate.findViewById(R.id.lv_login_password);
        LinearLayout lv_viewpager = inflate.findViewById(R.id.lv_viewpager);
        EditText et_pwd = inflate.findViewById(R.id.et_pwd);
        QMUITabSegment tabSegment = inflate.findViewById(R.id.tabSegment);
        ImageView iv_close_1 = inflate.findViewById(R.id.iv_close_1);
        ImageView iv_close_2 = inflate.findViewById(R.id.iv_close_2);
        RelativeLayout rl_pwd_login = inflate.findViewById(R.id.rl_pwd_login);
        ImageView iv_show_or_hide_pwd = inflate.findViewById(R.id.iv_show_or_hide_pwd);

        //谷歌验证
        LayoutInflater from_google = LayoutInflater.from(context);
        // Each page view carries a tag ("google", "mobile", "email") that showOrHiedSoft reads to
        // find that page's not-bound tip.
        View google = from_google.inflate(R.layout.dialog_safe_setting_google, null);
        google.setTag("google");
        TextView tv_tips_google_not_bind = google.findViewById(R.id.tv_tips_google_not_bind);
        LinearLayout lv_google_input = google.findViewById(R.id.lv_google_input);
        VerificationCodeInputView vciv_code = google.findViewById(R.id.vciv_code);
        TextView tv_commit_google = google.findViewById(R.id.tv_commit_google);
        TextView tv_tips_google = google.findViewById(R.id.tv_tips_google);
        //绑定不绑定状态
        int googleAuthStatus = dailogUserBean.getGoogleAuthStatus();
        // A status of 0 means Google is not bound. The input is hidden and the commit button is
        // relabelled to lead to the binding screen. Any other status hides that button and shows
        // the six-digit input.
        if (googleAuthStatus == 0) {
            tv_tips_google_not_bind.setVisibility(View.VISIBLE);
            lv_google_input.setVisibility(View.GONE);
            tv_commit_google.setText(R.string.Universal_0071);
            tv_tips_google.setVisibility(View.GONE);
        } else {
            tv_commit_google.setVisibility(View.GONE);
            tv_tips_google_not_bind.setVisibility(View.GONE);
            lv_google_input.setVisibility(View.VISIBLE);
            vciv_code.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
                @Override
                public void onInput() {

                }

                @Override
                public void onComplete(String code) {
                    // The status is read again when the code completes, so a bean whose status
                    // changed since the dialog opened still takes the binding route.
                    if (dailogUserBean.getGoogleAuthStatus() == 0) {//没有绑定谷歌验证
                        ((Activity)context).startActivityForResult(new Intent(context, GoogleVerActivity.class), 300);
                        if (dialog != null)
                            dialog.dismiss();
                    } else {
                        // Only a six-character code is sent. For example "12345" shows the length
                        // toast and sends nothing, and a null code shows the empty-code toast.
                        if (code != null && code.length() == 6) {
                            RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).getGoogleInfo(code)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DefaultObserver<BaseResponse<GoogleSecretBean>>() {
                                        @Override
                                        public void onNext(BaseResponse<GoogleSecretBean> response) {
                                            // Google success is decided by code "200" alone, with
                                            // the data left unread. On any other code the input is
                                            // cleared so the user can type again.
                                            if (response.getCode().equals("200")) {
                                                if (dialog != null)
                                                    dialog.dismiss();
                                                if (onClickListener != null)
                                                    onClickListener.onClick("google", code);
                                            } else {
                                                MyToast.showToast(R.string.Universal_0219);
                                                vciv_code.clearCode();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.d("sss", e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {
                                            Log.d("sss", "");
                                        }
                                    });
                        } else if ((code != null && code.length() != 6)) {
                            MyToast.showToast(R.string.Universal_0221);
                        } else {
                            MyToast.showToast(R.string.Universal_0380);
                        }
                    }
                }
            });
        }
        // Acts only while Google is unbound. When it is bound this button is hidden, so taps can't
        // reach it.
        tv_commit_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dailogUserBean.getGoogleAuthStatus() == 0) {
                    ((Activity)context).startActivityForResult(new Intent(context, GoogleVerActivity.class), 300);
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });
        tv_tips_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the pager and shows the password panel inside the same dialog. The value 1
                // marks the Google tip as where the switch came from.
                tipsOnClickType[0] = 1;
                lv_viewpager.setVisibility(View.GONE);
                lv_login_password.setVisibility(View.VISIBLE);
            }
        });

        //手机验证
        LayoutInflater from_mobile = LayoutInflater.from(context);
        View mobile = from_mobile.inflate(R.layout.dialog_safe_setting_mobile, null);
        mobile.setTag("mobile");
        TextView tv_tips_mobile_not_bind = mobile.findViewById(R.id.tv_tips_mobile_not_bind);
        LinearLayout lv_mobile_input = mobile.findViewById(R.id.lv_mobile_input);
        TextView tv_area_code = mobile.findViewById(R.id.tv_area_code);
        TextView tv_mobile = mobile.findViewById(R.id.tv_mobile);
        Button btn_get_mobile_verification_code = mobile.findViewById(R.id.btn_get_mobile_verification_code);
        VerificationCodeInputView vciv_code_mobile = mobile.findViewById(R.id.vciv_code);
        TextView tv_commit_mobile = mobile.findViewById(R.id.tv_commit_mobile);
        TextView tv_tips_mobile = mobile.findViewById(R.id.tv_tips_mobile);
        TextView tv_tips_not_receive_mobile = mobile.findViewById(R.id.tv_tips_not_receive_mobile);
        //绑定不绑定状态
        if (dailogUserBean.getPhone() == null || TextUtils.isEmpty(dailogUserBean.getPhone())) {
            tv_tips_mobile_not_bind.setVisibility(View.VISIBLE);
            lv_mobile_input.setVisibility(View.GONE);
            tv_commit_mobile.setText(R.string.Universal_0071);
            tv_commit_mobile.setVisibility(View.VISIBLE);
            tv_tips_mobile.setVisibility(View.GONE);
            tv_tips_not_receive_mobile.setVisibility(View.GONE);
        } else {
            tv_commit_mobile.setVisibility(View.GONE);
            tv_tips_mobile_not_bind.setVisibility(View.GONE);
            lv_mobile_input.setVisibility(View.VISIBLE);
            tv_tips_not_receive_mobile.setVisibility(View.VISIBLE);
            tv_area_code.setText(dailogUserBean.getAreaCode());
            // A phone that already contains '*' is shown as given. Otherwise the first three and
            // last two characters are kept around four stars, e.g. "12345678901" becomes
            // "123****01".
            if (dailogUserBean.getPhone().contains("*")) {
                tv_mobile.setText(dailogUserBean.getPhone());
            } else {
                tv_mobile.setText(dailogUserBean.getPhone().substring(0, 3) + "****" + dailogUserBean.getPhone().substring(dailogUserBean.getPhone().length() - 2));
            }
            // Hands the send button to the phone timer. autoHandleRequestStartTimer is called
            // later, only after a send request succeeds.
            phoneCountDownTimer.autoHandleWhenActivityCreate(btn_get_mobile_verification_code);
            btn_get_mobile_verification_code.setOnClickListener(v -> {
                // The send flow runs only when ViewUtil.fastDoubleClick(1000) returns false.
                if (!ViewUtil.fastDoubleClick(1000)) {
                    HashMap<String, Object> codeMap = new HashMap<>();
                    codeMap.put("mobile", "");
                    // The app channel picks the human check: a reCAPTCHA token when
                    // isGoogleSamsungChannel is true, Geetest otherwise. Both branches then post
                    // the same send request with the area code, country code, mobile template
                    // code, user name and client type, plus that captcha's own fields.
                    if(MainApp.getInstance().isGoogleSamsungChannel()){
                        GoogleReCaptchaUtil.reCaptcha(context, recaptchaToken -> {
                            codeMap.put("recaptchaToken", recaptchaToken);
                            codeMap.put("areaCode", dailogUserBean.getAreaCode());
                            codeMap.put("countryCode", dailogUserBean.getCountryCode());
                            codeMap.put("templateCode", dailogUserBean.getTemplateCodeMobile());
                            codeMap.put("geetest_userName", SpUtil.readUserBean().getUserName());
                            codeMap.put("clientType","android");
                            RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).getVerCode(HttpUrl.getSEND_MOBILE_SELF_URL(), codeMap)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                                        @Override
                                        public void onNext(BaseResponse<Object> response) {
                                            // On code "200" a fixed toast is shown, the resend
                                            // countdown starts and the keyboard comes up for code
                                            // entry. Any other code shows the server's message and
                                            // leaves the timer idle.
                                            if (response.getCode().equals("200")) {
                                                MyToast.showToast(R.string.Universal_0137);
                                                phoneCountDownTimer.autoHandleRequestStartTimer();
                                                MyAppUtil.showSoftInput(context);
                                            } else {
                                                MyToast.showToast(response.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.d("sss", e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {
                                            Log.d("sss", "");
                                        }
                                    });
                            // The reCaptcha callback is typed to return a value, so null is
                            // returned once the request has been started.
                            return null;
                        });

                    }else{
                        // Same request as the reCAPTCHA branch, but carrying the three Geetest
                        // results in place of a token. This callback returns nothing.
                        GeetestUtils.customVerity(context, "", (geetest_challenge, geetest_seccode, geetest_validate) -> {
                            codeMap.put("geetest_challenge", geetest_challenge);
                            codeMap.put("geetest_seccode", geetest_seccode);
                            codeMap.put("geetest_validate", geetest_validate);
                            codeMap.put("areaCode", dailogUserBean.getAreaCode());
                            codeMap.put("countryCode", dailogUserBean.getCountryCode());
                            codeMap.put("templateCode", dailogUserBean.getTemplateCodeMobile());
                            codeMap.put("geetest_userName", SpUtil.readUserBean().getUserName());
                            codeMap.put("clientType","android");
                            RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).getVerCode(HttpUrl.getSEND_MOBILE_SELF_URL(), codeMap)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                                        @Override
                                        public void onNext(BaseResponse<Object> response) {
                                            if (response.getCode().equals("200")) {
                                                MyToast.showToast(R.string.Universal_0137);
                                                phoneCountDownTimer.autoHandleRequestStartTimer();
                                                MyAppUtil.showSoftInput(context);
                                            } else {
                                                MyToast.showToast(response.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.d("sss", e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {
                                            Log.d("sss", "");
                                        }
                                    });
                        });
                    }
                }
            });
        }
        // Registered whether or not a phone is bound. The unbound page hides this input, so the
        // else branch below is a fallback to phone binding.
        vciv_code_mobile.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onComplete(String code) {
                if (dailogUserBean.getPhone() != null && !TextUtils.isEmpty(dailogUserBean.getPhone())) {
                    // An empty code shows the empty toast and a length other than 6 shows the
                    // length toast; neither sends a request.
                    if (TextUtils.isEmpty(code)) {
                        MyToast.showToast(R.string.Universal_0380);
                    } else if ( !TextUtils.isEmpty(code)&&code.length() != 6) {
                        MyToast.showToast(R.string.Universal_0221);
                    } else {
                        // Verification uses the shared mobile-or-email endpoint. validCodeType
                        // names the channel, and the template code is the same one the send
                        // request used.
                        HashMap<String, Object> verifyMap = new HashMap<>();
                        verifyMap.put("loginName", SpUtil.readUserBean().getUserName());
                        verifyMap.put("validCode", code);
                        verifyMap.put("validCodeType", "mobile");
                        verifyMap.put("templateCode", dailogUserBean.getTemplateCodeMobile());
                        RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).getVerCode(HttpUrl.getVERIFY_MOBILE_OR_EMAIL_SELF_URL(), verifyMap)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                                    @Override
                                    public void onNext(BaseResponse<Object> response) {
                                        // Passing needs code "200" and data that is a Boolean
                                        // true. A "200" with false or non-Boolean data is treated
                                        // like a wrong code: the input is cleared and a toast is
                                        // shown.
                                        if (response.getCode().equals("200")&&response.getData() instanceof Boolean&&(boolean)response.getData()) {
                                            QMUIKeyboardHelper.hideKeyboard(vciv_code_mobile);
                                            if (dialog != null)
                                                dialog.dismiss();
                                            if (onClickListener != null) {
                                                // The phone timer is released only when a listener
                                                // is present, just before the success is reported
                                                // with the entered code.
                                                phoneCountDownTimer.autoHandleWhenActivityDestroy();
                                                onClickListener.onClick("mobile", code);
                                            }
                                        } else {
                                            vciv_code_mobile.clearCode();
                                            MyToast.showToast(R.string.Universal_0219);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.d("sss", e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.d("sss", "");
                                    }
                                });
                    }
                } else {
                    // With no phone bound, the keyboard is closed before leaving for phone
                    // binding, and the dialog is dismissed after the activity is started.
                    QMUIKeyboardHelper.hideKeyboard(vciv_code_mobile);
                    ((Activity)context).startActivityForResult(new Intent(context, BindMobileActivity.class), 300);
                    if (dialog != null)
                        dialog.dismiss();
                }
            }

        });
        tv_commit_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while no phone is bound, which is the only state in which this button
                // is visible.
                if (dailogUserBean.getPhone() == null || TextUtils.isEmpty(dailogUserBean.getPhone())) {
                    ((Activity)context).startActivityForResult(new Intent(context, BindMobileActivity.class), 300);
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });
        tv_tips_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps to the password panel like the Google tip, recording 2 as the origin.
                tipsOnClickType[0] = 2;
                lv_viewpager.setVisibility(View.GONE);
                lv_login_password.setVisibility(View.VISIBLE);
            }
        });

        //邮箱验证
        LayoutInflater from_email = LayoutInflater.from(context);
        View email = from_email.inflate(R.layout.dialog_safe_setting_email, null);
        email.setTag("email");
        TextView tv_tips_email_not_bind = email.findViewById(R.id.tv_tips_email_not_bind);
        LinearLayout lv_email_input = email.findViewById(R.id.lv_email_input);
        TextView tv_email = email.findViewById(R.id.tv_email);
        Button btn_get_email_verification_code = email.findViewById(R.id.btn_get_email_verification_code);
        VerificationCodeInputView vciv_code_email = email.findViewById(R.id.vciv_code);
        TextView tv_commit_email = email.findViewById(R.id.tv_commit_email);
        TextView tv_tips_email = email.findViewById(R.id.tv_tips_email);
        TextView tv_tips_not_receive_email = email.findViewById(R.id.tv_tips_not_receive_email);
        //绑定不绑定状态
        if (dailogUserBean.getEmail() == null || TextUtils.isEmpty(dailogUserBean.getEmail())) {
            tv_tips_email_not_bind.setVisibility(View.VISIBLE);
            lv_email_input.setVisibility(View.GONE);
            tv_commit_email.setText(R.string.Universal_0071);
            tv_commit_email.setVisibility(View.VISIBLE);
            tv_tips_email.setVisibility(View.GONE);
            tv_tips_not_receive_email.setVisibility(View.GONE);
        } else {
            tv_commit_email.setVisibility(View.GONE);
            tv_tips_email_not_bind.setVisibility(View.GONE);
            lv_email_input.setVisibility(View.VISIBLE);
            // The email tip is hidden in both states, so its click handler below only runs if the
            // layout or later code makes it visible.
            tv_tips_email.setVisibility(View.GONE);
            tv_tips_not_receive_email.setVisibility(View.VISIBLE);

            // The email is shown in full. Unlike the phone, no masking is applied here.
            tv_email.setText(dailogUserBean.getEmail());

            // Hands the email send button to its own timer, which is started only after a
            // successful send.
            emailCountDownTimer.autoHandleWhenActivityCreate(btn_get_email_verification_code);
            btn_get_email_verification_code.setOnClickListener(v -> {
                if (!ViewUtil.fastDoubleClick(1000)) {
                    HashMap<String, Object> codeMap = new HashMap<>();
                    // Same channel rule as the phone page: reCAPTCHA or Geetest first, then the
                    // send request with the email, email template code, user name and client type.
                    if(MainApp.getInstance().isGoogleSamsungChannel()){
                        GoogleReCaptchaUtil.reCaptcha(context, recaptchaToken -> {
                            codeMap.put("recaptchaToken", recaptchaToken);
                            codeMap.put("email", dailogUserBean.getEmail());
                            codeMap.put("templateCode", dailogUserBean.getTemplateCodeEmail());
                            codeMap.put("geetest_userName", SpUtil.readUserBean().getUserName());
                            codeMap.put("clientType","android");
                            RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).getVerCode(HttpUrl.getSEND_EMAIL_SELF_URL(), codeMap)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                                        @Override
                                        public void onNext(BaseResponse<Object> response) {
                                            // Success starts the email countdown and raises the
                                            // keyboard. Failure shows the server message.
                                            if (response.getCode().equals("200")) {
                                                MyToast.showToast(R.string.Universal_0137);
                                                emailCountDownTimer.autoHandleRequestStartTimer();
                                                MyAppUtil.showSoftInput(context);
                                            } else {
                                                MyToast.showToast(response.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.d("sss", e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {
                                            Log.d("sss", "");
                                        }
                                    });
                            // Returns null to satisfy the callback's return type after the request
                            // is started.
                            return null;
                        });

                    }else{
                        GeetestUtils.customVerity(context, "", (geetest_challenge, geetest_seccode, geetest_validate) -> {
                            codeMap.put("geetest_challenge", geetest_challenge);
                            codeMap.put("geetest_seccode", geetest_seccode);
                            codeMap.put("geetest_validate", geetest_validate);
                            codeMap.put("email", dailogUserBean.getEmail());
                            codeMap.put("templateCode", dailogUserBean.getTemplateCodeEmail());
                            codeMap.put("geetest_userName", SpUtil.readUserBean().getUserName());
                            codeMap.put("clientType","android");
                            RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).getVerCode(HttpUrl.getSEND_EMAIL_SELF_URL(), codeMap)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                                        @Override
                                        public void onNext(BaseResponse<Object> response) {
                                            if (response.getCode().equals("200")) {
                                                MyToast.showToast(R.string.Universal_0137);
                                                emailCountDownTimer.autoHandleRequestStartTimer();
                                                MyAppUtil.showSoftInput(context);
                                            } else {
                                                MyToast.showToast(response.getMsg());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.d("sss", e.getMessage());
                                        }

                                        @Override
                                        public void onComplete() {
                                            Log.d("sss", "");
                                        }
                                    });
                        });
                    }
                }
            });

        }
        // Mirrors the phone input: it checks a bound email at completion time, validates the
        // length locally and verifies with validCodeType "email".
        vciv_code_email.setOnInputListener(new VerificationCodeInputView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onComplete(String code) {
                if (dailogUserBean.getEmail() != null && !TextUtils.isEmpty(dailogUserBean.getEmail())) {
                    if (TextUtils.isEmpty(code)) {
                        MyToast.showToast(R.string.Universal_0380);
                    } else if (!TextUtils.isEmpty(code)&&code.length() != 6) {
                        MyToast.showToast(R.string.Universal_0221);
                    } else {
                        HashMap<String, Object> verifyMap = new HashMap<>();
                        verifyMap.put("loginName", SpUtil.readUserBean().getUserName());
                        verifyMap.put("validCode", code);
                        verifyMap.put("validCodeType", "email");
                        verifyMap.put("templateCode", dailogUserBean.getTemplateCodeEmail());
                        RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).getVerCode(HttpUrl.getVERIFY_MOBILE_OR_EMAIL_SELF_URL(), verifyMap)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                                    @Override
                                    public void onNext(BaseResponse<Object> response) {
                                        // Same pass rule as the phone check: "200" plus Boolean
                                        // true. Anything else clears the digits and shows the
                                        // wrong-code toast.
                                        if (response.getCode().equals("200")&&response.getData() instanceof Boolean&&(boolean)response.getData()) {
                                            QMUIKeyboardHelper.hideKeyboard(vciv_code_email);
                                            if (dialog != null)
                                                dialog.dismiss();
                                            if (onClickListener != null) {
                                                // The email timer is released just before the
                                                // success is reported, and only when a listener is
                                                // present.
                                                emailCountDownTimer.autoHandleWhenActivityDestroy();
                                                onClickListener.onClick("email", code);
                                            }
                                        } else {
                                            vciv_code_email.clearCode();
                                            MyToast.showToast(R.string.Universal_0219);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.d("sss", e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {
                                        Log.d("sss", "");
                                    }
                                });
                    }
                } else {
                    // With no email bound, the keyboard is closed and the email binding screen is
                    // opened for result with code 300.
                    QMUIKeyboardHelper.hideKeyboard(vciv_code_email);
                    ((Activity)context).startActivityForResult(new Intent(context, BindEmailActivity.class), 300);
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });
        tv_commit_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while no email is bound.
                if (dailogUserBean.getEmail() == null || TextUtils.isEmpty(dailogUserBean.getEmail())) {
                    ((Activity)context).startActivityForResult(new Intent(context, BindEmailActivity.class), 300);
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });
        tv_tips_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records 2 as the origin, the same value the phone tip uses, before showing the
                // password panel.
                tipsOnClickType[0] = 2;
                lv_viewpager.setVisibility(View.GONE);
                lv_login_password.setVisibility(View.VISIBLE);
            }
        });

        //viewpager数据
        List<View> list = new ArrayList<>();
        // All three tabs are built from one shared builder. Each has equal space weights, and only
        // the text changes between them.
        QMUITabBuilder builder = tabSegment.tabBuilder();
        QMUITab one = builder.setText("Google").build(context);
        one.setSpaceWeight(1f, 1f);
        QMUITab two = builder.setText(context.getString(R.string.login_register_0004)).build(context);
        two.setSpaceWeight(1f, 1f);
        QMUITab three = builder.setText(context.getString(R.string.Universal_0273)).build(context);
        three.setSpaceWeight(1f, 1f);
        // type picks the routes. 1 gives email then phone, 2 and 4 both give Google then phone, 3
        // gives Google, email and phone, and any other value adds no pages or tabs. Pages and tabs
        // are added in matching order because the tab segment follows the pager by position.
        switch (dailogUserBean.getType()) {
            case 1:
                list.add(email);
                list.add(mobile);
                tabSegment.addTab(two);
                tabSegment.addTab(three);
                break;
            case 2:
                list.add(google);
                list.add(mobile);
                tabSegment.addTab(one);
                tabSegment.addTab(three);
                break;
            case 3:
                list.add(google);
                list.add(email);
                list.add(mobile);
                tabSegment.addTab(one);
                tabSegment.addTab(two);
                tabSegment.addTab(three);
                break;
            case 4:
                list.add(google);
                list.add(mobile);
                tabSegment.addTab(one);
                tabSegment.addTab(three);
                break;
            default:
                break;
        }
        contentViewPager.setAdapter(new ViewsPagerAdapter<View>(list));
        // A limit of 10 is more than the three pages at most, so every page stays attached. Typed
        // digits and running countdowns survive tab switches.
        contentViewPager.setOffscreenPageLimit(10);
        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
               // Each newly selected page decides whether the keyboard is raised for its code
               // input or lowered on a not-bound page.
               showOrHiedSoft(list.get(i));

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // 设置底部 indicator 和 tab 间距
        final int padding = QMUIDisplayHelper.dp2px(context, 16);
        // A 2 dp indicator bar; the boolean flags are passed straight to the QMUI constructor.
        tabSegment.setIndicator(new QMUITabIndicator(QMUIDisplayHelper.dp2px(context, 2), false, true));
        // Scrollable mode is what setItemSpaceInScrollMode applies to, so the 16 dp gap separates
        // the tabs.
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(padding);
        // Binds the tabs to the pager so taps switch pages and swipes move the indicator. The page
        // listener added above still fires for both.
        tabSegment.setupWithViewPager(contentViewPager, false);
        tabSegment.setPadding(padding, 0, padding, 0);

        // Back presses and outside taps don't close the dialog. Only the close icons, the binding
        // routes and the success paths dismiss it.
        dialog.setCancelable(false);
        // Moving to page 1 fires onPageSelected, which handles the keyboard. Staying on page 0
        // fires no selection event, so showOrHiedSoft is called directly. Page 1 is the phone page
        // for types 1, 2 and 4 but the email page for type 3.
        if(dailogUserBean.getSelectedFirst() != null && (dailogUserBean.getSelectedFirst().equals("email") || dailogUserBean.getSelectedFirst().equals("mobile"))) {
            contentViewPager.setCurrentItem(1);
        } else {
            showOrHiedSoft(list.get(0));
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Width is nine tenths of the screen, e.g. 1080 px gives 9 * 1080 / 10 = 972 px. Height
        // wraps the content.
        window.setLayout(9 * ScreenUtils.getScreenWidth(context) / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        //设置密码显示隐藏
        rl_pwd_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPwdVisible starts false, so the first tap shows the text and the eye icon, and
                // flips the flag. Each later tap alternates.
                if(isPwdVisible[0]) {
                    //隐藏密码以及密码显示图标
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_show_or_hide_pwd.setImageResource(R.drawable.ic_hide_content);
                }else{
                    //显示密码以及密码显示图标
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_show_or_hide_pwd.setImageResource(R.drawable.ic_show_content);
                }
                isPwdVisible[0] = !isPwdVisible[0];
            }
        });

        tv_login_password_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QMUIKeyboardHelper.hideKeyboard(et_pwd);
                // Empty and too-short passwords are rejected without a request, e.g. "abc12" has 5
                // characters and shows the length toast.
                if (TextUtils.isEmpty(et_pwd.getText().toString())) {
                    MyToast.showToast(R.string.my_safety_0080);
                } else if (et_pwd.getText().toString().length() < 6) {
                    MyToast.showToast(R.string.my_safety_0028);
                } else {
                    HashMap<String, Object> verifyMap = new HashMap<>();
                    // The typed text goes through Md5Util.md5Decode before sending, together with
                    // the stored user id.
                    verifyMap.put("password", Md5Util.md5Decode(et_pwd.getText().toString()));
                    verifyMap.put("userId", SpUtil.getUserId());
                    RetrofitClient.Companion.get().getRetrofit().create(ApiService.class).sendReqCheckVerificationPwd(verifyMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DefaultObserver<BaseResponse<Object>>() {
                                @Override
                                public void onNext(BaseResponse<Object> response) {
                                    // Same pass rule as the code checks. Success dismisses the
                                    // dialog and reports two empty strings, which marks the
                                    // password route. Anything else shows the wrong-password toast
                                    // and keeps the input.
                                    if (response.getCode().equals("200")&&response.getData() instanceof Boolean&&(boolean)response.getData()) {
                                        if (dialog != null)
                                            dialog.dismiss();
                                        if (onClickListener != null)
                                            onClickListener.onClick("", "");
                                    } else {
                                        MyToast.showToast(R.string.Universal_0216);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.d("sss", e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                    Log.d("sss", "");
                                }
                            });
                }
            }
        });

        // Close icon on the verification panel; the null check covers a dialog already cleared by
        // the dismiss listener.
        iv_close_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // Close icon on the password panel.
        iv_close_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Setting the static field to null means the next call builds a new dialog instead of
        // reusing one that has been dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog != null) {
                    dialog = null;
                }
            }
        });
    }

    /**
     * 切换tab显示或隐藏输入法
     */
    public static  void  showOrHiedSoft(View view) {
        // Reads the tag set when the page was inflated. A missing or empty tag leaves the keyboard
        // unchanged, and any tag other than "google" or "mobile" is treated as the email page.
        String viewTag = (String) view.getTag();
        if(!TextUtils.isEmpty(viewTag)){
            boolean isBind=true;
            if(viewTag.equals("google")){
                View viewById = view.findViewById(R.id.tv_tips_google_not_bind);
                // A not-bound tip that is visible or invisible, rather than GONE, marks the page
                // as unbound. Such a page has no code input to type into.
                if(viewById.getVisibility()!=View.GONE){
                    isBind=false;
                }
            }else if(viewTag.equals("mobile")){
                View viewById = view.findViewById(R.id.tv_tips_mobile_not_bind);
                if(viewById.getVisibility()!=View.GONE){
                    isBind=false;
                }
            }else {
                View viewById = view.findViewById(R.id.tv_tips_email_not_bind);
                if(viewById.getVisibility()!=View.GONE){
                    isBind=false;
                }
            }
            if(isBind){
                // All three page layouts use the same vciv_code id, so this lookup finds the input
                // on whichever page is passed.
                VerificationCodeInputView vciv_code = view.findViewById(R.id.vciv_code);//验证码控件
                if(vciv_code!=null){
                    EditText et_input = vciv_code.getEditText();
                    if(et_input!=null){
                        // Focuses the inner EditText of the code view; 200 is passed through as
                        // showKeyboard's delay argument.
                        QMUIKeyboardHelper.showKeyboard(et_input, 200);
                    }
                }
            }else {
                // Hides the keyboard using the page view, since an unbound page has no input to
                // keep focused.
                QMUIKeyboardHelper.hideKeyboard(view);
            }
        }
    }


    /**
     * Makes the field focusable by touch and by key, gives it focus, and asks the activity window
     * to keep the soft keyboard visible.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * 点击其中一个按钮 返回点击的按钮类型和验证码
     */
    public interface toOnClickListener {
        /**
         * toType is "google", "mobile" or "email" with the six-digit code that passed, or two
         * empty strings when the login password passed.
         */
        void onClick(String toType, String code);
    }
}
