/*
 * Holds a parsed reply from the token endpoint: the string code and message, plus a nested AppInfo
 * with temporary storage credentials, bucket, endpoint and public domain when the reply is
 * accepted. AppInfoDataBeanParser fills it through the chainable setters, and the upload strategy
 * reads the AppInfo to build its storage client and the final file URL.
 */
package com.zenderex.logupdate.http;

public class AppInfoRequest {

    private String msg;
    private String code;

    public String getCode() {
        return code;
    }

    /**
     * Left null unless the reply code is "0"; toString prints an empty string for it in that case.
     */
    private AppInfo data;

    public AppInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Each setter returns this so the parser can chain the calls.
     */
    public AppInfoRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public AppInfoRequest setData(AppInfo data) {
        this.data = data;
        return this;
    }

    public AppInfoRequest setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        return "AppInfoRequest{" +
                "msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", data=" + (data == null ? "" : data.toString()) +
                '}';
    }

    /**
     * Credential and location bundle for one upload: the key id, secret and security token feed
     * the storage client, Endpoint picks its host, BucketName is the put target, and Domain is
     * prefixed to the object key to form the returned URL.
     */
    public static class AppInfo {
        private String SecurityToken;//上传文件所需的token
        private String AccessKeyId;
        private String AccessKeySecret;
        private String Expiration;// token 过期
        private String Endpoint;// Bucket 所在地域对应的OSS Endpoint（访问域名）
        private String BucketName;//要访问的Bucket。
        private String Domain;

        public String getSecurityToken() {
            return SecurityToken;
        }

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getBucketName() {
            return BucketName;
        }

        public String getDomain() {
            return Domain;
        }

        public String getEndpoint() {
            return Endpoint;
        }

        public String getExpiration() {
            return Expiration;
        }

        public AppInfo setAccessKeyId(String accessKeyId) {
            AccessKeyId = accessKeyId;
            return this;
        }

        public AppInfo setAccessKeySecret(String accessKeySecret) {
            AccessKeySecret = accessKeySecret;
            return this;
        }

        public AppInfo setBucketName(String bucketName) {
            BucketName = bucketName;
            return this;
        }

        public AppInfo setDomain(String domain) {
            Domain = domain;
            return this;
        }

        public AppInfo setEndpoint(String endpoint) {
            Endpoint = endpoint;
            return this;
        }

        public AppInfo setExpiration(String expiration) {
            Expiration = expiration;
            return this;
        }

        public AppInfo setSecurityToken(String securityToken) {
            SecurityToken = securityToken;
            return this;
        }

        @Override
        public String toString() {
            // Domain is left out of this text, unlike every other field.
            return "AppInfo{" +
                    "SecurityToken='" + SecurityToken + '\'' +
                    ", AccessKeyId='" + AccessKeyId + '\'' +
                    ", AccessKeySecret='" + AccessKeySecret + '\'' +
                    ", Expiration='" + Expiration + '\'' +
                    ", Endpoint='" + Endpoint + '\'' +
                    ", BucketName='" + BucketName + '\'' +
                    '}';
        }
    }
}
