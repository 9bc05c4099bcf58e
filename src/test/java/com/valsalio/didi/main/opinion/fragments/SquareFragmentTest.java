/*
 * Tests the opinion tab's square feed against an in-process HttpServer that takes the place of the
 * app's hosts. serve starts the server and writes the base URL, a reset HTTP client and user 1001
 * into the app's settings; opinionTab opens the home screen on the opinion tab; stop undoes all of
 * this after each test. Each test must call serve and then opinionTab, because stop dereferences
 * both fields. One test checks the page-1 request, the listed post, following its author, and a
 * detail result updating the row; the other makes page 2 fail once and checks that it is requested
 * again.
 */
package com.valsalio.didi.main.opinion.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valsalio.didi.ChatDevice;
import com.valsalio.didi.R;
import com.valsalio.didi.avchat.AvChatManager;
import com.valsalio.didi.avchat.call.TRTCCalling;
import com.valsalio.didi.http.HttpUrl;
import com.valsalio.didi.http.RetrofitClient;
import com.valsalio.didi.main.MainActivity;
import com.valsalio.didi.main.fragments.NewOpinionFragment;
import com.valsalio.didi.main.opinion.BlogDetailActivity;
import com.valsalio.didi.model.SquareList;
import com.valsalio.didi.model.UserBean;
import com.valsalio.didi.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opinion feeds: the opinion tab opens on the news; its square page asks for page 1 of the posts and lists them; following
 * an author from a row; a post opens and its detail's answer updates the row; a failed load-more is asked for again.
 */
