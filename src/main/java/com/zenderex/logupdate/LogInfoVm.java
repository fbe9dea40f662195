package com.zenderex.logupdate;

import java.io.Serializable;

/** One row of the log list: a title and the text under it. */
public class LogInfoVm implements Serializable {
    private final String title;
    private final String subTitle;

    public LogInfoVm(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
