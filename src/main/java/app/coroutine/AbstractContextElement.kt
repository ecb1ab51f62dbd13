package app.coroutine

import kotlin.coroutines.CoroutineContext

/** Base class for a context element that is identified by the [key] given at construction. */
abstract class AbstractContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element
