/*
 * Serializes a report record's message to JSON with Gson and uploads it with this instance's tag.
 */
package app.report

import api.ApiFactory
import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.screencast.statistics.DBDataReportTotalBean
import mapping.Mapper

/** 使用相同 tag 来进行网络请求。  */
class MessageReporter(val tag: String) : Mapper<DBDataReportTotalBean, Any> {

    @Throws(Exception::class)
    override fun apply(t: DBDataReportTotalBean): Any {
        val message = GsonUtils.toJson(t.message)
        // ReportSender.retryEnabled is read on every call, so a change takes effect at the next
        // record: true picks primaryService and false picks secondaryService.
        return if (ReportSender.retryEnabled) {
            ApiFactory.primaryService
                .uploadClientServiceMessage(message, tag)
        } else {
            ApiFactory.secondaryService
                .uploadClientServiceMessage(message, tag)
        }
    }
}
