/*
 * Checks two library helpers. The first test checks that NaturalOrderComparator's two shared
 * instances sort a list and reverse into each other. The second checks that ThreadNameCheck
 * variants 0 to 2 answer from the current thread's name and whether that thread is the main one.
 * It runs the checks once on the test thread, where all three answer false, and then on three
 * named threads.
 */
package app;

import static org.junit.Assert.*;

import app.firebase.ThreadNameCheck;
import app.sort.NaturalOrderComparator;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static List<Object> sorted(Comparator comparator) {
    // A mutable, unsorted copy, so both orders differ from the input.
    List<Object> list = new ArrayList<>(Arrays.asList("b", "c", "a"));
    list.sort(comparator);
    return list;
  }

  private static List<Object> checks() {
    List<Object> answers = new ArrayList<>();
    for (int variant = 0; variant <= 2; variant++) {
      answers.add(new ThreadNameCheck(0, null, Object.class, "check", "check()Z", 0, variant).invoke());
    }
    return answers;
  }

  @Test
  public void comparatorSortsNaturalAndReverse() {
    NaturalOrderComparator natural = NaturalOrderComparator.Companion.getNATURAL_ORDER();
    NaturalOrderComparator reverse = NaturalOrderComparator.Companion.getREVERSE_ORDER();
    assertEquals(List.of("a", "b", "c"), sorted(natural));
    assertEquals(List.of("c", "b", "a"), sorted(reverse));
    // assertSame: reversed() returns the other shared instance, not a new comparator.
    assertSame(reverse, natural.reversed());
    assertSame(natural, reverse.reversed());
  }

  @Test
  public void threadChecksReadTheNameAndTheMainThread() throws Exception {
    assertEquals(List.of(false, false, false), checks());
    List<List<Object>> offMain = new ArrayList<>();
    for (String name : List.of("Firebase Background Thread #0", "Firebase Blocking Thread #3", "worker")) {
      Thread thread = new Thread(() -> offMain.add(checks()), name);
      thread.start();
      // join makes each thread's list write visible here and keeps the rows in start order.
      thread.join();
    }
    // Row by row: variant 0 is true only for the Background name, variant 1 only for the Blocking
    // name, and variant 2 on any thread off the main one.
    assertEquals(List.of(List.of(true, false, true), List.of(false, true, true), List.of(false, false, true)), offMain);
  }
}
