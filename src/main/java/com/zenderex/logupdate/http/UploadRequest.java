/*
 * Carries the code and message that UploadDataBeanParser reads from the upload-record reply; the
 * setters return this for chaining.
 */
package com.zenderex.logupdate.http;

public class UploadRequest {

    private String msg;
    private String code;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UploadRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public UploadRequest setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        return "UploadRequest{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
