package com.dalsaria.screencast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.startup.StartupService;

/**
 * The rename screen: a preset name renames the running receiver, and "restore the original name"
 * gives it back the model's name.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameTest {

    @Test
    public void presetNameRenamesTheReceiverAndRestoreGivesTheModelName() throws Exception {
        ShadowBuild.setModel("DBD3X");
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.installProviders().startRequestedServices().run(3000);
        StartupService service = start.service(StartupService.class);
        assertEquals("DBD3X", service.getDeviceName());

        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class).setup().get();
        start.run(500);
        RecyclerView list = rename.findViewById(R.id.list_view);
        String preset = rename.getResources().getStringArray(R.array.device_name_list)[1];
        // The header row (custom name, restore) comes before the preset names.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(rename.isFinishing());
        start.startRequestedServices().run(3000);
        assertEquals(preset, service.getDeviceName());

        RenameActivity again = Robolectric.buildActivity(RenameActivity.class).setup().get();
        start.run(500);
        ViewGroup headers = (ViewGroup) ((RecyclerView) again.findViewById(R.id.list_view)).findViewHolderForAdapterPosition(0).itemView;
        headers.getChildAt(1).performClick();
        start.startRequestedServices().run(3000);
        assertEquals("DBD3X", service.getDeviceName());
    }
}
