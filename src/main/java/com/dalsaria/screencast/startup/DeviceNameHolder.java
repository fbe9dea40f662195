/*
 * Keeps the starting name beside the current one; both fields are mutable.
 */
package com.dalsaria.screencast.startup;

public final class DeviceNameHolder {
    public DeviceNameHolder(String initialName) {
        this.initialName = initialName;
        currentName = initialName;
    }

    public String initialName;
    public String currentName;
}
