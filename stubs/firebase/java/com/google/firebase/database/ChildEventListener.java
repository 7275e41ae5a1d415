package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database client (tree kept by the local backend): child listener.

public interface ChildEventListener {

    /** Each child there when the listener is added, then each new one; previousChildName is the key before it. */
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
