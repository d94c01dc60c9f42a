/*
 * Collects string query parameters in a concurrent map.
 */
package com.calvavan.core.http.request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestParams {
    public Map<String, String> urlParams = new ConcurrentHashMap<>();

    public void put(String key, String value) {
        // Null keys or values are dropped, because ConcurrentHashMap would throw
        // NullPointerException on them.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
