/*
 * Builds every API, websocket, OAuth and H5 page address the app uses, and works each string out
 * again on every call. In a production release build (MyAppUtil.isPrdReleaseApk), hosts are a
 * scheme-and-subdomain prefix such as HTTPS_M joined to the domain suffix from
 * SpUtil.getNDBaseUrl. HttpUrlUtil.switchDomain rewrites that suffix, so results change after a
 * switch. Other builds return fixed test hosts. API paths stack from base_url through getDEF_URL
 * ("/api/") to getUSER_URL, getCOMM_URL or getACCOUNT_URL, while H5 page getters stack on
 * share_base_url plus the "/#/" hash-route prefix or on the "h." share hosts.
 */
package com.valsalio.didi.http;

import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;

public class HttpUrl {

    /*正式包*/
    public static String HTTPS_M = "https://mobile.";
    /**
     * These prefixes end with "." and carry no domain; they form a host only once joined to
     * SpUtil.getNDBaseUrl, as getHttpsOauth, websocket_url and getFileSdkUrl do in production.
     */
    public static String HTTPS_OAUTH = "https://oauth.";
    public static String WSS_M = "wss://mobile.";
    public static String HTTPS_VARTC = "https://vcrtc.";//im发送媒体文件

    /*h5域名  正式  ---用于分享地址*/
    public static String HTTPS_H = "https://h.";
    public static String channel_url = "https://channel.messenger.example";
    public static String APPLICATION_ID = "com.didi.message";
    public static String APPLICATION_ID_ZH = "com.mixed.message";
    public static String APPLICATION_ID_PRD = "com.didi.message";
    public static String APPLICATION_ID_UAT = "com.didi.messageuat";
    public static String APPLICATION_ID_DEV = "com.valsalio.didi";
    /**
     * Relative invite paths that end in "?", so callers append query parameters straight after
     * them.
     */
    public static final String USER_QR = "invite/personal?";//个人二维码
    public static final String GROUP_QR = "invite/groups?";//群二维码

    /**
     * Same fragment that ACTIVITY_UNIFIED_URL appends to the share host.
     */
    public static final String INVITE_ARGUMENT = "/#/s/";

    public static final String NEW_GAME_URL = "https://gameapi.messenger.example/api/game2";


    /**
     * 币币h5
     */
    public static String BIBI_DEF_URL = "https://spot.messenger.example/api/";
    /**
     * 游戏h5
     */
    public static String DI_GAME_URL = "https://oss.messenger.example/game/";


    /**
     * Starts with "/" and ends with "?"; SHARE_MINE_URL appends it after "/#/s/d", giving a path
     * ending "/#/s/d/dailyCash/shareDownload?" ready for query parameters.
     */
    public static String MINE_H5 = "/dailyCash/shareDownload?";//我的收币二维码分享  h5后面的拼接部分
    //交易平坛 域名配置

    public static String iccbankUrl = "https://m-info.swap-portal.example/";


    /**
     * In production, with stored suffix S, this returns HTTPS_M + S with no trailing slash; every
     * "/api/" getter builds on it.
     */
    public static String base_url() {
        if (MyAppUtil.isPrdReleaseApk()) {
            return getHttpsM();
        } else {
            return "https://m.messenger.example";
        }
    }


    /**
     * Returns the same value as base_url in both build types; the hash-route page getters call
     * this one instead.
     */
    public static String share_base_url() {
        if (MyAppUtil.isPrdReleaseApk()) {
            return getHttpsM();
        } else {
            return "https://m.messenger.example";
        }
    }

    /**
     * The suffix is read on every call, so a domain saved by switchDomain takes effect on the next
     * call to base_url, share_base_url or new_game_list_url.
     */
    public static String getHttpsM() {
        return HTTPS_M + SpUtil.getNDBaseUrl();
    }

    public static String getHttpsOauth() {
        return HTTPS_OAUTH + SpUtil.getNDBaseUrl();
    }

    /**
     * In production the websocket host uses the same stored suffix as the HTTPS hosts, so it
     * follows domain switches too; LOCAL_WEBSOCKET_URL appends the chat socket path.
     */
    public static String websocket_url() {

        if (MyAppUtil.isPrdReleaseApk()) {
            return WSS_M + SpUtil.getNDBaseUrl();
        } else {
            return "wss://m.messenger.example";
        }
    }

    public static String new_game_list_url() {
        if (MyAppUtil.isPrdReleaseApk()) {
            return getHttpsM();
        } else {
            return "https://m.messenger.example";
        }
    }

