/*
 * Turns a task or page code into navigation. Each static overload switches on a string code and
 * does one of three things: opens a screen, posts an EventBus (and sometimes RxBus) event and then
 * finishes the current Activity, or opens the support conversation. The HtmlReturnBean overload
 * handles three codes itself and forwards every other page code to newJumpActivity, so codes from
 * a web callback reach both tables. Most screens go through startActivityForResult at the bottom,
 * which adds optional extras, sets FLAG_ACTIVITY_CLEAR_TOP and passes request code 30, or 10 for
 * two web pages. Unknown codes do nothing, and a null code throws NullPointerException from the
 * string switch.
 */
package com.valsalio.didi.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.MyWebViewActivity;
import com.valsalio.didi.main.contact.GroupChatListActivity;
import com.valsalio.didi.main.contact.SearchAddFriendsActivity;
import com.valsalio.didi.main.contact.SearchAddGroupActivity;
import com.valsalio.didi.main.exchange.ExchangeTradeActivity;
import com.valsalio.didi.main.forgetPwd.bi.TaskActivity;
import com.valsalio.didi.main.forgetPwd.miner.MinerActivity;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.SendFullRedPacketActivity;
import com.valsalio.didi.main.im.groupchat.CreateGroupChatActivity;
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.inviteEvent.NewInviteEventActivity;
import com.valsalio.didi.main.inviteEvent.NewInviteEventShareActivity2;
import com.valsalio.didi.main.me.InvitationFriendActivity;
import com.valsalio.didi.main.me.assets.AssetsCollectionActivity1;
import com.valsalio.didi.main.me.bindMobile.BindMobileActivity;
import com.valsalio.didi.main.me.info.InfoActivity;
import com.valsalio.didi.main.me.safeSet.AuthActivity1;
import com.valsalio.didi.main.me.safeSet.AuthActivity2;
import com.valsalio.didi.main.me.safeSet.AuthActivity3;
import com.valsalio.didi.main.me.safeSet.GoogleVerActivity;
import com.valsalio.didi.main.me.safeSet.SafeSetActivity;
import com.valsalio.didi.main.me.vip.BuyVipActivity;
import com.valsalio.didi.main.opinion.PersonalHomePageActivity;
import com.valsalio.didi.main.opinion.PostBlogActivity;
import com.valsalio.didi.main.personal.di.DiAddFunctionActivity;
import com.valsalio.didi.model.Conversation;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.HtmlReturnBean;
import com.valsalio.didi.model.RedoubleInfoBean;
import com.valsalio.didi.model.UserBean;
import com.luck.picture.lib.rxbus2.RxBus;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds only static helpers and no state. Each method needs a live Activity, because launches,
 * results and finish() all go through it.
 */
public class TaskUtil {


