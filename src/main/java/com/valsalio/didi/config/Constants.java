/*
 * Holds app-wide values: intent extra keys, local message tags, server error codes, activity-feed
 * and task codes, file extensions, and display and guide strings. Next to these sit mutable
 * statics shared by every caller with no synchronization: currencyPriceMap, the two flags,
 * paramGetBean, the user avatar and nickname, and waterView. Loading the class reads a string
 * resource through MainApp.getContext(), so the application context must exist before the first
 * use. The only logic is isOriginal, a small dimension check.
 */
package com.valsalio.didi.config;

import com.valsalio.didi.R;
import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.model.ParamGetBean;
import com.valsalio.didi.model.RateBean;
import com.valsalio.didi.view.WaterView;

import java.util.LinkedHashMap;
import java.util.Map;

public class Constants {

    /**
     * Insertion-ordered, so iteration follows the order in which rates were put. Putting an
     * existing key again updates its value but keeps its original slot. It starts empty until
     * filled elsewhere.
     */
    public static Map<String, RateBean> currencyPriceMap = new LinkedHashMap<>();
    public static double MAX_SIZE_IMAGE_10M = 5 * 10 * 1024;
    public static double MAX_SIZE_VIDEO_50M = 50 * 1024;
    public static double MAX_SIZE_FILE_200M = 10 * 20 * 1024;
    /**
     * Mutable process-wide flags that start false and live only as long as the process.
     */
    public static boolean isChangeLanguage = false;
    public static boolean isNewVersion = false;
    //发送消息字数限制
    public static final int sendMsgLengthLimit = 22 * 1000;
    //Intent
    public static String PAARMS_FROM = "PAARMS_FROM";
    public static String TRADER = "trader";
    public static String PRE_CURRENCY = "pre_currency";
    public static String INVITE_CODE = "invite_code";
    public static String TYPE = "type";

    //是否从单个OTC发的消息
    public static String IS_SINGLE = "is_single";
    //是否发给票的
    public static String IS_TO_OTHER = "is_to_other";
    public static String ORDER_ID = "order_id";
    public static String TO_TRADE = "to_trade";
    public static String PARAMS = "params";
    public static String COIN_SCALE_MAP = "coin_scale_map";
    public static String IS_FROM_WALLET = "is_from_wallet";
    public static String TO_MINE = "to_mine";

    public static String TARGET_ID = "target_id";
    /**
     * 是否为otc发送了otc消息
     */
    public static String IS_OTC = "isOTC";

    public static String DEEP_LINK = "deepLink";

    public static final int RELAY_CHAT_CODE = 2001;


    //消息标记 本地存储
    public static final int msg_notification_0 = 0;
    /**
     * 接入键盘的OTC消息
     */
    public static final int msg_notification_1 = 1;
    /**
     * 接入键盘的OTC里的借单广播消息，会携带广播id过来
     */
    public static final int msg_notification_2 = 2;
    /**
     * 接入键盘的币钱包页提币消息
     */
    public static final int msg_notification_3 = 3;
    public static final int msg_notification_4 = 4;
    /**
     * 接入键盘的银行卡提现信息，携带金额，手续费，卡等信息
     */
    public static final int msg_notification_5 = 5;
    public static final int msg_notification_6 = 6;

    public static final int msg_notification_7 = 7;

    /**
     * 起群聊天界面接入键盘，无其他信息
     */
    public static final int msg_notification_8 = 8;

    /**
     * 接入键盘的OTC消息 消息内容 提币行为 ，文本信息
     */
    public static final int msg_notification_9 = 9;

    /**
     * 红包消息
     */
    public static final int msg_notification_10 = 10;

    /**
     * 转账消息
     */
    public static final int msg_notification_11 = 11;

    /**
     * 邮件消息
     */
    public static final int msg_notification_12 = 12;

    //活动码
    public static final String ACTIVITY_CODE_GET_TOKEN = "GET_TOKEN";
    public static final String ACTIVITY_CODE_INVITE_GIFT = "INVITE_GIFT";
    public static final String ACTIVITY_CODE_DD = "DD";
    /**
     * The value is the String "1", not a boolean or int, so checks must use String equality.
     */
    public static final String BUTTON_MESSAGE_KEY = "clickButtonBySelf";
    public static final String BUTTON_MESSAGE_VALUE = "1";

