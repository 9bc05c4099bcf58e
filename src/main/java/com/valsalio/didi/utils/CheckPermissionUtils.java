/*
 * Removes duplicate group-permission rows for the current user and records the outcome in a
 * preference flag. It loads the rows where both userId and memberid equal the current user,
 * collects the later duplicates of each group, and deletes one matching row per collected entry.
 * The flag is set true when nothing was deleted and false when deletions ran.
 */
package com.valsalio.didi.utils;

import com.valsalio.didi.db.GroupMemberPermissionDB;
import com.valsalio.didi.log.LogMessage;
import com.valsalio.didi.log.xlog.XLogManager;
import com.valsalio.didi.services.logging.Log;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class CheckPermissionUtils {

    /**
     * 检测是否有重复群权限表数据需要删除.
     */
    public static void checkPermission() {
        try {
            LogMessage.log_MsgDb("checkPermission-->开始执行群权限表重复删除任务");
            List<GroupMemberPermissionDB> dbList = LitePal.where("userId=? and memberid=?",
                    SpUtil.getUserId(), SpUtil.getUserId()).find(GroupMemberPermissionDB.class);
            //筛出重复的
            List<GroupMemberPermissionDB> abandonList = new ArrayList<>();
            if (dbList != null && dbList.size() > 1) {
                // For each i, scanning j from the end marks later rows with the same groupId,
                // userId and memberId, so the earliest row of a group is never marked; rows for
                // group G at indexes 0, 1 and 2 mark 2 and 1.
                for (int i = 0; i < dbList.size() - 1; i++) {
                    for (int j = dbList.size() - 1; j > i; j--) {
                        if (dbList.get(j).getGroupId().equals(dbList.get(i).getGroupId()) &&
                                dbList.get(j).getUserId().equals(dbList.get(i).getUserId()) &&
                                dbList.get(j).getMemberId().equals(dbList.get(i).getMemberId())) {
                            if (!abandonList.contains(dbList.get(j))) {
                                abandonList.add(dbList.get(j));
                            }
                        }
                    }
                }
                boolean noDuplicate = true;
                if (abandonList.size()>0) {
                    noDuplicate = false;
                    //开始将这些数据进行删除
                    GroupMemberPermissionDB groupMemberPermissionDB;
                    for (int i = 0; i < abandonList.size(); i++) {
                        // Each entry deletes the first row found by its keys, not necessarily that
                        // exact object, so two entries for G delete two rows and leave one.
                        groupMemberPermissionDB = LitePal.where("userId=? and memberid=? and groupid=?",
                                abandonList.get(i).getUserId()
                                , abandonList.get(i).getMemberId()
                                , abandonList.get(i).getGroupId())
                                .findFirst(GroupMemberPermissionDB.class);
                        groupMemberPermissionDB.delete();
                        Log.d("checkPermission","删除重复权限表数据 ");
                        XLogManager.getInstance().xlog_i("checkPermission","删除重复权限表数据");
                        LogMessage.log_MsgDb(
                                String.format("CheckPermissionsJob-->成功删除了群权限表 ID；[%s]%s", groupMemberPermissionDB.getGroupId(), "的数据")
                        );
                    }
                }

                SpUtil.setIsDeleteGpDb(noDuplicate);
            } else {
                SpUtil.setIsDeleteGpDb(true);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
            LogMessage.log_MsgDb("CheckPermissionsJob-->删除重复权限表Exception" + ex.toString());
        }
    }
}
