package com.dalsaria.screencast.settings.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;

/**
 * The help centre lists the server's topics with "contact us" last; when the server fails it
 * lists the topics bundled with the app, without the USB topic.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {

    private static String open(LocalServer server) throws Exception {
        ProgramStart start = new ProgramStart();
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        assertNotNull(server.awaitRequest("/v1/core/screenHelpQuestions", start, 10000));
        // The list ends with "contact us" once it is shown.
        for (int i = 0; i < 40 && !ProgramStart.text(help).contains("Contact us"); i++) start.run(250);
        return ProgramStart.text(help);
    }

    @Test
    public void showsTheServersTopics() throws Exception {
        try (LocalServer server = new LocalServer().answer("/v1/core/screenHelpQuestions", 200,
                "{\"code\":0,\"data\":[{\"id\":7,\"title\":\"Remote topic\",\"item\":[]}],\"message\":\"ok\",\"time\":0}")) {
            String shown = open(server);
            assertTrue(shown, shown.contains("Remote topic"));
            assertTrue(shown.contains("Contact us"));
        }
    }

    @Test
    public void serverFailureShowsTheBundledTopics() throws Exception {
        try (LocalServer server = new LocalServer().answer("/v1/core/screenHelpQuestions", 500, "")) {
            String shown = open(server);
            assertTrue(shown, shown.contains("Cast from Android"));
            assertFalse(shown.contains("USB cast"));
            assertTrue(shown.contains("Contact us"));
        }
    }
}
