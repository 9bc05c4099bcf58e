/*
 * Holds integer codes that identify message content kinds, sub-kinds and some acknowledgement or
 * status values. Content classes name one of these in their ContentTag annotation:
 * MergeSendContent uses 40 as its type, and MessageReadContent uses 23 as its type with 410 as its
 * fromType. Every field of an interface is implicitly public, static and final, and each of these
 * is a compile-time constant that Java copies into the classes that read it. A changed value
 * therefore only reaches classes compiled again afterwards. Values are not declared in numeric
 * order, and several integers appear under more than one name.
 */
package com.valsalio.didi.main.im.message;

/**
 * Declares no methods and is used only for its constants.
 */
public interface MessageContentType {
    /**
     * Zero is also the value of CONTENTTYPE_FROMTYPE_UNKNOWN, so a 0 on its own cannot show which
     * of the two names was meant.
     */
    int ContentType_Unknown = 0;    //未知类型

    int ContentType_Text = 1;    //文本消息
    int ContentType_Image = 2;    //图片消息
    int ContentType_Location = 3;    //地理消息
    int ContentType_General_Notification = 100;    //普通类型通知
    int ContentType_File = 6;    //文件消息
    int ContentType_MONEY = 7;
    int ContentType_TRANSFER = 8;
    int ContentType_Add_Recall = 26;    //添加消息撤回标记
    int ContentType_Send_Ack_Success = 29;    //发送成功回执
    int ContentType_Tip_Notification = 5;    //提示类型通知

    int ContentType_Voice = 9;    //声音消息
    int ContentType_Video = 10;    //视频消息
    int ContentType_Typing = 91;    //正在输入
    int ContentType_Recall = 24;    // 撤回消息
    int ContentType_Quote = 25;    // 引用消息
    int ContentType_CREATE_GROUP = 301;    //创建群组
    int ContentType_JOIN_GROUP_QRCODE = 305;    //加入群组扫码进群（自己）
    int ContentType_JOIN_GROUP_SHARE_QRCODE = 307;    //加入群组扫码进群（分享链接进群）
    int ContentType_OTHER_JOIN_GROUP_QRCODE = 306;    //有其他人扫码进群（群主和管理员接收）
    int ContentType_REMOVE_GROUP_MEMBER = 312;    //删除群成员
    int ContentType_QUIT_GROUP = 309;    //退出群聊
    int ContentType_CHANGE_GROUP_NAME = 316;    //修改群名称
    int ContentType_UPDATE_GROUP_MEMBERNOTES = 408;    //修改群内昵称
    int ContentType_UPDATE_MAN_MEMBERNOTES = 407;    //修改个人在群内信息
    int ContentType_UPDATE_GROUP_INFO = 409;    //修改群信息
    int ContentType_CHANGE_GROUP_PORTRAIT = 112;    //群头像更换
    int ContentType_MODIFY_GROUP_ALIAS = 111;    //名称改变（修改群昵称）
    int ContentType_DISMISS_GROUP = 313;    //群组解散
    int ContentType_ADD_GROUP_MEMBER = 303;    //群成员添加
    int ContentType_TRANSFER_GROUP_OWNER = 109;    //群转让
    int ContentType_ARTICLE = 14;    //图文会话
    int ContentType_AUDIO_HISTORY = 38;    //语音通知的只是历史
    /**
     * Shares 38 with ContentType_AUDIO_HISTORY, so any equality test on either name matches both,
     * and a switch statement may carry only one case label for the pair.
     */
    int ContentType_TO_TOP_FLAG = 38;
    int ContentType_APPOINT_HISTORY = 37;    //指定游客删除消息
    int ContentType_Single_History = 27;

