package com.dalsaria.screencast.settings.diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.castdiagnosis.common.AnalysisResult;
import com.dalsaria.screencast.castdiagnosis.common.Msg;
import com.dalsaria.screencast.castdiagnosis.common.msg.ServiceInfo;
import com.dalsaria.screencast.startup.StartupService;
import com.dalsaria.screencast.widget.NetDiagnosisStepView;
import com.google.gson.Gson;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;

import app.net.DiagnosisManager;

/**
 * The diagnosis screen runs its local checks (its WebSocket service and the mDNS lookup of this
 * TV's cast services), then a phone helper connects over the WebSocket, names its model and reports
 * which of this TV's cast services it found; the screen steps through each row and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnosisTest {

    private static int textColor(NetDiagnosisStepView step) {
        return ((TextView) step.findViewById(R.id.tv_step_desc)).getCurrentTextColor();
    }

    private static int color(NetDiagnosisStepView step, String name) throws Exception {
        Field field = NetDiagnosisStepView.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Integer) field.get(step);
    }

    private static String result(Gson gson, String serviceType, boolean found) {
        AnalysisResult result = new AnalysisResult(serviceType);
        result.setType("mdns");
        result.setHasDbLocal(found);
        result.setErrorCode(found ? AnalysisResult.FINISH : AnalysisResult.ERROR);
        return gson.toJson(new Msg(null, gson.toJson(result), 0, DiagnosisManager.MSG_RESULT, null));
    }

    private ProgramStart start;
    private NetDiagnosisActivity activity;
    private final Gson gson = new Gson();
    private final StringBuilder received = new StringBuilder();

    /**
     * Starts the receiver as model DBD3X, opens the diagnosis screen until its local checks are
     * done and connects a phone ("Pixel 7") to its WebSocket service; the phone's model shows. A
     * help server, when given, is closed once the TV has fetched its feedback code.
     */
    private WebSocket connectPhone(LocalServer help) throws Exception {
        ShadowBuild.setModel("DBD3X");
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.app.startService(new Intent(start.app, StartupService.class));
        start.startRequestedServices().run(4000);
        StartupService service = start.service(StartupService.class);
        Intent bind = new Intent(start.app, StartupService.class);
        shadowOf(start.app).setComponentNameAndServiceForBindService(
                new ComponentName(start.app, StartupService.class), service.onBind(bind));

        activity = Robolectric.buildActivity(NetDiagnosisActivity.class).setup().get();
        // The local mDNS lookups take up to their 15 s timeout; the screen's clock stands still
        // meanwhile, so its one-minute suggestion countdown does not end the diagnosis first.
        for (int i = 0; i < 200 && activity.getLocalResults().size() < 3; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("local checks: " + activity.getLocalResults(), activity.getLocalResults().size() >= 3);
        if (help != null) {
            assertNotNull(help.awaitRequest("/v1/core/screenFeedbackQrcode", start, 5000));
            start.run(500);
            help.close();
        }

        Field managerField = NetDiagnosisActivity.class.getDeclaredField("diagnosisManager");
        managerField.setAccessible(true);
        Method serviceUrl = DiagnosisManager.class.getDeclaredMethod("serviceUrl");
        serviceUrl.setAccessible(true);
        String url = (String) serviceUrl.invoke(managerField.get(activity));
        System.out.println("diagnosis service: " + url);

        // The string callback is set on the socket's own thread as it connects, before the TV's
        // first message can arrive.
        WebSocket phone = AsyncHttpClient.getDefaultInstance().websocket(url, (String) null, (e, socket) -> {
            if (socket != null) socket.setStringCallback(text -> {
                synchronized (received) {
                    received.append(text).append('\n');
                }
            });
        }).get(10, TimeUnit.SECONDS);
        ServiceInfo phoneInfo = new ServiceInfo(1, "1.0", "test", "Pixel 7", 1, "NETWORK_WIFI", "phone", null);
        phone.send(gson.toJson(new Msg(null, gson.toJson(phoneInfo), 0, DiagnosisManager.MSG_SERVICE_INFO, null)));
        start.run(1500);

        assertEquals(View.VISIBLE, activity.getBinding().groupMobileDiagnosis.getVisibility());
        assertEquals(View.GONE, activity.getBinding().groupQr.getVisibility());
        assertEquals("Pixel 7", ((TextView) activity.getBinding().stepDeviceModel.findViewById(R.id.tv_step_desc)).getText().toString());
        return phone;
    }

    @Test
    public void aPhoneReportsTheCastServicesAndTheScreenFinishes() throws Exception {
        WebSocket phone = connectPhone(null);
        phone.send(result(gson, "_airplay._tcp.local.", true));
        phone.send(result(gson, "_db_cast_screen._tcp.local.", true));
        phone.send(result(gson, "dlna", false));
        start.run(1500);

        assertEquals(color(activity.getBinding().stepAirplayServer, "colorSuccess"), textColor(activity.getBinding().stepAirplayServer));
        assertEquals(color(activity.getBinding().stepCastServer, "colorSuccess"), textColor(activity.getBinding().stepCastServer));
        assertEquals(color(activity.getBinding().stepDlna, "colorFailed"), textColor(activity.getBinding().stepDlna));
        assertTrue(activity.isDiagnosisFinished());
        assertTrue(activity.getBinding().btDiagnosis.isFocusable());
        assertEquals(activity.getString(R.string.str_diagnosis_btn_no), activity.getBinding().btDiagnosis.getText().toString());
        synchronized (received) {
            assertTrue(received.toString(), received.indexOf("\"msgType\":1") >= 0);
        }
        phone.close();
    }

    /**
     * The TV's own cast services pass its local check, and once a phone reports that it finds
     * every service the result screen opens: it shows that nothing is wrong.
     */
    @Test
    public void aPhoneThatFindsEveryServiceGetsTheNoErrorResult() throws Exception {
        // The help server answers the TV's feedback code, so the TV has its network.
        WebSocket phone = connectPhone(new LocalServer().answer("/v1/core/screenFeedbackQrcode", 200,
                "{\"code\":200,\"data\":{\"url\":\"http://help.example/feedback\"}}"));
        while (shadowOf(start.app).getNextStartedActivity() != null) { }
        for (String type : new String[] {"_airplay._tcp.local.", "_db_cast_screen._tcp.local.", "dlna", AnalysisResult.SERVICE_dbcast}) {
            phone.send(result(gson, type, true));
        }
        start.run(1500);

        assertTrue(activity.isFinishing());
        Intent opened = shadowOf(start.app).getNextStartedActivity();
        assertEquals(DiagnosisResultActivity.class.getName(), opened.getComponent().getClassName());
        DiagnosisResultActivity result = Robolectric.buildActivity(DiagnosisResultActivity.class, opened).setup().get();
        assertEquals(result.getString(R.string.str_diagnosis_no_error), ((TextView) result.findViewById(R.id.tv_result_title)).getText().toString());
        phone.close();
    }
}
