/*
 * Describes a failed step as a code plus optional details. The factories cover two cases: a token
 * reply is kept with code 11, and a failed upload keeps the file path with code 20. Other codes
 * and the free-text errorInfo are set through the chainable setters.
 */
package com.zenderex.logupdate.logload;

import com.zenderex.logupdate.http.AppInfoRequest;

import java.io.Serializable;

/**
 * 错误信息
 */
public final class ErrorInfo implements Serializable {
    /**
     * Codes 10 to 12 belong to the token service and 20 to the upload; a new ErrorInfo starts at 0
     * until a code is set.
     */
    public static final int ERROR_SERVICE = 10;
    public static final int ERROR_SERVICE_RETURN = 11;
    public static final int ERROR_SERVICE_REQUEST = 12;
    public static final int ERROR_UPLOAD = 20;
    private int errorCode;
    private String errorInfo;
    private AppInfoRequest appInfoRequest;
    private String path;

    /**
     * Wraps a whole token reply, including its own code and message, under ERROR_SERVICE_RETURN.
     */
    public static ErrorInfo createServiceError(AppInfoRequest appInfoRequest) {
        return new ErrorInfo()
                .setErrorCode(ErrorInfo.ERROR_SERVICE_RETURN)
                .setAppInfoRequest(appInfoRequest);
    }

    public static ErrorInfo createUpLoadError(String path) {
        return new ErrorInfo()
                .setErrorCode(ERROR_UPLOAD)
                .setPath(path);
    }

    public ErrorInfo() {
    }

    public AppInfoRequest getAppInfoRequest() {
        return appInfoRequest;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getPath() {
        return path;
    }

    public ErrorInfo setAppInfoRequest(AppInfoRequest appInfoRequest) {
        this.appInfoRequest = appInfoRequest;
        return this;
    }

    public ErrorInfo setErrorCode(int error) {
        this.errorCode = error;
        return this;
    }

    public ErrorInfo setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    public ErrorInfo setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public String toString() {
        // A null appInfoRequest prints as empty, while null strings print as null.
        return "ErrorInfo{" +
                "errorCode=" + errorCode +
                ", errorInfo='" + errorInfo + '\'' +
                ", appInfoRequest=" + (appInfoRequest == null ? "" : appInfoRequest.toString()) +
                ", path='" + path + '\'' +
                '}';
    }
}