    int ContentType_POST_CARD = 15;    //名片会话
    /**
     * Deprecated, so any reference to it draws a compiler deprecation warning; the same applies to
     * the next two constants and to ContentType_YOUR_AGREE_APPLY.
     */
    @Deprecated
    int ContentType_PUB_KEY = 13;    //会话加密，通讯公钥
    @Deprecated
    int ContentType_PUBLIC_KEY_CACHE = 21;    //群组本地缓存公钥
    @Deprecated
    int ContentType_LAST_MESSAGE_CACHE = 20;    //群组列表缓存

    int ContentType_Notification = 4;    //系统通知
    int ContentType_SYSTEM_HISTORY = 32;    //系统消息的只是历史


    int ContentType_FRIEND_INFO_CACHE = 17;    //好友资料缓存
    int ContentType_NEWFRIEND_INFO_CACHE = 57;    //新的朋友消息列表缓存
    int ContentType_GROUP_INFO_CACHE = 18;    //群资料缓存
    int ContentType_NEW_GROUP_INFO_CACHE = 55;    //我的群聊推送消息缓存 new
    int ContentType_GROUP_MEMBER_INFO_CACHE = 19;    //群成员资料缓存
    int ContentType_GROUP_MEMBER_PERMISSION_CACHE = 22;//群成员权限缓存

    int ContentType_GROUP_MEMBER_QUIT_DATA_TOPIC = 46;    //删除群成员（背景消息）
    int ContentType_GROUP_FINDID_MEMBER_QUIT_DATA_TOPIC = 63;    //根据ID查询信息--------自定义
    int ContentType_MINE = 61;    //----------我的界面自定义消息
    int ContentType_DIDI_NOTICEOFASSISTANT = 54;    //滴滴公告助手自定义消息ID
    int ContentType_DIDI_NOTICEOFASSISTANT_NEWS = 62;    //滴滴公告助手自定义消息系统消息
    int ContentType_DIDI_NOTICEOFASSISTANT_IMAGE_TEXT = 64;    //滴滴公告助手自定义消息图文消息
    int ContentType_DIADD_NOTICE = 60;    //单聊添加好友吗？
    int ContentType_NOTICE_MESSAGE = 58;    //系统通知消息（小红点）
    int ContentType_NOTICEOFACTIVITY = 56;    //活动公告消息
    int ContentType_ADD_FRIEND_SUCCESS = 222;//ContentType.AddFriendSuccessNotificationMessage  test
    int ContentType_NOTICEOFPAYMENT = 41;
    int ContentType_JIGUANG = 35;
    int ContentType_WEB_APP = 44;
    /**
     * Named as a fromType value rather than a type; ContentTag takes a separate fromType, which
     * MessageReadContent sets to FromType_Message_Read.
     */
    int FromType_WEB_APP = 420;
    int ContentType_PATMENT_1005 = 1005;
    int ContentType_Group_Notice = 1002;

    int ContentType_RECEIVE_OTHER_REDPACKET = 201;
    int ContentType_ACCEPT_REDPACKET = 202;  //接受红包通知
    int ContentType_RECEIVE_REDPACKET = 221;  //领到红包通知

    int ContentType_SEND_REDPACKET = 220;
    int ContentType_REVOKE_MSG = 209;//撤回消息---------特殊
    int ContentType_OTHER_REVOKE_MSG = 208;//别人撤回消息---------特殊
    int ContentType_FRIEND_DELETED = 211;//删除好友

    int ContentType_DELETE_FRIEND = 210;//删除好友

    int ContentType_YOUR_AGREE_PC_APPLY = 218;//PC服务
    @Deprecated
    int ContentType_YOUR_AGREE_APPLY = 217;//PC服务
    int ContentType_YOUR_AGREE_AND_PC_APPLY = 219;//PC服务
    int ContentType_YOUR_REJECT_APPLY = 216;//PC服务

