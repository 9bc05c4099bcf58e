/*
 * Stores and clears per-user restriction records (ImpeachInfoBean) and group message-count
 * warnings (GroupNumberWarn) through LitePal, with each where clause scoped to the current user id
 * from SpUtil. The MessageResponse overloads build a record from the message body and upsert it,
 * and some of them push it into the TipsViewModel of the tracked ConversationActivity. The delete
 * methods post the removed object the same way, and postTips posts empty objects to both fields.
 * When no ConversationActivity is tracked, only the database changes.
 */
package com.valsalio.didi.db;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.message.TipsViewModel;
import com.valsalio.didi.model.ImpeachInfoBean;
import com.valsalio.didi.model.MessageResponse;
import com.valsalio.didi.utils.ActivityUtil;
import com.valsalio.didi.utils.SpUtil;

import java.util.List;

import org.litepal.LitePal;

public class TipsDao {

    /**
     * 插入或更新举报信息
     */
    public static void saveImpeachInfo(MessageResponse response) {
        // Any exception, including a null response, is caught and printed, so callers are not told
        // of failures.
        try {
            MessageResponse.MsgBodyBean body = response.getMsgBody();
            if (body == null)
                return;
            ImpeachInfoBean bean = new ImpeachInfoBean();
            bean.setCreateTime(body.getCreateTime());
            bean.setEndTime(body.getEndTime());
            bean.setLimitDay(body.getLimitDay());
            bean.setLimitType(body.getLimitType());
            bean.setUserId(SpUtil.getCurrUserId());
            bean.setImpeachReason(body.getImpeachReason());
            bean.setGroupId(body.getGroupId());
            bean.setMsgOrder(response.getMsgOrder());

            // The upsert key sets uniqueness: without a group id there is one record per user and
            // limit type, with one, one per user, group and limit type. saveOrUpdate updates
            // matching rows, or inserts when none match.
            if (TextUtils.isEmpty(bean.getGroupId())) {
                bean.saveOrUpdate("userId=?  and limitType=?", SpUtil.getCurrUserId(), String.valueOf(bean.getLimitType()));
            } else {
                bean.saveOrUpdate("userId=?  and groupId=? and limitType=?", SpUtil.getCurrUserId(), bean.getGroupId(), String.valueOf(bean.getLimitType()));
            }
            // 更新Tips
            if (bean.getLimitType() == 4 || bean.getLimitType() == 5) {
                ConversationActivity act = ActivityUtil.getInstance().getActivity(ConversationActivity.class);
                if (act != null) {
                    // The provider is scoped to the activity, so it returns the same TipsViewModel
                    // instance the activity itself uses.
                    TipsViewModel model = new ViewModelProvider(act).get(TipsViewModel.class);
                    model.getImpeachInfo().postValue(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For an already-built bean, its userId is overwritten with the current user before the
     * upsert; no view model is updated.
     */
    public static void saveImpeachInfo(ImpeachInfoBean bean) {
        if (bean == null)
            return;
        try {
            bean.setUserId(SpUtil.getCurrUserId());
            if (TextUtils.isEmpty(bean.getGroupId())) {
                bean.saveOrUpdate("userId=?  and limitType=?", SpUtil.getCurrUserId(), String.valueOf(bean.getLimitType()));
            } else {
                bean.saveOrUpdate("userId=?  and groupId=? and limitType=?", SpUtil.getCurrUserId(), bean.getGroupId(), String.valueOf(bean.getLimitType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除个人举报信息
     */
    public static void deleteImpeach(MessageResponse response, int limtType) {

        // The response argument is unused. The match is on user and limit type only, so a row with
        // a group id can be the one removed, and no view model is notified.
        ImpeachInfoBean bean = selectImpeach(limtType);
        if (bean != null) {
            bean.delete();
        }
    }

    public static void deleteGroupImpeach(MessageResponse response, int limtType) {

        try {
            // The target id of the message is used as the group id.
            String gid = String.valueOf(response.getTargetId());
            ImpeachInfoBean bean = LitePal.where("userId=? and groupId=? and limitType=?", SpUtil.getCurrUserId(), gid,
                    String.valueOf(limtType)).findFirst(ImpeachInfoBean.class);
            if (bean != null) {
                bean.delete();
                ConversationActivity act = ActivityUtil.getInstance().getActivity(ConversationActivity.class);
                if (act != null) {
                    TipsViewModel model = new ViewModelProvider(act).get(TipsViewModel.class);
                    // The deleted bean is posted so observers can see which restriction ended.
                    model.getImpeachInfo().postValue(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any throwable yields null, the same as no matching record.
     */
    public static ImpeachInfoBean selectImpeach(int limtType) {
        ImpeachInfoBean bean = null;
        try {
            bean = LitePal.where("userId=? and limitType=?", SpUtil.getCurrUserId(), String.valueOf(limtType)).findFirst(ImpeachInfoBean.class);
        } catch (Throwable throwable) {
            throwable.fillInStackTrace();
        }
        return bean;
    }

    /**
     * 群举报信息
     */
    public static List<ImpeachInfoBean> selectGroupImpeach(String groupId) {
        // Returns null for an empty id; otherwise a list, possibly empty.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // Matches every limit type for the group, so one group can yield several records.
        return LitePal.where("userId=? and groupId=?", SpUtil.getCurrUserId(), groupId).find(ImpeachInfoBean.class);
    }

    public static ImpeachInfoBean selectGroupImpeach(String groupId, int limitType) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return LitePal.where("userId=? and groupId=? and limitType=?", SpUtil.getCurrUserId(), groupId,
                String.valueOf(limitType)).findFirst(ImpeachInfoBean.class);
    }

    /**
     * Empty id returns null; otherwise the single warning for this user and group, or null.
     */
    public static GroupNumberWarn selectGroupNumberWarn(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        return LitePal.where("userId=? and groupId=? ", SpUtil.getCurrUserId(), groupId).findFirst(GroupNumberWarn.class);
    }

    /**
     * Keyed on user and group, so a newer warning overwrites the older one's count and order.
     */
    public static void saveGroupNumberWarn(MessageResponse response) {
        try {
            MessageResponse.MsgBodyBean body = response.getMsgBody();
            if (body == null)
                return;
            GroupNumberWarn groupNumberWarn = new GroupNumberWarn();
            groupNumberWarn.setGroupId(body.getGroupId());
            groupNumberWarn.setMsgNum(body.getMsgNum());
            groupNumberWarn.setMsgOrder(response.getMsgOrder());
            groupNumberWarn.setUserId(SpUtil.getCurrUserId());
            // Upserts with the group id just copied from the body; the view model is posted to
            // afterwards whether it was an insert or an update.
            groupNumberWarn.saveOrUpdate("userId=? and groupId=?", SpUtil.getCurrUserId(), groupNumberWarn.getGroupId());
            // 更新Tips
            ConversationActivity act = ActivityUtil.getInstance().getActivity(ConversationActivity.class);
            if (act != null) {
                TipsViewModel model = new ViewModelProvider(act).get(TipsViewModel.class);
                model.getGroupNumberWarn().postValue(groupNumberWarn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a prepared warning under the current user without touching the view model.
     */
    public static void saveGroupNumberWarn(GroupNumberWarn groupNumberWarn) {
        if (groupNumberWarn == null)
            return;
        try {
            groupNumberWarn.setUserId(SpUtil.getCurrUserId());
            groupNumberWarn.saveOrUpdate("userId=? and groupId=?", SpUtil.getCurrUserId(), groupNumberWarn.getGroupId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteGroupNumberWarn(MessageResponse response) {
        try {
            // The target id of the message is taken as the group id.
            GroupNumberWarn numberWarn = selectGroupNumberWarn(String.valueOf(response.getTargetId()));
            if (numberWarn != null) {
                numberWarn.delete();
                // 更新Tips
                ConversationActivity act = ActivityUtil.getInstance().getActivity(ConversationActivity.class);
                if (act != null) {
                    TipsViewModel model = new ViewModelProvider(act).get(TipsViewModel.class);
                    model.getGroupNumberWarn().postValue(numberWarn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the response overload, there is no try block, so exceptions reach the caller.
     */
    public static void deleteGroupNumberWarn(String groupId) {

        GroupNumberWarn numberWarn = selectGroupNumberWarn(groupId);
        if (numberWarn != null) {
            numberWarn.delete();
            // 更新Tips
            ConversationActivity act = ActivityUtil.getInstance().getActivity(ConversationActivity.class);
            if (act != null) {
                TipsViewModel model = new ViewModelProvider(act).get(TipsViewModel.class);
                model.getGroupNumberWarn().postValue(numberWarn);
            }
        }
    }

    /**
     * Posts new empty objects to both fields of the activity's view model.
     */
    public static void postTips() {
        ConversationActivity act = ActivityUtil.getInstance().getActivity(ConversationActivity.class);
        if (act != null) {
            TipsViewModel model = new ViewModelProvider(act).get(TipsViewModel.class);
            model.getGroupNumberWarn().postValue(new GroupNumberWarn());
            model.getImpeachInfo().postValue(new ImpeachInfoBean());
        }
    }

    /**
     * Removes every warning stored for the current user, across all groups.
     */
    public static void deleteAllGroupNumberWarn() {
        LitePal.deleteAll(GroupNumberWarn.class, "userId=?", SpUtil.getCurrUserId());
    }

    /**
     * Removes the current user's records with limit type 4 or 5.
     */
    public static void deleteAllGroupImpeachInfoBean() {
        LitePal.deleteAll(ImpeachInfoBean.class, "userId=? and limitType in (?,?)", SpUtil.getCurrUserId(), "4",
                "5");
    }

    /**
     * Removes the current user's records with limit type 2, 3 or 6.
     */
    public static void deleteAllPersonalImpeachInfoBean() {
        LitePal.deleteAll(ImpeachInfoBean.class, "userId=? and limitType in (?,?,?)", SpUtil.getCurrUserId(), "2",
                "3", "6");
    }
}
