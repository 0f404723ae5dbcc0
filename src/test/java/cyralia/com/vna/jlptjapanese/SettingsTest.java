/*
 * Verifies the title size round trip. A list starts at the default 18 sp, the setting screen shows
 * 18 as chosen, and clicking 22 stores it. After the list goes through stop and restart, its rows
 * must show 22 sp. Expected sizes are in pixels, so the sp values are multiplied by scaledDensity.
 */
package cyralia.com.vna.jlptjapanese;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static cyralia.com.vna.jlptjapanese.Screens.bar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void chosenTitleSizeIsShownOnEveryRowAfterReturning() {
        ActivityController<MainN3Activity> controller = Robolectric.buildActivity(MainN3Activity.class).setup();
        MainN3Activity list = controller.get();
        float density = list.getResources().getDisplayMetrics().scaledDensity;
        assertTitleSizes(list, 18 * density);

        bar(list, R.id.img_bar_setting).performClick();
        AppCompatActivity settings = Screens.follow(list);
        assertEquals(SettingActivity.class, settings.getClass());
        RadioGroup sizes = settings.findViewById(R.id.rdg_setting_size);
        assertTrue(((RadioButton) sizes.findViewWithTag("18")).isChecked());
        sizes.findViewWithTag("22").performClick();
        bar(settings, R.id.img_bar_return_detail).performClick();
        assertTrue(settings.isFinishing());

        // The list must pick up the new size on its way back without being recreated, so the same
        // activity is driven from pause through to resume.
        controller.pause().stop().restart().start().resume();
        assertTitleSizes(list, 22 * density);
    }

    private static void assertTitleSizes(AppCompatActivity screen, float size) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView rows = screen.findViewById(R.id.lst_main);
        // Every row must be laid out, so that the number of child views equals the adapter's count
        // and no row goes unchecked.
        assertEquals(rows.getAdapter().getCount(), rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // getTextSize returns pixels, and the 0.01 delta allows for float rounding.
            assertEquals(size, ((TextView) rows.getChildAt(i).findViewById(R.id.txt_row_tittle)).getTextSize(), 0.01);
        }
    }
}
