/*
 * Checks that the key screen shows a generated private key, that a refused upload of its public
 * key leaves nothing stored, and that a second, accepted upload stores the shown key and opens
 * MainActivity. A local server records the decoded query of each request to the rsa/set path. It
 * refuses the first such request, and every other path, with code 500. At the end the test parses
 * the recorded public key and the shown private key and compares their RSA moduli to tie the two
 * together. Network settings and SpUtil values are shared state: they are set before the activity
 * starts and restored in the finally block.
 */
package com.valsalio.didi.main.register;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Create the messaging key: the screen makes a key pair; the public key goes to the server and, once it is accepted, the private key is stored. */
@RunWith(RobolectricTestRunner.class)
public class CreateKeyActivityTest {

    @Test
    public void createdKeyIsStoredOnceTheServerTakesItsPublicKey() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            boolean rsa = ex.getRequestURI().getPath().endsWith("/api/user/rsa/set");
            // The list size counts uploads, so a size above 1 means the second or a later upload,
            // which is the one answered with code 200.
            if (rsa) sent.add(URLDecoder.decode(query, "UTF-8"));
            // The first upload is refused, the second accepted.
            byte[] body = (rsa && sent.size() > 1 ? "{\"code\":\"200\",\"error\":false,\"data\":{\"userId\":\"u7\"}}"
                    : "{\"code\":\"500\",\"error\":true,\"msg\":\"busy\"}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // The old prefix is kept so the finally block restores whatever value was there before.
        String oldHttps = HttpUrl.HTTPS_M;
        HttpUrl.HTTPS_M = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        RetrofitClient.get().reset();
        UserBean me = new UserBean();
        me.setUserId("u7");
        me.setMobile("5550100");
        SpUtil.writeUserBean(me);
        try {
            CreateKeyActivity screen = Robolectric.buildActivity(CreateKeyActivity.class).setup().get();
            String shown = ((TextView) screen.findViewById(R.id.tv_create_key)).getText().toString();
            // The length check only ensures that something key-sized is shown; the text is decoded
            // as PKCS#8 further down.
            assertTrue("no key shown", shown.length() > 100);
            assertTrue(screen.findViewById(com.didi.message.R.id.btn_submit).isEnabled());

            screen.findViewById(com.didi.message.R.id.btn_submit).performClick();
            // Waits up to 200 rounds of 25 ms until the first upload has been recorded.
            for (int i = 0; i < 200 && sent.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            }
            // Another 200 ms of looper time lets the refusal be handled before the test checks
            // that nothing was stored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals("the refused key was stored", "", SpUtil.getCreateKey());

            // This second click produces the second upload, which the server accepts.
            screen.findViewById(com.didi.message.R.id.btn_submit).performClick();
            Intent next = null;
            // Polls for the started activity, since it only starts after the accepted response is
            // delivered on the main looper.
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
                next = shadowOf(screen).getNextStartedActivity();
            }
            assertNotNull("MainActivity was not opened", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // The stored key must be exactly the text the screen showed.
            assertEquals(shown, SpUtil.getCreateKey());
            // The public key the server got belongs to the stored private key.
            String pub = sent.get(1).substring(sent.get(1).indexOf("rsaPub=") + 7);
            // pub holds everything after the 7-character rsaPub= marker, so the check relies on
            // that parameter being the last in the second upload's query.
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            // The MIME decoder ignores line breaks, so Base64 text wrapped into lines still
            // decodes.
            RSAPublicKey publicKey = (RSAPublicKey) rsa.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(pub)));
            RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) rsa.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(shown)));
            // Equal moduli tie the uploaded public key to the stored private key as one pair.
            assertEquals(privateKey.getModulus(), publicKey.getModulus());
        } finally {
            // Pending main-looper work is run before the server goes away, so callbacks do not
            // fire against a stopped server.
            shadowOf(Looper.getMainLooper()).idle();
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            // The stored key, user bean and user id are cleared so later tests do not see this
            // user.
            SpUtil.setCreateKey("");
            SpUtil.clearUserInfoBean();
            SpUtil.setUserId("");
        }
    }
}
