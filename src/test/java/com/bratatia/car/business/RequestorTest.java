/*
 * Checks that Requestor calls reach BackendServer and come back as typed Result objects on the
 * default EventBus. The test registers itself as a main-thread subscriber and collects every
 * Result in replies. replyTo then waits through Host.waitFor until a reply claims the given call
 * via needHandle, and checks that reply's type. The server state is reset before each test, so the
 * counts and ids asserted here come from BackendServer's starting data.
 */
package com.bratatia.car.business;

import android.content.Intent;
import android.os.Looper;

import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.other.RequestorActivity;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Replies travel from the stand-in server through Requestor and ResponseHandler to the bus. */
@RunWith(RobolectricTestRunner.class)
public class RequestorTest {
    /**
     * Copy-on-write lets find iterate while onReply adds on the main thread, without a
     * ConcurrentModificationException.
     */
    private final List<Result> replies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps replies from later tests out of this instance's list.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReply(Result result) {
        replies.add(result);
    }

    private <T> T replyTo(Call<String> call, Class<T> type) {
        // Waits for the reply first, then looks it up again. The first matching reply in arrival
        // order wins.
        Host.waitFor(() -> find(call) != null);
        Result result = find(call);
        // A reply of the wrong type, such as an error where data was expected, fails with its
        // class in the message.
        assertTrue("got " + result.getClass(), type.isInstance(result));
        return type.cast(result);
    }

    private Result find(Call<String> call) {
        for (Result r : replies) if (r.needHandle(call)) return r;
        return null;
    }

    @Test
    public void eachReplyAnswersOnlyItsOwnCall() {
        // Both calls are in flight together, so each reply has to be matched by its call rather
        // than by arrival order.
        Call<String> cities = Requestor.Search.cities();
        Call<String> brands = Requestor.Search.brands();
        RetTypes.Cities c = replyTo(cities, RetTypes.Cities.class);
        RetTypes.Brands b = replyTo(brands, RetTypes.Brands.class);

        assertFalse(c.needHandle(brands));
        assertFalse(b.needHandle(cities));
        // needHandle(null) is false, so a null call matches no reply.
        assertFalse(c.needHandle(null));
        assertEquals(BackendServer.state().cities.size(), c.cities().size());
        assertEquals("广州", c.cities().get(1).getName());
        assertEquals(1, c.cities().get(1).getParentId());
        assertEquals("A", b.brands().get(0).getLetter());
    }

    @Test
    public void wrongSmsCodeIsRefusedWithTheServersCodeAndMessage() {
        Call<String> getCode = Requestor.Account.getCode(Host.MOBILE);
        replyTo(getCode, RetTypes.RAccount.GetCode.class);
        // Chooses a code sure to differ from the one the server sent: "111111" when the sent code
        // is "000000", otherwise "000000".
        String wrong = "000000".equals(BackendServer.lastSmsCode(Host.MOBILE)) ? "111111" : "000000";

        Call<String> login = Requestor.Account.login(Host.MOBILE, wrong);
        RetTypes.Error error = replyTo(login, RetTypes.Error.class);

        // The server's error code and message arrive unchanged in RetTypes.Error, and the failed
        // login leaves the account logged out.
        assertEquals(10007, error.getCode());
        assertEquals("验证码错误", error.getErrorMsg());
        assertFalse(error.needHandle(getCode));
        assertFalse(AppState.Account.hasLogined());
    }

    @Test
    public void loginGatedCallRunsThroughRequestorActivityOnceLoggedIn() {
        // The call is made before login and reaches the server only after loginOnScreen.
        Call<String> call = Requestor.Friend.subscribe(1005);
        Host.loginOnScreen(Host.MOBILE);
        assertEquals(1001, AppState.Account.memberId());

        Intent started = null;
        // Runs up to 500 rounds of idling the main looper and sleeping 10 ms.
        // peekNextStartedActivity leaves the intent in place.
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (started == null) sleep();
        }
        assertNotNull("RequestorActivity not started", started);
        assertEquals(RequestorActivity.class.getName(), started.getComponent().getClassName());
        // When RequestorActivity starts, the follow is not yet on the server. It appears once the
        // call's RetEmpty reply has arrived.
        assertFalse(BackendServer.state().member(1001).follows.contains(1005));

        replyTo(call, RetTypes.RetEmpty.class);
        assertTrue(BackendServer.state().member(1001).follows.contains(1005));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
