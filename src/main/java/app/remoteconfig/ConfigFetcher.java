/*
 * Runs a fetch as a resumable coroutine under one Mutex, so two fetches never interleave. It locks
 * the mutex, awaits ConfigLoader.load for a JsonObject, then awaits ConfigUpdater.update for each
 * entry in turn. The frame carries the step number, the held mutex and the entry iterator across
 * suspensions. A resume re-enters fetch and jumps straight to the step it left.
 */
package app.remoteconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

/** Fetches the remote configs: loads them and stores each value, one fetch at a time. */
public final class ConfigFetcher {
    private final ConfigLoader loader;
    private final ConfigUpdater updater;
    private final Mutex mutex = MutexKt.Mutex(false);

    public ConfigFetcher(ConfigLoader loader, ConfigUpdater updater) {
        this.loader = loader;
        this.updater = updater;
    }

    /**
     * Suspend function. States: 1 waits for the lock (held in L$1), 2 for the load, 3 for a value's
     * update (the iterator over the values in L$0). A failure is logged by FetchErrorLogger.
     */
    @SuppressWarnings("unchecked")
    public final Object fetch(Continuation<? super Unit> continuation) {
        FetchContinuation frame;
        // A FetchContinuation whose state has the sign bit set is reused, and subtracting
        // MIN_VALUE clears that bit to recover the step. Any other continuation is wrapped in a
        // fresh frame.
        if (continuation instanceof FetchContinuation
                && (((FetchContinuation) continuation).state & Integer.MIN_VALUE) != 0) {
            frame = (FetchContinuation) continuation;
            frame.state -= Integer.MIN_VALUE;
        } else {
            frame = new FetchContinuation(this, (ContinuationImpl) continuation);
        }
        Object result = frame.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        Mutex mutex;
        switch (frame.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                mutex = this.mutex;
                frame.L$1 = mutex;
                frame.state = 1;
                // If the lock is free, lock returns at once and control falls through to the load
                // with state 1.
                if (mutex.lock(null, frame) == suspended) return suspended;
                break;
            case 1:
                mutex = frame.L$1;
                ResultKt.throwOnFailure(result);
                break;
            case 2:
            // After a load or update resumes, the lock is already held. That step's failure is
            // checked inside the try below, so it is logged and the lock is still released.
            case 3:
                mutex = frame.L$1;
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // The lock is held from here; every way out but a suspension unlocks it.
        boolean suspending = false;
        try {
            Iterator<Map.Entry<String, JsonElement>> entries;
            switch (frame.state) {
                case 1:
                    frame.state = 2;
                    // state is set before the call, so a load that suspends resumes at case 2 with
                    // the JsonObject in result.
                    result = loader.load(frame);
                    if (result == suspended) {
                        suspending = true;
                        return suspended;
                    }
                    entries = ((JsonObject) result).entrySet().iterator();
                    break;
                case 2:
                    ResultKt.throwOnFailure(result);
                    entries = ((JsonObject) result).entrySet().iterator();
                    break;
                default:
                    ResultKt.throwOnFailure(result);
                    entries = (Iterator<Map.Entry<String, JsonElement>>) frame.L$0;
            }
            // The iterator is stored in L$0, so a resume at state 3 carries on with the next
            // entry. An empty object stores nothing and still unlocks.
            while (entries.hasNext()) {
                Map.Entry<String, JsonElement> entry = entries.next();
                frame.L$0 = entries;
                frame.state = 3;
                if (updater.update(entry.getKey(), entry.getValue(), frame) == suspended) {
                    suspending = true;
                    return suspended;
                }
            }
        } catch (CancellationException e) {
            // Cancellation is rethrown rather than logged; the finally block still releases the
            // lock.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as an HTTP error or a body that is not a JSON object, is
            // logged and fetch returns Unit. Entries stored before the failure stay stored.
            new FetchErrorLogger(2, null).invoke(e.getMessage() != null ? e.getMessage() : e.toString(), frame);
        } finally {
            // Skipped on suspension so the lock stays held across the wait; the resumed call
            // reaches this line and unlocks.
            if (!suspending) mutex.unlock(null);
        }
        return Unit.INSTANCE;
    }
}
