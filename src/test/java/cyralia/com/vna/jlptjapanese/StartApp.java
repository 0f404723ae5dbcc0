/*
 * Starts the app rather than checking it. It takes the launch intent that the package manager
 * gives for this package and builds that activity through Robolectric's full lifecycle. Then it
 * prints the custom action bar's title and one line per row of the main list.
 */
package cyralia.com.vna.jlptjapanese;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the Android launcher does, under Robolectric, and prints its first screen:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // The class comes from the launch intent's component, so whichever activity the manifest
        // marks for the launcher is started. asSubclass throws ClassCastException if that activity
        // is not an AppCompatActivity.
        Class<? extends AppCompatActivity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class);
        // setup runs create, start, postCreate, resume and visible, so the list's adapter is in
        // place before it is read.
        AppCompatActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.txt_bar_app);
        System.out.println(title.getText());
        ListView list = activity.findViewById(R.id.lst_main);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter for a fresh row instead of a recycled one.
            View row = adapter.getView(i, null, list);
            TextView number = row.findViewById(R.id.txt_row_number);
            TextView tittle = row.findViewById(R.id.txt_row_tittle);
            System.out.println(number.getText() + "  " + tittle.getText());
        }
    }
}
