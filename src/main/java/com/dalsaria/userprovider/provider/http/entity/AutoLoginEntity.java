package com.dalsaria.userprovider.provider.http.entity;

import java.io.Serializable;

/**
 * Answer of the login server's autologin and token exchange requests: the account's token.
 */
public class AutoLoginEntity implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }
}
