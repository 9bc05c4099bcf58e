/*
 * Stores a UserBean for user 1301, increments one tool counter, writes the asset number, then
 * increments the same counter again. The checks that the asset number is still 12.5 and the
 * counter reached 2 fail if either write drops the other's stored value.
 */
package com.valsalio.didi.utils;

import static org.junit.Assert.assertEquals;

import com.valsalio.didi.model.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user's stored asset number and the counters of the tools they open are kept apart. */
@RunWith(RobolectricTestRunner.class)
public class SpUtilTest {

    @Test
    public void assetNumberAndToolCountersOfOneUserKeepEachOther() {
        SpUtil.setUserId("1301");
        UserBean me = new UserBean();
        me.setUserId("1301");
        SpUtil.writeUserBean(me);
        try {
            SpUtil.setCommonMap("我的钱包", 1);
            SpUtil.setAssetsNumber("12.5");
            SpUtil.setCommonMap("我的钱包", 1);
            assertEquals("12.5", SpUtil.getAssetsNumber());
            assertEquals(Integer.valueOf(2), SpUtil.getCommonMap().get("我的钱包"));
        } finally {
            SpUtil.clearUserInfoBean();
        }
    }
}
