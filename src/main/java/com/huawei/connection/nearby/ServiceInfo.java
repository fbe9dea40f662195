package com.huawei.connection.nearby;

/**
 * A service advertised over near field broadcast.
 */
public class ServiceInfo {
}