@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {

    /**
     * Set by serve and stopped in stop; it is null until serve runs.
     */
    private HttpServer server;
    /**
     * Set by opinionTab; stop calls home.pause() without a null check, so a test that never opens
     * the tab fails in teardown.
     */
    private ActivityController<MainActivity> home;

    /** Starts a server that answers with {@code reply} and points the program at it, as user 1001. */
    private void serve(HttpHandler reply) throws IOException {
        // Port 0 lets the OS choose a free port, which is read back from getAddress when the base
        // URL is written; the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", reply);
        server.start();
        HttpUrl.HTTPS_M = "http://";
        HttpUrl.HTTPS_VARTC = "http://";
        SpUtil.setNDBaseUrl("127.0.0.1:" + server.getAddress().getPort());
        // The client is reset after the base URL changes so that later requests use the new
        // address.
        RetrofitClient.get().reset();
        SpUtil.setUserId("1001");
        UserBean me = new UserBean();
        me.setId("1001");
        SpUtil.writeUserBean(me);
    }

    /**
     * The HTTP status is always 200 and the length given to sendResponseHeaders must match the
     * bytes written; success or failure is signalled only by the code and error fields inside the
     * JSON.
     */
    private static void answer(HttpExchange ex, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The home screen, with its opinion tab touched. */
    private NewOpinionFragment opinionTab() {
        home = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = home.setup().get();
        main.findViewById(R.id.tab_opinion).performClick();
        // Idling runs the fragment transaction that the tab click posted, so the fragment is
        // attached before the manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        NewOpinionFragment opinion = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof NewOpinionFragment) opinion = (NewOpinionFragment) f;
        assertNotNull("the opinion tab was not shown", opinion);
        return opinion;
    }

    @After
    public void stop() {
        home.pause().stop().destroy();
        TRTCCalling.destroySharedInstance();
        AvChatManager.Companion.getInstance().setMTRTCCalling(null);
        server.stop(0);
        HttpUrl.HTTPS_M = "https://mobile.";
        HttpUrl.HTTPS_VARTC = "https://vcrtc.";
        SpUtil.setNDBaseUrl("");
        RetrofitClient.get().reset();
        SpUtil.clearUserInfoBean();
    }

    @Test
    public void squarePageListsPostsAndFollowsTheirAuthor() throws Exception {
        Map<String, String> asked = new ConcurrentHashMap<>();
        // Each request's form body is URL-decoded and stored by path, so a later request to the
        // same path overwrites the earlier entry.
        serve(ex -> {
            String path = ex.getRequestURI().getPath();
            asked.put(path, URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8"));
            // The square page gets one post by user 2002 with three likes and isFocus 0 (not
            // followed), the news path gets one item, and the follow path gets null data; any
            // other path yields null here.
            String data = path.equals("/api/perspective/newInvitation/pageInvitation")
                    ? "{\"pageNo\":1,\"totalRow\":1,\"rows\":[{\"id\":\"p1\",\"userId\":\"2002\",\"userNickName\":\"bob\","
                    + "\"content\":\"hello square\",\"postTime\":\"2026-12-14 09:00:00\",\"numberOfPoints\":3,\"isFocus\":0}]}"
                    : path.equals("/api/perspective/news/listNews") ? "{\"rows\":[{\"id\":\"n1\",\"title\":\"news one\",\"userNickName\":\"ed\",\"userImg\":\"\"}]}"
                    : path.equals("/api/perspective/user/focusUser") ? "null" : null;
            // A null data means an unknown path, which is answered with the code 404 error
            // envelope; known paths are wrapped as code 200 with their data.
            byte[] body = (data == null ? "{\"code\":\"404\",\"error\":true}" : "{\"code\":\"200\",\"error\":false,\"data\":" + data + "}").getBytes(UTF_8);
            answer(ex, body);
        });
        NewOpinionFragment opinion = opinionTab();
        MainActivity main = home.get();
        // The first page is the news of the first category.
        RecyclerView news = opinion.requireView().findViewById(R.id.recyclerView);
        TextView title = null;
        // Polls up to 300 times, sleeping 25 ms of real time so the server thread can answer and
        // advancing the paused looper 25 ms so the app handles the reply, about 7.5 seconds in
        // all; on timeout title stays null and the assertion below reports it.
        for (int i = 0; i < 300 && title == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            title = news.getChildCount() > 0 ? news.getChildAt(0).findViewById(R.id.title) : null;
        }
        assertNotNull("the news are not listed", title);
        assertEquals("news one", title.getText().toString());
        ViewPager pager = opinion.requireView().findViewById(R.id.contentViewPager);
        // Index 3 is the square page; passing false switches without animation, and the idle lets
        // that page's fragment create its view.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = opinion.requireView().findViewById(R.id.square_list);
        assertNotNull("no square page", list);
        TextView content = null;
        for (int i = 0; i < 300 && content == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            content = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.weibo_Content) : null;
        }
        String request = asked.get("/api/perspective/newInvitation/pageInvitation");
        assertNotNull("the square list was not asked for", request);
        // The square request is form-encoded, so page and size are checked as name=value pairs in
        // the decoded body: page 1, ten per page.
        assertTrue(request, request.contains("pageNumber=1") && request.contains("pageSize=10"));
        assertNotNull("the post is not listed", content);
        assertEquals("hello square", content.getText().toString());
        assertEquals("bob", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());

        // Follow the author from the row's follow button: the server is told, then the icon shows "followed".
        ImageView follow = list.getChildAt(0).findViewById(R.id.iv_follow);
        follow.performClick();
        // Robolectric records the resource a drawable was created from, so the loop ends once the
        // icon has been rebuilt from the followed mipmap, or after about 7.5 seconds.
        for (int i = 0; i < 300 && shadowOf(follow.getDrawable()).getCreatedFromResId() != R.mipmap.ic_followed; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        // The exact body, with status 1 and the author id taken from the row, shows the field
        // order and values the follow request sends.
        assertEquals("focusStatus=1&focusUserId=2002", asked.get("/api/perspective/user/focusUser"));
        assertEquals(R.mipmap.ic_followed, shadowOf(follow.getDrawable()).getCreatedFromResId());

        // A tap opens the post; what the detail screen hands back (a like) replaces the row.
        list.getChildAt(0).performClick();
        // The row starts the detail screen for a result, so the intent is taken from the
        // for-result queue and answered later with receiveResult on that same intent.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BlogDetailActivity.class.getName(), open.getComponent().getClassName());
        // Writing the post to a Parcel and reading it back gives a separate object, so raising its
        // likes to 4 leaves the row's own object at 3, and a 4 shown afterwards can only come from
        // the returned result.
        Parcel parcel = Parcel.obtain();
        ((SquareList.RowsBean) open.getParcelableExtra("extra_blog_detail")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SquareList.RowsBean post = SquareList.RowsBean.CREATOR.createFromParcel(parcel);
        assertEquals("p1", post.getId());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_blog_like)).getText().toString());
        post.setNumberOfPoints(4);
        // The edited post comes back with RESULT_OK under the same extra key the row used to send
        // it.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("extra_blog_detail", post));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", ((TextView) list.getChildAt(0).findViewById(R.id.tv_blog_like)).getText().toString());
    }

    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() throws Exception {
        // Holds the decoded body of each square request in arrival order; the server thread
        // appends while the test thread reads, hence the copy-on-write list.
        List<String> pages = new CopyOnWriteArrayList<>();
        serve(ex -> {
            String asked = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), UTF_8), "UTF-8");
            boolean square = ex.getRequestURI().getPath().equals("/api/perspective/newInvitation/pageInvitation");
            if (square) pages.add(asked);
            // Page 2 fails the first time it is asked for.
            boolean ok = square && !(asked.contains("pageNumber=2") && pages.stream().filter(p -> p.contains("pageNumber=2")).count() == 1);
            // totalRow 30 with one row per answer leaves more pages to load, so load-more stays
            // possible; the row id is built from the number of square requests seen so far.
            byte[] body = (ok ? "{\"code\":\"200\",\"error\":false,\"data\":{\"totalRow\":30,\"rows\":[{\"id\":\"p" + pages.size()
                    + "\",\"userId\":\"2002\",\"content\":\"post\",\"postTime\":\"2026-12-14 09:00:00\"}]}}" : "{\"code\":\"404\",\"error\":true}").getBytes(UTF_8);
            answer(ex, body);
        });
        NewOpinionFragment opinion = opinionTab();
        ((ViewPager) opinion.requireView().findViewById(R.id.contentViewPager)).setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        SquareFragment squareTab = null;
        // The exact class match skips subclasses of SquareFragment that other pages may use; if
        // none matches, squareTab stays null and requireView throws.
        for (Object f : opinion.getChildFragmentManager().getFragments()) if (f.getClass() == SquareFragment.class) squareTab = (SquareFragment) f;
        SmartRefreshLayout refresh = squareTab.requireView().findViewById(R.id.refresh_layout);
        RecyclerView list = squareTab.requireView().findViewById(R.id.square_list);
        ChatDevice.waitFor("the post is not listed", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.weibo_Content) != null);
        // Clearing after page 1 is listed leaves only the load-more requests in pages.
        pages.clear();
        // autoLoadMore is used as the wait condition, so a load-more is triggered and the wait
        // ends once it reports that one began.
        ChatDevice.waitFor("no load-more started", refresh::autoLoadMore);
        ChatDevice.waitFor("page 2 was not asked for", () -> pages.size() == 1);
        ChatDevice.waitFor("no second load-more started", refresh::autoLoadMore);
        ChatDevice.waitFor("page 2 was not asked for again", () -> pages.size() == 2);
        // Both recorded requests asked for page 2, so a failed load-more does not advance the page
        // number.
        assertTrue(pages.toString(), pages.size() == 2 && pages.get(0).contains("pageNumber=2") && pages.get(1).contains("pageNumber=2"));
    }
}
