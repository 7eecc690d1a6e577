/*
 * Replacement for FirebaseUI's FirebaseRecyclerAdapter, of which no pre-AndroidX release can be had:
 * a RecyclerView adapter that keeps a query's children in the query's order while it listens.
 */
package com.firebase.ui.database;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the query's child snapshots in the order the listener reports them and converts a row to
 * the model class on every bind, without the parsed-item cache FirebaseUI keeps.
 */
public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final FirebaseRecyclerOptions<T> options;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private ChildEventListener listener;

    public FirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        if (listener != null) {
            return;
        }
        listener = options.query.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                int index = indexAfter(previousChildName);
                snapshots.add(index, dataSnapshot);
                notifyItemInserted(index);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                int index = indexOf(dataSnapshot.getKey());
                snapshots.set(index, dataSnapshot);
                notifyItemChanged(index);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                int index = indexOf(dataSnapshot.getKey());
                snapshots.remove(index);
                notifyItemRemoved(index);
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                int from = indexOf(dataSnapshot.getKey());
                snapshots.remove(from);
                int to = indexAfter(previousChildName);
                snapshots.add(to, dataSnapshot);
                notifyItemMoved(from, to);
            }

            // A cancelled query is dropped silently here; FirebaseUI hands the error to the
            // adapter's onError.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void stopListening() {
        if (listener != null) {
            options.query.removeEventListener(listener);
            listener = null;
            snapshots.clear();
            notifyDataSetChanged();
        }
    }

    private int indexOf(String key) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getKey().equals(key)) {
                return i;
            }
        }
        throw new IllegalStateException("No child " + key);
    }

    private int indexAfter(String previousChildName) {
        return previousChildName == null ? 0 : indexOf(previousChildName) + 1;
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    public DatabaseReference getRef(int position) {
        return snapshots.get(position).getRef();
    }

    public T getItem(int position) {
        return snapshots.get(position).getValue(options.modelClass);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
