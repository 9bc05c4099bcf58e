/*
 * Handles group sync message types: group info, member permissions, member lists and member-quit
 * lists; any other type goes to MessageProcessor4Batch. During the first subscription, paged
 * replies drive a chain of steps. Group-info pages (saveGroupInfo) advance the loading bar through
 * 20–40, then member pages (type 48) through 40–60 and a fixed 60. The quit step (type 46) posts
 * 80, starts message subscription and sets JWebSocketOperationOpen.isSubscribe. Page position is
 * shared through the static BATCH, TOTAL_BATCH and VERSION fields of JWebSocketClientService. Once
 * isSubscribe is true, last-page handlers return early and progress events stop. Types 47 and 63
 * process per-group member and quit lists and signal paging with EventBusBean codes 712 and 714.
 */
package com.valsalio.didi.services.messages;

import android.content.Context;

import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.GroupNumberWarn;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.db.TipsDao;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.main.im.service.JWebSocketClientService;
import com.valsalio.didi.main.im.service.JWebSocketOperationOpen;
import com.valsalio.didi.model.BaseDBJson;
import com.valsalio.didi.model.EventBusBean;
import com.valsalio.didi.model.FriendsLsitBean;
import com.valsalio.didi.model.GroupInfoDataBean;
import com.valsalio.didi.model.GroupInfoModel;
import com.valsalio.didi.model.GroupMemberData100Bean;
import com.valsalio.didi.model.GroupMemberDataBean;
import com.valsalio.didi.model.GroupMemberInfoModel;
import com.valsalio.didi.model.GroupMemberPermissionModel;
import com.valsalio.didi.model.GroupQultMemberData100Bean;
import com.valsalio.didi.model.ImpeachInfoBean;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.model.event.EventSocketLoading;
import com.valsalio.didi.services.logging.Log;
import com.valsalio.didi.utils.GsonUtils;
import com.valsalio.didi.utils.SpUtil;
import com.google.gson.reflect.TypeToken;
import com.nanchen.compresshelper.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class MessageProcessor4BatchGroup extends MessageProcessor4Batch {

    private static final String TAG = Log.tag(MessageProcessor4Batch.class);

    /**
     * Message types claimed through getMatchCritical; the array is static and shared by all
     * instances.
     */
    private static Critical[] arr = new Critical[]{

            new Critical(55),
            new Critical(18),
            new Critical(19),
            new Critical(22),
            new Critical(46),
            new Critical(48),
            new Critical(47),
            new Critical(63)

    };

    @Override
    public MessageProcessorSPI.Critical[] getMatchCritical() {
        return arr;
    }


    @Override
    public void processMessage(Context ctxt, MessageResponse message, BaseDBJson dbJson) {
        MessageDBDao mDBDao = new MessageDBDao();
        String mPrincipalId = SpUtil.getUserId();
        switch (dbJson.getMsgType()) {
//      PS: 选择性接收消息;
            case 18:
                // Type 18 is handled in both forms: first the dt array with its gtn version, then
                // the paged data object. compensationConversation runs after each.
                saveGroupInfo_od(mPrincipalId,dbJson);
                ChatManager.Instance().compensationConversation();//补偿消息跟会话
                saveGroupInfo(mPrincipalId, dbJson);
                ChatManager.Instance().compensationConversation();
                break;
            case 19:
                // Type 19 is consumed here with no action, so it never reaches the superclass.
                break;
            case 22:
                // Permissions arrive as the dt array and are saved under the version read from
                // gtmcn.
                List<GroupMemberPermissionModel> groupMemberPermissionList = jsonToArray(dbJson.getDt(), GroupMemberPermissionModel[].class);
                mDBDao.saveGroupMemberPermission(mPrincipalId, dbJson.getGtmcn(), groupMemberPermissionList);
                break;
            case 46:
                //删除群成员
                ChatManager.is3TimeSubscribe = true;
                ChatManager.Instance().removeCallbacksAndMessages();
                GroupMemberDataBean bean = GsonUtils.buildGson().fromJson(dbJson.getData(), GroupMemberDataBean.class);
                List<GroupMemberInfoModel> deleteList = bean.getArrs();
                if (deleteList != null && deleteList.size() > 0) {
                    mDBDao.deleteGroupMember(mPrincipalId, bean.getV(), deleteList);
                } else {
                    mDBDao.deleteGroupMember(mPrincipalId,  bean.getV(),deleteList);
                }
                // Sticky so a screen that subscribes later still receives the 80 mark of the
                // loading bar.
                EventBus.getDefault()
                        .postSticky(new EventSocketLoading(80, true));
                // Records the current time as the friend timestamp before message subscription
                // begins.
                editFdsTime();//设置好友默认时间
                Log.d("订阅", "订阅完群成员退群信息，开始订阅在线及离线消息：" + dbJson);
                // Starts online and offline message subscription, then sets isSubscribe. That flag
                // hides later progress events and makes the last-page branches of the paged
                // handlers return early.
                ChatManager.Instance().subscribe1();
                ChatManager.Instance().sendDBVersion();//开始订阅在线及离线消息
                JWebSocketOperationOpen.isSubscribe = true;
                ChatManager.Instance().compensationConversation();
                break;
            case 48:
                ChatManager.is3TimeSubscribe = true;
                ChatManager.Instance().removeCallbacksAndMessages();
                GroupMemberDataBean memberDataBean = GsonUtils.buildGson().fromJson(dbJson.getData(), GroupMemberDataBean.class);
                List<GroupMemberInfoModel> arrs = memberDataBean.getArrs();
                if (arrs != null && arrs.size() > 0) {
                    // Null or empty pages skip the save, but the paging logic below still runs.
                    mDBDao.saveGroupMember(mPrincipalId, memberDataBean.getV(), arrs);
                    Logger.d("更新群成员", "new-->" + arrs.size());
                }
                if (!memberDataBean.isLast()) {
                    JWebSocketClientService.BATCH = Integer.parseInt(memberDataBean.getBatch());
                    JWebSocketClientService.TOTAL_BATCH = Integer.parseInt(memberDataBean.getTotalBatch());
                    JWebSocketClientService.VERSION = memberDataBean.getV();
                    // Member pages fill 40–60 of the loading bar, for example BATCH 5 of
                    // TOTAL_BATCH 10 gives 5/10*20 + 40 = 50.
                    int progress = (int) ((double) JWebSocketClientService.BATCH / (double) JWebSocketClientService.TOTAL_BATCH * 20) + 40;
                    Log.d("订阅进度", "保存群成员本人信息表进度  " + progress + "  " + JWebSocketClientService.BATCH + "    " + JWebSocketClientService.TOTAL_BATCH);
                    if (!JWebSocketOperationOpen.isSubscribe) {
                        EventBus.getDefault().postSticky(new EventSocketLoading(progress, true));
                    }
                    // Requests the next member page, which comes back as another type 48.
                    ChatManager.Instance().subscribeNewGroupMemberMessage();
                } else {
                    JWebSocketClientService.BATCH = 0;
                    JWebSocketClientService.TOTAL_BATCH = 0;
                    JWebSocketClientService.VERSION = "0";
                    // When already subscribed this returns before compensationConversation;
                    // otherwise 60 is posted and the quit-list step is requested.
                    if (JWebSocketOperationOpen.isSubscribe) {
                        return;
                    }
                    EventBus.getDefault()
                            .postSticky(new EventSocketLoading(60, true));
                    Log.d("订阅", "保存群成员本人信息表,开始订阅群成员退群信息：" + dbJson);
                    ChatManager.Instance().subscribeNewGroupMemberQultMessage();
                }
                // Runs for every non-last page, and for the last page only before subscription has
                // finished.
                ChatManager.Instance().compensationConversation();
                break;
            case 47:
                //群成员信息
                if (SpUtil.getUserId().isEmpty()) {
                    return;
                }
                GroupMemberData100Bean groupMemberData = GsonUtils.buildGson().fromJson(dbJson.getData(), GroupMemberData100Bean.class);
                ArrayList<GroupMemberInfoModel> memberDataList = groupMemberData.getMemberList();
                if (memberDataList != null && memberDataList.size() > 0) {
                    // Code 712 with 1 is posted only while more pages remain; a non-empty last
                    // page posts nothing. The DAO is given isLast and the gtmn version together
                    // with the user and group ids from the message itself.
                    if (!groupMemberData.isLast()) {//不是最后一条
                        EventBus.getDefault().post(new EventBusBean(712, 1));
                    }
                    //保存群成员
                    mDBDao.saveNewGroupMember(dbJson.getUserId(), dbJson.getGroupId(), groupMemberData.getGtmn(), groupMemberData.isLast(), memberDataList);
                    Logger.d("更新群成员", "new-->" + memberDataList.size());
                } else {
                    // An empty member list posts 712 with 0 and saves nothing.
                    EventBus.getDefault().post(new EventBusBean(712, 0));
                }
                break;
            case 55:
                // Type 55 carries a group-info page in the paged data form only.
                saveGroupInfo(mPrincipalId, dbJson);
                ChatManager.Instance().compensationConversation();//补偿消息跟会话
                break;
            case 63:
                if (SpUtil.getUserId().isEmpty()) {
                    return;
                }
                GroupQultMemberData100Bean groupQultMemberData = GsonUtils.buildGson().fromJson(dbJson.getData(), GroupQultMemberData100Bean.class);
                ArrayList<GroupMemberInfoModel> memberQultDataList = groupQultMemberData.getQuitList();
                if (memberQultDataList != null && memberQultDataList.size() > 0) {
                    // Same paging signal as type 47, using code 714, and rows are removed by the
                    // gdmlqs version.
                    if (!groupQultMemberData.isLast()) {//不是最后一条
                        EventBus.getDefault().post(new EventBusBean(714, 1));
                    }
                    //删除群成员
                    mDBDao.deleteByIdGroupMember(dbJson.getUserId(), dbJson.getGroupId(), groupQultMemberData.getGdmlqs(), groupQultMemberData.isLast(), memberQultDataList);
                    Logger.d("更新群成员", "new-->" + memberQultDataList.size());
                } else {
                    // An empty quit list still records the gdmlqs version for the group, then
                    // posts 714 with 0.
                    mDBDao.saveNewGroupQultMemberVersion(dbJson.getGroupId(), groupQultMemberData.getGdmlqs());
                    EventBus.getDefault().post(new EventBusBean(714, 0));
                }
                break;

            default:
                // Types not listed above fall through to the parent batch processor.
                super.processMessage(ctxt, message, dbJson);
        }
    }

    private void editFdsTime() {
//     存储当前时间
        if (!StringUtil.isEmpty(SpUtil.getUserId())) {
            // Stores the current local time formatted as yyyy-MM-dd HH:mm:ss, for example
            // 2000-01-02 03:04:05, and only when a user id is present.
            SpUtil.setFdsTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        }
    }

    /**
     * 当收到新数据时替换之前的活动数据
     */
    private void saveGroupInfo_od(String mPrincipalId, BaseDBJson dbJson) {
    MessageDBDao mDBDao = new MessageDBDao();
    // Group info comes from the dt array and is saved under the gtn version; no paging state is
    // touched here.
    List<GroupInfoModel> groupInfoList = jsonToArray(dbJson.getDt(), GroupInfoModel[].class);
            mDBDao.saveGroupInfo(mPrincipalId, dbJson.getGtn(), groupInfoList);
    // Tip tables are replaced only when a non-empty array arrives: all rows are deleted and each
    // entry is saved. A missing or empty dr or er leaves the old rows in place.
    if (isNotNull(dbJson.getDr())) {
        List<ImpeachInfoBean> impeachInfoBeans = GsonUtils.buildGson().fromJson(dbJson.getDr(), new TypeToken<List<ImpeachInfoBean>>() {}.getType());
        TipsDao.deleteAllGroupImpeachInfoBean();
        impeachInfoBeans.forEach(TipsDao::saveImpeachInfo);
    }
    if (isNotNull(dbJson.getEr())) {
        List<GroupNumberWarn> groupNumberWarnList = GsonUtils.buildGson().fromJson(dbJson.getEr(), new TypeToken<List<GroupNumberWarn>>() {}.getType());
        TipsDao.deleteAllGroupNumberWarn();
        groupNumberWarnList.forEach(TipsDao::saveGroupNumberWarn);
    }
    // Tips are published and EventBusBean 901 is posted even when no tip array was present.
    TipsDao.postTips();
    EventBus.getDefault().post(new EventBusBean(901));
    Log.d(TAG, "保存群聊信息数据：" + dbJson);
}
    private void saveGroupInfo(String mPrincipalId, BaseDBJson dbJson) {
        // Clears pending ChatManager callbacks before handling the page, like the paged member
        // handlers do.
        ChatManager.is3TimeSubscribe = true;
        ChatManager.Instance().removeCallbacksAndMessages();
        GroupInfoDataBean grourpDataBean = null;
        // A parse failure is swallowed and leaves grourpDataBean null. Nothing is then saved, and
        // control takes the last-page branch below.
        try {
            grourpDataBean = GsonUtils.buildGson().fromJson(dbJson.getData(), GroupInfoDataBean.class);
        } catch (Exception ignore) {

        }
        MessageDBDao mDBDao = new MessageDBDao();
        if (grourpDataBean != null && grourpDataBean.getArrs() != null) {
            List<GroupInfoModel> arrs = grourpDataBean.getArrs();
            if (arrs != null && arrs.size() > 0) {
                mDBDao.saveGroupInfo(mPrincipalId, grourpDataBean.getV(), arrs);
            }
        }
        // Same replace-only-when-non-empty handling of the dr and er tip arrays as
        // saveGroupInfo_od.
        if (isNotNull(dbJson.getDr())) {
            List<ImpeachInfoBean> impeachInfoBeans = GsonUtils.buildGson().fromJson(dbJson.getDr(), new TypeToken<List<ImpeachInfoBean>>() {}.getType());
            TipsDao.deleteAllGroupImpeachInfoBean();
            impeachInfoBeans.forEach(TipsDao::saveImpeachInfo);
        }
        if (isNotNull(dbJson.getEr())) {
            List<GroupNumberWarn> groupNumberWarnList = GsonUtils.buildGson().fromJson(dbJson.getEr(), new TypeToken<List<GroupNumberWarn>>() {}.getType());
            TipsDao.deleteAllGroupNumberWarn();
            groupNumberWarnList.forEach(TipsDao::saveGroupNumberWarn);
        }
        TipsDao.postTips();
        // A null bean counts as the last page, so a bad payload still ends the group-info phase
        // instead of stalling it.
        if (grourpDataBean!=null&&!grourpDataBean.isLast()) {

            JWebSocketClientService.BATCH = Integer.parseInt(grourpDataBean.getBatch());
            JWebSocketClientService.TOTAL_BATCH = Integer.parseInt(grourpDataBean.getTotalBatch());
            JWebSocketClientService.VERSION = grourpDataBean.getV();
            // Group info fills 20–40 of the loading bar, for example BATCH 1 of TOTAL_BATCH 4
            // gives 1/4*20 + 20 = 25.
            int progress = (int) ((double) JWebSocketClientService.BATCH / (double) JWebSocketClientService.TOTAL_BATCH * 20) + 20;
            Log.d("订阅进度", "保存群聊信息数据进度  " + progress + "  " + JWebSocketClientService.BATCH + "    " + JWebSocketClientService.TOTAL_BATCH);
            if (!JWebSocketOperationOpen.isSubscribe) {
                EventBus.getDefault().postSticky(new EventSocketLoading(progress, true));
            }
            ChatManager.Instance().subscribeNewGroupMessage();
            Log.d("订阅", "保存群聊信息数据：" + dbJson);
        } else {
            JWebSocketClientService.BATCH = 0;
            JWebSocketClientService.TOTAL_BATCH = 0;
            JWebSocketClientService.VERSION = "0";
            // After the full subscription, a last page stops here without requesting group members
            // again.
            if (JWebSocketOperationOpen.isSubscribe)
                return;
            Log.d("订阅", "保存群聊信息数据,开始订阅群成员退群信息over：");
            ChatManager.Instance().subscribeNewGroupMemberMessage();
        }
    }

    private void refreshConversation(List<GroupMemberInfoModel> groupMemberInfoModels) {
        // A null or empty list does nothing, including no onReceiveMessage call.
        if (groupMemberInfoModels != null && groupMemberInfoModels.size() > 0) {
            for (GroupMemberInfoModel model : groupMemberInfoModels) {
                if (model != null) {
//                    刷新联系人表
                    ContactFriendsDB contactFriendsDB = LitePal
                            .where("friendid = ?", model.getUserId())
                            .findFirst(ContactFriendsDB.class);
                    if (contactFriendsDB != null) {
                        contactFriendsDB.setFriendHeadImg(model.getUserHeadImg());
                        contactFriendsDB.setFriendNickName(model.getNickName());
                        contactFriendsDB.saveOrUpdate("friendId = ?", contactFriendsDB.getFriendId());
                    }
//                    刷新好友缓存
                    FriendsLsitBean.RowsBean rowsBean = ChatManager.Instance().getFriendListCache().get(model.getUserId());
                    if (rowsBean != null) {
                        rowsBean.setFriendHeadImg(model.getUserHeadImg());
                        rowsBean.setFriendNickName(model.getNickName());
                        rowsBean.setFriendUserRank(model.getUserRank());
                        rowsBean.setVipType(model.getVipType());
                        rowsBean.setInviteCode(model.getInviteCode());
                        rowsBean.setInviteCodeType(model.getInviteCodeType());
                        ChatManager.Instance().getFriendListCache().put(rowsBean.getFriendId(), rowsBean);
                    }
                }
            }
            // One refresh call after the whole list rather than one per member.
            ChatManager.Instance().onReceiveMessage(null, false);
        }
    }

}
