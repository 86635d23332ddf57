package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import net.talveren.asdk.api.auth.Authorizer;
import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.auth.IAuthorizer;
import net.talveren.asdk.core.ui.WebViewPopupDialog;

import org.robolectric.shadows.ShadowDialog;

/**
 * The tests' side of the stand-ins: one stand-in server on port 80 for the whole run, waiting while
 * the main looper runs, and the browser's part in the sign-in popup.
 */
public final class StandIns {
    /**
     * Shared by every test in the run; guarded by the class lock.
     */
    private static StandInServer server;

    private StandIns() {
    }

    /** The running stand-in server, started on first use. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            // Port 80, the default port for the app's http URLs.
            server = StandInServer.start(80);
        }
        return server;
    }

    /** Stops the server, so that the app finds every host down; server() starts a fresh one. */
    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Stops the server and takes its port as a slow network: each request is answered, with a 503,
     * only once the given time has passed. Closing it drops what it holds; server() starts the
     * stand-in again.
     */
    public static final class SlowNetwork implements AutoCloseable {
        private final ServerSocket listener;
        private final Thread acceptor;
        private final List<String> hosts = new ArrayList<String>();
        private final List<Socket> held = new ArrayList<Socket>();
        private final AtomicInteger answered = new AtomicInteger();

        public SlowNetwork(final long delayMillis) throws IOException {
            stopServer();
            // Bound to loopback only, with a backlog of 50 connections.
            listener = new ServerSocket(80, 50, InetAddress.getLoopbackAddress());
            acceptor = new Thread(() -> {
                try {
                    // The loop ends only when close() closes the listener and accept throws.
                    while (true) {
                        // Each connection gets its own thread, so one delayed answer never holds
                        // up the next accept.
                        Socket socket = listener.accept();
                        synchronized (held) {
                            // Kept so that close() can drop connections still waiting for their
                            // answer.
                            held.add(socket);
                        }
                        new Thread(() -> answerLate(socket, delayMillis)).start();
                    }
                } catch (IOException closed) {
                }
            });
            acceptor.start();
        }

        private void answerLate(Socket socket, long delayMillis) {
            try {
                BufferedReader head = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
                // Reads the request head up to the blank line; any body is never read.
                for (String line; (line = head.readLine()) != null && !line.isEmpty(); ) {
                    // Header names are case-insensitive, so "Host:" is matched ignoring case.
                    if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                        synchronized (hosts) {
                            hosts.add(line.substring(5).trim());
                        }
                    }
                }
                // An interrupt, or a socket closed by close(), ends the wait and nothing is
                // answered.
                Thread.sleep(delayMillis);
                // Counted once the delay has passed, before the reply is written.
                answered.incrementAndGet();
                socket.getOutputStream().write("HTTP/1.1 503 Slow\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                socket.close();
            } catch (IOException | InterruptedException dropped) {
            }
        }

        /** The hosts asked for so far. */
        public List<String> hosts() {
            synchronized (hosts) {
                return new ArrayList<String>(hosts);
            }
        }

        /** How many requests were answered so far. */
        public int answered() {
            return answered.get();
        }

        @Override
        public void close() throws IOException, InterruptedException {
            // the port is free only once the accepting thread has left accept
            listener.close();
            acceptor.join();
            // Sockets still waiting are closed, so their late answer fails and is dropped.
            synchronized (held) {
                for (Socket socket : held) {
                    socket.close();
                }
            }
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check lets posted callbacks run, so a condition that already
            // holds returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition always gets one check before the deadline fails the test.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the main looper and background work run for a while, for checks that nothing happened. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for a request to the host since the mark that holds the text, and returns it. */
    public static StandInServer.Request awaitRequest(int mark, String host, String text) throws Exception {
        // requestsWith reads the server field directly, so the server has to be started first.
        server();
        await(() -> !requestsWith(mark, host, text).isEmpty());
        return requestsWith(mark, host, text).get(0);
    }

    /**
     * Registers the manifest's receivers with their filters and permissions, as Android does for an
     * installed app; Robolectric leaves that out when it reads the app from a resource apk.
     */
    public static void registerManifestReceivers(Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        for (ActivityInfo receiver : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            BroadcastReceiver instance = (BroadcastReceiver) context.getClassLoader().loadClass(receiver.name)
                    .getDeclaredConstructor().newInstance();
            for (IntentFilter filter : shadowOf(pm).getIntentFiltersForReceiver(new ComponentName(context, receiver.name))) {
                // Registered as exported, the way a manifest receiver with intent filters is.
                context.registerReceiver(instance, filter, receiver.permission, null, Context.RECEIVER_EXPORTED);
            }
        }
    }

    /** The requests to the host since the mark (a count of all received) whose path or query holds the text. */
    public static List<StandInServer.Request> requestsWith(int mark, String host, String text) {
        List<StandInServer.Request> all;
        // Read under the same class lock that server() and stopServer() take.
        synchronized (StandIns.class) {
            all = server.received();
        }
        List<StandInServer.Request> out = new ArrayList<StandInServer.Request>();
        // A mark past the count gives an empty list. For example, mark 5 with 3 received gives
        // subList(3, 3).
        for (StandInServer.Request request : all.subList(Math.min(mark, all.size()), all.size())) {
            // The text is matched against the path and query joined by "?".
            if (request.host.equals(host) && (request.path + "?" + request.query).contains(text)) {
                out.add(request);
            }
        }
        return out;
    }

    /** The popup the app shows now, once its page has been asked for. */
    public static WebViewPopupDialog awaitPopup() throws InterruptedException {
        // Also waits for the page to be requested, since followRedirect reads the last loaded URL.
        await(() -> ShadowDialog.getLatestDialog() instanceof WebViewPopupDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && shadowOf(((WebViewPopupDialog) ShadowDialog.getLatestDialog()).getWebView()).getLastLoadedUrl() != null);
        return (WebViewPopupDialog) ShadowDialog.getLatestDialog();
    }

    /** Plays the browser: loads the popup's page and hands the page's redirect to its WebViewClient. */
    public static void followRedirect(WebViewPopupDialog popup) throws Exception {
        WebView webView = popup.getWebView();
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // The redirect is not followed here; its target is handed to the WebViewClient, as the
        // browser would do.
        page.setInstanceFollowRedirects(false);
        String location = page.getHeaderField("Location");
        page.disconnect();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
    }

    /** Signs the stand-in's user in through the app's own authorizer. */
    public static void signIn(Context context) throws Exception {
        server();
        // An array, so the listener can set it. onCancel and onError leave it false, and the await
        // then times out.
        final boolean[] authorized = new boolean[1];
        Injector.getInstance(IAuthorizer.class).authorize(context, null, new Authorizer.AuthorizeListener() {
            @Override
            public void onAuthorized() {
                authorized[0] = true;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError() {
            }
        }, null);
        followRedirect(awaitPopup());
        await(() -> authorized[0]);
    }
}
