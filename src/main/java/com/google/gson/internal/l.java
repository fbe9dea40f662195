package com.google.gson.internal;

/**
 * Builds a new empty instance of T on each call.
 */
public interface l<T> {

    T q();
}
