package com.dalsaria.recommend.dal.http.bean;

import java.util.List;

/**
 * Answer of the recommend server: whether the row is shown and the apps it lists.
 */
public class RecommendAppBean {
    private int isdisplay;
    private List<ApplistBean> applist;

    public int getIsdisplay() {
        return isdisplay;
    }

    public List<ApplistBean> getApplist() {
        return applist;
    }

    public static class ApplistBean {
        private String appid;
        private String title;
        private String packname;
        private String appico;
        private String url;
        private String downloadReUrl;
        private String downloadReUrl2;
        private String md5v;
        private Integer contentLength;
        private String banben;
        private String appcode;
        private transient boolean install;

        public String getAppid() {
            return appid;
        }

        public String getTitle() {
            return title;
        }

        public String getPackname() {
            return packname;
        }

        public String getAppico() {
            return appico;
        }

        public String getUrl() {
            return url;
        }

        public String getDownloadReUrl() {
            return downloadReUrl;
        }

        public String getDownloadReUrl2() {
            return downloadReUrl2;
        }

        public String getMd5v() {
            return md5v;
        }

        public Integer getContentLength() {
            return contentLength == null ? 0 : contentLength;
        }

        public String getBanben() {
            return banben;
        }

        public String getAppcode() {
            return appcode;
        }

        public boolean isInstall() {
            return install;
        }

        public void setInstall(boolean install) {
            this.install = install;
        }
    }
}
