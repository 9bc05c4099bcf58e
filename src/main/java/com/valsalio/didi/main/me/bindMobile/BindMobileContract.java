/*
 * Declares the view callbacks and presenter requests for binding or rebinding a mobile number,
 * including the country-code list used to pick an area code.
 */
package com.valsalio.didi.main.me.bindMobile;

import com.valsalio.didi.base.mvp.IView;
import com.valsalio.didi.main.forgetPwd.phoneNumArea.PhoneNumAreaBean;

import java.util.ArrayList;

public interface BindMobileContract {

    interface View extends IView{
        void sendMobileVerCodeSuccess();
        void sendEmailVerCodeSuccess();
        void success();
        void failure(String errorMsg);
        void bindFailure();
        void sendCodeFailure();
        void notifyAdapterDataChang(ArrayList<PhoneNumAreaBean> list);

    }

    interface Presenter{
        /**
         * isFirstLevel selects the first-bind or change template in the presenter; the captcha
         * values follow the same convention as in the email flow.
         */
        void getMobileVerCode(boolean isFirstLevel,String mobile,String areaCode,String countryCode, String challenge, String seccode, String validate,String recaptchaToken);
        void getEmailVerCode(boolean isFirstLevel);
        /**
         * The argument order here is countryCode then areaCode, which is the reverse of
         * getMobileVerCode.
         */
        void sendBindData(boolean isFirstBind,String mobile,String countryCode,String areaCode, String s);
        void getCountryCode();

    }
}
