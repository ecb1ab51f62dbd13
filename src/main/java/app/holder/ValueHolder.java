/*
 * Wraps one object, which may be null, in a final field as a Holder.
 */
package app.holder;

public final class ValueHolder implements Holder {
    public final Object value;

    public ValueHolder(Object obj) {
        this.value = obj;
    }
}