    /**
     * 跳转
     *
     * @param context
     * @param type    子任务id
     */
    public static void jumpActivity(Activity context, String type) {
        // Codes are matched as exact strings, so "0103" does not match "103". A null type throws
        // NullPointerException here, and unmatched codes fall to the empty default.
        switch (type) {
            //挖矿
            case "1001":
            case "1002":
            case "103":
                // The caller's onActivityResult sees request code 30 for every screen opened from
                // this switch except the web pages in cases 1008/104 and 6002/109, which use 10.
                startActivityForResult(context, MinerActivity.class, null, 30);
                break;
            //邀请好友
            case "1003":
            case "1004":
            case "2001":
            case "6001":
            case "100":
                // This case passes an empty Bundle instead of null, but putExtras adds nothing
                // from it, so the launched intent matches the null cases.
                startActivityForResult(context, InvitationFriendActivity.class, new Bundle(), 30);
                break;
            //添加谷歌验证
            case "1005":
                startActivityForResult(context, GoogleVerActivity.class, null, 30);
                break;
            case "1008":
            case "104":
                Bundle bundle = new Bundle();
                // The url key is the one MyWebViewActivity loads; case 3010 uses it as well.
                bundle.putString("url", HttpUrl.htmlGroundListUrl());
                // This case uses request code 10, while case 3010 opens the same web Activity with
                // a different URL under code 30.
                startActivityForResult(context, MyWebViewActivity.class, bundle, 10);
                break;
            //创建群聊
            case "1009":
            case "1010":
            case "1011":
            case "1012":
            case "1013":
                startActivityForResult(context, CreateGroupChatActivity.class, null, 30);
                break;
            //群聊列表
            case "1014":
            case "1015":
            case "1016":
            case "2005":
            case "2007":
                startActivityForResult(context, GroupChatListActivity.class, null, 30);
                break;
            case "2004":
            case "6003":
            case "106":
                // Posts an EventBusBean with code 3 for subscribers to act on. The current screen
                // is closed only when its exact class is not MainActivity, so calling this from
                // MainActivity leaves it open.
                EventBus.getDefault().post(new EventBusBean(3));
                if (context.getClass() != MainActivity.class) {
                    context.finish();
                }
                break;
            case "2006":
                // Unlike case 2004, finish() runs unconditionally here, so it closes MainActivity
                // too if called from there.
                EventBus.getDefault().post(new EventBusBean(1));
                context.finish();
                break;
            case "2008":
                startActivityForResult(context, PostBlogActivity.class, null, 30);
                break;
            //绑定手机号
            case "3002":
                startActivityForResult(context, BindMobileActivity.class, null, 30);
                break;
            case "3004":
            case "3005":
                startActivityForResult(context, InfoActivity.class, null, 30);
                break;
            case "3010":
                Bundle mineListBundle = new Bundle();
                mineListBundle.putString("url", HttpUrl.getwebViewMineListUrl());
                startActivityForResult(context, MyWebViewActivity.class, mineListBundle, 30);
                break;
            case "3015":
                // Posts no event and only closes the current screen, so from MainActivity it does
                // nothing at all.
                if (context.getClass() != MainActivity.class) {
                    context.finish();
                }
                break;
            //安全验证
            case "3017":
                startActivityForResult(context, AuthActivity1.class, null, 30);
                break;
            //身份验证
            case "3018":
                startActivityForResult(context, AuthActivity2.class, null, 30);
                break;
            //身份验证3
            case "3019":
                startActivityForResult(context, AuthActivity3.class, null, 30);
                break;
            case "3020":
            case "1017":
            case "107":
            case "108":
                // Four codes share one action: post event code 4, then finish unconditionally, the
                // same pattern as case 2006.
                EventBus.getDefault().post(new EventBusBean(4));
                context.finish();
                break;
            case "6002":
            case "109":
                Bundle gameBundle = new Bundle();
                gameBundle.putString("url", HttpUrl.htmlGameUrl());
                startActivityForResult(context, MyWebViewActivity.class, gameBundle, 10);
                break;
            //任务领取
            case "7001":
            case "7002":
            case "7003":
            case "7004":
            case "7005":
            case "7006":
            case "7007":
                // The check compares exact classes. From TaskActivity itself nothing is launched,
                // while any other Activity, a subclass included, opens it.
                if (context.getClass() != TaskActivity.class) {
                    startActivityForResult(context, TaskActivity.class, null, 30);
                }
                break;
            //客服
            case "9001":
                // Builds a single chat with the support assistant id from ChatManager, the
                // nickname from resources and an empty last argument. It starts without a request
                // code, so no result returns, and setFlags replaces any flags the builder had set.
                Intent intent = ConversationActivity.buildConversationIntent(context,
                        Conversation.ConversationType.Single, context.getString(R.string.business_nick), ChatManager.Instance().getBusinessAssistant(), "");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case "110":
                // This code is handled entirely by JumpInviteActivityUtil.jump with the current
                // Activity.
                JumpInviteActivityUtil.INSTANCE.jump(context);
                break;
            default:
                break;
        }
    }


    /**
     * 跳转
     *
     * @param context
     * @param dataBean
     */
    public static void jumpActivity(Activity context, HtmlReturnBean.DataBean dataBean) {
        // A null bean is ignored, but a bean whose page is null still throws NullPointerException
        // at the switch.
        if (dataBean == null) return;
        switch (dataBean.getPage()) {
            //个人资料页、
            case "9003":
                Intent intent = new Intent(context, PersonalHomePageActivity.class);
                // The same user id goes under both friendId and extra_user_id. By contrast, TP101
                // in newJumpActivity sets only extra_user_id.
                intent.putExtra("friendId", dataBean.getUserId());
                intent.putExtra("extra_user_id", dataBean.getUserId());
                context.startActivity(intent);
                break;
            //群资料页、
            case "8001":
                Intent groupDetailIntent = new Intent(context, GroupChatDetailActivity.class);
                groupDetailIntent.putExtra("groupId", dataBean.getGroupId());
                groupDetailIntent.putExtra("groupCode", dataBean.getGroupCode());
                // Carries both groupId and groupCode. It uses plain startActivity, with no request
                // code and no CLEAR_TOP flag.
                context.startActivity(groupDetailIntent);
                break;
            //VIP开通界面、
            case "9007":
                context.startActivity(new Intent(context, BuyVipActivity.class));
                break;

            default:
                // Every other page falls through to newJumpActivity. For example, "TT103" misses
                // 9003, 8001 and 9007, reaches newJumpActivity and opens AssetsCollectionActivity1
                // with request code 30. A code known to neither table does nothing.
                newJumpActivity(context, dataBean.getPage());
                break;
        }

    }

