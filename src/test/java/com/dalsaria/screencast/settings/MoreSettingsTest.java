package com.dalsaria.screencast.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.common.config.AppConfig2;

import app.state.PlaybackState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * More settings: the decode type picker lists its options and stores the chosen one; with the
 * server's VIP rules on, the AirPlay resolution picker keeps a guest at 720P and opens the VIP
 * purchase screen for 1080P.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {

    private static void pick(MoreSettingsActivity settings, ProgramStart start, int position) throws Exception {
        start.run(500);
        DialogFragment picker = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("SettingDialog");
        RecyclerView options = picker.requireView().findViewById(R.id.picker_recycler);
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
        start.run(500);
    }

    @Test
    public void decodeTypeIsStoredAndGuestResolutionStaysAt720P() throws Exception {
        ShadowBuild.setModel("DBD3X");
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.installProviders().startRequestedServices().run(3000);
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();

        settings.binding.msivDecodeType.performClick();
        pick(settings, start, 1);
        assertEquals(2, AppConfig2.getDecodeType());

        // The server's VIP rules are on, as its auth config turns them on.
        PlaybackState.enabledFlow.setValue(true);
        settings.binding.msivResolution.performClick();
        pick(settings, start, 0);
        assertEquals("720P", AppConfig2.resolution());
        assertEquals("com.dalsaria.screencast.vip.VipPurchaseActivity",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
