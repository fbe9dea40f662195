package analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.report.CastReporter;
import com.dalsaria.screencast.common.statistics.CastReportBean;
import java.util.List;
import logging.Logger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** A cast report becomes one event whose parameters are the bean's fields under their report names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventTrackerTest {

    @After
    public void off() {
        Logger.setEnabled(false);
    }

    @Test
    public void castReportFieldsBecomeEventParameters() {
        Logger.setIS_LOG_SWITCH(true);
        CastReportBean report = new CastReportBean(2);
        report.setErrorType("timeout");
        CastReporter.getInstance().reportCastBean(report);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventTracker");
        String event = logs.get(logs.size() - 1).msg;
        assertTrue(event, event.startsWith("event: dbtp_phone_cast "));
        assertTrue(event, event.contains("(cast_type, 2)"));
        assertTrue(event, event.contains("(error_type, timeout)"));
        assertTrue(event, event.contains("(model, dbtp_phone_cast)"));
        assertTrue(event, event.contains("(cast_id, " + report.getCastId() + ")"));
        assertFalse(event, event.contains("startTime"));
        assertFalse(event, event.contains("content_video_codec"));
    }
}
