/*
 * Maps each account action that sends a verification message to a template key string. Most
 * actions have a key for the phone channel and a key for the email channel. The last four actions
 * have only a phone key. Every key in the class is a distinct "user_N" string, so no two actions
 * or channels share a template.
 */
package com.valsalio.didi.contents;

public class TemplateCode {
    /**
     * 登陆
     */
    public final static String login_phone = "user_6";
    /**
     * Email-channel key for login; the _phone constant above is the phone-channel key for the same
     * action.
     */
    public final static String login_email = "user_7";

    /**
     *注册
     */
    public final static String register_phone = "user_2";
    /**
     * Like every pair here, the phone and email keys for registration differ only in their number.
     */
    public final static String register_email = "user_3";


    /**
     * 找回登陆密码
     */
    public final static String find_back_login_pwd_phone = "user_8";
    public final static String find_back_login_pwd_email = "user_9";


    /**
     * 更改登陆密码
     */
    public final static String change_login_pwd_phone = "user_11";
    public final static String change_login_pwd_email = "user_12";


    /**
     * 设置支付密码
     */
    public final static String set_pay_pwd_phone = "user_14";
    public final static String set_pay_pwd_email = "user_15";


    /**
     * 更改支付密码
     */
    public final static String change_pay_pwd_phone = "user_17";
    public final static String change_pay_pwd_email = "user_18";


    /**
     * 绑定手机
     */
    public final static String bind_phone_phone = "user_34";
    /**
     * The numbers do not follow the channel: for phone binding, the phone key is user_34 and the
     * email key is the lower user_33.
     */
    public final static String bind_phone_email = "user_33";


    /**
     * 更换手机绑定
     */
    public final static String change_bind_phone_phone = "user_37";
    /**
     * The order is reversed here as well: phone is user_37 and email is user_36.
     */
    public final static String change_bind_phone_email = "user_36";


    /**
     * 绑定邮箱
     */
    public final static String bind_email_phone = "user_39";
    /**
     * For email binding, the order goes back to phone lower (user_39) and email higher (user_40).
     */
    public final static String bind_email_email = "user_40";


    /**
     * 更换邮箱绑定
     */
    public final static String change_bind_email_phone = "user_42";
    public final static String change_bind_email_email = "user_43";


    /**
     * 绑定谷歌验证码
     */
    public final static String google_phone = "user_45";
    public final static String google_email = "user_46";


    /**
     * 添加api
     */
    public final static String add_api_phone = "user_53";
    public final static String add_api_email = "user_54";


    /**
     * 查看api
     */
    public final static String look_api_phone = "user_56";
    public final static String look_api_email = "user_57";


    /**
     * 重置api
     */
    public final static String reset_api_phone = "user_58";
    public final static String reset_api_email = "user_59";


    /**
     * 删除api
     */
    public final static String delete_api_phone = "user_61";
    /**
     * This is the last action with both channels. The four constants that follow, for adding and
     * deleting a withdrawal address, withdrawing, and changing the verification code, exist only
     * with a _phone suffix.
     */
    public final static String delete_api_email = "user_62";


    /*** 添加提币地址*/
    public final static String add_withdraw_address_phone = "user_82";


    /*** 修改驗證碼*/
    public final static String update_google_verify_phone = "user_81";

    /*** 删除提币地址*/
    public final static String delete_withdraw_address_phone = "user_83";

    /*** 提币*/
    public final static String withdraw_phone = "user_84";
}
