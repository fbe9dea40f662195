package stats;

import com.dalsaria.screencast.common.statistics.CastReportBean;

import kotlin.Pair;

/**
 * Reports of the cast receiver's screens: functions used, options clicked, cast pop-ups,
 * definition changes and finished casts.
 */
public interface CastReportCallback {
    void reportFunction(String function, Pair<String, String>... pairArr);

    void reportOptionClick(String optionName);

    void reportHomeFunction(String homeFunction);

    void reportWiredScreenCast(String optionName, String action);

    void reportVideoCastPop(Pair<String, String>... pairArr);

    void reportDefinitionChange(Pair<String, String>... pairArr);

    void reportCastBean(CastReportBean castReportBean);
}
