/*
 * Resumption state for ConfigFetcher.fetch, holding two saved slots, one typed as a coroutines
 * Mutex, plus the last result. Resuming stores the result, sets the sign bit of state and enters
 * fetch again.
 */
package app.remoteconfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public Object L$0;
    public kotlinx.coroutines.sync.Mutex L$1;
    public Object result;
    public int state;
    public final ConfigFetcher this$0;

    public FetchContinuation(ConfigFetcher serviceClass, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = serviceClass;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.this$0.fetch(this);
    }
}
