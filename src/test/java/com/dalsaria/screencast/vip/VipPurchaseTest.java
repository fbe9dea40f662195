package com.dalsaria.screencast.vip;

import static api.EncryptedHeaderInterceptorTest.decrypt;
import static api.EncryptedHeaderInterceptorTest.param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.applist.PermissionsProvider;
import com.dalsaria.screencast.auth.LoginTest;
import com.dalsaria.screencast.auth.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The VIP screen loads the plans from the server and shows the one the server marks as selected;
 * a guest gets no payment QR code until logged in. A signed-in user gets the payment QR code of
 * the selected plan from the server, which here plays the payment server too: the order stays
 * unpaid until the test, playing the phone that paid, makes the server answer it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    @Test
    public void plansAreShownAndTheQrWaitsForLogin() throws Exception {
        ProgramStart start = new ProgramStart();
        try (LocalServer server = new LocalServer().answer("/cast/center/goodsList", 200,
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"id\":\"p\",\"title\":\"VIP\",\"items\":["
                        + "{\"id\":\"m\",\"title\":\"Monthly\",\"price\":\"9.9\",\"selected\":0},"
                        + "{\"id\":\"y\",\"title\":\"Yearly\",\"price\":\"99.0\",\"selected\":1}]}}")) {
            VipPurchaseActivity screen = Robolectric.buildActivity(VipPurchaseActivity.class).setup().get();
            assertNotNull(server.awaitRequest("/cast/center/goodsList", start, 5000));
            start.run(1000);

            String shown = ProgramStart.text(screen);
            assertTrue(shown, shown.contains("Monthly") && shown.contains("Yearly"));
            assertTrue(shown, shown.contains("99.0"));
            assertNull(((ImageView) screen.findViewById(R.id.iv_pay_qrcode)).getDrawable());
        }
    }

    private static final String GOODS = "{\"code\":200,\"message\":\"ok\",\"data\":{\"id\":\"p\",\"title\":\"VIP\",\"items\":["
            + "{\"id\":\"m\",\"title\":\"Monthly\",\"price\":\"9.9\",\"selected\":0},"
            + "{\"id\":\"y\",\"title\":\"Yearly\",\"price\":\"99.0\",\"selected\":1}]}}";
    private static final String PAY_URL = "https://pay.example/cashier?orderno=NO-1";

    /** The user servers of "Mei" (dbid D100), not VIP, with the plans and the payment server. */
    private static LocalServer payServers(String payQr) throws Exception {
        return LoginTest.servers()
                .answer("/cast/user/getVipInfo", 200, "{\"code\":200,\"data\":{\"vip\":{\"isVip\":0,\"status\":0}}}")
                .answer("/cast/center/goodsList", 200, GOODS)
                .answer("/cast/center/payQrcode", 200, payQr)
                .answer("/cast/order/payStatus", 200, "{\"code\":200,\"data\":{\"status\":0,\"statusText\":\"unpaid\"}}");
    }

    /** Signs "Mei" in from the home screen, then opens the VIP screen with the home VIP button. */
    private static VipPurchaseActivity signedInVipScreen(ProgramStart start, LocalServer server) throws Exception {
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        shadowOf(start.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        assertTrue(start.openLauncher());
        start.signIn(server, "tok-mei");
        assertFalse(LoginTest.awaitVip(start).getVip().isVip());
        while (shadowOf(start.app).getNextStartedActivity() != null) { }
        start.launcher.findViewById(R.id.tv_vip_purchase).performClick();
        return Robolectric.buildActivity(VipPurchaseActivity.class, shadowOf(start.app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void signedInUserPaysByQrCodeAndBecomesVip() throws Exception {
        ProgramStart start = new ProgramStart();
        try (LocalServer server = payServers("{\"code\":200,\"data\":{\"orderno\":\"NO-1\",\"pid\":\"y\","
                + "\"title\":\"Yearly\",\"totalFee\":99.0,\"payUrl\":\"" + PAY_URL + "\"}}")) {
            VipPurchaseActivity screen = signedInVipScreen(start, server);
            String asked = server.awaitRequest("/cast/center/payQrcode", start, 5000).split("\\?", 2)[1];
            assertEquals("Northwind", decrypt(param(asked, "channel")));
            assertEquals("D100", decrypt(param(asked, "dbid")));
            assertEquals("y", decrypt(param(asked, "gpid")));
            ImageView code = screen.findViewById(R.id.iv_pay_qrcode);
            for (int t = 0; t < 5000 && !(code.getDrawable() instanceof BitmapDrawable); t += 250) start.run(250);
            assertEquals(PAY_URL, ProgramStart.scan(((BitmapDrawable) code.getDrawable()).getBitmap()));

            // Unpaid: the status is polled and the user stays a non-VIP.
            String polled = server.awaitRequest("/cast/order/payStatus", start, 5000).split("\\?", 2)[1];
            assertEquals("NO-1", decrypt(param(polled, "orderno")));
            start.run(2500);
            assertFalse(UserManager.INSTANCE.getState().getVip().isVip());
            assertTrue(ProgramStart.text(screen).contains(screen.getString(R.string.vip_status_non_vip)));

            // The phone pays: the server answers the order paid and the account VIP.
            server.requests.clear();
            server.answer("/cast/user/getVipInfo", 200, "{\"code\":200,\"data\":{\"vip\":{\"isVip\":1,\"status\":1,\"endtime\":1900000000}}}")
                    .answer("/cast/order/payStatus", 200, "{\"code\":200,\"data\":{\"status\":1,\"statusText\":\"paid\"}}");
            assertNotNull(server.awaitRequest("/cast/user/getVipInfo", start, 5000));
            start.run(1000);
            assertTrue(UserManager.INSTANCE.getState().getVip().isVip());
            String shown = ProgramStart.text(screen);
            assertTrue(shown, shown.contains("VIP until 2030-"));
            assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("VipPurchasePaymentSuccessDialog"));
        }
    }

    @Test
    public void payQrCodeErrorShowsTheErrorState() throws Exception {
        ProgramStart start = new ProgramStart();
        try (LocalServer server = payServers("{\"code\":500,\"message\":\"no stock\"}")) {
            VipPurchaseActivity screen = signedInVipScreen(start, server);
            assertNotNull(server.awaitRequest("/cast/center/payQrcode", start, 5000));
            start.run(1000);
            assertEquals(screen.getString(R.string.vip_qr_error), ((TextView) screen.findViewById(R.id.tv_pay_status)).getText().toString());
            assertNull(((ImageView) screen.findViewById(R.id.iv_pay_qrcode)).getDrawable());
        }
    }
}
