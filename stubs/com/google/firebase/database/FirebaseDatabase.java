/*
 * Replacement for the Firebase Realtime Database client, which can't be had here: one in-memory
 * JSON tree for the whole process, shared by every screen and every user who signs in on it.
 * A listener's events are made from the data as it is when the listener is added or a write is
 * made, and raised later on the main looper, never inside the call that adds them or that writes.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    /** The tree: nested maps, never changed in place (a write copies the maps on its path). */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Event> pending = new ArrayList<>();
    private boolean deliveryPosted;
    private long lastPushTime;
    private final int[] lastPushRandom = new int[12];
    private final Random random = new Random();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    synchronized void write(Map<List<String>, Object> values) {
        for (Map.Entry<List<String>, Object> entry : values.entrySet()) {
            root = setAt(root, entry.getKey(), 0, normalize(entry.getValue()));
        }
        changed();
    }

    private static Object setAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> copy = new HashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), entry.getValue());
            }
        }
        Object child = setAt(copy.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            copy.remove(path.get(index));
        } else {
            copy.put(path.get(index), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Turns what the app writes into the tree's form: Long, Double, Boolean, String or a map. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // The marker becomes this device's clock at the time of the write, whereas the real client
        // leaves it for the server to fill in with the server's own time.
        if (value.equals(ServerValue.TIMESTAMP)) {
            return System.currentTimeMillis();
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // A key that is not a String is turned into text here, whereas the real client
                // rejects such a map by throwing DatabaseException.
                putNormalized(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                putNormalized(map, String.valueOf(index++), item);
            }
        } else {
            beanToMap(value, map);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putNormalized(Map<String, Object> map, String key, Object value) {
        Object normalized = normalize(value);
        if (normalized != null) {
            map.put(key, normalized);
        }
    }

    private static void beanToMap(Object bean, Map<String, Object> map) {
        try {
            for (Method method : bean.getClass().getMethods()) {
                String name = method.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix > 0 && name.length() > prefix && method.getParameterTypes().length == 0
                        && !Modifier.isStatic(method.getModifiers()) && method.getDeclaringClass() != Object.class) {
                    putNormalized(map, DataSnapshot.decapitalize(name.substring(prefix)), method.invoke(bean));
                }
            }
            for (Field field : bean.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    putNormalized(map, field.getName(), field.get(bean));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Failed to serialize " + bean.getClass().getName() + ": " + e);
        }
    }

    /** A key that sorts after every key pushed before it in this process. */
    synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = lastPushRandom.length - 1;
            while (i >= 0 && lastPushRandom[i] == PUSH_CHARS.length() - 1) {
                lastPushRandom[i--] = 0;
            }
            if (i < 0) {
                now++;
            } else {
                lastPushRandom[i]++;
            }
        }
        if (now != lastPushTime) {
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(PUSH_CHARS.length());
            }
        }
        lastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= PUSH_CHARS.length()) {
            key[i] = PUSH_CHARS.charAt((int) (now % PUSH_CHARS.length()));
        }
        for (int i = 0; i < lastPushRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    synchronized void register(Registration registration) {
        if (!registration.once) {
            registrations.add(registration);
        }
        registration.update(registration.query.snapshot());
        scheduleDelivery();
    }

    synchronized void unregister(Object listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener) {
                registrations.remove(registration);
                registration.active = false;
            }
        }
    }

    /** After a write, each listener's events are made from the data as it now is, to be raised later. */
    private void changed() {
        for (Registration registration : registrations) {
            registration.update(registration.query.snapshot());
        }
        scheduleDelivery();
    }

    private void scheduleDelivery() {
        if (!deliveryPosted && !pending.isEmpty()) {
            deliveryPosted = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
        }
    }

    private void deliver() {
        List<Event> events;
        synchronized (this) {
            deliveryPosted = false;
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (Event event : events) {
            if (event.registration.active) {
                event.raise();
            }
        }
    }

    /** One call to a listener, with the snapshot it was made from. */
    private abstract static class Event {
        final Registration registration;

        Event(Registration registration) {
            this.registration = registration;
        }

        abstract void raise();
    }

    /** One listener on one query, with what it has been told. */
    final class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        volatile boolean active = true;
        private boolean told;
        private Object lastValue;
        private List<DataSnapshot> lastChildren = new ArrayList<>();

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }

        /** Queues the events that take the listener from what it was told to this snapshot. */
        void update(final DataSnapshot snapshot) {
            // No event ever goes to onCancelled, because nothing here refuses a read; the real
            // client calls it when the server denies access to the location.
            if (listener instanceof ValueEventListener) {
                Object value = snapshot.rawValue();
                if (!told || !equal(value, lastValue)) {
                    told = true;
                    lastValue = value;
                    pending.add(new Event(this) {
                        @Override
                        void raise() {
                            if (once) {
                                registration.active = false;
                            }
                            ((ValueEventListener) listener).onDataChange(snapshot);
                        }
                    });
                }
                return;
            }
            final ChildEventListener childListener = (ChildEventListener) listener;
            List<DataSnapshot> children = new ArrayList<>();
            for (DataSnapshot child : snapshot.getChildren()) {
                children.add(child);
            }
            Map<String, DataSnapshot> before = byKey(lastChildren);
            Map<String, DataSnapshot> after = byKey(children);
            List<String> keptBefore = new ArrayList<>();
            for (final DataSnapshot old : lastChildren) {
                if (after.containsKey(old.getKey())) {
                    keptBefore.add(old.getKey());
                } else {
                    pending.add(new Event(this) {
                        @Override
                        void raise() {
                            childListener.onChildRemoved(old);
                        }
                    });
                }
            }
            List<String> keptAfter = new ArrayList<>();
            String previous = null;
            for (final DataSnapshot child : children) {
                final String previousKey = previous;
                DataSnapshot old = before.get(child.getKey());
                if (old == null) {
                    pending.add(new Event(this) {
                        @Override
                        void raise() {
                            childListener.onChildAdded(child, previousKey);
                        }
                    });
                } else {
                    keptAfter.add(child.getKey());
                    if (!equal(old.rawValue(), child.rawValue())) {
                        pending.add(new Event(this) {
                            @Override
                            void raise() {
                                childListener.onChildChanged(child, previousKey);
                            }
                        });
                    }
                    if (keptBefore.indexOf(child.getKey()) != keptAfter.size() - 1) {
                        pending.add(new Event(this) {
                            @Override
                            void raise() {
                                childListener.onChildMoved(child, previousKey);
                            }
                        });
                    }
                }
                previous = child.getKey();
            }
            lastChildren = children;
        }
    }

    private static Map<String, DataSnapshot> byKey(List<DataSnapshot> children) {
        Map<String, DataSnapshot> map = new HashMap<>();
        for (DataSnapshot child : children) {
            map.put(child.getKey(), child);
        }
        return map;
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
