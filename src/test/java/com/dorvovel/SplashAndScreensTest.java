/*
 * Exercises the app under Robolectric through helpers from AppTest. routeFor stores a role in the
 * saved preferences, opens the splash with the launcher intent, advances the main looper's clock
 * in two steps, and returns the name of the screen the splash started, or null. The routing test
 * calls it once per role. The offline test checks that the splash shows its internet panel and
 * starts nothing. The layout test opens each screen and looks up one view, and the font test
 * compares CustomTextview's typeface with one loaded from the app's assets.
 */
package com.dorvovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;

/** Job 1 (splash routing), every screen opening with its layout, and job 16 (the app's font). */
public class SplashAndScreensTest extends AppTest {

    private String routeFor(String role) {
        // commit writes at once, unlike apply, so the role is stored before the splash reads it.
        prefs().edit().putString("roles", role).commit();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage("com.dorvovel");
        Activity splash = open(Splash_Screen.class, launcher);
        // Checking that nothing has started at 2.9 s and then reading at 3.1 s pins the splash's
        // decision to that window, so a start that comes too early fails at the assertion below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String next = startedName(splash);
        // The splash is done once it has opened a screen, so back does not return to it.
        assertEquals(next != null, splash.isFinishing());
        return next;
    }

    @Test
    public void splashRoutesBySavedRole() {
        assertEquals(Login.class.getName(), routeFor(""));
        assertEquals(ClearingReport.class.getName(), routeFor("administrator"));
        assertEquals(ClearingReport.class.getName(), routeFor("customer"));
        assertEquals(Clearing_status.class.getName(), routeFor("cleaning safai"));
        // An unknown role reaches no screen, so the splash must also stay open.
        assertNull(routeFor("guest"));
    }

    @Test
    public void splashOfflineShowsPanelAndOpensNothing() {
        offline();
        Activity splash = open(Splash_Screen.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.linear_layout_internet).getVisibility());
        assertNull(started(splash));
    }

    @Test
    public void everyScreenOpensWithItsLayout() {
        signedIn("3", "cleaning safai");
        assertNotNull(open(Login.class).findViewById(R.id.btnsignin));
        assertNotNull(open(Registration_Activity.class).findViewById(R.id.spinner_division));
        assertNotNull(open(MainActivity.class).findViewById(R.id.btnsave_clearingactivity));
        assertNotNull(open(ClearingReport.class).findViewById(R.id.recycler_view_clearing_report));
        assertNotNull(open(Clearing_status.class).findViewById(R.id.recycler_view_clearing_status));
        assertNotNull(open(Clearing_view_Detail.class).findViewById(R.id.imgclearingstart_detail));
        assertNotNull(open(Image_View.class).findViewById(R.id.image_view));
    }

    @Test
    public void customTextviewUsesTheAppFont() {
        CustomTextview text = new CustomTextview(app());
        Typeface appFont = Typeface.createFromAsset(app().getAssets(), "fonts/Corbert-Regular.ttf");
        // Checked first so that a missing font file fails here and not in the comparison below.
        assertNotNull(appFont);
        assertEquals(appFont, text.getTypeface());
    }
}
