/*
 * Holds the mutable state of one call: the remote target user, the sponsor and invitees, a
 * participant list searched by user id, audio toggles such as hands-free and mute, and the
 * floating small-window position. Two routes fill the target: setFromUser loads a contact from the
 * local message database, while setTargetUser takes a ready CallUser. Both replace the target list
 * with a single entry. getSelfModel builds the local user lazily from the stored user bean and
 * caches it, and setting the call id also pushes it into the AvChatManager singleton.
 */
package com.valsalio.didi.avchat.model;

import android.text.TextUtils;

import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.db.MessageDBDao;
import com.valsalio.didi.jpush.Logger;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallingInfo {
    public boolean isBadQuality; // 网络不好
    public boolean isClickAnswerBySelf; // 开启屏保是否点击接听;
    private boolean isConnecting; //是否还在连接中
    private CallUser selfModel;
    private final ArrayList<CallUser> mOtherUserList = new ArrayList<>();// 对方
    private CallUser mSponsorUserInfo;//发起者信息
    private List<CallUser> mOtherInvitingUserInfoList;//其它被邀请者信息，包括接听和未接听
    private boolean isHandsFree = false;//是否免提
    private boolean handsFreeClickable = true;//是否可点免提
    private boolean isMuteMic = false;  //是否静音
    public int mCallType;               // 通话类型
    private boolean isSingle = true;    // 单聊
    private String mCurCallID = "";     //当前通话id
    private boolean isShowUserBounceUI = false; // 查看用户详情界面是否启动
    private boolean isCallBySelf = false; // 是否自己发起的通话
    public boolean isWindow = false; // 是否为小窗口
    /**
     * Computed once when the object is built: screen width minus 71 dp in pixels, so the window
     * starts near the right edge. On a 1080 px screen at density 3 that is 1080 - 213 = 867.
     */
    public int lastX = QMUIDisplayHelper.getScreenWidth(MainApp.getContext()) - QMUIDisplayHelper.dp2px(MainApp.getContext(), 71); // 小窗口左侧距离
    public int lastY = 500; // 小窗口距顶部距离
    public boolean isRight = true; // 小窗口是否靠右侧，左右两边切换
    public boolean isClick4g = false; // 是否在弱网时开启过流畅通话
    private List<CallUser> mCallUserInfoList = new ArrayList<>();
    private Map<String, CallUser> mCallUserModelMap = new HashMap<>();
    /**
     * The list that getUserInfo and removeUserInfo search by user id; it is separate from
     * mOtherUserList and mCallUserInfoList.
     */
    public List<CallUser> userInfoList = new ArrayList<>(); // 通话用户信息
    public String callStatusText = ""; // 通话状态文字
    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public String getCurCallID() {
        return mCurCallID;
    }

    public boolean isShowUserBounceUI() {
        return isShowUserBounceUI;
    }

    public void setShowUserBounceUI(boolean showUserBounceUI) {
        isShowUserBounceUI = showUserBounceUI;
    }

    public void setCurCallID(String mCurCallID) {
        this.mCurCallID = mCurCallID;
        // Also records the id in the AvChatManager singleton as its last call id.
        AvChatManager.Companion.getInstance().setLastCallId(mCurCallID);
    }

    public boolean isHandsFreeClickable() {
        return handsFreeClickable;
    }

    public void setHandsFreeClickable(boolean handsFreeClickable) {
        this.handsFreeClickable = handsFreeClickable;
    }





    /**
     * Does nothing when userId is already in the target list. Otherwise it loads the contact from
     * the local database and, only if that contact has a non-empty id, makes it the sole target; a
     * failed lookup leaves the previous target in place.
     */
    public void setFromUser(String userId) {
        boolean hasOtherUser = false;
        for (CallUser model : mOtherUserList) {
            if (model.userId.equals(userId)) {
                hasOtherUser = true;
            }
        }
        if (!hasOtherUser) {
            MessageDBDao contactPersonDao = new MessageDBDao();
            CallUser otherUser = contactPersonDao
                    .loadLocalContactCallUser(userId);
            if (otherUser != null && !TextUtils.isEmpty(otherUser.userId)) {
                Logger.d("setOtherUser", "setOtherUser");
                // Clearing before adding leaves exactly one entry after either setter runs.
                mOtherUserList.clear();
                mOtherUserList.add(otherUser);
            }
        }
    }


    public void setTargetUser(CallUser user) {
        // A null user or one without an id is ignored, keeping the current target.
        if (user != null && !TextUtils.isEmpty(user.userId)) {
            Logger.d("setOtherUser", "user");
            mOtherUserList.clear();
            mOtherUserList.add(user);
        }
    }

    public CallUser getTargetUser() {
        // The target is the first entry, or null when no target has been set or loaded.
        if (!mOtherUserList.isEmpty()) {
            return mOtherUserList.get(0);
        }
        return null;
    }


    /**
     * Returns the live list, so edits made by callers change what getTargetUser sees.
     */
    public ArrayList<CallUser> getOtherUserList() {
        return mOtherUserList;
    }

    public boolean isCallBySelf() {
        return isCallBySelf;
    }

    public void setCallBySelf(boolean callBySelf) {
        isCallBySelf = callBySelf;
    }

    public boolean isConnecting() { return isConnecting; }

    public void setConnecting(boolean connecting) { isConnecting = connecting; }

    /**
     * 根据用户id获取用户信息
     */
    public CallUser getUserInfo(String userId) {
        // Null or empty ids return null without scanning; otherwise the first entry with an equal
        // userId wins.
        if (TextUtils.isEmpty(userId))
            return null;
        for (CallUser call:userInfoList){
            if (call.userId.equals(userId))
                return call;
        }
        return null;
    }

    public void removeUserInfo(String userId) {
        if (TextUtils.isEmpty(userId))
            return;
        // Only the first match is removed; with two entries for id "a", one remains after the
        // call.
        int matchIndex=-1;
        for (int i=0,userCount=userInfoList.size();i<userCount;i++){
            if (userInfoList.get(i).userId.equals(userId)){
                matchIndex=i;
                break;
            }
        }
        if (matchIndex!=-1)
            userInfoList.remove(matchIndex);
    }

    /**
     * 通话的用户记录
     */
    public List<CallUser> getCallUserInfoList() {
        // Recreates an empty list after setCallUserInfoList(null), so this getter never returns
        // null.
        if (null == mCallUserInfoList) {
            mCallUserInfoList = new ArrayList<>();
        }
        MessageDBDao messageDao = new MessageDBDao();
        for (CallUser tempInfo : mCallUserInfoList) {
            messageDao.loadLocalContactCallUser(
                    tempInfo.userId);
        }
        return mCallUserInfoList;
    }


    public void setCallUserInfoList(List<CallUser> callUserInfoList) {
        mCallUserInfoList = callUserInfoList;
    }

    /**
     * 通话用户id和 实体信息
     *
     * @return Map<用户id, Bean>
     */
    public Map<String, CallUser> getCallUserModelMap() {
        // Returns the live map; setCallUserModelMap stores the caller's map itself rather than a
        // copy.
        return mCallUserModelMap;
    }

    public void setCallUserModelMap(Map<String, CallUser> callUserModelMap) {
        this.mCallUserModelMap = callUserModelMap;
    }

    /**
     * 返回通话的发起者用户
     */
    public CallUser getSponsorUserInfo() {
        // Null until setSponsorUserInfo is called.
        return mSponsorUserInfo;
    }


    public void setSponsorUserInfo(CallUser mSponsorUserInfo) {
        this.mSponsorUserInfo = mSponsorUserInfo;
    }

    /**
     * 返回接听的邀请用户的列表，和未接听的邀请用户的列表，不包括发起者
     */
    public List<CallUser> getOtherInvitingUserInfoList() {
        // Null until setOtherInvitingUserInfoList is called, since the field has no initial value.
        return mOtherInvitingUserInfoList;
    }

    public void setOtherInvitingUserInfoList(
            List<CallUser> otherInvitingUserInfoList) {
        mOtherInvitingUserInfoList = otherInvitingUserInfoList;
    }

    public CallUser getSelfModel() {
        // Built on first use from the stored user bean and then cached; passing null to
        // setSelfModel makes the next call rebuild it from storage.
        if (selfModel == null){
            selfModel = new CallUser();
            UserBean bean = SpUtil.readUserBean();
            selfModel.userId = bean.getUserId();
            selfModel.userAvatar = bean.getHeadImg();
            selfModel.userName = bean.getNickName();
        }
        return selfModel;
    }

    public void setSelfModel(CallUser selfModel) {
        this.selfModel = selfModel;
    }


    public boolean isHandsFree() {
        return isHandsFree;
    }

    public void setHandsFree(boolean handsFree) {
        isHandsFree = handsFree;
    }

    public boolean isMuteMic() {
        return isMuteMic;
    }

    public void setMuteMic(boolean muteMic) {
        isMuteMic = muteMic;
    }


}
