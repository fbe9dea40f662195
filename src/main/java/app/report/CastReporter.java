/*
 * Turns cast-related UI events into flat string maps and passes them to the shared EventTracker.
 * Each report method fills a HashMap, stamps a model name, and calls send, which flattens the
 * entries into string pairs tracked under that model. Content events go under dbtp_content through
 * reportContent, video-pop and definition events under dbtp_phone_cast, and cast beans are
 * forwarded whole. The reporter is a lazily created singleton.
 */
package app.report;

import com.blankj.utilcode.util.GsonUtils;
import com.dalsaria.screencast.common.statistics.CastReportBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import analytics.EventTracker;

import stats.CastReportCallback;
import stats.ReportEvent;

public final class CastReporter implements CastReportCallback {
    public static CastReporter instance;

    @Override
    public final void reportFunction(String function, Pair<String, String>... pairArr) {
        // Pairs are added after function, so a pair whose first value is function replaces it.
        HashMap hashMap = new HashMap();
        hashMap.put("function", function);
        for (Pair pair : pairArr) {
            hashMap.put(pair.getFirst(), pair.getSecond());
        }
        reportContent(hashMap);
    }

    /**
     * The map must be a HashMap or the cast throws ClassCastException; model is put last, so it
     * overrides any model entry the caller supplied.
     */
    public static void reportContent(Map map) {
        ((HashMap) map).put("model", "dbtp_content");
        send("dbtp_content", map);
    }

    /**
     * Each item must be a ReportEvent whose content is JSON for a map; it is sent under
     * dbtp_content as parsed, without the model entry that reportContent adds.
     */
    public final void reportContentList(List list) {
        for (Object item : list) {
            send("dbtp_content", GsonUtils.fromJson(((ReportEvent) item).content, HashMap.class));
        }
    }

    @Override
    public final void reportOptionClick(String optionName) {
        HashMap hashMap = new HashMap();
        hashMap.put("function", "content");
        hashMap.put("option_name", optionName);
        hashMap.put("action", "click");
        reportContent(hashMap);
    }

    @Override
    public final void reportHomeFunction(String homeFunction) {
        HashMap hashMap = new HashMap();
        hashMap.put("function", "content");
        hashMap.put("home_func", homeFunction);
        hashMap.put("action", "click");
        reportContent(hashMap);
    }

    @Override
    public final void reportWiredScreenCast(String optionName, String action) {
        HashMap hashMap = new HashMap();
        hashMap.put("function", "content");
        hashMap.put("home_func", "wired_screen_cast");
        hashMap.put("option_name", optionName);
        hashMap.put("action", action);
        reportContent(hashMap);
    }

    @Override
    public final void reportVideoCastPop(Pair<String, String>... pairArr) {
        HashMap hashMap = new HashMap();
        hashMap.put("function", "video_cast_pop");
        for (Pair pair : pairArr) {
            hashMap.put(pair.getFirst(), pair.getSecond());
        }
        // Set after the pairs so no caller-supplied pair can replace the model.
        hashMap.put("model", "dbtp_phone_cast");
        send("dbtp_phone_cast", hashMap);
    }

    @Override
    public final void reportDefinitionChange(Pair<String, String>... pairArr) {
        HashMap hashMap = new HashMap();
        hashMap.put("function", "change_definition");
        for (Pair pair : pairArr) {
            hashMap.put(pair.getFirst(), pair.getSecond());
        }
        hashMap.put("model", "dbtp_phone_cast");
        send("dbtp_phone_cast", hashMap);
    }

    @Override
    public final void reportCastBean(CastReportBean castReportBean) {
        // A null bean is ignored; otherwise its model is overwritten before reporting.
        if (castReportBean != null) {
            castReportBean.setModel("dbtp_phone_cast");
            EventTracker.getInstance().report(castReportBean);
        }
    }

    /** Sends the map's entries as the parameters of the event named by model. */
    public static void send(String model, Map map) {
        // Keys and values go through String.valueOf, so a null becomes the text null, and pair
        // order follows the map's iteration order; for example {function=content, action=click}
        // yields two pairs under the given model.
        Pair<String, String>[] params = new Pair[map.size()];
        int i = 0;
        for (Object entry : map.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            params[i++] = new Pair<>(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        EventTracker.getInstance().track(model, params);
    }

    public static CastReporter getInstance() {
        // Checks again inside the class lock so two first callers that both passed the outer check
        // do not each construct an instance.
        if (instance == null) {
            synchronized (CastReporter.class) {
                if (instance == null) {
                    instance = new CastReporter();
                }
            }
        }
        return instance;
    }

}
