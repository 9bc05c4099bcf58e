/*
 * Checks both social log-ins of the registration screen. Each button must start its provider's
 * sign-in activity for a result, and a successful result fed back must reach the server's matching
 * foreignAuthorized log-in and leave that call's access token in SpUtil. A Robolectric shadow
 * makes GoogleApiAvailability report success. For the Facebook step, the test creates the SDK's
 * init content provider itself and builds the SDK's result object through reflection. The local
 * server records the decoded query of each foreignAuthorized path and answers with tokens tagged g
 * or f by path, plus an empty impeachInfo list for viewPersonalDeal. The Google step runs first,
 * and shared settings are restored in the finally block.
 */
package com.valsalio.didi.main.register;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Status;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.R;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.utils.OtherLoginUtils;
import com.valsalio.didi.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Social log-in: the Google and Facebook buttons open their sign-in screens; what those screens answer goes to
 * the server's Google / Facebook log-in, whose answer is stored. The sign-in services are hosts: this test answers
 * for their screens, and stands in for the device's Google Play services (present and up to date).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RegisterAccountActivityTest.PlayServicesPresent.class)
public class RegisterAccountActivityTest {

    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void signInButtonsOpenTheirScreensAndTheirAnswersLogIn() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String data = null;
            // Only foreignAuthorized log-ins are recorded, keyed by path, for waitFor to find.
            if (path.contains("/foreignAuthorized/")) {
                asked.put(path, URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8"));
                // A path containing /goole/ gets tokens tagged g, for example AT-g, and any other
                // foreignAuthorized path gets f; waitForAccessToken tells the two log-ins apart by
                // this tag.
                String who = path.contains("/goole/") ? "g" : "f";
                // expiresAt is one day ahead in milliseconds (86,400,000), and isNewUser is 1.
                data = "{\"accessToken\":\"AT-" + who + "\",\"authToken\":\"AU-" + who + "\",\"refreshToken\":\"RT-" + who
                        + "\",\"expiresAt\":\"" + (System.currentTimeMillis() + 86_400_000L) + "\",\"userId\":\"u9\",\"isNewUser\":1}";
            } else if (path.endsWith("/api/contracts/api/impeach/viewPersonalDeal")) {
                data = "{\"impeachInfo\":[]}"; // no restriction on the account
            }
            // Paths not matched above get the 404 body, still with HTTP status 200.
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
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
        try {
            RegisterAccountActivity screen = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();

            // Google: the button opens Google's sign-in screen, whose answer carries the signed-in account.
            screen.findViewById(R.id.google_login).performClick();
            // Returns the intent that was started for a result, without launching it, so the test
            // can answer in place of Google's screen.
            ShadowActivity.IntentForResult google = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("the Google button opened nothing", google);
            assertEquals(SignInHubActivity.class.getName(), google.intent.getComponent().getClassName());
            // expirationTime is in seconds, one hour ahead; tokenId is the value the log-in
            // request must carry as idToken.
            GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"tokenId\":\"google-id-token\","
                    + "\"email\":\"alice@example.com\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600)
                    + "\",\"grantedScopes\":[\"profile\",\"email\"],\"obfuscatedIdentifier\":\"g-1\"}");
            // receiveResult delivers the result to the screen's onActivityResult with the request
            // code used for that intent.
            shadowOf(screen).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
            String googleLogin = waitFor(asked, "/api/user/foreignAuthorized/goole/login");
            assertTrue(googleLogin, googleLogin.contains("idToken=google-id-token"));
            // The Google log-in's token AT-g must be stored before the Facebook step starts.
            waitForAccessToken("AT-g");

            // Facebook: Android creates the manifest's content providers as the app starts, the SDK's init provider
            // among them; Robolectric leaves that to the test.
            ProviderInfo init = screen.getPackageManager().resolveContentProvider("com.didi.message.FacebookInitProvider", 0);
            assertNotNull("the manifest declares no Facebook init provider", init);
            // Creates the provider under the authority the manifest gives it, which is what the
            // SDK's getApplicationId reads back below.
            Robolectric.setupContentProvider(Class.forName(init.name).asSubclass(ContentProvider.class), init.authority);
            assertEquals("YOUR_FACEBOOK_APP_ID", FacebookSdk.getApplicationId());
            // The button opens the Facebook SDK's log-in screen, whose answer carries an access token.
            screen.findViewById(R.id.facebook_login).performClick();
            ShadowActivity.IntentForResult facebook = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("the Facebook button opened nothing", facebook);
            assertEquals(FacebookActivity.class.getName(), facebook.intent.getComponent().getClassName());
            // The SDK's own request is taken from the started intent so the result built below
            // answers that request.
            Parcelable request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            AccessToken token = new AccessToken("facebook-token", FacebookSdk.getApplicationId(), "fb-1",
                    Arrays.asList(OtherLoginUtils.INSTANCE.getPUBLIC_PROFILE(), OtherLoginUtils.INSTANCE.getUSER_FRIENDS()),
                    null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
            // The SDK's own answer object (LoginClient.Result) is package-private: made as its log-in screen makes it.
            Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
            // createTokenResult is a static method of the package-private Result class, found by
            // its parameter types and invoked with a null target.
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", requestClass, AccessToken.class);
            // Access must be opened because the class is package-private.
            tokenResult.setAccessible(true);
            shadowOf(screen).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
            String facebookLogin = waitFor(asked, "/api/user/foreignAuthorized/facebook/login");
            // The token placed in the AccessToken must arrive as the facebookToken parameter.
            assertTrue(facebookLogin, facebookLogin.contains("facebookToken=facebook-token"));
            waitForAccessToken("AT-f");
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            // The current Facebook token is cleared only when the SDK was initialized.
            if (FacebookSdk.isInitialized()) AccessToken.setCurrentAccessToken(null);
            // The activity held by OtherLoginUtils is released.
            OtherLoginUtils.INSTANCE.setActivity(null);
            server.stop(0);
            HttpUrl.HTTPS_M = oldHttps;
            SpUtil.setNDBaseUrl("");
            RetrofitClient.get().reset();
            SpUtil.clearUserInfoBean();
        }
    }

    /**
     * Polls up to 200 rounds of 25 ms for a request to the path. It then returns the recorded
     * query, or fails with the list of paths that were requested.
     */
    private static String waitFor(Map<String, String> asked, String path) throws InterruptedException {
        for (int i = 0; i < 200 && !asked.containsKey(path); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue("not asked: " + path + " (asked " + asked.keySet() + ")", asked.containsKey(path));
        return asked.get(path);
    }

    /**
     * Polls up to 200 rounds of 25 ms until SpUtil holds the given access token, then asserts it.
     */
    private static void waitForAccessToken(String token) throws InterruptedException {
        for (int i = 0; i < 200 && !token.equals(SpUtil.getAccessToken()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertEquals(token, SpUtil.getAccessToken());
    }
}
