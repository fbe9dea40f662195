package com.dalsaria.screencast.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalsaria.screencast.announcement.domain.AnnouncementRepository;
import com.dalsaria.screencast.announcement.model.AnnouncementModel;
import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Announcements come from the user API's popMessage, are stored in Room and queued for display. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementSyncTest {

    @Test
    public void popMessageIsStoredQueuedAndDismissed() throws Exception {
        ProgramStart start = new ProgramStart();
        try (LocalServer server = new LocalServer().answer("/cast/message/popMessage", 200,
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"list\":[{\"id\":7,\"img\":\"http://img.example/a.png\","
                        + "\"jumpTitle\":\"Got it\",\"type\":1,\"showTime\":5,\"startTime\":0,\"endTime\":4102444800000,\"sort\":1}]}}")) {
            AnnouncementRepository repository = AnnouncementRepositoryFactory.INSTANCE.createRepository(start.app);
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.syncRemote(c));
            // The program's start asks for the commercial config beside it.
            assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("http://api.example/cast/message/popMessage")));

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
        }
    }
}
