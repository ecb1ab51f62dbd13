/*
 * Resumption state for the suspending ConfigLoader.load. It keeps the loader, one saved
 * ConfigLoader slot and the last result; on resume it stores the result, sets the sign bit of
 * state and calls load again with itself.
 */
package app.remoteconfig;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConfigLoadContinuation extends ContinuationImpl {
    public ConfigLoader L$0;
    public Object result;
    public int state;
    public final ConfigLoader this$0;

    public ConfigLoadContinuation(ConfigLoader remoteConfigServiceientClassWrapper, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = remoteConfigServiceientClassWrapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.this$0.load(this);
    }
}
