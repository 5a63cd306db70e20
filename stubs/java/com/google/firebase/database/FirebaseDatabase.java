// Stands in for the Firebase Realtime Database client (com.google.firebase.database), not served here:
// one in-memory tree of values shared by the process; listeners are called on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private final Map<String, Object> top = new TreeMap<>();  // the root node, under the key ""
    private final List<Object[]> listeners = new ArrayList<>();  // {path, listener, last value seen}
    private long lastPushTime;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** Time-ordered key: 8 characters of milliseconds, then 12 random ones. */
    synchronized String pushKey() {
        long time = lastPushTime = Math.max(System.currentTimeMillis(), lastPushTime + 1);
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, time >>>= 6) key[i] = PUSH_CHARS.charAt((int) (time % 64));
        for (int i = 8; i < 20; i++) key[i] = PUSH_CHARS.charAt((int) (Math.random() * 64));
        return new String(key);
    }

    synchronized void listen(String path, Object listener) {
        Object[] registration = {path, listener, this};  // "this": nothing seen yet
        listeners.add(registration);
        deliver(registration);
    }

    /** Writes each child path's value (null or empty map: removes it), then tells the listeners. */
    synchronized void write(String path, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String[] keys = (path + "/" + entry.getKey()).split("/", -1);
            Map<String, Object> node = top;
            for (int i = 0; i < keys.length - 1; i++) {
                if (!(node.get(keys[i]) instanceof Map)) node.put(keys[i], new TreeMap<String, Object>());
                node = (Map<String, Object>) node.get(keys[i]);
            }
            Object stored = store(entry.getValue());
            if (stored == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], stored);
        }
        for (Object[] registration : listeners) deliver(registration);
    }

    synchronized Object read(String path) {
        Object node = top;
        for (String key : path.split("/", -1)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return store(node);
    }

    /** A value listener gets the node when it changed, a child listener each child it has not seen. */
    private void deliver(Object[] registration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String path = (String) registration[0];
            Object seen = registration[2];
            Object now = registration[2] = read(path);
            if (registration[1] instanceof ValueEventListener && !Objects.equals(seen, now)) {
                ((ValueEventListener) registration[1]).onDataChange(new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), now));
            }
            if (!(registration[1] instanceof ChildEventListener)) return;
            String previous = null;
            for (Map.Entry<?, ?> child : (now instanceof Map ? (Map<?, ?>) now : new TreeMap<>()).entrySet()) {
                if (!(seen instanceof Map) || !((Map<?, ?>) seen).containsKey(child.getKey())) {
                    ((ChildEventListener) registration[1]).onChildAdded(new DataSnapshot((String) child.getKey(), child.getValue()), previous);
                }
                previous = (String) child.getKey();
            }
        });
    }

    /** A copy to store or hand out: sorted maps without empty children, TIMESTAMP the time. */
    static Object store(Object value) {
        if (ServerValue.TIMESTAMP.equals(value)) return System.currentTimeMillis();
        if (!(value instanceof Map)) return value;
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = store(entry.getValue());
            if (child != null) copy.put((String) entry.getKey(), child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
