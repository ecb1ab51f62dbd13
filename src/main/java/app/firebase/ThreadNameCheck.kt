package app.firebase

import android.os.Looper
import androidx.activity.OnBackPressedDispatcher
import kotlin.jvm.internal.FunctionReferenceImpl

class ThreadNameCheck(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val variant: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {

    /**
     * Variants 0 and 1 check the current thread's name prefix, and 2 is true off the main thread.
     * Every other variant calls updateEnabledCallbacks() on the receiver and returns Unit.
     */
    override fun invoke(): Any? = when (variant) {
        0 -> Thread.currentThread().name.startsWith("Firebase Background Thread #")
        1 -> Thread.currentThread().name.startsWith("Firebase Blocking Thread #")
        2 -> !Looper.getMainLooper().isCurrentThread
        3 -> {
            (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            Unit
        }
        else -> {
            (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            Unit
        }
    }
}
