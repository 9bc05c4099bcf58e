package com.valsalio.didi.utils.user.impl

import com.valsalio.didi.utils.user.UserInfoCallBack

/**
 *用户信息获取
 */
interface UserInfoObtain<T> {

    /**
     * 获取用户信息
     * @param groupId 群组ID
     * @param userId 用户ID
     * @param userInfoCallBack  回调
     */
    fun getUserInfo(groupId: String?, userId: String?, userInfoCallBack: UserInfoCallBack<T>?)
}
