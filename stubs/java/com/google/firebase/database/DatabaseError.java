// Stands in for com.google.firebase.database.DatabaseError, named by onCancelled (the stand-in never cancels).
package com.google.firebase.database;

public class DatabaseError {
}
