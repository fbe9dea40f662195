package com.zenderex.logupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.dalsaria.screencast.LocalServer;
import com.zenderex.logupdate.logcollect.DefaultLogCollectStrategy;
import com.zenderex.logupdate.logload.ALiYunLogLoadStrategy;
import com.zenderex.logupdate.logwrite.DatatranshubLogWriteStrategy;

/**
 * The README's example of the log library: set up with its own strategies and its view shown, the
 * view's button opens the collection and then pushes it; the collected file is uploaded to the
 * OSS endpoint that the log service's config names and its address is recorded with the service.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    private LocalServer server;
    private ActivityController<Activity> screen;

    @Before
    public void newProcess() throws Exception {
        // The loader is a per-process singleton that keeps its first context's preferences.
        Constructor<LogLoader> loader = LogLoader.class.getDeclaredConstructor();
        loader.setAccessible(true);
        LogLoader.LogLoaders.logLoader = loader.newInstance();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        server.close();
    }

    /** The README's example, as a caller writes it. */
    private static LogView example(Activity activity) {
        LogConfiguration.create()
                .setAppkey("demo-key")
                .setAppSecret("demo-secret")
                .setLogWriteStrategy(new DatatranshubLogWriteStrategy(activity.getFilesDir() + "/logs"))
                .setLogCollectStrategy(new DefaultLogCollectStrategy())
                .setLogLoadStrategy(ALiYunLogLoadStrategy.Builder.create().builder(activity))
                .init(activity);
        LogView logView = new LogView(activity);
        activity.setContentView(logView);
        logView.loadData(LogViewBuilder.create().setUUID("tv-0001").setTitle("Device logs")
                .setQrTitle("Scan to report").setQrInfo("http://help.example/report?uuid=tv-0001").build());
        return logView;
    }

    /** Runs the example against the local log service, the OSS endpoint answering {@code ossStatus}. */
    private Button collectAndPush(int ossStatus) throws Exception {
        server = new LocalServer().serveHttps("api.logservice.example")
                .answer("/v1/log_oss_config", 200, "{\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"AccessKeyId\":\"key-id\","
                        + "\"AccessKeySecret\":\"key-secret\",\"SecurityToken\":\"sts-token\",\"Expiration\":\"2099-01-01T00:00:00Z\","
                        + "\"Endpoint\":\"http://oss.example\",\"BucketName\":\"tv-logs\",\"Domain\":\"http://logs.example\"}}")
                .answer("/v1/log_oss_record", 200, "{\"code\":\"0\",\"msg\":\"ok\"}")
                .answerUnder("/oslogs/", ossStatus, ossStatus == 200 ? "" : "<Error><Code>AccessDenied</Code></Error>");
        screen = Robolectric.buildActivity(Activity.class).setup();
        Button trigger = example(screen.get()).findViewById(R.id.tv_group_load);
        trigger.performClick();
        LogLoader.write("cast started from phone-42");
        trigger.performClick();
        for (int i = 0; i < 80 && server.requests.stream().noneMatch(r -> r.contains("/oslogs/")); i++) Thread.sleep(100);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        return trigger;
    }

    private String request(String part) {
        return server.requests.stream().filter(r -> r.contains(part)).findFirst().orElse(null);
    }

    private String[] keptLogs() {
        return new File(screen.get().getFilesDir(), "logs/data").list();
    }

    @Test
    public void collectedLogsAreUploadedAndRecorded() throws Exception {
        Button trigger = collectAndPush(200);
        String config = request("/v1/log_oss_config");
        assertNotNull("the OSS config was not asked for", config);
        assertTrue(config, config.contains("appkey=demo-key") && config.contains("sign="));

        Map.Entry<String, byte[]> put = server.bodies.entrySet().stream().filter(e -> e.getKey().contains("/oslogs/")).findFirst().orElseThrow();
        assertTrue(put.getKey(), put.getKey().contains("/oslogs/com.dalsaria.screencast/") && put.getKey().contains("/tv-0001/"));
        String uploaded = new String(put.getValue(), StandardCharsets.UTF_8);
        assertTrue(uploaded, uploaded.contains("cast started from phone-42"));

        String record = request("/v1/log_oss_record");
        assertNotNull("the upload was not recorded", record);
        String objectKey = put.getKey().substring(put.getKey().indexOf("/oslogs/"));
        assertTrue(record, record.contains("path=" + Uri.encode("http://logs.example" + objectKey)) && record.contains("uuid=tv-0001"));
        assertEquals("the uploaded file stays", 0, keptLogs().length);
        assertEquals("开启日志", trigger.getText().toString());
    }

    @Test
    public void failedUploadIsReportedAndKeptForRetry() throws Exception {
        Button trigger = collectAndPush(403);
        assertNotNull("nothing reached the OSS endpoint", request("/oslogs/"));
        assertNull("a failed upload was recorded", request("/v1/log_oss_record"));
        assertEquals(1, keptLogs().length);
        assertEquals("上报失败，正在重试", trigger.getText().toString());
    }
}
