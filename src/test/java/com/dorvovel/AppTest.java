package com.dorvovel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;


import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
