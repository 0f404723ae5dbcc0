/*
 * Starts activities through Robolectric and runs the main looper so they settle. Every screen in
 * the tests goes through start, reached either by launch from the launcher intent or by follow
 * from the intent a click recorded. bothLevels chains the two to reach the N4 list through the N3
 * side menu. The other helpers find views in the custom action bar, or search the window's view
 * tree for a side-menu item by its title and fail the test when it is missing.
 */
package cyralia.com.vna.jlptjapanese;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.special.ResideMenu.ResideMenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the screens as the user and Android do: the launcher's start, the screen that a click
 * started, the views of the custom bar and the side menu.
 */
class Screens {
    static AppCompatActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launch);
    }

    /** Starts the screen that the last click asked for. */
    static AppCompatActivity follow(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // followed once; with nothing started it returns null, and start then fails on the missing
        // component.
        return start(shadowOf(from).getNextStartedActivity());
    }

    static AppCompatActivity start(Intent intent) {
        try {
            // The class comes from the intent's component, so an intent without one cannot be
            // started here.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // The donate button pulses for as long as the page is open: frames wait for the test's
            // clock, or setup would never be idle.
            ShadowChoreographer.setPaused(true);
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen, intent).setup().get();
            // Running 100 ms of the paused clock lets work posted during setup happen before the
            // screen is returned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The N3 list as the launcher starts it, and the N4 list as its side menu opens it. */
    static AppCompatActivity[] bothLevels() {
        AppCompatActivity n3 = launch();
        // Clicking the menu item starts the N4 list, which follow then builds.
        menuItem(n3, "JLPT N4").performClick();
        return new AppCompatActivity[]{n3, follow(n3)};
    }

    static <T extends View> T bar(AppCompatActivity activity, int id) {
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    static String barText(AppCompatActivity activity, int id) {
        return text(activity.getSupportActionBar().getCustomView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static ResideMenuItem menuItem(Activity activity, String title) {
        ResideMenuItem item = findItem(activity.getWindow().getDecorView(), title);
        assertTrue("no menu item " + title, item != null);
        return item;
    }

    private static ResideMenuItem findItem(View view, String title) {
        // An item matches only when it has two children and the second is a TextView showing the
        // title; items shaped any other way are skipped.
        if (view instanceof ResideMenuItem && ((ViewGroup) view).getChildCount() == 2
                && title.equals(((TextView) ((ViewGroup) view).getChildAt(1)).getText().toString())) {
            return (ResideMenuItem) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ResideMenuItem item = findItem(((ViewGroup) view).getChildAt(i), title);
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }

    /** Lets the main thread run, with the filter's own thread, until done or 5 s have passed. */
    static void idleUntil(BooleanSupplier done) {
        // Each round runs the queued main-thread work, then sleeps 10 ms so the other thread can
        // post its result; 500 rounds give the 5 s limit.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
