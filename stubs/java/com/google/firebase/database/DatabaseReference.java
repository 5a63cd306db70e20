// Stands in for com.google.firebase.database.DatabaseReference: a path into FirebaseDatabase's tree.
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public DatabaseReference getRoot() {
        return new DatabaseReference(database, "");
    }

    /**
     * At the root this gives an empty string, where Firebase returns null.
     */
    public String getKey() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Returns nothing here, unlike Firebase, which returns a Task.
     */
    public void updateChildren(Map<String, Object> update) {
        database.write(path, update);
    }
}
