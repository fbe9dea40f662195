package com.huawei.connection.nearby;

/**
 * Which service a near field listen is for: service id (may be null) and service name.
 */
public class ServiceFilter {
    private final String serviceId;
    private final String serviceName;

    public ServiceFilter(String serviceId, String serviceName) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }
}
