package com.dalsaria.screencast.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.UUID;

import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDAServiceType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.applist.PermissionsProvider;
import com.dalsaria.screencast.auth.LoginTest;
import com.dalsaria.screencast.dlna.UpnpControlPoint;
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2;
import com.dalsaria.screencast.message.MessageCenterActivity;
import com.dalsaria.screencast.startup.StartupService;
import com.dalsaria.screencast.vip.models.VipPurchaseArgs;

import app.jump.JumpRouter;
import app.state.PlaybackState;
import app.vip.restriction.VipRestrictionManager;
import app.vip.restriction.VipRuleConfig;
import device.DeviceIdStore;

/**
 * The server's commercial config (the user API's cast/core/config), fetched at the program's start
 * and the home screen's, rules the VIP parts: the free casts and free minutes of a non-VIP user,
 * the home VIP button, and the orders screen of the jump router's db://userorder links.
 */
@RunWith(RobolectricTestRunner.class)
public class VipRulesTest {

    private static final String CONFIG = "/cast/core/config";
    private static final String VIDEO = "http://localhost:8080/movie.mp4";

    private ProgramStart start;
    private UpnpControlPoint controlPoint;

    /** The server's config: isQueryVip, the free casts a day and free minutes, the button text. */
    private static String config(String queryVip, int casts, int minutes, String buttonText) {
        return "{\"code\":200,\"message\":\"ok\",\"data\":{\"isQueryVip\":{\"value\":\"" + queryVip + "\"},"
                + "\"notVipLimitInfo\":{\"value\":{\"num\":" + casts + ",\"timeLimit\":" + minutes + "}},"
                + "\"homeVipButtonText\":{\"value\":\"" + buttonText + "\"}}}";
    }

    @Test
    public void oneFreeCastADayPlaysUnderTheRuleAndTheNextIsRefusedAfterARestart() throws Exception {
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        shadowOf(start.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        String deviceId = "vip-test-" + UUID.randomUUID();
        DeviceIdStore.getInstance(start.app).put(DeviceIdStore.KEY_DEVICE_ID, deviceId);
        try (LocalServer server = new LocalServer().answer(CONFIG, 200, config("1", 1, 1, "VIP"))) {
            openHome(server);
            start.startRequestedServices();
            StartupService service = start.service(StartupService.class);
            for (int i = 0; i < 40 && service.getDlnaState() != 1; i++) start.run(250);
            controlPoint = new UpnpControlPoint();
            RemoteService av = controlPoint.findRenderer(deviceId, start).findService(new UDAServiceType("AVTransport"));

            // The first cast of the day plays; with one free minute the countdown shows at once.
            ActivityController<VideoPlayerActivity2> first = cast(av);
            first.get().videoPlayerView.onPrepared();
            start.run(1000);
            View countdown = first.get().findViewById(R.id.ll_restriction_countdown);
            assertEquals(View.VISIBLE, countdown.getVisibility());
            String text = ((TextView) first.get().findViewById(R.id.tv_restriction_countdown)).getText().toString();
            int seconds = Integer.parseInt(text.replaceAll(".* (\\d+)秒$", "$1"));
            assertTrue(text, seconds > 50 && seconds <= 60);
            // At the end of the free minute playback is blocked and the purchase screen opens.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds + 1));
            assertEquals("免费体验已结束", purchaseOpened().getTitle());
            controlPoint.call(av, "Stop");
            start.run(250);
            first.pause().stop().destroy();

            // After a restart the count is still there: the second cast of the day is refused.
            restart(server);
            ActivityController<VideoPlayerActivity2> second = cast(av);
            assertEquals(second.get().getString(0x7f12021e), ShadowToast.getTextOfLatestToast());
            assertEquals("今日免费投屏次数已用完", purchaseOpened().getTitle());
            second.pause().stop().destroy();

            // With the commercial config off nothing is limited.
            server.answer(CONFIG, 200, config("0", 1, 1, "VIP"));
            restart(server);
            ActivityController<VideoPlayerActivity2> third = cast(av);
            third.get().videoPlayerView.onPrepared();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertNull(third.get().findViewById(R.id.ll_restriction_countdown));
            assertNull(purchaseOpened());
            third.pause().stop().destroy();
        } finally {
            if (controlPoint != null) controlPoint.close();
        }
    }

    @Test
    public void homeVipButtonShowsTheServersTextAndHidesWhenTheConfigIsOff() throws Exception {
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        try (LocalServer server = new LocalServer().answer(CONFIG, 200, config("1", 3, 3, "Join VIP now"))) {
            TextView button = openHome(server).findViewById(R.id.tv_vip_purchase);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals("Join VIP now", button.getText().toString());

            server.answer(CONFIG, 200, config("0", 3, 3, ""));
            button = openHome(server).findViewById(R.id.tv_vip_purchase);
            assertEquals(View.GONE, button.getVisibility());
        }
    }

    /**
     * A guest who opens a message's db://userorder link is asked to sign in, not shown orders; the
     * orders screen, as the router opens it, shows its empty state and asks the server nothing
     * without a signed-in user's token.
     */
    @Test
    public void ordersLinkForAGuestShowsNoOrders() throws Exception {
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        try (LocalServer server = new LocalServer().answer("/cast/message/messageList", 200,
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"total\":1,\"list\":[{\"id\":1,\"title\":\"Orders\","
                        + "\"jumpConfig\":{\"type\":2,\"link\":\"db://userorder?orderType=1\"}}]}}")) {
            MessageCenterActivity centre = openOrderLink(server);
            assertFalse(String.valueOf(shadowOf(start.app).getNextStartedActivity()).contains("VipOrderActivity"));

            JumpRouter.INSTANCE.handle(centre, JumpRouter.INSTANCE.parse(centre.adapter.getItems().get(0).getJumpConfig()), true, null);
            Intent opened = shadowOf(start.app).getNextStartedActivity();
            assertEquals("1", opened.getStringExtra("extra_order_type"));
            VipOrderActivity orders = Robolectric.buildActivity(VipOrderActivity.class, opened).setup().get();
            start.run(1000);
            assertEquals(View.VISIBLE, orders.binding.titleText.getVisibility());
            assertEquals(View.GONE, orders.binding.recyclerView.getVisibility());
            assertTrue(server.requests.stream().noneMatch(r -> r.contains("/cast/order/orderList")));
        }
    }

    /**
     * A signed-in user who opens the same link gets the orders screen, which lists the orders the
     * server returns for the user's token.
     */
    @Test
    public void ordersLinkForASignedInUserListsTheServersOrders() throws Exception {
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        try (LocalServer server = LoginTest.servers().answer(CONFIG, 200, config("1", 3, 3, "VIP"))
                .answer("/cast/message/messageList", 200, "{\"code\":200,\"message\":\"ok\",\"data\":{\"total\":1,\"list\":[{\"id\":1,"
                        + "\"title\":\"Orders\",\"jumpConfig\":{\"type\":2,\"link\":\"db://userorder?orderType=1\"}}]}}")
                .answer("/cast/order/orderList", 200, "{\"code\":200,\"message\":\"ok\",\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":11,\"orderno\":\"NO-11\",\"title\":\"Year VIP\",\"payPrice\":198.0,\"status\":1,\"crTime\":\"2024-05-01 10:00\"},"
                        + "{\"id\":12,\"orderno\":\"NO-12\",\"title\":\"Month VIP\",\"payPrice\":19.9,\"status\":1,\"crTime\":\"2024-06-01 10:00\"}]}}")) {
            openHome(server);
            start.signIn(server, "tok-mei");
            LoginTest.awaitVip(start);

            openOrderLink(server);
            Intent opened = shadowOf(start.app).getNextStartedActivity();
            assertEquals(VipOrderActivity.class.getName(), opened.getComponent().getClassName());
            VipOrderActivity orders = Robolectric.buildActivity(VipOrderActivity.class, opened).setup().get();
            String request = server.awaitRequest("/cast/order/orderList", start, 5000);
            assertTrue(request, request.contains("token=tok-mei") && request.contains("orderType=1"));
            start.run(1000);
            assertEquals(View.GONE, orders.binding.titleText.getVisibility());
            assertEquals(View.VISIBLE, orders.binding.recyclerView.getVisibility());
            String shown = ProgramStart.text(orders);
            assertTrue(shown, shown.contains("Year VIP") && shown.contains("支付金额：198元")
                    && shown.contains("Month VIP") && shown.contains("支付金额：19.9元") && shown.contains("2024-06-01 10:00"));
        }
    }

    /** The home screen's message centre, with the message of the order link tapped. */
    private MessageCenterActivity openOrderLink(LocalServer server) throws Exception {
        openHome(server).findViewById(R.id.btn_message_center).performClick();
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class,
                shadowOf(start.app).getNextStartedActivity()).setup().get();
        start.run(1000);
        centre.adapter.getOnItemClick().invoke(centre.adapter.getItems().get(0));
        start.run(500);
        return centre;
    }

