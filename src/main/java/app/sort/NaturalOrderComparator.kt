/*
 * Orders comparables by their own compareTo, forward when kind is 0 and with arguments swapped
 * otherwise, and reversed() returns the shared instance of the opposite kind.
 */
package app.sort

/** Compares comparables in natural order when [kind] is 0 and in reverse order otherwise. */
class NaturalOrderComparator(val kind: Int) :
    Comparator<Comparable<Any>> {

    override fun reversed(): Comparator<Comparable<Any>> = when (kind) {
        0 -> REVERSE_ORDER
        else -> NATURAL_ORDER
    }

    override fun compare(
        a: Comparable<Any>,
        b: Comparable<Any>,
    ): Int {
        // For example, with kind 1, compare(2, 5) calls 5.compareTo(2), which is positive, so 5
        // sorts first.
        return when (kind) {
            0 -> a.compareTo(b)
            else -> b.compareTo(a)
        }
    }

    companion object {
        val NATURAL_ORDER: NaturalOrderComparator = NaturalOrderComparator(0)
        val REVERSE_ORDER: NaturalOrderComparator = NaturalOrderComparator(1)
    }
}
