package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database client: the type handed to onCancelled, which this
// stand-in never calls (the app only names it as a parameter type).

public class DatabaseError {

    /**
     * Has no code or message, unlike Firebase's DatabaseError.
     */
    private DatabaseError() {
    }
}
