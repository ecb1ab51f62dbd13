package app.holder;

/** Marker for a type that holds a value. */
public interface Holder {
}
