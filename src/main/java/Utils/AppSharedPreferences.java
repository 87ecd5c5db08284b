/*
 * Holds a single wrapper around one private SharedPreferences file for app-wide settings. Each
 * setter writes one key and commits at once. Each getter reads the same key with a fixed default,
 * so callers get a value even before anything is saved.
 */
package Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSharedPreferences {
    private static final String APP_SHARED_PREFS = "BestNewsGlobe";
    private SharedPreferences _sharedPrefs;
    private SharedPreferences.Editor _prefsEditor;
    /**
     * Created on the first getConstant call and reused after that, so the Context passed first is
     * the one that opens the preferences file.
     */
    private static AppSharedPreferences mAppShareConstant = null;

    /**
     * Each key is stored under the constant's toString(), which is its name. Renaming a constant
     * therefore leaves earlier saved values under the old key.
     */
    public enum SharedPreKeyType {
        APP_LANGUAGE, APP_ADVERTISE, APP_MARQUEE_TEXT, APP_MENU_LIST, APP_FONT_TYPE, APP_NOTIFICATION
    }

    private AppSharedPreferences(Context context) {
        _sharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        _prefsEditor = _sharedPrefs.edit();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot create two instances with
     * separate editors.
     */
    public static synchronized AppSharedPreferences getConstant(Context context) {
        if (mAppShareConstant == null) {
            mAppShareConstant = new AppSharedPreferences(context);
        }
        return mAppShareConstant;
    }

    public String getAppLanguage() {
        // Returns "km" when no language has been saved yet. NaturalTime checks this value when
        // choosing a time zone.
        return _sharedPrefs.getString(SharedPreKeyType.APP_LANGUAGE.toString(), "km");
    }

    public void setAppLanguage(String status) {
        _prefsEditor.putString(SharedPreKeyType.APP_LANGUAGE.toString(), status);
        // commit() writes synchronously and returns a success flag, which is ignored here. The
        // next getter call therefore sees the new value.
        _prefsEditor.commit();
    }

    public void setAppMenuList(String advertise) {
        _prefsEditor.putString(SharedPreKeyType.APP_MENU_LIST.toString(), advertise);
        _prefsEditor.commit();
    }

    public String getAppMenuList() {
        return _sharedPrefs.getString(SharedPreKeyType.APP_MENU_LIST.toString(), "");
    }

    public void setAppAdvertise(String advertise) {
        _prefsEditor.putString(SharedPreKeyType.APP_ADVERTISE.toString(), advertise);
        _prefsEditor.commit();
    }

    public String getAppAdvertise() {
        return _sharedPrefs.getString(SharedPreKeyType.APP_ADVERTISE.toString(), "");
    }

    public void setNotificationStatus(boolean status) {
        _prefsEditor.putBoolean(SharedPreKeyType.APP_NOTIFICATION.toString(), status);
        _prefsEditor.commit();
    }

    public boolean getNotificationStatus() {
        // Notifications count as enabled until the user turns them off.
        return _sharedPrefs.getBoolean(SharedPreKeyType.APP_NOTIFICATION.toString(), true);
    }

    public void setFontType(int type) {
        _prefsEditor.putInt(SharedPreKeyType.APP_FONT_TYPE.toString(), type);
        _prefsEditor.commit();
    }

    public int getFontType() {
        // Returns font type 1 when nothing has been stored.
        return _sharedPrefs.getInt(SharedPreKeyType.APP_FONT_TYPE.toString(), 1);
    }

}