    /**
     * 30088地址
     */
    private static String base_url_30088() {
        // Gives the same result as DEF_HTML_URL_DEV: share_base_url plus "/#/", so callers append
        // a hash route without a leading slash.
        return share_base_url() + "/#/";
    }


    /**
     * Outside production this uses a fixed host on a different domain from the one
     * getACCREDIT_LOGIN_API_URL returns; in production both derive from getHttpsOauth.
     */
    public static String getRefreshToken() {
        if (MyAppUtil.isPrdReleaseApk()) {
            return getHttpsOauth() + "/user/refreshTokenForDidi";
        } else {
            return "https://oauth.messenger-alt.example/user/refreshTokenForDidi";
        }

    }


    /**
     * 动态新增数字的域名
     */
    public static String htmlDiAddUrl() {
        return share_base_url() + "/main.html";
    }

    private static String getDEF_URL_DEV() {
        // The trailing slash lets getUSER_URL, getCOMM_URL and getACCOUNT_URL append a bare
        // segment; for example getSEND_EMAIL_URL becomes base_url + "/api/" + "user" +
        // "/send/emailV1".
        return base_url() + "/api/";
    }


    private static String DEF_HTML_URL_DEV() {
        return share_base_url() + "/#/";
    }

    /**
     * 默认的H5地址
     */
    public static String getDEF_WEBVIEW_URL() {
        // Built on base_url, which returns the same host as share_base_url in both builds; the
        // webView getters append routes to it.
        return base_url() + "/#/";
    }


    private static String LOCAL_WEBSOCKET_URL() {
        // The socket endpoint is the websocket_url host plus "/api/chat-socket", exposed through
        // WEBSOCKET_URL.
        return websocket_url() + "/api/chat-socket";
    }

    public static String getDEF_URL() {
        // Returns getDEF_URL_DEV unchanged in every build, because the production or test choice
        // already happens inside base_url.
        return getDEF_URL_DEV();
    }

    private static String DEF_HTML_URL() {
        return DEF_HTML_URL_DEV();
    }


    public static String getACCREDIT_LOGIN_API_URL() {
        if (MyAppUtil.isPrdReleaseApk()) {
            return getHttpsOauth();
        } else {
            return "https://oauth.messenger.example";
        }
    }

    public static String ACCREDIT_LOGIN_H5_URL = "https://quant-login.example/H5";

    /**
     * 快捷登录隐私协议地址
     */
    public static String ACCREDIT_LOGIN_AGREEMENT_URL() {
        // Both branches yield the same string as htmlPrivacyAgreementUrl; the test branch
        // hardcodes the host that base_url returns outside production.
        if (MyAppUtil.isPrdReleaseApk()) {
            return base_url() + "/#/staticpage/privacy";
        } else {
            return "https://m.messenger.example/#/staticpage/privacy";
        }
    }


    public static String getFileSdkUrl() {
        if (MyAppUtil.isPrdReleaseApk()) {
            // Unlike the other hosts, this one ends with "/" in both branches, so callers append
            // paths without a leading slash.
            return HTTPS_VARTC + SpUtil.getNDBaseUrl() + "/";
        } else {
            return "https://vcrtc.messenger-alt.example/";
        }
    }


    public static String getUSER_URL() {
        // Nothing is added between getDEF_URL's trailing "/" and the segment, so endpoint getters
        // built on this start their paths with "/".
        return getDEF_URL() + "user";
    }

    public static String getCOMM_URL() {
        return getDEF_URL() + "comm";
    }

    public static String getACCOUNT_URL() {
        return getDEF_URL() + "account";
    }

    public static String getSEND_EMAIL_URL() {
        return getUSER_URL() + "/send/emailV1";
    }

    public static String getSEND_EMAIL_SELF_URL() {
        return getUSER_URL() + "/send/code/email/selfV1";

    }

    public static String getSEND_MOBILE_URL() {
        return getUSER_URL() + "/send/code/mobileV1";
    }

    public static String getSEND_MOBILE_SELF_URL() {
        return getUSER_URL() + "/send/code/mobile/selfV1";
    }

    public static String getVERIFY_MOBILE_OR_EMAIL_SELF_URL() {//user/check/validcodeV1
        return getUSER_URL() + "/check/validcodeV1";
    }


    public static String WEBSOCKET_URL() {
        return LOCAL_WEBSOCKET_URL();
    }


    public static String SHARE_OPINION_URL() {
        return DEF_HTML_URL_DEV() + "share/opinion";
    }

    public static String HELP_CENTER_URL() {
        return base_url_30088() + "help/helpcenter";
    }

    public static String BUSINESS_CENTER_URL() {
        return base_url_30088() + "business/businesscenter";
    }

