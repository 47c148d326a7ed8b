package com.dorvovel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubapi.ApiServer;

/** Shared by the tests: the API stand-in on loopback, which All_API is pointed at, and waiting for the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final ApiServer api;

    static {
        try {
            api = new ApiServer(0, Paths.get("stubs/api/seed.txt"));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("dorvovel.api", api.baseUrl());
    }

    private static final Map<Field, Object> moved = new HashMap<>();
    private static final List<HttpServer> servers = new ArrayList<>();

    /** Points the named All_API address at url until the test ends. */
    static void pointAt(String address, String url) throws Exception {
        Field field = All_API.class.getField(address);
        moved.putIfAbsent(field, field.get(null));
        field.set(null, url);
    }

    /** An address where nothing listens, so a request to it fails as it does without a network. */
    static String unreachable() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** An address whose server answers every request with this body. */
    static String answering(String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        servers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void restoreAddresses() throws Exception {
        for (Map.Entry<Field, Object> entry : moved.entrySet()) entry.getKey().set(null, entry.getValue());
        moved.clear();
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
    }

    /** Waits until the screen's progress dialog, the dialog it showed last, is gone again. */
    static void waitForProgressToEnd() {
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void signedIn(String userId, String role) {
        prefs().edit().putString("User_Id", userId).putString("roles", role).commit();
    }

    static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper until the condition holds, while the app's tasks talk to the stand-in;
     * the clock moves on too, for the app's delayed work (Picasso batches its results).
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app(), type));
    }

    /** The activity that the given one started last, or null. */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the screen that the given one starts once the stand-in has answered. */
    static Intent nextScreen(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(from)) != null);
        return next[0];
    }

    static String startedName(Activity from) {
        Intent next = started(from);
        return next == null ? null : next.getComponent().getClassName();
    }
}
