/*
 * Saves two pending friend requests with LitePal, then passes MessageProcessor.process a msgType
 * 4, fromType 222 frame whose text is a JSON array naming server id 500. The test checks that the
 * row holding server id 500 takes the new notes and status 0, and that the other row keeps its
 * null notes and its server id 1. All RowsBean rows are deleted, and the user id is cleared, in
 * finally.
 */
package com.valsalio.didi.services.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valsalio.didi.app.MainApp;
import com.valsalio.didi.model.RowsBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Friend requests: the notice that a request was accepted (msgType 4, fromType 222) updates the stored request it names. */
@RunWith(RobolectricTestRunner.class)
public class MessageProcessor4Online_4_222Test {

    /**
     * A pending request (applyStatus -1) from user 1001, carrying the server id in __id.
     */
    private static RowsBean request(long serverId, String friendId) {
        RowsBean row = new RowsBean();
        row.set__id(serverId);
        row.setUserId("1001");
        row.setFriendId(friendId);
        row.setApplyStatus(-1);
        return row;
    }

    @Test
    public void acceptedRequestUpdatesTheRowWithTheServerId() {
        SpUtil.setUserId("1001");
        try {
            // As the new-friends list stores them: local ids 1 and 2, server ids 500 and 1.
            LitePal.saveAll(Arrays.asList(request(500L, "2002"), request(1L, "3003")));
            // Escaped twice: once for the Java literal, and once because the array sits inside the
            // frame's msgBody.text string.
            String text = "[{\\\"id\\\":500,\\\"userId\\\":\\\"1001\\\",\\\"friendId\\\":\\\"2002\\\",\\\"applyStatus\\\":0,\\\"friendNotes\\\":\\\"Bobby\\\"}]";
            assertTrue(new MessageProcessor().process(MainApp.getContext(), "{\"msgId\":6001,\"reqId\":\"r-6001\",\"msgType\":4,"
                    + "\"fromType\":222,\"fromId\":2002,\"targetId\":1001,\"targetType\":1,\"uniqueCode\":\"2002@1001\","
                    + "\"timestamp\":" + System.currentTimeMillis() + ",\"msgBody\":{\"text\":\"" + text + "\"}}"));

            // Looked up by __id, the server id, not by LitePal's own row id.
            RowsBean accepted = LitePal.where("__id = ?", "500").findFirst(RowsBean.class);
            assertEquals("Bobby", accepted.getFriendNotes());
            assertEquals("the request is not marked accepted", 0, accepted.getApplyStatus());
            RowsBean other = LitePal.where("friendId = ?", "3003").findFirst(RowsBean.class);
            assertNull("another request was overwritten", other.getFriendNotes());
            // Server id 1 is also the first row's local id; the row that holds it as __id must
            // keep it.
            assertEquals(1L, other.get__id());
        } finally {
            LitePal.deleteAll(RowsBean.class);
            SpUtil.setUserId("");
        }
    }
}
