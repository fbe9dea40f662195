/*
 * Serializes a report record's message to JSON with Gson and uploads it with the tag. The tag is
 * declared Any and cast to String on every call; ReportSender.retryEnabled picks the primary or
 * the secondary service.
 */
package app.report

import api.ApiFactory
import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.screencast.statistics.DBDataReportTotalBean
import mapping.Mapper

class TaggedReporter(val tag: Any) : Mapper<DBDataReportTotalBean, Any> {

    @Throws(Exception::class)
    override fun apply(backupChasChannelBean: DBDataReportTotalBean): Any {
        // A tag that is not a String throws ClassCastException here, before any serialization or
        // upload happens.
        val requestTag = tag as String
        val message = GsonUtils.toJson(backupChasChannelBean.message)
        return if (ReportSender.retryEnabled) {
            ApiFactory.primaryService
                .uploadClientServiceMessage(message, requestTag)
        } else {
            ApiFactory.secondaryService
                .uploadClientServiceMessage(message, requestTag)
        }
    }
}
