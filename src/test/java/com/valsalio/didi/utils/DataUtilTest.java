package com.valsalio.didi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The password digest sent to the server: the same MD5 hex as before, and none of it in the log. */
@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {

    @Test
    public void passwordDigestIsNotLogged() {
        ShadowLog.clear();
        String sent = DataUtil.md5("123456", 1);
        assertEquals(Md5Util.md5Decode(Md5Util.md5Decode("123456")), sent);
        assertTrue(ShadowLog.getLogsForTag("vivi").isEmpty());
    }
}
