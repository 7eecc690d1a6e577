/*
 * Replacement for Firebase's DataSnapshot (see FirebaseDatabase): an immutable copy of a location's
 * value, with the mapping onto the app's model classes through their bean properties.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a reference and the raw node under it; getValue(Class) fills a bean from a map through
 * public setters, then public fields, so a key with neither is dropped without the warning
 * Firebase logs.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    Object rawValue() {
        return value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object node = value;
        for (String segment : childRef.path.subList(ref.path.size(), childRef.path.size())) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return new DataSnapshot(childRef, node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in the query's order; a plain location's children ordered by key. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            List<String> keys = new ArrayList<>();
            for (Object key : ((Map<?, ?>) value).keySet()) {
                keys.add((String) key);
            }
            if (!(value instanceof LinkedHashMap)) {
                Collections.sort(keys, Query::compareKeys);
            }
            for (String key : keys) {
                children.add(new DataSnapshot(ref.child(key), ((Map<?, ?>) value).get(key)));
            }
        }
        return children;
    }

    /** The value as Firebase gives it: String, Long, Double, Boolean, a Map, or a List for keys 0..n. */
    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return convert(value, valueType);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object key : map.keySet()) {
            try {
                int index = Integer.parseInt((String) key);
                if (index < 0 || !String.valueOf(index).equals(key)) {
                    max = Integer.MAX_VALUE;
                    break;
                }
                max = Math.max(max, index);
            } catch (NumberFormatException e) {
                max = Integer.MAX_VALUE;
                break;
            }
        }
        if (max != Integer.MAX_VALUE && map.size() * 2 > max + 1) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(plain(map.get(String.valueOf(i))));
            }
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            result.put((String) entry.getKey(), plain(entry.getValue()));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        Object result;
        if (type == Object.class || Map.class.isAssignableFrom(type) || List.class.isAssignableFrom(type)) {
            result = plain(node);
        } else if (type == String.class) {
            result = node instanceof String ? node : fail(node, type);
        } else if (type == Boolean.class || type == boolean.class) {
            result = node instanceof Boolean ? node : fail(node, type);
        } else if (type == Long.class || type == long.class) {
            result = node instanceof Number ? ((Number) node).longValue() : fail(node, type);
        } else if (type == Integer.class || type == int.class) {
            // An integer outside int range wraps here, e.g. 3000000000 gives -1294967296, where
            // Firebase throws a DatabaseException.
            result = node instanceof Number ? ((Number) node).intValue() : fail(node, type);
        } else if (type == Double.class || type == double.class) {
            result = node instanceof Number ? ((Number) node).doubleValue() : fail(node, type);
        } else if (type == Float.class || type == float.class) {
            result = node instanceof Number ? ((Number) node).floatValue() : fail(node, type);
        } else if (node instanceof Map) {
            result = toBean((Map<?, ?>) node, type);
        } else {
            result = fail(node, type);
        }
        return (T) result;
    }

    private static Object fail(Object node, Class<?> type) {
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName()
                + " to " + type.getSimpleName());
    }

    private static Object toBean(Map<?, ?> map, Class<?> type) {
        try {
            Object bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String key = (String) entry.getKey();
                Method setter = null;
                // When several one-argument setters match a key, whichever getMethods lists last
                // wins, while Firebase rejects such conflicting setters.
                for (Method method : type.getMethods()) {
                    if (method.getName().startsWith("set") && method.getParameterTypes().length == 1
                            && !Modifier.isStatic(method.getModifiers())
                            && decapitalize(method.getName().substring(3)).equals(key)) {
                        setter = method;
                    }
                }
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                try {
                    Field field = type.getField(key);
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.set(bean, convert(entry.getValue(), field.getType()));
                    }
                } catch (NoSuchFieldException unknownKey) {
                    // Firebase skips properties the class doesn't have.
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof DatabaseException) {
                throw (DatabaseException) cause;
            }
            throw new DatabaseException("Failed to map a value onto " + type.getName() + ": " + cause);
        }
    }

    /** A bean property's name as Firebase writes it: getThumb_image is "thumb_image". */
    static String decapitalize(String name) {
        return name.isEmpty() ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
