package app.coroutine

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Lambda

/**
 * Folding step used by [CombinedContext]: kind 0 joins element strings,
 * any other kind adds an element to an accumulated context.
 */
class ContextFolder(arity: Int, val kind: Int) :
    Lambda<Any?>(arity), (Any?, CoroutineContext.Element) -> Any? {

    /**
     * For kind 0, acc must be a String, and for any other kind it must be a CoroutineContext. A
     * mismatch throws ClassCastException.
     */
    override fun invoke(acc: Any?, element: CoroutineContext.Element): Any? {

        return when (kind) {
            0 -> (acc as String).let {
                when {
                    // The first element gets no separator, so folding A then B from "" gives "A,
                    // B".
                    it.isEmpty() -> element.toString()
                    else -> "$it, $element"
                }
            }

            else -> {
                var result = acc as CoroutineContext
                // Removing the old entry with the same key first means the new element replaces
                // it, so no key is ever held twice.
                val remaining = result.minusKey(element.key)
                when {
                    // If the context held only this key, or nothing, the result is just the bare
                    // element.
                    // An element answers minusKey with Kotlin's EmptyCoroutineContext.
                    remaining === EmptyContext || remaining === EmptyCoroutineContext -> result = element
                    else -> {
                        // Keep the continuation interceptor outermost so it is found first.
                        val interceptor = remaining[ContinuationInterceptor]

                        if (interceptor == null)
                            result = CombinedContext(element, remaining)
                        else {
                            val rest = remaining.minusKey(ContinuationInterceptor)

                            result = when {
                                // With only the interceptor left, the result is the interceptor
                                // wrapping the element. No EmptyContext link is created.
                                rest === EmptyContext || rest === EmptyCoroutineContext -> CombinedContext(interceptor, element)
                                else -> CombinedContext(interceptor, CombinedContext(element, rest))
                            }
                        }
                    }
                }
                result
            }
        }
    }

    companion object {
        val STRING_FOLDER: ContextFolder = ContextFolder(2, 0)
        val CONTEXT_FOLDER: ContextFolder = ContextFolder(2, 1)
    }
}
