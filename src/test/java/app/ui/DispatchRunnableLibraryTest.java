/*
 * Exercises DispatchRunnable, which is built from a target object and an int kind and acts on that
 * target when run. Each test builds targets, passes them through run, and checks the visible
 * effect: files written, entries in log, view state, or fields cleared afterwards. The shared log
 * records the order of side effects across callbacks, executors and threads. Robolectric supplies
 * the application context, and TemporaryFolder gives each test its own files.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.google.android.material.sidesheet.SideSheetBehavior.*;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import androidx.activity.*;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.emoji2.text.FontRequestMetadataLoader;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.LifecycleEventObserver;
import app.action.DeferredAction;
import app.emoji.EmojiMetadata;
import app.executor.TaskExecutor;
import app.metadata.UserMetadata;
import app.sheet.SheetSettleTask;
import app.stream.*;
import app.tasks.DeferredTask;
import app.widget.*;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableLibraryTest {
  @Rule
  public TemporaryFolder temp = new TemporaryFolder();
  private final Context context = RuntimeEnvironment.getApplication();
  private final List<Object> log = new ArrayList<>();

  /**
   * Runs synchronously on the calling thread, so an immediate effect can be asserted on the next
   * line. Kind 3 is the exception, because its work continues on another thread.
   */
  private static void run(Object target, int kind) {
    new DispatchRunnable(target, kind).run();
  }

  /**
   * The assertions rely on MetadataStore keeping a session's files in a subfolder named after the
   * session id given to UserMetadata.
   */
  private File file(String name) {
    return new File(new File(temp.getRoot(), "s1"), name);
  }

  private String read(String name) throws IOException {
    return Files.readString(file(name).toPath());
  }

  @Test
  public void metadataWrites() throws IOException {
    UserMetadata metadata = new UserMetadata("s1", new MetadataStore(temp.getRoot()), command -> {});
    metadata.setUserId("u1");
    // The expected file holds "a":"1", so the padded key is trimmed; the null internal value is
    // written as an empty string.
    metadata.getCustomKeys().setKey(" a ", "1");
    metadata.getInternalKeys().setKey("b", null);
    run(metadata, 0);
    run(metadata.getCustomKeys(), 1);
    run(metadata.getInternalKeys(), 1);
    assertEquals("{\"userId\":\"u1\"}", read("user-data"));
    assertEquals("{\"a\":\"1\"}", read("keys"));
    assertEquals("{\"b\":\"\"}", read("internal-keys"));
    // After kind 1 has written the custom keys, no write is left queued.
    assertNull(metadata.getCustomKeys().getQueuedWrite().get());
    file("user-data").delete();
    // Nothing new was set since the last write, so a second kind 0 run must not recreate the
    // deleted file.
    run(metadata, 0);
    assertFalse(file("user-data").exists());
  }

  @Test
  public void handOffs() throws Exception {
    // Collects runnables handed to executors without running them, so their effects appear only
    // when the test drains the list further down.
    List<Runnable> queued = new ArrayList<>();
    Executor starts = command -> log.add("started");
    StreamTask cancelled = new StreamTask(starts, () -> {});
    cancelled.getState().setCancelled(true);
    // This covers a live task, a cancelled one and no task. Each case must clear the scheduled
    // task, yet "started" appears only once in the expected log, so only the live task starts.
    for (StreamTask call : new StreamTask[] {new StreamTask(starts, () -> {}), cancelled, null}) {
      PendingCallHolder holder = new PendingCallHolder(call);
      holder.setScheduledTask(new FutureTask<>(() -> null));
      run(holder, 5);
      assertNull(holder.getScheduledTask());
    }
    // "executed" is already in the log before the queue is drained, while "moved" appears only
    // after draining. So kind 6 runs the task's runnable directly, and kind 7 submits it through
    // the executor.
    run(new StreamTask(queued::add, () -> log.add("executed")), 6);
    run(new StreamCallback(new StreamTask(queued::add, () -> log.add("moved"))), 7);
    run(new DeferredAction(() -> log.add("action")), 9);
    assertEquals(List.of("started", "executed", "action"), log);
    queued.forEach(Runnable::run);
    // close logs and then throws. The test carries on to the next step, so kind 8 absorbs the
    // IOException.
    run(new ByteArrayInputStream(new byte[0]) {
      @Override
      public void close() throws IOException {
        log.add("closed");
        throw new IOException();
      }
    }, 8);
    CountDownLatch done = new CountDownLatch(1);
    run(new DeferredTask(new TaskExecutor("hand-off"), () -> {
      log.add(Thread.currentThread().getName());
      done.countDown();
    }), 3);
    // The task runs on the TaskExecutor's thread, whose name "hand-off" ends up in the log. The
    // latch waits for it for at most five seconds.
    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertEquals(List.of("started", "executed", "action", "moved", "closed", "hand-off"), log);
  }

  private static View laidOut(View view) {
    // Laying the view out clears its pending layout request, so a later isLayoutRequested of true
    // proves the dispatched action requested a new layout.
    view.layout(0, 0, 10, 10);
    assertFalse(view.isLayoutRequested());
    return view;
  }

  @Test
  public void widgetsAndViews() {
    View host = laidOut(new View(context));
    run(new CarouselLayoutManager(host), 2);
    assertTrue(host.isLayoutRequested());

    run(new View(context), 4);
    assertTrue(shadowOf(context.getSystemService(InputMethodManager.class)).isSoftInputVisible());

    SideSheetBehavior<View> behavior = new SideSheetBehavior<>();
    SheetSettleTask settle = new SheetSettleTask(behavior, new View(context));
    int[] moves = {1};
    // Answers true on the first call (1 > 0, then moves is 0) and false from then on. The first
    // settle step therefore keeps going, and the second ends it.
    behavior.i = () -> moves[0]-- > 0;
    behavior.h_2 = STATE_SETTLING;
    settle.settle(STATE_EXPANDED);
    run(settle, 10);
    assertTrue(settle.getPosted());
    // The step still moved, so the state stays SETTLING and the task remains posted for another
    // step.
    assertEquals(STATE_SETTLING, behavior.h_2);
    run(settle, 10);
    assertEquals(STATE_EXPANDED, behavior.h_2);
    behavior.h_2 = 1;
    // With the state changed to 1 from outside, the run leaves it alone and the posted flag drops.
    run(settle, 10);
    assertEquals(1, behavior.h_2);
    assertFalse(settle.getPosted());

    View icon = new View(context);
    icon.setVisibility(View.GONE);
    run(new IconToggle(icon), 11);
    assertEquals(View.VISIBLE, icon.getVisibility());

    DropdownToggle dropdown = new DropdownToggle(new AutoCompleteTextView(context), icon);
    icon.setActivated(true);
    dropdown.setDropdownShown(true);
    run(dropdown, 12);
    assertFalse(icon.isActivated() || dropdown.getDropdownShown());

    TextInputLayout layout = new TextInputLayout(context);
    laidOut(layout.d);
    run(layout, 13);
    assertTrue(layout.d.isLayoutRequested());

    run(new ComponentActivity() {
      @Override
      public void invalidateOptionsMenu() {
        log.add("menu");
      }
    }, 14);
    assertEquals(List.of("menu"), log);
  }

  @Test
  public void fullyDrawnReporting() {
    ComponentActivity.ReportFullyDrawnExecutorImpl frame = new ComponentActivity.ReportFullyDrawnExecutorImpl();
    frame.runnable = () -> log.add("frame");
    // Run twice but "frame" is logged once, because the first run clears runnable.
    run(frame, 15);
    run(frame, 15);
    assertNull(frame.runnable);
    FullyDrawnReporter reporter = new FullyDrawnReporter(() -> log.add("reported"));
    reporter.addOnReportDrawnListener(() -> log.add("listener"));
    run(reporter, 16);
    // A second run adds nothing, so the reporter reports and notifies listeners only once.
    run(reporter, 16);
    assertEquals(List.of("frame", "reported", "listener"), log);
  }

  private FontRequestMetadataLoader loader(int entryTag, int resultCode) throws IOException {
    byte[] data = {1, 2, 3, 4};
    // The pieces written add up to 12 + 16 + 16 + 12 + 4 = 60 bytes, which fills the buffer
    // exactly. Between calls, only the entry tag and the FontInfo result code change.
    ByteBuffer font = ByteBuffer.allocate(60)
        .putInt(0x00010000).putShort((short) 1).putShort((short) 0).putInt(0)
        .putInt(0x6D657461).putInt(0).putInt(28).putInt(32)
        .putInt(1).putInt(0).putInt(0).putInt(1)
        .putInt(entryTag).putInt(28).putInt(4).put(data);
    File file = temp.newFile();
    Files.write(file.toPath(), font.array());
    return new FontRequestMetadataLoader(context, new FontInfo(Uri.fromFile(file), resultCode), new FontRequestMetadataLoader.Callback() {
      @Override
      public void onLoaded(EmojiMetadata metadata) {
        log.add(metadata.getMetadata().equals(ByteBuffer.wrap(data)));
      }

      @Override
      public void onFailed(Throwable error) {
        log.add(error.getMessage());
      }
    });
  }

  @Test
  public void emojiFontLoad() throws IOException {
    FontRequestMetadataLoader loaded = loader(0x456D6A69, 0);
    run(loaded, 17);
    assertNull(loaded.callback);
    // A result code of 1 fails with the code in the message, and the altered tag fails the entry
    // lookup. Only the first loader reports success and drops its callback.
    run(loader(0x456D6A69, 1), 17);
    run(loader(0x456D6A00, 0), 17);
    assertEquals(List.of(true, "fetchFonts result is not OK. (1)", "Cannot read metadata: no Emji entry."), log);
  }

  @Test
  public void processLifecycleSendsStopOnlyAfterPause() {
    ProcessLifecycleOwner owner = new ProcessLifecycleOwner();
    owner.registry.addObserver((LifecycleEventObserver) (source, event) -> log.add(event));
    owner.registry.handleLifecycleEvent(Event.ON_RESUME);
    log.clear();
    owner.pauseSent = false;
    owner.stopSent = false;
    // Still one resumed activity, so this run sends nothing. Clearing the counters one at a time
    // shows that pause comes first and stop follows only once the started count is also zero.
    owner.resumedCounter = 1;
    run(owner, 18);
    assertEquals(List.of(), log);
    owner.resumedCounter = 0;
    owner.startedCounter = 1;
    run(owner, 18);
    assertEquals(List.of(Event.ON_PAUSE), log);
    assertFalse(owner.stopSent);
    owner.startedCounter = 0;
    run(owner, 18);
    assertEquals(List.of(Event.ON_PAUSE, Event.ON_STOP), log);
    assertTrue(owner.stopSent);
  }
}
