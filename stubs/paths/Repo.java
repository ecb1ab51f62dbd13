// Stand-in for the realtime database's repository (Firebase is served by no registry here): one
// in-memory tree shared by every reference. A node is a leaf (String, Boolean, Long or Double) or a
// sorted map of children; as in the real database, empty maps are not kept.
package paths;

import java.util.Map;
import java.util.TreeMap;

public final class Repo {
    private Object root;
    private boolean started;

    /** Makes the repository usable; reads and writes before it fail. */
    public synchronized void start() {
        started = true;
    }

    /** Stores the value at the path, replacing what was there; null removes it. */
    public synchronized void setValue(DatabasePath path, Object value) {
        checkStarted();
        root = put(root, path, 0, copy(value));
    }

    /** What is stored at the path, with everything below it; null where nothing is. */
    public synchronized Object getValue(DatabasePath path) {
        checkStarted();
        Object node = root;
        for (String key : path.segments) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        // Maps always come back as maps; Firebase turns a node with array-like integer keys into a
        // List.
        return copy(node);
    }

    private void checkStarted() {
        if (!started) {
            throw new IllegalStateException("The database is not initialized");
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, DatabasePath path, int index, Object value) {
        if (index == path.segments.size()) {
            return value;
        }
        // a leaf on the way down gives way to the children written below it
        Map<String, Object> children = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        String key = path.segments.get(index);
        Object child = put(children.get(key), path, index + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        return children.isEmpty() ? null : children;
    }

    // a stored copy of the value: whole numbers become Long, maps are copied key by key
    private static Object copy(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        // Lists and Floats are refused here; Firebase stores a list as a map keyed by index.
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Can't store a value of type " + value.getClass().getName());
        }
        Map<String, Object> children = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            if (!(entry.getKey() instanceof String) || !((String) entry.getKey()).matches("[^.#$/\\[\\]]+")) {
                throw new IllegalArgumentException("Invalid key in a stored map: " + entry.getKey());
            }
            Object child = copy(entry.getValue());
            if (child != null) {
                children.put((String) entry.getKey(), child);
            }
        }
        return children.isEmpty() ? null : children;
    }
}
