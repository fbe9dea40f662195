package com.dalsaria.screencast.mirror_common.server;

/**
 * Result of a service registration: the registered name, the service type ("_airplay._tcp",
 * "_db_cast_screen._tcp" or "dlna") and an error code (0 on success).
 */
public class RegistrationData {
    public final String name;
    public final String type;
    public final int errorCode;

    public RegistrationData(String name, String type, int errorCode) {
        this.name = name;
        this.type = type;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "RegistrationData{name='" + name + "', type='" + type + "', errorCode=" + errorCode + "}";
    }
}