    public static String ARTICLE_DETAIL_URL() {
        // Ends with "id=", so the caller appends the article id; nothing is encoded here.
        return DEF_HTML_URL_DEV() + "share/viewpoint?id=";
    }

    public static String getMoneyAccountUrl(String rateCode) {//https://market.quote-center.example/quote/rate/{rateCode}
        // rateCode is concatenated as given, so a null argument puts the text "null" at the end of
        // the path; the host ignores build type.
        return "https://market.quote-center.example/quote/rate/" + rateCode;
    }


    /**
     * 用户等级说明
     */
    public static String getUserLevelInfoUrl() {
        return getCOMM_URL() + "/power/upinfo";
    }


    /***资产相关***/
    public static String assetsListUrl() {
        return getCOMM_URL() + "/capital/statistics";
    }

    /**
     * 获取挖币信息
     */
    public static String miningStatusUrl() {
        return getCOMM_URL() + "/v2/mining/status";
    }

    /**
     * 动态
     */
    public static String newsDevelopmentsUrl() {
        return getCOMM_URL() + "/steal/flow";
    }

    /**
     * 获取用户挖币的能量
     */
    public static String powerRewardUrl() {
        return getCOMM_URL() + "/send/power";
    }

    /**
     * 收币
     */
    public static String collectCurrencyUrl() {
        return getCOMM_URL() + "/area/takecurrency";
    }

    /**
     * 我的人脉码 二维码
     */
    public static String inviteCodeUrl() {
        return getUSER_URL() + "/invite/qrcode";
    }


    /**
     * 任务攻略
     */
    public static String taskStrategyUrl() {
        return getCOMM_URL() + "/v2/task/view/strategy";
    }


    /**
     * 支付风控攻略
     */
    public static String htmlPayriskStrategyUrl() {
        return DEF_HTML_URL() + "staticpage/payrisk";
    }

    /**
     * 社群交易攻略
     */
    public static String htmlCommunityStrategyUrl() {
        return DEF_HTML_URL() + "staticpage/strategy";
    }

    /**
     * 隐私政策
     */
    public static String htmlPrivacyAgreementUrl() {
        return DEF_HTML_URL() + "staticpage/privacy";
    }

    /**
     * 用户协议
     */
    public static String htmlUserpactAgreementUrl() {
        return DEF_HTML_URL() + "staticpage/userpact";
    }

    /**
     * 风险协议
     */
    public static String htmlRiskAgreementUrl() {
        return DEF_HTML_URL() + "staticpage/serviceAndRisk";
    }


    /**
     * 身份信息录入
     */
    public static String htmlIdExampleLevelOneUrl() {
        return DEF_HTML_URL() + "staticpage/example";
    }

    /**
     * 身份信息录入
     */
    public static String htmlIdExampleLevelTwoUrl() {
        return DEF_HTML_URL() + "staticpage/example2";
    }

    /**
     * 身份信息录入
     */
    public static String htmlIdExampleLevelThreeUrl() {
        return DEF_HTML_URL() + "staticpage/example3";
    }


    /**
     * 增值服务
     */
    public static String htmlAddServiceUrl() {
        return DEF_HTML_URL() + "staticpage/addvalue";
    }


    /**
     * 会员中心
     */
    public static String htmlBenefitsVip() {
        // Uses the "h." share host from jump_new_share_base_url rather than the API host, then a
        // member-centre hash route.
        return jump_new_share_base_url() + "/#/member/memberCenter";
    }

    /**
     * 资产明细
     */
    public static String htmlAssetDetailsUrl() {
        return DEF_HTML_URL() + "wallet/assDetail";
    }

    /**
     * 币种明细
     */
    public static String htmlCoinDetailsUrl() {
        return DEF_HTML_URL() + "wallet/coinDetail";
    }

    /**
     * 提币记录
     */
    public static String htmlPickupMoneyRecordUrl() {
        return DEF_HTML_URL() + "wallet/tibirecord";
    }

    /**
     * 充币记录
     */
    public static String htmlPutMoneyRecordUrl() {
        return DEF_HTML_URL() + "wallet/record";
    }

    /**
     * 转账记录
     */
    public static String htmlTransferRecordUrl() {
        return DEF_HTML_URL() + "wallet/transfer";
    }


    /**
     * 邀请记录
     */
    public static String htmlPersonalInviteRecordUrl() {
        return DEF_HTML_URL_DEV() + "invite/record";
    }

    /**
     * VIP问题
     */
    public static String htmlVipQuestionUrl() {
        return DEF_HTML_URL_DEV() + "member";
    }

