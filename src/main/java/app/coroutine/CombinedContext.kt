package app.coroutine

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * This is a chain of elements: element is the newest entry and left holds the older ones. Chains
 * built by plus and minusKey end in a bare element, never EmptyContext.
 */
class CombinedContext(
    val element: CoroutineContext.Element,
    val left: CoroutineContext,
) : CoroutineContext, Serializable {

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {

        var node: CombinedContext = this
        while (true) {
            // The newest element is checked first, so the outermost match wins.
            val found = node.element[key]

            if (found != null) return found

            val next = node.left
            // The innermost link is a single element, and it answers the lookup itself.
            if (next !is CombinedContext) return next[key]

            node = next
        }
    }

    /**
     * Folding runs oldest first: left is folded before element is applied, so toString lists
     * elements in insertion order.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // The key is on this node, so dropping the node leaves left as it is.
        element[key]?.let {
            return left
        }

        val newLeft = left.minusKey(key)
        return when {
            // If the key was absent, the same instance is returned so callers can detect "no
            // change" by identity.
            newLeft === left -> this
            // A node whose left would be empty collapses to its bare element.
            // Empty is EmptyContext, or Kotlin's EmptyCoroutineContext from an element.
            newLeft === EmptyContext || newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    /**
     * Returns `true` if this context is equal to another context and all their corresponding elements are also
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CombinedContext) return false

        val s2 = generateSequence(other) { self ->
            self.left as? CombinedContext
        }
        val s3 = generateSequence(this) { self ->
            self.left as? CombinedContext
        }

        // Chains built by plus hold each key once, so chains of different lengths cannot have
        // equal contents.
        if (s2.count() != s3.count()) return false

        // Every element of this chain, including the innermost one, must be present in the other context.
        var node: CombinedContext = this
        while (true) {
            // Each element is looked up by key in the other chain, so element order does not
            // affect equality.
            if (!other.contains(node.element)) return false

            val next = node.left
            if (next !is CombinedContext) return other.contains(next as CoroutineContext.Element)

            node = next
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean =
        get(element.key) == element

    /**
     * The sum does not depend on order, which matches equals ignoring element order.
     */
    override fun hashCode(): Int =
        left.hashCode() + element.hashCode()

    /** Returns a string representation of this coroutine context. */
    override fun toString(): String =
        "[" + fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" } + "]"

    override fun plus(context: CoroutineContext): CoroutineContext =
        when {
            // Otherwise each element of context is folded in, and later elements replace entries
            // with the same key.
            context === EmptyContext -> this
            else -> context.fold<Any?>(this, ContextFolder.CONTEXT_FOLDER) as CoroutineContext
        }
}