    int ContentType_GROUP_APPLY_VERIFY = 401;
    int ContentType_FRIEND_APPLY = 212;
    /**
     * Equals ContentType_YOUR_AGREE_PC_APPLY (218), and the next line equals
     * ContentType_YOUR_AGREE_AND_PC_APPLY (219), so a test against one of these names also matches
     * messages sent under the other.
     */
    int ContentType_QRCODE_ADD_FRIEND = 218;
    int ContentType_QRCODE_ADD_YOU = 219;
    int ContentType_REJECT_YOUR_APPLY = 215;
    int ContentType_AGREE_YOUR_APPLY = 214;
    int ContentType_MANAGE_SUCCESS_YOUR_APPLY = 389;
    int ContentType_MANAGE_REJECT_YOUR_APPLY = 390;

    int CONTENT_TYPE_BADGE = 413;
    int ContentType_Bot_Text = 2233;
    int ContentType_Bot_Father = 65;
    int CONTENT_TYPE_RED_PACKET = 405;   //传给应用消息 发红包
    int CONTENT_TYPE_RED_PACKET_CLOSE = 406;   //传给应用消息 发送过程结束
    int CONTENTTYPE_VIDEO_CALL = 12;   //GFC发起视频通话

    // 通话
    int ContentType_Call_Start = 400;
    int ContentType_Call_End = 402;
    int ContentType_Call_Signal = 403;
    int ContentType_Call_Modify = 404;
    /**
     * Equals CONTENT_TYPE_RED_PACKET (405), so the two names cannot be told apart by value.
     */
    int ContentType_Call_Accept_T = 405;

    //群聊修改
    int ContentType_CREATE_DISCUSSION_GROUP = 380;

    /**
     * The discussion-group codes span 380 to 384 but are declared out of numeric order; 386 to 388
     * follow below.
     */
    int ContentType_QUIT_DISCUSSION_GROUP = 382;
    int ContentType_ADD_DISCUSSION_GROUP_MEMBER = 381;
    int ContentType_REMOVE_DISCUSSION_GROUP_MEMBER = 384;
    int ContentType_DISMISS_DISCUSSION_GROUP = 383;
    int ContentType_ADD_DISCUSSION_GROUP_MEMBER_387 = 387;
    int ContentType_ADD_GROUP_MEMBER_386 = 386;
    int CONTENT_TYPE_388 = 388;


    int ContentType_App_Login_Out = 416;  ///应用程序登出

    int ContentType_Pc_Login_Out = 417;  //pc端 登出
    /**
     * 417 and 418 are separate values with the same description, so a check on one name does not
     * match the other; the same holds for 421 and 422 below.
     */
    int ContentType_Pc_Login_Out1 = 418;  //pc端 登出

    int ContentType_Pc_Login_Success = 419;  //pc端 登录成功

    int ContentType_App_Check_Upate = 421;  //更新应用程序
    int ContentType_App_Check_Upate1 = 422;  //更新应用程序

    int ContentType_Group_History = 28;    //群组消息已读

    int ContentType_Message_Sticky = 1003;    //单聊消息置顶
    int ContentType_Message_Sticky_CANCEL = 1004;

    /**
     * The warning and unfreeze codes in this block span 423 to 440, with no entries for 426, 427,
     * 428 or 435.
     */
    int CONTENT_TYPE_LIMIT_GROUP_WARN = 423; //群组风险预警
    int CONTENT_TYPE_LIMIT_GROUP = 424; //群组冻结
    int CONTENT_TYPE_UNFREEZE_GROUP = 425; //群组解冻
    int CONTENT_TYPE_LIMIT_WATCH = 431; //个人账户风险预警
    int CONTENT_TYPE_UNFREEZE_WATCH = 432; //个人账户风险解冻
    int CONTENT_TYPE_LIMIT_CONTACT = 429; //联系人风险预警
    int CONTENT_TYPE_UNFREEZE_CONTACT = 430; //联系人风险解冻
    int CONTENT_TYPE_LIMIT_TRANSACTION = 433; //交易风险预警
    int CONTENT_TYPE_UNFREEZE_TRANSACTION = 434; //交易风险解冻
    int CONTENT_TYPE_UNFREEZE_PERSONAL = 436; //个人风险解冻
    int CONTENT_TYPE_UNFREEZE_GROUP_WARN = 437; //群组风险预警解冻
    /**
     * Same value, 409, as ContentType_UPDATE_GROUP_INFO, so both names match the same messages.
     */
    int CONTENT_TYPE_GROUP_SETTING = 409; //改变群设置
    int CONTENT_TYPE_UNFREEZE_GROUP_ALL = 438; //全体群禁言和解散风险解冻
    int CONTENT_TYPE_GROUP_EARLY_WARNING = 439; //群风险预警
    int CONTENT_TYPE_UNFREEZE_GROUP_EARLY_WARNING = 440; //群风险预警解除
    int CONTENT_TYPE_PERSONAL_LIMIT = 43; //个人限制