    /**
     * Navigation targets carried as strings, each equal to its own field name.
     */
    public static final String SHOW_MINE = "SHOW_MINE";
    public static final String SHOW_WALLET = "SHOW_WALLET";
    public static final String SHOW_BUY = "SHOW_BUY";
    public static final String SHOW_SELL = "SHOW_SELL";
    public static final String SHOW_BUYORSELL = "SHOW_BUYORSELL";
    public static final String SHOW_FOLLOW_AD = "SHOW_FOLLOW_AD";
    public static final String SHOW_GRK = "SHOW_GRK";
    public static final String SHOW_MY_APPEAL_ORDER = "SHOW_MY_APPEAL_ORDER";
    public static final String SHOW_MY_COMPLAINT_ORDER = "SHOW_MY_COMPLAINT_ORDER";
    public static final String SHOW_USDT_SELL_BUY_COUNT = "SHOW_USDT_SELL_BUY_COUNT";
    /**
     * Not final, so a change made by any caller is seen by every later reader. BIG is a float,
     * while the other three are ints.
     */
    public static int UPDATA_HEADER_IMAGE_QSMALL = 80;
    public static int UPDATA_HEADER_IMAGE_QBIG = 95;
    public static int UPDATA_HEADER_IMAGE_SMALL = 200;
    public static float UPDATA_HEADER_IMAGE_BIG = 1f;

    //发送社交类型
    public static final String otherLoginTwitter = "TWITTER";
    public static final String otherLoginFacebook = "FACEBOOK";
    public static final String CLICK_OPEN_DI_FRAGMENT = "diPlus";

