package com.dalsaria.screencast.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.applist.AppListActivity;
import com.dalsaria.screencast.applist.PermissionsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen fetches the message list and shows the unread badge; the message centre lists
 * the messages, marks them all read and deletes one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void homeFetchesMessagesAndTheCentreReadsAndDeletesThem() throws Exception {
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        shadowOf(start.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        try (LocalServer server = new LocalServer().answer("/cast/message/messageList", 200,
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"total\":2,\"list\":["
                        + "{\"id\":1,\"title\":\"Welcome\",\"subtitle\":\"first\"},"
                        + "{\"id\":2,\"title\":\"News\",\"jumpConfig\":{\"type\":1,\"link\":\"http://h.example/n\"}}]}}")) {
            assertTrue(start.openLauncher());
            AppListActivity home = (AppListActivity) start.launcher;
            assertTrue(server.awaitRequest("/cast/message/messageList?channel=", start, 5000) != null);
            start.run(1000);
            assertEquals(View.VISIBLE, home.unreadBadge.getVisibility());

            home.findViewById(R.id.btn_message_center).performClick();
            Intent opened = shadowOf(start.app).getNextStartedActivity();
            MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, opened).setup().get();
            start.run(1000);
            assertEquals(2, centre.adapter.getItems().size());
            assertTrue(centre.adapter.getItems().get(0).getHasUnreadDot());

            centre.binding.tvMarkAllRead.performClick();
            start.run(1000);
            assertFalse(centre.adapter.getItems().get(0).getHasUnreadDot());
            assertEquals(View.GONE, home.unreadBadge.getVisibility());

            centre.adapter.getOnItemAction().invoke(centre.adapter.getItems().get(0));
            start.run(1000);
            assertEquals(1, centre.adapter.getItems().size());
        }
    }
}
