/*
 * Downloads one URL's body on Dispatchers.IO and parses it into a JsonObject after returning from
 * that dispatcher. load is a resumable state machine. State 0 starts the read through withContext
 * and either gets the body at once or suspends. State 1 takes the loader back from the frame and
 * rethrows a failed read. Every failure reaches the caller as an exception.
 */
package app.remoteconfig;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/** Loads the remote configs, a JSON object, from one URL. */
public final class ConfigLoader {
    public final String url;

    public ConfigLoader(String url) {
        this.url = url;
    }

    /**
     * Suspend function: reads the body on Dispatchers.IO (state 1 waits for it, with this loader in
     * L$0), then parses it here.
     */
    public final Object load(Continuation<? super JsonObject> continuation) {
        ConfigLoadContinuation frame;
        // A frame with the sign bit set in state is this call being resumed; the bit is cleared to
        // recover the step.
        if (continuation instanceof ConfigLoadContinuation
                && (((ConfigLoadContinuation) continuation).state & Integer.MIN_VALUE) != 0) {
            frame = (ConfigLoadContinuation) continuation;
            frame.state -= Integer.MIN_VALUE;
        } else {
            frame = new ConfigLoadContinuation(this, (ContinuationImpl) continuation);
        }
        Object result = frame.result;
        ConfigLoader loader;
        switch (frame.state) {
            case 0:
                ResultKt.throwOnFailure(result);
                // The loader is kept in the frame because, on resumption, parse is called on this
                // saved loader.
                frame.L$0 = this;
                frame.state = 1;
                // read runs on an IO thread, and an UncheckedIOException it throws becomes the
                // failure of this call.
                result = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> read(), frame);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
                loader = this;
                break;
            case 1:
                loader = frame.L$0;
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // Parsing runs here, outside Dispatchers.IO, in both the immediate and the resumed path.
        return loader.parse((String) result);
    }

    /** The body at url; an HTTP error or an I/O failure throws. */
    private String read() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                // Only 200 is accepted, so a 204 or any other 2xx code throws here too.
                if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " from " + url);
                StringBuilder body = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    // Lines are rejoined with '\n' whatever their original endings, so a non-empty
                    // body always ends with a newline; JSON parsing ignores that whitespace.
                    for (String line; (line = reader.readLine()) != null; ) body.append(line).append('\n');
                }
                return body.toString();
            } finally {
                // The connection is released on success and on every failure.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Wrapped unchecked because read is called from the withContext lambda, which cannot
            // throw a checked IOException.
            throw new UncheckedIOException(e);
        }
    }

    /** The configs in body; anything but a JSON object throws. */
    private JsonObject parse(String body) {
        // Malformed text makes JsonParser throw JsonSyntaxException; well-formed non-objects, such
        // as an array, reach the check below.
        JsonElement configs = JsonParser.parseString(body);
        if (!configs.isJsonObject()) throw new IllegalStateException("No JSON object at " + url);
        return configs.getAsJsonObject();
    }
}
