/*
 * Holds one eagerly created instance; the class declares no other state or behaviour.
 */
package com.dalsaria.screencast.user;

public final class UserSingleton {
    public static final UserSingleton INSTANCE = new UserSingleton();
}
