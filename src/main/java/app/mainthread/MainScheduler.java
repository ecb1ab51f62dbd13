/*
 * Holds one HandlerScheduler bound to the main thread's Looper, created when the class
 * initializes.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

public abstract class MainScheduler {
  public static final HandlerScheduler mainScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()));
}
