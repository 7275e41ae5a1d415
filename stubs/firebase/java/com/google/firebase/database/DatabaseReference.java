package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database client (tree kept by the local backend): a place in the
// tree, to write to and to listen on.

public class DatabaseReference {

    private final Repo repo;
    /** Keys from the root joined by "/"; "" for the root. */
    final String path;

    DatabaseReference(Repo repo, String path) {
        this.repo = repo;
        this.path = path;
    }

    /** A child, or a deeper place when the key holds "/". */
    public DatabaseReference child(String pathString) {
        // Any characters are accepted here; Firebase's child() rejects paths containing '.', '#',
        // '$', '[' or ']'.
        String sub = pathString.replaceAll("^/+|/+$", "");
        return new DatabaseReference(repo, path.isEmpty() ? sub : sub.isEmpty() ? path : path + "/" + sub);
    }

    /** A child under a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(Repo.pushKey());
    }

    /** Writes a value, map, list or bean here (null removes it); listeners everywhere see it. */
    public void setValue(Object value) {
        // Blocks until the backend answers and returns nothing; Firebase's setValue returns a Task
        // and applies the write locally first.
        repo.set(path, value);
    }

    public DatabaseReference getRef() {
        return this;
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.listen(path, listener);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.listen(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.unlisten(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.unlisten(listener);
    }
}
