/*
 * Checks that ConfigFetcher reads one JSON object over HTTP through ConfigLoader, copies each
 * top-level value into ConfigUpdater, and only logs failures. Each test queues response bodies in
 * answers. The local server pops one body per request and answers a bare 404 once the queue is
 * empty, so the order of the add calls decides which fetch gets which answer.
 */
package app.remoteconfig;

import static org.junit.Assert.*;

import android.util.Log;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.stream.Collectors;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.TimeoutKt;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigFetcherTest {
  /**
   * Concurrent, because the server's handler thread polls it while the test thread adds to it.
   */
  private final Queue<String> answers = new ConcurrentLinkedQueue<>();
  private final ConfigUpdater updater = new ConfigUpdater();
  private HttpServer server;
  private String url;
  private ConfigFetcher fetcher;

  @Before
  public void serve() throws Exception {
    // Port 0 lets the system choose a free port, which is read back to build the URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/configs", exchange -> {
      String answer = answers.poll();
      byte[] body = answer == null ? new byte[0] : answer.getBytes("UTF-8");
      // A length of -1 tells HttpExchange that no body follows, so an empty queue yields the 404
      // that the failure test expects to see logged.
      exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    url = "http://127.0.0.1:" + server.getAddress().getPort() + "/configs";
    fetcher = new ConfigFetcher(new ConfigLoader(url), updater);
  }

  @After
  public void stop() {
    server.stop(0);
  }

  private void fetch(int together) throws Exception {
    // Every launch runs in the withTimeout scope, so runBlocking returns only after all child
    // fetches finish, and a hung fetch fails the test after 10 seconds.
    BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> TimeoutKt.withTimeout(10_000L, (s, c) -> {
      for (int i = 0; i < together; i++) {
        BuildersKt.launch(s, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (t, f) -> fetcher.fetch(f));
      }
      return null;
    }, cont));
  }

  /**
   * Only error-level messages count, so an empty list means no fetch failed.
   */
  private static List<String> errors() {
    return ShadowLog.getLogsForTag("SessionConfigFetcher").stream()
        .filter(item -> item.type == Log.ERROR).map(item -> item.msg).collect(Collectors.toList());
  }

  @Test
  public void fetchStoresEachValue() throws Exception {
    answers.add("{\"show_ads\": true, \"interval\": 90}");
    fetch(1);
    assertTrue(updater.get("show_ads").getAsBoolean());
    assertEquals(90, updater.get("interval").getAsInt());
    assertEquals(List.of(), errors());
  }

  @Test
  public void aSecondFetchWaitsForTheLockAndResumes() throws Exception {
    answers.add("{\"first\": 1}");
    answers.add("{\"second\": 2}");
    fetch(2);
    assertEquals(1, updater.get("first").getAsInt());
    assertEquals(2, updater.get("second").getAsInt());
  }

  @Test
  public void failuresAreLoggedAndReleaseTheLock() throws Exception {
    // The queue is empty here, so this fetch gets the 404. The array queued next is valid JSON but
    // not an object, which produces the second message.
    fetch(1);
    answers.add("[1, 2]");
    fetch(1);
    answers.add("{\"after\": \"failures\"}");
    fetch(1);
    assertEquals(List.of("Error failing to fetch the remote configs: java.io.IOException: HTTP 404 from " + url,
        "Error failing to fetch the remote configs: No JSON object at " + url), errors());
    // The third fetch still stores its value, so the two failures left nothing blocking later
    // fetches.
    assertEquals("failures", updater.get("after").getAsString());
  }
}