    int ContentType_Message_Read = 23;    // 消息已读回执
    int ContentType_Screen_Shot = 320;    // 开启用户截屏通知

    int ContentType_Screen_Shot_CLOSE = 322;    // 关闭用户截屏通知；
    int ContentType_Screen_SHOTING = 324;    // 截屏不为禁音
    int CONTENT_TYPE_CHANGE_MUTE = 326;
    int CONTENT_TYPE_CHANGE_MUTE_OPEN = 328;
    int CONTENT_TYPE_MEMBER_MUTE = 330;
    int CONTENT_TYPE_MEMBER_MUTE_CLOSE = 333;
    int CONTENT_TYPE_CHANGE_PRIVATECHAT = 336;
    int CONTENT_TYPE_CHANGE_PRIVATECHAT_CLOSE = 338;
    int ContentType_Message_REJECT_IMG = 345;    // 开启新人禁发图片
    int ContentType_Message_REJECT_IMG_CLOSE = 347;    // 关闭新人禁发图片
    int ContentType_Message_REJECT_URL = 349;    // 开启新人禁发链接
    int ContentType_Message_REJECT_URL_CLOSE = 351;    // 关闭新人禁发链接
    int ContentType_Message_REJECT_COPY = 353;    // 开启新人禁止复制
    int ContentType_Message_REJECT_COPY_CLOSE = 355;    // 关闭新人禁止复制

    // 添加客服
    int CONTENT_TYPE_ADD_ROBOT = 391;
    int CONTENT_TYPE_REMOVE_ROBOT = 392;
    int CONTENT_TYPE_LOGAN = 39;
    int CONTENT_TYPE_OPINION_MESSAGE = 95;  // 舆情助手
    // 合并转发
    int CONTENT_TYPE_MERGE_SEND_MESSAGE = 40;

    // 申请入群
    int CONTENT_TYPE_APPLY_JOIN_GROUP = 368;

    // 设置管理员
    int CONTENT_TYPE_SET_MANAGER = 361;
    // 取消管理员
    int CONTENT_TYPE_REMOVE_MANAGER = 363;
    // 改变群设置消息
    int CONTENT_TYPE_CHANGE_JOINTYPE = 114;
    /**
     * 369 to 375 run consecutively from here, and 376 to 379 are declared below in mixed order.
     */
    int CONTENT_TYPE_CHANGE_SEARCHABLE = 116;
    int CONTENT_TYPE_MUTE_TOGGLE = 369;
    int CONTENT_TYPE_STICKY_TOGGLE = 370;
    int CONTENT_TYPE_RED_PACKET_TIMEOUT = 371;

    int MESSAGE_EFFECTIVE_DATA = 372;
    // 群组升级
    int DISCUSSUON_GROUP_UPGRADE = 373;
    // 全部领取,群红包聊天记录
    int CONTENT_TYPE_FULL_RED_IMMEDIATELY = 374;
    // 全部领取,群红包聊天记录
    int CONTENT_TYPE_FULL_RED_DELAY = 375;
    // 群延时红包新
    int FROM_GROUP_DELAY_RED_PACKET = 378;
    // OTC 开始code
    int CONTENT_TYPE_OTC_START = 376;
    // OTC 完成并成功
    int CONTENT_TYPE_OTC_SUCCESS = 377;


