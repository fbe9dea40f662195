package com.dalsaria.userprovider.provider.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the login server's authorised apps request: the apps the account signed in to.
 */
public class AuthAppEntity implements Serializable {
    private List<ApplistBean> applist;

    public List<ApplistBean> getApplist() {
        return applist;
    }

    /** One authorised app: its icon address, name, device model and time of authorisation. */
    public static class ApplistBean implements Serializable {
        private String appicon;
        private String appname;
        private String model;
        private String authtime;

        public String getAppicon() {
            return appicon;
        }

        public String getAppname() {
            return appname;
        }

        public String getModel() {
            return model;
        }

        public String getAuthtime() {
            return authtime;
        }
    }
}
