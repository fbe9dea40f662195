package com.google.gson;

/** The project's JSON reader over a default {@link Gson}. */
public class h_2 {
    private final Gson gson = new Gson();

    /** Parses JSON into the class. */
    public <T> T b(Class<T> cls, String json) {
        return gson.fromJson(json, cls);
    }
}
