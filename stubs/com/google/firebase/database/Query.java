/*
 * Replacement for Firebase's Query (see FirebaseDatabase): orders, filters and limits the children
 * of one location of the in-memory tree, in Firebase's order.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final String BY_KEY = "$key";

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object start;
    private final Object end;
    private final boolean hasStart;
    private final boolean hasEnd;
    private final int limit;
    private final boolean limitFirst;

    Query(FirebaseDatabase database, List<String> path) {
        this(database, path, null, null, null, false, false, 0, false);
    }

    private Query(FirebaseDatabase database, List<String> path, String orderBy, Object start, Object end,
                  boolean hasStart, boolean hasEnd, int limit, boolean limitFirst) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
        this.hasStart = hasStart;
        this.hasEnd = hasEnd;
        this.limit = limit;
        this.limitFirst = limitFirst;
    }

    /**
     * Calling an orderBy method again just replaces the order here, while the real client throws
     * IllegalArgumentException when two orderBy calls are combined on one query.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, start, end, hasStart, hasEnd, limit, limitFirst);
    }

    public Query orderByKey() {
        return new Query(database, path, BY_KEY, start, end, hasStart, hasEnd, limit, limitFirst);
    }

    /**
     * With no orderBy call, the bound is compared with child keys here, whereas the real client's
     * default order, and so its startAt and endAt, go by priority.
     */
    public Query startAt(String value) {
        return new Query(database, path, orderBy, value, end, true, hasEnd, limit, limitFirst);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderBy, start, value, hasStart, true, limit, limitFirst);
    }

    public Query equalTo(boolean value) {
        return new Query(database, path, orderBy, value, value, true, true, limit, limitFirst);
    }

    /**
     * A count of zero or less means no limit here, while the real client throws for a limit that
     * is not positive or for a second limit on the same query.
     */
    public Query limitToFirst(int count) {
        return new Query(database, path, orderBy, start, end, hasStart, hasEnd, count, true);
    }

    public Query limitToLast(int count) {
        return new Query(database, path, orderBy, start, end, hasStart, hasEnd, count, false);
    }

    public void keepSynced(boolean keepSynced) {
        // Everything is in memory already.
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(database.new Registration(this, listener, false));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(database.new Registration(this, listener, true));
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(database.new Registration(this, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(listener);
    }

    /** The query's current result; a plain location keeps all its children, ordered by key. */
    DataSnapshot snapshot() {
        Object value = database.read(path);
        if (!(value instanceof Map)) {
            return new DataSnapshot(getRef(), orderBy == null ? value : null);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Map.Entry<String, Object> child = new java.util.AbstractMap.SimpleEntry<>((String) entry.getKey(), entry.getValue());
            Object orderValue = orderValue(child);
            if ((!hasStart || compare(orderValue, start) >= 0) && (!hasEnd || compare(orderValue, end) <= 0)) {
                children.add(child);
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int byValue = BY_KEY.equals(orderBy) || orderBy == null ? 0 : Query.this.compare(orderValue(a), orderValue(b));
                return byValue != 0 ? byValue : compareKeys(a.getKey(), b.getKey());
            }
        });
        if (limit > 0 && children.size() > limit) {
            children = limitFirst ? children.subList(0, limit) : children.subList(children.size() - limit, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(getRef(), result.isEmpty() ? null : result);
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (orderBy == null || BY_KEY.equals(orderBy)) {
            return child.getKey();
        }
        // The child name is looked up as one key, so a deep path such as a/b finds nothing here,
        // though the real orderByChild follows such paths.
        return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
    }

    private int compare(Object a, Object b) {
        if (orderBy == null || BY_KEY.equals(orderBy)) {
            return compareKeys((String) a, (String) b);
        }
        int byType = rank(a) - rank(b);
        if (byType != 0 || a == null) {
            return byType;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            @SuppressWarnings("unchecked")
            Comparable<Object> comparable = (Comparable<Object>) a;
            return comparable.compareTo(b);
        }
        return 0;
    }

    /** Firebase's order of values: missing, false, true, numbers, strings, objects. */
    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        return value instanceof Number ? 3 : value instanceof String ? 4 : 5;
    }

    /** Firebase's order of keys: integer-like keys first, numerically, then the rest as strings. */
    static int compareKeys(String a, String b) {
        Integer x = asInteger(a);
        Integer y = asInteger(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null || y != null) {
            return x != null ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static Integer asInteger(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
