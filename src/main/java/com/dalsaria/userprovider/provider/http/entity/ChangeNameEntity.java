package com.dalsaria.userprovider.provider.http.entity;

import java.io.Serializable;

/**
 * Answer of the login server's profile change request: the nickname and avatar address now set.
 */
public class ChangeNameEntity implements Serializable {
    private String nickname;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
