/*
 * Tests the splash and main screens against the local IP lookup services that AppStart starts. The
 * host passed to startServices decides whether the lookups answer over IPv4 or IPv6 loopback.
 * Setting IpServicesServer.PROPERTY points the app at another base URL, which lets tests force
 * failures or endless answers. idleUntil steps the main looper until a condition holds or a time
 * budget runs out. tearDown shuts down any live activity, the services and the slow server, so no
 * state carries over to the next test.
 */
package com.quadalia.ip;

import static com.quadalia.ip.AppStart.awaitFilled;
import static com.quadalia.ip.AppStart.filled;
import static com.quadalia.ip.AppStart.flagShown;
import static com.quadalia.ip.AppStart.idle;
import static com.quadalia.ip.AppStart.idleUntil;
import static com.quadalia.ip.AppStart.launch;
import static com.quadalia.ip.AppStart.panels;
import static com.quadalia.ip.AppStart.startServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import app.notice.Notice;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.sun.net.httpserver.HttpServer;

import ipservices.IpServicesServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Set only by the IPv6 fallback test; stays null otherwise.
     */
    private HttpServer silent;

    @After
    public void tearDown() {
        close(AppStart.mainController);
        close(AppStart.splashController);
        AppStart.mainController = null;
        AppStart.splashController = null;
        AppStart.stopServices();
        if (silent != null) {
            silent.stop(0);
        }
    }

    private static void close(ActivityController<?> controller) {
        // Controllers whose activity is already destroyed are skipped. The rest are walked through
        // pause, stop and destroy in that order.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static MainActivity launchAt(String host) throws IOException {
        // Starting the services on a given host decides which address family the lookups can reach
        // before the activity launches.
        startServices(host);
        return launch();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static List<String> texts(TextView... views) {
        List<String> list = new ArrayList<>();
        for (TextView view : views) {
            list.add(text(view));
        }
        return list;
    }

    private static ConnectivityManager connectivity() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    /** The splash shows its layout, and not before 1.5 s opens the main screen and closes. */
    @Test
    public void splashOpensMainScreenAfterDelay() {
        long t0 = System.nanoTime();
        AppStart.splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = AppStart.splashController.get();
        assertEquals(splash.getString(R.string.app_name), text(splash.findViewById(R.id.splash_name)));
        assertTrue(splash.findViewById(R.id.splash_icon).isShown() && splash.findViewById(R.id.splash_progress).isShown());
        assertTrue(idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10_000));
        // System.nanoTime measures real elapsed time, so the main screen must wait at least 1.5 s
        // of wall time, not only looper time.
        assertTrue(System.nanoTime() - t0 >= 1_500_000_000L);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The IPv4 lookup refused shows "- -", and a retry fills it once api.ipify.org answers. */
    @Test
    public void ipv4FilledByRetry() throws IOException {
        // Services bound only to the IPv6 loopback refuse the IPv4 lookup. Restarting them on the
        // IPv4 loopback lets a later retry fill the field.
        MainActivity main = launchAt("::1");
        assertTrue(idleUntil(() -> text(main.ipv4AddressText).equals("- -"), 10_000));
        startServices("127.0.0.1");
        assertTrue(idleUntil(() -> text(main.ipv4AddressText).equals("127.0.0.1"), 10_000));
    }

    /** The IPv6 lookup refused shows "- -", and a retry fills it once api6.ipify.org answers. */
    @Test
    public void ipv6FilledByRetry() throws IOException {
        MainActivity main = launchAt("127.0.0.1");
        assertTrue(idleUntil(() -> text(main.ipv6AddressText).equals("- -"), 10_000));
        startServices("::1");
        assertTrue(idleUntil(() -> text(main.ipv6AddressText).equals("::1"), 10_000));
    }

    /** With no answer by 8 s the empty IPv6 field reads "IPv6 not available"; kind 24 fills an empty one. */
    @Test
    public void ipv6FallbackTexts() throws IOException {
        silent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each exchange below never returns, so a cached pool gives every request its own thread
        // instead of stalling the default dispatcher.
        silent.setExecutor(Executors.newCachedThreadPool());
        silent.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // Sends one space every 500 ms so the response stays open and never completes. The
                // loop ends when the client disconnects and the write throws.
                while (true) {
                    out.write(' ');
                    out.flush();
                    Thread.sleep(500);
                }
            } catch (IOException | InterruptedException e) {
                exchange.close();
            }
        });
        silent.start();
        System.setProperty(IpServicesServer.PROPERTY, "http://127.0.0.1:" + silent.getAddress().getPort());
        MainActivity main = launch();
        assertEquals("", text(main.ipv6AddressText));
        String notAvailable = main.getString(R.string.ipv6_not_available);
        // The field is empty at launch and changes to the not-available text once the 8 s fallback
        // fires, well inside the 12 s budget.
        assertTrue(idleUntil(() -> text(main.ipv6AddressText).equals(notAvailable), 12_000));
        main.ipv6AddressText.setText("");
        // Run directly on the activity's IPv6 callback with the field empty, the task writes the
        // not-found text.
        new ConnectionStatusTask(main.ipv6LookupCallback, 0).run();
        assertEquals(main.getString(R.string.ipv6_not_found), text(main.ipv6AddressText));
    }

    /** Api.ipdata.co's record fills the fifteen detail fields and the calling code. */
    @Test
    public void detailsFromIpdata() throws IOException {
        MainActivity main = launchAt("::1");
        // asnTypeText is the last field compared, so once it is filled the other fifteen values
        // can be checked in one list.
        assertTrue(idleUntil(() -> filled(main.asnTypeText), 10_000));
        assertEquals(List.of("true", "SMS", "Portugal", "Europe", "EU", "+351", "true", "true", "Euro", "€",
                        "Sample Telecom", "268", "98", "AS64511", "Sample Hosting SA", "hosting"),
                texts(main.isEuText, main.regionCodeText, main.countryNameText, main.continentNameText,
                        main.continentCodeText, main.callingCodeText, main.torText, main.proxyText,
                        main.currencyNameText, main.currencySymbolText, main.carrierNameText, main.mccText,
                        main.mncText, main.asnText, main.asnNameText, main.asnTypeText));
    }

    /** Ipinfo.io's record fills the location fields, and the country's flag shows. */
    @Test
    public void locationAndFlagFromIpinfo() throws IOException {
        MainActivity main = launchAt("127.0.0.1");
        // Waiting for the flag is the signal that the location record has been applied.
        assertTrue(idleUntil(() -> flagShown(main), 10_000));
        assertEquals(List.of("Exampleton", "Example North", "-41.2000,174.7000", "6011", "Pacific/Auckland", "NZ"),
                texts(main.cityText, main.regionText, main.locationText, main.postalText, main.timezoneText,
                        main.countryText));
    }

    /** Vpnapi.io's answer puts the address into titleText and the VPN flag into vpnText. */
    @Test
    public void securityFromVpnapi() throws IOException {
        MainActivity main = launchAt("::1");
        // The services answer over IPv6, so the address shown in titleText is the IPv6 loopback.
        assertTrue(idleUntil(() -> filled(main.vpnText), 10_000));
        assertEquals(List.of("::1", "true"), texts(main.titleText, main.vpnText));
    }

    /** Offline, the error dialog shows and stays; back online, its one-second re-check closes it. */
    @Test
    public void noNetworkDialogClosesWhenOnline() throws IOException {
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        // The saved network info is put back later. A null active network means offline while the
        // activity starts.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        launchAt("127.0.0.1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 2.5 s of re-checks while still offline leave the dialog open.
        idle(2500);
        assertTrue(dialog.isShowing());
        shadowOf(connectivity()).setActiveNetworkInfo(online);
        assertTrue(idleUntil(() -> !dialog.isShowing(), 1500));
        // The same dialog closes and no new one is shown once the network returns.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Retry while still offline shows the dialog again; Exit finishes the screen. */
    @Test
    public void noNetworkRetryWhileOfflineThenExit() throws IOException {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity main = launchAt("127.0.0.1");
        Dialog first = ShadowDialog.getLatestDialog();
        // Retry closes the first dialog and, still offline, opens a new instance.
        first.findViewById(R.id.retryErrorDia_1623127).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        second.findViewById(R.id.exitErrorDia_1623127).performClick();
        assertTrue(main.isFinishing());
    }

    /** With no address after 10 s a bar offers Settings, which opens the network settings and closes it. */
    @Test
    public void settingsBarWhenAddressMissing() throws IOException {
        startServices("127.0.0.1");
        // The "/none" path makes every lookup fail, so no address arrives and the bar appears
        // after 10 s.
        System.setProperty(IpServicesServer.PROPERTY, AppStart.server.base("127.0.0.1") + "/none");
        MainActivity main = launch();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue(idleUntil(() -> content.getChildCount() == 2, 12_000));
        assertEquals("Your IP : ", text(main.titleText));
        // The bar's container is the second child of the content view, and its first child holds
        // the message and action views.
        SnackbarContentLayout bar = (SnackbarContentLayout) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals(Notice.DEFAULT_MESSAGE, text(bar.getMessageView()));
        assertEquals("Settings", text(bar.getActionView()));
        bar.getActionView().performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // The click opens wireless settings and removes the bar straight away, leaving only the
        // original content child.
        assertEquals(1, content.getChildCount());
    }

    /** Each copy control (codes 2-5, 7, 8) puts the text it shows on the clipboard. */
    @Test
    public void copyControlsCopyShownText() throws IOException {
        MainActivity main = launchAt("127.0.0.1");
        main.ipv4AddressText.setText("192.0.2.4");
        main.ipv6AddressText.setText("2001:db8::6");
        main.titleText.setText("192.0.2.7");
        View[] controls = {main.findViewById(R.id.copyIpv4Button), main.findViewById(R.id.copyIpv6Button),
                main.ipv6AddressText, main.findViewById(R.id.ipv6Label), main.findViewById(R.id.copyIpButton), main.ipv4AddressText};
        String[] shown = {"192.0.2.4", "2001:db8::6", "2001:db8::6", "2001:db8::6", "192.0.2.7", "192.0.2.4"};
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        for (int i = 0; i < controls.length; i++) {
            // The clipboard is blanked before every click so that a text left by an earlier
            // control cannot pass the check.
            clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            controls[i].performClick();
            assertEquals(shown[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("IP Address Copied to Clipboard", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The opening scroll returns to the top; a status-bar inset pads topBar once, however often it comes. */
    @Test
    public void openingScrollAndInsetPadding() throws IOException {
        MainActivity main = launchAt("127.0.0.1");
        main.mainScroll.scrollTo(0, 200);
        assertEquals(200, main.mainScroll.getScrollY());
        assertTrue(idleUntil(() -> main.mainScroll.getScrollY() == 0, 4000));
        View topBar = main.findViewById(R.id.topBar);
        float dp = main.getResources().getDisplayMetrics().density;
        int inset = Math.round(10 * dp);
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, inset, 0, 0)).build();
        int start = topBar.getPaddingTop();
        // The default top padding is 8 dp; at a density of 1 that is 8 px, and each inset then
        // raises it to 18.
        assertEquals(Math.round(8 * dp), start);
        List<Integer> paddings = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            topBar.dispatchApplyWindowInsets(insets);
            paddings.add(topBar.getPaddingTop());
        }
        // Four dispatches of the same inset leave the padding at start plus inset each time, so
        // repeated insets do not add up.
        assertEquals(List.of(start + inset, start + inset, start + inset, start + inset), paddings);
    }

    /** Failed lookups leave "- -" in their fields, and the panels retry until the services answer. */
    @Test
    public void failedLookupsShowPlaceholdersAndRetry() throws IOException {
        startServices("127.0.0.1");
        String base = System.getProperty(IpServicesServer.PROPERTY);
        System.setProperty(IpServicesServer.PROPERTY, base + "/none");
        MainActivity main = launch();
        // These three fields are dropped because they do not show the placeholder, and the IPv6
        // field, which is not among the panels, is added.
        List<TextView> reset = new ArrayList<>(panels(main, true));
        reset.removeAll(List.of(main.callingCodeText, main.countryText, main.titleText));
        reset.add(main.ipv6AddressText);
        assertTrue(idleUntil(() -> reset.stream().allMatch(v -> text(v).equals("- -")), 6000));
        // Restoring the real base lets the panels' retries fill every field within 15 s.
        System.setProperty(IpServicesServer.PROPERTY, base);
        assertTrue(awaitFilled(main, true, 15_000));
    }

    /** Answered fields keep their text past the IPv6 fallbacks (4.5 s, 8 s) and the Settings bar check (10 s). */
    @Test
    public void answeredTextsOutlastFallbacks() throws IOException {
        MainActivity main = launchAt("::1");
        assertTrue(idleUntil(() -> text(main.ipv6AddressText).equals("::1") && text(main.titleText).equals("::1"), 10_000));
        // Idling past 10.5 s covers the 4.5 s and 8 s IPv6 fallbacks and the 10 s Settings-bar
        // check.
        idle(10_500);
        assertEquals("::1", text(main.ipv6AddressText));
        // Only the original content child remains, so no Settings bar was added.
        assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
    }
}
