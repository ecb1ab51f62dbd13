/*
 * Keeps config values in a ConcurrentHashMap. update writes one entry on Dispatchers.IO and
 * resumes the caller with Unit, while get reads straight from the map. A later update for the same
 * key replaces the earlier value.
 */
package app.remoteconfig;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/** Stores the remote config values by key. */
public final class ConfigUpdater {
    /**
     * get can run on any thread while puts happen on IO threads. ConcurrentHashMap rejects null
     * keys and values, so either one makes update fail with NullPointerException.
     */
    private final Map<String, JsonElement> values = new ConcurrentHashMap<>();

    /** The value stored under key, or null. */
    public final JsonElement get(String key) {
        return values.get(key);
    }

    /**
     * Suspend function: stores value under key on Dispatchers.IO, as a write to storage would. A
     * resumption (state 1) has nothing left to store, so it ignores key and value.
     */
    public final Object update(String key, JsonElement value, Continuation<? super Unit> continuation) {
        ConfigUpdateContinuation frame;
        if (continuation instanceof ConfigUpdateContinuation
                && (((ConfigUpdateContinuation) continuation).state & Integer.MIN_VALUE) != 0) {
            frame = (ConfigUpdateContinuation) continuation;
            frame.state -= Integer.MIN_VALUE;
        } else {
            frame = new ConfigUpdateContinuation(this, (ContinuationImpl) continuation);
        }
        switch (frame.state) {
            case 0:
                ResultKt.throwOnFailure(frame.result);
                frame.state = 1;
                // state moves to 1 before the call, so a put that suspends resumes at case 1,
                // which only checks for failure.
                Object stored = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> values.put(key, value), frame);
                if (stored == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return stored;
                break;
            case 1:
                ResultKt.throwOnFailure(frame.result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Both paths end here; the previous value returned by put is discarded.
        return Unit.INSTANCE;
    }
}
