/*
 * Saves one GroupChatDB row for user 1001 and opens DiscussiongGroupListActivity, which lists it.
 * The test then deletes the row and runs pause and resume, and expects the list to be empty. This
 * shows the list is read from LitePal again on resume, not only when the screen is created.
 */
package com.valsalio.didi.main.contact;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.valsalio.didi.R;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The discussion group list shows the discussion groups stored for the user, read again each time it resumes. */
@RunWith(RobolectricTestRunner.class)
public class DiscussiongGroupListActivityTest {

    @Test
    public void leftLastGroupIsGoneOnResume() {
        SpUtil.setUserId("1001");
        GroupChatDB group = new GroupChatDB();
        group.setUserId("1001");
        group.setIds("5020");
        group.setGroupName("Weekend trip");
        group.setGroupType(0);
        group.save();
        // setup runs create, start and resume, so the list has been read once by the first
        // assertion.
        ActivityController<DiscussiongGroupListActivity> screen = Robolectric.buildActivity(DiscussiongGroupListActivity.class).setup();
        try {
            ListView list = screen.get().findViewById(R.id.listview);
            assertEquals(1, list.getAdapter().getCount());
            LitePal.deleteAll(GroupChatDB.class, "userId = ?", "1001"); // the user left the group
            // Only pausing and resuming, with no new activity, proves that resume alone reloads
            // the list.
            screen.pause().resume();
            assertEquals("the group left is still listed", 0, list.getAdapter().getCount());
        } finally {
            // The screen is paused, stopped and destroyed before its rows are deleted, so no later
            // callback reads the table while it is being cleared.
            screen.pause().stop().destroy();
            LitePal.deleteAll(GroupChatDB.class, "userId = ?", "1001");
            SpUtil.clearUserInfoBean();
        }
    }
}
