/*
 * Resumption state for ConfigUpdater.update. On resume it stores the result, sets the sign bit of
 * state and calls update again with both leading arguments null and itself as the continuation.
 */
package app.remoteconfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigUpdateContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConfigUpdater this$0;

    public ConfigUpdateContinuation(ConfigUpdater configUpdateServiceientClassWrapper, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = configUpdateServiceientClassWrapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.this$0.update(null, null, this);
    }
}
