package com.brivovel.adnan.humanresource.Helper;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the database listeners that a screen or a list row adds, so that a row bound again can
 * drop its earlier one and the screen can drop all of them when it stops or goes.
 */
public class DatabaseListeners {
    private final Map<Object, Query> listeners = new HashMap<>();

    public ValueEventListener add(Query query, ValueEventListener listener) {
        listeners.put(listener, query);
        return query.addValueEventListener(listener);
    }

    public ChildEventListener add(Query query, ChildEventListener listener) {
        listeners.put(listener, query);
        return query.addChildEventListener(listener);
    }

    /** Removes one listener that add gave back; null or one already removed does nothing. */
    public void remove(Object listener) {
        Query query = listeners.remove(listener);
        if (query == null) return;
        if (listener instanceof ValueEventListener) query.removeEventListener((ValueEventListener) listener);
        else query.removeEventListener((ChildEventListener) listener);
    }

    public void removeAll() {
        for (Object listener : listeners.keySet().toArray()) remove(listener);
    }
}
