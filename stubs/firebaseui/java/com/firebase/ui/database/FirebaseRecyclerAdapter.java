package com.firebase.ui.database;

// Stand-in for FirebaseUI's legacy FirebaseRecyclerAdapter, over the Firebase client stand-in: one row
// per child of the reference, in key order, each child mapped to the model class.

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Class<T> modelClass;
    private final List<DataSnapshot> snapshots = new ArrayList<>();

    /** Subclasses inflate their rows in onCreateViewHolder; modelLayout and viewHolderClass name them. */
    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, DatabaseReference ref) {
        // modelLayout and viewHolderClass are ignored. FirebaseUI's legacy adapter inflates
        // modelLayout and builds viewHolderClass by reflection in its own onCreateViewHolder.
        this.modelClass = modelClass;
        ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                int position = previousChildName == null ? 0 : indexOf(previousChildName) + 1;
                snapshots.add(position, snapshot);
                notifyItemInserted(position);
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                int position = indexOf(snapshot.getKey());
                snapshots.set(position, snapshot);
                notifyItemChanged(position);
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                int position = indexOf(snapshot.getKey());
                snapshots.remove(position);
                notifyItemRemoved(position);
            }

            // Moves are dropped, so a child whose sort place changes keeps its old row;
            // FirebaseUI's adapter moves the row.
            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) if (snapshots.get(i).getKey().equals(key)) return i;
        return -1;
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, snapshots.get(position).getValue(modelClass), position);
    }
}
