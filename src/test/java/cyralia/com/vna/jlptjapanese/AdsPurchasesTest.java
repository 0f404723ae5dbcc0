/*
 * Checks ad and purchase behaviour on the four screens that allScreens reaches: the two lesson
 * lists and one lesson page from each. The tests switch ads on or off by writing "noads" to
 * PreferenceData directly, and grant SKUs to the billing client before clicking the purchase
 * buttons. Results are read from views, shown dialogs, toasts and the stored value. Comparing
 * dialog counts before and after a click tells whether an interstitial was shown.
 */
package cyralia.com.vna.jlptjapanese;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cyralia.com.vna.data.PreferenceData;

import static cyralia.com.vna.jlptjapanese.Screens.bar;
import static cyralia.com.vna.jlptjapanese.Screens.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsPurchasesTest {
    /**
     * The application context shares the preferences file with the screens, so values written here
     * are the ones they read.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The N3 and N4 lists and the lesson page that each list's second row opens. */
    private List<AppCompatActivity> allScreens() {
        List<AppCompatActivity> screens = new ArrayList<>();
        for (AppCompatActivity list : Screens.bothLevels()) {
            screens.add(list);
            ((ListView) list.findViewById(R.id.lst_main)).getChildAt(1).findViewById(R.id.lnl_row_main).performClick();
            // follow builds the page that the click on the second row just started, so the list
            // ends up as N3 list, N3 page, N4 list, N4 page.
            screens.add(Screens.follow(list));
        }
        return screens;
    }

    private static View adFrame(AppCompatActivity screen) {
        // The lists and the lesson pages use different ids for the ad frame, so the id is chosen
        // by the screen's class.
        return screen.findViewById(screen instanceof MainN3Activity || screen instanceof MainN4Activity
                ? R.id.frm_ad_view : R.id.frm_ad_view_detail);
    }

    private boolean adsRemoved() {
        // Any stored value other than -1 means the remove-ads purchase was saved.
        return new PreferenceData(app).getNoAds("noads") != -1;
    }

    @Test
    public void bannerSlidesInOnEveryScreenWithAdsOn() {
        for (AppCompatActivity screen : allScreens()) {
            View frame = adFrame(screen);
            assertEquals(View.VISIBLE, frame.getVisibility());
            // A non-null animation on the frame is taken to mean the slide-in has started.
            assertNotNull(frame.getAnimation());
            assertEquals("Ad", ((TextView) ((ViewGroup) frame).getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void bannerFrameIsGoneWithAdsRemovedOrNoNetwork() {
        // Both conditions are set before allScreens builds fresh screens, so each screen starts
        // with ads removed or with no active network; resetting "noads" to -1 in between makes the
        // second loop test the missing network alone.
        new PreferenceData(app).setNoAds("noads", 1);
        for (AppCompatActivity screen : allScreens()) {
            assertEquals(View.GONE, adFrame(screen).getVisibility());
        }
        new PreferenceData(app).setNoAds("noads", -1);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (AppCompatActivity screen : allScreens()) {
            assertEquals(View.GONE, adFrame(screen).getVisibility());
        }
    }

    @Test
    public void buttonsAndRowsShowAnInterstitialOnlyWithAdsOn() {
        for (boolean adsOn : new boolean[]{true, false}) {
            new PreferenceData(app).setNoAds("noads", adsOn ? -1 : 1);
            for (AppCompatActivity screen : Screens.bothLevels()) {
                int[] buttons = {R.id.img_bar_menu, R.id.img_bar_setting, R.id.img_bar_search,
                        R.id.img_bar_delete, R.id.img_bar_back};
                for (int button : buttons) {
                    // Text is typed before the delete button is clicked, so the button has
                    // something to clear.
                    if (button == R.id.img_bar_delete) {
                        ((EditText) bar(screen, R.id.edt_bar_search)).setText("01");
                    }
                    // Counting shown dialogs before and after each click tells whether one
                    // interstitial opened: one more with ads on, none with ads off.
                    int shown = ShadowDialog.getShownDialogs().size();
                    bar(screen, button).performClick();
                    assertEquals(adsOn ? shown + 1 : shown, ShadowDialog.getShownDialogs().size());
                }
                // Lets the main looper run 100 ms of work queued by the bar clicks before the row
                // click is counted.
                idle(100);
                int shown = ShadowDialog.getShownDialogs().size();
                ((ListView) screen.findViewById(R.id.lst_main)).getChildAt(0).findViewById(R.id.lnl_row_main).performClick();
                assertEquals(adsOn ? shown + 1 : shown, ShadowDialog.getShownDialogs().size());
            }
        }
    }

    @Test
    public void noAdsPurchaseRemovesAdsFromThenOn() {
        for (AppCompatActivity screen : Screens.bothLevels()) {
            // Reset before each level, so each purchase starts with ads on and the toast and
            // stored value come from this click.
            new PreferenceData(app).setNoAds("noads", -1);
            // Granting the SKU first lets the purchase that the menu item starts complete.
            BillingClient.grantPurchase(app, "remove_ads");
            menuItem(screen, "No Ads").performClick();
            assertEquals("Removed Ads", ShadowToast.getTextOfLatestToast());
            assertTrue(adsRemoved());
        }
        // Screens built after the purchases must all hide the banner, which shows that the stored
        // value holds across screens.
        for (AppCompatActivity screen : allScreens()) {
            assertEquals(View.GONE, adFrame(screen).getVisibility());
        }
    }

    @Test
    public void noAdsWhenUnpaidFailsAndWhenAlreadyRemovedOnlyTells() {
        AppCompatActivity screen = Screens.launch();
        // With nothing granted, the flow fails: the fail toast appears and "noads" stays at -1.
        menuItem(screen, "No Ads").performClick();
        assertEquals("Donate Fail", ShadowToast.getTextOfLatestToast());
        assertFalse(adsRemoved());

        // With ads already removed, the menu item only tells the user, even though the SKU is
        // granted.
        new PreferenceData(app).setNoAds("noads", 1);
        BillingClient.grantPurchase(app, "remove_ads");
        menuItem(screen, "No Ads").performClick();
        assertEquals("The ads has been removed. The function can not use", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateButtonPulsesUntilClickedThenBuys() {
        List<AppCompatActivity> screens = allScreens();
        // Indexes 1 and 3 of allScreens are the two lesson pages.
        for (AppCompatActivity page : new AppCompatActivity[]{screens.get(1), screens.get(3)}) {
            View donate = bar(page, R.id.img_bar_donate_detail);
            // The pulse alternates two animations: ending zoom-in must start a different zoom-out,
            // and ending that must bring back the same zoom-in object.
            Animation zoomIn = donate.getAnimation();
            end(zoomIn);
            Animation zoomOut = donate.getAnimation();
            assertNotNull(zoomOut);
            assertNotSame(zoomIn, zoomOut);
            end(zoomOut);
            assertSame(zoomIn, donate.getAnimation());

            donate.performClick();
            // A click stops the pulse, and with nothing granted the purchase fails.
            assertNull(donate.getAnimation());
            assertEquals("Donate Fail", ShadowToast.getTextOfLatestToast());
        }
        // Once the SKU is granted, the same button leads to the success toast on both pages.
        BillingClient.grantPurchase(app, "donate");
        for (AppCompatActivity page : new AppCompatActivity[]{screens.get(1), screens.get(3)}) {
            bar(page, R.id.img_bar_donate_detail).performClick();
            assertEquals("Donate Success", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void resumeRestoresAnOwnedRemoveAdsPurchase() {
        BillingClient.grantPurchase(app, "remove_ads");
        // Launching alone must store the owned remove-ads purchase, through the query made when
        // the screen resumes.
        Screens.launch();
        assertTrue(adsRemoved());
    }

    /** Runs the animation to its end, as the frames of its duration would. */
    private static void end(Animation animation) {
        // Starting at time 0 and asking for the transformation just past the duration brings the
        // animation to its end, so its end listener runs as it would after the last frame.
        animation.setStartTime(0);
        animation.getTransformation(animation.getDuration() + 1, new Transformation());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
