/*
 * Tests CombinedContext, a pair of an outer element and the context to its left. It covers lookup
 * by key, fold order, toString, how minusKey collapses, how plus replaces a key, and equality that
 * ignores order. Three private keys and four plain elements drive the cases; a and a2 share KA, so
 * they replace each other. Dispatchers.Unconfined serves as the interceptor that plus keeps
 * outermost.
 */
package app.coroutine;

import static org.junit.Assert.*;

import java.util.*;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.CoroutineContext.Element;
import kotlin.coroutines.CoroutineContext.Key;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;

public class CombinedContextTest {
  /**
   * Anonymous subclasses, so each key is its own identity.
   */
  private static final Key<Element> KA = new Key<>() {}, KB = new Key<>() {}, KC = new Key<>() {};
  private final Element a = element(KA, "a"), a2 = element(KA, "a2"), b = element(KB, "b"), c = element(KC, "c");
  private final Element unconfined = Dispatchers.getUnconfined();

  private static Element element(Key<?> key, String name) {
    return new AbstractContextElement(key) {
      @Override
      public String toString() {
        return name;
      }
    };
  }

  @Test
  public void plusGetFoldAndToString() {
    // CombinedContext(b, a) puts a on the left and b outermost. fold walks from the left, giving
    // a, then b, then c added by plus.
    CoroutineContext context = new CombinedContext(b, a).plus(c);
    assertSame(a, context.get(KA));
    assertSame(c, context.get(KC));
    assertEquals(List.of(a, b, c), context.fold(new ArrayList<>(), (list, e) -> { list.add(e); return list; }));
    assertEquals("[a, b, c]", context.toString());
    // Adding the empty context returns the receiver itself, not a copy.
    assertSame(context, context.plus(EmptyContext.INSTANCE));
  }

  @Test
  public void minusKeyDropsOneElementAndCollapses() {
    CombinedContext two = new CombinedContext(b, a);
    // Removing one side of a pair leaves the bare remaining element, not a one-element context.
    assertSame(b, two.minusKey(KA));
    assertSame(a, two.minusKey(KB));
    // Removing a key that is absent returns the same instance.
    assertSame(two, two.minusKey(KC));
    assertEquals(new CombinedContext(c, a), new CombinedContext(c, two).minusKey(KB));
  }

  @Test
  public void plusReplacesTheSameKeyAndKeepsTheInterceptorOutermost() {
    // plus with a key already present drops the old element and appends the new one, so a2 ends
    // outermost and prints as [b, a2].
    CoroutineContext replaced = new CombinedContext(b, a).plus(a2);
    assertEquals(new CombinedContext(a2, b), replaced);
    assertEquals("[b, a2]", replaced.toString());
    assertEquals(new CombinedContext(unconfined, a2), new CombinedContext(unconfined, a).plus(a2));
    // c is placed beneath the interceptor, which stays the outermost element and prints last.
    CoroutineContext withC = new CombinedContext(unconfined, new CombinedContext(b, a)).plus(c);
    assertSame(unconfined, ((CombinedContext) withC).getElement());
    assertEquals("[a, b, c, Dispatchers.Unconfined]", withC.toString());
  }

  @Test
  public void equalsIgnoresOrderButNotContents() {
    // Equal when both hold the same elements, whatever the nesting order. A bare element never
    // equals a context.
    assertEquals(new CombinedContext(b, a), new CombinedContext(a, b));
    assertNotEquals(new CombinedContext(b, a), new CombinedContext(b, a2));
    assertNotEquals(new CombinedContext(b, a), new CombinedContext(c, new CombinedContext(b, a)));
    assertNotEquals(new CombinedContext(b, a), b);
  }
}
