// Stand-in for Cloud Firestore: one document of a query result. toObject fills a new instance of
// the class through its one-argument setters named after the fields; fields without a setter are
// skipped.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.Map;

public class QueryDocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            // Only public setters are used, while Firestore also fills public fields.
            for (Method m : valueType.getMethods()) {
                String name = m.getName();
                if (!name.startsWith("set") || name.length() < 4 || m.getParameterCount() != 1) {
                    continue;
                }
                Object value = data.get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                Class<?> type = m.getParameterTypes()[0];
                if (value instanceof Number) {
                    Number n = (Number) value;
                    if (type == int.class || type == Integer.class) value = n.intValue();
                    else if (type == long.class || type == Long.class) value = n.longValue();
                    else if (type == double.class || type == Double.class) value = n.doubleValue();
                    else if (type == float.class || type == Float.class) value = n.floatValue();
                }
                Class<?> boxed = type == int.class ? Integer.class : type == long.class ? Long.class
                        : type == boolean.class ? Boolean.class : type == double.class ? Double.class
                        : type == float.class ? Float.class : type;
                // A value of the wrong type is skipped here, while Firestore's mapper throws
                // instead.
                if (boxed.isInstance(value)) {
                    m.invoke(object, value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + valueType.getName(), e);
        }
    }
}
