/*
 * Wraps one private SharedPreferences file; every call reads or writes it directly, and apply
 * saves each write in the background.
 */
package cyralia.com.vna.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the "noads" value (-1 while ads are on) and the text size of the
 * lesson titles, in sp.
 */
public class PreferenceData {
    private static final int DEFAULT_TEXT_SIZE = 18;
    private static final String PREF_NAME = "jlpt_japanese";
    private static final String KEY_TEXT_SIZE = "text_size";

    private SharedPreferences mPreferences;

    public PreferenceData(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getNoAds(String key) {
        // The caller picks the key; an unset key reads as -1, which the rest of the app takes to
        // mean ads are on.
        return mPreferences.getInt(key, -1);
    }

    public void setNoAds(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public int getTextSize() {
        // An unset size reads as 18 sp.
        return mPreferences.getInt(KEY_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }

    public void setTextSize(int size) {
        mPreferences.edit().putInt(KEY_TEXT_SIZE, size).apply();
    }
}