    /**
     * 游戏广场
     */
    public static String htmlGameUrl() {
        // new_game_list_url returns the same host as base_url in both builds.
        return new_game_list_url() + "/#/nav/game";
    }

    /**
     * 群列表webview
     */
    public static String htmlGroundListUrl() {
        return base_url_30088() + "nav/shequn";
    }

    /**
     * 矿群详情
     */
    public static String getwebViewMineDetailUrl() {
        // Ends with "id="; the caller appends the detail id.
        return getDEF_WEBVIEW_URL() + "webView/kuang/detail?id=";
    }

    /**
     * 矿群列表
     */
    public static String getwebViewMineListUrl() {
        // Ends with "groupId="; the caller appends the group id.
        return getDEF_WEBVIEW_URL() + "webView/kuang/list?groupId=";
    }

    /**
     * 任务记录
     */
    public static String getwebViewTaskRecordUrl() {
        return getDEF_WEBVIEW_URL() + "webView/renwujilu";
    }


    /**
     * 签到信息
     */
    public static String getsignInfoUrl() {
        return getUSER_URL() + "/sign/info";
    }

    /**
     * 签到奖励
     */
    public static String getsignRewardUrl() {
        return getCOMM_URL() + "/sign/reward";
    }

    /**
     * 做任务签到
     */
    public static String getsignUrl() {
        return getUSER_URL() + "/sign/in";
    }

    /**
     * 做任务成长
     */
    public static String getgrowthTaskUrl() {
        return getCOMM_URL() + "/task/growth/list";
    }

    /**
     * 做任务每日
     */
    public static String getdailyTaskUrl() {
        return getCOMM_URL() + "/task/daily/list";
    }

    /**
     * 做任务新人的
     */
    public static String getrecommendTaskUrl() {
        return getCOMM_URL() + "/task/recommended/list";
    }

    /**
     * 币种icon列表
     */
    public static String getcurrencyIconsUrl() {
        return getCOMM_URL() + "/currencies/icons";
    }

    /**
     * 绑定邀请码
     */
    public static String getinviteBindUrl() {
        return getUSER_URL() + "/invite/bind";
    }

    /**
     * 查看好友列表
     */
    public static String getfriendsRankPowerWalkUrl() {
        return getCOMM_URL() + "/power/rank/friends";
    }

    /**
     * 金币转赠
     */
    public static String getstealCurrencyUrl() {
        return getCOMM_URL() + "/area/stealcurrency";
    }

    /**
     * The signal API path sits under the same "/api/" root as getDEF_URL.
     */
    public static String getSIGNAL_URL_DEV() {
        return base_url() + "/api/signal/api";
    }

    public static String SHARE_MINE_URL() {//邀请码二维码分享
        // Always uses the fixed host from new_share_base_url, whatever the build type.
        return new_share_base_url() + "/#/s/d" + HttpUrl.MINE_H5;
    }

    public static String UNIFIED_SHARE_URL() {//所有活动h5
        // Ends with "i=", so the caller appends the share parameter.
        return new_share_base_url() + "/#/s/d?i=";
    }

    public static String ACTIVITY_UNIFIED_URL() {//所有活动h5
        return jump_new_share_base_url() + "/#/s/";
    }

    /**
     * The production host is HTTPS_H plus the stored suffix, so activity and agreement pages
     * follow domain switches; new_share_base_url does not.
     */
    public static String jump_new_share_base_url() {
        if (MyAppUtil.isPrdReleaseApk()) {
            return HTTPS_H + SpUtil.getNDBaseUrl();
        } else {
            return "https://h.messenger.example";
        }
    }

    public static String LOAD_ACTIVITY_PRE() {//所有活动h5
        // Appends "e" to the activity prefix, producing a "/#/s/e" route on the share host.
        return ACTIVITY_UNIFIED_URL() + "e";
    }

    public static String SERVICE_AGREEMENT_ROUTE_LIST() {
        // Both agreement routes hang off jump_new_share_base_url through SERVICE_AGREEMENT_URL,
        // which adds nothing to it.
        return SERVICE_AGREEMENT_URL() + "/#/protocols";
    }

    public static String SERVICE_AGREEMENT_ROUTE_DETAIL() {
        return SERVICE_AGREEMENT_URL() + "/#/protocolDetail";
    }

    public static String SERVICE_AGREEMENT_URL() {
        return jump_new_share_base_url();
    }

    /**
     * 分享用的h5域名
     */
    public static String new_share_base_url() {
        // Returns the fixed host in every build, unlike jump_new_share_base_url, which switches to
        // the stored suffix in production.
        return "https://h.messenger.example";
    }
}
