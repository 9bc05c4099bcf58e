package com.valsalio.didi.view.dialog;

import static com.valsalio.didi.StandInUsers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.valsalio.didi.StandIn;
import com.valsalio.didi.StandInUsers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import server.Account;
import server.StandInServer;

/** The user card that the blog screens open on a user: its action grid against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCardDialogTest {

    private StandInServer server;
    private Account alice;
    private Account bob;
    private AppCompatActivity host;

    @Before
    public void start() throws Exception {
        server = StandIn.start();
        alice = server.accounts.create("alice", "a1");
        bob = server.accounts.create("bob", "b1");
        StandInUsers.logIn(server, alice);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        StandIn.stop(server);
        StandInUsers.logOut();
    }

    /** The program's RxJava error handler drops what a subscriber throws, so the throw is collected here to be seen. */
    @Test
    public void profileWithNoBodyThrowsNothing() throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        AtomicInteger asked = new AtomicInteger();
        server.route("contracts/api/user/info", call -> {
            asked.incrementAndGet();
            return null;
        });
        Consumer<? super Throwable> programs = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.setErrorHandler(thrown::add);
        try {
            new UserCardDialog(host, bob.id, 3, 0, "", "", 2, 0, 3, "", false, new UserCardInfo()).show();
            await(() -> asked.get() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } finally {
            RxJavaPlugins.setErrorHandler(programs);
        }
        assertEquals(1, asked.get());
        assertEquals("[]", thrown.toString());
    }
}
