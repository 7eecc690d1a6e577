/*
 * Replacement for Firebase's DatabaseReference (see FirebaseDatabase): a location in the in-memory tree.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes go straight into the in-memory tree and return tasks that are already complete, while
 * Firebase's tasks finish only once the server has the write.
 */
public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, Collections.unmodifiableList(path));
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, join(path, pathString));
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> write = new LinkedHashMap<>();
        write.put(path, value);
        database.write(write);
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> write = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            List<String> target = join(path, entry.getKey());
            for (List<String> other : write.keySet()) {
                List<String> shorter = other.size() < target.size() ? other : target;
                List<String> longer = shorter == other ? target : other;
                if (longer.subList(0, shorter.size()).equals(shorter)) {
                    throw new DatabaseException("Path '" + String.join("/", shorter)
                            + "' is an ancestor of '" + String.join("/", longer) + "' in the same update");
                }
            }
            write.put(target, entry.getValue());
        }
        database.write(write);
        return Tasks.forResult(null);
    }

    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        updateChildren(update);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
        }
    }

    /**
     * Only empty segments are dropped, so "a//b/" adds a and b; Firebase also throws on a path
     * holding . # $ [ or ].
     */
    private static List<String> join(List<String> base, String pathString) {
        List<String> joined = new ArrayList<>(base);
        for (String segment : Arrays.asList(pathString.split("/"))) {
            if (!segment.isEmpty()) {
                joined.add(segment);
            }
        }
        return joined;
    }
}
