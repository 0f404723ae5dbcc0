/*
 * Robolectric tests drive the side menu and the back button on both level screens, then check each
 * item's effect. The effects checked are showing and hiding the menu, swapping the bar button's
 * image, starting the other level, opening store pages by view intent, and moving the task to the
 * back. Each test clicks real views and then reads Robolectric shadows: the next started activity,
 * whether the task moved back, the latest dialog, and which drawable resource an image came from.
 * Screens supplies the activities and finds bar images and menu items by id or title.
 */
package cyralia.com.vna.jlptjapanese;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static cyralia.com.vna.jlptjapanese.Screens.bar;
import static cyralia.com.vna.jlptjapanese.Screens.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    /**
     * The Play Store app's address for this package. Rate and the rate dialog's OK button are
     * expected to open it.
     */
    private static final String MARKET = "market://details?id=cyralia.com.vna.jlptjapanese";
    /**
     * The web address of the same page. Rate is expected to use it only when no activity resolves
     * the market intent.
     */
    private static final String STORE_PAGE = "http://play.google.com/store/apps/details?id=cyralia.com.vna.jlptjapanese";

    @Test
    public void menuButtonOpensTheMenuAndItsImageFollowsTheMenu() {
        AppCompatActivity[] screens = Screens.bothLevels();
        for (int level = 0; level < 2; level++) {
            AppCompatActivity screen = screens[level];
            ImageView button = bar(screen, R.id.img_bar_menu);
            // The menu starts closed, so its Exit item is not on screen.
            assertFalse(menuItem(screen, "Exit").isShown());

            button.performClick();
            assertTrue(menuItem(screen, "Exit").isShown());
            // An open menu shows the off image on the bar button, and closing it brings the on
            // image back.
            assertEquals(R.drawable.img_menu_off, shadowOf(button.getDrawable()).getCreatedFromResId());

            // The item of the level already shown only closes the menu.
            menuItem(screen, "JLPT N" + (3 + level)).performClick();
            assertFalse(menuItem(screen, "Exit").isShown());
            assertEquals(R.drawable.img_menu_on, shadowOf(button.getDrawable()).getCreatedFromResId());
            // A null here means the click started nothing.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void levelItemOpensTheOtherLevel() {
        AppCompatActivity n4 = Screens.bothLevels()[1];
        assertEquals(MainN4Activity.class, n4.getClass());
        menuItem(n4, "JLPT N3").performClick();
        assertEquals(MainN3Activity.class, Screens.follow(n4).getClass());
    }

    @Test
    public void rateMoreAndExitItems() {
        for (AppCompatActivity screen : Screens.bothLevels()) {
            menuItem(screen, "Rate").performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so the More check
            // below reads only the intent its own click started.
            assertEquals(MARKET, shadowOf(screen).getNextStartedActivity().getDataString());
            menuItem(screen, "More").performClick();
            assertEquals("https://play.google.com/store/apps/developer?id=Example Studio",
                    shadowOf(screen).getNextStartedActivity().getDataString());
            menuItem(screen, "Exit").performClick();
            // Exit is expected to move the task to the back, not to finish the activity.
            assertTrue(shadowOf(screen).isTaskMovedToBack());
        }
    }

    @Test
    public void rateOpensTheStorePageWhenNoAppHandlesMarket() {
        AppCompatActivity screen = Screens.launch();
        // With this on, starting an intent that no registered activity resolves throws, as on a
        // device. Only the store page gets a browser below, so the market intent fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE)), browser);

        menuItem(screen, "Rate").performClick();
        // The test expects Rate to catch that failure and start the web page instead.
        assertEquals(STORE_PAGE, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void backShowsTheRateDialog() {
        AppCompatActivity[] screens = Screens.bothLevels();
        // The loop variable picks the dialog button: 0 presses OK on the first screen, 1 presses
        // Later on the second.
        for (int button = 0; button < 2; button++) {
            AppCompatActivity screen = screens[button];
            screen.onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Back shows the dialog first and does not leave yet.
            assertFalse(shadowOf(screen).isTaskMovedToBack());

            dialog.findViewById(button == 0 ? R.id.btn_rate_ok : R.id.btn_rate_later).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(shadowOf(screen).isTaskMovedToBack());
            Intent rate = shadowOf(screen).getNextStartedActivity();
            // Both buttons close the dialog and move the task back, but only OK opens the market.
            // For 0 the expected data is MARKET; for 1 nothing started, so the null-safe read
            // gives null.
            assertEquals(button == 0 ? MARKET : null, rate == null ? null : rate.getDataString());
        }
    }
}
