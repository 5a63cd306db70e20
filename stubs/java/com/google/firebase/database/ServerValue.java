// Stands in for com.google.firebase.database.ServerValue: FirebaseDatabase writes the time in its place.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
