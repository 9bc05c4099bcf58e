/*
 * Single-method listener told when a token refresh has succeeded.
 */
package com.valsalio.didi.utils.token;

public interface RefreshTokenCallBack {
    /**
     * token更新成功
     */
    void onRefreshTokenFinish();
}
