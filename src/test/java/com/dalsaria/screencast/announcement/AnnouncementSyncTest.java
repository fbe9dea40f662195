package com.dalsaria.screencast.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalsaria.screencast.announcement.domain.AnnouncementRepository;
import com.dalsaria.screencast.announcement.model.AnnouncementModel;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppUtil;

/** Announcements come from the user API's popMessage, are stored in Room and queued for display. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementSyncTest {

    @Test
    public void popMessageIsStoredQueuedAndDismissed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.blankj.utilcode.util.Utils.init(app);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String[] path = new String[1];
        server.createContext("/", exchange -> {
            path[0] = exchange.getRequestURI().getPath();
            byte[] body = ("{\"code\":200,\"message\":\"ok\",\"data\":{\"list\":[{\"id\":7,\"img\":\"http://img.example/a.png\","
                    + "\"jumpTitle\":\"Got it\",\"type\":1,\"showTime\":5,\"startTime\":0,\"endTime\":4102444800000,\"sort\":1}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            AppUtil.setBaseUrl("http://localhost:" + server.getAddress().getPort() + "/");
            AnnouncementRepository repository = AnnouncementRepositoryFactory.INSTANCE.createRepository(app);
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.syncRemote(c));
            assertEquals("/cast/message/popMessage", path[0]);

            List<AnnouncementModel> queue = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> repository.loadDisplayQueue(c));
            assertEquals(1, queue.size());
            assertEquals("7", queue.get(0).getId());
            assertEquals("Got it", queue.get(0).getButtonText());
            assertEquals(5, queue.get(0).getCountdownSeconds());

            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.markDismissed(queue.get(0), c));
            List<AnnouncementModel> after = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> repository.loadDisplayQueue(c));
            assertTrue(after.isEmpty());
        } finally {
            server.stop(0);
        }
    }
}
