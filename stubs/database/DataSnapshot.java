// Stand-in for the realtime database's DataSnapshot (Firebase is served by no registry here): the value
// read at a location when it was read.
package database;

/**
 * Gives no key or child access, unlike Firebase's.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The stored value: a leaf, a map of what is below, or null where nothing is. */
    public Object getValue() {
        return value;
    }
}
