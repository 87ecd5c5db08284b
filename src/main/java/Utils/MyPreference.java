/*
 * Stores and reads one value under a key in the activity's own preferences file. The value's type
 * is chosen by a type code. The constructor sets the key, type and activity, and then save()
 * writes or read() fetches using the same three fields.
 */
package Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MyPreference {
    /**
     * Type codes: _String stores the value as text, _Int parses it and stores it as an int.
     */
    public static final int _String = 1;
    public static final int _Int = 2;

    private String key;
    private String value;
    private int type;
    private Activity activity;

    public MyPreference(String key, String value, int type, Activity activity) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.activity = activity;
    }

    /**
     * Read-only form: value stays null, so use read() with it. save() would store null, or throw
     * when parsing for _Int.
     */
    public MyPreference(String key, int type, Activity activity) {
        this.key = key;
        this.type = type;
        this.activity = activity;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void save() {
        // getPreferences uses a file private to this activity, so values saved from one activity
        // are not visible through another.
        SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();

        if (type == _String) {
            editor.putString(key, value);
        } else if (type == _Int) {
            // For _Int the text must be a whole number such as "42". Otherwise Integer.parseInt
            // throws and nothing is committed.
            editor.putInt(key, Integer.parseInt(value));
        }

        editor.commit();
    }

    public Object read() {
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        // Stays null when the type is neither _String nor _Int.
        Object result = null;
        Log.d("preferences", "Preference======================");

        if (type == _String) {
            Log.d("preferences", "result " + sharedPref.getString(key, ""));
            result = sharedPref.getString(key, "");
        } else if (type == _Int) {
            // Returns -1 for a missing int key, and "" for a missing string key above.
            result = sharedPref.getInt(key, -1);
        }

        return result;
    }

}
