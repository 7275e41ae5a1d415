package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database client (tree kept by the local backend): the value at a
// place of the tree when a listener was called.

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final JsonElement value;

    DataSnapshot(DatabaseReference ref, JsonElement value) {
        this.ref = ref;
        this.value = value == null ? JsonNull.INSTANCE : value;
    }

    public String getKey() {
        return ref.key();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String path) {
        JsonElement v = value;
        for (String key : path.split("/")) {
            if (key.isEmpty()) continue;
            v = v.isJsonObject() && v.getAsJsonObject().has(key) ? v.getAsJsonObject().get(key) : JsonNull.INSTANCE;
        }
        return new DataSnapshot(ref.child(path), v);
    }

    /** The children in the database's key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // A JSON array gives no children here; Firebase keeps a list as an object keyed 0, 1, ...
        // and lists those keys as children.
        if (value.isJsonObject()) {
            JsonObject o = value.getAsJsonObject();
            for (String key : Repo.sortedKeys(o)) children.add(new DataSnapshot(ref.child(key), o.get(key)));
        }
        return children;
    }

    /** HashMap, ArrayList, String, Long, Double, Boolean, or null when nothing is there. */
    public Object getValue() {
        return Mapper.toPlain(value);
    }

    /** The value as the class: a bean gets the keys through its setters and public fields. */
    public <T> T getValue(Class<T> valueType) {
        return Mapper.to(value, valueType);
    }
}
