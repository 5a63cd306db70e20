// Stands in for com.google.firebase.database.DataSnapshot: a copy of one node.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * A key with slashes is looked up as one key here, whereas Firebase follows each path segment.
     */
    public DataSnapshot child(String key) {
        return new DataSnapshot(key, value instanceof Map ? ((Map<?, ?>) value).get(key) : null);
    }

    public Iterable<DataSnapshot> getChildren() {
        Map<?, ?> children = value instanceof Map ? (Map<?, ?>) value : new TreeMap<>();
        return children.keySet().stream().map(key -> child((String) key)).collect(Collectors.toList());
    }
}
