// Stand-in for the realtime database's path (Firebase is served by no registry here): the list of a
// location's keys, split on '/' with empty segments dropped.
package paths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DatabasePath {
    public static final DatabasePath EMPTY = new DatabasePath("");

    final List<String> segments;

    public DatabasePath(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        this.segments = Collections.unmodifiableList(keys);
    }

    /** This path with the other's keys appended. */
    public DatabasePath child(DatabasePath other) {
        return new DatabasePath(this + "/" + other);
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    @Override
    public String toString() {
        return "/" + String.join("/", segments);
    }
}