    /** Opens the home screen and waits until its fetch of the commercial config is applied. */
    private android.app.Activity openHome(LocalServer server) throws Exception {
        server.requests.clear();
        assertTrue(start.openLauncher());
        assertNotNull(server.awaitRequest(CONFIG, start, 5000));
        start.run(1000);
        return start.launcher;
    }

    /**
     * A restart of the program: what it kept in memory is gone (the rule, the config state, the
     * count store), and the Application starts again and fetches the config.
     */
    private void restart(LocalServer server) throws Exception {
        VipRestrictionManager.INSTANCE.setStore(null);
        VipRestrictionManager.INSTANCE.setRuleConfig(new VipRuleConfig());
        PlaybackState.enabledFlow.setValue(false);
        server.requests.clear();
        start.app.onCreate();
        assertNotNull(server.awaitRequest(CONFIG, start, 5000));
        start.run(500);
    }

    /** The purchase screen the player opened since the last call, with its arguments. */
    private VipPurchaseArgs purchaseOpened() {
        Intent intent;
        while ((intent = shadowOf(start.app).getNextStartedActivity()) != null) {
            if (VipPurchaseActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent.getParcelableExtra(VipPurchaseArgs.EXTRA_ARGS);
            }
        }
        return null;
    }

    /** Casts the video and opens the player the program starts for it. */
    private ActivityController<VideoPlayerActivity2> cast(RemoteService av) throws Exception {
        controlPoint.call(av, "SetAVTransportURI", "CurrentURI", VIDEO, "CurrentURIMetaData", "");
        controlPoint.call(av, "Play", "Speed", "1");
        for (int i = 0; i < 20; i++) {
            start.startRequestedServices().run(250);
            Intent started = shadowOf(start.app).getNextStartedActivity();
            if (started != null && VideoPlayerActivity2.class.getName().equals(started.getComponent().getClassName())) {
                ActivityController<VideoPlayerActivity2> player = Robolectric.buildActivity(VideoPlayerActivity2.class, started).setup();
                start.run(500);
                return player;
            }
        }
        throw new AssertionError("no player opened");
    }
}
