/*
 * Converts a friend-list row or a stored group member into a FriendInfoBean, using two overloads
 * that fill the same fields in the same way. Numeric text fields are parsed with 0 passed as the
 * fallback, and the nickname becomes an empty string when it is empty or null. Fields that neither
 * source carries get fixed defaults.
 */
package com.valsalio.didi.utils

import com.valsalio.didi.db.GroupMemberDB
import com.valsalio.didi.model.FriendInfoBean
import com.valsalio.didi.model.FriendsLsitBean

class ModelFormatUtil {

    companion object {
        fun formatUserInfo(rowsBean: FriendsLsitBean.RowsBean): FriendInfoBean {
            val bean = FriendInfoBean()
            bean.vipType = NumUtils.strToInt(rowsBean.vipType, 0)
            bean.userHeadImg = rowsBean.userHeadImg
            bean.userRank = NumUtils.strToInt(rowsBean.userRank, 0)
            bean.inviteCode = rowsBean.inviteCode
            bean.inviteCodeType = NumUtils.strToInt(rowsBean.inviteCodeType, 0)
            bean.userNickName = if (StringUtil.isEmptyOrNull(rowsBean.userNickName)) "" else rowsBean.userNickName
            bean.userMedalNum = 1   //  勋章数量  默认1
            bean.personalSign = ""

            bean.friendNotes = rowsBean.friendNotes
            bean.memberNotes = ""
            bean.isFriend = true
            bean.friendApplyStatus = ""
            return bean
        }

        /**
         * The group member's own note goes into friendNotes, memberNotes is cleared, and isFriend
         * is set to true as in the friend-list overload, so a caller cannot tell the two sources
         * apart from the result.
         */
        fun formatUserInfo(rowsBean: GroupMemberDB): FriendInfoBean {
            val bean = FriendInfoBean()
            bean.vipType = NumUtils.strToInt(rowsBean.vipType, 0)
            bean.userHeadImg = rowsBean.userHeadImg
            bean.userRank = NumUtils.strToInt(rowsBean.userRank, 0)
            bean.inviteCode = rowsBean.inviteCode
            bean.inviteCodeType = NumUtils.strToInt(rowsBean.inviteCodeType, 0)
            bean.userNickName = if (StringUtil.isEmptyOrNull(rowsBean.nickName)) "" else rowsBean.nickName
            bean.userMedalNum = 1   //  勋章数量  默认1
            bean.personalSign = ""

            bean.friendNotes = rowsBean.memberNotes
            bean.memberNotes = ""
            bean.isFriend = true
            bean.friendApplyStatus = ""
            return bean
        }
    }
}
