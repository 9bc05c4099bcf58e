/*
 * Runs the profile-completion screen for a user with a user name and an empty nickname. It checks
 * that a blank nickname and one particular name are refused with toasts, then submits a valid
 * nickname and follows the flow through the media-settings and upload-query calls to
 * setIconAndNickname and on to CompleteEmailActivity. The local server answers those paths plus
 * the email bind and the home-page info, and keeps the decoded body and query of the last request
 * to each path; the assertions read these records. The email step then binds an address from its
 * bottom sheet and must open CompleteGoogleActivity, store the email and finish. Both URL prefixes
 * point at plain http and are restored in the finally block.
 */
package com.valsalio.didi.main.register;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Complete the new profile: nickname rules, the default avatar published to the file server, setIconAndNickname, then CompleteEmailActivity binds an email and opens the Google step. */
@RunWith(RobolectricTestRunner.class)
public class LtPassActivityTest {

    @Test
    public void nicknameRulesThenProfileIsSetAndEmailStepOpens() throws Exception {
        // Only the last request to each path is kept; a repeated call overwrites the earlier
        // record.
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Body and raw query are joined with & and decoded together. A GET has an empty body,
            // and a missing query adds the text "null".
            String raw = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            asked.put(path, URLDecoder.decode(raw + "&" + ex.getRequestURI().getRawQuery(), "UTF-8"));
            // Pulls the MediaInfo value out of the form body and echoes it back as MediaInfoStr.
            // When the body has no MediaInfo field, the pattern does not match and the whole body
            // is echoed.
            String info = raw.replaceAll(".*MediaInfo=([^&]*).*", "$1");
            // The reply is chosen by path; the settings reply's minor block supplies the
            // receive_proxy that later becomes the start of the icon URL.
            String reply = path.equals("/SDKSettings")
                    ? "{\"Vod\":{\"receive_proxy\":\"http://cdn.main\",\"bucket\":\"b-main\",\"region\":\"us-east-1\",\"minor\":{\"region\":\"r-minor\","
                    + "\"bucket\":\"b-minor\",\"receive_proxy\":\"http://cdn.minor\",\"private_region\":\"r-p\",\"private_bucket\":\"b-p\",\"private_receive_proxy\":\"http://cdn.p\"}}}"
                    : path.equals("/upload_query_v2")
                    ? "{\"Status\":1,\"MediaID\":\"m8\",\"FileName\":\"headshot/d/\",\"MediaType\":\"image\",\"ServerType\":2,\"MediaInfoStr\":\"" + info + "\"}"
                    : path.endsWith("/api/user/tlCode/setIconAndNickname") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"accessToken\":\"AT9\",\"userId\":\"u7\"}}"
                    : path.endsWith("/api/user/email/bind/first") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"accessToken\":\"AT10\"}}"
                    : path.endsWith("/api/user/home/page/info") ? "{\"code\":\"200\",\"error\":false,\"data\":{\"id\":\"u7\",\"email\":\"carol@example.com\"}}"
                    : "{\"code\":\"404\",\"error\":true}";
            byte[] body = reply.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        HttpUrl.HTTPS_M = "http://";
        // Both prefixes point at plain http, and both resolve to the same local host and port.
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean me = new UserBean();
        me.setId("u7");
        me.setUserName("carol");
        me.setNickName(""); // no nickname yet: the field starts from the user name
        SpUtil.writeUserBean(me);
        SpUtil.setUserId("u7");
        // The token starts as AT0, so reading AT9 later shows that the profile call's response
        // replaced it.
        SpUtil.setAccessToken("AT0");
        try {
            // RegisterNewActivity opens this screen after sign-up with the invite code it was given.
            Intent open = new Intent(RuntimeEnvironment.getApplication(), LtPassActivity.class).putExtra("invite_CODE", "");
            LtPassActivity screen = Robolectric.buildActivity(LtPassActivity.class, open).setup().get();
            EditText nick = screen.findViewById(R.id.et_nickname);
            // With an empty nickname, the field is filled from the user name.
            assertEquals("carol", nick.getText().toString());
            // Each case pairs a nickname with the name of the string resource that its toast must
            // show: a blank of two spaces, and the name MyDiDi.
            String[][] cases = {{"  ", "my_information_0017"}, {"MyDiDi", "chat_comm_set_0017"}};
            for (String[] c : cases) {
                nick.setText(c[0]);
                screen.findViewById(R.id.btn_agreement).performClick();
                // The resource is looked up by name at run time; the tried nickname is the
                // assertion message, so a failure shows which case broke.
                assertEquals(c[0], screen.getString(screen.getResources().getIdentifier(c[1], "string", screen.getPackageName())), toast());
            }
            nick.setText("Carol");
            screen.findViewById(R.id.btn_agreement).performClick();
            Intent next = null;
            // Up to 400 rounds of 25 ms, about 10 s, because several server calls run one after
            // another before the next screen opens.
            for (int i = 0; i < 400 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                next = shadowOf(screen).getNextStartedActivity();
            }
            String set = asked.get("/api/user/tlCode/setIconAndNickname");
            assertNotNull("setIconAndNickname never sent: " + asked.keySet(), set);
            assertTrue(set, set.contains("nickname=Carol") && set.contains("userId=u7") && set.contains("icon=http://cdn.minor/headshot/d/m8_"));
            assertNotNull("no next step opened", next);
            assertEquals(CompleteEmailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Carol", SpUtil.readUserBean().getNickName());
            // The access token from the setIconAndNickname response must be stored, replacing AT0.
            assertEquals("AT9", SpUtil.getAccessToken());

            // Next step: bind an email from the bottom sheet, then the Google step opens and the profile is reloaded.
            CompleteEmailActivity email = Robolectric.buildActivity(CompleteEmailActivity.class, next).setup().get();
            email.findViewById(R.id.ll_bind_email).performClick();
            // The latest dialog is the bottom sheet that the bind click opened.
            Dialog sheet = ShadowDialog.getLatestDialog();
            ((EditText) sheet.findViewById(R.id.cet_email)).setText("carol@example.com");
            ((EditText) sheet.findViewById(R.id.et_email_var_code)).setText("246810");
            sheet.findViewById(R.id.btn_submit).performClick();
            // Waits up to 200 rounds of 20 ms until the stored user bean carries the email.
            for (int i = 0; i < 200 && !"carol@example.com".equals(SpUtil.readUserBean().getEmail()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            String bind = asked.get("/api/user/email/bind/first");
            // The bind request must carry both the typed address and the typed code.
            assertTrue(String.valueOf(bind), bind != null && bind.contains("email=carol@example.com") && bind.contains("emailValidCode=246810"));
            assertEquals(CompleteGoogleActivity.class.getName(), shadowOf(email).getNextStartedActivity().getComponent().getClassName());
            assertEquals("carol@example.com", SpUtil.readUserBean().getEmail());
            // The email screen must finish after opening the Google step.
            assertTrue(email.isFinishing());
        } finally {
            server.stop(0);
            // Restores both prefixes to these literals and clears the token, the user id and the
            // user bean.
            HttpUrl.HTTPS_M = "https://mobile.";
            HttpUrl.HTTPS_VARTC = "https://vcrtc.";
            SpUtil.setNDBaseUrl("");
            SpUtil.setAccessToken("");
            SpUtil.setUserId("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Runs queued main-looper work so the toast is posted, fails when there is none, and returns
     * the text from the custom view's tvShowToast label.
     */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no toast", ShadowToast.getLatestToast());
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvShowToast)).getText().toString();
    }
}
