package com.dalsaria.userprovider.provider.http.entity;

import java.io.Serializable;

/**
 * Account answered by the login server's user info request, stored locally with the token it was
 * fetched for.
 */
public class UserInfoEntity implements Serializable {
    private String dbid;
    private String token;
    private boolean homeEdgeLauncher;

    public String getDbid() {
        return dbid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHomeEdgeLauncher(boolean homeEdgeLauncher) {
        this.homeEdgeLauncher = homeEdgeLauncher;
    }
}
