package com.dalsaria.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import com.dalsaria.screencast.applist.PermissionsProvider;
import com.dalsaria.screencast.message.MessageCenterActivity;
import com.dalsaria.screencast.settings.AgreementActivity;
import com.dalsaria.screencast.settings.SettingsActivity;

/**
 * The screens a user reaches from the start show their words, drawn as on a TV: the first-run
 * agreement (its links underlined and the user agreement page bundled), the settings rows and the
 * message centre's buttons. Each screen is saved as target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ScreenWordsTest {

    @Test
    public void agreementSettingsAndMessageCentreShowTheirWords() throws Exception {
        ProgramStart start = new ProgramStart();
        shadowOf(start.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        try (LocalServer server = new LocalServer().answer("/cast/message/messageList", 200,
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"total\":1,\"list\":[{\"id\":1,\"title\":\"Welcome\"}]}}")) {
            assertTrue(start.openLauncher());
            Activity home = start.launcher;

            ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
            AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, asked.intent).setup().get();
            shows(start, agreement, "agreement", R.string.agreement_title, R.string.agreement_agree, R.string.agreement_disagree,
                    R.string.agreement_user_link, R.string.agreement_privacy_link);
            for (int link : new int[] {R.id.bt_user_agreement, R.id.bt_privacy_agreement}) {
                Spanned text = (Spanned) ((TextView) agreement.findViewById(link)).getText();
                UnderlineSpan[] underline = text.getSpans(0, text.length(), UnderlineSpan.class);
                assertEquals(1, text.getSpanStart(underline[0]));
                assertEquals(5, text.getSpanEnd(underline[0]));
            }
            String page = opened(start, agreement.findViewById(R.id.bt_user_agreement)).getStringExtra("local_url");
            try (Scanner in = new Scanner(start.app.getAssets().open(page.replace("file:///android_asset/", "")))) {
                assertTrue(in.useDelimiter("\\A").next().contains("<title>User agreement</title>"));
            }
            agreement.findViewById(R.id.btn_setting).performClick();
            shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(agreement).getResultIntent());
            start.startRequestedServices();

            Intent settings = opened(start, home.findViewById(R.id.ll_setting));
            assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
            shows(start, Robolectric.buildActivity(SettingsActivity.class, settings).setup().get(), "settings",
                    R.string.settings_rename_device, R.string.settings_update_check, R.string.settings_more,
                    R.string.settings_help_center, R.string.settings_about);

            Intent centre = opened(start, home.findViewById(R.id.btn_message_center));
            assertEquals(MessageCenterActivity.class.getName(), centre.getComponent().getClassName());
            shows(start, Robolectric.buildActivity(MessageCenterActivity.class, centre).setup().get(), "message-centre",
                    R.string.message_center_mark_all_read, R.string.message_open, R.string.message_delete);
        }
    }

    /** The activity that a click on {@code view} starts. */
    private static Intent opened(ProgramStart start, View view) {
        while (shadowOf(start.app).getNextStartedActivity() != null) { }
        view.performClick();
        return shadowOf(start.app).getNextStartedActivity();
    }

    /** Lets the screen settle, saves its picture and checks that it shows each of the texts. */
    private static void shows(ProgramStart start, Activity screen, String name, int... texts) throws Exception {
        start.run(1000).relayout(screen);
        Activity home = start.launcher;
        start.launcher = screen;
        start.saveLauncherPng(new File("target/screen-" + name + ".png"));
        start.launcher = home;
        String shown = ProgramStart.text(screen);
        for (int text : texts) assertTrue(shown, shown.contains(screen.getString(text)));
    }
}
