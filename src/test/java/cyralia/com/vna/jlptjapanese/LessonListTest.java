/*
 * Checks the lesson lists against the assets. Each level's ini file must give one row per line,
 * each row must open its HTML page, the search bar must filter and reset the rows, and MainData
 * must cope with missing files. The helpers read an asset file line by line, and they wait for the
 * adapter's filter to finish on its own thread before counting rows.
 */
package cyralia.com.vna.jlptjapanese;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import cyralia.com.vna.adapter.MainN3Adapter;
import cyralia.com.vna.data.MainData;

import static cyralia.com.vna.jlptjapanese.Screens.bar;
import static cyralia.com.vna.jlptjapanese.Screens.barText;
import static cyralia.com.vna.jlptjapanese.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest {
    /**
     * Lower-case level names used to build asset paths; index 0 is N3 and index 1 is N4, matching
     * the order of Screens.bothLevels.
     */
    private static final String[] LEVELS = {"n3", "n4"};

    @Test
    public void eachListShowsEveryLessonOfItsLevel() throws Exception {
        AppCompatActivity[] screens = Screens.bothLevels();
        for (int level = 0; level < 2; level++) {
            AppCompatActivity screen = screens[level];
            assertEquals("JLPT N" + (3 + level), barText(screen, R.id.txt_bar_app));
            // Each line is split at "=" below: the part before it is the number, shown with two
            // digits so that 2 becomes "02", and the part after it is the title.
            List<String> lines = lessons(screen, "data/" + LEVELS[level] + "/jlpt" + LEVELS[level] + ".ini");
            ListAdapter adapter = ((ListView) screen.findViewById(R.id.lst_main)).getAdapter();
            assertEquals(lines.size(), adapter.getCount());
            // Row stripes alternate between these two colours, offset by level: row 0 of N3 uses
            // colorPrimary, and row 0 of N4 uses colorButtonUnPress, since (0 + 1) % 2 is 1.
            int[] colors = {screen.getResources().getColor(R.color.colorPrimary),
                    screen.getResources().getColor(R.color.colorButtonUnPress)};
            for (int i = 0; i < lines.size(); i++) {
                // getView with no recycled view builds every row, including rows the ListView has
                // not laid out.
                View row = adapter.getView(i, null, null);
                String[] lesson = lines.get(i).split("=");
                assertEquals(String.format("%02d", Integer.parseInt(lesson[0])), text(row, R.id.txt_row_number));
                assertEquals(lesson[1], text(row, R.id.txt_row_tittle));
                int color = ((ColorDrawable) row.findViewById(R.id.view_row_main).getBackground()).getColor();
                assertEquals(colors[(i + level) % 2], color);
            }
        }
    }

    @Test
    public void searchFiltersTheRowsAndDeleteOrBackBringsThemAllBack() {
        for (AppCompatActivity screen : Screens.bothLevels()) {
            ListView list = screen.findViewById(R.id.lst_main);
            int all = list.getAdapter().getCount();
            EditText search = bar(screen, R.id.edt_bar_search);
            View delete = bar(screen, R.id.img_bar_delete);

            bar(screen, R.id.img_bar_search).performClick();
            assertEquals(View.VISIBLE, bar(screen, R.id.rlt_bar_second).getVisibility());
            assertEquals(View.GONE, bar(screen, R.id.rlt_bar_first).getVisibility());
            assertTrue(search.isFocused());

            // The filter applies the search text on its own thread, so the test waits until the
            // count changes; this query matches one N4 lesson and no N3 lesson.
            search.setText("TE SHIMAU");
            Screens.idleUntil(() -> list.getAdapter().getCount() != all);
            assertEquals(screen instanceof MainN4Activity ? 1 : 0, list.getAdapter().getCount());
            assertEquals(View.VISIBLE, delete.getVisibility());
            // Delete must clear the field, hide itself and restore the full list.
            delete.performClick();
            assertEquals("", search.getText().toString());
            assertEquals(View.GONE, delete.getVisibility());
            assertEquals(all, list.getAdapter().getCount());

            // A query that matches nothing empties the list before back is clicked, so back must
            // restore both the first bar and every row.
            search.setText("zzz");
            Screens.idleUntil(() -> list.getAdapter().getCount() == 0);
            bar(screen, R.id.img_bar_back).performClick();
            assertEquals(View.VISIBLE, bar(screen, R.id.rlt_bar_first).getVisibility());
            assertEquals(View.GONE, bar(screen, R.id.rlt_bar_second).getVisibility());
            assertEquals(all, list.getAdapter().getCount());
        }
    }

    @Test
    public void aRowOpensItsLessonPage() throws Exception {
        AppCompatActivity[] screens = Screens.bothLevels();
        for (int level = 0; level < 2; level++) {
            ListView list = screens[level].findViewById(R.id.lst_main);
            // Row 1 is the second lesson, so its page is 2.html of that level.
            list.getChildAt(1).findViewById(R.id.lnl_row_main).performClick();
            AppCompatActivity detail = Screens.follow(screens[level]);

            assertEquals(level == 0 ? DetailN3Activity.class : DetailN4Activity.class, detail.getClass());
            assertEquals("JLPT N" + (3 + level), barText(detail, R.id.txt_bar_app_detail));
            String page = "data/" + LEVELS[level] + "/2.html";
            // Opening and closing the asset proves the file exists, so the URL check below cannot
            // pass for a missing page.
            detail.getAssets().open(page).close();
            WebView web = detail.findViewById(R.id.web_view_detail);
            assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
            bar(detail, R.id.img_bar_return_detail).performClick();
            assertTrue(detail.isFinishing());
        }
    }

    @Test
    public void filterSearchesTheTwoDigitNumberAndTitleIgnoringCase() {
        Activity screen = Screens.launch();
        MainN3Adapter adapter = new MainN3Adapter(screen, new MainData().getMainN3Lists(screen));
        int all = adapter.getCount();
        // Queries match the two-digit number or the title, ignoring case: "02 " leaves only lesson
        // 02, "BaKaRi" matches one title, and an empty query restores every row.
        assertEquals(1, filter(adapter, "02 "));
        assertEquals("02", text(adapter.getView(0, null, null), R.id.txt_row_number));
        assertEquals(1, filter(adapter, "BaKaRi"));
        assertEquals(0, filter(adapter, "no such lesson"));
        assertEquals(all, filter(adapter, ""));
    }

    @Test
    public void mainDataGivesNoLessonsWhenItsFileIsMissing() {
        // NoAssetsActivity serves the system's assets, which lack the lesson files, so both lists
        // must come back empty instead of throwing.
        Activity screen = Robolectric.buildActivity(NoAssetsActivity.class).get();
        assertTrue(new MainData().getMainN3Lists(screen).isEmpty());
        assertTrue(new MainData().getMainN4Lists(screen).isEmpty());
    }

    public static class NoAssetsActivity extends Activity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    private static int filter(MainN3Adapter adapter, String query) {
        // A one-element array lets the lambda record the count the filter reports; -1 means the
        // filter has not finished.
        int[] count = {-1};
        // The listener runs after the results are published on the main thread, so the adapter's
        // count is current when it is read below.
        adapter.getFilter().filter(query, done -> count[0] = done);
        Screens.idleUntil(() -> count[0] != -1);
        return adapter.getCount();
    }

    private static List<String> lessons(Activity screen, String file) throws Exception {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(screen.getAssets().open(file)))) {
            // Lines are kept in file order, which the row checks rely on to match rows by
            // position.
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        }
        return lines;
    }
}