    //新的跳转
    public static void newJumpActivity(Activity context, String page) {

        // Only assigned and read in the TR105 branch.
        RedoubleInfoBean newRedoubleInfoBean;
        switch (page) {
            case "TC101":
                // Posts event code 0 and closes the current screen unconditionally.
                EventBus.getDefault().post(new EventBusBean(0));
                context.finish();
                break;
            //群聊
            case "TG101":
                // Opens through the companion starter with argument 1 instead of the local helper,
                // so no request code or CLEAR_TOP flag is set here.
                DiAddFunctionActivity.Companion.startDiAddActivity(context, 1);
                break;
            //用户资料
            case "TR101":
                startActivityForResult(context, InfoActivity.class, null, 30);
                break;
            //安全设置
            case "TR102":
                startActivityForResult(context, SafeSetActivity.class, null, 30);
                break;
            case "TR103":
                // TR103 and TR104 post the same EventBus code 1. They differ only in the RxBus
                // payload sent under code 1 (bean 0 versus bean 1) before finishing.
                EventBus.getDefault().post(new EventBusBean(1));
                RxBus.getDefault().send(1, new EventBusBean(0));
                context.finish();
                break;
            case "TR104":
                EventBus.getDefault().post(new EventBusBean(1));
                RxBus.getDefault().send(1, new EventBusBean(1));
                context.finish();
                break;
            //邀请
            case "TR105":
                // There are three outcomes. When isActivityTime() is false,
                // InvitationFriendActivity opens. Otherwise, a stored bean whose isExpire equals
                // "4" opens the share page with the stored URL and activity code, and any other
                // value opens NewInviteEventActivity.
                if (JumpInviteActivityUtil.INSTANCE.isActivityTime()) {
                    newRedoubleInfoBean = SpUtil.readNewRedoubleInfoBean();
                    if (newRedoubleInfoBean.getIsExpire().equals("4")) {
                        Intent inviteShareIntent = new Intent(context, NewInviteEventShareActivity2.class);
                        inviteShareIntent.putExtra("inviteActivity", 1);
                        inviteShareIntent.putExtra("inviteActivity_url", newRedoubleInfoBean.getUrl());
                        inviteShareIntent.putExtra("inviteActivity_id", newRedoubleInfoBean.getActivityCode());
                        context.startActivity(inviteShareIntent);

                    } else {
                        startActivityForResult(context, NewInviteEventActivity.class, null, 30);
                    }

                } else {
                    startActivityForResult(context, InvitationFriendActivity.class, null, 30);
                }
                break;
            //添加群
            case "TR106":
                startActivityForResult(context, SearchAddGroupActivity.class, null, 30);
                break;
            //添加好友
            case "TR107":
                startActivityForResult(context, SearchAddFriendsActivity.class, null, 30);
                break;
            //个人中心
            case "TP101":
                Intent intent = new Intent(context, PersonalHomePageActivity.class);
                // Fills the extras from the stored user bean's avatar and nickname, plus
                // SpUtil.getUserId() rather than an id from the bean, so this opens the stored
                // user's own profile.
                UserBean userBean = SpUtil.readUserBean();
                intent.putExtra("extra_user_id", SpUtil.getUserId());
                intent.putExtra("extra_user_img", userBean.getHeadImg());
                intent.putExtra("extra_user_name", userBean.getNickName());
                context.startActivity(intent);
                // startActivity runs before finish(), so the profile is launched first and the
                // current screen, unless it is MainActivity, closes behind it.
                if (context.getClass() != MainActivity.class) {
                    context.finish();
                }
                break;

            //发布广场
            case "TP102":
                startActivityForResult(context, PostBlogActivity.class, null, 30);
                break;
            //发红包
            case "TT101":
                startActivityForResult(context, SendFullRedPacketActivity.class, null, 30);
                break;

            //兑换
            case "TT102":
                startActivityForResult(context, ExchangeTradeActivity.class, null, 30);
                break;
            //资产
            case "TT103":
                startActivityForResult(context, AssetsCollectionActivity1.class, null, 30);
                break;

            //客服
            case "9001":
                // Opens the same support chat as code 9001 in jumpActivity(String), so this code
                // works from either table.
                Intent supportIntent = ConversationActivity.buildConversationIntent(context,
                        Conversation.ConversationType.Single, context.getString(R.string.business_nick), ChatManager.Instance().getBusinessAssistant(), "");
                supportIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(supportIntent);
                break;
            // An unknown page is silently ignored.
            default:
                break;
        }
    }

    /**
     * The class is set explicitly and a null bundle adds no extras. With CLEAR_TOP, if cla is
     * already in the task, the activities above it are finished instead of a second instance
     * stacking on top.
     */
    public static void startActivityForResult(Activity context, Class<?> cla,
                                              Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // setFlags overwrites the intent's flags, so any extra flag has to be added after this
        // line with addFlags to survive.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result comes back to this Activity's onActivityResult under requestCode, which is 30
        // or 10 from the callers above.
        context.startActivityForResult(intent, requestCode);
    }
}