    /**
     * Returns true when either side is below 5. For example, 4 × 1000 gives true and 5 × 5 gives
     * false. Zero and negative values also count as below 5, and no upper bound is checked.
     */
    public static boolean isOriginal(int x, int y) {
        if (x < 5 || y < 5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Android package names are exact, case-sensitive identifiers, so these strings must match the
     * installed package text exactly.
     */
    public static final String facebookPackageName = "com.facebook.katana";
    public static final String instagramPackageName = "com.instagram.android";
    public static final String whatsappPackageName = "com.whatsapp";
    public static final String twitterPackageName = "com.twitter.android";

    /**
     * Shared holder that stays null until assigned, so readers must check for null before use.
     */
    public static ParamGetBean paramGetBean;
    public static final String ASIA = "ASIA";
    public static final String AFRICA = "AFRICA";
    public static final String NORTH_AMERICA = "NORTH_AMERICA";
    public static final String EUROPE = "EUROPE";
    public static final String GLOBAL = "GLOBAL";
    public static final String DOUGLAS = "Douglas";
    public static final String TRILLIONS = "B";
    public static final String BILLION = "M";
    /**
     * 历史来源
     */
    public static final String HISTORY = "HISTORY";

    /**
     * Compile-time constant false, so javac drops any if-block guarded by it. Switching it to true
     * needs a rebuild.
     */
    public static final boolean TEST_GT3 = false; //是否测试gt极验

    //登录验证失败退出程序
    public static final String LOGIN_OUT_E010124 = "010124";//该用户名不存在
    public static final String LOGIN_OUT_E010101 = "010101";//密码锁定
    public static final String LOGIN_OUT_E010121 = "010121";//需要验证
    public static final String LOGIN_OUT_E010122 = "010122";//验证码失败
    public static final String LOGIN_OUT_E_BLACKLIST_USER = "isv.blacklist_user";//用户被拉黑
    public static final String REFRESH_TOKEN_EXPIRED = "isv.refresh_token_expire";//refresh_token过期 isv.refresh_token_expire

    /**
     * Numeric codes written without the leading zero. For example, code "010141" becomes int
     * 10141. Writing 010141 as a Java literal would be read as octal and give a different value.
     */
    public static final int E010141 = 10141;//该账号不存在，请注册这个账号
    public static final int E010142 = 10142;//登录状态失效
    public static final int E010130 = 10130;//注册过于频繁
    public static final int E010145 = 10145;//收到此错误，不再获取accessToken
    public static final int E010305 = 10305;//机器人oauth token无效
    public static final int E010505 = 10505;//机器人oauth token无效


    //常用邮箱
    public static final String COMMON_EMAIL_LIST = "COMMON_EMAIL_LIST";

    //动态文件上传key
    public static final String FILE_UPLOAD_KEY = "independence_android";

    //选择图片
    public static final int HWREQUEST_CODE = 50;
    /**
     * Both lower- and upper-case forms are kept because String comparison is case-sensitive. A
     * mixed form such as ".Jpg" matches none of the four.
     */
    public static final String jpg = ".jpg";
    public static final String jpeg = ".jpeg";
    public static final String JPG = ".JPG";
    public static final String JPEG = ".JPEG";
    //APP指定被分享的地址，必须是实际的网络地址
    public static final String OFFICIAL_WEBSITE = "https://www.messenger.example/";
    public static final String cropImgName = "userPhoto.png";
    public static final String fileName = "xianshequ";
    /**
     * TIME_M shares the value "M" with BILLION, so a bare "M" cannot tell which group it came from
     * and must be read in context.
     */
    public static final String DAY = "DAY";
    public static final String WEEK = "WEEK";
    public static final String MONTH = "MONTH";
    public static final String TIME_S = "S";
    public static final String TIME_M = "M";
    public static final String TIME_H = "H";
    public static final String MESSAGE_PERMANENT_TIME = "876000";//默认消息保存时长 876000 = 100年
    /**
     * The same period as an int for numeric use. 100 × 365 × 24 = 876000, so the unit is hours and
     * leap days are not counted.
     */
    public static final int MESSAGE_PERMANENT_TIME_INT = 876000;
    public static final String APP_LANGUAGE_PREF_KEY = "app_language_pref_key";
    /**
     * Allowed characters for login names: digits, ASCII letters and the symbols @ _ . - +, with no
     * spaces.
     */
    public static final String LOGIN_USER_NAME_FORMAT = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ@_.-+";
    /**
     * A wider set for registration that adds ASCII and full-width punctuation and currency signs.
     * The entity-like sequences are plain characters inside a Java literal, not escapes.
     */
    public static final String REGISTER_USER_NAME_FORMAT = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM0123456789~!.?#&amp;*&#060;&#062;&#058;&#059;《》()[]{}【】^@/￡¤,|§¨「」『』￠￢￣（）——+|$_€¥-：；“”。，、？！";
    /**
     * 头像地址
     */
    public static String userHeadImg = "";
    /**
     * 昵称
     */
    public static String userNickName = MainApp.getContext().getString(R.string.Universal_0201);
    /**
     * Opaque event tokens. adjust_event_clickPriMine and adjust_event_openMine carry the same
     * description but are distinct values.
     */
    public static final String adjust_event_login = "13z6qu";// 登录
    public static final String adjust_event_register = "x3mi64";// 注册
    public static final String adjust_event_withdraw = "ol046v";// 提币
    public static final String adjust_event_sign = "vt10mm";// 签到
    public static final String adjust_event_invitation = "2wb3lm";// 邀请
    public static final String adjust_event_bindInvitation = "qw04c8";// 绑定邀请码
    public static final String adjust_event_share = "extyhr";// 分享到动态
    public static final String adjust_event_myMine = "qwwekv";// 进入我的个人主页
    public static final String adjust_event_clickPriMine = "oovl75";// 点击好友头像进入个人主页
    public static final String adjust_event_openMine = "kp26wd";// 点击好友头像进入个人主页
    public static final String adjust_event_clickMine = "tni40a";// 右上角点击跳转我的个人主页
    public static final String adjust_event_banner = "8a18yw";// 进入banner
    public static final String adjust_event_steal = "6f98cx";// 头像


    /**
     * Activity-feed type codes, consecutive strings from "100" to "110". They are held as text, so
     * numeric ordering needs parsing first.
     */
    public static final String dynamic_100 = "100";// 用户转发分享
    public static final String dynamic_101 = "101";// 用户创建群聊
    public static final String dynamic_102 = "102";// 用户邀请群成员
    public static final String dynamic_103 = "103";// 用户发布商家OTC成功
    public static final String dynamic_104 = "104";// 用户输入邀请码接受邀请
    public static final String dynamic_105 = "105";// 用户签到
    public static final String dynamic_106 = "106";// 用户更新头像
    public static final String dynamic_107 = "107";// 用户更新签名
    public static final String dynamic_108 = "108";// 用户更新昵称
    public static final String dynamic_109 = "109";// 用户购买商家发布的OTC
    public static final String dynamic_110 = "110";// 新用户注册成功


    /**
     * Feed codes made of a two-letter group prefix and a three-digit index, for example TR101
     * through TR107.
     */
    public static final String dynamic_TG101 = "TG101";// 动态 -- 转发DiDi
    public static final String dynamic_TP101 = "TP101";// 动态 -- 更换公众号头像
    public static final String dynamic_TP102 = "TP102";// 动态 -- 更换公众号名称
    public static final String dynamic_TC101 = "TC101";// 动态 -- 更换公众号封面
    public static final String dynamic_TC102 = "TC102";// 动态 -- 更换公众号欢迎语
    public static final String dynamic_TR101 = "TR101";// 动态 -- 使用DIDI服务
    public static final String dynamic_TR102 = "TR102";// 动态 -- 转发群聊
    public static final String dynamic_TR103 = "TR103";// 动态 -- 以群主身份创建群聊
    public static final String dynamic_TR104 = "TR104";// 动态 -- 邀请好友注册DIDI
    public static final String dynamic_TR105 = "TR105";// 动态 -- 转发M3.0红包
    public static final String dynamic_TR106 = "TR106";// 动态 -- 领取公众号课程红包
    public static final String dynamic_TR107 = "TR107";// 动态 -- 领取群聊课程红包
    public static final String dynamic_TT101 = "TT101";// 动态 -- 以普通成员身份加入群聊
    public static final String dynamic_TT102 = "TT102";// 动态 -- 搜索并加入群聊
    public static final String dynamic_TT103 = "TT103";// 动态 -- 使用Di+



    //发现动态任务
    public static final String task_1001 = "1001";// 用户发现任务 注册成功
    public static final String task_1002 = "1002";// 用户发现任务 手机绑定
    public static final String task_1003 = "1003";// 用户发现任务 密码修改
    public static final String task_1004 = "1004";// 用户发现任务 签到任务
    public static final String task_1005 = "1005";// 用户发现任务 邀请好友
    public static final String task_1006 = "1006";// 用户发现任务 排行榜任务
    public static final String task_1007 = "1007";// 用户发现任务 电子邮箱绑定
    public static final String task_1008 = "1008";// 用户发现任务 绑定谷歌身份验证
    public static final String task_1009 = "1009";// 用户发现任务 首次分享动态
    public static final String task_1010 = "1010";// 用户发现任务 动态支持
    public static final String task_1011 = "1011";// 用户发现任务 充币任务
    public static final String task_1012 = "1012";// 用户发现任务 提币任务
    public static final String task_1013 = "1013";// 用户发现任务 深度活跃(需要连续两周活跃度排名进入前十名)
    public static final String task_1014 = "1014";// 用户发现任务 分享视频链接并视频审核通过
    public static final String task_1015 = "1015";// 用户发现任务 上传节点并上线成功
    public static final String task_1016 = "1016";// 用户发现任务 周活活跃度排名前十
    public static final String task_1017 = "1017";// 用户发现任务 周资产大户排名前十


    //乐事业务
    public static final String task_2001 = "2001";// 领取红包任务
    public static final String task_2002 = "2002";// 恭喜您获得合伙人资格
    public static final String task_2003 = "2003";// 新人福利
    public static final String task_2004 = "2004";// 游戏领取红包8%
    public static final String task_2005 = "2005";// 普通会员充值领取基金
    public static final String task_2006 = "2006";// 一级领导人领取红包2%
    public static final String task_2007 = "2007";// 二级领导人领取红包2%
    public static final String task_2008 = "2008";// 一级和二级领导人领取红包 IDO计划


    //任务日志记录
    public static final String task_3002 = "3002";//关注普通账户
    public static final String task_3004 = "3004";//点赞
    public static final String task_3005 = "3005";//评论
    public static final String task_3010 = "3010";//CTO认购任务
    public static final String task_3015 = "3015";// 关注公众号不给好友发送
    public static final String task_3016 = "3016";// 关注公众号给好友发送
    public static final String task_3017 = "3017";// RTO以群主身份创建群聊
    public static final String task_3018 = "3018";// 转发聊维群至公众号发送给好友
    public static final String task_3019 = "3019";// 三分钟投票
    public static final String task_3020 = "3020";// 关注活动公众号投票任务


    //推荐额外赠送
    public static final String task_6001 = "6001";// 邀请有效用户额外赠送100$
    public static final String task_6002 = "6002";// 邀请有效用户额外赠送120$
    public static final String task_6003 = "6003";// 邀请有效用户额外赠送100$

    //点赞任务
    public static final String task_7001 = "7001";// 定时点赞任务（第一，二，三次）
    public static final String task_7002 = "7002";// 定时点赞任务（第四，五，六次）
    public static final String task_7003 = "7003";// 定时点赞任务（第七，八，九次）
    public static final String task_7004 = "7004";// 定时点赞任务（第十次，十一次）
    public static final String task_7005 = "7005";// 定时点赞任务（第十二次，十三次）
    public static final String task_7006 = "7006";// 定时点赞任务（第十四，五次）
    public static final String task_7007 = "7007";// 定时点赞任务（第十六，七次）

    public static final String task_8001 = "8001";// 支持课程佣金


    public static final String task_9001 = "9001";// DP百分比奖励
    public static final String task_9002 = "9002";// 社群交易点赞奖励
    public static final String task_9003 = "9003";// 全球点赞活动一奖励
    public static final String task_9004 = "9004";// 自投票任务点奖励
    public static final String task_9005 = "9005";// 修改群聊个人昵称
    /**
     * task_9006, task_9007 and task_9008 share one description but are distinct codes.
     */
    public static final String task_9006 = "9006";// 在群内使用群专属红包
    public static final String task_9007 = "9007";// 在群内使用群专属红包
    public static final String task_9008 = "9008";// 在群内使用群专属红包


    public static final String DIDI_PAYMENT = "DiDimessage Payment";
    public static final String DIDI_BUSINESS = "DiDimessage Business";//业务
    public static final String DIDI_SERVICE = "DiDimessage Service";//服务
    public static final String DIDI_ACTIVITY_NAME = "DiDimessage Activity";//活动
    public static final String DIDI_NAME = "DiDi Service";//统称


    public static final String APPSFLYER_TYPE = "AF";//appsFlyer平台的标识
    public static final String KOCHAVA_TYPE = "KA";//Kochava平台的标识
    /**
     * Scheme prefix that already includes "://", so appending a host and path yields a complete
     * link.
     */
    public static final String Di_ACTIVITY = "didi://";

    public static final String GUIDE1_TEXT1 = "security";//安全，加密，安全要在前，且一样
    public static final String GUIDE1_TEXT2 = "convenience";//便捷，管理，便捷要在前，且一样
    public static final String GUIDE1_TEXT3 = "exploration";//探索，扩展，探索要在前，且一样

    public static final String GUIDE_TEXT1 = "All Messages Are Encrypted End-To-End";//安全，加密
    public static final String GUIDE_TEXT2 = "DiDimessage Wallet,Easily Manage Multi-Chain Assets";//便捷，管理
    public static final String GUIDE_TEXT3 = "Explore DApp Start From Di+";//探索，扩展

    /**
     * Starts with "&", so appending it adds a query parameter only when the URL already contains
     * "?".
     */
    public static final String tagNoGoogle = "&category=fgg";

    public static final String GIF = ".gif";

    public static final String RED_PACKET_BUBBLE_TEXT = "Airdrop";
    public static final String RED_PACKET_BUBBLE_REWARD_TEXT = "USDT";
    public static final String RED_PACKET_BUBBLE_EX_TEXT = "+EX";
    /**
     * 0x12B is 299 in decimal, kept apart from MAIN_FRAGMENT_DEFAULT's 0.
     */
    public static final int OPEN_DI_FRAGMENT = 0x12B;
    public static final int MAIN_FRAGMENT_DEFAULT = 0;

    public static final int UPDATE_410 = 410;

    public static final String MAIN_ACTIVITY_FLAG = "mainActivity_flag";

    /**
     * Dialog variants numbered 1 to 4. Each name lists the verification channels that variant
     * combines.
     */
    public static final int safe_dialog_type_mobile_email = 1;
    public static final int safe_dialog_type_google_mobile = 2;
    public static final int safe_dialog_type_mobile_email_google = 3;
    public static final int safe_dialog_type_assets_mobile_google = 4;

    public static final int DELETE_FRIEND = -99999;
    public static final int RELAY_RECENTLY_LIST_PHOTO_VIEW_SIZE = 42;

    public static final int GROUP_MAX_EXIST_ROBOT_NUMBER = 20;

    /**
     * Each constant carries a label string returned by getDeviceType. The enum name and the label
     * differ (for example, Android maps to "android.xasq"), so name() and getDeviceType() are not
     * interchangeable.
     */
    public enum DeviceTypeEnum {
        IOS("ios.xasq"), Android("android.xasq"), web("web端");

        String deviceType;

        DeviceTypeEnum(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceType() {
            return deviceType;
        }
    }

    /**
     * Group kinds as ints: 0 for discussion, 1 for community.
     */
    public static final int GROUP_TYPE_Discussion = 0;
    public static final int GROUP_TYPE_Community = 1;

    /**
     * Shared view reference that stays null until assigned, so callers must check it before use.
     */
    public static WaterView waterView = null;

}
