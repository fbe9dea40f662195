package com.dalsaria.screencast.mirror_common.server;

/**
 * Announces one cast service on the network (mDNS) under {@link #name} and reports the outcome to
 * its {@link Callback}.
 */
public abstract class ServiceRegistrar {

    /**
     * Registration outcomes; data.type tells which service ("_airplay._tcp",
     * "_db_cast_screen._tcp", "dlna").
     */
    public interface Callback {
        void onServiceRegistered(RegistrationData data);

        void onServiceUnregistered(RegistrationData data);

        void onRegisterFailed(RegistrationData data);

        /**
         * The registrar was stopped.
         */
        void onStop();
    }

    public String name;

    protected Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Announces the service for the given port.
     */
    public abstract void register(int port);

    /**
     * Withdraws the announcement.
     */
    public abstract void unregister();
}
