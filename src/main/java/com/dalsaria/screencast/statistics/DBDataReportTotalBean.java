package com.dalsaria.screencast.statistics;

import androidx.annotation.Keep;

@Keep
public class DBDataReportTotalBean {
    private DBDataReportMessageBean message;

    public DBDataReportMessageBean getMessage() {
        return message;
    }

    public void setMessage(DBDataReportMessageBean message) {
        this.message = message;
    }
}