    // OTC邀请有效期倒计时结束 to 场外卖方!
    int CONTENT_TYPE_OTC_CLOSED = 379;

    // 群组服务指令
    int GROUP_MEMBER_PAGE_DATA_TOPIC = 47;    //群成员分页（背景消息）
    int ContentType_GROUP_MEMBER_OWNER_DATA_TOPIC = 48;    //群成员拥有者（背景消息）

    int SignalEncrypted_ContentType_Send_Ack_Success = 50;// 加密的发送成功回执

    int CONTENTTYPE_OTC = 31; // 内测otc追加回执OTC确认接受拒绝指令


    int CONTENTTYPE_FROMTYPE_UNKNOWN = 0;  // 消息没有填scType  仅仅可见

    /**
     * At 70011 it lies above every other value here, the next highest being 10000, so it cannot
     * collide with them.
     */
    int AUDIO_CALL_FROMTYPE_0 = 70011; // app音频约束检测指令
    int AUDIO_CALL_FROMTYPE_701 = 701; // 被邀请方同意Audio
    int AUDIO_CALL_FROMTYPE_702 = 702; // 组完成
    int AUDIO_CALL_FROMTYPE_703 = 703; // 被邀请方收到app的offer返回ack200
    int AUDIO_CALL_FROMTYPE_704 = 704; // 被邀请方发送ICE-CANDIDATE是成功
    int AUDIO_CALL_FROMTYPE_705 = 705; // 被邀请方发送ICE-CANDIDATE是失败
    int AUDIO_CALL_FROMTYPE_706 = 706; // 邀请方返回accept
    int AUDIO_CALL_FROMTYPE_707 = 707; // 音频开始
    int AUDIO_CALL_FROMTYPE_708 = 708; // 音频结束
    int AUDIO_CALL_FROMTYPE_709 = 709; // 视频开始
    int AUDIO_CALL_FROMTYPE_710 = 710; // 视频结束
    int AUDIO_CALL_FROMTYPE_712 = 712; // 发送offer是成功
    int AUDIO_CALL_FROMTYPE_713 = 713; // 发送offer是失败

    int CONTENTTYPE_AUDIO_CALL = 51; // RTC音频通话邀请指令
    int CONTENTTYPE_AUDIO_CALL_53 = 53; // RTC音频通话邀请指令

    /**
     * The only negative value in this interface, so it cannot collide with any other code here.
     */
    int PLACEHOLDER_TYPE = -888;// 占位符消息

    int MsgType_Medal = 30;


    /**
     * 999 is also the value of CALL_FROM_TYPE_999 and ACK_999, so the three names stand for one
     * integer and a test on any of them matches all three.
     */
    int CHAT_TYPE = 999;//接受到的群整个群的消息接受到，过滤掉群成员 count [不需要显示的]

    int CALL_FROM_TYPE_999 = 999;//发起音频的时候附带的字段# 这里表示新项目/普通通话

    //服务聊天
    int DIDI_SERVICES_CHAT_TYPE = 10000;// 服务号标识#固定同一服务号, 但为保证聊天界面唯一, id 会发生变动, 做分号处理

    //>>>>>>>>>>>>>>>>>>>>>加密聊天>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    int SignalEncryptedMessage = 45; //FromType 标记单聊加密消息
    int FromType_Message_Read = 410; //通知消息 未读消息
    int FromType_Quote = 411; //引用分享
    /**
     * Of the acknowledgement codes, 200 and 203 belong to no other name here, while 999 does.
     */
    int ACK_200 = 200;
    //applyMessage
    int ACK_203 = 203;
    //Friend
    int ACK_999 = 999;
    //ApplyMessage
    int TIME_OVER_CHAT_TYPE = 990;

    int REFRESH_PUB_TYPE = 997;//刷新会话页面
}
