/*
 * Two-argument suspend lambda that logs a failed remote-config fetch. create keeps the first
 * argument, a String message, in L$0, and the body writes that message to the error log under the
 * SessionConfigFetcher tag.
 */
package app.remoteconfig;

import android.util.Log;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class FetchErrorLogger extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;

    public FetchErrorLogger(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FetchErrorLogger invokeSuspend = new FetchErrorLogger(2, continuation);
        invokeSuspend.L$0 = obj;
        return invokeSuspend;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance and runs its body at once with Unit, returning Unit
        // without suspending. A first argument that is not a String fails the cast with
        // ClassCastException.
        FetchErrorLogger invokeSuspend = (FetchErrorLogger) create((String) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        invokeSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the lambda was resumed with a failure, that exception is rethrown here before
        // anything is logged.
        kotlin.ResultKt.throwOnFailure(obj);
        Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + ((String) L$0));
        return Unit.INSTANCE;
    }
}
