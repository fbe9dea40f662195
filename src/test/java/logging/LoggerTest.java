package logging;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The log switch that StartupService's receiver flips (com.dalsaria.launcher.log.switch, isPrint). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoggerTest {

    @After
    public void off() {
        Logger.setEnabled(false);
    }

    private long lines(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void outputFollowsTheSwitch() {
        Logger.setEnabled(false);
        Logger.d("T1", "hidden");
        Logger.info("T1", "hidden");
        assertEquals(0, lines("T1"));

        Logger.setIS_LOG_SWITCH(true);
        Logger.d("T1", "shown");
        Logger.info("T1", "shown");
        assertEquals(2, lines("T1"));
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("T1").get(1).type);

        Logger.setIS_LOG_SWITCH(false);
        Logger.log("T1", "hidden again");
        assertEquals(2, lines("T1"));
    }
}
