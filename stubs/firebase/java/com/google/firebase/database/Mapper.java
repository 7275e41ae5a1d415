package com.google.firebase.database;

// Stand-in for the Firebase Realtime Database client: turns the app's values and beans (public fields,
// getters and setters) into JSON for the tree, and tree JSON back into maps, lists and beans.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class Mapper {

    /** A value as the tree keeps it; null fields are left out, as the database does. */
    static JsonElement toJson(Object value) {
        if (value == null) return JsonNull.INSTANCE;
        if (value instanceof JsonElement) return (JsonElement) value;
        if (value instanceof String) return new JsonPrimitive((String) value);
        if (value instanceof Number) return new JsonPrimitive((Number) value);
        if (value instanceof Boolean) return new JsonPrimitive((Boolean) value);
        // Enums are written with toString() and characters are accepted; Firebase writes an enum
        // by name() and refuses a Character.
        if (value instanceof Character || value instanceof Enum) return new JsonPrimitive(value.toString());
        if (value instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
                if (e.getValue() != null) o.add(String.valueOf(e.getKey()), toJson(e.getValue()));
            return o;
        }
        if (value instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) value) a.add(toJson(item));
            return a;
        }
        JsonObject o = new JsonObject();
        try {
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                Object v = f.get(value);
                if (v != null) o.add(f.getName(), toJson(v));
            }
            for (Method m : value.getClass().getMethods()) {
                String name = property(m);
                if (name == null) continue;
                Object v = m.invoke(value);
                if (v != null) o.add(name, toJson(v));
            }
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("can't serialize " + value.getClass().getName(), e);
        }
        return o;
    }

    /** getX() / isX() -> "x" (first letter lowered), or null when the method is no getter. */
    private static String property(Method m) {
        String n = m.getName();
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) return null;
        String rest = n.startsWith("get") ? n.substring(3)
                : n.startsWith("is") && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class) ? n.substring(2) : "";
        // Only the first letter is lowered, so getURL gives "uRL"; Firebase lowers every leading
        // capital and gives "url".
        return rest.isEmpty() ? null : Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }

    /** Untyped value: HashMap, ArrayList, String, Long, Double, Boolean or null. */
    static Object toPlain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) map.put(en.getKey(), toPlain(en.getValue()));
            return map;
        }
        if (e.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) list.add(toPlain(item));
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        return n.contains(".") || n.contains("e") || n.contains("E") ? (Object) p.getAsDouble() : (Object) p.getAsLong();
    }

    /** The value as the given type: a bean is filled through its setters and public fields. */
    @SuppressWarnings("unchecked")
    static <T> T to(JsonElement e, Class<T> type) {
        if (e == null || e.isJsonNull()) return null;
        Object v = convert(e, type);
        return (T) v;
    }

    private static Object convert(JsonElement e, Class<?> type) {
        if (type == String.class) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        // Gson converts with no type or range check: the string "12" becomes 12 and a long outside
        // the int range is cut down, where Firebase throws DatabaseException.
        if (type == int.class || type == Integer.class) return e.getAsInt();
        if (type == long.class || type == Long.class) return e.getAsLong();
        if (type == double.class || type == Double.class) return e.getAsDouble();
        if (type == float.class || type == Float.class) return e.getAsFloat();
        if (type == boolean.class || type == Boolean.class) return e.getAsBoolean();
        Object plain = toPlain(e);
        if (type.isInstance(plain)) return plain;
        if (!e.isJsonObject()) throw new DatabaseException("can't convert " + e + " to " + type.getName(), null);
        try {
            Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            Object bean = c.newInstance();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (en.getValue().isJsonNull()) continue;
                String key = en.getKey();
                Method setter = setter(type, "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
                if (setter != null) {
                    setter.invoke(bean, convert(en.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                // A key with neither a setter nor a public field is dropped silently; Firebase
                // logs a warning for each one.
                try {
                    Field f = type.getField(key);
                    if (!Modifier.isStatic(f.getModifiers())) f.set(bean, convert(en.getValue(), f.getType()));
                } catch (NoSuchFieldException ignored) {
                    // keys the class has no place for are skipped
                }
            }
            return bean;
        } catch (ReflectiveOperationException ex) {
            throw new DatabaseException("can't map to " + type.getName(), ex);
        }
    }

    private static Method setter(Class<?> type, String name) {
        for (Method m : type.getMethods())
            if (m.getName().equals(name) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) return m;
        return null;
    }

    /**
     * Thrown where Firebase throws com.google.firebase.database.DatabaseException, so code that
     * catches that type does not catch these.
     */
    static class DatabaseException extends RuntimeException {
        DatabaseException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
