/*
 * Robolectric test of the contacts tab. A local HttpServer answers every home-screen request with
 * an error body. Contact and group batches are fed straight into MessageProcessorFactory, as the
 * socket reader would pass them on. The test checks what LitePal stores, then opens the tab and
 * polls until the footer count appears. It then drives reloads with EventFriend posts, checking
 * both the sort order and that the shown list changes only when the main looper runs. Shared
 * preferences, URL statics, stored contacts and the ChatManager friend cache are reset in finally.
 */
package com.valsalio.didi.main.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.db.ContactFriendsDB;
import com.valsalio.didi.db.GroupChatDB;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.im.message.ChatManager;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.model.event.EventFriend;
import com.valsalio.didi.services.messages.MessageProcessorFactory;
import com.valsalio.didi.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Contacts tab: the friends the chat socket syncs (batch msgType 17) are stored in ContactFriendsDB and shown; so are the groups. */
@RunWith(RobolectricTestRunner.class)
public class ContactListFragmentTest {

    /**
     * One long test, because each step depends on the rows the earlier steps stored.
     */
    @Test
    public void contactsTabShowsTheSyncedFriends() throws Exception {
        // The home screen's own requests go to this server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same error body with status 200, so the home screen's requests fail
        // without hanging.
        server.createContext("/", ex -> {
            byte[] body = "{\"code\":\"404\",\"error\":true}".getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Static URL prefixes, saved here and restored in finally.
        String oldHttps = HttpUrl.HTTPS_M, oldRtc = HttpUrl.HTTPS_VARTC;
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        try {
            // The contacts batch (msgType 17) as the chat socket's reader hands it on after subscribing.
            assertTrue(MessageProcessorFactory.getInstance().process(RuntimeEnvironment.getApplication(),
                    "{\"msgType\":17,\"utn\":\"9\",\"dt\":[{\"friendId\":\"2002\",\"userNickName\":\"Bob\",\"t\":1},"
                    + "{\"friendId\":\"2003\",\"userNickName\":\"Carol\",\"friendNotes\":\"Aunt C\",\"t\":1},"
                    + "{\"friendId\":\"2004\",\"userNickName\":\"Gone\",\"t\":4}]}"));
            // Ordering by friendId puts 2002 (Bob) before 2003 (Carol). The entry with t 4 is
            // expected not to be stored, which leaves 2 rows.
            List<ContactFriendsDB> stored = LitePal.where("userId = ?", "1001").order("friendId").find(ContactFriendsDB.class);
            assertEquals("the deleted entry is not stored", 2, stored.size());
            assertEquals("Bob", stored.get(0).getFriendNickName());
            // Carol's row keeps the friendNotes value from the batch.
            assertEquals("Aunt C", stored.get(1).getFriendNotes());

            // The groups batch (msgType 18).
            assertTrue(MessageProcessorFactory.getInstance().process(RuntimeEnvironment.getApplication(),
                    "{\"msgType\":18,\"gtn\":\"4\",\"dt\":[{\"id\":\"5005\",\"groupName\":\"Chess club\",\"groupType\":1,\"people\":\"12\",\"t\":1}]}"));
            // The group is stored under the column ids together with the current user id.
            assertEquals(1, LitePal.where("ids = ? and userId = ?", "5005", "1001").count(GroupChatDB.class));

            // The activity is built only after the data is stored, so the first load of the tab
            // already finds it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.tab_contacts).performClick();
            // Loaded off the main thread; the footer's count is set last, after the sort.
            TextView count = null;
            // The count view is looked up again on every round because it does not exist until the
            // tab's fragment has its view; the loop ends once it has text.
            for (int i = 0; i < 200 && (count == null || count.getText().length() == 0); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                count = main.findViewById(R.id.contact_count_tx);
            }
            ListView list = main.findViewById(R.id.listview);
            assertNotNull("the contacts list is not shown", list);
            // Two friends plus one footer row give 3 adapter items.
            assertEquals("two friends and the footer", 3, list.getAdapter().getCount());
            // Sorted by the shown name: the remark "Aunt C" before "Bob".
            assertEquals("Aunt C", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());
            // Bob's row is checked with contains, so extra text around the name does not fail it.
            assertTrue(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText().toString().contains("Bob"));

            // A refresh reloads off the main thread; the list the adapter reads changes only on the main thread.
            assertTrue(MessageProcessorFactory.getInstance().process(RuntimeEnvironment.getApplication(),
                    "{\"msgType\":17,\"utn\":\"10\",\"dt\":[{\"friendId\":\"2005\",\"userNickName\":\"Aaron\",\"t\":1}]}"));
            // Posting EventFriend asks the tab to reload after the new batch stored Aaron.
            EventBus.getDefault().post(new EventFriend());
            shadowOf(Looper.getMainLooper()).idle();
            // Snapshot of the count after the main looper has been drained.
            int shown = list.getAdapter().getCount();
            // Sleeps 1 s without advancing the looper. Background work can finish, but anything it
            // posts to the main thread cannot run, so the count must not change yet.
            Thread.sleep(1000);
            assertEquals("the shown list changed off the main thread", shown, list.getAdapter().getCount());
            // Only now is the looper advanced, letting the reload reach the adapter: 3 friends
            // plus the footer is 4.
            for (int i = 0; i < 200 && list.getAdapter().getCount() != 4; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            assertEquals("three friends and the footer", 4, list.getAdapter().getCount());
            // Aaron sorts ahead of Aunt C and Bob.
            assertEquals("Aaron", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString());

            // More friends, some with a blank nickname (no pinyin): these come first, the rest by name.
            for (int i = 0; i < 29; i++) {
                ContactFriendsDB friend = new ContactFriendsDB();
                friend.setUserId("1001");
                friend.setFriendId(String.valueOf(3000 + i));
                // Five friends (i = 0, 2, 11, 13, 17) get a single-space nickname. The rest get
                // "Friend" plus a letter picked by i*7 mod 26, e.g. i = 1 gives 'A' + 7 = 'H'.
                // Letters repeat, so several friends share a name.
                friend.setFriendNickName(i == 0 || i == 2 || i == 11 || i == 13 || i == 17 ? " " : "Friend" + (char) ('A' + i * 7 % 26));
                friend.save();
            }
            // 3 earlier friends plus 29 new is 32, plus the footer makes the 33 the loop waits
            // for.
            EventBus.getDefault().post(new EventFriend());
            for (int i = 0; i < 200 && list.getAdapter().getCount() != 33; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            List<String> names = new ArrayList<>();
            // Reads the 32 friend rows and skips the footer.
            for (int i = 0; i < 32; i++) names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
            // The five blank names fill positions 0 to 4, so Aaron is at 5.
            assertEquals(" ", names.get(4));
            assertEquals("Aaron", names.get(5));
            List<String> sorted = new ArrayList<>(names);
            sorted.sort(String.CASE_INSENSITIVE_ORDER);
            // A space sorts before any letter, so putting the blanks first also matches a plain
            // case-insensitive sort of the whole list.
            assertEquals(sorted, names);

            // Switches to the groups page.
            main.findViewById(R.id.ll_group).performClick();
            View groups = null;
            for (int i = 0; i < 200 && groups == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                // The groups page is a child fragment of one of the tab fragments, so each tab's
                // child fragment manager is searched.
                for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                    // getChildFragmentManager throws on a fragment that is not added, so those
                    // tabs are skipped with an empty list.
                    for (Fragment page : tab.isAdded() ? tab.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                        if (page instanceof GroupChatListFragment && page.getView() != null
                                && ((TextView) page.getView().findViewById(R.id.contact_count_tx)).getText().length() > 0) groups = page.getView();
                    }
                }
            }
            assertNotNull("the groups page shows no group", groups);
            ListView groupList = groups.findViewById(R.id.listview);
            // One group plus the footer gives 2 items.
            assertEquals("one group and the footer", 2, groupList.getAdapter().getCount());
            ArrayList<View> named = new ArrayList<>();
            // findViewsWithText searches the row's whole view tree, so the check does not depend
            // on which view holds the name.
            groupList.getAdapter().getView(0, null, groupList).findViewsWithText(named, "Chess club", View.FIND_VIEWS_WITH_TEXT);
            assertEquals("the group's name is not shown", 1, named.size());
        } finally {
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            HttpUrl.HTTPS_VARTC = oldRtc;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
            LitePal.deleteAll(ContactFriendsDB.class, "userId = ?", "1001"); // the contacts stored here would be listed by later tests
            // The friend list cache lives in the ChatManager singleton, so it is emptied along
            // with the table.
            ChatManager.Instance().getFriendListCache().clear();
        }
    }
}
