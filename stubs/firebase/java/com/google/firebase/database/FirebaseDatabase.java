package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database client: the tree lives in the local backend (its URL in
// the system property okka.firebase), so every app instance and the backend's own writes share it.

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Object application;
    private final Repo repo = new Repo();

    private FirebaseDatabase(Object application) {
        this.application = application;
    }

    /**
     * One client per application: when another application object runs in this process (each
     * Robolectric test makes its own), the old client stops calling its listeners.
     */
    public static synchronized FirebaseDatabase getInstance() {
        // Needs no FirebaseApp setup, whereas Firebase throws IllegalStateException when the
        // default app is not initialized.
        Object application = currentApplication();
        if (instance == null || instance.application != application) {
            if (instance != null) instance.repo.close();
            instance = new FirebaseDatabase(application);
        }
        return instance;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }
}
