package com.dalsaria.userprovider.provider.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Account answered by the login server's user info request, stored locally with the token it was
 * fetched for.
 */
public class UserInfoEntity implements Serializable {
    private String dbid;
    private String token;
    private boolean homeEdgeLauncher;
    private String nickname;
    private String headimgurl;
    private String mobile;
    private String displaymobile;
    private List<TripartBean> tripart;

    public String getDbid() {
        return dbid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isHomeEdgeLauncher() {
        return homeEdgeLauncher;
    }

    public void setHomeEdgeLauncher(boolean homeEdgeLauncher) {
        this.homeEdgeLauncher = homeEdgeLauncher;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /** The bound mobile number; empty when none is bound. */
    public String getMobile() {
        return mobile;
    }

    /** The bound mobile number as shown to the user (partly masked). */
    public String getDisplaymobile() {
        return displaymobile;
    }

    /** Third-party accounts (WeChat) bound to this account. */
    public List<TripartBean> getTripart() {
        return tripart;
    }

    /** One bound third-party account: its kind (ctype) and its union id. */
    public static class TripartBean implements Serializable {
        private int ctype;
        private String unionid;

        public int getCtype() {
            return ctype;
        }

        public String getUnionid() {
            return unionid;
        }
    }
}
