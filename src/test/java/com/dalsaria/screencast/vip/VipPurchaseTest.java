package com.dalsaria.screencast.vip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The VIP screen loads the plans from the server and shows the one the server marks as selected;
 * a guest gets no payment QR code until logged in.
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
}
