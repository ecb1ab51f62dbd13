/*
 * A coroutine context with no elements: every key lookup misses, folding returns the initial value
 * untouched, removing a key changes nothing, and adding another context returns that context.
 */
package app.coroutine

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

/** Context without any elements. */
object EmptyContext : CoroutineContext, Serializable {

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this

    override fun plus(context: CoroutineContext): CoroutineContext = context

    override fun hashCode(): Int = 0

    override fun toString(): String = "EmptyCoroutineContext"
}
