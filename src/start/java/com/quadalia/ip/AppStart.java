/*
 * Drives the whole app under Robolectric. It starts the local IP-services server, launches
 * SplashActivity, catches the intent the splash starts and builds MainActivity from it, then polls
 * until every panel shows data. Time moves in 100 ms steps that advance both the paused main
 * looper and the real clock. This is needed because the app's Handler posts follow the looper,
 * while its Timer and lookup threads need real time. The static helpers share the server and
 * controller fields, so startServices must run before launch, and stopServices runs after each
 * test.
 */
package com.quadalia.ip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ipservices.IpServicesServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the app from its launcher on the IP-service stand-in, as a user would start it.
 *
 * <pre>mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false</pre>
 *
 * It starts {@link IpServicesServer} on every local address, points the app at it through the system
 * property "ipservices.base" (as 127.0.0.1, so the app's lookups arrive over IPv4), opens SplashActivity,
 * follows it to MainActivity, waits until the panels are filled, prints each shown view's id and text and
 * writes target/screen.png (the window) and target/screen-full.png (the whole scrolling content).
 *
 * The static methods are the launch-and-wait steps, for tests to reuse.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /** The running stand-in, or null. */
    public static IpServicesServer server;
    /** The controllers of the last {@link #launch()}. */
    public static ActivityController<SplashActivity> splashController;
    public static ActivityController<MainActivity> mainController;

    /**
     * Starts the stand-in (once, bound to every address so that 127.0.0.1 and ::1 callers both reach it)
     * and sets "ipservices.base" so that the app calls it at {@code callerHost}: "127.0.0.1" makes every
     * lookup an IPv4 caller, "::1" an IPv6 caller.
     */
    public static IpServicesServer startServices(String callerHost) throws IOException {
        // Reused across calls; a second call only points the property at another caller host.
        if (server == null) {
            server = IpServicesServer.start(null);
        }
        // Must be set before launch(), so the app's lookups see it.
        System.setProperty(IpServicesServer.PROPERTY, server.base(callerHost));
        return server;
    }

    /** Stops the stand-in and clears the property. */
    public static void stopServices() {
        // Cleared first, so a later run never sees a base that points at a stopped server.
        System.clearProperty(IpServicesServer.PROPERTY);
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Lets {@code ms} pass for both clocks: the paused main looper (Handler delays) advances in 100 ms
     * steps while the real clock (the app's java.util.Timer, its lookup and image threads) sleeps as long.
     */
    public static void idle(long ms) {
        // Rounds up to whole steps: idle(250) runs three steps, which is 300 ms.
        for (long t = 0; t < ms; t += 100) {
            step();
        }
    }

    /** Idles until {@code done} holds or {@code timeoutMs} has passed; returns whether it holds. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        // The condition is tested before each step and once after the loop. A timeoutMs of 10_000
        // therefore allows 101 steps, and a condition that is already true costs no time.
        for (long t = 0; t <= timeoutMs; t += 100) {
            if (done.getAsBoolean()) {
                return true;
            }
            step();
        }
        return done.getAsBoolean();
    }

    private static void step() {
        // idleFor moves only the looper's clock. The sleep that follows gives the Timer and lookup
        // threads real time to make progress before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before failing, so the runner still sees the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the launcher (SplashActivity), idles until it starts the main screen (at most 10 s) and
     * builds MainActivity from that intent. The splash controller is kept in {@link #splashController}.
     */
    public static MainActivity launch() {
        splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashController.get();
        Intent[] next = new Intent[1];
        // A one-slot array is used because the lambda can only write through an effectively final
        // reference. getNextStartedActivity removes the intent it returns, so the intent is kept
        // here, not fetched again.
        boolean started = idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 10_000);
        if (!started) {
            throw new AssertionError("the splash screen started nothing within 10 s");
        }
        // Built from the splash's own intent, so MainActivity receives exactly what the splash
        // sent.
        mainController = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        return mainController.get();
    }

    /** A panel's text counts as filled once it is neither empty nor the "- -" placeholder. */
    public static boolean filled(TextView view) {
        // Trimmed first, so whitespace-only text also counts as empty.
        String text = view.getText().toString().trim();
        return !text.isEmpty() && !text.equals("- -");
    }

    /** The text views each panel fills; the IPv4 or IPv6 address panel by the caller family. */
    public static List<TextView> panels(MainActivity a, boolean ipv4) {
        // titleText and vpnText count as panels too. isFilled also requires the title to have
        // changed from its initial text.
        return List.of(ipv4 ? a.ipv4AddressText : a.ipv6AddressText,
                // api.ipdata.co
                a.isEuText, a.regionCodeText, a.countryNameText, a.continentNameText, a.continentCodeText,
                a.callingCodeText, a.torText, a.proxyText, a.currencyNameText, a.currencySymbolText,
                a.carrierNameText, a.mccText, a.mncText, a.asnText, a.asnNameText, a.asnTypeText,
                // ipinfo.io
                a.cityText, a.regionText, a.locationText, a.postalText, a.timezoneText, a.countryText,
                // vpnapi.io
                a.titleText, a.vpnText);
    }

    /** Whether the flag view shows the one colour of the stand-in's flag for the country in countryText. */
    public static boolean flagShown(MainActivity a) {
        // The file name is the lowercased country text: "US" becomes /ipservices/flags/us.png. A
        // country with no such resource fails the check.
        String name = "/ipservices/flags/" + a.countryText.getText().toString().trim().toLowerCase() + ".png";
        Drawable d = a.flagImage.getDrawable();
        try (InputStream in = IpServicesServer.class.getResourceAsStream(name)) {
            if (in == null || d == null) {
                return false;
            }
            // Only the file's top-left pixel is used, which suits single-colour flags. The drawn
            // flag is sampled at its centre, (16, 12) of a 32x24 bitmap.
            int want = BitmapFactory.decodeStream(in).getPixel(0, 0);
            Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, 32, 24);
            d.draw(new Canvas(bitmap));
            int got = bitmap.getPixel(16, 12);
            // A match needs a summed RGB distance under 16 and alpha over 200. For example, want
            // (200,0,0) and got (195,4,3) sum to 5+4+3 = 12 and pass. A translucent or empty draw
            // fails on alpha.
            return Math.abs(Color.red(got) - Color.red(want)) + Math.abs(Color.green(got) - Color.green(want))
                    + Math.abs(Color.blue(got) - Color.blue(want)) < 16 && Color.alpha(got) > 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** Whether every panel the stand-in can answer for this caller family is filled, and the flag shown. */
    public static boolean isFilled(MainActivity a, boolean ipv4) {
        for (TextView view : panels(a, ipv4)) {
            if (!filled(view)) {
                return false;
            }
        }
        // onCreate sets the title to "Your IP : ", so this also requires the address lookup to
        // have replaced it.
        return !a.titleText.getText().toString().startsWith("Your IP") && flagShown(a);
    }

    public static boolean awaitFilled(MainActivity a, boolean ipv4, long timeoutMs) {
        return idleUntil(() -> isFilled(a, ipv4), timeoutMs);
    }

    /** One line per shown view that has an id: its id name, class, and its text for a TextView. */
    public static List<String> describe(View root) {
        List<String> lines = new ArrayList<>();
        walk(root, lines);
        return lines;
    }

    private static void walk(View view, List<String> lines) {
        // isShown is false when this view or any ancestor is invisible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view.getId() != View.NO_ID) {
            String line;
            try {
                // A view whose id has no resource entry falls back to its id in hex.
                line = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                line = "0x" + Integer.toHexString(view.getId());
            }
            line += " (" + view.getClass().getSimpleName() + ")";
            if (view instanceof TextView) {
                line += " = \"" + ((TextView) view).getText() + "\"";
            } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                Drawable d = ((ImageView) view).getDrawable();
                line += " " + d.getClass().getSimpleName() + " " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
            }
            lines.add(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), lines);
            }
        }
    }

    /** Draws {@code view} as laid out into target/NAME and returns the file. */
    public static File writePng(View view, String name) throws IOException {
        // Math.max(1, ...) keeps the bitmap non-empty for a view not yet laid out, since
        // createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // Painted white first, so a view without a background is not saved as transparent.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        // "target" is resolved against the working directory.
        File file = new File("target", name).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        return writePng(activity.getWindow().getDecorView(), name);
    }

    /** The first scrolling container's content at its full height, or null when there is none. */
    public static View scrollContent(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Matching by class name lets any ScrollView subclass or variant count. The search is
            // depth-first, and the first match wins.
            if (view.getClass().getName().endsWith("ScrollView") && group.getChildCount() > 0) {
                return group.getChildAt(0);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = scrollContent(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so the server and the property never leak into
        // the next test.
        stopServices();
    }

    @Test
    public void start() throws Exception {
        startServices("127.0.0.1");
        System.out.println("IP services stand-in: " + IpServicesServer.PROPERTY + "=" + System.getProperty(IpServicesServer.PROPERTY));
        long t0 = System.currentTimeMillis();
        MainActivity main = launch();
        System.out.println("main screen opened after " + (System.currentTimeMillis() - t0) + " ms (real time); splash finishing: "
                + splashController.get().isFinishing());
        boolean done = awaitFilled(main, true, 30_000);
        // One more round so the layout takes in the last texts before it is drawn.
        idle(300);
        System.out.println((done ? "filled" : "NOT filled") + " after " + (System.currentTimeMillis() - t0) + " ms");
        for (String line : describe(main.getWindow().getDecorView())) {
            System.out.println("  " + line);
        }
        System.out.println("screen: " + screenshot(main, "screen.png"));
        View content = scrollContent(main.getWindow().getDecorView());
        if (content != null) {
            System.out.println("screen, whole content: " + writePng(content, "screen-full.png"));
        }
        // Asserted last, so the dump and both screenshots exist even when the fill timed out.
        assertTrue("the main screen did not fill within 30 s", done);
    }
}
