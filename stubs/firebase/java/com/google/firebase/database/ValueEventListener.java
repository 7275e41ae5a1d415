package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database client (tree kept by the local backend): value listener.

public interface ValueEventListener {

    /** The value at the path when the listener is added and after each change under it. */
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
