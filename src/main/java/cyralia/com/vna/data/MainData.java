/*
 * Loads the entry lists for two levels from bundled asset files, turning each "number=title" line
 * into a MainModel. Each method opens its own reader, parses lines until end of file or the first
 * empty line, and closes the reader in finally. The methods share no state.
 */
package cyralia.com.vna.data;

import android.app.Activity;

import cyralia.com.vna.model.MainModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MainData {
    public ArrayList<MainModel> getMainN3Lists(Activity act) {
        ArrayList<MainModel> mArrMains = new ArrayList<MainModel>();

        BufferedReader buffReader = null;
        try {
            buffReader = new BufferedReader(new InputStreamReader(act.getAssets().open("data/n3/jlptn3.ini")));

            String lineText;
            // Reading stops at end of file or at the first empty line, so lines after a blank line
            // are never loaded.
            while ((lineText = buffReader.readLine()) != null && !lineText.equals("")) {

                // For "12=Verbs" this gives id 12, title "Verbs" and html name "12". A title that
                // itself contains "=" keeps only the text before its next "=". A line with no "="
                // or a non-numeric key throws an unchecked exception that leaves this method.
                String[] temps = lineText.split("=");

                MainModel mainModel = new MainModel();
                mainModel.setIdMain(Integer.parseInt(temps[0]));
                mainModel.setTitleMain(temps[1]);
                mainModel.setHtmlMain(temps[0]);

                mArrMains.add(mainModel);
            }

        } catch (IOException e) {

        } finally {
            try {
                if (buffReader != null) {
                    buffReader.close();
                }
            } catch (IOException e) {

            }
        }
        // If the asset cannot be opened or read, the list holds whatever was parsed before the
        // IOException, which may be nothing.
        return mArrMains;
    }

    /**
     * Parses exactly like getMainN3Lists but reads the n4 asset file.
     */
    public ArrayList<MainModel> getMainN4Lists(Activity act) {
        ArrayList<MainModel> mArrMains = new ArrayList<MainModel>();

        BufferedReader buffReader = null;
        try {
            buffReader = new BufferedReader(new InputStreamReader(act.getAssets().open("data/n4/jlptn4.ini")));

            String lineText;
            while ((lineText = buffReader.readLine()) != null && !lineText.equals("")) {

                String[] temps = lineText.split("=");

                MainModel mainModel = new MainModel();
                mainModel.setIdMain(Integer.parseInt(temps[0]));
                mainModel.setTitleMain(temps[1]);
                mainModel.setHtmlMain(temps[0]);

                mArrMains.add(mainModel);
            }

        } catch (IOException e) {

        } finally {
            try {
                if (buffReader != null) {
                    buffReader.close();
                }
            } catch (IOException e) {

            }
        }
        return mArrMains;
    }
}
