/*
 * Part of the Realtime Database stand-in (stubs/): turns the app's values into the stored tree
 * (maps of children; String, Long, Double and Boolean leaves) and back. A bean becomes a map of the
 * properties its public getters give; reading one back calls its public setters.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

final class Beans {

    private Beans() {
    }

    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            // Every Number except Double becomes a Long, so a Float loses its fraction (1.5f is
            // stored as 1), whereas the real mapper keeps it as a floating-point value.
            return value instanceof Double ? value : (Object) ((Number) value).longValue();
        }
        Map<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), toTree(entry.getValue()));
            }
            return node.isEmpty() ? null : node;
        }
        // Only public getters become properties here, whereas the real mapper also writes public
        // fields, honours @Exclude and @PropertyName, and stores a List as indexed children, while
        // this code would treat it as a bean.
        for (Method method : value.getClass().getMethods()) {
            String property = property(method, method.getName().startsWith("is") ? "is" : "get");
            if (property != null && method.getParameterCount() == 0 && !property.equals("class")) {
                try {
                    putChild(node, property, toTree(method.invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Can't read " + method, e);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Class<T> type) {
        if (node == null) {
            return null;
        }
        if (type == String.class || type == Boolean.class || type == Object.class) {
            if (type != Object.class && !type.isInstance(node)) {
                throw new IllegalArgumentException("Failed to convert value of type " + node.getClass().getName() + " to " + type.getSimpleName());
            }
            return (T) node;
        }
        if (type == Integer.class || type == Long.class || type == Double.class) {
            if (!(node instanceof Number)) {
                throw new IllegalArgumentException("Failed to convert value of type " + node.getClass().getName() + " to " + type.getSimpleName());
            }
            return (T) number((Number) node, type);
        }
        if (!(node instanceof Map)) {
            throw new IllegalArgumentException("Can't convert a leaf to " + type.getName());
        }
        try {
            T bean = type.getConstructor().newInstance();
            // Only setters are filled, so public fields keep their defaults, unlike the real
            // mapper.
            for (Method method : type.getMethods()) {
                String property = property(method, "set");
                Object child = property == null ? null : ((Map<?, ?>) node).get(property);
                if (method.getParameterCount() == 1 && child != null) {
                    Class<?> parameter = method.getParameterTypes()[0];
                    method.invoke(bean, parameter.isPrimitive() ? primitive(child, parameter) : fromTree(child, parameter));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Can't make a " + type.getName(), e);
        }
    }

    private static Object number(Number value, Class<?> type) {
        if (type == Integer.class || type == int.class) {
            return value.intValue();
        }
        if (type == Long.class || type == long.class) {
            return value.longValue();
        }
        return value.doubleValue();
    }

    private static Object primitive(Object node, Class<?> type) {
        return type == boolean.class ? (Boolean) node : number((Number) node, type);
    }

    /** The property a public, non-static method named prefix + Name stands for, else null. */
    private static String property(Method method, String prefix) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || !name.startsWith(prefix) || name.length() == prefix.length()) {
            return null;
        }
        String rest = name.substring(prefix.length());
        if (rest.length() > 1 && Character.isUpperCase(rest.charAt(0)) && Character.isUpperCase(rest.charAt(1))) {
            return rest;
        }
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    private static void putChild(Map<String, Object> node, String key, Object child) {
        if (child != null) {
            node.put(key, child);
        }
    }
}
