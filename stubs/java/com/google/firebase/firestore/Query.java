// Stand-in for Cloud Firestore: a query over the document files of one collection, evaluated when
// get() is called (equality filters, one orderBy, an endBefore cursor on it).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    public enum Direction {ASCENDING, DESCENDING}

    final File folder;
    private final Map<String, Object> equalities = new LinkedHashMap<>();
    private String orderField;
    private Direction direction = Direction.ASCENDING;
    private Object endBefore;

    Query(File folder) {
        this.folder = folder;
    }

    private Query copy() {
        Query q = new Query(folder);
        q.equalities.putAll(equalities);
        q.orderField = orderField;
        q.direction = direction;
        q.endBefore = endBefore;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        // A second equality on the same field replaces the first, while in Firestore a document
        // must match both.
        q.equalities.put(field, value);
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderField = field;
        // A second orderBy replaces the first, while Firestore keeps both as successive sort keys.
        q.direction = direction;
        return q;
    }

    /** The cursor is a value of the orderBy field: only documents ordered before it are kept. */
    public Query endBefore(Object... fieldValues) {
        Query q = copy();
        // Values after the first are ignored, while Firestore matches them to later orderBy
        // fields.
        q.endBefore = fieldValues[0];
        return q;
    }

    public Task<QuerySnapshot> get() {
        try {
            List<QueryDocumentSnapshot> docs = new ArrayList<>();
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    QueryDocumentSnapshot doc = new QueryDocumentSnapshot(
                            f.getName().substring(0, f.getName().length() - 5), read(f));
                    if (matches(doc.getData())) {
                        docs.add(doc);
                    }
                }
            }
            if (orderField != null) {
                int sign = direction == Direction.ASCENDING ? 1 : -1;
                docs.sort((a, b) -> sign * compare(a.getData().get(orderField), b.getData().get(orderField)));
                if (endBefore != null) {
                    docs.removeIf(d -> sign * compare(d.getData().get(orderField), endBefore) >= 0);
                }
            }
            return Tasks.forResult(new QuerySnapshot(docs));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private boolean matches(Map<String, Object> data) {
        // A document without the orderBy field is not in the result, as in Firestore.
        if (orderField != null && data.get(orderField) == null) {
            // A field stored as null is dropped too, while Firestore keeps such documents and
            // orders them first.
            return false;
        }
        for (Map.Entry<String, Object> e : equalities.entrySet()) {
            Object value = data.get(e.getKey());
            boolean equal = value instanceof Number && e.getValue() instanceof Number
                    ? compare(value, e.getValue()) == 0 : Objects.equals(value, e.getValue());
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            // Compares through double, so integers beyond 2^53 can tie, while Firestore compares
            // integers exactly.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return Objects.equals(a, b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static Map<String, Object> read(File f) throws Exception {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        Map<String, Object> data = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            data.put(key, value == JSONObject.NULL ? null : value);
        }
        return data;
    }
}
