package com.dorvovel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: the launcher intent opens the launcher activity, the
 * splash delay passes, and the screen reached is printed. Not part of the test run; the README
 * says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dorvovel");
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("Started " + launcher.getComponent().getShortClassName() + ", API at " + All_API.Login_Api);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Reached " + (next == null ? "no other screen" : next.getComponent().getShortClassName()));
    }
}
