/*
 * Tests the main-thread schedulers under Robolectric's paused looper, where nothing runs until
 * idleFor advances the clock. It covers immediate versus delayed work and the effect of disposing
 * a direct task, a worker task or a whole worker. It also checks that an action's exception
 * reaches the RxJavaPlugins error handler while later work still runs. The plugins are reset after
 * each test because the error handler is global.
 */
package app.mainthread;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainThreadSchedulerTest {
  private final List<String> ran = new ArrayList<>();

  @After
  public void resetPlugins() {
    RxJavaPlugins.reset();
  }

  private static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void delayedTaskWaitsForItsDelay() {
    SchedulerHolder.scheduler.scheduleDirect(() -> ran.add("delayed"), 100, MILLISECONDS);
    SchedulerHolder.scheduler.scheduleDirect(() -> ran.add("direct"));
    // Even the undelayed task waits for the looper, so nothing has run yet.
    assertEquals(List.of(), ran);
    // 99 ms runs only the immediate task; the delayed one needs the full 100 ms.
    idleFor(99);
    assertEquals(List.of("direct"), ran);
    idleFor(1);
    assertEquals(List.of("direct", "delayed"), ran);
  }

  @Test
  public void disposingDropsTheWork() {
    Disposable direct = MainScheduler.mainScheduler.scheduleDirect(() -> ran.add("direct"), 10, MILLISECONDS);
    Scheduler.Worker worker = MainScheduler.mainScheduler.createWorker();
    worker.schedule(() -> ran.add("first"));
    Disposable single = worker.schedule(() -> ran.add("single"), 10, MILLISECONDS);
    worker.schedule(() -> ran.add("late"), 50, MILLISECONDS);
    direct.dispose();
    single.dispose();
    // 20 ms passes the 10 ms marks of both disposed tasks, so only "first" runs. The 50 ms task is
    // still pending when the worker is disposed below, which drops it.
    idleFor(20);
    worker.dispose();
    // A worker already disposed returns a disposed Disposable and never runs the action.
    Disposable afterDispose = worker.schedule(() -> ran.add("after dispose"));
    idleFor(100);
    assertEquals(List.of("first"), ran);
    assertTrue(direct.isDisposed() && single.isDisposed() && worker.isDisposed() && afterDispose.isDisposed());
  }

  @Test
  public void actionErrorGoesToRxJavaPlugins() {
    List<Throwable> errors = new ArrayList<>();
    RxJavaPlugins.setErrorHandler(errors::add);
    IllegalStateException failure = new IllegalStateException("boom");
    SchedulerHolder.scheduler.createWorker().schedule(() -> { throw failure; });
    SchedulerHolder.scheduler.scheduleDirect(() -> ran.add("next"));
    // A zero-length idle runs everything already due. The throwing action runs first, and "next"
    // still runs after it.
    idleFor(0);
    assertEquals(List.of(failure), errors);
    assertEquals(List.of("next"), ran);
  }
}
