package Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, reachable from any screen once Initialize has run.
 */
public class PrefSingleton {
    private static PrefSingleton instance = null;
    private SharedPreferences preferences;

    public static PrefSingleton getInstance() {
        if (instance == null) {
            instance = new PrefSingleton();
        }
        return instance;
    }

    public void Initialize(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("tuktuk", Context.MODE_PRIVATE);
    }

    public String read(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void write(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
