package com.valsalio.didi.main.contact;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.im.ConversationActivity;
import com.valsalio.didi.main.im.groupchat.GroupChatDetailActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.MyAppUtil;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Find and join a group (E4): search by name, open the group's page, join it at once (no approval) and land in its chat. */
@RunWith(RobolectricTestRunner.class)
public class SearchAddGroupActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void groupIsFoundAndJoined() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery() + "", "UTF-8"));
            String reply = path.endsWith("group/queryGroupByPara")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":[{\"id\":\"5009\",\"groupCode\":\"G5009\",\"userNickName\":\"\"}]}"
                    : path.endsWith("group/queryGroupByGroupId")
                    ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"5009\",\"groupName\":\"Chess club\",\"groupCode\":\"G5009\",\"people\":\"10\","
                    + "\"maxPeople\":200,\"inGroup\":0,\"addCheck\":0,\"groupStatus\":1}}"
                    : path.endsWith("group/addGroupByQr") ? "{\"code\":\"200\",\"error\":false,\"data\":{}}" : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
        try {
            SearchAddGroupActivity search = Robolectric.buildActivity(SearchAddGroupActivity.class).setup().get();
            ((EditText) search.findViewById(R.id.et_msg_search)).setText(" Chess ");
            search.findViewById(R.id.tv_msg_commit).performClick();
            ListView list = search.findViewById(R.id.listview);
            await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
            assertEquals("param=Chess", asked.get("/api/contracts/api/group/queryGroupByPara"));
            list.performItemClick(null, 0, 0);
            Intent open = shadowOf(search).getNextStartedActivity();
            assertEquals(GroupChatDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("5009", open.getStringExtra("groupId"));

            GroupChatDetailActivity detail = Robolectric.buildActivity(GroupChatDetailActivity.class, open).setup().get();
            TextView name = detail.findViewById(R.id.tv_group_name);
            await(() -> "Chess club".contentEquals(name.getText()));
            assertEquals(detail.getString(R.string.chat_joincommunity_0001), ((TextView) detail.findViewById(R.id.tv_add_group)).getText().toString());
            detail.findViewById(R.id.tv_add_group).performClick();
            await(detail::isFinishing);
            assertEquals("groupId=5009", asked.get("/api/contracts/api/group/addGroupByQr"));
            assertTrue(ShadowToast.showedCustomToast(detail.getString(R.string.Universal_0119), R.id.tvShowToast));
            assertEquals(ConversationActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
            Field lastClick = MyAppUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0L);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }
}
